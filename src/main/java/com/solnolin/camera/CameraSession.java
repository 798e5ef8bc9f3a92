/*
 * Holds one opened Camera with its id, the flash modes it supports and the rotation for its
 * pictures; CameraView creates and releases it and CameraController captures through it. The
 * volatile released flag stops preview starts and a second release once the camera is gone, since
 * release may run on another thread.
 */
package com.solnolin.camera;

import android.hardware.Camera;

import java.util.ArrayList;
import java.util.List;

/**
 * One opened camera: the Camera itself, which one it is and its flash mode. The flash modes
 * cycle auto, on, off among those the camera supports; a camera without flash stays at off.
 */
public class CameraSession {

    final Camera camera;
    final int cameraId;
    private final List<String> flashModes = new ArrayList<>();
    private String currentFlashMode = Camera.Parameters.FLASH_MODE_OFF;
    private int pictureRotation;
    private volatile boolean released;

    CameraSession(Camera camera, int cameraId, String wantedFlashMode) {
        this.camera = camera;
        this.cameraId = cameraId;
        List<String> supported = null;
        try {
            supported = camera.getParameters().getSupportedFlashModes();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (supported != null) {
            // Keeps the fixed order auto, on, off, filtered by support: a camera offering off,
            // torch and on gets [on, off].
            for (String mode : new String[]{Camera.Parameters.FLASH_MODE_AUTO, Camera.Parameters.FLASH_MODE_ON, Camera.Parameters.FLASH_MODE_OFF}) {
                if (supported.contains(mode)) {
                    flashModes.add(mode);
                }
            }
        }
        if (!flashModes.isEmpty()) {
            // A wanted mode carried over from the previous camera is kept if supported; otherwise
            // the first in the list is used.
            setCurrentFlashMode(wantedFlashMode != null && flashModes.contains(wantedFlashMode) ? wantedFlashMode : flashModes.get(0));
        }
    }

    public String getCurrentFlashMode() {
        return currentFlashMode;
    }

    public String getNextFlashMode() {
        if (flashModes.isEmpty()) {
            return currentFlashMode;
        }
        int index = flashModes.indexOf(currentFlashMode);
        // When the current mode is not in the list, indexOf gives -1 and (-1 + 1) % n picks the
        // first; with [on, off], on gives off and off gives on.
        return flashModes.get((index + 1) % flashModes.size());
    }

    public void setCurrentFlashMode(String mode) {
        // Stored even when unsupported, but applied to the camera only when the list holds it.
        currentFlashMode = mode;
        if (!flashModes.contains(mode)) {
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Degrees by which the camera's pictures and videos are turned to come out upright. */
    int getPictureRotation() {
        return pictureRotation;
    }

    void setPictureRotation(int rotation) {
        pictureRotation = rotation;
    }

    boolean isReleased() {
        return released;
    }

    void startPreview() {
        if (released) {
            return;
        }
        try {
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void release() {
        if (released) {
            return;
        }
        // Set before releasing, so a repeated call, even from another thread, returns early.
        released = true;
        try {
            camera.stopPreview();
            camera.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
