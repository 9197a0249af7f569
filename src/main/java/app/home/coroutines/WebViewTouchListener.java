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
      // Only on release may parents intercept again. Every other action, including cancel, keeps
      // them blocked.
      if(event.getAction() == MotionEvent.ACTION_UP) {
         webView.requestDisallowInterceptTouchEvent(false);
      } else {
         webView.requestDisallowInterceptTouchEvent(true);
      }
      // Returning false leaves the event to the web view's own handling.
      return false;
   }
}
