/*
 * Holds literal key strings for entries stored in preferences; renaming a value here makes data
 * saved under the old key unreachable.
 */
package com.landarix.vro.storage.storageUtils;

public class SharedPreferenceKeys {
    public static final String IS_SIGNED_IN = "is_user_signed_in";
    public static final String ACCESSTOKEN = "access_token";
    public static final String IS_COMMON_SIGN_IN = "is_common_sign_in";
    public static final String IS_TO_LANDING = "is_to_landing";
    public static final String IS_TO_HOME = "is_to_home";
    public static final String USER_FULLNAME = "full_name";
    public static final String USER_IMAGE = "image";
    public  static final String USER_ID = "user_id";
}
