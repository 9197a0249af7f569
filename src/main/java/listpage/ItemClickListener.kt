package listpage

import android.app.Activity
import android.content.Intent
import model.ServerNode
import tools.NodeSelector

/** A click on a node row: the page returns that node to its caller and closes. */
class ItemClickListener(private val activity: Activity) {
    fun onItemClick(node: ServerNode) {
        activity.setResult(Activity.RESULT_OK, Intent().putExtra(NodeSelector.EXTRA_NODE, node))
        activity.finish()
    }
}
