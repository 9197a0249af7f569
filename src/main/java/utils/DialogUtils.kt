package utils

import android.app.Activity
import android.app.Dialog
import android.content.ContextWrapper

object DialogUtils {
    /** False while the dialog's activity is finishing or destroyed, when dismissing would fail. */
    @JvmStatic
    fun canDismiss(dialog: Dialog): Boolean {
        var context = dialog.context
        while (context is ContextWrapper) {
            if (context is Activity) {
                return !context.isFinishing && !context.isDestroyed
            }
            context = context.baseContext
        }
        return true
    }
}
