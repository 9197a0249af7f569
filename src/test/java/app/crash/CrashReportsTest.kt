/*
 * Robolectric tests of crash and ANR reporting built on the Facebook SDK's instrument reports.
 * They check the SDK's start-up settings and that the installed crash handler writes a crash_log_
 * report for a throwable with an SDK frame, not for a plain one, while passing both on. They also
 * check that one stuck stack yields one anr_log_ report, and that the upload callbacks delete
 * reports only after a successful reply. clearReports empties the report directory before each
 * test, so file counts start at zero.
 */
package app.crash

import android.app.ActivityManager
import android.os.Process
import app.anr.AnrUploadCallback
import com.facebook.FacebookRequestError
import com.facebook.FacebookSdk
import com.facebook.GraphRequest
import com.facebook.GraphResponse
import com.facebook.internal.CallbackManagerImpl
import com.facebook.internal.ServerProtocol
import com.facebook.internal.instrument.InstrumentData
import com.facebook.internal.instrument.InstrumentUtility
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowActivityManager
import java.io.File
import java.io.IOException
import java.net.URL

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [CrashReportsTest.ErrorStateShadow::class])
class CrashReportsTest {

    /**
     * Robolectric swaps this shadow in for ActivityManager, so getProcessesInErrorState answers
     * whatever errors holds; null stands for no process in error.
     */
    @Implements(ActivityManager::class)
    class ErrorStateShadow : ShadowActivityManager() {
        @Implementation
        protected fun getProcessesInErrorState(): List<ActivityManager.ProcessErrorStateInfo>? = errors

        companion object {
            /**
             * Marked volatile so a value the test writes is visible to any thread that reads it.
             */
            @Volatile var errors: List<ActivityManager.ProcessErrorStateInfo>? = null
        }
    }

    /**
     * An empty prefix matches every file, which the upload test uses to count all reports.
     */
    private fun reports(prefix: String): List<File> =
        InstrumentUtility.getInstrumentReportDir()!!.listFiles()!!.filter { it.name.startsWith(prefix) }

    @Before
    fun clearReports() {
        InstrumentUtility.getInstrumentReportDir()!!.listFiles()!!.forEach { it.delete() }
    }

    @Test
    fun sdkStartsWithPlaceholderIdAndGraphOnThisMachine() {
        assertEquals("1000000000000000", FacebookSdk.getApplicationId())
        assertFalse(FacebookSdk.getAutoLogAppEventsEnabled())
        assertEquals("127.0.0.1", URL(ServerProtocol.getGraphUrlBase()).host)
    }

    @Test
    fun qualifyingCrashLeavesReportAndReachesPreviousHandler() {
        assertEquals(CrashHandler::class.java.name, Thread.getDefaultUncaughtExceptionHandler()!!.javaClass.name)
        val handedOn = mutableListOf<Throwable>()
        // The lambda stands in for the previous handler and records each throwable handed on.
        val handler = CrashHandler { _, e -> handedOn += e }
        val plain = RuntimeException("app")
        handler.uncaughtException(Thread.currentThread(), plain)
        assertEquals(0, reports("crash_log_").size)
        // The SDK frame sits only in the cause's stack trace, so a report here means the handler
        // looks past the top throwable's own frames.
        val sdk = RuntimeException("sdk", IllegalStateException().apply {
            stackTrace = arrayOf(StackTraceElement("com.facebook.GraphRequest", "run", "GraphRequest.kt", 1))
        })
        handler.uncaughtException(Thread.currentThread(), sdk)
        assertEquals(1, reports("crash_log_").size)
        // Both throwables reach the previous handler, in order, whether or not a report was
        // written.
        assertEquals(listOf(plain, sdk), handedOn)
    }

    @Test
    fun anrStateIsSavedOnceForOneStack() {
        ErrorStateShadow.errors = listOf(ActivityManager.ProcessErrorStateInfo().apply {
            condition = ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING; uid = Process.myUid(); shortMsg = "ANR"
        })
        // The main thread sits in one SDK frame through several runs of the scheduled check.
        val sdkFrame = CallbackManagerImpl()
        sdkFrame.registerCallback(1) { _, _ -> Thread.sleep(3000); true }
        // Request code 1 runs the registered callback, which blocks this thread for 3 s.
        sdkFrame.onActivityResult(1, 0, null)
        ErrorStateShadow.errors = null
        // Several checks saw the same stuck stack, yet only one report was written.
        assertEquals(1, reports("anr_log_").size)
    }

    @Test
    fun successfulReplyDeletesSentReportsAndErrorKeepsThem() {
        val crash = InstrumentData.Builder.build(RuntimeException(), InstrumentData.Type.CrashReport).apply { save() }
        val anr = InstrumentData.Builder.build("ANR", "[]").apply { save() }
        val error = GraphResponse(GraphRequest(), null, FacebookRequestError(null, IOException()))
        // An error reply built from an IOException leaves both saved reports on disk.
        ReportSendCallback(listOf(crash)).onCompleted(error)
        AnrUploadCallback(listOf(anr)).onCompleted(error)
        assertEquals(2, reports("").size)
        val ok = GraphResponse(GraphRequest(), null, "", JSONObject("{\"success\":true}"))
        ReportSendCallback(listOf(crash)).onCompleted(ok)
        AnrUploadCallback(listOf(anr)).onCompleted(ok)
        assertEquals(0, reports("").size)
    }
}
