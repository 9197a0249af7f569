package app.anr;

import com.facebook.internal.instrument.InstrumentData;
import com.facebook.internal.instrument.crashshield.CrashShieldHandler;

import java.util.Comparator;

/**
 * Orders ANR reports by InstrumentData.compareTo; returns 0 while the reporter is crashing or if the
 * comparison throws.
 */
public final class AnrReportComparator implements Comparator {

    @Override
    public final int compare(Object o1, Object o2) {
        InstrumentData report1 = (InstrumentData) o1;
        InstrumentData report2 = (InstrumentData) o2;
        if (CrashShieldHandler.isObjectCrashing(AnrReporter.class)) {
            return 0;
        }

        try {
            return report1.compareTo(report2);
        } catch (Throwable e) {
            CrashShieldHandler.handleThrowable(e, AnrReporter.class);
            return 0;
        }
    }
}
