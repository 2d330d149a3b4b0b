/*
 * Opens a device camera and shows its preview on the local SurfaceHolder. startCapture acquires
 * the camera, and stopCapture releases it and clears startFlag, so each start needs a matching
 * stop before the camera is opened again. startFlag is set only from outside through setStartFlag
 * and read back by isStarted.
 */
package com.telrenix.Tool.Helper;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.easemob.chat.EMVideoCallHelper;
import com.telrenix.Tool.Function.LogFunction;

/**
 * Shows the front camera on the local surface during a video call. The call helper carries the
 * media itself; startFlag marks that the call has started.
 */
@SuppressWarnings("deprecation")
public class CameraHelper {
    private SurfaceHolder localSurfaceHolder;
    private Camera camera;
    private boolean startFlag;

    public CameraHelper(EMVideoCallHelper videoCallHelper, SurfaceHolder localSurfaceHolder) {
        this.localSurfaceHolder = localSurfaceHolder;
    }

    public void startCapture() {
        try {
            int cameraId = 0;
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            // The last front-facing camera found is chosen; if there is none, camera 0 is opened.
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, cameraInfo);
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    cameraId = i;
                }
            }
            camera = Camera.open(cameraId);
            camera.setPreviewDisplay(localSurfaceHolder);
            camera.startPreview();
        } catch (Exception e) {
            LogFunction.error("打开摄像头异常", e);
            // Releases a camera that opened before the failure, such as when setPreviewDisplay
            // throws.
            stopCapture();
        }
    }

    public void stopCapture() {
        startFlag = false;
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void setStartFlag(boolean startFlag) {
        this.startFlag = startFlag;
    }

    public boolean isStarted() {
        return startFlag;
    }
}
