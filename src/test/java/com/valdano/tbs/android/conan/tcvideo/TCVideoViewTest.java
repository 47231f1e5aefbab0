/*
 * Drives TCVideoView end to end through ReactHost, with the ExoPlayer and FreeWheel stubs standing
 * in for the player and the ad server. A loopback HTTP server started in setUp serves the test
 * playlist, and url() turns a path into an address on it. Props and commands go through the view
 * manager. The player's ready callback and the ad answers arrive as main-looper posts, so a test
 * steps the looper before comparing what JavaScript received. Each test gets a fresh ReactHost,
 * after AdManager.setSlots is called with no slots.
 */
package com.valdano.tbs.android.conan.tcvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ui.PlayerView;
import com.sun.net.httpserver.HttpServer;
import com.valdano.tbs.android.conan.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import tv.freewheel.ad.AdManager;
import tv.freewheel.ad.Slot;
import tv.freewheel.ad.interfaces.IConstants.TimePositionClass;
import tv.freewheel.ad.request.config.AdRequestConfiguration;

@RunWith(RobolectricTestRunner.class)
public class TCVideoViewTest {
    /**
     * Shared by all tests of the class. Port 0 lets the system pick a free port, which url() reads
     * back.
     */
    private static HttpServer server; // serves example.m3u8 at every path, on this machine
    private ReactHost host;

    @Before
    public void setUp() throws IOException {
        // Starts the server only on the first setUp; stopServer resets it to null, so a later run
        // of the class starts a new one.
        if (server == null) {
            byte[] playlist = Files.readAllBytes(Paths.get("src/test/resources/example.m3u8"));
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            // The context "/" matches every path, so /a.mp4 and /a.m3u8?token=1 get the same
            // playlist bytes.
            server.createContext("/", exchange -> {
                exchange.sendResponseHeaders(200, playlist.length);
                exchange.getResponseBody().write(playlist);
                exchange.close();
            });
            server.start();
        }
        AdManager.setSlots();
        host = new ReactHost(false);
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
        server = null;
    }

    /**
     * Sets src before ccpaVal, so the second call is the one that loads. A null freewheelId leaves
     * the key out of src.
     */
    private TCVideoPlayer load(String path, String freewheelId, String ccpaVal) {
        TCVideoPlayer view = host.newView();
        String uri = url(path);
        host.setProps(view, "src", freewheelId == null ? JavaOnlyMap.of("uri", uri)
                : JavaOnlyMap.of("uri", uri, "freewheelId", freewheelId));
        host.setProps(view, "ccpaVal", ccpaVal);
        return view;
    }

    private static String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /**
     * With progress true, gives only onVideoProgress events; with false, gives all the others.
     * Each is rendered as "name data", e.g. "onAdPlaying {adPlaying=false}".
     */
    private List<String> events(TCVideoPlayer view, boolean progress) {
        return host.events.stream()
                .filter(event -> event.viewId() == view.getId() && event.name().equals("onVideoProgress") == progress)
                .map(event -> event.name() + " " + event.data())
                .collect(Collectors.toList());
    }

    /**
     * The events a view sends when its video starts with no ad played.
     */
    private List<String> videoStarts() {
        return List.of("onAdPlaying {adPlaying=false}", "onVideoPlaying {playing=true}");
    }

    @Test
    public void registersTheViewManagerAndItsEvents() {
        assertTrue(host.reactPackage.createNativeModules(host.applicationContext).isEmpty());
        assertEquals(1, host.reactPackage.createViewManagers(host.applicationContext).size());
        assertEquals("TCVideoView", host.manager.getName());
        Map<?, ?> events = host.manager.getExportedCustomBubblingEventTypeConstants();
        assertEquals(3, events.size());
        for (String name : List.of("onVideoProgress", "onVideoPlaying", "onAdPlaying")) {
            // Each event is registered for the bubbling phase under its own name.
            assertEquals(Map.of("phasedRegistrationNames", Map.of("bubbled", name)), events.get(name));
        }
    }

