package app.ads;

// Ad unit ids per placement key.
public final class AdUnits {
    /**
     * Built once when the class loads; the map's contents remain mutable.
     */
    public static final AdUnitMap adUnits = new AdUnitMap();
}
