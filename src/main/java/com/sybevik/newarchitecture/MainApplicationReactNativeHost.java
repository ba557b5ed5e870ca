/*
 * Sets up the app's React Native host for the new architecture. Developer support is off and the
 * JS entry module is "index". The package list is the autolinked packages plus the SignalR
 * package, and TurboModules are built through the app's own delegate builder. When React asks for
 * JSI modules, one UIManager spec builds a component factory with core and app components
 * registered, wraps the view managers from the instance manager, and passes both to a
 * FabricJSIModuleProvider.
 */
package com.sybevik.newarchitecture;

import android.app.Application;

import com.facebook.react.PackageList;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactPackageTurboModuleManagerDelegate;
import com.facebook.react.bridge.JSIModulePackage;
import com.facebook.react.bridge.JSIModuleProvider;
import com.facebook.react.bridge.JSIModuleSpec;
import com.facebook.react.bridge.JSIModuleType;
import com.facebook.react.bridge.JavaScriptContextHolder;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.UIManager;
import com.facebook.react.fabric.ComponentFactory;
import com.facebook.react.fabric.CoreComponentsRegistry;
import com.facebook.react.fabric.EmptyReactNativeConfig;
import com.facebook.react.fabric.FabricJSIModuleProvider;
import com.facebook.react.uimanager.ViewManagerRegistry;
import com.sybevik.newarchitecture.components.MainComponentsRegistry;
import com.sybevik.newarchitecture.modules.MainApplicationTurboModuleManagerDelegate;
import com.sybevik.signalr.SignalRPackage;

import java.util.ArrayList;
import java.util.List;

public class MainApplicationReactNativeHost extends ReactNativeHost {
    public MainApplicationReactNativeHost(Application application) {
        super(application);
    }

    @Override
    public boolean getUseDeveloperSupport() {
        // Hardcoded to false, so developer support stays off whatever the build type.
        return false;
    }

    @Override
    protected List<ReactPackage> getPackages() {
        // Autolinked packages come first. A package added by hand has to be appended to
        // this list.
        List<ReactPackage> packages = new PackageList(this).getPackages();
        packages.add(new SignalRPackage());
        return packages;
    }

    @Override
    protected String getJSMainModuleName() {
        return "index";
    }

    @Override
    protected ReactPackageTurboModuleManagerDelegate.Builder getReactPackageTurboModuleManagerDelegateBuilder() {
        // Returns the app's builder, so TurboModule lookups go through
        // MainApplicationTurboModuleManagerDelegate, which loads the app's native module library.
        return new MainApplicationTurboModuleManagerDelegate.Builder();
    }

    @Override
    protected JSIModulePackage getJSIModulePackage() {
        return new JSIModulePackage() {
            @Override
            public List<JSIModuleSpec> getJSIModules(
                    final ReactApplicationContext reactApplicationContext,
                    final JavaScriptContextHolder jsContext) {

                // Only one spec is added, so the Fabric UIManager is the only JSI module this host
                // supplies.
                final List<JSIModuleSpec> specs = new ArrayList<>();

                specs.add(
                        new JSIModuleSpec() {
                            @Override
                            public JSIModuleType getJSIModuleType() {
                                return JSIModuleType.UIManager;
                            }

                            @Override
                            public JSIModuleProvider<UIManager> getJSIModuleProvider() {

                                final ComponentFactory componentFactory = new ComponentFactory();
                                // Core components and the app's own components are registered into
                                // the same factory, and Fabric resolves components from that
                                // factory.
                                CoreComponentsRegistry.register(componentFactory);

                                MainComponentsRegistry.register(componentFactory);

                                // The instance manager is fetched here, when the provider is
                                // requested, not when the JSIModulePackage is created.
                                final ReactInstanceManager instanceManager = getReactInstanceManager();

                                // The registry wraps the view managers created or reused for this
                                // context from the registered packages, so Fabric can reach them.
                                ViewManagerRegistry viewManagerRegistry =
                                        new ViewManagerRegistry(
                                                instanceManager.getOrCreateViewManagers(reactApplicationContext));

                                // EmptyReactNativeConfig supplies no configuration overrides, so
                                // Fabric runs with its defaults.
                                return new FabricJSIModuleProvider(
                                        reactApplicationContext,
                                        componentFactory,
                                        new EmptyReactNativeConfig(),
                                        viewManagerRegistry);
                            }
                        });
                return specs;
            }
        };
    }
}
