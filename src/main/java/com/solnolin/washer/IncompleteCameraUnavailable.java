/*
 * Shows one captured photo and uploads it as a list of Base64 strings with status code 4, together
 * with a second list and the stored token. onCreate wraps the image path in a one-element list
 * only if the file exists, converts that list into selectedCovertImage, and the button sends that
 * list. A status of 1 posts alertStatus and then completeWash before closing; a status of 0 shows
 * the server message.
 */
package com.solnolin.washer;

import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.solnolin.R;
import com.solnolin.main.APIService;
import com.solnolin.main.ApiUtils;
import com.solnolin.main.NotificationCenter;
import com.solnolin.main.SharedHelper;
import com.solnolin.model.ImageStatus;
import com.solnolin.widget.BaseActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class IncompleteCameraUnavailable extends BaseActivity {
    private File imagePath;
    private int WashId;
    private APIService mAPIService;
    ImageView imageView_camera;
    /**
     * Stays null unless the image file exists when onCreate runs.
     */
    private ArrayList<String> imagePathList;
    /**
     * Nothing in this class adds to this list, so every request carries it empty.
     */
    private ArrayList<String> selected_item_new = new ArrayList<>();
    /**
     * Holds one encoded string per readable path, in path order; it is filled only in onCreate, so
     * it holds at most one entry here.
     */
    ArrayList<String> selectedCovertImage = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_incomplete_camera);
        mAPIService = ApiUtils.getAPIService();
        imagePath = (File) getIntent().getSerializableExtra("imagePath");
        WashId = getIntent().getIntExtra("washId", 0);

        // If the file is missing, the list stays null, conversion is skipped, and the upload sends
        // an empty image list while Glide is still asked to load the path.
        if (imagePath.exists()) {
            imagePathList = new ArrayList<>();
            imagePathList.add(imagePath.getAbsolutePath());
        }

        convertImageToString(imagePathList);
        ImageView ivBack = findViewById(R.id.back_btn);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        imageView_camera = findViewById(R.id.imageView_camera);
        Button completeWash = findViewById(R.id.complete);
        Glide.with(getApplicationContext()).load(imagePath.getAbsolutePath()).into(imageView_camera);
        completeWash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                apiForUploadImage();

            }
        });

    }


    /**
     * A null list is treated as nothing to convert.
     */
    private void convertImageToString(ArrayList<String> imagePathList) {
        if (imagePathList != null) {
            for (int i = 0; i < imagePathList.size(); i++) {
                converts(imagePathList.get(i));

            }
        }
    }

    /**
     * A file that cannot be opened or read adds nothing, so selectedCovertImage can end up shorter
     * than the path list.
     */
    private void converts(String image_file) {
        File file = new File(image_file);
        try (FileInputStream fileInputStreamReader = new FileInputStream(file)) {
            byte[] bytes = new byte[(int) file.length()];
            fileInputStreamReader.read(bytes);
            String base64 = Base64.encodeToString(bytes, Base64.DEFAULT);
            selectedCovertImage.add(base64);

        } catch (FileNotFoundException e) {
            System.out.println("File not found" + e);
        } catch (IOException e) {
            System.out.println("Exception while reading the file " + e);
        }
    }

    /**
     * Each press resends the same encoded list with the constant 4; pressing twice before a reply
     * sends two requests.
     */
    private void apiForUploadImage() {
        showProgress();
        mAPIService.uploadIncompleteImageNew(WashId, selectedCovertImage, 4, selected_item_new, SharedHelper.getKey(getApplicationContext(), "token")).enqueue(new Callback<ImageStatus>() {
            @Override
            public void onResponse(Call<ImageStatus> call, Response<ImageStatus> response) {
                hideProgress();
                if (response.body() != null) {
                    if (response.body().getStatus() == 1) {
                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.alertStatus);
                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.completeWash);
                        finish();
                    } else if (response.body().getStatus() == 0) {
                        Toast.makeText(IncompleteCameraUnavailable.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<ImageStatus> call, Throwable t) {
                // A failure only hides the progress and logs, leaving the screen open for another
                // try.
                hideProgress();
                Log.e("otp", "Unable to submit post to API." + t);
            }
        });
    }
}
