/*
 * Implements the DAO on top of the Room database. Lookups run a bound SELECT and map the first
 * row, and inserts go through the insertion adapter inside a transaction. Both methods block and
 * first run Room's suspending-transaction check.
 */
package com.melvalia.ss.vpn.data.db;

import adapter.NodeInfoDeletionAdapter;
import adapter.NodeInfoInsertionAdapter;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

public final class NodeInfoToProfileMapDaoImpl implements NodeInfoToProfileMap.NodeInfoToProfileMapDao {
    public final RoomDatabase database;
    public final NodeInfoInsertionAdapter insertionAdapter;

    public NodeInfoToProfileMapDaoImpl(AppDatabase appDatabase) {
        this.database = appDatabase;
        this.insertionAdapter = new NodeInfoInsertionAdapter(appDatabase);
        new NodeInfoDeletionAdapter(appDatabase);
    }

    /**
     * The insert runs between beginTransaction() and endTransaction(). setTransactionSuccessful() is
     * reached only if the adapter returns without throwing, and endTransaction() runs in finally
     * either way. The id from the adapter is returned.
     */
    @Override
    public final long insert(NodeInfoToProfileMap nodeInfoToProfileMap) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            long insertedId = this.insertionAdapter.insertAndReturnId(nodeInfoToProfileMap);
            this.database.setTransactionSuccessful();
            return insertedId;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public final NodeInfoToProfileMap findByNodeInfoKey(String nodeInfoKey) {
        NodeInfoToProfileMap nodeInfoToProfileMap;
        // Room pools these query objects; the 1 is the number of bind arguments, and the statement
        // must be released once the cursor is finished with.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM `node_info_to_profile_map` WHERE `node_info_key` = ?", 1);
        statement.bindString(1, nodeInfoKey);
        this.database.assertNotSuspendingTransaction();
        // false skips copying the cursor into memory, and no cancellation signal is passed.
        Cursor cursor = DBUtil.query(this.database, statement, false, null);
        try {
            // Column indices are looked up by name, so the mapping holds even if SELECT * returns
            // the columns in another order; a missing column throws.
            int nodeInfoKeyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "node_info_key");
            int profileIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "profile_id");
            // node_info_key is the primary key, so at most one row matches and only the first is
            // read; no row yields null.
            if (cursor.moveToFirst()) {
                nodeInfoToProfileMap = new NodeInfoToProfileMap(cursor.isNull(nodeInfoKeyIndex) ? null : cursor.getString(nodeInfoKeyIndex), cursor.getLong(profileIdIndex));
            } else {
                nodeInfoToProfileMap = null;
            }
            return nodeInfoToProfileMap;
        } finally {
            // The cursor is closed before the statement is released, so the query object goes back
            // to Room's pool only after its results are no longer used.
            cursor.close();
            statement.release();
        }
    }
}
