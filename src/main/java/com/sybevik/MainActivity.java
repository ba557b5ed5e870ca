package com.sybevik;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.ReactRootView;

public class MainActivity extends ReactActivity {

    /**
     * Name of the main component registered from JavaScript, used to render the app.
     */
    @Override
    protected String getMainComponentName() {
        return "sybevik";
    }

    @Override
    protected ReactActivityDelegate createReactActivityDelegate() {
        return new ReactActivityDelegate(this, getMainComponentName()) {
            @Override
            protected ReactRootView createRootView() {
                // The host serves Fabric, so the root view renders through it.
                ReactRootView reactRootView = new ReactRootView(getContext());
                reactRootView.setIsFabric(true);
                return reactRootView;
            }
        };
    }
}
