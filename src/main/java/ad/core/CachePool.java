/*
 * Per-unit ad storage: ads are put, polled and counted by unit id.
 */
package ad.core;

public interface CachePool {

    void put(String adUnitId, Ad ad);

    Ad poll(String adUnitId);

    int count(String adUnitId);
}
