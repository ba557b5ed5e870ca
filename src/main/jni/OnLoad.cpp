#include <fbjni/fbjni.h>

#include "MainApplicationTurboModuleManagerDelegate.h"
#include "MainComponentsRegistry.h"

// Registers the natives of both Java classes when sybevik_appmodules is loaded.
JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *) {
  return facebook::jni::initialize(vm, [] {
    facebook::react::MainApplicationTurboModuleManagerDelegate::registerNatives();
    facebook::react::MainComponentsRegistry::registerNatives();
  });
}
