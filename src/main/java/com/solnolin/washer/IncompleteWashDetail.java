/*
 * Lets a washer mark a wash as completed or not completed, attach photos and tick services, then
 * stores the record locally and uploads it when online. onCreate reads the wash id and first photo
 * from the intent and loads the wash's services into a checkbox list. It also subscribes to
 * service-selection and photo-capture notifications, which keep selected_item_new and
 * imagePathList current. The complete button encodes the photos to Base64, checks the inputs, and
 * inserts one offline_images row on a worker thread. When a connection exists it uploads the same
 * data; a successful upload deletes the local row and closes the screen.
 */
package com.solnolin.washer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.solnolin.R;
import com.solnolin.main.APIService;
import com.solnolin.main.ApiUtils;
import com.solnolin.main.NotificationCenter;
import com.solnolin.main.SharedHelper;
import com.solnolin.main.Util;
import com.solnolin.model.DailyListRes;
import com.solnolin.model.DataDailyList;
import com.solnolin.model.ImageStatus;
import com.solnolin.model.imagedatabse.Database;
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

public class IncompleteWashDetail extends BaseActivity implements NotificationCenter.NotificationCenterDelegate {

    /**
     * Wash id from the "washId" extra, 0 when absent; it keys the service request, the stored row,
     * the upload and the delete.
     */
    private int WashId;
    /**
     * Photo passed as the "imagePath" extra; it seeds imagePathList only if the file exists on
     * disk.
     */
    private File imagePath;
    private RecyclerView recyclerView;
    /**
     * Replaced by the list object posted with each selectServiceNew notification, which is the
     * washlist adapter's own selected_item, so later ticks show up here without another
     * assignment.
     */
    private ArrayList<String> selected_item_new = new ArrayList<>();
    private APIService mAPIService;
    ProgressBar pDialog;
    /**
     * Set to 3 when the checked radio text is "Completed" and to 4 for any other choice; it stays
     * 0 until a choice is made, and it is both stored and uploaded.
     */
    private int status;
    private SelectedImageAdapter selectedImageAdapter;
    List<String> imagePathList;
    private RadioButton rb;
    /**
     * Text of the checked radio button; while null or empty the complete button only shows "Please
     * choose a wash".
     */
    private String reason;
    private RecyclerView imageRecyclerView;


