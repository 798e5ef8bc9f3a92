/*
 * Shows a captured photo; pressing the button first stores the Base64 image in the local
 * "offline_images" table and only then, if a connection is available, posts a wash status update
 * with code 5. The insert comes before the network call, so the row stays behind whenever the
 * device is offline or the request fails. Database work runs on fresh background threads, and each
 * UI step is posted back with runOnUiThread. A successful status of 1 deletes the stored rows for
 * this wash, posts alertStatus and closes the screen.
 */
package com.solnolin.washer;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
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
import com.solnolin.main.Util;
import com.solnolin.model.AlertStatusBean;
import com.solnolin.model.imagedatabse.Database;
import com.solnolin.widget.BaseActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class IncompleteCameraStart extends BaseActivity {
    private File imagePath;
    private int WashId;
    private String path;
    private APIService mAPIService;
    ImageView imageView_camera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_incomplete_camera);
        mAPIService = ApiUtils.getAPIService();
        imagePath = (File) getIntent().getSerializableExtra("imagePath");
        WashId = getIntent().getIntExtra("washId", 0);
        // The file is read and encoded on the main thread during onCreate; both the database row
        // and the request reuse this one string.
        path = encoder(imagePath.getAbsolutePath());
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
                saveInDatabase();
            }
        });

    }


    /**
     * Runs on a new worker thread with its own Database helper; inside the lambda, this is the
     * activity. The row's image_status of 5 matches the status code sent to the server.
     */
    private void saveInDatabase() {
        new Thread(() -> {
            long rowId;
            Database database = new Database(this);
            SQLiteDatabase sqLiteDatabase = database.getWritableDatabase();
            try {
                ContentValues cv = new ContentValues();

                cv.put("washer_id", WashId);
                cv.put("image1", path);
                cv.put("image_status", 5);
                cv.put("is_for","Incomplete Wash Start");
                rowId = sqLiteDatabase.insert("offline_images", null, cv);

                // insert returns -1 on failure, so the network call is made only after a row was
                // really stored, and only when Util reports a connection.
                if (rowId > 0) {
                    if (Util.isConnectingToInternet(this)) {
                        apiForChangeWashStatusNew();
                    }
                }
            } finally {
                // The finally block closes the connection even if the insert throws.
                sqLiteDatabase.close();
            }
        }).start();
    }

    /**
     * Called from the worker thread, so showing progress must be posted to the UI thread; enqueue
     * itself returns at once and runs the request asynchronously.
     */
    private void apiForChangeWashStatusNew() {
        runOnUiThread(() -> {
            showProgress();
        });
        mAPIService.UpdateWashStatusPost(WashId, 5, path, SharedHelper.getKey(getApplicationContext(), "token")).enqueue(new Callback<AlertStatusBean>() {
            @Override
            public void onResponse(Call<AlertStatusBean> call, Response<AlertStatusBean> response) {
                runOnUiThread(() -> {
                    hideProgress();
                });
                if (response.body() != null) {
                    if (response.body().getStatus() == 1) {
                        // The delete runs on its own thread, so the finish below can happen before
                        // the row is actually gone.
                        deleteRecordFromDatabase();
                        runOnUiThread(() -> {
                            NotificationCenter.getInstance().postNotificationName(NotificationCenter.alertStatus);
                            finish();
                        });
                    } else if (response.body().getStatus() == 0) {
                        runOnUiThread(() -> {
                            Toast.makeText(IncompleteCameraStart.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        });
                    }
                }
            }

            @Override
            public void onFailure(Call<AlertStatusBean> call, Throwable t) {
                runOnUiThread(() -> {
                    hideProgress();
                });
                // On failure the stored row is left in "offline_images".
                Log.e("otp", "Unable to submit post to API." + t);
            }
        });
    }

    private void deleteRecordFromDatabase() {
        new Thread(() -> {
            SQLiteDatabase sqLiteDatabase;
            Database database = new Database(this);
            sqLiteDatabase = database.getWritableDatabase();

            // Removes every row whose washer_id equals WashId, not only the row inserted by this
            // screen; for example, WashId 42 gives the clause washer_id= '42'.
            long deleted = sqLiteDatabase.delete("offline_images", "washer_id= '" + WashId + "'",
                    null);
            sqLiteDatabase.close();
            // Finishes again only when at least one row was removed; with nothing deleted, only
            // the success callback's finish applies.
            if (deleted > 0) {
                Log.e("DELETION", "Successfull");
                runOnUiThread(() -> {
                    finish();
                });

            }
        }).start();


    }

    /**
     * Reads the file in full and Base64-encodes it; an unreadable file yields "" after a message
     * on stdout.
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
}
