/*
 * Bound service that captures frames from a USB camera and publishes them as a broadcaster's video
 * stream in an RTC channel. onCreate builds the camera proxy and its callback chain, which runs
 * attach, permission, connect, open and then preview. onBind then creates the engine from the
 * intent extras, applies the encoder configuration and joins the channel, in that order, because
 * the later steps use the engine made by the first. Preview frames flow from the camera callback
 * into the consumer that the engine hands to UvcCameraSource. The binder lets clients start or
 * stop preview, renew the token and tear everything down.
 */
package com.selsaza.mooc.uvc;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.usb.UsbDevice;
import android.opengl.GLES11Ext;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.Surface;

import com.selsaza.mooc.IUvcSharing;
import com.selsaza.mooc.util.LogUtil;
import com.lgh.uvccamera.UVCCameraProxy;
import com.lgh.uvccamera.bean.PicturePath;
import com.lgh.uvccamera.callback.ConnectCallback;
import com.lgh.uvccamera.callback.PhotographCallback;
import com.lgh.uvccamera.callback.PictureCallback;
import com.lgh.uvccamera.callback.PreviewCallback;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoEncoderConfiguration;
import io.agora.rtc.video.VideoEncoderConfiguration.FRAME_RATE;
import io.agora.rtc.video.VideoEncoderConfiguration.ORIENTATION_MODE;
import io.agora.rtc.video.VideoEncoderConfiguration.VideoDimensions;

public class UVCSharingService extends Service {

    private static final String LOG_TAG = UVCSharingService.class.getSimpleName();

    private Context mContext;
    private RtcEngine mRtcEngine;

    private UvcCameraSource uvcCameraSource;
    private UVCCameraProxy mUVCCamera;

    /**
     * Client entry points: start and stop share map to camera preview, renewToken maps to the
     * engine, and destroy runs the same teardown as onDestroy.
     */
    private final IUvcSharing.Stub mBinder = new IUvcSharing.Stub() {
        @Override
        public void addSurface(int z, int surfaceHash, Surface surface, boolean replied) throws RemoteException {
        }

        @Override
        public void removeSurface(int z, int surfaceHash) throws RemoteException {
        }

        @Override
        public void startShare() throws RemoteException {
            startCapture();
        }

        @Override
        public void stopShare() throws RemoteException {
            stopCapture();
        }

        @Override
        public void renewToken(String token) throws RemoteException {
            refreshToken(token);
        }

        @Override
        public void destroy() throws RemoteException {
            deInitModules();
        }

    };

