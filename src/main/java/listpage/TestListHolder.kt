/*
 * Adapter for the server list. items holds header rows (type 1, carrying a title string) and node
 * rows (type 0, carrying a ServerNode). setData and both insertData overloads notify RecyclerView,
 * then ask taskFactory to test each added node row by its adapter position and URL. A bind
 * carrying the "pay_load_test_state" payload redraws only a row's state text. DividerDecoration
 * reads rows through getItemAt.
 */
package listpage

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melvalia.ss.vpn.feature.serverlist.TaskFactory
import connection.ConnectionManager
import model.ServerNode
import vpn.phusa.freetools.app.R

/**
 * The server list's adapter: header rows (type 1) and node rows (type 0), one row selected. Each
 * node row's test starts through [taskFactory] when the row is added.
 */
class TestListHolder : RecyclerView.Adapter<TestListHolder.Holder>() {
    val items = ArrayList<TestItem>()
    var taskFactory: TaskFactory? = null
    var onItemClickListener: ItemClickListener? = null
    /**
     * -1 means no row has been selected yet.
     */
    private var selected = -1

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    fun setData(list: List<TestItem>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
        /**
         * After a full replace, tests are numbered from position 0.
         */
        startTests(0, list)
    }

    fun insertData(customData: TestItem, index: Int) {
        items.add(index, customData)
        notifyItemInserted(index)
        startTests(index, listOf(customData))
    }

    fun insertData(customData: List<TestItem>, index: Int) {
        items.addAll(index, customData)
        notifyItemRangeInserted(index, customData.size)
        // Example: inserting three rows at index 2 tests the node rows among them as positions 2,
        // 3 and 4.
        startTests(index, customData)
    }

    private fun startTests(index: Int, added: List<TestItem>) {
        added.forEachIndexed { i, item ->
            if (item.type == 0) taskFactory?.test(index + i, item.getData<ServerNode>()?.config?.url)
        }
    }

    fun select(index: Int) {
        val old = selected
        selected = index
        // The old row is redrawn to drop its selected look and the new one to show it; with no
        // earlier selection only the new row refreshes.
        if (old >= 0) notifyItemChanged(old)
        notifyItemChanged(index)
    }

    /**
     * Gives null out of range, so DividerDecoration can ask for position -1 or one past the end.
     */
    fun getItemAt(index: Int): TestItem? = items.getOrNull(index)

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) = items[position].type

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(
        LayoutInflater.from(parent.context).inflate(
            if (viewType == 1) R.layout.item_server_list_header else R.layout.item_server_list_node, parent, false
        )
    )

    override fun onBindViewHolder(holder: Holder, position: Int, payloads: MutableList<Any>) {
        // Any other payload falls through to the full bind below.
        if (payloads.contains("pay_load_test_state")) bindState(holder, items[position]) else super.onBindViewHolder(holder, position, payloads)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        if (item.type == 1) {
            (holder.itemView as TextView).text = item.getData<String>()
            return
        }
        val node = item.getData<ServerNode>() ?: return
        val context = holder.itemView.context
        holder.itemView.findViewById<ImageView>(R.id.serverFlagIv)?.setImageDrawable(node.icon?.toDrawable(context))
        holder.itemView.findViewById<TextView>(R.id.serverNameTv)?.text = node.name
        // A highlighted row looks selected even while another row holds the selection.
        holder.itemView.isSelected = position == selected || item.isHighlighted
        holder.itemView.setOnClickListener { onItemClickListener?.onItemClick(node) }
        bindState(holder, item)
    }

    private fun bindState(holder: Holder, item: TestItem) {
        val context = holder.itemView.context
        // Any state but Success or Failure, null included, shows the testing text.
        holder.itemView.findViewById<TextView>(R.id.serverStateTv)?.text = when (val state = item.state) {
            is ConnectionManager.ConnectionState.Success -> context.getString(R.string.server_list_delay, state.delayMillis)
            is ConnectionManager.ConnectionState.Failure -> context.getString(R.string.server_list_test_failed)
            else -> context.getString(R.string.server_list_testing)
        }
    }
}
