package com.melvalia.ss.vpn.util;

import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import bridge.JsBridgeProvider;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

/**
 * Ties a WebView to an owner's lifecycle. The settings and the optional JavaScript bridge are
 * applied once, at construction.
 */
public final class WebViewDelegate {
    public final WebView webView;

    public WebViewDelegate(LifecycleOwner lifecycleOwner, WebView webView, JsBridgeProvider jsBridge) {
        Intrinsics.checkNotNullParameter(lifecycleOwner, "owner");
        this.webView = webView;
        lifecycleOwner.getLifecycle().addObserver(new LifecycleEventObserver() {

            @Override

            public final void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {

                // Lifecycle.Event ordinals: 2 is ON_RESUME, 3 is ON_PAUSE and 5 is ON_DESTROY.
                // Create, start, stop and ON_ANY do nothing.
                int ordinal = event.ordinal();

                WebViewDelegate delegate = WebViewDelegate.this;

                switch (ordinal) {

                    case 0:

                        delegate.getClass();

                        return;

                    case 1:

                        delegate.getClass();

                        return;

                    case 2:

                        delegate.webView.onResume();

                        return;

                    case 3:

                        delegate.webView.onPause();

                        return;

                    case 4:

                        delegate.getClass();

                        return;

                    case 5:

                        WebView view = delegate.webView;

                        // Child views are removed before destroy(). After destroy() the WebView
                        // must not be used again.
                        view.removeAllViews();

                        view.destroy();

                        return;

                    default:

                        return;

                }

            }

        });
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        // -1 is WebSettings.LOAD_DEFAULT.
        webSettings.setCacheMode(-1);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDisplayZoomControls(false);
        // A null bridge skips registration. A non-null bridge that is not a Pair throws
        // ClassCastException.
        Pair bridge = (Pair) jsBridge.bridge;
        if (bridge != null) {
            String str = (String) bridge.getFirst();
            Object obj = bridge.getSecond();
            // Page JavaScript reaches the object bridge.second under the name bridge.first.
            webView.addJavascriptInterface(obj, str);
        }
    }
}
