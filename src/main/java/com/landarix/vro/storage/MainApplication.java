/*
 * Runs once at process start and passes the Application to SharedPreference.getInstance, so later
 * no-argument getInstance calls find the instance.
 */
package com.landarix.vro.storage;

import android.app.Application;

import com.landarix.vro.storage.storageUtils.SharedPreference;

/**
 * The app's start, named in AndroidManifest.xml: creates the process-wide SharedPreference that
 * SessionModule and SplashPresenter read through SharedPreference.getInstance().
 */
public class MainApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        SharedPreference.getInstance(this);
    }
}
