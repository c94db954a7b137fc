/*
 * Exercises SessionModule through the same SessionPackage factory React Native uses. Its effects
 * are checked only from outside: shared preferences, row counts of provider tables, shadow toasts
 * and the activities that were started. Each test begins with cleared preferences. The rows and
 * route helpers read state back. Sibling apps are faked through SiblingApps, so whether a sibling
 * is trusted depends on the signatures set there.
 */
package com.landarix.vro.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.widget.Toast;

import com.facebook.react.bridge.ReactApplicationContext;
import com.landarix.vro.storage.storageUtils.SharedPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SessionModuleTest {
    /**
     * The module's own login table; rows(OWN) counts what saveLoginDetailsTODB and clearAllAccount
     * leave behind.
     */
    private static final String OWN = "content://com.landarix.vro.storage.app/login_details";
    /**
     * Login table of one sibling authority; a test must install a provider there with
     * SiblingApps.install before writing to it.
     */
    private static final String SPARROWS = "content://com.landarix.sparrows/sparrow_login_details";
    /**
     * A complete login payload; tests make broken variants by renaming one key. The expected
     * stored token, Bearer abc, is token_type, a space, then access_token.
     */
    private static final String LOGIN = "{\"access_token\":\"abc\",\"token_type\":\"Bearer\",\"reg_type\":\"email\","
            + "\"user\":{\"id\":\"42\",\"full_name\":\"Asha Menon\",\"user_name\":\"asha\","
            + "\"resource_server\":\"https://srv/\",\"profile_pic\":\"p.jpg\",\"profile_pic_thumb\":\"t.jpg\"}}";

    private Application app;
    private SessionModule module;
    private SharedPreference prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        module = (SessionModule) new SessionPackage().createNativeModules(new ReactApplicationContext(app)).get(0);
        prefs = SharedPreference.getInstance();
        // Only preferences are reset here, so each test's route and token assertions see just what
        // that test writes.
        prefs.clearPrefs();
    }

    private int rows(String uri) {
        try (Cursor cursor = app.getContentResolver().query(Uri.parse(uri), null, null, null, null)) {
            return cursor.getCount();
        }
    }

    /**
     * Joins the three routing flags in a fixed order. Home gives true/false/false, landing gives
     * false/true/false, and an adopted sibling login gives false/false/true.
     */
    private String route() {
        return prefs.getStringPreference("is_to_home") + "/" + prefs.getStringPreference("is_to_landing") + "/"
                + prefs.getStringPreference("is_common_sign_in");
    }

    @Test
    public void showMakesAToastWithTheGivenDuration() {
        // LONG is read from getConstants, so this also checks that the exported constant equals
        // Toast.LENGTH_LONG.
        module.show("Saved", (Integer) module.getConstants().get("LONG"));
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    public void saveLoginDetailsStoresOneRowAndSignsIn() {
        module.saveLoginDetailsTODB(LOGIN);
        assertEquals(1, rows(OWN));
        assertTrue(prefs.getBooleanPreference("is_user_signed_in"));
        assertEquals("Bearer abc", prefs.getStringPreference("access_token"));
    }

    @Test
    public void saveLoginDetailsWithAMissingKeyChangesNothing() {
        // The two calls drop one required key each, profile_pic_thumb and then reg_type. The test
        // expects neither call to write a row or set any preference, so every key is checked
        // before anything is stored.
        module.saveLoginDetailsTODB(LOGIN.replace("\"profile_pic_thumb\"", "\"thumb\""));
        module.saveLoginDetailsTODB(LOGIN.replace("\"reg_type\"", "\"type\""));
        assertEquals(0, rows(OWN));
        assertFalse(prefs.getBooleanPreference("is_user_signed_in"));
        assertEquals("", prefs.getStringPreference("access_token"));
    }

    @Test
    public void ownBearerRowRoutesHome() {
        // One Bearer row in the module's own table is enough to route home, and the token and user
        // id are copied from that row.
        SiblingApps.addLogin(app, OWN, "abc", "42");
        module.checkIfSwitchRequired();
        assertEquals("true/false/false", route());
        assertEquals("Bearer abc", prefs.getStringPreference("access_token"));
        assertEquals("42", prefs.getStringPreference("user_id"));
    }

    @Test
    public void noLoginAnywhereRoutesToLandingAndClearsPreferences() {
        // The stale full_name must be gone afterwards, which shows that routing to landing also
        // wipes earlier preferences.
        prefs.setStringPreference("full_name", "Stale");
        module.checkIfSwitchRequired();
        assertEquals("false/true/false", route());
        assertEquals("", prefs.getStringPreference("full_name"));
    }

    @Test
    public void aSignedSiblingLoginIsAdoptedWhenThisAppHasNone() {
        // Installed with this app's own signature, so the module is expected to accept its login.
        SiblingApps.install(app, "com.landarix.sparrows", true);
        SiblingApps.addLogin(app, SPARROWS, "sib", "9");
        module.checkIfSwitchRequired();
        assertEquals("false/false/true", route());
        assertEquals("Bearer sib", prefs.getStringPreference("access_token"));
        // full_name and image come from the row SiblingApps.login builds for user 9: Name 9, and
        // resource_server followed by p9.jpg.
        assertEquals("Name 9", prefs.getStringPreference("full_name"));
        assertEquals("https://srv/p9.jpg", prefs.getStringPreference("image"));
        assertEquals("9", prefs.getStringPreference("user_id"));
    }

    @Test
    public void anUnsignedSiblingIsIgnored() {
        // A different signature means the sibling's row is present but must not be adopted, so the
        // route stays on landing.
        SiblingApps.install(app, "com.nagainfo.vro", false);
        SiblingApps.addLogin(app, "content://com.nagainfo.vro/login_details", "other", "5");
        module.checkIfSwitchRequired();
        assertEquals("false/true/false", route());
    }

    @Test
    public void ownLoginWinsOverASiblingLogin() {
        SiblingApps.install(app, "com.vropay", true);
        SiblingApps.addLogin(app, "content://com.vropay/login_details", "pay", "5");
        // The own row is inserted after the sibling row and still wins, so the preference for the
        // module's own table does not depend on insertion order.
        SiblingApps.addLogin(app, OWN, "abc", "42");
        module.checkIfSwitchRequired();
        assertEquals("true/false/false", route());
        assertEquals("Bearer abc", prefs.getStringPreference("access_token"));
    }

    @Test
    public void clearAllAccountRemovesBearerRowsHereAndInSiblings() {
        SiblingApps.install(app, "com.landarix.sparrows", true);
        SiblingApps.addLogin(app, SPARROWS, "sib", "9");
        // A Basic-type row in the sibling table; it must survive, which shows that clearAllAccount
        // deletes only Bearer rows.
        app.getContentResolver().insert(Uri.parse(SPARROWS), SiblingApps.login("basic", "8", "Basic"));
        SiblingApps.addLogin(app, OWN, "abc", "42");
        module.clearAllAccount();
        assertEquals(0, rows(OWN));
        // The remaining row is the Basic one, after the sibling's Bearer row was removed.
        assertEquals(1, rows(SPARROWS));
    }

    @Test
    public void clearPreferencesClearsAll() {
        module.saveLoginDetailsTODB(LOGIN);
        module.clearPreferences();
        assertFalse(prefs.getBooleanPreference("is_user_signed_in"));
        assertEquals("", prefs.getStringPreference("access_token"));
        // clearPreferences touches preferences only; the saved login row stays.
        assertEquals(1, rows(OWN));
    }

    @Test
    public void startAppLaunchesAnInstalledPackage() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.nagainfo.vrochat";
        // The package is registered together with a MAIN/LAUNCHER activity, so the package manager
        // can resolve a launch intent for it.
        shadowOf(app.getPackageManager()).installPackage(info);
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(info.packageName);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = info.packageName;
        launcher.activityInfo.name = "com.nagainfo.vrochat.MainActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(main, launcher);

        module.startApp(info.packageName);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.nagainfo.vrochat.MainActivity", started.getComponent().getClassName());
    }

    @Test
    public void startAppOpensTheStorePageOtherwise() {
        // This package is not installed here, so the module is expected to fall back to a VIEW
        // intent on the store URL with the package name appended.
        module.startApp("com.vropay");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(SessionModule.PLAYSTORE_URL + "com.vropay", started.getDataString());
    }
}
