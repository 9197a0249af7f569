package com.melvalia.ss.vpn.data.db;

import a9.e_2;

import android.content.Context;

import ea.i_2;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import r1.j_2;
import r1.s_2;
import r1.t_2;

/**
 * The schema is defined in three places: the CREATE TABLE below, the expected table info in g(),
 * and the table name in d(). Change all of them together.
 */
public final class AppDatabase_Impl extends AppDatabase {
    // Read at the start of the open-helper callbacks; always 0.
    public static final int INIT_MARKER;

    public volatile NodeInfoToProfileMapDaoImpl daoInstance;

    static {
        INIT_MARKER = 0;
    }

    /**
     * Wraps the configuration's context and name with the schema callback below and the two
     * identity hashes. The configuration's factory then builds the helper.
     */
    @Override
    public final v1.c_2 e(r1.c_2 databaseConfiguration) {
        t_2 builder = new t_2(databaseConfiguration, new t_2.a_2(1) {
            @Override
            public final void b(w1.c_2 db) {
                db.L("DROP TABLE IF EXISTS `node_info_to_profile_map`");
                int marker = AppDatabase_Impl.INIT_MARKER;
                s_2 database = AppDatabase_Impl.this;
                List list = database.f_3;
                if (list != null) {
                    int size = list.size();
                    for (int i = 0; i < size; i++) {
                        database.f_3.get(i).getClass();
                    }
                }
            }

            @Override
            public final void c(w1.c_2 db) {
                int marker = AppDatabase_Impl.INIT_MARKER;
                s_2 database = AppDatabase_Impl.this;
                List list = database.f_3;
                if (list != null) {
                    int size = list.size();
                    for (int i = 0; i < size; i++) {
                        database.f_3.get(i).getClass();
                    }
                }
            }

            // a_5 is set before k(db) and before the callbacks run, so both of them see this
            // connection.
            @Override
            public final void d(w1.c_2 db) {
                s_2 database = AppDatabase_Impl.this;
                int marker = AppDatabase_Impl.INIT_MARKER;
                database.a_5 = db;
                AppDatabase_Impl.this.k(db);
                List list = AppDatabase_Impl.this.f_3;
                if (list != null) {
                    int size = list.size();
                    for (int i = 0; i < size; i++) {
                        AppDatabase_Impl.this.f_3.get(i).a(db);
                    }
                }
            }

            // The table has one row per node_info_key, since that column is the primary key.
            // profile_id may not be null.
            @Override
            public final void a(w1.c_2 db) {
                db.L("CREATE TABLE IF NOT EXISTS `node_info_to_profile_map` (`node_info_key` TEXT NOT NULL, `profile_id` INTEGER NOT NULL, PRIMARY KEY(`node_info_key`))");
                db.L("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE keeps one row for this id, so running it again overwrites the
                // row instead of failing. The hash is the same literal that is passed to the
                // builder below, so change both together.
                db.L("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '52737556d514b01a0075f7cfc3671264')");
            }

            @Override
            public final void e() {
            }

            @Override
            public final void f(w1.c_2 db) {
                e_2.e(db);
            }

            // Builds the expected shape of node_info_to_profile_map and compares it with the table
            // read from db. On a match it returns no message and true. Otherwise it returns false
            // with both shapes in the message.
            @Override
            public final t_2.b_2 g(w1.c_2 db) {
                HashMap hashMap = new HashMap<>(2);
                hashMap.put("node_info_key", new t1.a_2.a_3(1, 1, "node_info_key", "TEXT", null, true));
                hashMap.put("profile_id", new t1.a_2.a_3(0, 1, "profile_id", "INTEGER", null, true));
                t1.a_2 tableInfo = new t1.a_2("node_info_to_profile_map", hashMap, new HashSet<>(0), new HashSet<>(0));
                t1.a_2 read = t1.a_2.a(db, "node_info_to_profile_map");
                if (tableInfo.equals(read)) {
                    return new t_2.b_2(null, true);
                }
                return new t_2.b_2("node_info_to_profile_map(com.melvalia.ss.vpn.data.db.NodeInfoToProfileMap).\n Expected:\n" + tableInfo + "\n Found:\n" + read, false);
            }
        }, "52737556d514b01a0075f7cfc3671264", "eb40f34a076007ea9933eee63b60d8ee");
        Context context = databaseConfiguration.a;
        i_2.f(context, "context");
        v1.c_2.b_2 configuration = new v1.c_2.b_2(context, databaseConfiguration.b, builder, false);
        return databaseConfiguration.c.a(configuration);
    }

    /**
     * Lists the single DAO type, which has no further dependencies.
     */
    @Override
    public final Map<Class<?>, List<Class<?>>> i() {
        HashMap hashMap = new HashMap<>();
        hashMap.put(NodeInfoToProfileMap.NodeInfoToProfileMapDao.class, Collections.emptyList());
        return hashMap;
    }

    @Override
    public final j_2 d() {
        HashMap shadowTablesMap = new HashMap<>(0);
        HashMap viewTables = new HashMap<>(0);
        return new j_2(this, shadowTablesMap, viewTables, "node_info_to_profile_map");
    }

    @Override
    public final List f(LinkedHashMap linkedHashMap) {
        return Arrays.asList(new s1.a_2[0]);
    }

    @Override
    public final Set<Class<Object>> h() {
        return new HashSet<>();
    }

    /**
     * Double-checked locking: the volatile read skips the lock once the DAO exists. The second
     * check under the lock makes sure concurrent first callers all get one instance.
     */
    @Override
    public final NodeInfoToProfileMap.NodeInfoToProfileMapDao nodeInfoDao() {
        NodeInfoToProfileMapDaoImpl nodeInfoToProfileMapDaoImpl;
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
