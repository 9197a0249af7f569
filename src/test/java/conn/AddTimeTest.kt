/*
 * Drives the add-time panel through AddTimeUiHelper and AddTimeModel on a Robolectric activity,
 * and checks how ServerManager.timeoutMillis grows. Each test starts from reset ads, a reset
 * connection timer and the service state Connected. The panel is a bare LinearLayout holding
 * TextViews with the four ids the helper looks up. Clicks and dialog actions are followed by
 * TunnelHost.idle, so posted work runs before the assertions. The free button, the ad button and
 * the prompt dialog are covered, including the cooldown, a failed ad load, the Stopping state and
 * the prompt closing with its screen.
 */
package conn

import ad.adapter.AdAdapter
import ad.adapter.PlaceholderAdActivity
import ad.core.AdSdk
import android.app.AlertDialog
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.ComponentActivity
import com.melvalia.ss.vpn.ad.resetAds
import com.melvalia.ss.vpn.feature.AddTimeModel
import com.melvalia.ss.vpn.feature.AddTimeUiHelper
import com.melvalia.ss.vpn.feature.ServerManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import state.ServiceState
import vpn.phusa.freetools.app.R

@RunWith(RobolectricTestRunner::class)
class AddTimeTest {
    /**
     * The controller is kept, not only the activity, so tests can pause, resume and destroy the
     * host screen.
     */
    private val host = Robolectric.buildActivity(ComponentActivity::class.java)
    private lateinit var activity: ComponentActivity
    private lateinit var panel: LinearLayout
    /**
     * Session length in whole minutes: 1_800_000 ms reads as 30.
     */
    private val minutes get() = ServerManager.timeoutMillis / 60_000L

    @Before
    fun setUp() {
        // Shared ad and timer state is cleared before the activity exists, and Connected is set so
        // the buttons act as they would in a running session.
        resetAds()
        AddTimeModel.resetConnectionTimer()
        activity = host.setup().get()
        ServerManager.serviceStateLiveData.value = ServiceState.Connected
        panel = LinearLayout(activity).apply {
            for (id in listOf(R.id.addTimeTvFreeBtn, R.id.addTimeTvFree, R.id.addTimeTvViaAdBtn, R.id.addTimeTvViaAd)) {
                addView(TextView(activity).also { it.id = id })
            }
        }
        // The helper instance is not kept; tests reach it only through the panel's views.
        AddTimeUiHelper(activity, activity, AddTimeModel(activity, activity.lifecycle, 1), panel)
    }

    @After
    fun tearDown() {
        // Stopped is written back so the shared ServerManager state does not carry Connected into
        // the next test.
        ServerManager.serviceStateLiveData.value = ServiceState.Stopped
        TunnelHost.idle()
    }

    /**
     * Clicks, then idles the looper at the current time, so work the click posts has run before
     * the caller asserts.
     */
    private fun click(id: Int) {
        panel.findViewById<View>(id)!!.performClick()
        TunnelHost.idle()
    }

    /**
     * Reads a text view from the newest AlertDialog; the !! fails the test if that dialog lacks
     * the view.
     */
    private fun latestDialogText(id: Int) =
        ShadowAlertDialog.getLatestAlertDialog().findViewById<TextView>(id)!!.text.toString()

    @Test
    fun theFreeButtonAddsTheQuotaOnceThenCoolsDown() {
        // The time starts at 30 minutes and one free click brings it to 60, so the free quota here
        // is 30 minutes.
        assertEquals(30, minutes)
        click(R.id.addTimeTvFreeBtn)
        assertEquals(60, minutes)
        assertEquals("You got 30 more minutes.", latestDialogText(R.id.addTimeResultMsgTv))
        // After a free add, the remaining cooldown is between 1 ms and five minutes, and the free
        // label shows it as mm:ss starting with 04 or 05.
        assertTrue(AddTimeModel.remainingMillisLiveData.value!! in 1..300_000L)
        assertTrue(panel.findViewById<TextView>(R.id.addTimeTvFree)!!.text.matches(Regex("0[45]:\\d\\d")))

        // A second click during the cooldown leaves the time at 60.
        click(R.id.addTimeTvFreeBtn)
        assertEquals(60, minutes)
    }

    @Test
    fun theAdButtonAddsTheQuotaTimesTheMultipleOnlyWhenTheAdShowed() {
        AdSdk.init(activity)
        // With loads failing, the ad click is given 3 s, leaves the time at 30 and shows the
        // failure toast.
        AdAdapter.failLoads = true
        click(R.id.addTimeTvViaAdBtn)
        TunnelHost.idle(3000)
        assertEquals(30, minutes)
        assertEquals("Ad request failed!", ShadowToast.getTextOfLatestToast())

        AdAdapter.failLoads = false
        click(R.id.addTimeTvViaAdBtn)
        // The ad screen the click started is built from the started intent and finished while the
        // host is paused. Only after the host resumes and 300 ms pass is the reward counted: 30 +
        // 60 = 90 minutes, twice the free quota.
        val ad = Robolectric.buildActivity(PlaceholderAdActivity::class.java, shadowOf(activity).nextStartedActivity).setup()
        host.pause()
        ad.get().finish()
        ad.pause().stop().destroy()
        host.resume()
        TunnelHost.idle(300)
        assertEquals(90, minutes)
    }

    @Test
    fun thePromptDialogAddsTimeOnConfirmOnlyWhileRunning() {
        val model = AddTimeModel(activity, activity.lifecycle, 2)
        model.showPromptDialog4AddTime(false)
        TunnelHost.idle()
        val prompt = ShadowAlertDialog.getLatestAlertDialog()
        // The prompt's button and the result dialog both read "+30 min", and confirming adds those
        // 30 minutes.
        assertEquals("+30 min", prompt.findViewById<TextView>(R.id.btn)!!.text.toString())
        prompt.findViewById<View>(R.id.btn)!!.performClick()
        TunnelHost.idle()
        assertEquals(60, minutes)
        assertEquals("+30 min", latestDialogText(R.id.addTimeResultTv))

        // Under Stopping, confirming the same prompt leaves timeoutMillis unchanged.
        ServerManager.serviceStateLiveData.value = ServiceState.Stopping
        val before = ServerManager.timeoutMillis
        model.showPromptDialog4AddTime(false)
        TunnelHost.idle()
        ShadowAlertDialog.getLatestAlertDialog().findViewById<View>(R.id.btn)!!.performClick()
        TunnelHost.idle()
        assertEquals(before, ServerManager.timeoutMillis)
    }

    @Test
    fun thePromptClosesWithItsScreen() {
        AddTimeModel(activity, activity.lifecycle, 2).showPromptDialog4AddTime(false)
        TunnelHost.idle()
        val prompt = ShadowAlertDialog.getLatestAlertDialog()
        // Destroying the host screen is expected to dismiss the prompt along with it.
        host.pause().stop().destroy()
        assertFalse(prompt.isShowing)
    }
}
