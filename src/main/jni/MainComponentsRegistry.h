#pragma once

#include <fbjni/fbjni.h>
#include <react/fabric/ComponentFactory.h>
#include <react/fabric/CoreComponentsRegistry.h>

namespace facebook {
namespace react {

// Native side of the Java MainComponentsRegistry. The app has no Fabric components of its own,
// so the factory builds its registry from the core components.
class MainComponentsRegistry
    : public facebook::jni::HybridClass<MainComponentsRegistry> {
 public:
  constexpr static auto kJavaDescriptor =
      "Lcom/sybevik/newarchitecture/components/MainComponentsRegistry;";

  static void registerNatives() {
    registerHybrid({makeNativeMethod("initHybrid", initHybrid)});
  }

 private:
  friend HybridBase;

  static jni::local_ref<jhybriddata> initHybrid(
      jni::alias_ref<jhybridobject>,
      ComponentFactory *delegate) {
    delegate->buildRegistryFunction =
        [](EventDispatcher::Weak const &eventDispatcher,
           ContextContainer::Shared const &contextContainer) {
          return CoreComponentsRegistry::sharedProviderRegistry()
              ->createComponentDescriptorRegistry(
                  {eventDispatcher, contextContainer});
        };
    return makeCxxInstance();
  }
};

} // namespace react
} // namespace facebook
