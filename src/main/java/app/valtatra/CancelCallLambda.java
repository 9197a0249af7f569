/*
 * A one-argument Kotlin function that cancels the wrapped Retrofit call whatever argument it
 * receives, then returns Unit.
 */
package app.valtatra;

import data.Payload;

import retrofit2.Call;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import v4.ApiResult;

public final class CancelCallLambda extends Lambda implements Function1 {
    public final Call<ApiResult<Payload>> call;

    public CancelCallLambda(Call<ApiResult<Payload>> call) {
        super(1);
        this.call = call;
    }

    @Override
    public final Object invoke(Object it) {
        this.call.cancel();
        return Unit.INSTANCE;
    }
}
