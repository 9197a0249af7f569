package prefs

import android.content.Context
import androidx.annotation.StringRes

object Prefs {
    /** A preference key kept as a string resource. */
    @JvmStatic
    fun getKey(context: Context, @StringRes keyResId: Int): String = context.getString(keyResId)
}
