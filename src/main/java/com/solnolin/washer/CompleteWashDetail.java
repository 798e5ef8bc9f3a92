/*
 * Shows a captured wash photo and, when the button is pressed, uploads it as a Base64 string for
 * the wash named in the intent, then tells observers and closes. onCreate reads the "imagePath"
 * File and "washId" extras, encodes the file once into path, and loads the same file into the
 * preview. apiForUploadImage sends that stored string with the saved token. On a status of 1 it
 * posts alertStatusForComplete through NotificationCenter before finishing.
 */
package com.solnolin.washer;

import android.os.Bundle;
import android.text.TextUtils;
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CompleteWashDetail extends BaseActivity {
    /**
     * Required intent extra: onCreate dereferences it straight away, so starting this screen
     * without "imagePath" throws a NullPointerException.
     */
    private File imagePath;
    private int WashId;
    private String path;
    private APIService mAPIService;
    ImageView imageView_camera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_wash_detalis);
        imageView_camera = findViewById(R.id.imageView_camera);
        mAPIService = ApiUtils.getAPIService();
        ImageView ivBack = findViewById(R.id.back_btn);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // getIntExtra falls back to 0 when "washId" is absent, and that 0 is then sent as the wash
        // id.
        imagePath = (File) getIntent().getSerializableExtra("imagePath");
        WashId = getIntent().getIntExtra("washId", 0);

        // Encoding happens once here, so a later upload sends the bytes as they were at creation;
        // if reading fails, path is "" and that empty string is what gets uploaded.
        path = encoder(imagePath.getAbsolutePath());
        Glide.with(getApplicationContext()).load(imagePath.getAbsolutePath()).into(imageView_camera);


        Button retake = findViewById(R.id.retake);
        retake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toast shows only for an empty absolute path; any other path goes straight to
                // the upload.
                if (TextUtils.isEmpty(imagePath.getAbsolutePath())) {
                    Toast.makeText(CompleteWashDetail.this, "Please click image for a wash", Toast.LENGTH_SHORT).show();
                } else {
                    apiForUploadImage();
                }
            }
        });

    }

    /**
     * Reads the whole file into an array sized by file.length() and encodes it with
     * Base64.DEFAULT, which inserts line breaks into the output. A missing or unreadable file is
     * only printed to stdout, and the method then returns "".
     */
    public static String encoder(String image_file) {
        String base64 = "";
        File file = new File(image_file);
        try (FileInputStream fileInputStreamReader = new FileInputStream(file)) {
            byte[] bytes = new byte[(int) file.length()];
            fileInputStreamReader.read(bytes);
            base64 = Base64.encodeToString(bytes, Base64.DEFAULT);
        } catch (FileNotFoundException e) {
            System.out.println("File not found" + e);
        } catch (IOException e) {
            System.out.println("Exception while reading the file " + e);
        }
        return base64;
    }


    /**
     * Sends WashId, the encoded image, the constant 2 and the stored "token" value; the progress
     * indicator stays up until one of the two callbacks hides it.
     */
    private void apiForUploadImage() {
        showProgress();
        mAPIService.uploadIncompleteImage(WashId, path, 2, SharedHelper.getKey(getApplicationContext(), "token")).enqueue(new Callback<ImageStatus>() {
            @Override
            public void onResponse(Call<ImageStatus> call, Response<ImageStatus> response) {
                // Retrofit leaves body() null for non-2xx responses, and nothing but hiding the
                // progress runs then. Statuses other than 1 and 0 are also ignored.
                hideProgress();
                if (response.body() != null) {
                    if (response.body().getStatus() == 1) {
                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.alertStatusForComplete);
                        finish();
                    } else if (response.body().getStatus() == 0) {
                        Toast.makeText(CompleteWashDetail.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<ImageStatus> call, Throwable t) {
                hideProgress();
                Log.e("otp", "Unable to submit post to API." + t);
            }
        });
    }
}
