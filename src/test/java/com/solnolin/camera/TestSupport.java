package com.solnolin.camera;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.hardware.Camera;
import android.os.Looper;

import com.solnolin.main.NotificationCenter;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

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

    /** Runs the UI thread (background work may post to it) until the condition holds, for up to 10 s. */
    static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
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
