/*
 * Shows the camera preview on a SurfaceView and owns the CameraSession behind it. Attaching to a
 * window opens the camera and detaching closes it; switchCamera closes it and reopens with the
 * other facing, and destroy closes it for good. Opening sets orientation, picture and preview
 * sizes and focus, then starts the preview once the surface exists, since openCamera and
 * surfaceCreated may come in either order. onMeasure and onLayout size the surface to cover the
 * view at the preview's aspect ratio, centred.
 */
package com.solnolin.camera;

import android.content.Context;
import android.graphics.Color;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The camera preview. It opens its camera (back, or front when asked) while it is attached to a
 * window, shows the preview filling the view, and tells the delegate once the camera is ready.
 */
public class CameraView extends FrameLayout implements SurfaceHolder.Callback {

    public interface CameraViewDelegate {
        void onCameraInit();

        void onCameraCreated(Camera camera);
    }

    private final SurfaceView surfaceView;
    private boolean isFrontface;
    private CameraSession cameraSession;
    private CameraViewDelegate delegate;
    private boolean initied;
    private boolean surfaceReady;
    private boolean destroyed;
    /**
     * Flash mode of the last closed session, passed to the next one so a switch keeps it when
     * supported.
     */
    private String flashMode;
    /**
     * Preview size as seen on screen, swapped for 90 and 270 degrees; zero until a camera opens.
     */
    private int previewWidth;
    private int previewHeight;

