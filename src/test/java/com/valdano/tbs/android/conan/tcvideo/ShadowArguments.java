// A Robolectric shadow that stands in for React Native's native bridge, which can't load on a JVM:
// Arguments.createMap() gives RN's own JavaOnlyMap in place of a native map.
package com.valdano.tbs.android.conan.tcvideo;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.WritableMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Arguments.class)
public class ShadowArguments {
    @Implementation
    public static WritableMap createMap() {
        return new JavaOnlyMap();
    }
}
