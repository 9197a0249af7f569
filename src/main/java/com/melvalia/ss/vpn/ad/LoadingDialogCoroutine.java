/*
 * Coroutine body that shows a loading dialog for an activity, or skips it when hidden is true, and
 * returns the Dialog or null. It has no suspension points, so a single invokeSuspend call finishes
 * the work. Each invoke builds a fresh instance through create, which copies the activity and the
 * hidden flag.
 */
package com.melvalia.ss.vpn.ad;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.ResultKt;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "com.melvalia.ss.vpn.ad.AdWorker$Interstitial$createDefaultLoadingDialog$2", f = "AdWorker.kt", l = {}, m = "invokeSuspend")
public final class LoadingDialogCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Activity activity;
    public final boolean hidden;

    // The hidden flag alone decides whether a dialog is created.
    public LoadingDialogCoroutine(Activity activity, Continuation completion, boolean hidden) {
        super(2, completion);
        this.hidden = hidden;
        this.activity = activity;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        // Returns a new instance for each run, so no state carries over from an earlier run.
        return (Continuation<Unit>) (Continuation) new LoadingDialogCoroutine(this.activity, completion, this.hidden);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // Runs the fresh instance straight away; the passed-in value is replaced by Unit.
        return ((LoadingDialogCoroutine) (Object) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows if the coroutine was resumed with a failure.
        ResultKt.throwOnFailure(result);
        Dialog dialog;
        if (!this.hidden) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
            builder.setView(vpn.phusa.freetools.app.R.layout.layout_loading);
            // The user can cancel the dialog with back or an outside tap.
            builder.setCancelable(true);
            dialog = builder.create();
            Window window = dialog.getWindow();
            if (window != null) {
                // A ColorDrawable with no arguments has color 0, which makes the window background
                // fully transparent around the loading layout.
                window.setBackgroundDrawable(new ColorDrawable());
            }
            dialog.show();
        } else {
            dialog = null;
        }
        // The caller owns the returned dialog and must dismiss it; null means none was shown.
        return dialog;
    }
}