    public CameraView(Context context, boolean frontface) {
        super(context);
        isFrontface = frontface;
        setBackgroundColor(Color.BLACK);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView);
    }

    public boolean isInitied() {
        return initied;
    }

    public CameraSession getCameraSession() {
        return cameraSession;
    }

    /** A delegate set after the camera is ready hears of it at once. */
    public void setDelegate(CameraViewDelegate cameraViewDelegate) {
        delegate = cameraViewDelegate;
        if (initied && delegate != null) {
            // When initied is true, cameraSession is non-null, since openCamera sets both
            // together.
            delegate.onCameraCreated(cameraSession.camera);
            delegate.onCameraInit();
        }
    }

    public boolean hasFrontFaceCamera() {
        // Returns false until CameraController.initCamera has read the cameras.
        for (Camera.CameraInfo info : CameraController.getInstance().getCameraInfos()) {
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return true;
            }
        }
        return false;
    }

    public void switchCamera() {
        if (destroyed) {
            return;
        }
        closeCamera();
        isFrontface = !isFrontface;
        openCamera();
    }

    /** Releases the camera for good, on a background thread when async. */
    public void destroy(boolean async, Runnable beforeDestroy) {
        // Set first so later attaches or switches cannot reopen the camera.
        destroyed = true;
        if (beforeDestroy != null) {
            beforeDestroy.run();
        }
        final CameraSession session = cameraSession;
        cameraSession = null;
        initied = false;
        if (session == null) {
            return;
        }
        // A running recording of this session is ended, keeping its file, before its camera is
        // released.
        CameraController.getInstance().stopRecordingOf(session);
        if (async) {
            // A new thread, so the release does not block the caller.
            new Thread(session::release).start();
        } else {
            session.release();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        openCamera();
    }

    @Override
    protected void onDetachedFromWindow() {
        closeCamera();
        super.onDetachedFromWindow();
    }

    private void openCamera() {
        // No reopen after destroy and no second session while one is open.
        if (destroyed || cameraSession != null) {
            return;
        }
        ArrayList<Camera.CameraInfo> infos = CameraController.getInstance().getCameraInfos();
        int wanted = isFrontface ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        int cameraId = -1;
        // Indexes match camera ids, so the first entry with the wanted facing gives the id to
        // open.
        for (int a = 0; a < infos.size(); a++) {
            if (infos.get(a).facing == wanted) {
                cameraId = a;
                break;
            }
        }
        if (cameraId == -1) {
            if (infos.isEmpty()) {
                return;
            }
            cameraId = 0;
            // No camera faces the wanted way, so camera 0 is used and isFrontface updated to
            // match, keeping a later switch in step with the real facing.
            isFrontface = infos.get(0).facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
        }
        Camera camera;
        try {
            camera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return;
        }
        Camera.CameraInfo info = infos.get(cameraId);
        int degrees = displayRotationDegrees();
        int displayOrientation;
        int pictureRotation;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front cameras are mirrored, so rotations add: orientation 270 at display rotation 90
            // gives picture (270+90)%360 = 0 and display (360-0)%360 = 0. A back camera at
            // orientation 90 and display rotation 0 gets 90 for both.
            pictureRotation = (info.orientation + degrees) % 360;
            displayOrientation = (360 - pictureRotation) % 360;
        } else {
            pictureRotation = (info.orientation - degrees + 360) % 360;
            displayOrientation = pictureRotation;
        }
        try {
            camera.setDisplayOrientation(displayOrientation);
            Camera.Parameters parameters = camera.getParameters();
            // Aspect 0 picks the largest-area picture size with no size cap.
            Camera.Size pictureSize = largest(parameters.getSupportedPictureSizes(), 0);
            if (pictureSize != null) {
                parameters.setPictureSize(pictureSize.width, pictureSize.height);
            }
            // The preview follows the picture's aspect ratio, so it shows the framing the picture
            // will get.
            Camera.Size previewSize = largest(parameters.getSupportedPreviewSizes(),
                    pictureSize != null ? pictureSize.width / (float) pictureSize.height : 0);
            if (previewSize != null) {
                parameters.setPreviewSize(previewSize.width, previewSize.height);
            }
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            parameters.setRotation(pictureRotation);
            camera.setParameters(parameters);
            Camera.Size size = camera.getParameters().getPreviewSize();
            if (size != null) {
                // A 90 or 270 degree turn swaps the preview's width and height on screen.
                boolean turned = displayOrientation % 180 != 0;
                previewWidth = turned ? size.height : size.width;
                previewHeight = turned ? size.width : size.height;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Created even when configuring threw, with whatever parameters the camera accepted.
        cameraSession = new CameraSession(camera, cameraId, flashMode);
        cameraSession.setPictureRotation(pictureRotation);
        // The surface may not exist yet; surfaceCreated then starts the preview.
        if (surfaceReady) {
            startPreview(surfaceView.getHolder());
        }
        initied = true;
        // Remeasures with the new preview size.
        requestLayout();
        if (delegate != null) {
            delegate.onCameraCreated(camera);
            delegate.onCameraInit();
        }
    }

    private void closeCamera() {
        CameraSession session = cameraSession;
        cameraSession = null;
        initied = false;
        if (session != null) {
            flashMode = session.getCurrentFlashMode();
            // Ended before release because MediaRecorder uses this camera.
            CameraController.getInstance().stopRecordingOf(session);
            session.release();
        }
    }

    private void startPreview(SurfaceHolder holder) {
        try {
            cameraSession.camera.setPreviewDisplay(holder);
        } catch (Exception e) {
            e.printStackTrace();
        }
        cameraSession.startPreview();
    }

    /**
     * The largest size; with an aspect ratio given, the largest of those within 1920 x 1080
     * whose ratio is nearest to it.
     */
    private static Camera.Size largest(List<Camera.Size> sizes, float aspect) {
        if (sizes == null) {
            return null;
        }
        Camera.Size best = null;
        float bestDiff = Float.MAX_VALUE;
        for (Camera.Size size : sizes) {
            // Preview candidates with a side over 1920 are skipped; for pictures aspect is 0 and
            // every size is considered.
            if (aspect > 0 && Math.max(size.width, size.height) > 1920) {
                continue;
            }
            float diff = aspect > 0 ? Math.abs(size.width / (float) size.height - aspect) : 0;
            // Ratios within 0.01 of the best count as equal and the larger area wins. For a 4000 x
            // 3000 picture (1.333), 1440 x 1080 (diff 0) beats 1920 x 1080 (diff 0.444).
            if (best == null || diff < bestDiff - 0.01f
                    || (Math.abs(diff - bestDiff) <= 0.01f && size.width * size.height > best.width * best.height)) {
                best = size;
                bestDiff = diff;
            }
        }
        return best;
    }

    private int displayRotationDegrees() {
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // Display rotation in degrees, combined with the camera's mounting orientation in
        // openCamera.
        switch (windowManager.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (cameraSession != null) {
            startPreview(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        // The preview stops because its surface is gone; surfaceCreated restarts it.
        if (cameraSession != null && !cameraSession.isReleased()) {
            try {
                cameraSession.camera.stopPreview();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** The preview keeps its aspect ratio and covers the whole view; the overflow is cut off. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int childWidth = width;
        int childHeight = height;
        if (previewWidth > 0 && previewHeight > 0 && width > 0 && height > 0) {
            // The larger scale makes both sides cover the view: a 1080 x 1920 view with a 1080 x
            // 1440 preview gets max(1.0, 1.333) = 1.333, so 1440 x 1920, 360 px wider than the
            // view.
            float scale = Math.max(width / (float) previewWidth, height / (float) previewHeight);
            childWidth = Math.round(previewWidth * scale);
            childHeight = Math.round(previewHeight * scale);
        }
        surfaceView.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        int childWidth = surfaceView.getMeasuredWidth();
        int childHeight = surfaceView.getMeasuredHeight();
        // Centres the child; in the example above x = -180, cutting 180 px off each side.
        int x = (width - childWidth) / 2;
        int y = (height - childHeight) / 2;
        surfaceView.layout(x, y, x + childWidth, y + childHeight);
    }
}
