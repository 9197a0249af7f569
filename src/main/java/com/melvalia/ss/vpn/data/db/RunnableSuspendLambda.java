/*
 * Turns a plain Runnable into a coroutine body so that the database query executor can launch each
 * query on GlobalScope. create makes a fresh copy bound to the given continuation, invoke runs
 * that copy, and invokeSuspend executes the Runnable in one step without suspending.
 */
package com.melvalia.ss.vpn.data.db;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "com.melvalia.ss.vpn.data.db.AppDatabase$Companion$instance$2$1$1$1", f = "AppDatabase.kt", l = {}, m = "invokeSuspend")
public final class RunnableSuspendLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Runnable runnable;

    public RunnableSuspendLambda(Runnable runnable, Continuation<? super RunnableSuspendLambda> continuation) {
        super(2, (Continuation) continuation);
        this.runnable = runnable;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new RunnableSuspendLambda(this.runnable, (Continuation) continuation);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        // The scope argument is only cast and otherwise unused; the fresh copy runs at once with
        // Unit as its resume value.
        return ((RunnableSuspendLambda) (Object) create((CoroutineScope) coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows if the coroutine was resumed with a failure, so the Runnable runs only after a
        // successful start.
        ResultKt.throwOnFailure(result);
        this.runnable.run();
        return Unit.INSTANCE;
    }
}
