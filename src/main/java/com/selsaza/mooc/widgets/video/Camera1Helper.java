/*
 * Shows a live camera preview on a SurfaceView, opening a camera with the wanted facing when the
 * surface appears and closing it when the surface goes. surfaceReady records whether a surface
 * exists. switchCamera reopens at once only when one does; otherwise the new facing waits for the
 * next surfaceCreated. release detaches from the surface and frees the camera.
 */
package com.selsaza.mooc.widgets.video;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.selsaza.mooc.util.LogUtil;

import java.io.IOException;

/**
 * 用 Camera1 在 SurfaceView 上显示相机预览（默认前置），可切换前后摄像头
 */
public class Camera1Helper implements SurfaceHolder.Callback {

    private final SurfaceView surfaceView;
    private Camera camera;
    private int facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
    private boolean surfaceReady;

    public Camera1Helper(SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
        surfaceView.getHolder().addCallback(this);
    }

    public void switchCamera() {
        // Flips between front and back. The held camera is released before the other is opened, so
        // the camera field only ever holds one.
        facing = facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
        if (surfaceReady) {
            closeCamera();
            openCamera();
        }
    }

    public void release() {
        surfaceView.getHolder().removeCallback(this);
        surfaceReady = false;
        closeCamera();
    }

    private void openCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Takes the first camera whose facing matches and stops looking. If none matches, camera
        // stays null and nothing is shown.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                try {
                    camera = Camera.open(i);
                    // Rotates the preview 90 degrees clockwise.
                    camera.setDisplayOrientation(90);
                    camera.setPreviewDisplay(surfaceView.getHolder());
                    camera.startPreview();
                } catch (IOException | RuntimeException e) {
                    LogUtil.i("Camera1Helper: " + e.getMessage());
                    closeCamera();
                }
                return;
            }
        }
    }

    private void closeCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        closeCamera();
    }
}
