package app.consent;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * Gets the device location once, on its own thread. The pending task and the update listener are
 * kept so that the page can cancel them when it goes away.
 */
public final class LocationClient {
    public final LocationManager locationManager;
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public FutureTask<Location> future;
    public LocationListener listener;

    public LocationClient(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** The device location or null; waits at most five seconds, then throws TimeoutException. */
    public Location getLocation() throws Exception {
        CountDownLatch latch = new CountDownLatch(1);
        FutureTask<Location> task = new FutureTask<>(new LocationFetcher(this, latch));
        future = task;
        executor.execute(task);
        return task.get(5000L, TimeUnit.MILLISECONDS);
    }
}
