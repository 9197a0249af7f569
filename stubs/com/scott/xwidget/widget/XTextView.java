// Stands in for the XWidget library's XTextView (a styled TextView, not served by any registry): a plain TextView.
package com.scott.xwidget.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class XTextView extends TextView {
    public XTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
