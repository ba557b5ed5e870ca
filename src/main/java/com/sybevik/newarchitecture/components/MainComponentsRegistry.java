package com.sybevik.newarchitecture.components;

import com.facebook.jni.HybridData;
import com.facebook.react.fabric.ComponentFactory;
import com.facebook.soloader.SoLoader;

/**
 * Registers the app's custom Fabric components with the given {@link ComponentFactory} through
 * the native {@code initHybrid} method.
 */
public class MainComponentsRegistry {
  static {
    // The static block loads fabricjni when the class loads, before initHybrid can be called.
    SoLoader.loadLibrary("fabricjni");
  }

  /**
   * Holds the native peer created by initHybrid for as long as this object lives.
   */
  private final HybridData mHybridData;

  private native HybridData initHybrid(ComponentFactory componentFactory);

  private MainComponentsRegistry(ComponentFactory componentFactory) {
    mHybridData = initHybrid(componentFactory);
  }

  public static MainComponentsRegistry register(ComponentFactory componentFactory) {
    return new MainComponentsRegistry(componentFactory);
  }
}
