package app.ads;

import java.util.Collections;
import java.util.List;

// Ad unit ids per placement key.
public final class AdUnits {
    /**
     * Built once when the class loads; the map's contents remain mutable.
     */
    public static final AdUnitMap adUnits = new AdUnitMap();

    /**
     * The default unit ids of a placement; empty for an unknown one.
     */
    public static List<String> of(String pos) {
        List<String> ids = adUnits.get(pos);
        return ids == null ? Collections.emptyList() : ids;
    }
}