    // The props in either order, each taken once
    @Test
    public void loadsTheVideoOnceBothPropsAreSetInEitherOrder() {
        TCVideoPlayer view = host.newView();
        assertTrue(view.findViewById(R.id.tc_playerview) instanceof PlayerView);
        host.setProps(view, "ccpaVal", "1YNN");
        // ccpaVal alone creates no player.
        assertNull(view.exoPlayer);
        host.setProps(view, "src", JavaOnlyMap.of("uri", url("/a.m3u8"), "freewheelId", "fw-1"));
        assertNotNull(view.exoPlayer);
        assertSame(view.exoPlayer, view.playerView.getPlayer());

        // Both props again, with other values: the duration of 29500 below shows the /a.m3u8
        // source was kept, since /b.mp4 would have been read as MP4 and given C.TIME_UNSET.
        host.setProps(view, "src", JavaOnlyMap.of("uri", url("/b.mp4"), "freewheelId", "fw-2"));
        host.setProps(view, "ccpaVal", "");
        // Runs the player's ready post and then the ad request's answer.
        ReactHost.runMainLooper(0);
        assertSame(view.exoPlayer, view.playerView.getPlayer());
        assertEquals(29500, view.exoPlayer.getDuration());
        assertEquals("fw-1", AdManager.lastRequest.videoAssetConfiguration.id);
        assertEquals("1YNN", AdManager.lastRequest.keyValueConfigurations.get(0).value);
    }

    // The splash slot, then each pre-roll, then the video
    @Test
    public void playsTheAdsThenTheVideo() {
        AdManager.setSlots(new Slot("splash_slot", TimePositionClass.DISPLAY, "ad-1"),
                new Slot("pre-1", TimePositionClass.PREROLL, "ad-2"),
                new Slot("pre-2", TimePositionClass.PREROLL, "ad-3"));
        TCVideoPlayer view = load("/a.m3u8", "fw-1", "1YNN");
        ReactHost.runMainLooper(0);

        assertEquals(List.of("splash_slot", "pre-1", "pre-2"), AdManager.playedSlots);
        // Three slots play but only two adPlaying=true events arrive: one for each pre-roll and
        // none for the splash slot.
        assertEquals(List.of("onAdPlaying {adPlaying=true}", "onAdPlaying {adPlaying=true}",
                "onAdPlaying {adPlaying=false}", "onVideoPlaying {playing=true}"), events(view, false));
        assertEquals(View.VISIBLE, view.playerView.getVisibility());
        AdRequestConfiguration request = AdManager.lastRequest;
        assertEquals(48804, AdManager.lastNetworkId);
        assertEquals("https://BEA4.v.fwmrm.net", request.serverUrl);
        assertEquals("turner_android_fw69", request.profile);
        assertEquals("tbs.com_mobile_conan_android", request.siteSectionConfiguration.id);
        assertEquals("fw-1", request.videoAssetConfiguration.id);
        // The request carries 29500 ms as 29.5 seconds. The stub player knows this only after its
        // ready post, so the request follows it.
        assertEquals(29.5, request.videoAssetConfiguration.duration, 0);
        assertEquals("_fw_us_privacy", request.keyValueConfigurations.get(0).key);
        assertEquals("1YNN", request.keyValueConfigurations.get(0).value);
    }

    @Test
    public void reportsProgressEvery200Milliseconds() {
        TCVideoPlayer view = load("/a.m3u8", "fw-1", "1YNN");
        ReactHost.runMainLooper(1000);
        // After 1000 ms, events at 0, 200, 400, 600, 800 and 1000 ms give positions in seconds:
        // 0.0 to 1.0 in 0.2 steps.
        assertEquals(List.of(0.0, 0.2, 0.4, 0.6, 0.8, 1.0), playheadTimes(view));
        assertEquals("{duration=29.5, playheadTime=1.0}", host.events.get(host.events.size() - 1).data().toString());
    }

    private List<Double> playheadTimes(TCVideoPlayer view) {
        return host.events.stream().filter(event -> event.viewId() == view.getId() && event.name().equals("onVideoProgress"))
                .map(event -> event.data().getDouble("playheadTime")).collect(Collectors.toList());
    }

    // Also an unknown command id, which does nothing
    @Test
    public void obeysPausePlayAndSeek() {
        TCVideoPlayer view = load("/a.m3u8", "fw-1", "1YNN");
        ReactHost.runMainLooper(400);
        // Command 20 pauses at 0.4. The progress events still fire, at 600 and 800 ms, both with
        // 0.4. Command 22 seeks to 12.5, reported at 1000 ms. Command 21 plays again, giving 12.7
        // and 12.9.
        host.manager.receiveCommand(view, 20, null);
        ReactHost.runMainLooper(400);
        host.manager.receiveCommand(view, 22, JavaOnlyArray.of(12.5));
        ReactHost.runMainLooper(200);
        host.manager.receiveCommand(view, 21, null);
        ReactHost.runMainLooper(200);
        int eventCount = host.events.size();
        // Command 99 sends nothing at once; the following 200 ms only adds the expected progress
        // event.
        host.manager.receiveCommand(view, 99, JavaOnlyArray.of(1.0));
        assertEquals(eventCount, host.events.size());
        ReactHost.runMainLooper(200);

        assertEquals(List.of(0.0, 0.2, 0.4, 0.4, 0.4, 12.5, 12.7, 12.9), playheadTimes(view));
        // Play (21) sends adPlaying=false and playing=true again, as at the start.
        assertEquals(List.of("onAdPlaying {adPlaying=false}", "onVideoPlaying {playing=true}",
                "onVideoPlaying {playing=false}", "onAdPlaying {adPlaying=false}", "onVideoPlaying {playing=true}"),
                events(view, false));
    }

