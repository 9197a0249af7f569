/*
 * Receives a ConnectionState, logs it under the tag "Factory" with its task's slot, then hands the
 * slot and state to the TaskFactory's callback. That callback updates a list row.
 */
package com.melvalia.ss.vpn.feature.serverlist;

import connection.ConnectionManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import logging.AppLog;

public final class TokenStatusLogger extends Lambda implements Function1 {
    public final TaskFactory.Task task;
    public final TaskFactory factory;

    public TokenStatusLogger(TaskFactory.Task task, TaskFactory taskFactory) {
        super(1);
        this.task = task;
        factory = taskFactory;
    }

    @Override
    public final Object invoke(Object value) {
        ConnectionManager.ConnectionState state = (ConnectionManager.ConnectionState) value;
        AppLog.AppLogger logger = AppLog.logger;
        logger.tag("Factory");
        // The log line is written before the null check below, so a null state is still logged.
        logger.debug("test token:" + task.slot + " => status:" + state);
        Function2<Integer, ConnectionManager.ConnectionState, Unit> callback = factory.callback;
        Integer slot = this.task.slot;
        // A null state throws here, so the callback never gets one.
        Intrinsics.checkNotNullExpressionValue(state, "state");
        callback.invoke(slot, state);
        return Unit.INSTANCE;
    }
}
