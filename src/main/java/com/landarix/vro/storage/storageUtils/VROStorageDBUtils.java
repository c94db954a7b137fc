/*
 * Maps a CommonAuthModel onto ContentValues keyed by login_details column names, ready for the
 * provider's insert or update.
 */
package com.landarix.vro.storage.storageUtils;

import android.content.ContentValues;

import com.landarix.vro.storage.CommonAuthModel;

public class VROStorageDBUtils {

    public static ContentValues generateLoginValues(CommonAuthModel loginResults) {
        ContentValues loginValues = new ContentValues();
        loginValues.put(VROStorageContract.VROPayLoginDetail.COLUMN_ACCESS_TOKEN, loginResults.getAccessToken());
        loginValues.put(VROStorageContract.VROPayLoginDetail.COLUMN_FULL_NAME, loginResults.getFullName());
        loginValues.put(VROStorageContract.VROPayLoginDetail.COLUMN_USER_PROFILE_PIC, loginResults.getUserImage());
        // The single image value fills both the picture column and the thumbnail column.
        loginValues.put(VROStorageContract.VROPayLoginDetail.COLUMN_USER_PROFILE_PIC_THUMB, loginResults.getUserImage());
        return loginValues;
    }
}
