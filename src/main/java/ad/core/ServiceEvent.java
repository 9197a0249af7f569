/*
 * A load result arrives through onLoaded or onFailed; Listener maps these onto onAdLoaded and
 * onAdFailed for the app, and Delegating passes each result on to another ServiceEvent.
 */
package ad.core;

/**
 * The result of one ad load.
 */
public interface ServiceEvent<T extends Ad> {

    void onLoaded(T ad);

    void onFailed(int code, String msg);

    /**
     * The load listener the app hands in.
     */
    abstract class Listener implements ServiceEvent<Ad> {

        public abstract void onAdLoaded(Ad ad);

        /**
         * This is empty by default, so a listener that overrides only onAdLoaded ignores failures.
         */
        public void onAdFailed(int code, String msg) {
        }

        /**
         * It is final, so a subclass cannot skip the onAdLoaded mapping.
         */
        @Override
        public final void onLoaded(Ad ad) {
            onAdLoaded(ad);
        }

        @Override
        public final void onFailed(int code, String msg) {
            onAdFailed(code, msg);
        }
    }

    /**
     * Passes each result on to another listener.
     */
    class Delegating<T extends Ad> implements ServiceEvent<T> {

        public final ServiceEvent<T> delegate;

        public Delegating(ServiceEvent<T> delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onLoaded(T ad) {
            // With a null delegate, results are dropped instead of throwing.
            if (delegate != null) {
                delegate.onLoaded(ad);
            }
        }

        @Override
        public void onFailed(int code, String msg) {
            if (delegate != null) {
                delegate.onFailed(code, msg);
            }
        }
    }
}
