package com.melvalia.ss.vpn.data.db;

import com.google.android.gms.internal.ads.yg0;

import da.p_2;

import kotlinx.coroutines.CoroutineScope;

import r9.n_2;

import w9.d;

import y9.e_2;
import y9.i_2;

/**
 * Runs a plain Runnable as the body of a coroutine.
 */
@e_2(c = "com.melvalia.ss.vpn.data.db.AppDatabase$Companion$instance$2$1$1$1", f = "AppDatabase.kt", l = {}, m = "invokeSuspend")
public final class RunnableSuspendLambda extends i_2 implements p_2 {
    public final Runnable $runnable;

    public RunnableSuspendLambda(Runnable runnable, d<? super RunnableSuspendLambda> continuation) {
        super(2, (d) continuation);
        this.$runnable = runnable;
    }

    // Makes a new copy that carries the same runnable for each continuation, so one lambda object
    // can be launched more than once.
    @Override
    public final d<n_2> k(Object obj, d<?> continuation) {
        return (d<n_2>) (d) new RunnableSuspendLambda(this.$runnable, (d) continuation);
    }

    @Override
    public final Object t(Object coroutineScope, Object continuation) {
        return ((RunnableSuspendLambda) (Object) k((CoroutineScope) coroutineScope, (d) continuation)).m(n_2.a);
    }

    // The runnable runs once per invocation, on the thread that resumes this coroutine.
    @Override
    public final Object m(Object obj) {
        yg0.f(obj);
        this.$runnable.run();
        return n_2.a;
    }
}
