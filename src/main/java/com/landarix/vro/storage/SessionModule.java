/*
 * Exposes session handling to React Native JavaScript: toasts, saving a login to this app's own
 * provider and to preferences, deleting logins, choosing the start route and opening other apps.
 * checkIfSwitchRequired reads this app's own login row first, then the sibling providers in a
 * fixed order. It writes its result as routing flags (is_to_home, is_to_landing,
 * is_common_sign_in) plus token and user fields in the SharedPreference singleton. Sibling
 * providers on that path are read only through queryLoginDetails, which returns nothing for a
 * provider whose package is not signed like this app. No state is kept in fields: everything
 * shared lives in the preference singleton and the providers.
 */
package com.landarix.vro.storage;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.landarix.vro.storage.storageUtils.SharedPreference;
import com.landarix.vro.storage.storageUtils.VROStorageContract;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionModule extends ReactContextBaseJavaModule {
  private static final String DURATION_SHORT_KEY = "SHORT";
  private static final String DURATION_LONG_KEY = "LONG";
  public static final String VRO_CONTENT_AUTHORITY = "com.nagainfo.vro";
  public static final String VRO_PAY_CONTENT_AUTHORITY = "com.vropay";
  public static final String SPARROWS_CONTENT_AUTHORITY = "com.landarix.sparrows";
  public static final String VRO_CHAT_CONTENT_AUTHORITY = "com.nagainfo.vrochat";
  public static final String VRO_SPORTS_CONTENT_AUTHORITY = "com.landarix.vro.sports";
  /**
   * startApp appends a package name to this prefix as the id value, which gives the store listing
   * URI for that package.
   */
  public static final String PLAYSTORE_URL = "https://play.google.com/store/apps/details?id=";
  public static final String PATH_VRO_LOGIN = "login_details";
  public static final String PATH_VRO_PAY_LOGIN = "login_details";
  public static final String PATH_SPARROW_LOGIN = "sparrow_login_details";
  public static final String PATH_VRO_CHAT_LOGIN = "login_details";
  public static final String PATH_VRO_SPORTS_LOGIN = "vro_sports_login_details";
    @Override
    public String getName() {
        return "SessionManagement";
    }

    public SessionModule(ReactApplicationContext context) {
        super(context);
    }

    @Override
    public Map<String, Object> getConstants() {
        final Map<String, Object> constants = new HashMap<>();
        constants.put(DURATION_SHORT_KEY, Toast.LENGTH_SHORT);
        constants.put(DURATION_LONG_KEY, Toast.LENGTH_LONG);
        return constants;
    }

    @ReactMethod
    public void show(String message, int duration) {
        Toast.makeText(getReactApplicationContext(), message, duration).show();
    }

    @ReactMethod
    public void clearAllAccount() {
        try {
            //Remove all accounts
            Uri uriVRO = Uri.parse("content://" + VRO_CONTENT_AUTHORITY + "/" + PATH_VRO_LOGIN);
            Uri uriVROSparrow = Uri.parse("content://" + SPARROWS_CONTENT_AUTHORITY + "/" + PATH_SPARROW_LOGIN);
            Uri uriVROChat = Uri.parse("content://" + VRO_CHAT_CONTENT_AUTHORITY + "/" + PATH_VRO_CHAT_LOGIN);
            Uri uriVROSports = Uri.parse("content://" + VRO_SPORTS_CONTENT_AUTHORITY + "/" + PATH_VRO_SPORTS_LOGIN);
            Uri uriVROPay = Uri.parse("content://" + VRO_PAY_CONTENT_AUTHORITY + "/" + PATH_VRO_PAY_LOGIN);
            String[] projection = {"access_token", "user_id", "user_profile_pic", "full_name", "resource_server", "token_type"};
            String[] selectionArgs = {"Bearer"};
            // This app's own Bearer rows are removed first and unconditionally, before any sibling
            // provider is queried.
            Uri uri = VROStorageContract.VROPayLoginDetail.CONTENT_URI;
            getReactApplicationContext().getContentResolver().delete(uri, "token_type=?",selectionArgs);
            ContentResolver contentResolver = getReactApplicationContext().getContentResolver();
            Cursor cursorVROPro = contentResolver.query(uriVRO, projection, "token_type=?", selectionArgs, null);
            Cursor cursorSparrow = contentResolver.query(uriVROSparrow, projection, "token_type=?", selectionArgs, null);
            Cursor cursorVROChat = contentResolver.query(uriVROChat, projection, "token_type=?", selectionArgs, null);
            Cursor cursorVROSports = contentResolver.query(uriVROSports, projection, "token_type=?", selectionArgs, null);
            Cursor cursorVROPay = null;
            try {
                // No selection here, so a row of any token_type counts. Its own catch keeps a
                // failure on this provider from aborting the deletes below, and the cursor then
                // stays null.
                cursorVROPay = contentResolver.query(uriVROPay, projection, null, null, null);
            } catch (Exception e) {
                Log.e(getClass().getName(), "error when accessing storage" + e.getMessage());
            }

            // This close runs only on the delete path. An empty cursor is left open here and is
            // closed by the loop below.
            if (cursorVROPro != null && cursorVROPro.getCount() > 0) {
                contentResolver.delete(uriVRO, "token_type=?", selectionArgs);
                cursorVROPro.close();
            }
            if (cursorSparrow != null && cursorSparrow.getCount() > 0) {
                contentResolver.delete(uriVROSparrow, "token_type=?", selectionArgs);
                cursorSparrow.close();
            }
            if (cursorVROChat != null && cursorVROChat.getCount() > 0) {
                contentResolver.delete(uriVROChat, "token_type=?", selectionArgs);
                cursorVROChat.close();
            }
            if (cursorVROSports != null && cursorVROSports.getCount() > 0) {
                contentResolver.delete(uriVROSports, "token_type=?", selectionArgs);
                cursorVROSports.close();
            }
            if (cursorVROPay != null && cursorVROPay.getCount() > 0) {
                contentResolver.delete(uriVROPay, "token_type=?", selectionArgs);
                cursorVROPay.close();
            }
            // Closes every cursor the if-blocks skipped. The isClosed check stops a cursor from
            // being closed twice.
            for (Cursor openCursor : new Cursor[]{cursorVROPro, cursorSparrow, cursorVROChat, cursorVROSports, cursorVROPay}) {
                if (openCursor != null && !openCursor.isClosed()) openCursor.close();
            }

        } catch (Exception e) {
            Log.e("VROAccount", "Exception: " + e.getMessage());
        }
    }

    @ReactMethod
    public void clearPreferences(){
        // Only preferences are cleared. Provider rows stay until clearAllAccount deletes them.
        SharedPreference.getInstance().clearPrefs();
    }

    @ReactMethod
    public void saveLoginDetailsTODB(String loginJson){
        ContentValues values = new ContentValues();
        try {
            JSONObject data = new JSONObject(loginJson);
            String access_token = data.getString("access_token");
            String token_type = data.getString("token_type");
            String reg_type = data.getString("reg_type");
            JSONObject user = data.getJSONObject("user");
            String user_id = user.getString("id");
            String full_name = user.getString("full_name");
            String user_name = user.getString("user_name");
            String resource_server = user.getString("resource_server");
            String profile_pic = user.getString("profile_pic");
            String profile_pic_thumb = user.getString("profile_pic_thumb");
            //Put values for the DB row
            values.put("access_token", access_token);
            values.put("resource_server", resource_server);
            // clearAllAccount deletes only rows whose token_type is Bearer, so a row saved with
            // another value is not removed by it.
            values.put("token_type", token_type);
            values.put("user_id", user_id);
            values.put("full_name", full_name);
            values.put("user_name", user_name);
            values.put("user_reg_type", reg_type);
            values.put("user_profile_pic", profile_pic);
            values.put("user_profile_pic_thumb", profile_pic_thumb);

            // Insert the new row
            getReactApplicationContext().getContentResolver().insert(VROStorageContract.VROPayLoginDetail.CONTENT_URI, values);
            // These preference writes come after the insert call. An exception from insert that is
            // not a JSONException leaves the method before they run, and the signed-in flag stays
            // as it was.
            SharedPreference.getInstance().setBooleanPreference("is_user_signed_in",true);
            SharedPreference.getInstance().setStringPreference("access_token","Bearer "+access_token);

        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("Error",""+e.getMessage());
        }
    }

    @ReactMethod
    public void checkIfSwitchRequired()  {
        String[] projection={"access_token", "user_id", "user_profile_pic", "full_name", "resource_server", "token_type"};
        String[] selectionArgs = {"Bearer"};

        // The own provider is queried straight through the resolver. Only the sibling URIs go
        // through queryLoginDetails.
        Uri uriVROPayPro = Uri.parse("content://com.landarix.vro.storage.app/login_details");
        Uri uriVROPro = Uri.parse("content://" + VRO_CONTENT_AUTHORITY + "/" + PATH_VRO_LOGIN);
        Uri uriVROSparrow = Uri.parse("content://" + SPARROWS_CONTENT_AUTHORITY + "/" + PATH_SPARROW_LOGIN);
        Uri uriVROChat = Uri.parse("content://" + VRO_CHAT_CONTENT_AUTHORITY + "/" + PATH_VRO_CHAT_LOGIN);
        Uri uriVROSports = Uri.parse("content://" + VRO_SPORTS_CONTENT_AUTHORITY + "/" + PATH_VRO_SPORTS_LOGIN);
        Uri uriVROPay  = Uri.parse("content://" + VRO_PAY_CONTENT_AUTHORITY + "/" + PATH_VRO_PAY_LOGIN);
        Cursor cursor=null,cursorVROPay = null,cursorVROPro = null,cursorVROSparrow = null,cursorVROChat = null,cursorVROSports = null;

        // All work sits inside this check, so a null context makes the call a no-op that changes
        // no preference.
        if(getReactApplicationContext()!=null) {
            ContentResolver resolver=getReactApplicationContext().getContentResolver();
            cursor = resolver.query(uriVROPayPro, projection, "token_type =?", selectionArgs, null);
            cursorVROPro = queryLoginDetails(resolver, uriVROPro, projection, "token_type =?", selectionArgs);
            cursorVROSparrow = queryLoginDetails(resolver, uriVROSparrow, projection, "token_type =?", selectionArgs);
            cursorVROChat = queryLoginDetails(resolver, uriVROChat, projection, "token_type =?", selectionArgs);
            cursorVROSports = queryLoginDetails(resolver, uriVROSports, projection, "token_type =?", selectionArgs);
            try{
                // Unfiltered, as in clearAllAccount: any row in this provider counts, whatever its
                // token_type. If the query throws, the cursor stays null and the chain below skips
                // this provider.
                cursorVROPay = queryLoginDetails(resolver, uriVROPay, projection, null, null);
            }catch (Exception e){
                Log.e(getClass().getName(),"error when accessing storage"+e.getMessage());
            }
            // An empty string, not null, marks "no own login". The chain below and
            // manageCommonAuth both test for exactly this empty value.
            String vroPayToken="";
            // isCursorValid has already moved to the first row, so the getString calls read that
            // row. A null token column makes vroPayToken null, which is not empty, so that case
            // routes home.
            if (isCursorValid(cursor)) {
                vroPayToken = cursor.getString(cursor.getColumnIndex("access_token"));
                String user_id = cursor.getString(cursor.getColumnIndex("user_id"));
                SharedPreference.getInstance().setBooleanPreference("is_user_signed_in",true);
                SharedPreference.getInstance().setStringPreference("access_token","Bearer "+vroPayToken);
                SharedPreference.getInstance().setStringPreference("user_id",user_id);
                cursor.close();

            } else {
                // This clearing happens before the sibling chain, so the values manageCommonAuth
                // writes afterwards are not wiped by it.
                SharedPreference.getInstance().setBooleanPreference("is_user_signed_in",false);
                SharedPreference.getInstance().clearPrefs();
                getReactApplicationContext().getContentResolver().delete(VROStorageContract.VROPayLoginDetail.CONTENT_URI, "token_type =?",selectionArgs);

            }

            // Common auth: take the login of another app if there is one
            if (isCursorValid(cursorVROPro)) {
                // Only the first provider with a row, in this order, is used. Providers later in
                // the chain are not read, and every cursor is closed after the chain.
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
                if (openCursor != null && !openCursor.isClosed()) openCursor.close();
            }
        }

    }
    private boolean isCursorValid(Cursor mCursor) {
        // The moveToFirst call is a side effect that callers rely on: a true result leaves the
        // cursor on its first row, ready to read. A null, closed or empty cursor gives false, so a
        // skipped provider or one with no rows falls through to the next branch.
        return mCursor != null && !mCursor.isClosed() && mCursor.moveToFirst();
    }
    private Cursor queryLoginDetails(ContentResolver resolver, Uri uri, String[] projection, String selection, String[] selectionArgs) {
        // Returns null, which callers treat as no login, when no provider is registered for the
        // authority or when its package's signing does not give SIGNATURE_MATCH with this app.
        // Exceptions thrown by the resolver's query still reach the caller.
        PackageManager packageManager = getReactApplicationContext().getPackageManager();
        ProviderInfo providerInfo = packageManager.resolveContentProvider(uri.getAuthority(), 0);
        if (providerInfo == null || packageManager.checkSignatures(providerInfo.packageName,
                getReactApplicationContext().getPackageName()) != PackageManager.SIGNATURE_MATCH) {
            return null;
        }
        return resolver.query(uri, projection, selection, selectionArgs, null);
    }
    private void manageCommonAuth(String myAccessToken,Cursor mCursor){
        // Reads the row that isCursorValid positioned the cursor on.
        String accessToken = mCursor.getString(mCursor.getColumnIndex("access_token"));
        String profilePic = mCursor.getString(mCursor.getColumnIndex("user_profile_pic"));
        String fullName = mCursor.getString(mCursor.getColumnIndex("full_name"));
        String resourceServer =mCursor.getString(mCursor.getColumnIndex("resource_server"));
        String userID =mCursor.getString(mCursor.getColumnIndex("user_id"));
        // The image is the two columns joined as text: a resource server srv/ and a picture a.jpg
        // give srv/a.jpg.
        String image =resourceServer+profilePic;

        // The other app's login is adopted only when this app's token is empty. Its token is
        // stored with the "Bearer " prefix, as on the own-login path. Otherwise this app's own
        // login is kept and the app routes home.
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
        // Closing here lets the caller's final loop skip this cursor through its isClosed check.
        mCursor.close();


    }

    @ReactMethod
    public void startApp(String packageName){
        try {
            Intent i = getReactApplicationContext().getPackageManager().getLaunchIntentForPackage(packageName);

            if (i != null && isPackageInstalled(packageName, getReactApplicationContext().getPackageManager())) {
                getReactApplicationContext().startActivity(i);
            } else {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(PLAYSTORE_URL + packageName));
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                            Intent.FLAG_ACTIVITY_CLEAR_TASK |
                            Intent.FLAG_ACTIVITY_NEW_TASK);
                    getReactApplicationContext().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {

            // Same store fallback as the else branch, reached when getting or starting the launch
            // intent throws.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(PLAYSTORE_URL + packageName));
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK |
                        Intent.FLAG_ACTIVITY_NEW_TASK);
                getReactApplicationContext().startActivity(intent);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }
    private boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        try {
            // Flags 0 only asks whether the package exists. NameNotFoundException is the one
            // not-installed signal; any other exception reaches startApp's catch.
            packageManager.getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

}
