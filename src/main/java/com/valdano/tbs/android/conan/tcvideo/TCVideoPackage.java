/*
 * Registers the video view with React Native. It supplies no native modules, and each call to
 * createViewManagers returns a new list holding one new TCVideoManager.
 */
package com.valdano.tbs.android.conan.tcvideo;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

public class TCVideoPackage implements ReactPackage {

    @Nonnull
    @Override
    public List<NativeModule> createNativeModules(@Nonnull ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Nonnull
    @Override
    public List<ViewManager> createViewManagers(@Nonnull ReactApplicationContext reactContext) {
        List<ViewManager> viewManagers = new ArrayList<>();
        // Because each call builds its own manager, the view and context that manager stores
        // belong to it alone.
        viewManagers.add(new TCVideoManager());
        return viewManagers;
    }
}
