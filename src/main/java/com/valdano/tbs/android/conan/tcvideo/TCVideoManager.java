/*
 * Exposes a native video view to React Native as TCVideoView. The framework builds each view
 * through createViewInstance and applies the "src" and "ccpaVal" props through setters that hand
 * the values straight to the view. It routes numeric commands through receiveCommand. The three
 * mapped event names let JavaScript handlers with the same names receive bubbling events from the
 * view.
 */
package com.valdano.tbs.android.conan.tcvideo;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class TCVideoManager extends SimpleViewManager<TCVideoPlayer> {
  public static final String REACT_CLASS = "TCVideoView";
  /**
   * Holds only the most recently created view, since each call to createViewInstance replaces it.
   */
  protected TCVideoPlayer player;
  protected ThemedReactContext reactContext;

  @Nonnull
  @Override
  protected TCVideoPlayer createViewInstance(@Nonnull ThemedReactContext reactContext) {
    this.reactContext = reactContext;

    player = new TCVideoPlayer(reactContext);

    return player;
  }

  @ReactProp(name = "src")
  public void setSrc(TCVideoPlayer player, @Nullable ReadableMap source) {
    player.setSrc(source);
  }

  @ReactProp(name = "ccpaVal")
  public void setCcpaVal(TCVideoPlayer player, @Nullable String ccpaVal) {
    player.setCcpaVal(ccpaVal);
  }

  @Override
  public Map getExportedCustomBubblingEventTypeConstants() {
    return MapBuilder.builder()
      .put(
        "onVideoProgress",
        MapBuilder.of(
          "phasedRegistrationNames",
          MapBuilder.of("bubbled", "onVideoProgress")))
      .put(
        "onVideoPlaying",
        MapBuilder.of(
          "phasedRegistrationNames",
          MapBuilder.of("bubbled", "onVideoPlaying")))
      .put(
        "onAdPlaying",
        MapBuilder.of(
          "phasedRegistrationNames",
          MapBuilder.of("bubbled", "onAdPlaying")))
      .build();
  }

  @Override
  public void receiveCommand(TCVideoPlayer tcVideoPlayer, int id, @Nullable ReadableArray args) {
    super.receiveCommand(tcVideoPlayer, id, args);

    // Commands are matched on these plain integers, so the JavaScript side must send these exact
    // ids; any other id passes through the switch with no effect.
    final int PLAYER_PAUSE = 20;
    final int PLAYER_PLAY = 21;
    final int PLAYER_SEEK = 22;

    switch (id) {
      case PLAYER_PAUSE:
        tcVideoPlayer.pause();
        break;
      case PLAYER_PLAY:
        tcVideoPlayer.playOrResume();
        break;
      case PLAYER_SEEK:
        // A seek carries its target as the first argument, read as seconds: for example, args
        // [12.5] seeks to 12.5.
        double seconds = args.getDouble(0);
        tcVideoPlayer.seek(seconds);
        break;
    }
  }

  @Nonnull
  @Override
  public String getName() {
    return REACT_CLASS;
  }
}