    private void initModules() {
        LogUtil.i("uvc-->initModules: ");
        mUVCCamera = new UVCCameraProxy(this);

        // Debug mode is on and pictures are stored in the app cache under the given folder name;
        // product and vendor ids are set to 0.
        mUVCCamera.getConfig()
                .isDebug(true)
                .setPicturePath(PicturePath.APPCACHE)
                .setDirName("uvcCamera")
                .setProductId(0)
                .setVendorId(0);

        //UVC连接状态回调
        mUVCCamera.setConnectCallback(new ConnectCallback() {
            @Override
            public void onAttached(UsbDevice usbDevice) {
                LogUtil.i("uvc-->onAttached: " + usbDevice.toString());
                //请求打开摄像头
                mUVCCamera.requestPermission(usbDevice);
            }

            @Override
            public void onGranted(UsbDevice usbDevice, boolean granted) {
                LogUtil.i("uvc-->onGranted: " + granted);
                // If permission is refused the chain stops here, so connectDevice, openCamera and
                // preview never run for that device.
                if (granted) {
                    //用户同意打开摄像头
                    mUVCCamera.connectDevice(usbDevice);
                }
            }

            @Override
            public void onConnected(UsbDevice usbDevice) {
                LogUtil.i("uvc-->onConnected: " + usbDevice.toString());
                //当UVC已连接
                mUVCCamera.openCamera();
            }

            // The preview size is fixed at 640x480, and onPreviewFrame assumes the same
            // dimensions, so both must change together.
            @Override
            public void onCameraOpened() {
                LogUtil.i("uvc-->onCameraOpened: ");

                //当摄像头已启动
                //设置预览大小
                mUVCCamera.setPreviewSize(640, 480);
                //开始预览
                mUVCCamera.startPreview();
            }

            @Override
            public void onDetached(UsbDevice device) {
                LogUtil.i("uvc-->onDetached: " + device.toString());

                //当UVC已断开
                mUVCCamera.closeCamera();
            }
        });

        //拍照按钮的点击事件
        mUVCCamera.setPhotographCallback(new PhotographCallback() {
            @Override
            public void onPhotographClick() {
                mUVCCamera.takePicture();
            }
        });

        //Preview数据的回调
        mUVCCamera.setPreviewCallback(new PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] y) {
                Log.i(LOG_TAG, "uvc-->onPreviewFrame: ");

                // Frames that arrive before onBind has created the engine, or after deInitModules
                // has cleared it, are dropped.
                if (mRtcEngine == null) {
                    return;
                }
                // The consumer is set by the engine through onInitialize and cleared in onDispose,
                // so frames are pushed only between those two calls.
                if (uvcCameraSource.getConsumer() != null) {
                    Log.i(LOG_TAG, "uvc-->onPreviewFrame:----------- ");
                    int w = 640;
                    int h = 480;

                    // Width and height must match the preview size set in onCameraOpened; the
                    // rotation is 0 and the timestamp is wall-clock milliseconds.
                    uvcCameraSource.getConsumer().consumeByteArrayFrame(y, 3, w, h, 0, System.currentTimeMillis());
                }
            }
        });

        //拍照成功后的图片数据回调
        mUVCCamera.setPictureTakenCallback(new PictureCallback() {
            @Override
            public void onPictureTaken(String path) {
            }
        });
        //创建一个SurfaceTexture
        SurfaceTexture surfaceTexture = new SurfaceTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
        mUVCCamera.setPreviewTexture(surfaceTexture);
    }

    /**
     * Runs both from the binder's destroy and from onDestroy. The engine field is nulled, so a
     * second call skips leaveChannel, but destroyed on the camera proxy and the static
     * RtcEngine.destroy run on every call.
     */
    public void deInitModules() {
        if (mUVCCamera != null) {
            mUVCCamera.destroyed();
        }
        if (mRtcEngine != null) {
            mRtcEngine.leaveChannel();
            mRtcEngine = null;
        }
        RtcEngine.destroy();
    }

    /**
     * mUVCCamera is created in onCreate, so start and stop can be called at any time after the
     * service exists.
     */
    public void startCapture() {
        Log.i(LOG_TAG, "uvc-->startCapture: ");
        mUVCCamera.startPreview();
    }

    public void stopCapture() {
        mUVCCamera.stopPreview();
    }

    /**
     * If the engine has not been created yet, the token is discarded and only an error is logged.
     */
    private void refreshToken(String token) {
        if (mRtcEngine != null) {
            mRtcEngine.renewToken(token);
        } else {
            Log.e(LOG_TAG, "rtc engine is null");
        }
    }

    @Override
    public void onCreate() {
        Log.i(LOG_TAG, "uvc-->onCreate: ");
        mContext = getApplicationContext();

        initModules();
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.i(LOG_TAG, "uvc-->onBind: ");
        setUpEngine(intent);
        setUpVideoConfig(intent);

        joinChannel(intent);
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.i(LOG_TAG, "uvc-->onUnbind: ");
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        Log.i(LOG_TAG, "uvc-->onDestroy: ");
        super.onDestroy();

        // Releases the camera and the engine when the system destroys the service, for example
        // after the last client unbinds.
        deInitModules();
    }

    private void joinChannel(Intent intent) {
        String accessToken = intent.getStringExtra("access_token");
        String channelName = intent.getStringExtra("channel");
        String optionalInfo = intent.getStringExtra("extra_data");
        // A missing uid extra is passed to joinChannel as 0.
        int optionalUid = intent.getIntExtra("uid", 0);
        LogUtil.i("uvc-->joinChannel: " + channelName + " " + optionalUid);
        mRtcEngine.joinChannel(accessToken, channelName, optionalInfo, optionalUid);
    }


    private void setUpEngine(Intent intent) {

        String appId = intent.getStringExtra("app_id");
        try {
            // Any failure while creating the engine is rethrown as a RuntimeException, so onBind
            // stops instead of carrying on with a null engine.
            mRtcEngine = RtcEngine.create(getApplicationContext(), appId, new IRtcEngineEventHandler() {
                @Override
                public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
                    Log.d(LOG_TAG, "uvc-->onJoinChannelSuccess " + channel + " " + uid + " " + elapsed);
                }

                @Override
                public void onWarning(int warn) {
                    Log.d(LOG_TAG, "uvc-->onWarning " + warn);
                }

                @Override
                public void onError(int err) {
                    Log.d(LOG_TAG, "uvc-->onError " + err);
                }

                @Override
                public void onRequestToken() {
                    Log.d(LOG_TAG, "uvc-->onRequestToken ");
                }

                @Override
                public void onTokenPrivilegeWillExpire(String token) {
                    Log.d(LOG_TAG, "uvc-->onTokenPrivilegeWillExpire ");
                }

                @Override
                public void onConnectionStateChanged(int state, int reason) {
                    Log.d(LOG_TAG, "onConnectionStateChanged " + state + " " + reason);
                }
            });
        } catch (Exception e) {
            Log.e(LOG_TAG, Log.getStackTraceString(e));
            throw new RuntimeException("NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e));
        }

        mRtcEngine.setLogFile("/sdcard/ss_svr.log");
        // 直播模式
        mRtcEngine.setChannelProfile(1);
        mRtcEngine.enableVideo();

        //关闭本地语音采集

        mRtcEngine.disableAudio();
        // With audio disabled and the broadcaster role set, the channel receives only this
        // service's video.
        mRtcEngine.setClientRole(IRtcEngineEventHandler.ClientRole.CLIENT_ROLE_BROADCASTER);


        // A new source is made for each engine. The engine later hands it a consumer through
        // onInitialize, and that consumer is the one onPreviewFrame pushes frames to.
        uvcCameraSource = new UvcCameraSource();
        mRtcEngine.setVideoSource(uvcCameraSource);

    }

    private void setUpVideoConfig(Intent intent) {


        // A missing width, height or bit rate extra becomes 0 and is passed to the engine
        // unchanged.
        int optionWidth = intent.getIntExtra("width", 0);
        int optionHeight = intent.getIntExtra("height", 0);

        int fr = intent.getIntExtra("frame_rate", 15);
        FRAME_RATE frs;
        // Only the listed rates map to an enum value; any other value, such as 20, falls back to
        // 15 fps, as does a missing extra.
        switch (fr) {
            case 1:
                frs = FRAME_RATE.FRAME_RATE_FPS_1;
                break;
            case 7:
                frs = FRAME_RATE.FRAME_RATE_FPS_7;
                break;
            case 10:
                frs = FRAME_RATE.FRAME_RATE_FPS_10;
                break;
            case 15:
                frs = FRAME_RATE.FRAME_RATE_FPS_15;
                break;
            case 24:
                frs = FRAME_RATE.FRAME_RATE_FPS_24;
                break;
            case 30:
                frs = FRAME_RATE.FRAME_RATE_FPS_30;
                break;
            default:
                frs = FRAME_RATE.FRAME_RATE_FPS_15;
        }

        int optionBitRate = intent.getIntExtra("bit_rate", 0);


        //播放画面方向，横竖屏
        int orient = intent.getIntExtra("orientation_mode", 0);
        ORIENTATION_MODE orientMode;
        // A value of 1 or 2 selects fixed landscape or fixed portrait; anything else, including a
        // missing extra (0), selects adaptive.
        switch (orient) {
            case 1:
                orientMode = ORIENTATION_MODE.ORIENTATION_MODE_FIXED_LANDSCAPE;
                break;
            case 2:
                orientMode = ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT;
                break;
            default:
                orientMode = ORIENTATION_MODE.ORIENTATION_MODE_ADAPTIVE;
        }


        mRtcEngine.setVideoEncoderConfiguration(new VideoEncoderConfiguration(
                new VideoDimensions(optionWidth, optionHeight),
                frs,
                optionBitRate,
                orientMode));

    }
}
