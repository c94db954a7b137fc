/*
 * Creates and opens the vro_storage.db SQLite file that holds the login_details table.
 * SQLiteOpenHelper calls onCreate the first time a readable or writable database is requested and
 * the file does not yet exist. createLoginDetailsTable builds the column list from
 * VROStorageContract names, and createTable wraps it in a CREATE TABLE IF NOT EXISTS statement
 * through MessageFormat.
 */
package com.landarix.vro.storage.storageUtils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.MessageFormat;

public class VROStorageDBHelper extends SQLiteOpenHelper {

    /**
     * onUpgrade does nothing, so raising this number changes no tables; any schema change needs
     * matching code there.
     */
    private static final int DATABASE_VERSION = 1;

    private static final String DATABASE_NAME = "vro_storage.db";
    public static final String KEY_ALTER_TABLE = "ALTER TABLE {0} ADD COLUMN {1}";
    public static final String KEY_DROP_TABLE = "DROP TABLE IF EXISTS {0}";
    /**
     * {0} receives the table name and {1} the comma-separated column definitions.
     */
    private static final String KEY_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS {0} ({1})";
    private Context context;

    public VROStorageDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

        createLoginDetailsTable(sqLiteDatabase);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
    }

    private void createLoginDetailsTable(SQLiteDatabase db) {
        // The _id column matches BaseColumns. The UNIQUE constraint with ON CONFLICT REPLACE means
        // an insert with an existing user_id deletes the old row and adds the new one under a
        // fresh _id.
        String CREATE_LOGIN_DETAIL_TABLE = "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + VROStorageContract.VROPayLoginDetail.COLUMN_ACCESS_TOKEN + " INTEGER NOT NULL, "
                + VROStorageContract.VROPayLoginDetail.COLUMN_TOKEN_TYPE + " INTEGER, "
                + VROStorageContract.VROPayLoginDetail.COLUMN_REFRESH_TOKEN + " INTEGER, "
                + VROStorageContract.VROPayLoginDetail.COLUMN_RESOURCE_SERVER + " TEXT, "
                + VROStorageContract.VROPayLoginDetail.COLUMN_USER_ID + " INTEGER UNIQUE NOT NULL, "

                + VROStorageContract.VROPayLoginDetail.COLUMN_FULL_NAME + " TEXT, "
                + VROStorageContract.VROPayLoginDetail.COLUMN_USER_NAME + " TEXT, "
                + VROStorageContract.VROPayLoginDetail.COLUMN_USER_REG_TYPE + " TEXT, "
                + VROStorageContract.VROPayLoginDetail.COLUMN_USER_EMAIL + " TEXT, "
                + VROStorageContract.VROPayLoginDetail.COLUMN_USER_PROFILE_PIC + " TEXT, "
                + VROStorageContract.VROPayLoginDetail.COLUMN_USER_PROFILE_PIC_THUMB + " TEXT, "
                + VROStorageContract.VROPayLoginDetail.COLUMN_MOBILE + " TEXT, "
                + VROStorageContract.VROPayLoginDetail.COLUMN_MOBILE_COUNTRY_CODE + " TEXT, "
                + VROStorageContract.VROPayLoginDetail.COLUMN_IS_ACTIVE + " TEXT, "
                + VROStorageContract.VROPayLoginDetail.COLUMN_USER_TYPE + " TEXT, "

                + " UNIQUE (" + VROStorageContract.VROPayLoginDetail.COLUMN_USER_ID + ") ON CONFLICT REPLACE);";
        createTable(db, VROStorageContract.VROPayLoginDetail.TABLE_NAME, CREATE_LOGIN_DETAIL_TABLE);
    }
    public void createTable(SQLiteDatabase db, String table, String definition) {
        // MessageFormat treats single quotes as escape characters, so an apostrophe in a
        // definition, such as in a quoted default value, would be lost; the current definitions
        // contain none.
        String script = MessageFormat.format(KEY_CREATE_TABLE, table, definition);
        db.execSQL(script);
    }
}
