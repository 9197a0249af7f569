/*
 * Maps each placement key to a freshly built list of its ad unit ids, filled once per instance by
 * the initializer.
 */
package app.ads;

import java.util.HashMap;
import java.util.List;

public final class AdUnitMap extends HashMap<String, List<String>> {
    {
        // Insertion order has no effect, since a HashMap keeps no order.
        put("pv11", new AdUnitListPv11());
        put("pv01", new AdUnitListPv01());
        put("pv12", new AdUnitListPv12());
        put("pv10", new AdUnitListPv10());
        put("pv08", new AdUnitListPv08());
        put("pv09", new AdUnitListPv09());
        put("pv06", new AdUnitListPv06());
        put("pv07", new AdUnitListPv07());
        put("pv04", new AdUnitListPv04());
        put("pv05", new AdUnitListPv05());
        put("pv02", new AdUnitListPv02());
        put("pv13", new AdUnitListPv13());
        put("pv03", new AdUnitListPv03());
        // Only native01, 03, 04 and 05 are keys, so a lookup of any other key returns null.
        put("native01", new AdUnitListNative01());
        put("native04", new AdUnitListNative04());
        put("native03", new AdUnitListNative03());
        put("native05", new AdUnitListNative05());
    }
}
