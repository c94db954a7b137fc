/*
 * Sets up the package-manager and provider state that signature checks and sibling queries read.
 * install gives signatures to this app and to the sibling package, and it registers
 * SiblingLoginProvider under the authority. login builds a row whose columns match that provider's
 * table. The package name and the authority are the same string throughout.
 */
package com.landarix.vro.storage;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.Signature;
import android.net.Uri;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPackageManager;

import siblings.SiblingLoginProvider;

/** Installs a sibling app with the stand-in login provider, and writes login rows for tests. */
final class SiblingApps {
    /**
     * The signature the tests treat as this app's own; a sibling shares it only when installed as
     * signed.
     */
    static final Signature OWN = new Signature("0a0b0c0d");

    private SiblingApps() {
    }

    /** Installs the sibling under its authority, signed with OWN when signed is true. */
    static void install(Application app, String authority, boolean signed) {
        ShadowPackageManager packageManager = shadowOf(app.getPackageManager());
        // This app's own signatures are overwritten as well, so both sides of any signature
        // comparison are set by the test.
        packageManager.getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[] {OWN};
        PackageInfo sibling = new PackageInfo();
        sibling.packageName = authority;
        sibling.applicationInfo = new ApplicationInfo();
        sibling.applicationInfo.packageName = authority;
        // An unsigned sibling still gets a signature, just a different one, so it is installed but
        // does not match OWN.
        sibling.signatures = new Signature[] {signed ? OWN : new Signature("01020304")};
        ProviderInfo provider = new ProviderInfo();
        provider.authority = authority;
        provider.packageName = authority;
        provider.name = SiblingLoginProvider.class.getName();
        provider.applicationInfo = sibling.applicationInfo;
        sibling.providers = new ProviderInfo[] {provider};
        packageManager.installPackage(sibling);
        // Creates and registers the provider so the content resolver can reach this authority.
        Robolectric.setupContentProvider(SiblingLoginProvider.class, authority);
    }

    /**
     * Example: login("sib", "9", "Bearer") gives full_name Name 9 and user_profile_pic p9.jpg; no
     * thumbnail column is written.
     */
    static ContentValues login(String token, String userId, String tokenType) {
        ContentValues values = new ContentValues();
        values.put("access_token", token);
        values.put("user_id", userId);
        values.put("token_type", tokenType);
        values.put("full_name", "Name " + userId);
        values.put("resource_server", "https://srv/");
        values.put("user_profile_pic", "p" + userId + ".jpg");
        return values;
    }

    /**
     * Always writes a Bearer row; tests that need a Basic row call login and insert directly.
     */
    static void addLogin(Application app, String uri, String token, String userId) {
        app.getContentResolver().insert(Uri.parse(uri), login(token, userId, "Bearer"));
    }
}
