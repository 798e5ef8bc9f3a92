/*
 * A ContentProvider registered under MediaStore's authority, so the app's media queries read rows
 * from two static lists. install clears both lists and registers the provider, then a test appends
 * rows built by row(). query picks the list by URI and copies only the projected columns of each
 * row into a MatrixCursor. It ignores selection and sort order, so the order rows were added in is
 * the order the caller reads. insert returns null, and delete and update report zero rows.
 */
package com.solnolin.camera;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The device's media store as a test sets it: rows of pictures and videos, served newest first
 * as the real one does for a "date_taken DESC" query.
 */
public class FakeMediaStore extends ContentProvider {

    /**
     * Static so that rows a test adds reach the provider instance Robolectric creates. They
     * outlive a test, which is why install clears them first.
     */
    static final List<Map<String, Object>> images = new ArrayList<>();
    static final List<Map<String, Object>> videos = new ArrayList<>();

    /** Registers the store with these rows, each given newest first. */
    static void install() {
        images.clear();
        videos.clear();
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
    }

    /**
     * Keys are the MediaStore column names, so a projection naming one of them finds its value;
     * any other requested column comes back null.
     */
    static Map<String, Object> row(int id, int bucketId, String bucketName, String path, long dateTaken, int orientation) {
        Map<String, Object> row = new HashMap<>();
        row.put(MediaStore.MediaColumns._ID, id);
        row.put(MediaStore.MediaColumns.BUCKET_ID, bucketId);
        row.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, bucketName);
        row.put(MediaStore.MediaColumns.DATA, path);
        row.put(MediaStore.MediaColumns.DATE_TAKEN, dateTaken);
        row.put(MediaStore.MediaColumns.ORIENTATION, orientation);
        return row;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Any URI other than the two external-content URIs yields an empty cursor that still has
        // the requested columns.
        List<Map<String, Object>> rows = uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) ? images
                : uri.equals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI) ? videos : new ArrayList<>();
        MatrixCursor cursor = new MatrixCursor(projection);
        for (Map<String, Object> row : rows) {
            Object[] values = new Object[projection.length];
            // For example, the projection {_data, datetaken} on an image row gives {path,
            // dateTaken}.
            for (int a = 0; a < projection.length; a++) {
                values[a] = row.get(projection[a]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // No writes reach the lists: insert gives no URI, and delete and update below report zero
        // rows.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
