package app.crash;

import reports.AnrReport;

import java.util.Comparator;

/**
 * Orders reports by AnrReport's own compareTo, so both arguments must be AnrReport instances.
 */
public final class ReportComparator implements Comparator {

   @Override
   public final int compare(Object first, Object second) {
      AnrReport firstReport = (AnrReport) first;
      AnrReport secondReport = (AnrReport) second;
      return firstReport.compareTo(secondReport);
   }
}
