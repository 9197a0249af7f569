package app.crash;

import androidx.activity.o_2;

import reports.AnrReport;
import reports.CrashFileFilter;
import reports.CrashLogger;
import reports.CrashUtils;

import com.facebook.internal.j0;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

import collections.IntIterator;
import collections.ListUtils;

/**
 * Saves a report only for crashes whose cause chain contains a frame that CrashUtils.isCrashFrame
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
      boolean belongsToApp = false;

      // Walk the cause chain until a frame marks the crash as reportable.
      search:
      while(th != null && th != prev) {
         StackTraceElement[] stackTrace = th.getStackTrace();
         for (StackTraceElement element : stackTrace) {
            if(CrashUtils.isCrashFrame(element)) {
               belongsToApp = true;
               break search;
            }
         }

         prev = th;
         th = th.getCause();
      }

      if(belongsToApp) {
         // The top-level throwable e is logged and saved, not the cause whose frame matched.
         CrashLogger.logCrash(e);
         (new AnrReport(e, AnrReport.CrashReportType.CrashReport)).save();
      }

      // Delegation runs whether or not a report was saved, so the default crash behavior is kept.
      Thread.UncaughtExceptionHandler defaultHandler = this.defaultHandler;
      if(defaultHandler != null) {
         defaultHandler.uncaughtException(t, e);
      }
   }

   
   public static final class CrashReportUploader {
      
      public static void sendPendingReports() {
         if(j0.y()) {
            return;
         }

         File crashDir = CrashUtils.getCrashDir();
         File[] files;
         // listFiles returns null for an I/O error or a non-directory. Both cases, like a null
         // directory, are treated as no files.
         if(crashDir == null || (files = crashDir.listFiles(new CrashFileFilter())) == null) {
            files = new File[0];
         }

         ArrayList reports = new ArrayList<>(files.length);
         for (File file : files) {
            reports.add(new AnrReport(file));
         }

         ArrayList validReports = new ArrayList<>();
         for (Object report : reports) {
            // Reports that canSend rejects are neither sent nor deleted here.
            if(((AnrReport) report).canSend()) {
               validReports.add(report);
            }
         }

         // The limit of five is applied after sorting, so it keeps the first five in
         // AnrReport.compareTo order.
         List sortedReports = ListUtils.sortedWith(validReports, new ReportComparator());
         JSONArray array = new JSONArray();
         // Only the first five sorted reports are put into the request.
         Iterator iterator = o_2.g(0, Math.min(sortedReports.size(), 5)).iterator();
         while(iterator.hasNext()) {
            array.put(sortedReports.get(((IntIterator) iterator).nextInt()));
         }

         CrashUtils.sendReports("crash_reports", array, new ReportSendCallback(sortedReports));
      }
   }
}
