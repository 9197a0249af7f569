/*
 * Checks that this package's ICustomTabsService proxy and ICustomTabsCallback stub work with the
 * support library's AIDL interfaces. The proxy wraps a real service stub, and calls made through
 * it arrive at that stub's methods.
 */
package customtabs

import android.net.Uri
import android.os.Bundle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import android.support.customtabs.ICustomTabsCallback as RealCallback
import android.support.customtabs.ICustomTabsService as RealService

@RunWith(RobolectricTestRunner::class)
class CustomTabsBindersTest {

    @Test
    fun proxyAndCallbackStubPassTransactionsOfTheRealInterfaces() {
        var session: RealCallback? = null
        var url: Uri? = null
        // RealService.Default() supplies the remaining bodies. warmup, newSession and mayLaunchUrl
        // return true, and newSession and mayLaunchUrl record what reaches them.
        val service = object : RealService.Stub(), RealService by RealService.Default() {
            override fun asBinder() = this
            override fun warmup(flags: Long) = true
            override fun newSession(callback: RealCallback?) = true.also { session = callback }
            override fun mayLaunchUrl(callback: RealCallback?, u: Uri?, extras: Bundle?, others: MutableList<Bundle>?) = true.also { url = u }
        }
        val proxy = ICustomTabsService.Stub.Proxy(service)
        val callback = object : ICustomTabsCallback.Stub() {}
        assertTrue(proxy.warmup())
        // registerCallback is expected to arrive as newSession, and prefetchUrl as mayLaunchUrl
        // with the same Uri.
        assertTrue(proxy.registerCallback(callback))
        assertTrue(proxy.prefetchUrl(callback, Uri.parse("https://127.0.0.1/"), Bundle()))
        assertEquals(Uri.parse("https://127.0.0.1/"), url)
        // The service's view of the session reaches the callback stub.
        session!!.onNavigationEvent(1, null)
        // The empty stub answers extraCallbackWithResult with null.
        assertNull(session!!.extraCallbackWithResult("x", null))
    }
}
