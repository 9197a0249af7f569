// Stands in for the VPN core's profile database (the Room databases of the tunnel library): one
// SQLite file "profile.db" in the app's files with the profiles and the public key-value pairs.
// It throws android.database.SQLException like the library does.
package com.github.shadowsocks.database

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import service.ServiceController

object PrivateDatabase {
    private val helper by lazy {
        object : SQLiteOpenHelper(ServiceController.app, "profile.db", null, 1) {
            override fun onCreate(db: SQLiteDatabase) {
                // Only these six columns exist here, while the library's Profile table also has
                // route, remote DNS, per-app proxy, plugin, traffic totals and more, which this
                // stub neither stores nor reads.
                db.execSQL("CREATE TABLE `Profile` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `name` TEXT, `host` TEXT NOT NULL, `remotePort` INTEGER NOT NULL, `password` TEXT NOT NULL, `method` TEXT NOT NULL, `userOrder` INTEGER NOT NULL)")
                db.execSQL("CREATE TABLE `KeyValuePair` (`key` TEXT PRIMARY KEY NOT NULL, `valueType` INTEGER NOT NULL, `value` BLOB NOT NULL)")
            }

            override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
        }
    }
    private val db get() = helper.writableDatabase

    object profileDao {
        operator fun get(id: Long): Profile? =
            db.rawQuery("SELECT `name`, `host`, `remotePort`, `password`, `method`, `userOrder` FROM `Profile` WHERE `id` = ?", arrayOf(id.toString())).use {
                if (it.moveToFirst()) Profile(id, it.getString(0), it.getString(1), it.getInt(2), it.getString(3), it.getString(4), it.getLong(5)) else null
            }

        fun create(profile: Profile): Long = db.insertOrThrow("Profile", null, ContentValues().apply {
            put("name", profile.name)
            put("host", profile.host)
            put("remotePort", profile.remotePort)
            put("password", profile.password)
            put("method", profile.method)
            put("userOrder", profile.userOrder)
        })

        fun nextOrder(): Long? = db.rawQuery("SELECT MAX(`userOrder`) + 1 FROM `Profile`", null).use {
            if (it.moveToFirst() && !it.isNull(0)) it.getLong(0) else null
        }
    }

    object kvPairDao {
        operator fun get(key: String): KeyValuePair? =
            db.rawQuery("SELECT `valueType`, `value` FROM `KeyValuePair` WHERE `key` = ?", arrayOf(key)).use {
                if (it.moveToFirst()) KeyValuePair(key).apply { valueType = it.getInt(0); value = it.getBlob(1) } else null
            }

        fun put(pair: KeyValuePair): Long = db.insertWithOnConflict("KeyValuePair", null, ContentValues().apply {
            put("key", pair.key)
            put("valueType", pair.valueType)
            put("value", pair.value)
        }, SQLiteDatabase.CONFLICT_REPLACE)
    }
}
