// Stand-in for the consent service (the user-messaging platform that asks for ad consent): it
// answers as for a user where consent is not required, so ads may be requested; a test may set
// refuse.
package consent;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class ConsentService {

    /** Set by tests: the user refuses consent. */
    public static volatile boolean refuse;

    public interface Callback {
        void onResult(boolean canRequestAds);
    }

    private ConsentService() {
    }

    /** Updates the consent information and shows the form when needed; answers on the main thread. */
    public static void request(Activity activity, Callback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(!refuse));
    }
}
