package com.melvalia.ss.vpn.feature.serverlist;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.Iterator;

public final class TaskFactory$1 implements LifecycleEventObserver {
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
            // Clearing after the loop avoids changing the ArrayList while its iterator walks it.
            factory.tasks.clear();
        }
    }

    public TaskFactory$1(TaskFactory factory) {
        this.factory = factory;
    }
}
