/*
 * Defines the names shared by the database helper, the content provider and the ContentValues
 * builder: the provider authority, the login_details path and URIs, the MIME types, the table name
 * and its column names. Changing a value here changes the schema or the URIs callers must use.
 */
package com.landarix.vro.storage.storageUtils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.net.Uri;
import android.provider.BaseColumns;

public class VROStorageContract {
    /**
     * Resolver calls reach the provider only if this equals the authority the provider is
     * registered under.
     */
    public static final String CONTENT_AUTHORITY = "com.landarix.vro.storage.app";
    public static final String PATH_VRO_STORAGE_LOGIN = "login_details";
    public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);

    /*------------------LOGIN_DETAILS Table.-----------------------*/
    public static class VROPayLoginDetail implements BaseColumns {
        public static final Uri CONTENT_URI =
                BASE_CONTENT_URI.buildUpon().
                        appendPath(PATH_VRO_STORAGE_LOGIN).
                        build();

        /**
         * Gives vnd.android.cursor.dir/com.landarix.vro.storage.app/login_details, which
         * VROStorageProvider.getType returns.
         */
        public static final String CONTENT_TYPE =
                ContentResolver.CURSOR_DIR_BASE_TYPE + "/" +
                        CONTENT_AUTHORITY + "/" + PATH_VRO_STORAGE_LOGIN;
        /**
         * Single-row MIME type, built like CONTENT_TYPE but from the item base type.
         */
        public static final String CONTENT_ITEM_TYPE =
                ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + CONTENT_AUTHORITY +
                        "/" + PATH_VRO_STORAGE_LOGIN;

        // Used internally as the name of our login details table.
        final static String TABLE_NAME = "login_details";

        /**
         * user_id is the table's unique key; inserting a row with an existing value replaces the
         * earlier row.
         */
        public static final String COLUMN_USER_ID = "user_id";
        public static final String COLUMN_USER_NAME = "user_name";
        public static final String COLUMN_FULL_NAME = "full_name";
        public static final String COLUMN_USER_REG_TYPE = "user_reg_type";
        public static final String COLUMN_USER_EMAIL = "user_email";
        public static final String COLUMN_USER_PROFILE_PIC = "user_profile_pic";
        public static final String COLUMN_USER_PROFILE_PIC_THUMB = "user_profile_pic_thumb";
        public static final String COLUMN_MOBILE = "mobile";
        public static final String COLUMN_MOBILE_COUNTRY_CODE = "mobile_country_code";
        public static final String COLUMN_IS_ACTIVE = "is_active";
        public static final String COLUMN_USER_TYPE = "user_type";
        public static final String COLUMN_ACCESS_TOKEN = "access_token";
        public static final String COLUMN_TOKEN_TYPE = "token_type";
        public static final String COLUMN_REFRESH_TOKEN = "refresh_token";
        public static final String COLUMN_RESOURCE_SERVER = "resource_server";

        public static Uri buildVROLoginDetailUri(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
    }
}
