/*
 * Makes the start-up routing decision from a plain Context, with the same steps as
 * SessionModule.checkIfSwitchRequired. It reads the own login row first, then the first sibling
 * provider that has a row, and writes the result as routing flags and session fields in the
 * SharedPreference singleton. manageAppSwitch drives the flow and isCursorValid positions each
 * cursor. queryLoginDetails returns a cursor only for sibling providers signed like this app, and
 * manageCommonAuth adopts or ignores a sibling's login. The Context is the only state held, and
 * when it is null manageAppSwitch does nothing.
 */
package com.landarix.vro.storage;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.landarix.vro.storage.storageUtils.SharedPreference;
import com.landarix.vro.storage.storageUtils.VROStorageContract;

public class SplashPresenter {
    public static final String VRO_CONTENT_AUTHORITY = "com.nagainfo.vro";
    public static final String VRO_PAY_CONTENT_AUTHORITY = "com.vropay";
    public static final String SPARROWS_CONTENT_AUTHORITY = "com.landarix.sparrows";
    public static final String VRO_CHAT_CONTENT_AUTHORITY = "com.nagainfo.vrochat";
    public static final String VRO_SPORTS_CONTENT_AUTHORITY = "com.landarix.vro.sports";
    public static final String PATH_VRO_LOGIN = "login_details";
    public static final String PATH_VRO_PAY_LOGIN = "login_details";
    public static final String PATH_SPARROW_LOGIN = "sparrow_login_details";
    public static final String PATH_VRO_CHAT_LOGIN = "login_details";
    public static final String PATH_VRO_SPORTS_LOGIN = "vro_sports_login_details";

    /**
     * Supplies the resolver, the package manager and this app's package name for every query.
     */
    private Context splashContext;
    public SplashPresenter(Context splashContext)  {
        this.splashContext = splashContext;
    }
    /**
     * Example: an own row with token abc plus a sibling row keeps vroPayToken as abc, so
     * manageCommonAuth keeps the own login and sets is_to_home true. With no own row and no
     * sibling rows, vroPayToken stays empty and is_to_landing becomes true.
     */
    public void manageAppSwitch(){

        String[] projection={"access_token", "user_id", "user_profile_pic", "full_name", "resource_server", "token_type"};
        String[] selectionArgs = {"Bearer"};

        Uri uriVROPayPro = Uri.parse("content://com.landarix.vro.storage.app/login_details");
        Uri uriVROPro = Uri.parse("content://" + VRO_CONTENT_AUTHORITY + "/" + PATH_VRO_LOGIN);
        Uri uriVROSparrow = Uri.parse("content://" + SPARROWS_CONTENT_AUTHORITY + "/" + PATH_SPARROW_LOGIN);
        Uri uriVROChat = Uri.parse("content://" + VRO_CHAT_CONTENT_AUTHORITY + "/" + PATH_VRO_CHAT_LOGIN);
        Uri uriVROSports = Uri.parse("content://" + VRO_SPORTS_CONTENT_AUTHORITY + "/" + PATH_VRO_SPORTS_LOGIN);
        Uri uriVROPay  = Uri.parse("content://" + VRO_PAY_CONTENT_AUTHORITY + "/" + PATH_VRO_PAY_LOGIN);

        Cursor cursor=null,cursorVROPay=null,cursorVROPro=null,cursorVROSparrow=null,cursorVROChat=null,cursorVROSports=null;
        if(splashContext!=null) {
            ContentResolver resolver=splashContext.getContentResolver();
            cursor = resolver.query(uriVROPayPro, projection, "token_type=?", selectionArgs, null);
            cursorVROPro = queryLoginDetails(resolver, uriVROPro, projection, "token_type=?", selectionArgs);
            cursorVROSparrow = queryLoginDetails(resolver, uriVROSparrow, projection, "token_type=?", selectionArgs);
            cursorVROChat = queryLoginDetails(resolver, uriVROChat, projection, "token_type=?", selectionArgs);
            cursorVROSports = queryLoginDetails(resolver, uriVROSports, projection, "token_type=?", selectionArgs);
            try{
                // No selection, so any row in this provider counts. If the query throws, the
                // cursor stays null and the chain below skips this provider.
                cursorVROPay = queryLoginDetails(resolver, uriVROPay, projection, null, null);
            }catch (Exception e){
                Log.e(getClass().getName(),"error when accessing storage"+e.getMessage());
            }
            String vroPayToken="";
            if (isCursorValid(cursor)) {
                // isCursorValid already moved the cursor to its first row. A null token column
                // makes vroPayToken null, which the chain treats as a present login and routes
                // home.
                vroPayToken = cursor.getString(cursor.getColumnIndex("access_token"));
                String user_id = cursor.getString(cursor.getColumnIndex("user_id"));
                SharedPreference.getInstance().setBooleanPreference("is_user_signed_in",true);
                SharedPreference.getInstance().setStringPreference("access_token","Bearer "+vroPayToken);
                SharedPreference.getInstance().setStringPreference("user_id",user_id);
                cursor.close();
            } else {
                SharedPreference.getInstance().setBooleanPreference("is_user_signed_in",false);
                // Cleared before the sibling chain, so an adopted sibling login written afterwards
                // is kept.
                SharedPreference.getInstance().clearPrefs();
                splashContext.getContentResolver().delete(VROStorageContract.VROPayLoginDetail.CONTENT_URI, "token_type=?",selectionArgs);

            }

            // Common auth: take the login of another app if there is one
            if (isCursorValid(cursorVROPro)) {
                // The first valid provider in this fixed order wins. Later cursors are not read,
                // but the final loop closes them all.
                manageCommonAuth(vroPayToken,cursorVROPro);
            }else if (isCursorValid(cursorVROSparrow)) {
                manageCommonAuth(vroPayToken,cursorVROSparrow);
            }else if (isCursorValid(cursorVROChat)) {
                manageCommonAuth(vroPayToken,cursorVROChat);
            }else if (isCursorValid(cursorVROSports)) {
                manageCommonAuth(vroPayToken,cursorVROSports);
            }else if (isCursorValid(cursorVROPay)) {
                manageCommonAuth(vroPayToken,cursorVROPay);
            }else if(vroPayToken!=null&&vroPayToken.isEmpty()) {
                SharedPreference.getInstance().setStringPreference("is_to_landing","true");
                SharedPreference.getInstance().setStringPreference("is_to_home","false");
                SharedPreference.getInstance().setStringPreference("is_common_sign_in","false");
            }else{
                SharedPreference.getInstance().setStringPreference("is_to_home","true");
                SharedPreference.getInstance().setStringPreference("is_to_landing","false");
                SharedPreference.getInstance().setStringPreference("is_common_sign_in","false");
            }
            for (Cursor openCursor : new Cursor[]{cursor, cursorVROPro, cursorVROSparrow, cursorVROChat, cursorVROSports, cursorVROPay}) {
                // The isClosed check skips cursors already closed by manageCommonAuth or by the
                // own-login branch.
                if (openCursor != null && !openCursor.isClosed()) openCursor.close();
            }

        }

    }


