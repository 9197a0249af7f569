package com.melvalia.ss.vpn.data.db;

import a9.e_2;

import adapter.NodeInfoDeletionAdapter;
import adapter.NodeInfoInsertionAdapter;

import android.database.Cursor;

import ea.t_2;

import r1.s_2;
import r1.u_2;

/**
 * Reads go through a bound query. Inserts go through the insertion adapter.
 */
public final class NodeInfoToProfileMapDaoImpl implements NodeInfoToProfileMap.NodeInfoToProfileMapDao {
    public final s_2 database;
    public final NodeInfoInsertionAdapter insertionAdapter;

    public NodeInfoToProfileMapDaoImpl(AppDatabase appDatabase) {
        this.database = appDatabase;
        this.insertionAdapter = new NodeInfoInsertionAdapter(appDatabase);
        new NodeInfoDeletionAdapter(appDatabase);
    }

    /**
     * The insert runs between c() and j(). n() is reached only if the adapter returns without
     * throwing, and j() runs in finally either way. The id from the adapter is returned.
     */
    @Override
    public final long insert(NodeInfoToProfileMap nodeInfoToProfileMap) {
        this.database.b();
        this.database.c();
        try {
            long insertedId = this.insertionAdapter.f(nodeInfoToProfileMap);
            this.database.n();
            return insertedId;
        } finally {
            this.database.j();
        }
    }

    @Override
    public final NodeInfoToProfileMap findByNodeInfoKey(String nodeInfoKey) {
        NodeInfoToProfileMap nodeInfoToProfileMap;
        // The key is bound as parameter 1 rather than concatenated into the SQL.
        u_2 acquire = u_2.c(1, "SELECT * FROM `node_info_to_profile_map` WHERE `node_info_key` = ?");
        acquire.M(1, nodeInfoKey);
        this.database.b();
        Cursor query = e_2.g(this.database, acquire, false);
        try {
            int columnIndexOrThrow = t_2.g(query, "node_info_key");
            int columnIndexOrThrow2 = t_2.g(query, "profile_id");
            // node_info_key is the primary key, so at most one row matches. Only the first row is
            // read, and no row gives null.
            if (query.moveToFirst()) {
                nodeInfoToProfileMap = new NodeInfoToProfileMap(query.isNull(columnIndexOrThrow) ? null : query.getString(columnIndexOrThrow), query.getLong(columnIndexOrThrow2));
            } else {
                nodeInfoToProfileMap = null;
            }
            return nodeInfoToProfileMap;
        } finally {
            // The cursor is closed and the statement released even if reading a column throws.
            query.close();
            acquire.release();
        }
    }
}
