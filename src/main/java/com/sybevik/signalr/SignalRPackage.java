/*
 * Gives React Native a new SignalRModule for each ReactApplicationContext it builds modules for,
 * and supplies no views.
 */
package com.sybevik.signalr;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/**
 * Registers SignalRModule with React Native; the package has no views.
 */
public class SignalRPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.singletonList(new SignalRModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // With no view managers, this package adds nothing to the UI manager's view registry.
        return Collections.emptyList();
    }
}
