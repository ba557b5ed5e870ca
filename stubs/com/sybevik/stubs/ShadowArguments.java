package com.sybevik.stubs;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.WritableMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for React Native's native maps under Robolectric: createMap() builds a
 * WritableNativeMap, which needs the bridge's native library, so React Native's own JavaOnlyMap
 * is handed back instead.
 */
@Implements(Arguments.class)
public class ShadowArguments {

    @Implementation
    protected static WritableMap createMap() {
        return new JavaOnlyMap();
    }
}
