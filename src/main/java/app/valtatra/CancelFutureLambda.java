package app.valtatra;

import data.Payload;

import retrofit2.Call;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import v4.ApiResult;

/**
 * Cancels the wrapped call each time it is invoked, whatever Throwable it receives.
 */
public final class CancelFutureLambda extends Lambda implements Function1 {
    public final Call<ApiResult<Payload>> future;

    public CancelFutureLambda(Call<ApiResult<Payload>> future) {
        super(1);
        this.future = future;
    }

    @Override
    public final Object invoke(Object it) {
        this.future.cancel();
        return Unit.INSTANCE;
    }
}
