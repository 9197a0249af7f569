/*
 * Shows a server picker screen. onCreate styles a RecyclerView from the listViewPageStyle theme
 * attributes and attaches one lazily built TestListHolder adapter, its decorations and a click
 * listener. It then fills the list in two stages inside lifecycleScope. First it shows the stored
 * selected node under a header. Then it fetches the server list on the IO dispatcher and appends
 * it under a second header. After each stage, the row whose node id matches ServerManager's
 * current node is selected.
 */
package com.melvalia.ss.vpn.feature.serverlist

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import client.ApiClient
import com.melvalia.ss.vpn.feature.ServerManager
import entity.ServerEntry

import listpage.DividerDecoration
import listpage.ItemClickListener
import listpage.ServerListCallback
import listpage.TestItem
import listpage.TestListHolder

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

import analytics.Analytics
import base.BaseActivity
import model.ServerNode
import vpn.phusa.freetools.app.R

/**
 * getAdapter returns the same adapter instance on every call, so onCreate, the coroutine stages
 * and the click listener all share one list.
 */
class ServerListActivity : BaseActivity() {

    // Adapter.
    private val adapterLazy = lazy(LazyThreadSafetyMode.NONE) {
        // With LazyThreadSafetyMode.NONE there is no locking, so the first access must stay on one
        // thread. Here every call runs on the main thread, because lifecycleScope resumes on Main
        // after withContext. The TaskFactory gets an updater that wraps this same holder.
        TestListHolder().apply {
            taskFactory = TaskFactory(this@ServerListActivity, ServerStateUpdater(this))
        }
    }

    // Activity entity creation.
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        Analytics.logEvent("p_server")

        // Set layout.
        setContentView(R.layout.activity_server_list)

        // Each of these is assigned exactly once from the typed array below.
        val divider: Drawable?
        val listPaddingStart: Int
        val listPaddingEnd: Int
        val listPaddingTop: Int
        val listPaddingBottom: Int
        val listMarginStart: Int
        val listMarginEnd: Int
        val listMarginTop: Int
        val listMarginBottom: Int
        val itemLayoutBg: Drawable
        val itemLayoutTopBg: Drawable
        val itemLayoutMidBg: Drawable
        val itemLayoutBottomBg: Drawable

        // The ListViewPage_* indices below are positions in the attribute array passed here.
        val typedArray =
            obtainStyledAttributes(null, R.styleable.ListViewPage, R.attr.listViewPageStyle, 0)
        // This may be null; in that case no extra DividerItemDecoration is added further down.
        divider = typedArray.getDrawable(R.styleable.ListViewPage_android_divider)
        typedArray.getDimensionPixelSize(
            R.styleable.ListViewPage_android_dividerHeight, -1
        )

        // Each padding and margin defaults to 0 px when the theme style does not set it.
        listPaddingStart = typedArray.getDimensionPixelSize(
            R.styleable.ListViewPage_android_paddingStart,
            0
        )
        listPaddingEnd = typedArray.getDimensionPixelSize(
            R.styleable.ListViewPage_android_paddingEnd,
            0
        )
        listPaddingTop = typedArray.getDimensionPixelSize(
            R.styleable.ListViewPage_android_paddingTop,
            0
        )
        listPaddingBottom = typedArray.getDimensionPixelSize(
            R.styleable.ListViewPage_android_paddingBottom,
            0
        )

        listMarginStart = typedArray.getDimensionPixelSize(
            R.styleable.ListViewPage_android_layout_marginStart,
            0
        )
        listMarginEnd = typedArray.getDimensionPixelSize(
            R.styleable.ListViewPage_android_layout_marginEnd,
            0
        )
        listMarginTop = typedArray.getDimensionPixelSize(
            R.styleable.ListViewPage_android_layout_marginTop,
            0
        )
        listMarginBottom = typedArray.getDimensionPixelSize(
            R.styleable.ListViewPage_android_layout_marginBottom,
            0
        )

        // ItemDecoration 相关属性
        itemLayoutBg = typedArray.getDrawable(R.styleable.ListViewPage_listItemBgUsual) ?: ContextCompat.getDrawable(this, R.drawable.list_item_layout_bg)!!
        // Like the usual background above, each position background falls back to a bundled
        // drawable when the theme lacks the attribute. The !! throws if that drawable cannot be
        // loaded.
        itemLayoutTopBg = typedArray.getDrawable(R.styleable.ListViewPage_listItemBgTop) ?: ContextCompat.getDrawable(this, R.drawable.list_item_layout_top_bg)!!
        itemLayoutMidBg = typedArray.getDrawable(R.styleable.ListViewPage_listItemBgMid) ?: ContextCompat.getDrawable(this, R.drawable.list_item_layout_mid_bg)!!
        itemLayoutBottomBg =
            typedArray.getDrawable(R.styleable.ListViewPage_listItemBgBottom) ?: ContextCompat.getDrawable(this, R.drawable.list_item_layout_bottom_bg)!!
        // Recycling must come after the last read, because a recycled TypedArray must not be used
        // again.
        typedArray.recycle()

