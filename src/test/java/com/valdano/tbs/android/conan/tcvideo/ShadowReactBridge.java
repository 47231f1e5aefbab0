// A Robolectric shadow that stands in for React Native's native bridge, which can't load on a JVM:
// ReactBridge.staticInit() loads no native library.
package com.valdano.tbs.android.conan.tcvideo;

import com.facebook.react.bridge.ReactBridge;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ReactBridge.class)
public class ShadowReactBridge {
    @Implementation
    public static void staticInit() {
    }
}
