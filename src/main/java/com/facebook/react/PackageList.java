package com.facebook.react;

import com.facebook.react.shell.MainReactPackage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The autolinked packages. React Native's build generates this class from the app's native
 * libraries; the app links none, so only the core package is listed.
 */
public class PackageList {
    public PackageList(ReactNativeHost reactNativeHost) {
        // The host is needed only by autolinked packages that read the application; the core
        // package reads nothing from it.
    }

    public List<ReactPackage> getPackages() {
        // A new, modifiable list each call, so the host can append its own packages.
        return new ArrayList<>(Arrays.<ReactPackage>asList(new MainReactPackage()));
    }
}
