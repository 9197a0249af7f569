/*
 * An end-to-end Robolectric test of the server list page against the shared local node server. It
 * checks the order of headers, the faster-server row and fetched nodes, each row's selection and
 * flag, and the per-row connection tests. It also checks the node handed back on a click, that
 * leaving the page drops the tests, and that back closes the page. waitFor pumps the main looper
 * and sleeps in real time until its condition holds, failing after 10 s, because fetching and row
 * tests need time outside the looper.
 */
package com.melvalia.ss.vpn.feature.serverlist

import android.app.Activity
import android.os.Looper
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.melvalia.ss.vpn.feature.ServerManager
import connection.ConnectionManager.ConnectionState
import entity.ServerEntry
import model.ServerNode
import nodeserver.NodeServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import tools.NodeSelector
import vpn.phusa.freetools.app.R
import java.net.ServerSocket
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ServerListActivityTest {
    private fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
    }

    @Test
    fun listsCachedAndFetchedNodesTestsEachRowAndReturnsTheClickedNode() {
        NodeServer.startShared()
        // us-1's server (127.0.0.1:8381 in the node server's data) answers; the others refuse.
        ServerSocket(8381).use {
            val cached = ServerNode.fromEntry(
                ServerEntry("us-1", "United States", "US", url = "ss://YWVzLTI1Ni1nY206dXMtcGFzcw@127.0.0.1:8381")
            )
            // The selected node is us-1 and the current one is de-1, each with its own port.
            ServerManager.selectedNodeLiveData.value = cached
            ServerManager.currentNodeLiveData.value = ServerNode.fromEntry(
                ServerEntry("de-1", "Germany", "DE", url = "ss://YWVzLTI1Ni1nY206ZGUtcGFzcw@127.0.0.1:8382")
            )

            val controller = Robolectric.buildActivity(ServerListActivity::class.java).setup()
            val activity = controller.get()
            val adapter = activity.getAdapter()
            // More than three items means fetched nodes now follow the header, the faster-server
            // row and the second header.
            waitFor("the fetched list") { adapter.itemCount > 3 }
            assertEquals(activity.getString(R.string.server_list_category_faster_server), adapter.items[0].getData<String>())
            assertTrue(adapter.items[1].isHighlighted)
            assertEquals(activity.getString(R.string.server_list_category_auto_server), adapter.items[2].getData<String>())
            assertEquals(listOf("us-1", "de-1"), adapter.items.drop(3).take(2).map { it.getData<ServerNode>()!!.id })
            // The current node's row is the selected one; the faster-server row is marked as well.
            val rv = activity.findViewById<RecyclerView>(R.id.serverListRv)!!
            waitFor("the rows") { rv.findViewHolderForAdapterPosition(4) != null }
            // Position 1 is the faster-server row, 3 is us-1, the selected node, which is not
            // shown selected, and 4 is de-1, the current node.
            assertEquals(listOf(true, false, true), listOf(1, 3, 4).map { rv.findViewHolderForAdapterPosition(it)!!.itemView.isSelected })
            // Different countries show different flags.
            val flag = { i: Int -> rv.findViewHolderForAdapterPosition(i)!!.itemView.findViewById<ImageView>(R.id.serverFlagIv)!!.drawable }
            // Flags are compared by the resource each drawable was created from.
            assertNotEquals(shadowOf(flag(3)).createdFromResId, shadowOf(flag(4)).createdFromResId)

            waitFor("the row tests") {
                // us-1 succeeds because the socket on 8381 accepts; de-1 fails with nothing on
                // 8382.
                adapter.items[3].state is ConnectionState.Success && adapter.items[4].state is ConnectionState.Failure
            }

            // The failed test does not stop de-1 from being picked: the page returns it under
            // EXTRA_NODE with RESULT_OK and finishes.
            rv.findViewHolderForAdapterPosition(4)!!.itemView.performClick()
            val result = shadowOf(activity)
            assertEquals(Activity.RESULT_OK, result.resultCode)
            @Suppress("DEPRECATION")
            assertEquals("de-1", result.resultIntent.getParcelableExtra<ServerNode>(NodeSelector.EXTRA_NODE)!!.id)
            assertTrue(activity.isFinishing)
            // Leaving the page cancels and drops the row tests.
            val tasks = adapter.taskFactory!!.tasks
            // One task exists per item of type 0, and destroying the page empties the list.
            assertEquals(adapter.items.count { it.type == 0 }, tasks.size)
            controller.pause().stop().destroy()
            assertTrue(tasks.isEmpty())
        }
        // Back closes the page.
        val other = Robolectric.buildActivity(ServerListActivity::class.java).setup().get()
        @Suppress("DEPRECATION")
        other.onBackPressed()
        assertTrue(other.isFinishing)
    }
}
