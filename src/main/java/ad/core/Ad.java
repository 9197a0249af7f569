package ad.core;

/**
 * One loaded ad of a unit. It lives until its expiry time; the cache pool drops it after that.
 */
public abstract class Ad {

    public final String adUnitId;

    public final long expiresAt;

    public boolean cacheable;

    protected Ad(String adUnitId, long lifetimeMillis) {
        this.adUnitId = adUnitId;
        this.expiresAt = System.currentTimeMillis() + lifetimeMillis;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= expiresAt;
    }
}
