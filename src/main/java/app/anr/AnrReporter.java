/*
 * Uploads stored ANR reports, unless the SDK reports data processing as restricted. It loads every
 * file in the instrument report directory whose name matches the anr_log pattern, keeps the valid
 * ones and sorts them with AnrReportComparator. The first five are sent as one JSON array under
 * the anr_reports key. AnrUploadCallback receives those same reports and clears them after a
 * successful upload. While CrashShieldHandler marks the class as crashing the method returns at
 * once, and any throwable is handed to that handler.
 */
package app.anr;

import com.facebook.internal.Utility;
import com.facebook.internal.instrument.InstrumentData;
import com.facebook.internal.instrument.InstrumentUtility;
import com.facebook.internal.instrument.crashshield.CrashShieldHandler;

import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.ranges.RangesKt;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;

public final class AnrReporter {
    public static final AtomicBoolean isSending = new AtomicBoolean(false);

    public static final void sendReports() {
        if (CrashShieldHandler.isObjectCrashing(AnrReporter.class)) {
            return;
        }

        try {
            // Nothing is read or sent while data processing is restricted.
            if (Utility.isDataProcessingRestricted()) {
                return;
            }

            File anrDirectory = InstrumentUtility.getInstrumentReportDir();
            File[] listedFiles;
            if (anrDirectory == null) {
                listedFiles = null;
            } else {
                listedFiles = anrDirectory.listFiles((dir, name) -> name.matches("anr_log_[0-9]+.json"));
            }

            File[] anrFiles;
            // listFiles gives null when there is no directory or it cannot be read; the empty
            // array keeps the loops valid, and an empty batch is still passed to sendReports.
            if (listedFiles == null) {
                anrFiles = new File[0];
            } else {
                anrFiles = listedFiles;
            }

            List reports = new ArrayList(anrFiles.length);

            int index = 0;

            for (int count = anrFiles.length; index < count; ++index) {
                File file = anrFiles[index];
                reports.add(InstrumentData.Builder.load(file));
            }

            Collection validReports = new ArrayList();

            for (Object report : reports) {
                // Invalid reports are left out of the upload but are not deleted here.
                if (((InstrumentData) report).isValid()) {
                    validReports.add(report);
                }
            }

            List sortedReports = CollectionsKt.sortedWith(validReports, new AnrReportComparator());
            JSONArray reportsArray = new JSONArray();

            // at most five reports go into one upload
            for (Iterator iterator = RangesKt.until(0, Math.min(sortedReports.size(), 5)).iterator(); iterator.hasNext(); ) {
                int i = ((IntIterator) iterator).nextInt();
                reportsArray.put(sortedReports.get(i));
            }

            // The callback receives only the reports placed in the array, so only those are deleted.
            InstrumentUtility.sendReports("anr_reports", reportsArray, new AnrUploadCallback(sortedReports.subList(0, reportsArray.length())));
        } catch (Throwable e) {
            CrashShieldHandler.handleThrowable(e, AnrReporter.class);
        }
    }
}
