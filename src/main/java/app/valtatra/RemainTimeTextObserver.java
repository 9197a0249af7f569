package app.valtatra;

import android.widget.TextView;

import androidx.lifecycle.Observer;

import android.text.format.DateUtils;

/**
 * Shows the remaining milliseconds as elapsed time; negative values or a null view leave the text as
 * it was.
 */
public final class RemainTimeTextObserver implements Observer {
    public final TextView textView;

    public RemainTimeTextObserver(TextView textView) {
        this.textView = textView;
    }

    @Override
    public final void onChanged(Object it) {
        Long remainingMillis = (Long) it;
        if (remainingMillis >= 0) {
            TextView textView = this.textView;
            if (textView != null) {
                textView.setText(DateUtils.formatElapsedTime(remainingMillis / 1000));
            }
        }
    }
}
