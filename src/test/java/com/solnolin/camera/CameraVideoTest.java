/*
 * Drives CameraActivity under Robolectric with raw touch events on the shutter cell and checks the
 * shutter state, the gallery button's visibility and the clip file. setUp registers a back camera
 * and the grants, builds the screen and waits until its camera view reports itself initialised.
 * holdShutter is the shared first half of both recording tests: it presses down and advances the
 * main looper past the long-press timeout, so the press counts as a hold. The permission test
 * builds a second screen with the camera grant revoked, then replays a grant through
 * onRequestPermissionsResult.
 */
package com.solnolin.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.solnolin.R;
import com.solnolin.host.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

/**
 * J7, video: holding the shutter records; letting go stops, a cancelled touch throws it away. The
 * camera waits for its permission.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraVideoTest {

    private CameraActivity activity;
    private ShutterCell shutter;

    @Before
    public void setUp() {
        // Runs before buildActivity, so the camera info and grants are already in place when
        // setup() creates and resumes the screen.
        TestSupport.backCameraAndGrants();
        activity = Robolectric.buildActivity(CameraActivity.class, new Intent().putExtra("washId", 1).putExtra("complete", true))
                .setup().get();
        // cameraView is tested for null first because it stays null while the camera has not
        // started, as the permission test asserts; isInitied can only be asked once it exists.
        Device.waitFor(() -> activity.cameraView != null && activity.cameraView.isInitied());
        shutter = activity.findViewById(R.id.shutterCell);
    }

    @Test
    public void cameraStartsOnlyOnceItsPermissionIsGranted() {
        // Revokes the grant setUp gave, so this second screen starts without the camera
        // permission.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        CameraActivity asking = Robolectric.buildActivity(CameraActivity.class, new Intent().putExtra("washId", 1).putExtra("complete", true))
                .setup().get();
        Device.idle();
        assertNull(asking.cameraView);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Robolectric shows no system permission dialog, so the answer is replayed by hand with
        // the request code the screen last asked with.
        asking.onRequestPermissionsResult(shadowOf(asking).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        Device.waitFor(() -> asking.cameraView != null && asking.cameraView.isInitied());
    }

    /**
     * Builds one event at point (10, 10) whose down time and event time are both now, then
     * recycles it once dispatch returns.
     */
    private void touch(int action) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 10, 10, 0);
        shutter.dispatchTouchEvent(event);
        event.recycle();
    }

    private void holdShutter() {
        touch(MotionEvent.ACTION_DOWN);
        // Advances virtual main-looper time 100 ms past the long-press timeout; for example, a 500
        // ms timeout gives a 600 ms advance. The hold must outlast the timeout to reach RECORDING.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        assertEquals(ShutterButton.State.RECORDING, shutter.getState());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.gallerybtn).getVisibility());
        // Two seconds of recording tick by.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void release_stopsRecording() {
        holdShutter();
        touch(MotionEvent.ACTION_UP);
        assertEquals(ShutterButton.State.DEFAULT, shutter.getState());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.gallerybtn).getVisibility());
        // No picture was taken: the screen stays.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void cancel_deletesTheClip() throws Exception {
        holdShutter();
        // cameraFile is private and read by reflection, so renaming that field makes this test
        // fail with NoSuchFieldException.
        Field field = CameraActivity.class.getDeclaredField("cameraFile");
        field.setAccessible(true);
        File clip = (File) field.get(activity);
        // What the device's recorder would have written so far.
        clip.createNewFile();
        touch(MotionEvent.ACTION_CANCEL);
        assertEquals(ShutterButton.State.DEFAULT, shutter.getState());
        // A cancelled touch must delete the file, unlike ACTION_UP in the test above.
        assertFalse(clip.exists());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.gallerybtn).getVisibility());
    }
}
