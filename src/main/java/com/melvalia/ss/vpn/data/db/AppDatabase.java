package com.melvalia.ss.vpn.data.db;

import r1.s_2;

import r9.j_2;

/**
 * Implemented by AppDatabase_Impl, which hands out one shared DAO per database.
 */
public abstract class AppDatabase extends s_2 {

    // Lazily builds the single database instance.
    public static final j_2 instance$delegate = new j_2<>(InstanceFactory.INSTANCE);

    public abstract NodeInfoToProfileMap.NodeInfoToProfileMapDao nodeInfoDao();
}
