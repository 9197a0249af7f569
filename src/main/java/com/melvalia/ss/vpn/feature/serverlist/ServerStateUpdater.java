/*
 * Applies one connection state to one row of a list adapter. It stores the state on the item at
 * the given index and may ask the adapter to redraw that row. TaskFactory keeps it as its
 * callback, and TokenStatusLogger calls it for each state a test reports.
 */
package com.melvalia.ss.vpn.feature.serverlist;

import listpage.TestItem;
import listpage.TestListHolder;

import connection.ConnectionManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ServerStateUpdater extends Lambda implements Function2 {
    public final TestListHolder adapter;

    public ServerStateUpdater(TestListHolder adapter) {
        // super(2) declares the two arguments that invoke takes.
        super(2);
        this.adapter = adapter;
    }

    @Override
    public final Object invoke(Object slot, Object newState) {
        int index = ((Number) slot).intValue();
        ConnectionManager.ConnectionState state = (ConnectionManager.ConnectionState) newState;
        Intrinsics.checkNotNullParameter(state, "state");
        TestItem testItem = this.adapter.getItemAt(index);
        // An index with no item is ignored, so its state is dropped.
        if (testItem != null) {
            testItem.state = state;
            // Only Success or Failure is notified, with count 1 and payload
            // "pay_load_test_state". Other states are stored without that call.
            if ((state instanceof ConnectionManager.ConnectionState.Success) || (state instanceof ConnectionManager.ConnectionState.Failure)) {
                this.adapter.notifyItemRangeChanged(index, 1, "pay_load_test_state");
            }
        }
        // Unit.INSTANCE is the empty result Function2 requires.
        return Unit.INSTANCE;
    }
}
