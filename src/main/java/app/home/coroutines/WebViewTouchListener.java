package app.home.coroutines;

import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

/**
 * Keeps parents from intercepting touches while the web view is being touched.
 */
public final class WebViewTouchListener implements View.OnTouchListener {
   public final WebView webView;
   
   public WebViewTouchListener(WebView webView) {
      this.webView = webView;
   }
   
   @Override
   public final boolean onTouch(View view, MotionEvent event){
      // Action 1 is MotionEvent.ACTION_UP. Only on release may parents intercept again. Every
      // other action, including cancel, keeps them blocked.
      if(event.getAction() == 1) {
         webView.requestDisallowInterceptTouchEvent(false);
      } else {
         webView.requestDisallowInterceptTouchEvent(true);
      }
      // Returning false leaves the event to the web view's own handling.
      return false;
   }
}
