#pragma once

#include <ReactCommon/TurboModuleManagerDelegate.h>
#include <fbjni/fbjni.h>
#include <rncore.h>

namespace facebook {
namespace react {

// Native side of the Java MainApplicationTurboModuleManagerDelegate. The app has no TurboModules
// of its own, so it provides React Native's core ones.
class MainApplicationTurboModuleManagerDelegate
    : public jni::HybridClass<
          MainApplicationTurboModuleManagerDelegate,
          TurboModuleManagerDelegate> {
 public:
  static constexpr auto kJavaDescriptor =
      "Lcom/sybevik/newarchitecture/modules/MainApplicationTurboModuleManagerDelegate;";

  static jni::local_ref<jhybriddata> initHybrid(jni::alias_ref<jhybridobject>) {
    return makeCxxInstance();
  }

  static void registerNatives() {
    registerHybrid({
        makeNativeMethod("initHybrid", initHybrid),
        makeNativeMethod("canCreateTurboModule", canCreateTurboModule),
    });
  }

  std::shared_ptr<TurboModule> getTurboModule(
      const std::string &name,
      const std::shared_ptr<CallInvoker> &jsInvoker) override {
    // No pure C++ TurboModules.
    return nullptr;
  }

  std::shared_ptr<TurboModule> getTurboModule(
      const std::string &name,
      const JavaTurboModule::InitParams &params) override {
    return rncore_ModuleProvider(name, params);
  }

  bool canCreateTurboModule(const std::string &name) {
    JavaTurboModule::InitParams params;
    params.moduleName = name;
    return getTurboModule(name, nullptr) != nullptr ||
        getTurboModule(name, params) != nullptr;
  }

 private:
  friend HybridBase;
  using HybridBase::HybridBase;
};

} // namespace react
} // namespace facebook
