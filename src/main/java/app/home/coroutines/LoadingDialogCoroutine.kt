/*
 * Shows a cancelable, full-screen loading dialog with no dim behind it, waits 1500 ms, and returns
 * the dialog still showing for the caller to dismiss.
 */
package app.home.coroutines

import android.app.Activity
import android.app.AlertDialog
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import android.view.WindowManager
import kotlinx.coroutines.delay
import vpn.phusa.freetools.app.R

class LoadingDialogCoroutine(private val activity: Activity) {
    private var dialog: AlertDialog? = null

    suspend operator fun invoke(): AlertDialog {
        dialog = AlertDialog.Builder(activity).apply {
            setView(R.layout.layout_loading_4_hot_start)
            setCancelable(true)
        }.create().apply {
            // A ColorDrawable with no color argument is transparent, so only the layout's own
            // content is visible.
            window?.setBackgroundDrawable(ColorDrawable())
            show()
            window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
        delay(1500L)
        return dialog!!
    }
}
