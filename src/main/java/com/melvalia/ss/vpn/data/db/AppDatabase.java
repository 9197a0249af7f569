/*
 * Declares the Room database for the node-key-to-profile table and hands out one shared instance,
 * built on first access through instance, together with its DAO.
 */
package com.melvalia.ss.vpn.data.db;

import androidx.room.RoomDatabase;

import kotlin.Lazy;
import kotlin.LazyKt;

public abstract class AppDatabase extends RoomDatabase {

    // Lazily builds the single database instance.
    public static final Lazy<AppDatabase> instance = LazyKt.lazy(InstanceFactory.INSTANCE);

    public static AppDatabase getInstance() {
        return instance.getValue();
    }

    public abstract NodeInfoToProfileMap.NodeInfoToProfileMapDao nodeInfoDao();
}
