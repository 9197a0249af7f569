/*
 * Detects ANRs of this app and records them. worker gets the ActivityManager from the app context
 * and calls checkProcessErrors. That method walks the processes in an error state and keeps
 * entries that are NOT_RESPONDING and carry this app's uid. For each such entry it captures the
 * main thread's current stack as a JSON array of frame strings. It saves that string with the
 * entry's short message as an InstrumentData report, but only when
 * InstrumentUtility.isSDKRelatedThread accepts the main thread and the string differs from
 * lastStack, the one piece of state kept between calls.
 */
package app.anr;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;

import com.facebook.internal.instrument.InstrumentData;
import com.facebook.internal.instrument.InstrumentUtility;
import com.facebook.internal.instrument.crashshield.CrashShieldHandler;

import com.melvalia.ss.vpn.App;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONArray;

public final class AnrMonitor {
    /**
     * Compared with each error entry's uid, so ANRs of other processes are ignored.
     */
    public static final int processUid = android.os.Process.myUid();
    public static final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    public static String lastStack = "";
    public static final Runnable worker = () -> {
        try {
            checkProcessErrors((ActivityManager) App.Companion.getAppContext().getSystemService(Context.ACTIVITY_SERVICE));
        } catch (Exception e) {
            // the check runs again on the next tick
        }
    };

    /**
     * Returns at once while CrashShieldHandler marks this class as crashing; any throwable from the scan
     * goes to CrashShieldHandler, never to the caller.
     */
    public static final void checkProcessErrors(ActivityManager manager) {
        if (CrashShieldHandler.isObjectCrashing(AnrMonitor.class)) {
            return;
        }
        try {
            // A null list means no process is in an error state, and nothing is done.
            List<ActivityManager.ProcessErrorStateInfo> errorList = manager.getProcessesInErrorState();
            if (errorList != null) {
                for (ActivityManager.ProcessErrorStateInfo report : errorList) {
                    if (report.condition == ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING && report.uid == processUid) {
                        // The stack is sampled now from the main looper's thread rather than taken
                        // from the error entry, so it shows where the main thread is at check
                        // time.
                        Thread mainThread = Looper.getMainLooper().getThread();
                        StackTraceElement[] mainThreadStack = mainThread.getStackTrace();
                        JSONArray threadStackJson = new JSONArray();
                        for (StackTraceElement frame : mainThreadStack) {
                            threadStackJson.put(frame.toString());
                        }
                        // The same JSON string serves as the de-duplication key and as the saved
                        // payload.
                        String stackString = threadStackJson.toString();
                        // skip the stack that was reported last time
                        if (!Intrinsics.areEqual(stackString, lastStack) && InstrumentUtility.isSDKRelatedThread(mainThread)) {
                            // Updated only when a report is saved, so the same stack on later
                            // checks is skipped while a different stack is recorded.
                            lastStack = stackString;
                            InstrumentData.Builder.build(report.shortMsg, stackString).save();
                        }
                    }
                }
            }
        } catch (Throwable e) {
            CrashShieldHandler.handleThrowable(e, AnrMonitor.class);
        }
    }
}
