/*
 * Full-screen capture screen that takes a photo on a shutter tap or records video on a long press,
 * then routes the saved file according to boolean flags read from the launching intent. The camera
 * starts only once camera permission is held. onCreate, onResume and the permission result all
 * call initCamera, which either has CameraController initialise and waits for the cameraInitied
 * notification, or attaches the CameraView at once. Controls stay hidden until CameraInitListener
 * reports the camera ready. The same flags are forwarded to the album screen.
 */
package com.solnolin.camera;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.solnolin.ApplicationLoader;
import com.solnolin.R;
import com.solnolin.main.NotificationCenter;
import com.solnolin.washer.CompleteWashDetail;
import com.solnolin.washer.IncompleteCameraStart;
import com.solnolin.washer.IncompleteCameraUnavailable;
import com.solnolin.washer.IncompleteWashDetail;
import com.solnolin.widget.BaseActivity;

import java.io.File;

public class CameraActivity extends BaseActivity implements NotificationCenter.NotificationCenterDelegate {
    CameraView cameraView;
    ImageButton rotatebtn;
    /**
     * True while a takePicture request is pending; it blocks new shutter actions until the capture
     * callback clears it.
     */
    private boolean takingPhoto;
    /**
     * Routing flags from the intent; onPictureTaken checks them in a fixed order and the first
     * true one picks the destination.
     */
    private boolean start;
    private boolean unavailable;
    private boolean isProcessing;
    private boolean complete;
    private boolean isSupervisor;
    private int washId;
    private File cameraFile;
    private ImageView picPreview;
    /**
     * Never assigned, so it keeps the default 0; camera permission requests and their results are
     * matched on that code.
     */
    private static int CAMERA_PERMISSION_CODE;
    private ImageButton closebtn,flashbtn,gallerybtn;
    private ShutterCell shutterCell;
    /**
     * Self-rescheduling ticker that advances the recording progress; null when no recording is
     * running.
     */
    private Runnable videoRecordRunnable;
    private int videoRecordTime;
    private boolean finish;
    private FrameLayout cameraviewFrame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the layout draw under the status bar; on Android 5 and later the bar is also made
        // transparent below.
        getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // Registered before the camera is started, so a cameraInitied that follows asynchronous
        // initialisation reaches didReceivedNotification; removed in onDestroy.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.cameraInitied);
        setContentView(R.layout.activity_camera);
        if(getIntent()!=null) {
            start = getIntent().getBooleanExtra("start", false);
            unavailable = getIntent().getBooleanExtra("unavailable", false);
            finish = getIntent().getBooleanExtra("finish",false);
            complete = getIntent().getBooleanExtra("complete",false);
            isProcessing = getIntent().getBooleanExtra("isProcessing",false);
            isSupervisor = getIntent().getBooleanExtra("isSupervisor",false);
            // Defaults to 0 when the extra is absent.
            washId = getIntent().getIntExtra("washId", 0);
        }
        cameraviewFrame = findViewById(R.id.cameraview);
        picPreview = findViewById(R.id.picPreview);
        closebtn = findViewById(R.id.closebtn);
        flashbtn = findViewById(R.id.flashbtn);
        gallerybtn = findViewById(R.id.gallerybtn);
        shutterCell = findViewById(R.id.shutterCell);
        rotatebtn  = findViewById(R.id.rotatebtn);

