/*
 * Checks that Robolectric starts the application class declared in the manifest and that
 * App.instance is that very object.
 */
package com.melvalia.ss.vpn

import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppTest {
    @Test
    fun appStartsFromTheManifest() {
        val app = RuntimeEnvironment.getApplication()
        assertSame(app, App.instance)
    }
}
