package com.valdano.tbs.android.conan.tcvideo;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.valdano.tbs.android.conan.R;

import java.util.List;

import tv.freewheel.ad.AdManager;
import tv.freewheel.ad.interfaces.IAdContext;
import tv.freewheel.ad.interfaces.IAdManager;
import tv.freewheel.ad.interfaces.IConstants;
import tv.freewheel.ad.interfaces.IEvent;
import tv.freewheel.ad.interfaces.IEventListener;
import tv.freewheel.ad.interfaces.ISlot;
import tv.freewheel.ad.request.config.AdRequestConfiguration;
import tv.freewheel.ad.request.config.KeyValueConfiguration;
import tv.freewheel.ad.request.config.SiteSectionConfiguration;
import tv.freewheel.ad.request.config.VideoAssetConfiguration;
import tv.freewheel.ad.request.config.utils.Size;

// This class extends from a FrameLayout. The ExoPlayer is in a child view that is inflated (tc_video_player layout)
// The arrangement allows us to add other views on top of the video view. Like a play button for example.
public class TCVideoPlayer extends FrameLayout implements Player.EventListener {
    public static final String LOG_TAG = "TCVideoPlayer";

    public static final String fwServerUrl = "https://BEA4.v.fwmrm.net";
    public static final int fwNetworkId = 48804;
    public static final String fwProfile = "turner_android_fw69";
    public static final String fwSiteSectionId = "tbs.com_mobile_conan_android";

    protected PlayerView playerView;
    protected ExoPlayer exoPlayer;
    protected TCVideoProgressTracker progressTracker;
    protected ReadableMap src;
    private boolean adsEnabled = true; // TODO: enable/disable based on an RN flag
    // FreeWheel
    private IAdManager fwAdManager = null;
    private IAdContext fwContext = null;
    private IConstants fwConstants = null;
    private List<ISlot> fwPrerollSlots;

    private boolean isPreparing = false;

    // We store the ccpaVal here (US privacy) so that RN code can set it how it wants and only once.
    // For ex: when initializing the app, or when someone opts out in settings. It's a string like this 1YYY
    protected String ccpaVal;

    private double videoDuration = 0.0;

