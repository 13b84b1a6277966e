/*
 * Process-wide singleton that launches the UVC sharing service and talks to it through its binder
 * interface. start packs the session credentials and encoder settings into the bind intent, which
 * the service reads in onBind. The binder arrives later, in the connection callback, so
 * toggleSurface, stop and destroy skip their remote calls until it has been set. stop ends sharing
 * and unbinds, while destroy only asks the remote side to release its camera and engine.
 */
package com.selsaza.mooc.uvc;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.SurfaceView;

import com.selsaza.mooc.IUvcSharing;

import io.agora.rtc.video.VideoEncoderConfiguration;

public class UVCSharingClient {

    private static final String TAG = UVCSharingClient.class.getSimpleName();

    /**
     * Records whether bindService reported success, so stop unbinds only when a bind is
     * outstanding and then clears it.
     */
    private boolean isConnected = false;
    private IUvcSharing uvcSharing;
    private Intent intent;

    private static volatile UVCSharingClient mInstance = null;


    private ServiceConnection mUVCShareConn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            Log.i(TAG, "uvc-->onServiceConnected: ");
            // Remote calls in toggleSurface, stop and destroy are skipped until this assignment
            // has run.
            uvcSharing = IUvcSharing.Stub.asInterface(service);

        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
        }
    };
    private SurfaceView surfaceView;

    /**
     * Double-checked locking: the volatile field makes a fully constructed instance visible to
     * other threads, and the lock is taken only while it is still null.
     */
    public static UVCSharingClient getInstance() {
        if (mInstance == null) {
            synchronized (UVCSharingClient.class) {
                if (mInstance == null) {
                    mInstance = new UVCSharingClient();
                }
            }
        }
        return mInstance;
    }

    public void addSurfaceView(SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    /**
     * A true argument detaches the registered view's surface and false attaches it. Both use index
     * 0 and the surface's hashCode as its key, so detaching needs the same Surface object that was
     * attached. addSurfaceView must be called first, or surfaceView is null here.
     */
    public void toggleSurface(boolean toggle) {
        if (uvcSharing == null) {
            return;
        }
        if (toggle) {
            try {
                uvcSharing.removeSurface(0, surfaceView.getHolder().getSurface().hashCode());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            try {
                uvcSharing.addSurface(0, surfaceView.getHolder().getSurface().hashCode(), surfaceView.getHolder().getSurface(), false);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each extra key must match the key the service reads in onBind. BIND_AUTO_CREATE creates the
     * service if it is not running, and the service's onBind then creates the engine and joins the
     * channel using these values.
     */
    public void start(Context context, String appId, String accessToken, String channelName, String optionalInfo, int optionalUid, VideoEncoderConfiguration configuration) {
        intent = new Intent(context, UVCSharingService.class);
        intent.putExtra("app_id", appId);
        intent.putExtra("access_token", accessToken);
        intent.putExtra("channel", channelName);
        intent.putExtra("extra_data", optionalInfo);
        intent.putExtra("uid", optionalUid);

        intent.putExtra("width", configuration.dimensions.width);
        intent.putExtra("height", configuration.dimensions.height);
        intent.putExtra("frame_rate", configuration.frameRate);
        intent.putExtra("bit_rate", configuration.bitrate);
        intent.putExtra("orientation_mode", configuration.orientationMode.getValue());

        isConnected = context.bindService(intent, mUVCShareConn, Context.BIND_AUTO_CREATE);
    }

    /**
     * stopShare is sent while the connection is still bound; a RemoteException is only printed,
     * and unbinding still goes ahead.
     */
    public void stop(Context context) {
        try {
            if (uvcSharing != null) {
                uvcSharing.stopShare();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        if (isConnected) {
            context.unbindService(mUVCShareConn);
            isConnected = false;
        }
    }

    /**
     * Releases the service's camera and engine without unbinding; stop is still needed to drop the
     * connection.
     */
    public void destroy() {
        try {
            if (uvcSharing != null) {
                uvcSharing.destroy();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
