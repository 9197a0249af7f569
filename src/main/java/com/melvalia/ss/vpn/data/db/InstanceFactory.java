package com.melvalia.ss.vpn.data.db;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.GlobalScope;

import service.ServiceController;

public final class InstanceFactory extends Lambda implements Function0 {
    public static final InstanceFactory INSTANCE = new InstanceFactory();

    public InstanceFactory() {
        super(0);
    }

    /**
     * Every call builds a fresh database on the file app.db in the application context. Sharing
     * one instance is left to AppDatabase.instance.
     */
    @Override
    public final Object invoke() {
        RoomDatabase.Builder<AppDatabase> databaseBuilder = Room.databaseBuilder(ServiceController.appContext(), AppDatabase.class, "app.db");
        databaseBuilder.allowMainThreadQueries();
        databaseBuilder.enableMultiInstanceInvalidation();
        databaseBuilder.fallbackToDestructiveMigration();
        // Each query Runnable runs as a coroutine on GlobalScope.
        databaseBuilder.setQueryExecutor(runnable -> BuildersKt.launch(GlobalScope.INSTANCE, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new RunnableSuspendLambda(runnable, null)));
        return databaseBuilder.build();
    }
}
