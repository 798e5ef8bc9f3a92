/*
 * Scans the MediaStore for images and for videos on a background thread and groups each kind into
 * albums keyed by bucket id. loadAlbums runs once per content URI and returns a list of albums.
 * loadGalleryPhotosAlbums hands both lists to listeners through NotificationCenter once the scan
 * is done. PhotoEntry and AlbumEntry are plain holders that listeners receive, and being
 * Serializable they can travel in a Bundle.
 */
package com.solnolin.video;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.solnolin.ApplicationLoader;
import com.solnolin.camera.AndroidUtilities;
import com.solnolin.main.NotificationCenter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The device gallery: its pictures and videos grouped into albums by folder (MediaStore bucket).
 */
public class MediaController {

    /**
     * One gallery item: imageId is the MediaStore _ID, path the file path from the DATA column,
     * and orientation the stored rotation, which is 0 for videos.
     */
    public static class PhotoEntry implements Serializable {
        public int imageId;
        public String path;
        public String thumbPath;
        public int orientation;
        public boolean isVideo;

        public PhotoEntry(int imageId, String path, int orientation, boolean isVideo) {
            this.imageId = imageId;
            this.path = path;
            this.orientation = orientation;
            this.isVideo = isVideo;
        }
    }

    /**
     * photos keeps insertion order, which loadAlbums makes newest first.
     */
    public static class AlbumEntry implements Serializable {
        public String bucketName;
        public PhotoEntry coverPhoto;
        public ArrayList<PhotoEntry> photos = new ArrayList<>();

        public AlbumEntry(String bucketName, PhotoEntry coverPhoto) {
            this.bucketName = bucketName;
            this.coverPhoto = coverPhoto;
        }

        public void addPhoto(PhotoEntry photoEntry) {
            photos.add(photoEntry);
        }
    }

    /**
     * Reads the gallery off the UI thread, then posts NotificationCenter.albumsDidLoaded on the UI
     * thread with the picture albums first, null, and the video albums third. Albums and the
     * items in them come newest first; an album's cover is its newest item.
     */
    public static void loadGalleryPhotosAlbums() {
        // Each call starts a new thread, so two calls in a row run two scans and post twice.
        new Thread(() -> {
            ContentResolver resolver = ApplicationLoader.applicationContext.getContentResolver();
            final ArrayList<AlbumEntry> photoAlbums = loadAlbums(resolver, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false);
            final ArrayList<AlbumEntry> videoAlbums = loadAlbums(resolver, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true);
            // Listeners are notified on the UI thread, so they can update views directly; the null
            // takes the second argument slot.
            AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance()
                    .postNotificationName(NotificationCenter.albumsDidLoaded, photoAlbums, null, videoAlbums));
        }).start();
    }

    private static ArrayList<AlbumEntry> loadAlbums(ContentResolver resolver, Uri uri, boolean isVideo) {
        // The video projection has no ORIENTATION column, so for videos the orientation index is
        // -1 and each entry gets 0.
        String[] projection = isVideo
                ? new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.BUCKET_ID, MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                        MediaStore.Video.Media.DATA, MediaStore.Video.Media.DATE_TAKEN}
                : new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                        MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.ORIENTATION};
        // LinkedHashMap keeps albums in the order their first row appears; since rows come newest
        // first, an album with a newer newest item comes earlier.
        LinkedHashMap<Integer, AlbumEntry> albums = new LinkedHashMap<>();
        Cursor cursor = null;
        try {
            // Rows are sorted by DATE_TAKEN descending; a null cursor yields an empty list.
            cursor = resolver.query(uri, projection, null, null, MediaStore.MediaColumns.DATE_TAKEN + " DESC");
            if (cursor != null) {
                int idColumn = cursor.getColumnIndex(MediaStore.MediaColumns._ID);
                int bucketIdColumn = cursor.getColumnIndex(MediaStore.MediaColumns.BUCKET_ID);
                int bucketNameColumn = cursor.getColumnIndex(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME);
                int dataColumn = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                int orientationColumn = cursor.getColumnIndex(MediaStore.MediaColumns.ORIENTATION);
                while (cursor.moveToNext()) {
                    String path = cursor.getString(dataColumn);
                    // Rows without a file path are skipped, so they never become a cover or start
                    // an album.
                    if (path == null || path.length() == 0) {
                        continue;
                    }
                    int bucketId = cursor.getInt(bucketIdColumn);
                    PhotoEntry photoEntry = new PhotoEntry(cursor.getInt(idColumn), path,
                            orientationColumn >= 0 ? cursor.getInt(orientationColumn) : 0, isVideo);
                    AlbumEntry albumEntry = albums.get(bucketId);
                    if (albumEntry == null) {
                        // The first row seen for a bucket is its newest, so it becomes the cover;
                        // it is also added to photos on the next line.
                        albumEntry = new AlbumEntry(cursor.getString(bucketNameColumn), photoEntry);
                        albums.put(bucketId, albumEntry);
                    }
                    albumEntry.addPhoto(photoEntry);
                }
            }
        } catch (Exception e) {
            // A failure partway through the scan is printed, and the albums built so far are still
            // returned.
            e.printStackTrace();
        } finally {
            // Closed in finally, so the cursor is released even when a row throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        // A new list of the map's values, in the map's order.
        return new ArrayList<>(albums.values());
    }
}
