package app.consent;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The last known location of an enabled provider; without one, the first update of the first
 * enabled provider (latch counts it down). Null when no provider is enabled or no update comes.
 */
public final class LocationFetcher implements Callable<Location> {
    private final LocationClient client;
    private final CountDownLatch latch;

    public LocationFetcher(LocationClient client, CountDownLatch latch) {
        this.client = client;
        this.latch = latch;
    }

    @Override
    public Location call() throws Exception {
        LocationManager manager = client.locationManager;
        List<String> providers = manager.getProviders(true);
        for (String provider : providers) {
            Location last = manager.getLastKnownLocation(provider);
            if (last != null) {
                return last;
            }
        }
        if (providers.isEmpty()) {
            return null;
        }
        Location[] update = new Location[1];
        LocationListener listener = location -> {
            update[0] = location;
            latch.countDown();
        };
        client.listener = listener;
        manager.requestLocationUpdates(providers.get(0), 0L, 0f, listener, Looper.getMainLooper());
        try {
            latch.await(5000L, TimeUnit.MILLISECONDS);
        } finally {
            manager.removeUpdates(listener);
        }
        return update[0];
    }
}
