package listpage

import android.graphics.Canvas
import android.graphics.drawable.Drawable
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws each node row's background by its place in its group (the rows between two headers): a
 * lone row gets [itemBg], the first [topBg], the last [bottomBg], the others [midBg].
 */
class DividerDecoration(
    private val itemBg: Drawable,
    private val topBg: Drawable,
    private val midBg: Drawable,
    private val bottomBg: Drawable,
) : RecyclerView.ItemDecoration() {
    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val adapter = parent.adapter as? TestListHolder ?: return
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (adapter.getItemAt(position)?.type != 0) continue
            val first = adapter.getItemAt(position - 1)?.type != 0
            val last = adapter.getItemAt(position + 1)?.type != 0
            val bg = when {
                first && last -> itemBg
                first -> topBg
                last -> bottomBg
                else -> midBg
            }
            bg.setBounds(child.left, child.top, child.right, child.bottom)
            bg.draw(canvas)
        }
    }
}
