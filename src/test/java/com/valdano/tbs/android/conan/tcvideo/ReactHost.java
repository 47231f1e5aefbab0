// The React Native host's part, which the example and the tests share: an Activity; a ReactApplicationContext whose
// CatalystInstance, made with java.lang.reflect.Proxy, gives the JavaScript side, which records each event it
// receives (and prints it when asked); a ThemedReactContext; and the manager that TCVideoPackage hands the host.
package com.valdano.tbs.android.conan.tcvideo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.queue.ReactQueueConfiguration;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.facebook.react.views.view.ReactViewGroup;

import org.robolectric.Robolectric;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

class ReactHost {
    /**
     * One receiveEvent call. toString is the line printed when the host prints, e.g. "view 1
     * onVideoPlaying {playing=true}".
     */
    record Event(int viewId, String name, ReadableMap data) {
        @Override
        public String toString() {
            return "view " + viewId + " " + name + " " + data;
        }
    }

    /**
     * Every event from every view, in arrival order and never cleared; callers filter by viewId.
     */
    final List<Event> events = new ArrayList<>();
    final TCVideoPackage reactPackage = new TCVideoPackage();
    final ReactApplicationContext applicationContext;
    final TCVideoManager manager;
    private final ThemedReactContext context;
    private final ReactViewGroup root; // RN's container, which leaves its children's layout to RN
    /**
     * Starts at 1 and grows with each newView, so the views of one host have distinct ids and
     * events can be split by view.
     */
    private int nextViewId = 1;

    ReactHost(boolean print) {
        // setup() takes the activity through create, start and resume, so it can take content and
        // be handed to onHostResume.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RCTEventEmitter javaScript = new RCTEventEmitter() {
            @Override
            public void receiveEvent(int viewId, String name, WritableMap data) {
                events.add(new Event(viewId, name, data));
                if (print) {
                    System.out.println("JS <- " + events.get(events.size() - 1));
                }
            }

            @Override
            public void receiveTouches(String name, WritableArray touches, WritableArray changedIndices) {
            }
        };
        // Every call on this proxy returns null, which only works for methods returning an object
        // or void; Proxy turns a null for a primitive return into a NullPointerException.
        ReactQueueConfiguration queues = proxy(ReactQueueConfiguration.class, (self, method, args) -> null);
        // getJSModule gives the recorder whatever module class is asked for, so events sent
        // through the bridge land in events.
        CatalystInstance instance = proxy(CatalystInstance.class, (self, method, args) ->
                method.getName().equals("getJSModule") ? javaScript
                        : method.getName().equals("getReactQueueConfiguration") ? queues : null);
        applicationContext = new ReactApplicationContext(activity.getApplicationContext());
        // The instance is set before the manager and views exist, so anything they send already
        // reaches javaScript.
        applicationContext.initializeWithInstance(instance);
        // Makes the activity the context's current activity.
        applicationContext.onHostResume(activity);
        context = new ThemedReactContext(applicationContext, activity);
        // The package's first view manager; registersTheViewManagerAndItsEvents checks that there
        // is exactly one. A manager of another class would make this cast throw.
        manager = (TCVideoManager) reactPackage.createViewManagers(applicationContext).get(0);
        root = new ReactViewGroup(context);
        // The root is in the activity's window, so added views are attached, and remove() detaches
        // them.
        activity.setContentView(root);
    }

    private static <T> T proxy(Class<T> type, InvocationHandler handler) {
        // type.cast checks the proxy against the asked type, so the unchecked generic cast is
        // avoided.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, handler));
    }

    TCVideoPlayer newView() {
        // No initial props or state; props arrive later through setProps, as RN sends them.
        TCVideoPlayer view = manager.createViewWithProps(context, null, null);
        view.setId(nextViewId++); // RN gives each view its tag as id
        root.addView(view);
        return view;
    }

    void setProps(TCVideoPlayer view, Object... keysAndValues) {
        // keysAndValues alternate key and value, e.g. setProps(view, "ccpaVal", "1YNN") updates
        // only ccpaVal.
        manager.updateProperties(view, new ReactStylesDiffMap(JavaOnlyMap.of(keysAndValues)));
    }

    void remove(TCVideoPlayer view) {
        // Detaching the view is what removalStopsTheProgressAndThePlayer relies on to stop
        // progress and playback.
        root.removeView(view);
    }

    /**
     * Advances the paused main looper's clock by millis and runs every task that falls due,
     * including ones posted meanwhile; 0 runs only tasks already due, such as the player's ready
     * post.
     */
    static void runMainLooper(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
