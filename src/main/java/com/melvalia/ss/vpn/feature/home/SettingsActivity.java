/*
 * Builds the settings screen: it inflates the settings layout, hooks a close listener to the
 * toolbar's navigation button and a long-click listener to the toolbar, then shows a
 * SettingsFragment in the container. Each toolbar step is skipped when there is no toolbar.
 */
package com.melvalia.ss.vpn.feature.home;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentFactory;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import base.BaseActivity;

import kotlin.jvm.internal.Intrinsics;

import app.home.coroutines.SettingsCloseClickListener;
import app.home.coroutines.SettingsFragment;
import app.home.coroutines.SettingsLongClickListener;

import vpn.phusa.freetools.app.R;

public final class SettingsActivity extends BaseActivity {
    public static final int INITIAL_STATE = 0;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_settings);
        Toolbar actionbar = getToolbar();
        if (actionbar != null) {
            actionbar.setNavigationOnClickListener(new SettingsCloseClickListener(this));
        }
        View toolbarView = getToolbar();
        if (toolbarView != null) {
            toolbarView.setOnLongClickListener(new SettingsLongClickListener(this));
        }
        // checkNotNullExpressionValue throws at once if the manager is null, before any fragment
        // work.
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        Intrinsics.checkNotNullExpressionValue(supportFragmentManager, "supportFragmentManager");
        FragmentFactory fragmentFactory = supportFragmentManager.getFragmentFactory();
        Intrinsics.checkNotNull(FragmentManager.class.getClassLoader());
        // The fragment is built by class name through the manager's FragmentFactory rather than
        // with new, so any factory set on the manager is used.
        Fragment fragment = fragmentFactory.instantiate(FragmentManager.class.getClassLoader(), SettingsFragment.class.getName());
        Intrinsics.checkNotNullExpressionValue(fragment, "fragmentManger.fragmentF\u2026s.java.name\n            )");
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        // replace removes whatever fragments are already in R.id.container before adding this one.
        transaction.replace(R.id.container, fragment);
        // commit only schedules the transaction. It runs later on the main thread, not before
        // onCreate returns.
        transaction.commit();
    }
}
