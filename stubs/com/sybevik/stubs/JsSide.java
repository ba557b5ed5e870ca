package com.sybevik.stubs;

import android.content.Context;

import com.facebook.react.NativeModuleRegistryBuilder;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for React Native's JS half, which runs only on a device: a ReactApplicationContext
 * whose device event emitter keeps what native modules emit, and promises that keep their outcome.
 */
public class JsSide extends ReactApplicationContext {

    /** Each emitted device event: its name, then its data. */
    private final BlockingQueue<List<Object>> events = new LinkedBlockingQueue<>();

    public JsSide(Context context) {
        super(context);
    }

    @Override
    public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
        // Native modules ask only for the device event emitter.
        DeviceEventManagerModule.RCTDeviceEventEmitter emitter =
                (eventName, data) -> events.add(Arrays.asList(eventName, data));
        return jsInterface.cast(emitter);
    }

    /**
     * The native module that JS finds under this name: the app's host hands its packages to its
     * instance manager, and React Native's registry is built from them as on a device.
     */
    public NativeModule nativeModule(String name) {
        ReactInstanceManager instanceManager =
                ((ReactApplication) getApplicationContext()).getReactNativeHost().getReactInstanceManager();
        NativeModuleRegistryBuilder registry = new NativeModuleRegistryBuilder(this, instanceManager);
        for (ReactPackage reactPackage : instanceManager.getPackages()) {
            registry.processPackage(reactPackage);
        }
        return registry.build().getModule(name);
    }

    /** The next event, or null when none comes within the time limit. */
    public List<Object> nextEvent() throws InterruptedException {
        return events.poll(10, TimeUnit.SECONDS);
    }

    /**
     * Calls a native method with a promise, as JS does, and waits for the promise's first
     * outcome: the name of the Promise method called ("resolve" or "reject"), then its arguments.
     */
    public static List<Object> call(java.util.function.Consumer<Promise> method) throws Exception {
        CompletableFuture<List<Object>> outcome = new CompletableFuture<>();
        method.accept((Promise) Proxy.newProxyInstance(Promise.class.getClassLoader(),
                new Class<?>[] {Promise.class}, (proxy, called, arguments) -> {
                    List<Object> result = new ArrayList<>();
                    result.add(called.getName());
                    result.addAll(Arrays.asList(arguments));
                    outcome.complete(result);
                    return null;
                }));
        return outcome.get(10, TimeUnit.SECONDS);
    }
}
