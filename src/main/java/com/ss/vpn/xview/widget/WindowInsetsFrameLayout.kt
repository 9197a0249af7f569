/*
 * A FrameLayout that stores the latest insets and calls requestLayout only when they change, then
 * reports them as consumed to its parent. The insets arrive either as a Rect through
 * fitSystemWindows or as WindowInsets through onApplyWindowInsets. On each measure pass, the
 * stored WindowInsets are sent to every child that is not GONE.
 */
package com.ss.vpn.xview.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.WindowInsets
import android.widget.FrameLayout

class WindowInsetsFrameLayout(
    context: Context?,
    attrs: AttributeSet?,
) : FrameLayout(context!!, attrs) {
    /**
     * Holds either a Rect or a WindowInsets, depending on which callback ran last.
     */
    private var lastInsets: Any? = null

    @Suppress("OVERRIDE_DEPRECATION", "DEPRECATION")
    override fun fitSystemWindows(insets: Rect): Boolean {
        if (lastInsets != insets) {
            // As we may mutate the given insets so we make a copy first
            val last = lastInsets
            // The first Rect is copied into a new object; after that, the same stored Rect is
            // overwritten in place.
            if (last == null) {
                lastInsets = Rect(insets)
            } else {
                (last as Rect).set(insets)
            }
            requestLayout()
        }
        // We will consume all insets
        return true
    }

    override fun onApplyWindowInsets(insets: WindowInsets): WindowInsets {
        if (lastInsets != insets) {
            lastInsets = insets
            requestLayout()
        }
        // The consumed insets are returned, so the parent sees the system window insets as already
        // handled.
        return insets.consumeSystemWindowInsets()
    }

    @SuppressLint("DrawAllocation")
    override fun onMeasure(
        widthMeasureSpec: Int,
        heightMeasureSpec: Int,
    ) {
        (lastInsets as? WindowInsets)?.let { windowInsets ->
            for (i in 0 until childCount) {
                // Each visible child receives the same stored insets, whatever another child does
                // with them.
                getChildAt(i).let { child ->
                    if (child.visibility != View.GONE) child.dispatchApplyWindowInsets(windowInsets)
                }
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