    @Test
    public void removalStopsTheProgressAndThePlayer() {
        TCVideoPlayer view = load("/a.m3u8", "fw-1", "1YNN");
        ReactHost.runMainLooper(400);
        // After removal, a further 1000 ms adds no event and moves no position, so both the
        // progress timer and the player have stopped.
        host.remove(view);
        int eventCount = host.events.size();
        long position = view.exoPlayer.getCurrentPosition();
        ReactHost.runMainLooper(1000);
        assertEquals(eventCount, host.events.size());
        assertEquals(position, view.exoPlayer.getCurrentPosition());

        TCVideoPlayer unloaded = host.newView();
        host.setProps(unloaded, "ccpaVal", "1YNN");
        host.remove(unloaded); // before src, so there is no player to release
        assertNull(unloaded.exoPlayer);
    }

    @Test
    public void requestLayoutLaysTheViewOutAtItsSize() {
        TCVideoPlayer view = host.newView();
        ReactHost.runMainLooper(0);
        // A layout from outside sizes only this view. The PlayerView inside stays at 0 until
        // requestLayout and a looper run lay it out at 640 by 360.
        view.layout(0, 0, 640, 360);
        View playerView = view.findViewById(R.id.tc_playerview);
        assertEquals(0, playerView.getWidth());
        view.requestLayout();
        ReactHost.runMainLooper(0);
        assertEquals(640, playerView.getWidth());
        assertEquals(360, playerView.getHeight());
    }

    @Test
    public void anEmptyCcpaValLeavesThePrivacyKeyOut() {
        load("/a.m3u8", "fw-1", "");
        ReactHost.runMainLooper(0);
        // An empty ccpaVal leaves no key-value pair in the request.
        assertTrue(AdManager.lastRequest.keyValueConfigurations.isEmpty());
    }

    @Test
    public void picksHlsByThePathOfTheUri() {
        // HLS is chosen by the path ending in .m3u8, despite the query string. /a.mp4 gets the
        // same playlist bytes but is read as MP4.
        TCVideoPlayer hls = load("/a.m3u8?token=1", "fw-1", "1YNN");
        TCVideoPlayer progressive = load("/a.mp4", "fw-1", "1YNN");
        ReactHost.runMainLooper(0);
        assertEquals(29500, hls.exoPlayer.getDuration());
        assertEquals(C.TIME_UNSET, progressive.exoPlayer.getDuration()); // a playlist has no MP4 header
    }

    @Test
    public void aFailedOrEmptyAdRequestStartsTheVideo() {
        // Without a freewheelId, the stub ad request fails. The second view's request succeeds but
        // finds no slots. Both views start the video.
        TCVideoPlayer withoutAssetId = load("/a.m3u8", null, "1YNN");
        TCVideoPlayer noSlots = load("/a.m3u8", "fw-1", "1YNN");
        ReactHost.runMainLooper(0);
        assertEquals(videoStarts(), events(withoutAssetId, false));
        assertEquals(videoStarts(), events(noSlots, false));
    }

    @Test
    public void aSplashSlotWithoutAdsIsSkipped() {
        // The splash slot is given no ad ids, so it is not played; only pre-1 is.
        AdManager.setSlots(new Slot("splash_slot", TimePositionClass.DISPLAY),
                new Slot("pre-1", TimePositionClass.PREROLL, "ad-1"));
        TCVideoPlayer view = load("/a.m3u8", "fw-1", "1YNN");
        ReactHost.runMainLooper(0);
        assertEquals(List.of("pre-1"), AdManager.playedSlots);
        assertEquals(List.of("onAdPlaying {adPlaying=true}", "onAdPlaying {adPlaying=false}",
                "onVideoPlaying {playing=true}"), events(view, false));
    }
}
