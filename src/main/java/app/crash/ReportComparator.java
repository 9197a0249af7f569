package app.crash;

import com.facebook.internal.instrument.InstrumentData;

import java.util.Comparator;

/**
 * Orders reports by InstrumentData's own compareTo, so both arguments must be InstrumentData instances.
 */
public final class ReportComparator implements Comparator {

   @Override
   public final int compare(Object first, Object second) {
      InstrumentData firstReport = (InstrumentData) first;
      InstrumentData secondReport = (InstrumentData) second;
      return firstReport.compareTo(secondReport);
   }
}
