// The start: one TCVideoView run as a React Native app runs it, with the host's part of ReactHost, under
// Robolectric. Not a test; the README gives its command. System properties: uri (default: example.m3u8 beside it),
// freewheelId, ccpaVal, seconds to run, and commands, e.g. -Dcommands=20,22:12.5,21 (id, or id:argument), each
// followed by a second of running.
package com.valdano.tbs.android.conan.tcvideo;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.uimanager.ViewManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class TCVideoExample {
    @Test
    public void run() {
        ReactHost host = new ReactHost(true);
        System.out.println("native modules: " + host.reactPackage.createNativeModules(host.applicationContext));
        for (ViewManager manager : host.reactPackage.createViewManagers(host.applicationContext)) {
            System.out.println("view manager: " + manager.getName());
        }
        System.out.println("events: " + host.manager.getExportedCustomBubblingEventTypeConstants());

        TCVideoPlayer view = host.newView();
        String uri = System.getProperty("uri", new File("src/test/resources/example.m3u8").toURI().toString());
        host.setProps(view, "src", JavaOnlyMap.of("uri", uri, "freewheelId", System.getProperty("freewheelId", "example")));
        host.setProps(view, "ccpaVal", System.getProperty("ccpaVal", "1YNN"));
        ReactHost.runMainLooper(1000 * Long.parseLong(System.getProperty("seconds", "3")));

        for (String command : System.getProperty("commands", "").split(",")) {
            if (!command.isEmpty()) {
                String[] idAndArgument = command.split(":");
                System.out.println("command " + command);
                host.manager.receiveCommand(view, Integer.parseInt(idAndArgument[0]),
                        idAndArgument.length > 1 ? JavaOnlyArray.of(Double.parseDouble(idAndArgument[1])) : null);
                ReactHost.runMainLooper(1000);
            }
        }
        host.remove(view);
        System.out.println("view removed");
    }
}