    private boolean isCursorValid(Cursor mCursor) {
        // The moveToFirst call both tests for a row and leaves the cursor on it for
        // manageCommonAuth to read.
        return mCursor != null && !mCursor.isClosed() && mCursor.moveToFirst();
    }

    private Cursor queryLoginDetails(ContentResolver resolver, Uri uri, String[] projection, String selection, String[] selectionArgs) {
        // Returns null, treated as no login, unless a provider resolves for the authority and its
        // package is signed like this app.
        PackageManager packageManager = splashContext.getPackageManager();
        ProviderInfo providerInfo = packageManager.resolveContentProvider(uri.getAuthority(), 0);
        if (providerInfo == null || packageManager.checkSignatures(providerInfo.packageName,
                splashContext.getPackageName()) != PackageManager.SIGNATURE_MATCH) {
            return null;
        }
        return resolver.query(uri, projection, selection, selectionArgs, null);
    }

    private void manageCommonAuth(String myAccessToken,Cursor mCursor){
        String accessToken = mCursor.getString(mCursor.getColumnIndex("access_token"));
        String profilePic = mCursor.getString(mCursor.getColumnIndex("user_profile_pic"));
        String fullName = mCursor.getString(mCursor.getColumnIndex("full_name"));
        String resourceServer =mCursor.getString(mCursor.getColumnIndex("resource_server"));
        String userID =mCursor.getString(mCursor.getColumnIndex("user_id"));
        // Text join of the two columns: srv/ plus a.jpg gives srv/a.jpg.
        String image =resourceServer+profilePic;

        // Adopts the other login only when the own token is empty, storing that token with the
        // "Bearer " prefix, as on the own-login path.
        if(myAccessToken !=null &&myAccessToken.isEmpty()){
            SharedPreference.getInstance().setStringPreference("access_token","Bearer "+accessToken);
            SharedPreference.getInstance().setStringPreference("full_name",fullName);
            SharedPreference.getInstance().setStringPreference("image",image);
            SharedPreference.getInstance().setStringPreference("user_id",userID);
            SharedPreference.getInstance().setStringPreference("is_to_home","false");
            SharedPreference.getInstance().setStringPreference("is_to_landing","false");
            SharedPreference.getInstance().setStringPreference("is_common_sign_in","true");
        }else{
            SharedPreference.getInstance().setStringPreference("is_to_home","true");
            SharedPreference.getInstance().setStringPreference("is_to_landing","false");
            SharedPreference.getInstance().setStringPreference("is_common_sign_in","false");
        }
        // Closed here, so the final loop in manageAppSwitch skips it.
        mCursor.close();


    }
}
