/*
 * Runs one scripted session against the module and, after each call, prints the three routing
 * flags, the access token and the row count of the module's own login table, so the output shows
 * how each step changes state. Nothing is asserted; the trace is read by eye. The order is
 * deliberate: a check before any login is saved, a save, a check that now sees the row, then both
 * clears, then a final check on emptied state.
 */
package com.landarix.vro.storage;

import android.app.Application;
import android.database.Cursor;

import com.facebook.react.bridge.ReactApplicationContext;
import com.landarix.vro.storage.storageUtils.SharedPreference;
import com.landarix.vro.storage.storageUtils.VROStorageContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Does React Native's part, which can't run here: wraps the application that Robolectric started
 * from the manifest in a ReactApplicationContext, takes the module from SessionPackage and calls
 * it as the JavaScript app does across a session. Run it with
 * mvn -q test -Dtest=ReactHostExample -Dlogin=example/login.json
 */
@RunWith(RobolectricTestRunner.class)
public class ReactHostExample {
    private Application app;

    @Test
    public void session() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ReactApplicationContext context = new ReactApplicationContext(app);
        // get(0) relies on SessionPackage returning SessionModule as its first native module.
        SessionModule module = (SessionModule) new SessionPackage().createNativeModules(context).get(0);
        System.out.println("module " + module.getName() + " constants " + module.getConstants());

        module.checkIfSwitchRequired();
        print("checkIfSwitchRequired");
        // The path comes from the login system property and is resolved against the working
        // directory; a missing file makes readAllBytes throw and ends the run.
        String login = new String(Files.readAllBytes(Paths.get(System.getProperty("login", "example/login.json"))),
                StandardCharsets.UTF_8);
        module.saveLoginDetailsTODB(login);
        print("saveLoginDetailsTODB");
        module.checkIfSwitchRequired();
        print("checkIfSwitchRequired");
        module.clearAllAccount();
        print("clearAllAccount");
        module.clearPreferences();
        print("clearPreferences");
        module.checkIfSwitchRequired();
        print("checkIfSwitchRequired");
    }

    private void print(String call) {
        SharedPreference prefs = SharedPreference.getInstance();
        int rows;
        // Counts rows through the content resolver, so the figure shows what the provider holds,
        // not what the preferences say.
        try (Cursor cursor = app.getContentResolver().query(
                VROStorageContract.VROPayLoginDetail.CONTENT_URI, null, null, null, null)) {
            rows = cursor.getCount();
        }
        // %-22s left-aligns the call name and pads it to 22 characters, so the values of
        // successive lines stay in columns.
        System.out.println(String.format("%-22s is_to_home=%s is_to_landing=%s is_common_sign_in=%s access_token=%s rows=%d",
                call, prefs.getStringPreference("is_to_home"), prefs.getStringPreference("is_to_landing"),
                prefs.getStringPreference("is_common_sign_in"), prefs.getStringPreference("access_token"), rows));
    }
}
