/*
 * Drives the Camera API through one shared controller: it lists the device's cameras, captures
 * JPEG pictures into a file and records videos with MediaRecorder. Slow work such as reading
 * camera info, writing and decoding the JPEG and making a video thumbnail runs on a single-thread
 * executor, so those jobs run one after another, and results come back through the UI-thread
 * handler. A recording is held in four fields (recorder, session, file, callback). They are set
 * together only after the recorder starts and cleared together in finishRecording. While recorder
 * is non-null, takePicture and recordVideo refuse to start.
 */
package com.solnolin.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.solnolin.main.NotificationCenter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The device camera for the capture screen: finds the cameras, takes pictures into a file and
 * records videos with MediaRecorder. Results reach their callbacks on the UI thread.
 */
public class CameraController {

    public interface PictureCallback {
        void onPictureTaken(Bitmap bitmap);
    }

    public interface VideoTakeCallback {
        void onFinishVideoRecording(File videoFile, Bitmap thumbnail);
    }

    /** Longest side of the bitmap handed to a PictureCallback; the file keeps the full picture. */
    private static final int PICTURE_BITMAP_SIZE = 1280;
    /**
     * In milliseconds, given to MediaRecorder.setMaxDuration; the shutter's progress ring uses the
     * same 20000 limit.
     */
    private static final int MAX_VIDEO_DURATION = 20000;

    private static volatile CameraController instance;

    /**
     * One worker thread, so the picture writes and thumbnails of successive captures never
     * overlap.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private volatile boolean cameraInitied;
    private volatile boolean loadingCameras;
    /**
     * The index in this list is the camera id, because it is filled by looping over ids 0 to
     * count-1; CameraView relies on that. It stays empty until initCamera succeeds.
     */
    private volatile ArrayList<Camera.CameraInfo> cameraInfos = new ArrayList<>();

    private MediaRecorder recorder;
    private CameraSession recordingSession;
    private File recordingFile;
    private VideoTakeCallback recordingCallback;

    /**
     * Double-checked locking; instance is volatile so other threads see a fully built controller.
     */
    public static CameraController getInstance() {
        CameraController local = instance;
        if (local == null) {
            synchronized (CameraController.class) {
                local = instance;
                if (local == null) {
                    instance = local = new CameraController();
                }
            }
        }
        return local;
    }

    public boolean isCameraInitied() {
        return cameraInitied;
    }

