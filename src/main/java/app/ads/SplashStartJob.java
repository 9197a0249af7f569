/*
 * The coroutine body behind the splash start button: invoke calls enterNonNovitiateMode on the
 * held activity and then finishes.
 */
package app.ads;

import com.melvalia.ss.vpn.SplashActivity;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

/**
 * The splash start button's job: the splash goes on into its loading flow.
 */
final class SplashStartJob implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    private final SplashActivity activity;

    SplashStartJob(SplashActivity activity, Continuation<? super Unit> completion) {
        this.activity = activity;
    }

    @Override
    public Object invoke(CoroutineScope scope, Continuation<? super Unit> completion) {
        activity.enterNonNovitiateMode();
        // Because it returns Unit rather than suspending, the coroutine completes at once.
        return Unit.INSTANCE;
    }
}