        // Init recycle view.
        // Retrieve RecyclerView.
        val serverListRv =
            findViewById<RecyclerView>(R.id.serverListRv)
        // If the layout lacks this id, styling and decorations are skipped, but the click listener
        // and data loading below still run against the adapter.
        if (serverListRv != null) {
            serverListRv.setPadding(
                listPaddingStart,
                listPaddingTop,
                listPaddingEnd,
                listPaddingBottom
            )
            val layoutParams = serverListRv.layoutParams
            // Margins are applied only when the parent's params support them. Assigning the params
            // back then makes the view lay out again with the new margins.
            if (layoutParams is ViewGroup.MarginLayoutParams) {
                layoutParams.setMargins(
                    listMarginStart,
                    listMarginTop,
                    listMarginEnd,
                    listMarginBottom
                )
            }
            serverListRv.layoutParams = layoutParams
            serverListRv.adapter = getAdapter()
            serverListRv.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
            val itemDecoration = DividerDecoration(
                itemLayoutBg, itemLayoutTopBg, itemLayoutMidBg, itemLayoutBottomBg
            )
            // Decorations draw in the order they are added, so the positional backgrounds come
            // before the optional theme divider.
            serverListRv.addItemDecoration(itemDecoration)
            if (divider != null) {
                val dividerDecoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
                dividerDecoration.setDrawable(divider)
                serverListRv.addItemDecoration(dividerDecoration)
            }
        }

        // Add item click listener.
        getAdapter().onItemClickListener = ItemClickListener(this)

        // Fill server list data
        lifecycleScope.launch {
            // Type 1 rows are category headers and type 0 rows carry a ServerNode.
            val lastSelected4Show = ServerManager.selectedNodeLiveData.value
            // If there is no valid stored selection, this stage adds nothing and the list starts
            // empty.
            if (lastSelected4Show != null && lastSelected4Show.isValid()) {
                val list = arrayListOf(
                    TestItem(1, getString(R.string.server_list_category_faster_server)),
                    TestItem(0, lastSelected4Show).apply { isHighlighted = true },
                )
                getAdapter().setData(list)

                val currentNode = ServerManager.currentNodeLiveData.value
                if (currentNode != null && currentNode.isValid()) {
                    // For the list [header, node], a matching id gives index 1. If nothing
                    // matches, -1 leaves the selection unchanged.
                    val index = getAdapter().items.indexOfFirst {
                        it.type == 0 && it.getData<ServerNode>()?.id == currentNode.id
                    }

                    if (index >= 0) {
                        getAdapter().select(index)
                    }
                }
            }

            // Fetch data from api
            withContext(Dispatchers.IO) {
                // Any exception from the request becomes null, so the auto-server section is
                // simply not added.
                val serverList = try {
                    fetchServerList()
                } catch (e: Exception) {
                    null
                }
                serverList?.mapNotNull {
                    // Invalid entries are dropped. If all of them are invalid, an empty list still
                    // passes the let, so only the header is inserted.
                    ServerNode.fromEntry(it).takeIf { it.isValid() }?.let {
                        TestItem(0, it)
                    }
                }
            }?.let {
                val autoServerHeader = TestItem(1, getString(R.string.server_list_category_auto_server))
                // New rows are appended after the current rows. After the first stage the count is
                // 2, so the header goes to 2 and nodes start at 3. If the first stage added
                // nothing, they start at 0 and 1.
                val index = getAdapter().itemCount
                getAdapter().insertData(customData = autoServerHeader, index)
                getAdapter().insertData(customData = it, index + 1)
                // The refreshed range runs from the header to the new end, for example 2 until
                // itemCount minus 2.
                getAdapter().notifyItemRangeChanged(index, getAdapter().itemCount - index)

                // Selection runs again because the fetched rows may contain the current node. If
                // both sections hold it, indexOfFirst picks the highlighted row near the top.
                val currentNode = ServerManager.currentNodeLiveData.value
                if (currentNode != null && currentNode.isValid()) {
                    val index = getAdapter().items.indexOfFirst {
                        it.type == 0 && it.getData<ServerNode>()?.id == currentNode.id
                    }

                    if (index >= 0) {
                        getAdapter().select(index)
                    }
                }
            }
        }
    }

    // Fetch server entity from server callback.
    private suspend fun fetchServerList(): List<ServerEntry>? =
        suspendCancellableCoroutine { continuation ->
            ApiClient.getInstance().getService().requestServerList(ServerListCallback(continuation))
        }

    // Retrieve ServerList Adapter object.
    fun getAdapter(): TestListHolder = adapterLazy.value

    /**
     * Return back to upper-level activity.
     */
    override fun onBackPressed() {
        // The event is logged before super runs, while the activity is still active.
        Analytics.logEvent("click_server_return")
        super.onBackPressed()
    }
}
