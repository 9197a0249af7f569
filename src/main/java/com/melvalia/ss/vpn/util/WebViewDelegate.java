/*
 * Prepares a WebView for a lifecycle owner. It adds an observer that passes resume, pause and
 * destroy on to the WebView. It turns on JavaScript, DOM and database storage, zoom and
 * wide-viewport layout. When the bridge provider holds a pair, it exposes an object to page
 * scripts.
 */
package com.melvalia.ss.vpn.util;

import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import bridge.JsBridgeProvider;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

public final class WebViewDelegate {
    public final WebView webView;

    public WebViewDelegate(LifecycleOwner lifecycleOwner, WebView webView, JsBridgeProvider jsBridge) {
        Intrinsics.checkNotNullParameter(lifecycleOwner, "owner");
        this.webView = webView;
        // The observer keeps this delegate, and through it the WebView, until the lifecycle drops
        // it.
        lifecycleOwner.getLifecycle().addObserver(new LifecycleEventObserver() {

            @Override

            public final void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {

                // Only ON_RESUME, ON_PAUSE and ON_DESTROY reach the WebView.
                // Create, start, stop and ON_ANY do nothing.

                WebViewDelegate delegate = WebViewDelegate.this;

                switch (event) {

                    case ON_CREATE:

                        delegate.getClass();

                        return;

                    case ON_START:

                        delegate.getClass();

                        return;

                    case ON_RESUME:

                        delegate.webView.onResume();

                        return;

                    case ON_PAUSE:

                        delegate.webView.onPause();

                        return;

                    case ON_STOP:

                        delegate.getClass();

                        return;

                    case ON_DESTROY:

                        // Child views are removed before destroy, and the WebView must not be used
                        // once destroy has run.
                        WebView view = delegate.webView;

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
        // With LOAD_DEFAULT, the HTTP cache headers decide whether cached pages are used.
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // A wide viewport with overview mode lays a page out at its viewport width, then zooms out
        // to fit the screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // Pinch zoom stays on through the built-in controls, but the on-screen zoom buttons are
        // hidden.
        webSettings.setDisplayZoomControls(false);
        // A null bridge skips registration. A non-null bridge that is not a Pair throws
        // ClassCastException.
        Pair bridge = (Pair) jsBridge.bridge;
        if (bridge != null) {
            // Page JavaScript reaches the object bridge.second under the name bridge.first.
            webView.addJavascriptInterface(bridge.getSecond(), (String) bridge.getFirst());
        }
    }
}
