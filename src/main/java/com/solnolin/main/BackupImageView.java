package com.solnolin.main;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Size;
import android.widget.ImageView;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A gallery cell's picture, loaded off the UI thread. setImage takes a file path, or
 * "thumb://id:path" / "vthumb://id:path" for the MediaStore thumbnail of the picture / video with
 * that id (the file itself when there is none), turned upright by the orientation given before.
 */
public class BackupImageView extends ImageView {

    private static final int THUMB_SIZE = 256;
    private static final ExecutorService loader = Executors.newFixedThreadPool(2);

    private String currentKey;
    private int orientation;

    public BackupImageView(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
    }

    /** Shows the image at uri; until it has loaded, thumb (or nothing) shows. */
    public void setImage(final String uri, String filter, Drawable thumb) {
        currentKey = uri;
        if (uri == null) {
            setImageDrawable(thumb);
            return;
        }
        setImageDrawable(thumb);
        final ContentResolver resolver = getContext().getApplicationContext().getContentResolver();
        final int degrees = orientation;
        loader.execute(() -> {
            final Bitmap bitmap = load(resolver, uri, degrees);
            if (bitmap == null) {
                return;
            }
            post(() -> {
                if (uri.equals(currentKey)) {
                    setImageBitmap(bitmap);
                }
            });
        });
    }

    /**
     * Degrees by which the next image set is turned clockwise (the MediaStore orientation of a
     * picture whose pixels are stored sideways). The flag is not needed here.
     */
    public void setOrientation(int degrees, boolean invalidate) {
        orientation = degrees;
    }

    private static Bitmap load(ContentResolver resolver, String uri, int orientation) {
        boolean video = uri.startsWith("vthumb://");
        if (!video && !uri.startsWith("thumb://")) {
            return rotate(decodeFile(uri), orientation);
        }
        String rest = uri.substring(uri.indexOf("://") + 3);
        int colon = rest.indexOf(':');
        String path = rest.substring(colon + 1);
        Bitmap bitmap = null;
        try {
            long id = Long.parseLong(rest.substring(0, colon));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Uri contentUri = ContentUris.withAppendedId(video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                // These thumbnails come upright already.
                bitmap = resolver.loadThumbnail(contentUri, new Size(THUMB_SIZE, THUMB_SIZE), null);
            } else if (video) {
                bitmap = MediaStore.Video.Thumbnails.getThumbnail(resolver, id, MediaStore.Video.Thumbnails.MINI_KIND, null);
            } else {
                bitmap = rotate(MediaStore.Images.Thumbnails.getThumbnail(resolver, id, MediaStore.Images.Thumbnails.MINI_KIND, null), orientation);
            }
        } catch (IOException e) {
            // No thumbnail for it.
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bitmap == null && !video) {
            bitmap = rotate(decodeFile(path), orientation);
        }
        return bitmap;
    }

    private static Bitmap rotate(Bitmap bitmap, int degrees) {
        if (bitmap == null || degrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    private static Bitmap decodeFile(String path) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                return null;
            }
            int sample = 1;
            while (Math.min(options.outWidth, options.outHeight) / (sample * 2) >= THUMB_SIZE) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            return BitmapFactory.decodeFile(path, options);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
