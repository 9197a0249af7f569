/*
 * Drives the app under Robolectric the way a device would. It starts the shared node server, hands
 * bindService for TunnelService the in-process Tunnel binder, runs the startup provider and
 * launches the launcher activity. The stack field holds one controller per live screen, with the
 * top screen last: launch pushes onto it, and reapFinished removes finished screens and resumes
 * the one beneath. Each step of the main loop moves the main looper 100 ms on, acts as the user,
 * and then drains the started and finished screens. The loop ends when the stack empties or 50
 * steps after MainActivity first reaches the top.
 */
package start

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.widget.Button
import androidx.startup.InitializationProvider
import nodeserver.NodeServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLog
import vpn.phusa.freetools.app.R
import vpnservice.Tunnel
import vpnservice.TunnelService
import java.io.File
import java.time.Duration

/**
 * The start command (see README): plays the host for the app under Robolectric. It starts the
 * node-list stand-in server, launches the launcher activity, starts each activity the app starts,
 * writes a PNG of each screen to target/screens/ and the app's log to the console. As the user it
 * taps the first-run start button and closes full-screen ads.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Controllers of the screens still alive, bottom first; the last one is the screen the user
     * sees.
     */
    private val stack = ArrayList<ActivityController<out Activity>>()
    /**
     * Emptied and recreated when the test object is built, so a run leaves only its own pictures;
     * the path is relative to the working directory.
     */
    private val dir = File("target/screens").apply { deleteRecursively(); mkdirs() }
    /**
     * Numbers the picture files, so they sort in the order they were taken.
     */
    private var shots = 0

    @Test
    fun start() {
        // One clock, as on a device: the framework's (DateUtils.isToday) is the wall clock the app stamps with.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis())
        ShadowLog.stream = System.out
        // Frames (and so animations) only as the clock moves on, as on a device.
        ShadowChoreographer.setPaused(true)
        NodeServer.startShared()
        // bindService for TunnelService then connects straight to the Tunnel object's binder, so
        // service state and traffic come from that object.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, TunnelService::class.java), Tunnel.binder)
        // Creates the startup provider, so its initializers have run before the first activity is
        // built.
        Robolectric.setupContentProvider(InitializationProvider::class.java)

        // The !! ends the run at once if the package has no launcher activity.
        launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        // The step at which MainActivity first came to the top; -1 until then.
        var homeAt = -1
        // Makes sure the start button is clicked only once, even if it stays shown.
        var tapped = false
        // 900 steps of 100 ms cap the run at 90 s of looper time.
        for (step in 0 until 900) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            // idleFor moves only the main looper's clock, so this gives other threads, such as the
            // node server's, real time to answer.
            Thread.sleep(10)
            val top = stack.last().get()
            top.findViewById<View>(R.id.splashStartBtn)?.takeIf { !tapped && it.isShown }?.let {
                tapped = true
                println("[start] user taps the start button")
                it.performClick()
                shot(top)
            }
            // Checked on steps 19, 39, 59 and so on, so an ad stays up for at most 2 s of looper
            // time before its Close button is clicked.
            if (top.javaClass.simpleName == "PlaceholderAdActivity" && step % 20 == 19) {
                println("[start] user closes the ad")
                (top.window.decorView as android.view.ViewGroup).findButton()?.performClick()
            }
            // Repeats until a pass neither launches nor reaps anything, because a screen being set
            // up or resumed may itself start or finish another.
            do {
                // The intents are reversed so that screens stack in the order they were started,
                // given that Robolectric hands back the newest intent first.
                val started = generateSequence { shadowOf(app).nextStartedActivity }.toList().reversed()
                started.forEach { launch(it) }
                val reaped = reapFinished()
            } while (started.isNotEmpty() || reaped)
            if (stack.isEmpty()) break
            if (homeAt < 0 && stack.last().get().javaClass.simpleName == "MainActivity") homeAt = step
            // Counts from homeAt even if MainActivity has since left the top; for example, home at
            // step 120 ends the run at step 170 (5 s of looper time).
            if (homeAt >= 0 && step - homeAt >= 50) break
        }
        shot(stack.last().get())
        println("[start] ${shots} screens in ${dir.absolutePath}")
    }

    private fun launch(intent: Intent) {
        // An implicit intent names no class to build, so it is only logged.
        if (intent.component == null) {
            println("[start] not a screen of the app: ${intent.action}")
            return
        }
        // Class.forName throws if the named class is not on the test's class path.
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        // Follows the device order: the old top is paused before the new screen is created and
        // resumed by setup(), and it is stopped only afterwards.
        stack.lastOrNull()?.pause()
        val controller = Robolectric.buildActivity(type, intent).setup()
        stack.lastOrNull()?.stop()
        stack.add(controller)
        println("[start] screen: ${type.simpleName}")
        // Lets the new screen's posted work, and 300 ms of its animation, run before its picture
        // is taken.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        shot(controller.get())
    }

    private fun reapFinished(): Boolean {
        // Noted before the loop, so the caller learns whether anything was removed.
        val any = stack.any { it.get().isFinishing }
        // Scans again after each removal, because resuming the new top can make it finish too.
        while (stack.isNotEmpty() && stack.any { it.get().isFinishing }) {
            val finished = stack.first { it.get().isFinishing }
            // Only the top screen is resumed; screens below it were already paused and stopped
            // when they were covered in launch.
            val wasTop = finished === stack.last()
            if (wasTop) finished.pause()
            finished.stop().destroy()
            stack.remove(finished)
            // The screen that comes back on top is restarted and resumed, as when the user returns
            // to it.
            if (wasTop && stack.isNotEmpty()) stack.last().restart().resume()
        }
        return any
    }

    /**
     * A depth-first search that takes children in order, so it returns the first Button in view
     * order; the only Button PlaceholderAdActivity adds is Close.
     */
    private fun View.findButton(): Button? = when (this) {
        is Button -> this
        is android.view.ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).findButton() }
        else -> null
    }

    private fun shot(activity: Activity) {
        val view = activity.window.decorView
        // Layout is forced here because the choreographer is paused, so no frame may have run
        // since the views last changed.
        view.measure(View.MeasureSpec.makeMeasureSpec(view.width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(view.height, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, view.width, view.height)
        // createBitmap rejects a width or height of 0, which a decor view can have before its
        // first layout.
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // Gives names such as 03-MainActivity.png; %02d keeps the files in order up to 99
        // pictures.
        val file = File(dir, "%02d-%s.png".format(++shots, activity.javaClass.simpleName))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
