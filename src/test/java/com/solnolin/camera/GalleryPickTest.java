/*
 * Follows a gallery pick through three screens, building each activity by hand from the intent the
 * previous one started, since Robolectric only records started intents. The test checks that
 * washId 7 and the complete flag carry through each step. It also checks that the album is passed
 * as a serializable extra. Finally it checks that the picked picture's path reaches
 * CompleteWashDetail with FLAG_ACTIVITY_NO_HISTORY set.
 */
package com.solnolin.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.solnolin.R;
import com.solnolin.host.Device;
import com.solnolin.video.MediaController;
import com.solnolin.washer.CompleteWashDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;

/** J8: the camera's gallery button → album list → album → the picked picture goes where the flag says. */
@RunWith(RobolectricTestRunner.class)
public class GalleryPickTest {

    /**
     * Advances the main looper 100 ms before the grid is used, so that getChildAt has laid-out
     * cells to return.
     */
    private static RecyclerView laidOutGrid(android.app.Activity activity) {
        RecyclerView grid = activity.findViewById(R.id.albumRecyclerListView);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return grid;
    }

    @Test
    public void pickFromGallery_routesLikeACapture() {
        TestSupport.backCameraAndGrants();
        FakeMediaStore.install();
        FakeMediaStore.images.add(FakeMediaStore.row(2, 10, "Camera", "/sdcard/DCIM/Camera/b.jpg", 2000, 0));
        FakeMediaStore.images.add(FakeMediaStore.row(1, 10, "Camera", "/sdcard/DCIM/Camera/a.jpg", 1000, 0));

        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class,
                new Intent().putExtra("washId", 7).putExtra("complete", true)).setup().get();
        Device.waitFor(() -> camera.cameraView != null && camera.cameraView.isInitied());
        camera.findViewById(R.id.gallerybtn).performClick();
        // getNextStartedActivity takes the intent off Robolectric's queue of started activities,
        // so the later calls read only newer intents.
        Intent toList = shadowOf(camera).getNextStartedActivity();
        assertEquals(AlbumListActivity.class.getName(), toList.getComponent().getClassName());

        AlbumListActivity list = Robolectric.buildActivity(AlbumListActivity.class, toList).setup().get();
        RecyclerView albums = list.findViewById(R.id.albumRecyclerListView);
        // Both pictures are in bucket 10, so exactly one album is expected.
        Device.waitFor(() -> albums.getAdapter().getItemCount() == 1);
        laidOutGrid(list).getChildAt(0).performClick();
        Intent toDetail = shadowOf(list).getNextStartedActivity();
        assertEquals(AlbumDetailActivity.class.getName(), toDetail.getComponent().getClassName());
        assertEquals(7, toDetail.getIntExtra("washId", 0));
        assertTrue(toDetail.getBooleanExtra("complete", false));
        MediaController.AlbumEntry album = (MediaController.AlbumEntry) toDetail.getSerializableExtra("sortedMediaList");
        assertEquals("Camera", album.bucketName);
        // The album list is expected to finish itself once it has opened the album.
        assertTrue(list.isFinishing());

        AlbumDetailActivity detail = Robolectric.buildActivity(AlbumDetailActivity.class, toDetail).setup().get();
        RecyclerView photos = laidOutGrid(detail);
        assertEquals(2, photos.getAdapter().getItemCount());
        // Clicks the second cell, which is expected to be a.jpg: the older of the two rows, which
        // were added newest first.
        photos.getChildAt(1).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(CompleteWashDetail.class.getName(), next.getComponent().getClassName());
        assertEquals(new File("/sdcard/DCIM/Camera/a.jpg"), next.getSerializableExtra("imagePath"));
        assertEquals(7, next.getIntExtra("washId", 0));
        // The bitmask test passes whatever other flags the intent also carries.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NO_HISTORY) != 0);
    }
}
