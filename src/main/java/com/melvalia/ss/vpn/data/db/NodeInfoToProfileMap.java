/*
 * Holds one row of node_info_to_profile_map, which pairs a node key string with a profile id, and
 * declares the DAO that reads and writes such rows. An instance can also travel in a Parcel:
 * writeToParcel writes the key and then the id, and Creator rebuilds the object by reading them
 * back in that same order.
 */
package com.melvalia.ss.vpn.data.db;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;

public final class NodeInfoToProfileMap implements Parcelable, Serializable {

    public static final Parcelable.Creator<NodeInfoToProfileMap> CREATOR = new Creator();

    public final String nodeInfoKey;

    public final long profileId;

    public interface NodeInfoToProfileMapDao {
        /**
         * Returns null when no row has this key.
         */
        NodeInfoToProfileMap findByNodeInfoKey(String nodeInfoKey);

        long insert(NodeInfoToProfileMap nodeInfoToProfileMap);
    }

    public static final class Creator implements Parcelable.Creator {
        @Override
        public final Object createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            return new NodeInfoToProfileMap(parcel.readString(), parcel.readLong());
        }

        @Override
        public final Object[] newArray(int size) {
            return new NodeInfoToProfileMap[size];
        }
    }

    public NodeInfoToProfileMap() {
        // The no-argument form uses an empty key and -1 as the profile id.
        this("", -1L);
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final String toString() {
        return "NodeInfoToProfileMap(nodeInfoKey='" + this.nodeInfoKey + "', profileId=" + this.profileId + ')';
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "out");
        parcel.writeString(this.nodeInfoKey);
        parcel.writeLong(this.profileId);
    }

    public NodeInfoToProfileMap(String nodeInfoKey, long profileId) {
        // A null key is rejected here by throwing, so a Parcel whose string reads back as null
        // cannot build an instance.
        Intrinsics.checkNotNullParameter(nodeInfoKey, "nodeInfoKey");
        this.nodeInfoKey = nodeInfoKey;
        this.profileId = profileId;
    }
}