    /**
     * Base64 strings of the photos, rebuilt by convertImageToString on each tap of complete and
     * sent as is by apiForUploadImage.
     */
    ArrayList<String> selectedCovertImage = new ArrayList<>();
    /**
     * Plain file paths in the same order as imagePathList; only the first three reach the image1
     * to image3 columns.
     */
    ArrayList<String> imagePathToStoreInDatabase = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_incomplete_wash_detalis);

        mAPIService = ApiUtils.getAPIService();
        // Both observers added here are removed in onDestroy so the shared NotificationCenter
        // stops calling this activity once it is gone.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.selectServiceNew);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.imageCapture);

        imagePath = (File) getIntent().getSerializableExtra("imagePath");
        WashId = getIntent().getIntExtra("washId", 0);
        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        ImageView back_btn = findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        pDialog = findViewById(R.id.pDialog);
        Button complete = findViewById(R.id.complete);

        imageRecyclerView = findViewById(R.id.imageRecyclerView);
        // The adapter is created once and shared by the image strip, the remove listener and the
        // delayed refresh in didReceivedNotification.
        if (selectedImageAdapter == null) {
            selectedImageAdapter = new SelectedImageAdapter(IncompleteWashDetail.this);
        }
        imageRecyclerView.setAdapter(selectedImageAdapter);

        LinearLayoutManager imageLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        imageRecyclerView.setLayoutManager(imageLayoutManager);

        // imagePathList is created here, empty when the file is missing, so the checks on
        // complete and a later photo always have a list.
        imagePathList = new ArrayList<>();
        if (imagePath.exists()) {
            imagePathList.add(imagePath.getAbsolutePath());
            selectedImageAdapter.setImagePathList(imagePathList);
        }

        // Removes the thumbnail by position and hands the same list back so the strip redraws
        // without it.
        selectedImageAdapter.setRemoveImageListener((position) -> {
            if (imagePathList != null) {
                imagePathList.remove(position);
                selectedImageAdapter.setImagePathList(imagePathList);
            }
        });

        RadioGroup radioGroup = findViewById(R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @SuppressLint("ResourceType")
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A "Completed" choice (case ignored) gives status 3 and shows the services list;
                // any other choice gives status 4 and hides it, because services are only checked
                // for completed washes.
                rb = group.findViewById(checkedId);
                if (rb != null && checkedId > -1) {
                    reason = rb.getText().toString();
                    if (reason.equalsIgnoreCase("Completed")) {
                        status = 3;
                        recyclerView.setVisibility(View.VISIBLE);
                    } else {
                        status = 4;
                        recyclerView.setVisibility(View.GONE);
                    }
                }

            }
        });
        complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Runs before any check, so both photo lists match imagePathList at the time of
                // this tap even when a check then stops the save.
                convertImageToString(imagePathList);

                if (TextUtils.isEmpty(reason)) {
                    Toast.makeText(IncompleteWashDetail.this, "Please choose a wash", Toast.LENGTH_SHORT).show();
                    return;
                } else if (reason.equalsIgnoreCase("Completed")) {
                    if (TextUtils.isEmpty(reason)) {
                        Toast.makeText(IncompleteWashDetail.this, "Please choose a wash", Toast.LENGTH_SHORT).show();
                        return;
                    } else if (TextUtils.isEmpty(imagePath.getAbsolutePath())) {
                        Toast.makeText(IncompleteWashDetail.this, "Please click image for a wash", Toast.LENGTH_SHORT).show();
                        return;
                    } else if (imagePathList.size() < 3) {
                        Toast.makeText(IncompleteWashDetail.this, "Please upload 3 image for a wash", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    else if (selected_item_new==null) {
                        Toast.makeText(IncompleteWashDetail.this, "Please select a service", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    else if (selected_item_new.size()==0) {
                        Toast.makeText(IncompleteWashDetail.this, "Please select a service", Toast.LENGTH_LONG).show();
                        return;
                    }
                    else {
                        // Validation has passed; the save, and any upload, continue on a worker
                        // thread.
                        saveInDatabase();
                    }
                } else {
                    if (TextUtils.isEmpty(reason)) {
                        Toast.makeText(IncompleteWashDetail.this, "Please choose a wash", Toast.LENGTH_SHORT).show();
                        return;
                    } else if (TextUtils.isEmpty(imagePath.getAbsolutePath())) {
                        Toast.makeText(IncompleteWashDetail.this, "Please click image for a wash", Toast.LENGTH_SHORT).show();
                        return;
                    } else if (imagePathList.size() < 3) {
                        Toast.makeText(IncompleteWashDetail.this, "Please upload 3 image for a wash", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        saveInDatabase();
                    }

                }
            }
        });
        // Fills the services list as soon as the screen opens, whatever radio button is chosen
        // later.
        apiForGetSupervisorDetail();
    }

    /**
     * Builds and inserts one offline_images row on a new thread. Missing photos become "", so two
     * paths leave image3 empty. Service ids are joined with a trailing space, so "5" and "9"
     * become "5 9 ". The row is marked "Incomplete Wash". insert returns the new row id, or -1 on
     * failure, in which case nothing further happens. The finally block closes the database even
     * if insert throws. On success it uploads when connected, or finishes the screen and leaves
     * the row stored.
     */
    private void saveInDatabase() {
        new Thread(() -> {
            Database database = new Database(IncompleteWashDetail.this);
            SQLiteDatabase sqLiteDatabase = database.getWritableDatabase();
            try {
                ContentValues contentValues = new ContentValues();
                contentValues.put("washer_id", WashId);

                contentValues.put("image1", imagePathToStoreInDatabase.size() > 0 ? imagePathToStoreInDatabase.get(0)
                        : "");

                contentValues.put("image2", imagePathToStoreInDatabase.size() > 1 ? imagePathToStoreInDatabase.get(1)
                        : "");

                contentValues.put("image3", imagePathToStoreInDatabase.size() > 2 ? imagePathToStoreInDatabase.get(2)
                        : "");

                contentValues.put("image_status", status);

                String services = "";
                for (String s : selected_item_new) {
                    services += s + " ";
                }
                contentValues.put("service_ids", services);
                contentValues.put("is_for", "Incomplete Wash");


                long insert = sqLiteDatabase.insert("offline_images", null, contentValues);

                if (insert > 0) {
                    if (Util.isConnectingToInternet(IncompleteWashDetail.this)) {
                        apiForUploadImage();
                    } else {
                        finish();
                    }

                }
            } finally {
                sqLiteDatabase.close();
            }
        }).start();
    }

    /**
     * Clears both output lists and then walks the paths in order, adding each path and its Base64
     * encoding. A file that cannot be read keeps its path entry but adds no Base64 entry.
     */
    private void convertImageToString(List<String> imagePathList) {

        // Start from the current image list on every attempt
        imagePathToStoreInDatabase.clear();
        selectedCovertImage.clear();

        if (imagePathList != null) {
            for (int i = 0; i < imagePathList.size(); i++) {
                String imagePath = imagePathList.get(i);
                imagePathToStoreInDatabase.add(imagePath);
                converts(imagePath);
            }
        }
    }

    /**
     * Sizes a byte array from file.length(), fills it with one read call and encodes it with
     * Base64.DEFAULT, which breaks the text into lines. A missing or unreadable file is only
     * printed and adds nothing to selectedCovertImage.
     */
    private void converts(String filePath) {

        File file = new File(filePath);

        try (FileInputStream imageInFile = new FileInputStream(file)) {
            // Reading a Image file from file system
            byte imageData[] = new byte[(int) file.length()];
            imageInFile.read(imageData);
            String imageDataString = Base64.encodeToString(imageData, Base64.DEFAULT);
            selectedCovertImage.add(imageDataString);
        } catch (FileNotFoundException e) {
            System.out.println("File not found" + e);
        } catch (IOException ioe) {
            System.out.println("Exception while reading the file " + ioe);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the same two notification ids that onCreate registered.
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.selectServiceNew);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.imageCapture);
    }

    /*-----------GetServiceByWashid-------------*/
    private void apiForGetSupervisorDetail() {

        // Requests the services for WashId and shows the progress bar until either callback runs.
        // A null body or a status other than 1 leaves the list without an adapter. A failure is
        // only logged.
        Call<DailyListRes> call = mAPIService.GetServiceByWashid(WashId);
        showProgress();
        call.enqueue(new Callback<DailyListRes>() {
            @Override
            public void onResponse(Call<DailyListRes> call, Response<DailyListRes> response) {
                hideProgress();
                if (response.body() != null) {
                    if (response.body().getStatus() == 1) {
                        ArrayList<DataDailyList> services = new ArrayList<>();
                        services.addAll(response.body().getData());
                        // A new adapter is built for each successful reply; its constructor posts
                        // the preselected ids, so selected_item_new is set even if the user never
                        // touches a checkbox.
                        washlist adapter = new washlist(services, IncompleteWashDetail.this);
                        recyclerView.setAdapter(adapter);
                    }
                }
            }

            @Override
            public void onFailure(Call<DailyListRes> call, Throwable t) {
                hideProgress();
                Log.e("otp", "Unable to submit post to API." + t);
            }
        });

    }

    /**
     * Adapter for the service checkboxes. It owns selected_item, a list of service id strings, and
     * posts that same list object after every change, so the activity's selected_item_new always
     * refers to it.
     */
    class washlist extends RecyclerView.Adapter<MyViewHolder> {
        private final Activity context;
        private ArrayList<DataDailyList> list;
        ArrayList<String> selected_item = new ArrayList<>();

        public washlist(ArrayList<DataDailyList> list, Activity context) {
            this.context = context;
            this.list = list;
            // Services flagged selected by the server start ticked; with none flagged an empty
            // list is posted.
            for (DataDailyList service : list) {
                if (service.getIsSelected()) {
                    selected_item.add(String.valueOf(service.getId()));
                }
            }
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.selectServiceNew, selected_item);
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            View v = getLayoutInflater().inflate(R.layout.item_daily_packge_new, parent, false);
            return new MyViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

            holder.title.setText(list.get(position).getServicename());

            // The ticked state lives in selected_item; the recycled holder's old listener is
            // cleared first so setChecked does not report it for another service.
            holder.checkbox.setOnCheckedChangeListener(null);
            // The ticked state is read from selected_item, which makes it survive scrolling and
            // view reuse.
            holder.checkbox.setChecked(selected_item.contains(String.valueOf(list.get(position).getId())));

            Glide.with(getApplicationContext()).load(list.get(position).getServiceicon()).into(holder.services_icon);

            holder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (isChecked) {
                        // The position captured at bind time picks the id; remove(String) uses
                        // ArrayList's object overload and drops the first equal id.
                        selected_item.add(String.valueOf(list.get(position).getId()));
                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.selectServiceNew, selected_item);
                    } else {
                        selected_item.remove(String.valueOf(list.get(position).getId()));
                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.selectServiceNew, selected_item);
                    }

                }
            });

        }

        @Override
        public int getItemCount() {
            return list == null ? 0 : list.size();
        }
    }

    /**
     * Holds the icon, title and checkbox of one item_daily_packge_new row so binding skips
     * repeated findViewById calls.
     */
    private class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView services_icon;
        TextView title;
        CheckBox checkbox;


        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.title);
            checkbox = itemView.findViewById(R.id.checkbox);
            services_icon = itemView.findViewById(R.id.services_icon);

        }
    }


    /*-----------uploadImage-------------*/
    private void apiForUploadImage() {
        // Called from saveInDatabase's worker thread, so every view change here goes through
        // runOnUiThread.
        runOnUiThread(() -> showProgress());

        // Sends the wash id, the Base64 photos, the status, the selected service ids and the
        // stored "token" value.
        Call<ImageStatus> call = mAPIService.uploadIncompleteImageNew(WashId, selectedCovertImage, status, selected_item_new, SharedHelper.getKey(getApplicationContext(), "token"));
        call.enqueue(new Callback<ImageStatus>() {
            @Override
            public void onResponse(Call<ImageStatus> call, Response<ImageStatus> response) {
                runOnUiThread(() -> hideProgress());
                if (response.body() != null) {
                    // Status 1 deletes the local copy and posts alertStatus and completeWash
                    // before closing; status 0 shows the server's message and keeps the screen
                    // open.
                    if (response.body().getStatus() == 1) {
                        deleteRecordFromDatabase();
                        runOnUiThread(() -> {
                            NotificationCenter.getInstance().postNotificationName(NotificationCenter.alertStatus);
                            NotificationCenter.getInstance().postNotificationName(NotificationCenter.completeWash);
                            finish();
                        });
                    } else if (response.body().getStatus() == 0) {
                        runOnUiThread(() -> {
                            Toast.makeText(IncompleteWashDetail.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        });
                    }
                }
            }

            @Override
            public void onFailure(Call<ImageStatus> call, Throwable t) {
                // A failed upload leaves the offline_images row in place and the screen open.
                runOnUiThread(() -> hideProgress());
                Log.e("otp", "Unable to submit post to API." + t);
            }
        });

    }


    /**
     * Deletes every offline_images row whose washer_id equals WashId on a worker thread. It
     * finishes the screen only when at least one row was removed.
     */
    private void deleteRecordFromDatabase() {

        new Thread(() -> {
            Database database = new Database(IncompleteWashDetail.this);
            SQLiteDatabase sqLiteDatabase = database.getWritableDatabase();
            long delete = sqLiteDatabase.delete("offline_images", "washer_id= '" + WashId + "'", null);
            sqLiteDatabase.close();

            if (delete > 0) {
                Log.e("DELETION", "Successfull");
                runOnUiThread(() ->
                        finish());

            }
        }).start();
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        if (id == NotificationCenter.selectServiceNew) {
            // The posted object is the washlist adapter's selected_item, so this keeps a reference
            // rather than a copy.
            selected_item_new = (ArrayList<String>) args[0];
        } else if (id == NotificationCenter.imageCapture) {
            File file = (File) args[0];
            // A captured photo's path is appended at once, while the strip is refreshed 1000 ms
            // later on a Handler.
            imagePathList.add(file.getAbsolutePath());
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    selectedImageAdapter.setImagePathList(imagePathList);
                }
            }, 1000);
        }
    }
}
