package com.landarix.vro.storage.storageUtils;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.util.Log;

import java.util.HashMap;

import javax.annotation.Nullable;

public class VROStorageProvider extends ContentProvider {
    private VROStorageDBHelper mOpenHelper;

    /**
     * Any value other than UriMatcher.NO_MATCH (-1) works; it only has to differ from the other
     * codes registered on the matcher.
     */
    static final int VRO_LOGIN = 100;
    private static final UriMatcher sUriMatcher = buildUriMatcher();
    /**
     * Each column maps to itself. Because query sets strict mode, a requested column missing from
     * this map makes the query throw, so a new table column must be added here before it can be
     * read. A null projection selects every mapped column.
     */
    private static final HashMap<String, String> sProjectionMap;

    static {
        sProjectionMap = new HashMap<>();

        sProjectionMap.put(VROStorageContract.VROPayLoginDetail.COLUMN_ACCESS_TOKEN, VROStorageContract.VROPayLoginDetail.COLUMN_ACCESS_TOKEN);
        sProjectionMap.put(VROStorageContract.VROPayLoginDetail.COLUMN_USER_ID, VROStorageContract.VROPayLoginDetail.COLUMN_USER_ID);
        sProjectionMap.put(VROStorageContract.VROPayLoginDetail.COLUMN_USER_PROFILE_PIC, VROStorageContract.VROPayLoginDetail.COLUMN_USER_PROFILE_PIC);
        sProjectionMap.put(VROStorageContract.VROPayLoginDetail.COLUMN_FULL_NAME, VROStorageContract.VROPayLoginDetail.COLUMN_FULL_NAME);
        sProjectionMap.put(VROStorageContract.VROPayLoginDetail.COLUMN_RESOURCE_SERVER, VROStorageContract.VROPayLoginDetail.COLUMN_RESOURCE_SERVER);
        sProjectionMap.put(VROStorageContract.VROPayLoginDetail.COLUMN_TOKEN_TYPE, VROStorageContract.VROPayLoginDetail.COLUMN_TOKEN_TYPE);
        sProjectionMap.put(VROStorageContract.VROPayLoginDetail._ID, VROStorageContract.VROPayLoginDetail._ID);
        sProjectionMap.put(VROStorageContract.VROPayLoginDetail.COLUMN_REFRESH_TOKEN, VROStorageContract.VROPayLoginDetail.COLUMN_REFRESH_TOKEN);
        sProjectionMap.put(VROStorageContract.VROPayLoginDetail.COLUMN_USER_NAME, VROStorageContract.VROPayLoginDetail.COLUMN_USER_NAME);
        sProjectionMap.put(VROStorageContract.VROPayLoginDetail.COLUMN_USER_REG_TYPE, VROStorageContract.VROPayLoginDetail.COLUMN_USER_REG_TYPE);
        sProjectionMap.put(VROStorageContract.VROPayLoginDetail.COLUMN_USER_EMAIL, VROStorageContract.VROPayLoginDetail.COLUMN_USER_EMAIL);
        sProjectionMap.put(VROStorageContract.VROPayLoginDetail.COLUMN_USER_PROFILE_PIC_THUMB, VROStorageContract.VROPayLoginDetail.COLUMN_USER_PROFILE_PIC_THUMB);
        sProjectionMap.put(VROStorageContract.VROPayLoginDetail.COLUMN_MOBILE, VROStorageContract.VROPayLoginDetail.COLUMN_MOBILE);
        sProjectionMap.put(VROStorageContract.VROPayLoginDetail.COLUMN_MOBILE_COUNTRY_CODE, VROStorageContract.VROPayLoginDetail.COLUMN_MOBILE_COUNTRY_CODE);
        sProjectionMap.put(VROStorageContract.VROPayLoginDetail.COLUMN_IS_ACTIVE, VROStorageContract.VROPayLoginDetail.COLUMN_IS_ACTIVE);
        sProjectionMap.put(VROStorageContract.VROPayLoginDetail.COLUMN_USER_TYPE, VROStorageContract.VROPayLoginDetail.COLUMN_USER_TYPE);
    }


    /**
     * Only the exact collection path is registered, so a URI with an appended id, such as
     * .../login_details/5, gets NO_MATCH.
     */
    static UriMatcher buildUriMatcher() {
        // 1) The code passed into the constructor represents the code to return for the root
        // uri.  It's common to use NO_MATCH as the code for this case.
        final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        final String authority = VROStorageContract.CONTENT_AUTHORITY;

        // 2) Use the addURI function to match each of the types.  Use the constants from
        // VROStorageContract to help define the types to the UriMatcher.
        uriMatcher.addURI(authority, VROStorageContract.PATH_VRO_STORAGE_LOGIN, VRO_LOGIN);

        return uriMatcher;
    }

