package app.ads;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

// Hands the received boolean on to the stored callback.
public final class BooleanEmitterLambda extends Lambda implements Function1 {

    public final Continuation<Boolean> continuation;

    @Override
    public final Object invoke(Object received) {
        // A null or non-Boolean argument throws here, before anything reaches the continuation.
        boolean value = ((Boolean) received).booleanValue();
        this.continuation.resumeWith(Boolean.valueOf(value));
        // The same Unit is returned for every input.
        return Unit.INSTANCE;
    }

    public BooleanEmitterLambda(Continuation<Boolean> continuation) {
        super(1);
        this.continuation = continuation;
    }
}
