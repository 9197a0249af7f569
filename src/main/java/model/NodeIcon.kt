/*
 * Four countries, each linking a flag drawable to a name string; ServerNode.icon finds its entry
 * through of.
 */
package model

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import vpn.phusa.freetools.app.R

/** A node's country: its flag and its name. */
enum class NodeIcon(val resId: Int, val labelRes: Int) {
    US(R.drawable.ic_node_flag_us, R.string.country_us),
    DE(R.drawable.ic_node_flag_de, R.string.country_de),
    JP(R.drawable.ic_node_flag_jp, R.string.country_jp),
    SG(R.drawable.ic_node_flag_sg, R.string.country_sg);

    fun toDrawable(context: Context): Drawable? = ContextCompat.getDrawable(context, resId)

    companion object {
        // Case is ignored, so "jp" gives JP; a null or unlisted code gives null.
        fun of(country: String?): NodeIcon? = entries.firstOrNull { it.name.equals(country, ignoreCase = true) }
    }
}
