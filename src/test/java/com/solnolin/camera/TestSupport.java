package com.solnolin.camera;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.hardware.Camera;

import com.solnolin.main.NotificationCenter;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import java.util.ArrayList;
import java.util.List;

/** Shared steps of the camera and gallery tests. */
public final class TestSupport {

    private TestSupport() {
    }

    /** The device has one back camera, and the app holds the camera, sound and storage grants. */
    public static void backCameraAndGrants() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Records what is posted under one NotificationCenter id. */
    static class Observer implements NotificationCenter.NotificationCenterDelegate {
        final List<Object[]> received = new ArrayList<>();
        private final int id;

        Observer(int id) {
            this.id = id;
            NotificationCenter.getInstance().addObserver(this, id);
        }

        @Override
        public void didReceivedNotification(int id, Object... args) {
            received.add(args);
        }

        void remove() {
            NotificationCenter.getInstance().removeObserver(this, id);
        }
    }
}
