/*
 * Creates the local SQLite file epg.db at schema version 1. It holds a single table, epg, with ten
 * TEXT columns and no key or index. Start and stop times are stored as strings in two formats,
 * both the plain form and the other.
 */
package com.jalvidex.sevenm3u.Utlities;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Banco local do guia de programação: a tabela epg guarda os programas baixados.
 */
public class Database extends SQLiteOpenHelper {

    public Database(Context context) {
        super(context, "epg.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE epg (start TEXT, stop TEXT, channel TEXT, title TEXT, subtitle TEXT, description TEXT,"
                + " date TEXT, episodeNum TEXT, startPlain TEXT, stopPlain TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
