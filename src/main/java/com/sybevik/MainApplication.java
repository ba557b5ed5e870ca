/*
 * Application that builds its ReactNativeHost once and hands it out. onCreate turns on the
 * new-architecture flags and then starts SoLoader.
 */
package com.sybevik;

import android.app.Application;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.config.ReactFeatureFlags;
import com.facebook.soloader.SoLoader;
import com.sybevik.newarchitecture.MainApplicationReactNativeHost;

public class MainApplication extends Application implements ReactApplication {

    /**
     * Created together with the application and kept for its lifetime, so every getReactNativeHost
     * call returns this same host.
     */
    private final ReactNativeHost mReactNativeHost = new MainApplicationReactNativeHost(this);

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The host serves TurboModules and Fabric, so both are turned on before anything loads.
        ReactFeatureFlags.useTurboModules = true;
        ReactFeatureFlags.enableFabricRenderer = true;
        // SoLoader is initialised only after the flags are set, and with native exopackage off.
        SoLoader.init(this, /* native exopackage */ false);
    }
}
