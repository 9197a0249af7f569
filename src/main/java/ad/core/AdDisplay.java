package ad.core;

/**
 * What the network reports while an ad is on screen.
 */
public final class AdDisplay {

    public abstract static class Callback {
        public void onAdShown() {
        }

        public void onAdDismissed() {
        }

        public void recordClick() {
        }
    }
}