    @Override
    public boolean onCreate() {
        // Constructing the helper does not open the file; the database is created or opened on the
        // first getReadableDatabase or getWritableDatabase call.
        mOpenHelper = new VROStorageDBHelper(getContext());
        return false;
    }

    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Here's the switch statement that, given a URI, will determine what kind of request it is,
        // and query the database accordingly.
        Cursor retCursor;
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables(VROStorageContract.VROPayLoginDetail.TABLE_NAME);
        // Strict mode works with the projection map to reject column names the map does not list.
        queryBuilder.setStrict(true);

        switch (sUriMatcher.match(uri)) {
            case VRO_LOGIN: {
                queryBuilder.setProjectionMap(sProjectionMap);
                retCursor = queryBuilder.query(
                        mOpenHelper.getReadableDatabase(),
                        projection,
                        selection,
                        selectionArgs,
                        null, // group by
                        null, //having
                        sortOrder
                );
                // Registering the request URI lets the cursor's observers hear the notifyChange
                // calls that later inserts, updates and deletes make on the same URI.
                if (getContext() != null) {
                    retCursor.setNotificationUri(getContext().getContentResolver(), uri);
                }
                break;

            }

            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }

        return retCursor;
    }

    @Nullable
    @Override
    public String getType(Uri uri) {
        // Use the Uri Matcher to determine what kind of URI this is.
        final int match = sUriMatcher.match(uri);

        switch (match) {
            case VRO_LOGIN:
                return VROStorageContract.VROPayLoginDetail.CONTENT_TYPE;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
    }

    @Nullable
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        final int match = sUriMatcher.match(uri);
        Uri returnUri = null;

        switch (match) {
            case VRO_LOGIN: {
                // SQLiteDatabase.insert returns -1 instead of throwing when the row is rejected,
                // for example when values lack the NOT NULL user_id or access_token column.
                long _id = db.insert(VROStorageContract.VROPayLoginDetail.TABLE_NAME, null, values);
                Log.e("insert", "VROLoginDetail/" + _id);
                // A failure throws here, before notifyChange, so observers are told only about
                // rows that were stored.
                if ( _id > 0 )
                    returnUri = VROStorageContract.VROPayLoginDetail.buildVROLoginDetailUri(_id);
                else
                    throw new SQLException("Failed to insert row into " + uri);
                break;
            }
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }

        if (getContext() != null) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return returnUri;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        final int match = sUriMatcher.match(uri);
        int insertion = 0;

        switch (match) {

            case VRO_LOGIN:
                // BulkInsert runs all the rows in one transaction, instead of one transaction per
                // insert call.
                insertion = BulkInsert(uri, values, db, VROStorageContract.VROPayLoginDetail.TABLE_NAME);
                break;
            default:
                // The base implementation calls insert once per value, and insert throws
                // UnsupportedOperationException for the same unknown URI.
                return super.bulkInsert(uri, values);
        }

        return insertion;
    }

    /**
     * Counts the rows whose insert did not return -1, so a rejected row is skipped without
     * stopping the rest. Three values, one of them missing user_id, return 2 and commit two rows.
     * An empty array returns 0. The change notification is sent even when nothing was inserted.
     */
    private int BulkInsert(Uri uri, ContentValues[] values, SQLiteDatabase database, String Table) {
        int insertion = 0;
        database.beginTransaction();
        try {
            for (ContentValues value : values) {
                long _id = database.insert(Table, null, value);
                if (_id != -1) {
                    insertion++;
                }
            }
            // Reached only if the loop completes; an exception skips it, and endTransaction then
            // rolls back every row of the batch.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        if (getContext() != null) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return insertion;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        final int match = sUriMatcher.match(uri);
        int rowsDeleted;
        // this makes delete all rows return the number of rows deleted
        if (null == selection)
            selection = "1";
        switch (match) {
            case VRO_LOGIN:
                rowsDeleted = db.delete(VROStorageContract.VROPayLoginDetail.TABLE_NAME, selection, selectionArgs);
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        // Notifies only when at least one row was removed.
        if (rowsDeleted != 0 && getContext() != null) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return rowsDeleted;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        final int match = sUriMatcher.match(uri);
        int rowsUpdated;
        switch (match) {
            case VRO_LOGIN:
                // A null selection updates every row. ContentValues that set user_id to a value
                // another row already holds replace that row under the table's conflict rule.
                rowsUpdated = db.update(VROStorageContract.VROPayLoginDetail.TABLE_NAME, contentValues, selection, selectionArgs);
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }

        // As in delete, listeners are notified only when a row actually changed.
        if (rowsUpdated != 0 && getContext() != null) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return rowsUpdated;
    }

    /**
     * Throws NullPointerException instead of returning null when the provider has no context or no
     * resolver.
     */
    private ContentResolver getContentResolver() {
        if (getContext() != null && getContext().getContentResolver() != null) {
            return getContext().getContentResolver();
        } else {
            throw new NullPointerException();
        }
    }

    private void normalizeDate(ContentValues values) {
    }

    @Override
    public void shutdown() {
        // Closes the helper's database before the base shutdown; the platform does not call this
        // in normal operation, and tests invoke it to release the database.
        mOpenHelper.close();
        super.shutdown();
    }
}
