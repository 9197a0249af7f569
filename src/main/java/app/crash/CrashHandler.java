package app.crash;

import com.facebook.internal.Utility;
import com.facebook.internal.instrument.ExceptionAnalyzer;
import com.facebook.internal.instrument.InstrumentData;
import com.facebook.internal.instrument.InstrumentUtility;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.ranges.RangesKt;

/**
 * Saves a report only for crashes whose cause chain contains a frame that InstrumentUtility.isFromFbOrMeta
 * accepts. The crash is then always passed on to the previous handler.
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {
   
   public static CrashHandler instance;
   public static final CrashReportUploader UPLOADER = new CrashReportUploader();
   public final Thread.UncaughtExceptionHandler defaultHandler;
   
   public CrashHandler(Thread.UncaughtExceptionHandler handler) {
      super();
      this.defaultHandler = handler;
   }
   
   @Override
   public final void uncaughtException(Thread t, Throwable e) {
      Throwable th = e;
      Throwable prev = null;
      boolean reportable = false;

      // Walk the cause chain until a frame marks the crash as reportable.
      search:
      while(th != null && th != prev) {
         StackTraceElement[] stackTrace = th.getStackTrace();
         for (StackTraceElement element : stackTrace) {
            if(InstrumentUtility.isFromFbOrMeta(element)) {
               reportable = true;
               break search;
            }
         }

         prev = th;
         th = th.getCause();
      }

      if(reportable) {
         // The top-level throwable e is logged and saved, not the cause whose frame matched.
         ExceptionAnalyzer.execute(e);
         InstrumentData.Builder.build(e, InstrumentData.Type.CrashReport).save();
      }

      // Delegation runs whether or not a report was saved, so the default crash behavior is kept.
      if(this.defaultHandler != null) {
         this.defaultHandler.uncaughtException(t, e);
      }
   }

   
   public static final class CrashReportUploader {
      
      public static void sendPendingReports() {
         if(Utility.isDataProcessingRestricted()) {
            return;
         }

         File crashDir = InstrumentUtility.getInstrumentReportDir();
         File[] files;
         // listFiles returns null for an I/O error or a non-directory. Both cases, like a null
         // directory, are treated as no files.
         if(crashDir == null || (files = crashDir.listFiles((dir, name) -> name.matches("(crash_log_|shield_log_|thread_check_log_)[0-9]+.json"))) == null) {
            files = new File[0];
         }

         ArrayList reports = new ArrayList<>(files.length);
         for (File file : files) {
            reports.add(InstrumentData.Builder.load(file));
         }

         ArrayList validReports = new ArrayList<>();
         for (Object report : reports) {
            // Reports that isValid rejects are neither sent nor deleted here.
            if(((InstrumentData) report).isValid()) {
               validReports.add(report);
            }
         }

         // The limit of five is applied after sorting, so it keeps the first five in
         // InstrumentData.compareTo order.
         List sortedReports = CollectionsKt.sortedWith(validReports, new ReportComparator());
         JSONArray array = new JSONArray();
         // Only the first five sorted reports are put into the request.
         Iterator iterator = RangesKt.until(0, Math.min(sortedReports.size(), 5)).iterator();
         while(iterator.hasNext()) {
            array.put(sortedReports.get(((IntIterator) iterator).nextInt()));
         }

         InstrumentUtility.sendReports("crash_reports", array, new ReportSendCallback(sortedReports.subList(0, array.length())));
      }
   }
}
