/*
 * A rewarded ad type that adds nothing to Ad beyond its constructor.
 */
package ad.core;

public abstract class RewardedAd extends Ad {

    protected RewardedAd(String adUnitId, long lifetimeMillis) {
        super(adUnitId, lifetimeMillis);
    }
}
