/*
 * Opens or creates the SQLite file that stores channel rows in two tables of identical shape. On
 * first creation, onCreate builds both tables through createTable. A version change drops both
 * tables and rebuilds them, discarding every stored row. The context is kept only so callers can
 * get it back through getContext.
 */
package com.torvenia.mysz.utils.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The channel database: table "channel" (home channels) and "channel_second" (second-level
 * channels), each row a ChannelItem (name, id, orderId, selected, nodetype, url) under an
 * AUTOINCREMENT key.
 */
public class OpenHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "mysz_channel.db";
    /**
     * Raising this number makes onUpgrade run, which empties both tables.
     */
    private static final int DB_VERSION = 1;

    private Context context;

    public OpenHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db, "channel");
        createTable(db, "channel_second");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS channel");
        db.execSQL("DROP TABLE IF EXISTS channel_second");
        onCreate(db);
    }

    private void createTable(SQLiteDatabase db, String table) {
        // The table name is joined into the SQL unquoted, so only fixed names like those from
        // onCreate belong here. IF NOT EXISTS makes a repeated call leave an existing table as it
        // is. The _id key is separate from the channel's own id column.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "id INTEGER, "
                + "name TEXT, "
                + "orderId INTEGER, "
                + "selected INTEGER, "
                + "nodetype INTEGER, "
                + "url TEXT)");
    }
}
