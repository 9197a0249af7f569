/*
 * A one-argument callback that holds an interstitial ad and, when invoked, ignores its argument
 * and returns Unit.
 */
package com.melvalia.ss.vpn.ad;

import ad.core.InterstitialAd;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

public final class AdDismissHandler extends Lambda implements Function1 {
    public final InterstitialAd ad;

    @Override
    public final Object invoke(Object cause) {
        this.ad.getClass();
        return Unit.INSTANCE;
    }

    public AdDismissHandler(InterstitialAd ad) {
        super(1);
        this.ad = ad;
    }
}
