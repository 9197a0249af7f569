package app.anr;

import errors.ErrorLogger;

import reports.AnrReport;

import java.util.Comparator;

/**
 * Orders ANR reports by AnrReport.compareTo; returns 0 while the reporter is crashing or if the
 * comparison throws.
 */
public final class AnrReportComparator implements Comparator {

    @Override
    public final int compare(Object o1, Object o2) {
        AnrReport report1 = (AnrReport) o1;
        AnrReport report2 = (AnrReport) o2;
        if (ErrorLogger.isCrashing(AnrReporter.class)) {
            return 0;
        }

        try {
            return report1.compareTo(report2);
        } catch (Throwable e) {
            ErrorLogger.handleThrowable(AnrReporter.class, e);
            return 0;
        }
    }
}