    /**
     * Reads which cameras the device has, off the UI thread, then posts
     * NotificationCenter.cameraInitied (and runs onInit when given) on the UI thread.
     */
    public void initCamera(final Runnable onInit) {
        // loadingCameras stops a second call from starting another scan while one is running.
        if (cameraInitied || loadingCameras) {
            return;
        }
        loadingCameras = true;
        executor.execute(() -> {
            final ArrayList<Camera.CameraInfo> infos = new ArrayList<>();
            try {
                int count = Camera.getNumberOfCameras();
                for (int a = 0; a < count; a++) {
                    Camera.CameraInfo info = new Camera.CameraInfo();
                    Camera.getCameraInfo(a, info);
                    infos.add(info);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The list and flag are published only when at least one camera was read, so a failed
            // scan leaves the earlier state.
            if (!infos.isEmpty()) {
                cameraInfos = infos;
                cameraInitied = true;
            }
            // Cleared before the no-camera return, so a failed scan does not block a retry.
            loadingCameras = false;
            if (!cameraInitied) {
                // No camera found: a later initCamera tries again.
                return;
            }
            AndroidUtilities.runOnUIThread(() -> {
                if (onInit != null) {
                    onInit.run();
                }
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.cameraInitied);
            });
        });
    }

    ArrayList<Camera.CameraInfo> getCameraInfos() {
        return cameraInfos;
    }

    /**
     * Takes a picture, writes the JPEG to path and hands a decoded (scaled down) bitmap to the
     * callback, or null when writing failed. Returns whether the capture started.
     */
    public boolean takePicture(final File path, final CameraSession session, final PictureCallback callback) {
        // Refused during a recording, because the camera is then unlocked and held by the
        // MediaRecorder.
        if (session == null || session.isReleased() || path == null || recorder != null) {
            return false;
        }
        try {
            // Only the JPEG callback is given; the bytes are written and decoded on the executor
            // rather than in the camera callback.
            session.camera.takePicture(null, null, (data, camera) -> executor.execute(() -> {
                Bitmap bitmap = null;
                try (FileOutputStream out = new FileOutputStream(path)) {
                    out.write(data);
                    out.flush();
                    // Decoding comes after the write; if writing throws, bitmap stays null and the
                    // callback still runs with null.
                    bitmap = decode(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final Bitmap result = bitmap;
                AndroidUtilities.runOnUIThread(() -> {
                    // The preview stops at a capture.
                    session.startPreview();
                    if (callback != null) {
                        callback.onPictureTaken(result);
                    }
                });
            }));
            // True only means the capture was requested; whether the file was written shows in the
            // callback's bitmap.
            return true;
        } catch (RuntimeException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static Bitmap decode(byte[] data) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int sample = 1;
        // Doubles the sample size while halving once more still leaves the longest side at 1280 or
        // more. For 4000 x 3000, 4000/2 = 2000 gives 2, then 4000/4 = 1000 stops, so the bitmap is
        // 2000 x 1500. The longest side can therefore stay above 1280 but below 2560.
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= PICTURE_BITMAP_SIZE) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    /**
     * Starts recording the session's camera with sound into path, for at most 20 s. The callback
     * gets the file and a thumbnail when the recording ends, unless it was abandoned.
     */
    public void recordVideo(CameraSession session, File path, VideoTakeCallback callback, Runnable onStart) {
        if (session == null || session.isReleased() || path == null || recorder != null) {
            return;
        }
        Camera camera = session.camera;
        MediaRecorder mediaRecorder = new MediaRecorder();
        try {
            // Read before unlock, because after unlock the camera is handed to the recorder.
            Camera.Size previewSize = camera.getParameters().getPreviewSize();
            camera.unlock();
            mediaRecorder.setCamera(camera);
            // Sources are set before the profile or output format, as MediaRecorder's required
            // call order demands.
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            if (CamcorderProfile.hasProfile(session.cameraId, CamcorderProfile.QUALITY_HIGH)) {
                // A profile sets output format, encoders, size and bitrates in one call; otherwise
                // these are set by hand from the preview size.
                mediaRecorder.setProfile(CamcorderProfile.get(session.cameraId, CamcorderProfile.QUALITY_HIGH));
            } else {
                mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
                mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                if (previewSize != null) {
                    mediaRecorder.setVideoSize(previewSize.width, previewSize.height);
                }
                mediaRecorder.setVideoEncodingBitRate(3500000);
                mediaRecorder.setVideoFrameRate(30);
            }
            // Uses the rotation CameraView computed for pictures, so players show the video
            // upright.
            mediaRecorder.setOrientationHint(session.getPictureRotation());
            mediaRecorder.setMaxDuration(MAX_VIDEO_DURATION);
            mediaRecorder.setOutputFile(path.getAbsolutePath());
            mediaRecorder.setOnInfoListener((mr, what, extra) -> {
                // Reaching the 20 s limit ends the recording like a normal stop, keeping the file
                // and calling back.
                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                    finishRecording(false);
                }
            });
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            // Releasing the recorder and relocking the camera gives the camera back to the app, so
            // preview and pictures keep working after a failed start.
            mediaRecorder.release();
            try {
                camera.lock();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            return;
        }
        // Stored only after start succeeded, so a failed start leaves the controller idle and
        // onStart is never run.
        recorder = mediaRecorder;
        recordingSession = session;
        recordingFile = path;
        recordingCallback = callback;
        if (onStart != null) {
            onStart.run();
        }
    }

    /** Stops a recording; when abandoned, its file is deleted and no callback follows. */
    public void stopVideoRecording(CameraSession session, boolean abandon) {
        // The session argument is not consulted; whichever recording is running is finished.
        finishRecording(abandon);
    }

    /** Ends a recording of the given session, keeping its file, before the camera goes. */
    void stopRecordingOf(CameraSession session) {
        // Only this session's recording is ended; a recording of another session keeps running.
        if (recorder != null && recordingSession == session) {
            finishRecording(false);
        }
    }

    private void finishRecording(boolean abandon) {
        final MediaRecorder mediaRecorder = recorder;
        if (mediaRecorder == null) {
            return;
        }
        // Cleared first, so a second call from the duration listener or a stop finds null and
        // returns.
        recorder = null;
        boolean written = true;
        try {
            // stop throws when no valid data was recorded, for example when called right after
            // start; the file then holds no usable video.
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            // Stopped before any data was recorded.
            written = false;
        }
        mediaRecorder.reset();
        mediaRecorder.release();
        CameraSession session = recordingSession;
        final File file = recordingFile;
        final VideoTakeCallback callback = recordingCallback;
        recordingSession = null;
        recordingFile = null;
        recordingCallback = null;
        // The camera is relocked and its preview restarted only if the session is still open; a
        // released camera is not touched.
        if (!session.isReleased()) {
            try {
                session.camera.lock();
            } catch (Exception e) {
                e.printStackTrace();
            }
            session.startPreview();
        }
        if (abandon || !written) {
            // Abandoned or empty recordings are deleted and their callback is dropped.
            file.delete();
            return;
        }
        executor.execute(() -> {
            Bitmap thumbnail = null;
            try {
                // Made on the executor; if it fails the thumbnail stays null and the callback
                // still gets the file.
                thumbnail = ThumbnailUtils.createVideoThumbnail(file.getAbsolutePath(), MediaStore.Video.Thumbnails.MINI_KIND);
            } catch (Exception e) {
                e.printStackTrace();
            }
            final Bitmap result = thumbnail;
            AndroidUtilities.runOnUIThread(() -> {
                if (callback != null) {
                    callback.onFinishVideoRecording(file, result);
                }
            });
        });
    }
}
