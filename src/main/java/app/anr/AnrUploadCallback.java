package app.anr;

import com.facebook.f;
import com.facebook.j_2;

import errors.ErrorLogger;

import reports.AnrReport;
import reports.CrashUtils;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;

/**
 * Upload callback that deletes report files once the server answers with no error and a true
 * success flag.
 */
public final class AnrUploadCallback implements f.b_2 {
    public final List reports;

    public AnrUploadCallback(List reports) {
        this.reports = reports;
    }

    @Override
    public final void b(j_2 response) {
        Iterator iterator;
        List validReports = this.reports;
        if (ErrorLogger.isCrashing(AnrReporter.class)) {
            return;
        }

        try {
            try {
                // Success needs no error, a non-null body and "success" set to true; in every
                // other case the files stay for a later send.
                boolean success = response.c == null && response.d != null && response.d.getBoolean("success");
                if (response.c == null) {
                    if (success) {
                        iterator = validReports.iterator();

                        while (iterator.hasNext()) {
                            AnrReport report = (AnrReport) iterator.next();
                            // Deletes the file of every report in the list passed to the
                            // constructor.
                            CrashUtils.deleteFile(report.fileName);
                        }
                    }
                }
            } catch (JSONException e) {
                // a malformed response keeps the reports on disk
            }
        } catch (Throwable e) {
            ErrorLogger.handleThrowable(AnrReporter.class, e);
        }
    }
}
