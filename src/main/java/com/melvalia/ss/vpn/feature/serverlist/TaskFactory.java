/*
 * Runs connection tests for rows of a server list and ties them to an activity's lifecycle. test
 * makes a new ConnectionManager and starts its test in the activity's lifecycle scope. It wraps
 * the returned Job and the row slot in a Task. Each Task observes that manager's state LiveData
 * and sends every state through TokenStatusLogger to the callback. DestroyObserver cancels every
 * stored job on ON_DESTROY and then empties the list.
 */
package com.melvalia.ss.vpn.feature.serverlist;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleCoroutineScopeImpl;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.LifecycleOwnerKt;

import connection.ConnectionManager;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.Job;

import app.valtatra.AddTimeStateObserver;

public final class TaskFactory {
    public final Function2<Integer, ConnectionManager.ConnectionState, Unit> callback;
    public final LifecycleOwner lifecycleOwner;
    public final LifecycleCoroutineScopeImpl scope;
    /**
     * Holds Task objects. It grows by one per test call, so a slot tested twice has two entries,
     * each with its own manager and observer.
     */
    public final ArrayList tasks;

    public final class Task {
        public final Job job;
        public final int slot;

        public Task(int slot, String url, ConnectionManager connectionManager, Job job) {
            this.slot = slot;
            this.job = job;
            LiveData liveData = connectionManager.stateLiveData;
            LifecycleOwner owner = TaskFactory.this.lifecycleOwner;
            TokenStatusLogger logger = new TokenStatusLogger(this, TaskFactory.this);
            AddTimeStateObserver observer = new AddTimeStateObserver(1, logger);
            // Because observe is tied to the owner, the observer is removed when the owner is
            // destroyed. It only gets updates while the owner is at least started.
            liveData.observe(owner, observer);
        }
    }

    public static final class DestroyObserver implements LifecycleEventObserver {
        public final TaskFactory factory;

        @Override
        public final void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            // Only ON_DESTROY acts here. Each task's job is cancelled, then the list is emptied.
            if (event == Lifecycle.Event.ON_DESTROY) {
                TaskFactory factory = this.factory;
                Iterator iterator = factory.tasks.iterator();
                while (iterator.hasNext()) {
                    ((TaskFactory.Task) iterator.next()).job.cancel(null);
                }
                factory.tasks.clear();
            }
        }

        public DestroyObserver(TaskFactory factory) {
            this.factory = factory;
        }
    }

    public TaskFactory(ServerListActivity serverListActivity, ServerStateUpdater serverStateUpdater) {
        Intrinsics.checkNotNullParameter(serverListActivity, "lifecycleOwner");
        this.lifecycleOwner = serverListActivity;
        this.callback = serverStateUpdater;
        // The lifecycle scope itself cancels its coroutines when the activity's lifecycle is
        // destroyed.
        this.scope = (LifecycleCoroutineScopeImpl) LifecycleOwnerKt.getLifecycleScope(serverListActivity);
        this.tasks = new ArrayList();
        DestroyObserver observer = new DestroyObserver(this);
        // The observer is registered in the constructor, so callers never cancel tasks themselves.
        serverListActivity.getLifecycle().addObserver(observer);
    }

    /** Starts the test of the node behind url for the row at slot; its states reach the callback. */
    public final void test(int slot, String url) {
        ConnectionManager connectionManager = new ConnectionManager();
        // test runs before Task is built, so the Job exists when the Task starts observing.
        tasks.add(new Task(slot, url, connectionManager, connectionManager.test(scope, url)));
    }
}
