package com.melvalia.ss.vpn.data.db;

import da.a_2;

import ea.j_2;

import n4.y0_2;

import r1.s_2;

import service.ServiceController;

public final class InstanceFactory extends j_2 implements a_2 {
    public static final InstanceFactory INSTANCE = new InstanceFactory();

    public InstanceFactory() {
        super(0);
    }

    /**
     * Every call builds a fresh database on the file app.db in the application context. Sharing
     * one instance is left to AppDatabase.instance$delegate.
     */
    @Override
    public final Object p() {
        ServiceController controller = ServiceController.INSTANCE;
        s_2.a_2 databaseBuilder = y0_2.g(ServiceController.appContext(), AppDatabase.class, "app.db");
        databaseBuilder.j = true;
        databaseBuilder.c();
        databaseBuilder.m = false;
        databaseBuilder.n = true;
        databaseBuilder.g = new y4.a_2();
        // The cast holds because the builder was created for AppDatabase.class.
        return (AppDatabase) databaseBuilder.b();
    }
}
