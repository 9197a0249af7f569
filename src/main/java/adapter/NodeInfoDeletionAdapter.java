/*
 * A Room delete adapter for node_info_to_profile_map: createQuery gives the statement, and bind
 * fills its single placeholder with the entity's node_info_key, so that key alone decides which
 * row is removed.
 */
package adapter;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.melvalia.ss.vpn.data.db.NodeInfoToProfileMap;

/**
 * Delete statement of the node_info_to_profile_map DAO, by key.
 */
public final class NodeInfoDeletionAdapter extends EntityDeletionOrUpdateAdapter<NodeInfoToProfileMap> {
    public NodeInfoDeletionAdapter(RoomDatabase database) {
        super(database);
    }

    @Override
    protected String createQuery() {
        return "DELETE FROM `node_info_to_profile_map` WHERE `node_info_key` = ?";
    }

    @Override
    protected void bind(SupportSQLiteStatement statement, NodeInfoToProfileMap entity) {
        statement.bindString(1, entity.nodeInfoKey);
    }
}
