/*
 * Boots the real MainApplication under Robolectric and checks what its host serves. It checks the
 * two new-architecture flags set in onCreate, the entry module "index", developer support off, the
 * app's TurboModule delegate builder, and a JSI package that yields exactly one spec, the
 * UIManager.
 */
package com.sybevik.newarchitecture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.JSIModuleSpec;
import com.facebook.react.bridge.JSIModuleType;
import com.facebook.react.bridge.JavaScriptContextHolder;
import com.facebook.react.config.ReactFeatureFlags;
import com.sybevik.MainApplication;
import com.sybevik.newarchitecture.modules.MainApplicationTurboModuleManagerDelegate;
import com.sybevik.stubs.JsSide;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationReactNativeHostTest {

    @Test
    public void appStartsAndItsHostServesPackagesEntryModuleAndNewArchitecture() {
        // Robolectric creates the application and runs its onCreate before the test body, so the
        // flags are already set here.
        MainApplication application = (MainApplication) RuntimeEnvironment.getApplication();
        assertTrue(ReactFeatureFlags.useTurboModules);
        assertTrue(ReactFeatureFlags.enableFabricRenderer);

        // JsSide supplies the ReactApplicationContext that getJSIModules needs.
        JsSide js = new JsSide(application);

        MainApplicationReactNativeHost host = (MainApplicationReactNativeHost) application.getReactNativeHost();
        assertEquals("index", host.getJSMainModuleName());
        assertFalse(host.getUseDeveloperSupport());
        assertTrue(host.getReactPackageTurboModuleManagerDelegateBuilder()
                instanceof MainApplicationTurboModuleManagerDelegate.Builder);

        // A holder for context 0 is enough here, since the test checks only the count and type of
        // the returned specs.
        List<JSIModuleSpec> specs = host.getJSIModulePackage().getJSIModules(js, new JavaScriptContextHolder(0));
        assertEquals(1, specs.size());
        assertEquals(JSIModuleType.UIManager, specs.get(0).getJSIModuleType());
    }
}
