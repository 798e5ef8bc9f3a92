/*
 * Lets a supervisor update a task passed in the intent as the "bean" extra. The user picks a
 * status from a radio group, writes discussion text and attaches captured images. Images arrive as
 * File arguments of NotificationCenter imageCaptureSupervisor posts. Their paths build up in
 * imagePathList, which a horizontal list shows, and each entry can be removed there. Tapping
 * Complete Base64-encodes every listed file into selectedCovertImage, validates the inputs and
 * sends UpdateTask. A status of 1 posts success and closes the screen.
 */
package com.solnolin.supervisor.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.solnolin.R;
import com.solnolin.main.APIService;
import com.solnolin.main.ApiUtils;
import com.solnolin.main.NotificationCenter;
import com.solnolin.main.SharedHelper;
import com.solnolin.model.DataTask;
import com.solnolin.model.ImageStatus;
import com.solnolin.supervisor.adapter.SelectedImageAdapterSupervisor;
import com.solnolin.widget.BaseActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TaskDetail extends BaseActivity implements NotificationCenter.NotificationCenterDelegate{

    private DataTask bean;
    private TextView tvName, tvTime, tvDescription;
    private EditText discussion;
    private APIService mAPIService;
    /**
     * Holds the last captured file. It serves only as evidence that a capture has arrived, and
     * removing images from the list does not reset it.
     */
    private File imageFile;
    /**
     * Holds the Base64 strings sent as the image payload. It is rebuilt from imagePathList on
     * every Complete tap.
     */
    ArrayList<String> selectedCovertImage = new ArrayList<>();
    private String reason;
    private RadioButton rb;
    /**
     * Set to 2 when the chosen label is "Completed" and to 1 for any other label. It stays at the
     * int default 0 until a radio button is checked.
     */
    private int status;
    private RecyclerView imageRecyclerView;
    /**
     * Stays null until the first capture notification creates it. The remove listener and the
     * validation both check for null.
     */
    List<String> imagePathList;
    private SelectedImageAdapterSupervisor selectedImageAdapter ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_detail);
        mAPIService = ApiUtils.getAPIService();
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.imageCaptureSupervisor);

        // Only the getSerializableExtra cast is done here. The setText calls at the end of
        // onCreate use bean without a null check, so the intent must carry "bean".
        bean = (DataTask) getIntent().getSerializableExtra("bean");

        tvName = findViewById(R.id.tvName);
        tvTime = findViewById(R.id.tvTime);
        tvDescription = findViewById(R.id.tvDescription);
        discussion = findViewById(R.id.discussion);

        ImageView back_btn = findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Button complete = findViewById(R.id.complete);
        imageRecyclerView = findViewById(R.id.imageRecyclerView);

        //set adapter to recyclerview
        if (selectedImageAdapter == null) {
            selectedImageAdapter = new SelectedImageAdapterSupervisor(this);
        }
        imageRecyclerView.setAdapter(selectedImageAdapter);
        imageRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        selectedImageAdapter.setRemoveImageListener(new SelectedImageAdapterSupervisor.RemoveImageListener() {
            @Override
            public void removeImage(int position) {
                // Removing by position shifts later paths down one place. The same list instance
                // is then handed back so the adapter redraws with the new indexes.
                if (imagePathList != null) {
                    imagePathList.remove(position);
                    selectedImageAdapter.setImagePathList(imagePathList);
                }
            }
        });

        RadioGroup radioGroup = findViewById(R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @SuppressLint("ResourceType")
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                rb = group.findViewById(checkedId);
                // checkedId is -1 when the group is cleared. That case is skipped, so the previous
                // reason and status stay in place.
                if (null != rb && checkedId > -1) {
                    reason = rb.getText().toString();
                    // For example, a label reading "completed" in any letter case gives status 2,
                    // while any other label gives 1.
                    if (reason.equalsIgnoreCase("Completed")){
                        status = 2;
                    }else
                        status = 1;
                }
            }
        });

        complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Encoding runs before validation, so the files are read even when a toast then
                // stops the submit. The checks run in order, and only the first failing one shows
                // its message.
                convertImageToString(imagePathList);
                if (TextUtils.isEmpty(reason)) {
                    Toast.makeText(TaskDetail.this, "Please select reason", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(discussion.getText().toString())) {
                    Toast.makeText(TaskDetail.this, "Please write some discussion", Toast.LENGTH_SHORT).show();
                } else if (imageFile == null || TextUtils.isEmpty(imageFile.getAbsolutePath())) {
                    Toast.makeText(TaskDetail.this, "Please upload image", Toast.LENGTH_SHORT).show();
                }else if (imagePathList == null || imagePathList.size()<1) {
                    Toast.makeText(TaskDetail.this, "Please upload minimum 1 image", Toast.LENGTH_SHORT).show();
                }else {
                    apiForUploadImage(bean);
                }
            }
        });

        tvName.setText(bean.getTaskname());
        tvTime.setText(bean.getTimeCalculate());
        tvDescription.setText(bean.getTaskdescription());
    }

    /**
     * Encodes the paths in list order. A null list leaves selectedCovertImage empty.
     */
    private void convertImageToString(List<String> imgList) {
        // rebuild the encoded list so repeated taps don't upload images twice
        if (selectedCovertImage != null) {
            selectedCovertImage.clear();
        }
        if (imgList == null) {
            return;
        }
        for (int i = 0; i < imgList.size(); i++) {
            converts(imgList.get(i));
        }
    }

    private void converts(String filePath) {
        final File file = new File(filePath);
        try {
            FileInputStream fis = new FileInputStream(file);
            try {
                // The buffer is sized to the whole file, so each image becomes a single Base64
                // string.
                byte[] bytes = new byte[(int) file.length()];
                fis.read(bytes);
                // Base64.DEFAULT inserts a line break every 76 output characters.
                String encoded = Base64.encodeToString(bytes, Base64.DEFAULT);
                if (selectedCovertImage == null) {
                    selectedCovertImage = new ArrayList<>();
                }
                // A file that cannot be opened or read is only printed and skipped, so the encoded
                // list can end up shorter than imagePathList.
                selectedCovertImage.add(encoded);
            } finally {
                // The finally block closes the stream even if reading or encoding throws.
                fis.close();
            }
        } catch (FileNotFoundException e) {
            System.out.println("File not found" + e);
        } catch (IOException e) {
            System.out.println("Exception while reading the file " + e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.imageCaptureSupervisor);

    }

    private void apiForUploadImage(DataTask bean) {
        showProgress();
        // The task id is sent together with the status last set by the radio group, the discussion
        // text, the encoded images and the stored token.
        Call<ImageStatus> imageCall = mAPIService.UpdateTask(bean.getId(), status,
                discussion.getText().toString(), selectedCovertImage,
                SharedHelper.getKey(getApplicationContext(), "token"));
        imageCall.enqueue(new Callback<ImageStatus>() {
            @Override
            public void onResponse(Call<ImageStatus> call, Response<ImageStatus> response) {
                hideProgress();
                // Status 1 posts success for observers and closes the screen. Status 0 shows the
                // server's message, and other statuses do nothing. A null body shows the HTTP
                // status message instead.
                if (response.body() != null) {
                    if (response.body().getStatus() == 1) {
                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.success);
                        finish();
                    }else if(response.body().getStatus() ==0){
                        Toast.makeText(TaskDetail.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(TaskDetail.this, response.message(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ImageStatus> call, Throwable t) {
                // On failure, the progress indicator is hidden and the error is logged. The user
                // stays on the screen with every input kept.
                hideProgress();
                Log.e("otp", "Unable to submit post to API." + t);
            }
        });
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        if (id == NotificationCenter.imageCaptureSupervisor) {
            // args[0] must be a File, or the cast throws. The file becomes the latest imageFile,
            // and its path is appended to the list.
            imageFile = (File) args[0];
            if (imagePathList == null) {
                imagePathList = new ArrayList<>();
            }
            imagePathList.add(imageFile.getAbsolutePath());
            // new Handler() binds to the Looper of the thread delivering the notification. The
            // adapter receives the updated list one second after the path was added.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    selectedImageAdapter.setImagePathList(imagePathList);
                }
            }, 1000);
        }
    }
}
