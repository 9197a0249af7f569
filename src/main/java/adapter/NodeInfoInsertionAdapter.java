/*
 * A Room insert adapter for node_info_to_profile_map: createQuery gives an INSERT OR REPLACE
 * statement, and bind fills its two placeholders from the entity.
 */
package adapter;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.melvalia.ss.vpn.data.db.NodeInfoToProfileMap;

/**
 * Insert statement of the node_info_to_profile_map DAO; a row with the same key is replaced.
 */
public final class NodeInfoInsertionAdapter extends EntityInsertionAdapter<NodeInfoToProfileMap> {
    public NodeInfoInsertionAdapter(RoomDatabase database) {
        super(database);
    }

    @Override
    protected String createQuery() {
        return "INSERT OR REPLACE INTO `node_info_to_profile_map` (`node_info_key`,`profile_id`) VALUES (?,?)";
    }

    @Override
    protected void bind(SupportSQLiteStatement statement, NodeInfoToProfileMap entity) {
        // The binding order must match the column list: index 1 is node_info_key and index 2 is
        // profile_id.
        statement.bindString(1, entity.nodeInfoKey);
        statement.bindLong(2, entity.profileId);
    }
}
