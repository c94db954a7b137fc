/*
 * Checks SplashPresenter.manageAppSwitch without the React bridge. When a signed sibling holds a
 * login, the presenter is expected to adopt it as a common sign-in. A null context must leave the
 * preferences exactly as they were.
 */
package com.landarix.vro.storage;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.landarix.vro.storage.storageUtils.SharedPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashPresenterTest {
    private Application app;
    private SharedPreference prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = SharedPreference.getInstance();
        prefs.clearPrefs();
    }

    @Test
    public void manageAppSwitchAdoptsASignedSiblingLogin() {
        SiblingApps.install(app, "com.landarix.vro.sports", true);
        // This sibling's path segment differs from the others, but the provider here serves one
        // table whatever the path.
        SiblingApps.addLogin(app, "content://com.landarix.vro.sports/vro_sports_login_details", "sport", "3");
        new SplashPresenter(app).manageAppSwitch();
        assertEquals("true", prefs.getStringPreference("is_common_sign_in"));
        assertEquals("false", prefs.getStringPreference("is_to_home"));
        assertEquals("Bearer sport", prefs.getStringPreference("access_token"));
        // image is resource_server followed by user_profile_pic, here p3.jpg.
        assertEquals("https://srv/p3.jpg", prefs.getStringPreference("image"));
    }

    @Test
    public void manageAppSwitchWithANullContextDoesNothing() {
        prefs.setStringPreference("is_to_home", "true");
        new SplashPresenter(null).manageAppSwitch();
        assertEquals("true", prefs.getStringPreference("is_to_home"));
        // is_to_landing stays unset and is_to_home keeps its value, so the null-context call
        // writes no routing flag.
        assertEquals("", prefs.getStringPreference("is_to_landing"));
    }
}
