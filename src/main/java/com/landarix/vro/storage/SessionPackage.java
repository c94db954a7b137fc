/*
 * Serves as React Native's factory for this library's native code. Only createNativeModules yields
 * anything: a fresh list holding one new SessionModule bound to the given context. The
 * JavaScript-module and view-manager lists are both empty.
 */
package com.landarix.vro.storage;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Registers SessionModule with React Native, which JavaScript then reaches as SessionManagement.
 */
public class SessionPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        // Tests take get(0) of this list, so SessionModule must stay the first entry.
        modules.add(new SessionModule(reactContext));
        return modules;
    }

    @Override
    public List<Class<? extends JavaScriptModule>> createJSModules() {
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
