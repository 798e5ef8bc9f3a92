package com.solnolin.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.solnolin.R;
import com.solnolin.main.NotificationCenter;
import com.solnolin.washer.CompleteWashDetail;
import com.solnolin.washer.IncompleteCameraStart;
import com.solnolin.washer.IncompleteCameraUnavailable;
import com.solnolin.washer.IncompleteWashDetail;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.File;

/** J7: a picture taken with the shutter goes where the screen's flag says. */
@RunWith(RobolectricTestRunner.class)
public class CameraRoutingTest {

    @Before
    public void setUp() {
        TestSupport.backCameraAndGrants();
        // The stand-in camera delivers an empty JPEG; let it decode to a bitmap as a real one would.
        ShadowBitmapFactory.setAllowInvalidImageData(true);
    }

    /** Opens the camera screen with one flag, waits for the preview, taps the shutter. */
    private CameraActivity shoot(String flag) {
        Intent intent = new Intent().putExtra("washId", 42).putExtra(flag, true);
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
        TestSupport.waitFor("camera ready", () -> activity.cameraView != null && activity.cameraView.isInitied());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.shutterCell).getVisibility());
        activity.findViewById(R.id.shutterCell).performClick();
        return activity;
    }

    private void assertRoutedTo(String flag, Class<?> next, boolean noHistory) {
        CameraActivity activity = shoot(flag);
        Intent[] started = new Intent[1];
        TestSupport.waitFor("next screen", () -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(next.getName(), started[0].getComponent().getClassName());
        assertEquals(42, started[0].getIntExtra("washId", 0));
        File picture = (File) started[0].getSerializableExtra("imagePath");
        assertTrue(picture.exists());
        assertEquals(noHistory, (started[0].getFlags() & Intent.FLAG_ACTIVITY_NO_HISTORY) != 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void complete_opensCompleteWashDetail() {
        assertRoutedTo("complete", CompleteWashDetail.class, true);
    }

    @Test
    public void unavailable_opensIncompleteCameraUnavailable() {
        assertRoutedTo("unavailable", IncompleteCameraUnavailable.class, true);
    }

    @Test
    public void start_opensIncompleteCameraStart() {
        assertRoutedTo("start", IncompleteCameraStart.class, true);
    }

    @Test
    public void finish_opensIncompleteWashDetail() {
        assertRoutedTo("finish", IncompleteWashDetail.class, false);
    }

    private void assertPosted(String flag, int id) {
        TestSupport.Observer observer = new TestSupport.Observer(id);
        try {
            CameraActivity activity = shoot(flag);
            TestSupport.waitFor("picture posted", () -> !observer.received.isEmpty());
            File picture = (File) observer.received.get(0)[0];
            assertNotNull(picture);
            assertTrue(picture.exists());
            assertTrue(activity.isFinishing());
        } finally {
            observer.remove();
        }
    }

    @Test
    public void isProcessing_postsImageCapture() {
        assertPosted("isProcessing", NotificationCenter.imageCapture);
    }

    @Test
    public void isSupervisor_postsImageCaptureSupervisor() {
        assertPosted("isSupervisor", NotificationCenter.imageCaptureSupervisor);
    }
}
