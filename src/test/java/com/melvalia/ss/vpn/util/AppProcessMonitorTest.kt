/*
 * Checks that AppProcessMonitor's isStarted and isResumed flags follow one activity. Both are true
 * once the activity is set up, and both are false after it pauses and stops and the main looper
 * has run one second on.
 */
package com.melvalia.ss.vpn.util

import android.app.Activity
import android.os.Looper
import androidx.startup.InitializationProvider
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AppProcessMonitorTest {
    @Test
    fun followsTheProcessGoingToTheBackground() {
        // The host's part: Android creates the manifest's startup provider before any activity.
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        // setup() takes the activity through create, start and resume, so both flags are expected
        // to be true right after it.
        val controller = Robolectric.buildActivity(Activity::class.java).setup()
        assertTrue(AppProcessMonitor.isStarted && AppProcessMonitor.isResumed)
        controller.pause().stop()
        // The flags are read only after the looper's clock moves a second, so any update posted
        // with a delay of up to a second has run first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertFalse(AppProcessMonitor.isStarted || AppProcessMonitor.isResumed)
        controller.destroy()
    }
}