    public TCVideoPlayer(Context context) {
        super(context);
        inflate(getContext(), R.layout.tc_video_player, this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (progressTracker == null) {
            return; // prep() never ran, so there is no player to release
        }
        // The tracker is stopped before the player is released so no queued tick reads a released
        // player.
        progressTracker.cleanup();
        playerView.getPlayer().stop();
        playerView.getPlayer().release();
    }

    /*
     This is called by react once with the src, when initializing a new video.
     RN container types (View, VideoView for example), all get their properties from props.
     These properties are set via React classes, and they trigger an update in Java with
     a series of set<PropName> calls. The 'src' property is the same as the video URL
     */
    public void setSrc(ReadableMap src) {
        // The src is accepted only once, so later prop updates never rebuild the player. prep()
        // runs only when both src and ccpaVal are set, so whichever prop arrives second starts it.
        if (this.src == null) {
            this.src = src;
            Log.i(LOG_TAG, "Setting src: " + src.toString());
            prep();
        }
    }

    /*
     Stores the CCPA (US privacy) value once; see setSrc above for how props are set.
     */
    public void setCcpaVal(String ccpaVal) {
        // Set-once like src. An empty string still counts as set and lets prep() proceed, but
        // initAds then leaves the privacy key out of the ad request.
        if (this.ccpaVal == null) {
            this.ccpaVal = ccpaVal;
            prep();
        }
    }

    // We use this to resize the view. We do it in requestLayout because some RN components
    // don't call onLayout(...) like we think they do, so we measure and lay out ourselves.
    @Override
    public void requestLayout() {
        super.requestLayout();
        post(measureAndLayout);
    }

    private final Runnable measureAndLayout = new Runnable() {
        @Override
        public void run() {
            // The layout is re-measured at its current size with EXACTLY specs, in a post that
            // runs after the requestLayout pass.
            measure(
                    View.MeasureSpec.makeMeasureSpec(getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(getHeight(), View.MeasureSpec.EXACTLY));
            layout(getLeft(), getTop(), getRight(), getBottom());
        }
    };

    // Handle event listener
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // isPreparing limits this to the first STATE_READY after prep(). Later transitions back to
        // ready, such as after rebuffering, do not restart the tracker or request ads again.
        if (isPreparing && playbackState == Player.STATE_READY) {  // STATE_READY is when the exoplayer is due to start
            isPreparing = false;
            progressTracker.run();
            // ExoPlayer reports duration in milliseconds, or C.TIME_UNSET when unknown; initAds
            // passes this value, kept in seconds, to the ad request.
            videoDuration = exoPlayer.getDuration() / 1000.0;

            if (adsEnabled) {
                // initAds runs from a main-looper post rather than inside this listener callback.
                new Handler(getContext().getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        initAds();
                    }
                });
            } else {
                playOrResume();
            }
        }
    }

    protected void prep() {
        if (src == null || ccpaVal == null) {
            return;
        }
        playerView = findViewById(R.id.tc_playerview);

        exoPlayer = ExoPlayerFactory.newSimpleInstance(getContext());
        exoPlayer.addListener(this);

        progressTracker = new TCVideoProgressTracker(exoPlayer, new TCPositionListener());

        // Attach the exoplayer to the exoplayer view
        playerView.setPlayer(exoPlayer);


        // Create a media source and prepare the player
        DefaultHttpDataSourceFactory dataSourceFactory = new DefaultHttpDataSourceFactory(Util.getUserAgent(getContext(), "teamcoco"));

        // Create a HLS media source pointing to a playlist uri.
        String uri = src.getString("uri");
        BaseMediaSource mediaSource;
        // The stream type is chosen by the suffix of the URI's path, so "a.m3u8?x=1" goes to HLS too.
        if (Uri.parse(uri).getPath().endsWith(".m3u8")) {
            Log.i(LOG_TAG, "About to play HLS file: " + uri);
            mediaSource = new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(uri));
        } else {
            Log.i(LOG_TAG, "About to play non-HLS file: " + uri);
            mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(uri));
        }

        // The flag is raised before prepare() so the ready callback can recognise this
        // preparation.
        isPreparing = true;
        // playWhenReady is never set here, so the player buffers but stays paused until
        // playOrResume(), after the ads or straight away when ads are disabled.
        exoPlayer.prepare(mediaSource, true, false);

        // for now, let's not show the controller
        playerView.hideController();
    }


    protected void initAds() {
        Log.d(LOG_TAG, "Loading AdManager");

        // get FreeWheel ad manager
        fwAdManager = AdManager.getInstance(getContext().getApplicationContext());
        fwAdManager.setNetwork(fwNetworkId);

        // create new ad context
        fwContext = fwAdManager.newContext();
        // set the activity
        fwContext.setActivity(((ThemedReactContext) getContext()).getCurrentActivity());

        // create new constants object for events
        fwConstants = fwContext.getConstants();

        // creating request configuration object
        Log.i(LOG_TAG, "width: " + this.getMeasuredWidth() + " height: " + this.getMeasuredHeight());
        // The ad size is fixed at 300x300; the measured size is only logged above.
        AdRequestConfiguration adRequestConfig = new AdRequestConfiguration(fwServerUrl, fwProfile, new Size(300, 300)); // TODO: switch sizes back to getMeasured

        // add the US privacy value to the ad request
        if (this.ccpaVal != null && !this.ccpaVal.isEmpty()) {
            adRequestConfig.addKeyValueConfiguration(new KeyValueConfiguration("_fw_us_privacy", this.ccpaVal));
        }
        SiteSectionConfiguration ssConfig = new SiteSectionConfiguration(fwSiteSectionId, IConstants.IdType.CUSTOM);
        adRequestConfig.setSiteSectionConfiguration(ssConfig);

        VideoAssetConfiguration videoConfig = new VideoAssetConfiguration(src.getString("freewheelId"), IConstants.IdType.CUSTOM, videoDuration, IConstants.VideoAssetDurationType.EXACT, IConstants.VideoAssetAutoPlayType.ATTENDED);
        adRequestConfig.setVideoAssetConfiguration(videoConfig);

        // assocate video display base with the ad context
        fwContext.registerVideoDisplayBase(this);

        // listen for the request result, then submit the request
        fwContext.addEventListener(fwConstants.EVENT_REQUEST_COMPLETE(), event -> {
            String eventType = event.getType();
            String isSuccess = (event.getData().get(fwConstants.INFO_KEY_SUCCESS())).toString();
            if (fwConstants != null) {
                // The success flag arrives as an object and is compared by its string form.
                // Anything but "true" (any case) counts as failure and plays the main content.
                if (fwConstants.EVENT_REQUEST_COMPLETE().equals(eventType) && Boolean.valueOf(isSuccess)) {
                    Log.d("TCVideoPlayer initAds", "Request completed successfully");
                    new Handler(getContext().getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            handleAdManagerRequestComplete();
                        }
                    });
                } else {
                    Log.d("TCVideoPlayer initAds", "Request failed. Playing main content.");
                    playOrResume();
                }
            }
        });

        // 5.0 is the timeout passed with the request.
        fwContext.submitRequestWithConfiguration(adRequestConfig, 5.0);
    }

    protected void handleAdManagerRequestComplete() {
        Log.d(LOG_TAG, "Playing preroll slots");

        // Get preroll slots by position class
        fwPrerollSlots = fwContext.getSlotsByTimePositionClass(IConstants.TimePositionClass.PREROLL);

        // Define a ISlotStarted handler
        fwContext.addEventListener(fwConstants.EVENT_SLOT_STARTED(), new IEventListener() {
            @Override
            public void run(IEvent event) {
                String slotCustomId = (String) event.getData().get(fwConstants.INFO_KEY_SLOT_CUSTOM_ID());

                Log.d(LOG_TAG, "Started playing slot: " + slotCustomId);
            }
        });

        // Define a ISlotEnded handler
        fwContext.addEventListener(fwConstants.EVENT_SLOT_ENDED(), new IEventListener() {
            @Override
            public void run(IEvent event) {
                String slotCustomId = (String) event.getData().get(fwConstants.INFO_KEY_SLOT_CUSTOM_ID());
                ISlot theSlot = fwContext.getSlotByCustomId(slotCustomId);

                Log.d(LOG_TAG, "Completed playing slot: " + slotCustomId);

                if (theSlot == null) {
                    return;
                }

                // If there was a preroll, play next item when finished
                if (theSlot.getSlotTimePositionClass() == IConstants.TimePositionClass.PREROLL) {
                    playPrerollSlots();
                } else if (theSlot.getSlotTimePositionClass() == IConstants.TimePositionClass.POSTROLL) {
                    // Our app doesn't support post roll yet
                    Log.e(LOG_TAG, "Somehow got a POSTROLL?");
                } else if (theSlot.getSlotTimePositionClass() == IConstants.TimePositionClass.PAUSE_MIDROLL) {
                    // Our app doesn't support pause roll yet
                    Log.e(LOG_TAG, "Somehow got a PAUSE_MIDROLL");
                } else if (theSlot.getCustomId().equals("splash_slot")) {
                    // Play the preroll
                    playPrerollSlots();
                }
            }
        });

        // Check for a splash slot
        ISlot splashSlot = fwContext.getSlotByCustomId("splash_slot");
        // The splash slot plays only if it holds at least one ad instance; its end handler then
        // starts the prerolls.
        if (splashSlot != null && splashSlot.getAdInstances().size() > 0) {
            splashSlot.play();
        } else {
            playPrerollSlots();
        }
    }

    private void playPrerollSlots() {
        // hide the main content view while prerolls play
        new Handler(getContext().getMainLooper()).post(() -> {
            // The main view stays GONE during prerolls; playOrResume sets it back to VISIBLE.
            playerView.setVisibility(GONE);
            playNextPreroll();
        });
    }

    protected void playNextPreroll() {
        // A null list means no preroll slots were fetched, so main content starts at once.
        if (fwPrerollSlots == null) {
            playOrResume();
            return;
        }

        if (fwPrerollSlots.size() > 0) {
            // Popping the head plays each slot once. An empty list ends the chain and starts the
            // main content.
            ISlot prerollSlot = fwPrerollSlots.remove(0);
            Log.d(LOG_TAG, "Playing preroll slot: " + prerollSlot.getCustomId());

            // onAdPlaying(true) is sent before every slot; playOrResume later sends false.
            setIsAdPlaying(true);
            prerollSlot.play();

        } else {
            Log.d(LOG_TAG, "Finished all prerolls. Starting main content.");
            playOrResume();
        }
    }

    /**
     * The event reaches JS on this view's id as "onAdPlaying" with a boolean "adPlaying".
     */
    protected void setIsAdPlaying(boolean playing) {
        WritableMap event = Arguments.createMap();
        event.putBoolean("adPlaying", playing);

        ReactContext reactContext = (ReactContext) getContext();
        reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                getId(),
                "onAdPlaying",
                event);
    }

    // play or resume the main content
    protected void playOrResume() {
        // The ad flag is cleared on every path into main content, including failed ad requests.
        setIsAdPlaying(false);

        playerView.setVisibility(VISIBLE);
        exoPlayer.setPlayWhenReady(true);

        WritableMap event = Arguments.createMap();
        event.putBoolean("playing", true);

        ReactContext reactContext = (ReactContext) getContext();
        reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                getId(),
                "onVideoPlaying",
                event
        );
    }

    // pause the main content and emit an event
    protected void pause() {
        exoPlayer.setPlayWhenReady(false);

        WritableMap event = Arguments.createMap();
        event.putBoolean("playing", false);

        ReactContext reactContext = (ReactContext) getContext();
        reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                getId(),
                "onVideoPlaying",
                event
        );
    }

    // time is in seconds
    public void seek(double time) {
        // Seconds are converted to milliseconds and fractional milliseconds are truncated, e.g.
        // 12.5 becomes 12500 and 1.0005 becomes 1000.
        exoPlayer.seekTo((long) (time * 1000));
    }


    /* Code specific to progress */
    protected class TCPositionListener {
        public void progress(long position) {
            WritableMap event = Arguments.createMap();
            // Milliseconds are converted to seconds, e.g. 1500 becomes 1.5.
            event.putDouble("playheadTime", position / 1000.0);
            // Before the duration is known this is C.TIME_UNSET divided by 1000, a large negative
            // number.
            event.putDouble("duration", exoPlayer.getDuration() / 1000.0);

            ReactContext reactContext = (ReactContext) getContext();
            reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                    getId(),
                    "onVideoProgress",
                    event);
        }
    }
}
