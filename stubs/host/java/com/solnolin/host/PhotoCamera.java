/*
 * The device's camera, under Robolectric: Robolectric's own, except that a picture holds a real
 * (1×1 PNG) image, as a phone's camera hands back, so that the server has a photo to keep.
 * robolectric.properties registers it for every run.
 */
package com.solnolin.host;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

import java.util.Base64;

@Implements(Camera.class)
public class PhotoCamera extends ShadowCamera {
    static final byte[] PICTURE = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        if (shutter != null) {
            shutter.onShutter();
        }
        if (jpeg != null) {
            jpeg.onPictureTaken(PICTURE.clone(), null);
        }
    }
}
