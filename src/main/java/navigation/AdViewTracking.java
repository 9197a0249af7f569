package navigation;

/**
 * Trackers the ad views report to.
 */
public final class AdViewTracking {

    /**
     * Hears each time a native ad view is shown.
     */
    public abstract static class Callback {
        public abstract void onShown();
    }
}
