/*
 * Holds loaded ads in per-ad-unit FIFO queues capped at three each, throwing away expired ads when
 * they are offered or reach the head. The outer pool keeps a map of named pools and forwards put,
 * poll and count to currentPool. The constructor sets that to a single QueuePool under the default
 * name. Each QueuePool operation on its map and queues synchronizes on the lock it was given, here
 * the outer instance's lock.
 */
package ad.cache;

import android.util.Log;


import ad.core.Ad;
import ad.core.AdSdk;
import ad.core.CachePool;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;

/**
 * 实现用于缓存广告的池子。
 */
public final class AdCachePool implements CachePool {

    /**
     * The lock is supplied by the creator rather than created here, so pools built with the same
     * object share one monitor.
     */
    public static final class QueuePool implements CachePool {

        static final String DEFAULT_NAME = "Pool-default";

        public final String name;

        public final Object lock;

        public final HashMap<String, Queue<Ad>> queues;

        public QueuePool(String name, Object lock) {
            this.name = name;
            this.lock = lock;
            queues = new HashMap<String, Queue<Ad>>();
        }

        @Override
        public final void put(String adUnitId, Ad ad) {
            if (AdSdk.debug) {
                Log.d("AdSDK", name + " put id[" + adUnitId + "] - ad[" + ad + "]");
            }

            // An already expired ad is rejected before taking the lock and nothing is stored.
            if (ad.isExpired()) {
                String message = name + ": " + ad + " is expired, can't put to cache.";
                if (AdSdk.debug) {
                    Log.w("AdSDK", String.format(message));
                }
                return;
            }

            // A unit's queue is created on its first put.
            synchronized (lock) {
                Queue<Ad> queue = queues.get(adUnitId);
                if (queue == null) {
                    queue = new LinkedList<>();
                    queues.put(adUnitId, queue);
                }

                // Keeps the newest three: with three ads queued, the oldest is removed before the
                // new one is offered, so the size stays at three.
                while (queue.size() >= 3) {
                    Ad evictedAd = queue.poll();
                    if (AdSdk.debug) {
                        Log.d("AdSDK", name + " remove the expired ad[" + evictedAd + "]");
                    }
                }

                queue.offer(ad);
            }
        }

        @Override
        public final Ad poll(String adUnitId) {
            if (AdSdk.debug) {
                Log.d("AdSDK", name + " poll ad for " + adUnitId);
            }

            synchronized (lock) {
                Ad ad;
                Queue<Ad> queue;
                // Keeps taking the head and discarding expired ads until a live one or nothing is
                // found; with [expired, live] it returns the live ad and leaves the queue empty.
                do {
                    queue = queues.get(adUnitId);
                    if (queue == null) {
                        ad = null;
                    } else {
                        ad = queue.poll();
                    }
                } while (ad != null && ad.isExpired());

                if (AdSdk.debug) {
                    Log.d("AdSDK", name + " poll ad[" + ad + "]");
                }

                return ad;
            }
        }

        @Override
        public final int count(String adUnitId) {
            synchronized (lock) {
                Queue<Ad> queue = queues.get(adUnitId);
                // Only the run of expired ads at the head is removed; with [expired, live, live]
                // this returns 2.
                while (queue != null && queue.peek() != null && queue.peek().isExpired()) {
                    Ad expiredAd = queue.poll();
                    if (AdSdk.debug) {
                        Log.d("AdSDK", name + " remove the expired ad[" + expiredAd + "] on counting.");
                    }
                }
                return queue == null ? 0 : queue.size();
            }
        }
    }

    /**
     * Monitor handed to the default QueuePool, guarding its map and queues.
     */
    public final Object lock = new Object();

    /**
     * 缓存池
     */
    public final HashMap<String, CachePool> pools;

    /**
     * 当前使用的缓存池的名称
     */
    public volatile String currentPoolName;

    /**
     * 当前使用的缓存池
     */
    public volatile CachePool currentPool;

    /**
     * currentPoolName and currentPool are volatile, so a thread reading them sees the latest
     * assignment.
     */
    public AdCachePool() {
        pools = new HashMap<>();
        pools.put(QueuePool.DEFAULT_NAME, new QueuePool(QueuePool.DEFAULT_NAME, lock));

        currentPoolName = QueuePool.DEFAULT_NAME;
        currentPool = pools.get(QueuePool.DEFAULT_NAME);
    }

    @Override
    public final void put(String adUnitId, Ad ad) {
        // put, poll and count read currentPool once per call and delegate to it.
        currentPool.put(adUnitId, ad);
    }

    @Override
    public final Ad poll(String adUnitId) {
        return currentPool.poll(adUnitId);
    }

    @Override
    public final int count(String adUnitId) {
        return currentPool.count(adUnitId);
    }
}
