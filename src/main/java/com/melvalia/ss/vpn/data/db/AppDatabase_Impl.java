/*
 * Room's concrete database: createOpenHelper wires a RoomOpenHelper delegate that creates, drops,
 * validates and opens the single node_info_to_profile_map table at schema version 1. The other
 * overrides report no type converters, no auto-migrations and one tracked table. clearAllTables
 * empties that table inside a transaction. nodeInfoDao lazily creates one DAO per database object
 * and shares it across threads. The delegate's onOpen stores the connection in mDatabase and
 * starts invalidation tracking before any user callback sees it.
 */
package com.melvalia.ss.vpn.data.db;

import android.content.Context;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The schema is defined in three places: the CREATE TABLE below, the expected table info in
 * onValidateSchema, and the table name in createInvalidationTracker. Change all of them together.
 */
public final class AppDatabase_Impl extends AppDatabase {
    /**
     * Volatile so that a DAO published under the lock in nodeInfoDao is seen fully built by
     * threads that read the field without the lock.
     */
    public volatile NodeInfoToProfileMapDaoImpl daoInstance;

    @Override
    public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration databaseConfiguration) {
        // The 1 passed to the delegate is the schema version. The two strings after the delegate
        // are Room's identity hash and legacy hash, which RoomOpenHelper compares with the value
        // stored in room_master_table when the file is opened.
        RoomOpenHelper callback = new RoomOpenHelper(databaseConfiguration, new RoomOpenHelper.Delegate(1) {
            @Override
            public final void dropAllTables(SupportSQLiteDatabase db) {
                // Runs when a destructive migration rebuilds the schema, which the builder allows
                // through fallbackToDestructiveMigration; every row in the table is lost.
                db.execSQL("DROP TABLE IF EXISTS `node_info_to_profile_map`");
                AppDatabase_Impl database = AppDatabase_Impl.this;
                List list = database.mCallbacks;
                if (list != null) {
                    int size = list.size();
                    for (int i = 0; i < size; i++) {
                        database.mCallbacks.get(i).getClass();
                    }
                }
            }

            @Override
            public final void onCreate(SupportSQLiteDatabase db) {
                AppDatabase_Impl database = AppDatabase_Impl.this;
                List list = database.mCallbacks;
                if (list != null) {
                    int size = list.size();
                    for (int i = 0; i < size; i++) {
                        database.mCallbacks.get(i).getClass();
                    }
                }
            }

            // mDatabase is set before internalInitInvalidationTracker(db) and before the callbacks
            // run, so both of them see this connection.
            @Override
            public final void onOpen(SupportSQLiteDatabase db) {
                AppDatabase_Impl database = AppDatabase_Impl.this;
                database.mDatabase = db;
                AppDatabase_Impl.this.internalInitInvalidationTracker(db);
                List<? extends RoomDatabase.Callback> list = AppDatabase_Impl.this.mCallbacks;
                if (list != null) {
                    int size = list.size();
                    for (int i = 0; i < size; i++) {
                        AppDatabase_Impl.this.mCallbacks.get(i).onOpen(db);
                    }
                }
            }

            @Override
            public final void createAllTables(SupportSQLiteDatabase db) {
                // The column types, NOT NULL flags and primary key here must match the TableInfo
                // built in onValidateSchema, or validation fails.
                db.execSQL("CREATE TABLE IF NOT EXISTS `node_info_to_profile_map` (`node_info_key` TEXT NOT NULL, `profile_id` INTEGER NOT NULL, PRIMARY KEY(`node_info_key`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Row 42 holds the identity hash, which must equal the first hash passed to
                // RoomOpenHelper so that the open-time identity check passes.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '52737556d514b01a0075f7cfc3671264')");
            }

            @Override
            public final void onPostMigrate(SupportSQLiteDatabase db) {
            }

            @Override
            public final void onPreMigrate(SupportSQLiteDatabase db) {
                // Removes Room's FTS sync triggers before a migration runs; this schema declares
                // no FTS table.
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public final RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                HashMap hashMap = new HashMap<>(2);
                // The Column arguments are name, type, NOT NULL and primary-key position:
                // node_info_key is key column 1, and profile_id is 0, meaning it is not part of
                // the key. The two empty sets below mean no foreign keys or indices are expected.
                hashMap.put("node_info_key", new TableInfo.Column("node_info_key", "TEXT", true, 1, null, 1));
                hashMap.put("profile_id", new TableInfo.Column("profile_id", "INTEGER", true, 0, null, 1));
                TableInfo tableInfo = new TableInfo("node_info_to_profile_map", hashMap, new HashSet<>(0), new HashSet<>(0));
                TableInfo read = TableInfo.read(db, "node_info_to_profile_map");
                // Equality compares the expected description with what SQLite reports for the live
                // table. A false result carries both descriptions so that RoomOpenHelper can
                // report the mismatch.
                if (tableInfo.equals(read)) {
                    return new RoomOpenHelper.ValidationResult(true, null);
                }
                return new RoomOpenHelper.ValidationResult(false, "node_info_to_profile_map(com.melvalia.ss.vpn.data.db.NodeInfoToProfileMap).\n Expected:\n" + tableInfo + "\n Found:\n" + read);
            }
        }, "52737556d514b01a0075f7cfc3671264", "eb40f34a076007ea9933eee63b60d8ee");
        Context context = databaseConfiguration.context;
        Intrinsics.checkNotNullParameter(context, "context");
        // The database file name comes from the configuration, and the helper factory chosen by
        // the builder creates the SQLite helper around the RoomOpenHelper callback.
        SupportSQLiteOpenHelper.Configuration configuration = new SupportSQLiteOpenHelper.Configuration(context, databaseConfiguration.name, callback, false, false);
        return databaseConfiguration.sqliteOpenHelperFactory.create(configuration);
    }

    @Override
    public final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        HashMap hashMap = new HashMap<>();
        // The DAO needs no type converters, so it maps to an empty list.
        hashMap.put(NodeInfoToProfileMap.NodeInfoToProfileMapDao.class, Collections.emptyList());
        return hashMap;
    }

    @Override
    public final InvalidationTracker createInvalidationTracker() {
        HashMap shadowTablesMap = new HashMap<>(0);
        HashMap viewTables = new HashMap<>(0);
        // Only node_info_to_profile_map is observed for changes; there are no FTS shadow tables or
        // views to map.
        return new InvalidationTracker(this, shadowTablesMap, viewTables, "node_info_to_profile_map");
    }

    @Override
    public final List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> linkedHashMap) {
        // No automatic migrations exist, so a version change falls to the destructive fallback set
        // on the builder.
        return Arrays.asList(new Migration[0]);
    }

    @Override
    public final Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return new HashSet<>();
    }

    @Override
    public final void clearAllTables() {
        // assertNotMainThread throws on the main thread only when main-thread queries are
        // disallowed, and the builder allows them.
        assertNotMainThread();
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        beginTransaction();
        try {
            // If the DELETE throws, setTransactionSuccessful is skipped and endTransaction in
            // finally rolls the delete back.
            db.execSQL("DELETE FROM `node_info_to_profile_map`");
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    @Override
    public final NodeInfoToProfileMap.NodeInfoToProfileMapDao nodeInfoDao() {
        NodeInfoToProfileMapDaoImpl nodeInfoToProfileMapDaoImpl;
        // Double-checked locking: the unlocked read serves the common case, and the second check
        // under the lock stops two threads from each creating a DAO.
        if (this.daoInstance != null) {
            return this.daoInstance;
        }
        synchronized (this) {
            if (this.daoInstance == null) {
                this.daoInstance = new NodeInfoToProfileMapDaoImpl(this);
            }
            nodeInfoToProfileMapDaoImpl = this.daoInstance;
        }
        return nodeInfoToProfileMapDaoImpl;
    }
}