        // The condition reduces to Android 6 or later with camera permission not granted. Controls
        // are then disabled and both camera and storage permissions are requested, and onResume
        // also skips initCamera in that state.
        if (AndroidUtilities.isAndroid6() && (!AndroidUtilities.isAndroid6() || checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)) {
            enableBtns(false);
            requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, CAMERA_PERMISSION_CODE);
        }else{
          // onResume calls initCamera again right after this; addCameraView tolerates the repeat
          // by reusing the view and clearing the frame.
          initCamera();
        }
        if (AndroidUtilities.isAndroid5()){
              getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        closebtn.setOnClickListener(v -> finish());
        flashbtn.setOnClickListener(v -> {
            if (cameraView == null || !cameraView.isInitied()) {
                return;
            }
            String current = cameraView.getCameraSession().getCurrentFlashMode();
            String next = cameraView.getCameraSession().getNextFlashMode();
            // Equal modes mean the session has nothing to cycle to, so the icon and the session
            // are left alone.
            if (current.equals(next)) {
                return;
            }
            setCameraFlashMode(next);
            cameraView.getCameraSession().setCurrentFlashMode(next);
        });
        gallerybtn.setOnClickListener(v -> openGallery());
        rotatebtn.setOnClickListener(v -> {
            if (cameraView == null || !cameraView.isInitied()) {
                return;
            }
            cameraView.switchCamera();
        });
        shutterCell.setDelegate(new ShutterCell.ShutterCellDelegate() {
            @Override
            public void shutterLongPressed() {
                // A pending photo blocks recording.
                if (takingPhoto) {
                    return;
                }
                // The audio request uses code 1, which onRequestPermissionsResult does not match
                // as the camera code, so recording needs another long press after the grant.
                if (AndroidUtilities.isAndroid6() && ApplicationLoader.applicationContext.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 1);
                    return;
                }
                // Hides rotate, close and gallery while recording; flash and shutter stay visible.
                setVisibilityOnRecording(false);
                cameraFile = AndroidUtilities.generateVideoPath();
                videoRecordTime = 0;
                // Runs every 500 ms and sets progress to ticks × 500, so after 4 ticks it is 2000.
                // At tick 40, with progress at 20,000, the field is cleared, and any later run
                // returns at the null check.
                videoRecordRunnable = () -> {
                    if (videoRecordRunnable == null) {
                        return;
                    }
                    videoRecordTime++;
                    if (videoRecordTime >= 40) {
                        videoRecordRunnable = null;
                    }
                    if(shutterCell!=null) {
                        shutterCell.setProgress(videoRecordTime * 500);
                    }
                    AndroidUtilities.runOnUIThread(videoRecordRunnable,500);
                };
                // The finish callback ignores a null cameraFile and otherwise restores the hidden
                // controls; the second callback does nothing.
                CameraController.getInstance().recordVideo(cameraView.getCameraSession(), cameraFile, (s, thumbnail) -> {
                    if (cameraFile == null) {
                        return;
                    }
                    if (CameraActivity.this != null) {
                        onRecordingFinished();
                    }
                },()->{});
                AndroidUtilities.runOnUIThread(videoRecordRunnable, 500);
                shutterCell.setState(ShutterButton.State.RECORDING, true);
            }

            @Override
            public void shutterReleased() {
                setVisibilityOnRecording(true);
                if (takingPhoto) {
                    return;
                }
                // A release after a long press ends the recording instead of taking a photo; the
                // progress ticker is cancelled first.
                if (shutterCell.getState() == ShutterButton.State.RECORDING) {
                    resetRecordState();
                    CameraController.getInstance().stopVideoRecording(cameraView.getCameraSession(), false);
                    shutterCell.setState(ShutterButton.State.DEFAULT, true);
                    return;
                }
                // Each shot gets a fresh file. takingPhoto holds the return value of takePicture,
                // so a rejected request leaves the shutter usable; the callback clears the flag.
                cameraFile = AndroidUtilities.generatePicturePath();
                takingPhoto = CameraController.getInstance().takePicture(cameraFile, cameraView.getCameraSession(), bitmap -> {
                    takingPhoto = false;
                    if (cameraFile == null) {
                        return;
                    }
                    if (CameraActivity.this != null) {
                        onPictureTaken(bitmap);
                    }
                });
            }

            @Override
            public void shutterCancel() {
                setVisibilityOnRecording(true);
                // Deletes the partial recording file, then stops with the cancel argument true,
                // unlike the false used in shutterReleased.
                cameraFile.delete();
                resetRecordState();
                CameraController.getInstance().stopVideoRecording(cameraView.getCameraSession(), true);
            }
        });
        // Kept GONE until CameraInitListener.onCameraInit makes them visible.
        setVisibilityOfIcons(View.GONE);
    }

    private void onRecordingFinished(){
         setVisibilityOnRecording(true);
    }

    final void setVisibilityOfIcons(int visibilityOfIcons) {
        flashbtn.setVisibility(visibilityOfIcons);
        closebtn.setVisibility(visibilityOfIcons);
        gallerybtn.setVisibility(visibilityOfIcons);
        shutterCell.setVisibility(visibilityOfIcons);
        rotatebtn.setVisibility(visibilityOfIcons);
    }

    /**
     * Hands the captured file to the next step and does nothing when the file or the bitmap is
     * null. complete, unavailable and start open detail screens with no history entry.
     * isProcessing and isSupervisor post the file through NotificationCenter. finish opens
     * IncompleteWashDetail, which stays in history. Whichever branch runs, including none, the
     * activity then finishes.
     */
    private void onPictureTaken(Bitmap bitmap) {
        try {
        if(cameraFile!=null && bitmap!=null) {
            // Stops further shutter taps while the result is handed off.
            shutterCell.setClickable(false);

                if (complete){
                          Intent i = new Intent(this, CompleteWashDetail.class);
                          i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                          i.putExtra("imagePath", cameraFile);
                          i.putExtra("washId", washId);
                          startActivity(i);
                        } else if(unavailable){
                          Intent i = new Intent(this, IncompleteCameraUnavailable.class);
                          i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                          i.putExtra("imagePath", cameraFile);
                          i.putExtra("washId", washId);
                          startActivity(i);
                     } else if(start){
                          Intent i = new Intent(this, IncompleteCameraStart.class);
                          i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                          i.putExtra("imagePath", cameraFile);
                          i.putExtra("washId", washId);
                          startActivity(i);
                    }else if(isProcessing){
                          NotificationCenter.getInstance().postNotificationName(NotificationCenter.imageCapture, cameraFile);
                          finish();
                    }else if(isSupervisor){
                          NotificationCenter.getInstance().postNotificationName(NotificationCenter.imageCaptureSupervisor, cameraFile);
                          finish();
                    }else if(finish){
                          Intent i = new Intent(this, IncompleteWashDetail.class);
                          i.putExtra("imagePath", cameraFile);
                          i.putExtra("washId", washId);
                          startActivity(i);
                    }
            picPreview.setVisibility(View.INVISIBLE);
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.cameraInitied);
                finish();
            }
        }catch (Exception e){
            // An exception during hand-off is only logged; if it occurs before finish(), the
            // activity stays open.
            e.printStackTrace();
        }

    }

    /**
     * If the controller is not initialised yet, the view is attached later through the
     * cameraInitied notification. Otherwise it is attached now. This is called from onCreate,
     * onRequestPermissionsResult and onResume, once the camera permission is granted.
     */
    private void initCamera(){
        if(!CameraController.getInstance().isCameraInitied()){
            CameraController.getInstance().initCamera(null);
        }else{
            addCameraView();
        }
    }

    /**
     * closebtn is not included, so closing stays possible while the other controls are disabled.
     */
    final void enableBtns(boolean enable){
        flashbtn.setEnabled(enable);
        rotatebtn.setEnabled(enable);
        gallerybtn.setEnabled(enable);
        shutterCell.setEnabled(enable);
    }

    private void setVisibilityOnRecording(boolean isVisible){
        // INVISIBLE rather than GONE keeps the remaining controls in place during recording.
        int visibility = isVisible ? View.VISIBLE : View.INVISIBLE;
        rotatebtn.setVisibility(visibility);
        closebtn.setVisibility(visibility);
        gallerybtn.setVisibility(visibility);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a granted first result under the camera code starts the camera. Anything else,
        // including the audio request, shows the close button and re-enables the controls, and the
        // camera stays off if it was never started.
        if (requestCode == CAMERA_PERMISSION_CODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
              initCamera();
        }else{
            closebtn.setVisibility(View.VISIBLE);
            enableBtns(true);
        }
    }


    private void resetRecordState() {
        // Cancels a pending tick and clears the field, so a run already in progress stops at its
        // null check.
        AndroidUtilities.cancelRunOnUIThread(videoRecordRunnable);
        videoRecordRunnable = null;
    }

    @Override
    protected void onDestroy() {
        // Unregistered before the view is destroyed, so a late cameraInitied cannot reattach it.
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.cameraInitied);
        if (cameraView != null) {
            cameraView.destroy(true,null);
        }
        super.onDestroy();
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        if (id == NotificationCenter.cameraInitied) {
            addCameraView();
        }
    }

    private void addCameraView(){
        if(cameraviewFrame==null){
            return;
        }
        // Runs on the UI thread because it touches views. The view is created once and reused, and
        // the frame is cleared first, so repeated calls from onCreate, onResume or notifications
        // never add it twice.
        AndroidUtilities.runOnUIThread(()->{
            if (cameraView == null) {
                cameraView = new CameraView(CameraActivity.this, false);
            }
            cameraviewFrame.removeAllViews();
            cameraviewFrame.addView(cameraView);
            // A new listener is attached on each call; it shows and enables the controls once the
            // camera reports ready.
            cameraView.setDelegate(new CameraInitListener(this));
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without the camera permission the camera stays off; onRequestPermissionsResult starts it
        // once the permission is granted.
        if (!AndroidUtilities.isAndroid6() || checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            initCamera();
        }
    }

    final void setCameraFlashMode(String mode) {
        // Modes other than auto, on and off leave the icon as it was.
        switch (mode) {
            case Camera.Parameters.FLASH_MODE_AUTO: {
                flashbtn.setImageResource(R.drawable.flash_auto);
                break;
            }
            case Camera.Parameters.FLASH_MODE_ON: {
                flashbtn.setImageResource(R.drawable.flash_on);
                break;
            }
            case Camera.Parameters.FLASH_MODE_OFF: {
                flashbtn.setImageResource(R.drawable.flash_off);
                break;
            }
        }
    }

    private void openGallery() {
        // Forwards every routing flag and washId, so the album screen receives the same routing
        // state as this one.
        Intent intent = new Intent(this, AlbumListActivity.class);
        intent.putExtra("start", start);
        intent.putExtra("unavailable",unavailable);
        intent.putExtra("finish", finish);
        intent.putExtra("complete",complete);
        intent.putExtra("isProcessing",isProcessing);
        intent.putExtra("isSupervisor",isSupervisor);
        intent.putExtra("washId", washId);
        startActivity(intent);
    }
}
