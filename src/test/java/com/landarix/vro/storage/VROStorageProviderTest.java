/*
 * Tests the app's own login provider through the content resolver, the way other apps reach it. It
 * covers insert, bulk insert, type, update, query and delete on CONTENT_URI. It checks that a
 * repeated user_id replaces the older row. It checks that unknown URIs, rows missing user_id or
 * access_token, and a projection that is an expression rather than a column are all refused. It
 * also checks the ContentValues that VROStorageDBUtils builds from a CommonAuthModel.
 */
package com.landarix.vro.storage;

import static com.landarix.vro.storage.storageUtils.VROStorageContract.VROPayLoginDetail.CONTENT_URI;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import com.landarix.vro.storage.storageUtils.VROStorageContract;
import com.landarix.vro.storage.storageUtils.VROStorageDBUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VROStorageProviderTest {
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * Returns user ids sorted by user_id; the array is sized from getCount and filled by cursor
     * position, so ids[0] holds the first id in sort order.
     */
    private String[] userIds() {
        try (Cursor cursor = resolver.query(CONTENT_URI, new String[] {"user_id"}, null, null, "user_id")) {
            String[] ids = new String[cursor.getCount()];
            while (cursor.moveToNext()) {
                ids[cursor.getPosition()] = cursor.getString(0);
            }
            return ids;
        }
    }

    @Test
    public void storesUpdatesAndDeletesLoginRows() {
        Uri inserted = resolver.insert(CONTENT_URI, SiblingApps.login("t1", "1", "Bearer"));
        // The returned URI is CONTENT_URI followed by the new numeric row id.
        assertTrue(inserted.toString().matches("content://com.landarix.vro.storage.app/login_details/\\d+"));
        assertEquals(2, resolver.bulkInsert(CONTENT_URI, new ContentValues[] {
                SiblingApps.login("t2", "2", "Bearer"), SiblingApps.login("t3", "3", "Basic")}));
        assertEquals(VROStorageContract.VROPayLoginDetail.CONTENT_TYPE, resolver.getType(CONTENT_URI));

        ContentValues name = new ContentValues();
        name.put("full_name", "Renamed");
        // Only user 2 matches the selection, so exactly one row changes.
        assertEquals(1, resolver.update(CONTENT_URI, name, "user_id=?", new String[] {"2"}));
        try (Cursor cursor = resolver.query(CONTENT_URI, new String[] {"full_name"}, "user_id=?", new String[] {"2"}, null)) {
            cursor.moveToFirst();
            assertEquals("Renamed", cursor.getString(0));
        }

        // Users 1 and 2 are Bearer rows and are deleted; user 3 is Basic and stays, so
        // userIds()[0] is then 3.
        assertEquals(2, resolver.delete(CONTENT_URI, "token_type=?", new String[] {"Bearer"}));
        assertEquals("3", userIds()[0]);
        // A null selection deletes every remaining row, here only user 3.
        assertEquals(1, resolver.delete(CONTENT_URI, null, null));
        assertEquals(0, userIds().length);
    }

    @Test
    public void aSecondRowWithTheSameUserIdReplacesTheFirst() {
        Uri first = resolver.insert(CONTENT_URI, SiblingApps.login("old", "7", "Bearer"));
        // Same user_id 7: the second insert gets a new row id, yet only one row remains and it
        // holds the newer token, so a repeated id replaces the old row instead of failing.
        Uri second = resolver.insert(CONTENT_URI, SiblingApps.login("new", "7", "Bearer"));
        assertNotEquals(first, second);
        try (Cursor cursor = resolver.query(CONTENT_URI, new String[] {"access_token"}, null, null, null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("new", cursor.getString(0));
        }
    }

    @Test
    public void rejectsUnknownUrisIncompleteRowsAndUnmappedColumns() {
        Uri unknown = Uri.parse("content://com.landarix.vro.storage.app/other");
        // Every operation on a path other than the login table is rejected with
        // UnsupportedOperationException.
        assertThrows(UnsupportedOperationException.class, () -> resolver.query(unknown, null, null, null, null));
        assertThrows(UnsupportedOperationException.class, () -> resolver.insert(unknown, new ContentValues()));
        assertThrows(UnsupportedOperationException.class, () -> resolver.delete(unknown, null, null));
        assertThrows(UnsupportedOperationException.class, () -> resolver.getType(unknown));

        ContentValues noUser = SiblingApps.login("t", "1", "Bearer");
        noUser.remove("user_id");
        // Inserts without user_id or access_token throw SQLException, and the count check below
        // shows they leave no row.
        assertThrows(SQLException.class, () -> resolver.insert(CONTENT_URI, noUser));
        ContentValues noToken = SiblingApps.login("t", "1", "Bearer");
        noToken.remove("access_token");
        assertThrows(SQLException.class, () -> resolver.insert(CONTENT_URI, noToken));
        assertEquals(0, userIds().length);

        assertThrows(IllegalArgumentException.class,
                () -> resolver.query(CONTENT_URI, new String[] {"sqlite_version()"}, null, null, null));
    }

    @Test
    public void generateLoginValuesGivesTheRowOfAModel() {
        // The model supplies only name, token and picture. The picture fills both profile columns,
        // which makes four values with no user_id or token_type.
        ContentValues values = VROStorageDBUtils.generateLoginValues(new CommonAuthModel("Asha", "tok", "srv/p.jpg"));
        assertEquals(4, values.size());
        assertEquals("tok", values.getAsString("access_token"));
        assertEquals("Asha", values.getAsString("full_name"));
        assertEquals("srv/p.jpg", values.getAsString("user_profile_pic"));
        assertEquals("srv/p.jpg", values.getAsString("user_profile_pic_thumb"));
    }
}
