/*
 * Supplies the TurboModule manager delegate that the host uses.
 * ReactPackageTurboModuleManagerDelegate calls the nested Builder with the context and package
 * list to build it. The native methods initHybrid and canCreateTurboModule are backed by the
 * sybevik_appmodules library, which maybeLoadOtherSoLibraries loads only while a static flag is
 * unset.
 */
package com.sybevik.newarchitecture.modules;

import com.facebook.jni.HybridData;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactPackageTurboModuleManagerDelegate;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.soloader.SoLoader;

import java.util.List;

/**
 * Class responsible to load the TurboModules. Its native methods are backed by the app's
 * native module library, which is loaded on first use.
 */
public class MainApplicationTurboModuleManagerDelegate
    extends ReactPackageTurboModuleManagerDelegate {

  /**
   * Static, so the loaded state belongs to the process rather than to one delegate instance.
   */
  private static volatile boolean sIsSoLibraryLoaded;

  protected MainApplicationTurboModuleManagerDelegate(
      ReactApplicationContext reactApplicationContext, List<ReactPackage> packages) {
    super(reactApplicationContext, packages);
  }

  protected native HybridData initHybrid();

  native boolean canCreateTurboModule(String moduleName);

  protected synchronized void maybeLoadOtherSoLibraries() {
    if (!sIsSoLibraryLoaded) {
      SoLoader.loadLibrary("sybevik_appmodules");
      // The flag is set only after loadLibrary returns, so if loading throws, the flag stays false
      // and the next call tries again.
      sIsSoLibraryLoaded = true;
    }
  }

  public static class Builder extends ReactPackageTurboModuleManagerDelegate.Builder {

    @Override
    protected MainApplicationTurboModuleManagerDelegate build(
        ReactApplicationContext context, List<ReactPackage> packages) {
      return new MainApplicationTurboModuleManagerDelegate(context, packages);
    }
  }
}
