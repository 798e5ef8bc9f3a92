/*
 * Seeds FakeMediaStore with three pictures in two buckets and one video, then runs
 * MediaController.loadGalleryPhotosAlbums. A TestSupport.Observer captures the arguments of the
 * first albumsDidLoaded notification. The test then checks album order, photo order within an
 * album, the cover photo and the video flag.
 */
package com.solnolin.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.solnolin.host.Device;
import com.solnolin.main.NotificationCenter;
import com.solnolin.video.MediaController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** J8: the gallery's pictures and videos are grouped into albums by folder. */
@RunWith(RobolectricTestRunner.class)
public class GalleryAlbumsTest {

    @Test
    @SuppressWarnings("unchecked")
    public void loadGalleryPhotosAlbums_groupsByBucket() {
        FakeMediaStore.install();
        // Rows are added newest first (date taken 3000, 2000, 1000), which is the order the
        // provider returns them; bucket 10, "Camera", holds ids 3 and 1.
        FakeMediaStore.images.add(FakeMediaStore.row(3, 10, "Camera", "/sdcard/DCIM/Camera/c.jpg", 3000, 90));
        FakeMediaStore.images.add(FakeMediaStore.row(2, 20, "WhatsApp Images", "/sdcard/WhatsApp/b.jpg", 2000, 0));
        FakeMediaStore.images.add(FakeMediaStore.row(1, 10, "Camera", "/sdcard/DCIM/Camera/a.jpg", 1000, 0));
        FakeMediaStore.videos.add(FakeMediaStore.row(4, 10, "Camera", "/sdcard/DCIM/Camera/v.mp4", 4000, 0));

        TestSupport.Observer observer = new TestSupport.Observer(NotificationCenter.albumsDidLoaded);
        // The observer is removed in finally so it does not stay registered on the app-wide
        // NotificationCenter for later tests, even when the wait fails.
        try {
            MediaController.loadGalleryPhotosAlbums();
            Device.waitFor(() -> !observer.received.isEmpty());
        } finally {
            observer.remove();
        }
        // The notification carries photo albums at index 0 and video albums at index 2; index 1 is
        // expected to be null here.
        Object[] args = observer.received.get(0);
        ArrayList<MediaController.AlbumEntry> photoAlbums = (ArrayList<MediaController.AlbumEntry>) args[0];
        assertNull(args[1]);
        ArrayList<MediaController.AlbumEntry> videoAlbums = (ArrayList<MediaController.AlbumEntry>) args[2];

        // Two photo albums are expected, with "Camera" first: the bucket of the newest picture, id
        // 3.
        assertEquals(2, photoAlbums.size());
        MediaController.AlbumEntry camera = photoAlbums.get(0);
        assertEquals("Camera", camera.bucketName);
        assertEquals(2, camera.photos.size());
        assertEquals("/sdcard/DCIM/Camera/c.jpg", camera.photos.get(0).path);
        assertEquals("/sdcard/DCIM/Camera/a.jpg", camera.photos.get(1).path);
        // The cover must be the very object that heads the album's list, and carries id 3 and
        // orientation 90 from its row.
        assertSame(camera.photos.get(0), camera.coverPhoto);
        assertEquals(3, camera.coverPhoto.imageId);
        assertEquals(90, camera.coverPhoto.orientation);
        assertFalse(camera.coverPhoto.isVideo);
        assertEquals("WhatsApp Images", photoAlbums.get(1).bucketName);
        assertEquals(1, photoAlbums.get(1).photos.size());

        // The single video forms its own "Camera" album in the video list, apart from the photo
        // albums.
        assertEquals(1, videoAlbums.size());
        assertEquals("Camera", videoAlbums.get(0).bucketName);
        assertTrue(videoAlbums.get(0).photos.get(0).isVideo);
    }
}
