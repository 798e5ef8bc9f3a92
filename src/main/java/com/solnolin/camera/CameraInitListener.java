/*
 * Delegate that CameraActivity attaches to each CameraView to finish setup once the camera is
 * ready. It shows and enables the controls and enables rotation only when a front camera exists.
 * It also shows the current flash icon unless the session reports no mode.
 */
package com.solnolin.camera;

import android.hardware.Camera;
import android.view.View;

class CameraInitListener implements CameraView.CameraViewDelegate {
    private final CameraActivity activity;

    CameraInitListener(CameraActivity cameraActivity) {
        activity = cameraActivity;
    }

    @Override
    public void onCameraInit() {
        activity.setVisibilityOfIcons(View.VISIBLE);
        activity.enableBtns(true);
         // Replaces the enable that enableBtns just gave the rotate button.
         activity.rotatebtn.setEnabled(activity.cameraView.hasFrontFaceCamera());
        String flash = activity.cameraView.getCameraSession().getCurrentFlashMode();
        if (flash == null)
             return;
        activity.setCameraFlashMode(flash);
    }

    @Override
    public void onCameraCreated(Camera camera) {}
}
