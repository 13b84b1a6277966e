// Stand-in for io.agora.rtc.RtcEngine (Agora RTC SDK: a native engine and a paid cloud service
// that can't be had here). Written from the app's callers. There is no media cloud: joining a
// channel calls onJoinChannelSuccess back on the main thread with the given uid (or a local one
// for 0) and starts the set video source, whose frames go nowhere; nobody else ever joins.
// Renderer views are plain SurfaceViews that stay empty.
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import io.agora.rtc.mediaio.IVideoFrameConsumer;
import io.agora.rtc.mediaio.IVideoSource;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

public class RtcEngine {

    private static RtcEngine instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private IRtcEngineEventHandler handler;
    private IVideoSource videoSource;
    private boolean inChannel;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        if (instance == null) {
            instance = new RtcEngine(handler);
        } else {
            instance.handler = handler; // one engine per process, re-initialised with the new handler
        }
        return instance;
    }

    public static synchronized void destroy() {
        if (instance != null) {
            instance.leaveChannel();
            instance.releaseVideoSource();
            instance = null;
        }
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public int setLogFile(String filePath) {
        return 0;
    }

    public int setChannelProfile(int profile) {
        return 0;
    }

    public int setClientRole(int role) {
        return 0;
    }

    public int enableVideo() {
        return 0;
    }

    public int disableAudio() {
        return 0;
    }

    public int setVideoEncoderConfiguration(VideoEncoderConfiguration config) {
        return 0;
    }

    public int setupLocalVideo(VideoCanvas local) {
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas remote) {
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        return 0;
    }

    public int muteLocalVideoStream(boolean muted) {
        return 0;
    }

    public int muteRemoteAudioStream(int uid, boolean muted) {
        return 0;
    }

    /** The source gets a consumer at once; it is started while the engine is in a channel. */
    public boolean setVideoSource(IVideoSource source) {
        releaseVideoSource();
        videoSource = source;
        if (source != null) {
            source.onInitialize(new IVideoFrameConsumer() {
                @Override
                public void consumeByteArrayFrame(byte[] data, int format, int width, int height, int rotation, long timestamp) {
                    // no cloud to send the frame to
                }
            });
            if (inChannel) {
                source.onStart();
            }
        }
        return true;
    }

    public int joinChannel(String token, final String channelName, String optionalInfo, int optionalUid) {
        if (channelName == null || channelName.isEmpty()) {
            return -2;
        }
        inChannel = true;
        if (videoSource != null) {
            videoSource.onStart();
        }
        final int uid = optionalUid != 0 ? optionalUid : (int) (System.currentTimeMillis() & 0x7fffffff);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (inChannel && handler != null) {
                    handler.onJoinChannelSuccess(channelName, uid, 0);
                }
            }
        });
        return 0;
    }

    public int leaveChannel() {
        if (inChannel && videoSource != null) {
            videoSource.onStop();
        }
        inChannel = false;
        return 0;
    }

    public int renewToken(String token) {
        return 0;
    }

    private void releaseVideoSource() {
        if (videoSource != null) {
            if (inChannel) {
                videoSource.onStop();
            }
            videoSource.onDispose();
            videoSource = null;
        }
    }
}
