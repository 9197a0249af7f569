package com.melvalia.ss.vpn.ad;

import adsdk.InterstitialAd;

import core.VoidResult;

import functions.Func1;

import runtime.BaseLambda;

/**
 * Cancellation callback. It ignores the cause and only touches the ad, which throws if the ad is
 * null.
 */
public final class AdDismissHandler extends BaseLambda implements Func1 {
    public final InterstitialAd $ad;

    @Override
    public final Object invoke(Object obj) {
        Throwable it = (Throwable) obj;
        this.$ad.getClass();
        return VoidResult.INSTANCE;
    }

    public AdDismissHandler(InterstitialAd ad) {
        super(1);
        $ad = ad;
    }
}
