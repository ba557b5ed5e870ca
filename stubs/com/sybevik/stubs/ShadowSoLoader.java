package com.sybevik.stubs;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for SoLoader under Robolectric. This JVM has no Android native libraries, and the real
 * init throws (its APK source wants a dex class loader), so there is nothing to set up.
 */
@Implements(SoLoader.class)
public class ShadowSoLoader {

    @Implementation
    protected static void init(Context context, boolean nativeExopackage) {
    }
}
