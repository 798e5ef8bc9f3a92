package com.solnolin.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.solnolin.main.APIService;
import com.solnolin.main.ApiUtils;
import com.solnolin.main.NotificationCenter;
import com.solnolin.main.SharedHelper;
import com.solnolin.main.Util;
import com.solnolin.model.AlertStatusBean;
import com.solnolin.model.ImageStatus;
import com.solnolin.model.imagedatabse.Database;
import com.solnolin.washer.IncompleteCameraStart;

import java.io.IOException;
import java.util.ArrayList;

import retrofit2.Response;

/**
 * Sends the offline_images rows that IncompleteCameraStart and IncompleteWashDetail left behind
 * (written while offline, or kept after a failed or rejected upload), each through the call its
 * writer makes. Started by Washer_home_main; works on its own thread, one start at a time, and
 * stops itself when done. Offline, it does nothing.
 */
public class ImageSync extends IntentService {

    private static final String TAG = "ImageSync";
    /** Characters read per query from a Base64 cell, so that a large photo fits a CursorWindow. */
    private static final int CHUNK = 500000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ImageSync() {
        super("ImageSync");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Context context = getApplicationContext();
        if (!Util.isConnectingToInternet(context)) {
            return;
        }
        APIService api = ApiUtils.getAPIService();
        String token = SharedHelper.getKey(context, "token");
        SQLiteDatabase db = new Database(context).getWritableDatabase();
        try {
            ArrayList<Long> ids = new ArrayList<>();
            // In the order written, so a wash's start goes before its finish.
            Cursor cursor = db.query("offline_images", new String[]{"id"}, null, null, null, null, "id");
            try {
                while (cursor.moveToNext()) {
                    ids.add(cursor.getLong(0));
                }
            } finally {
                cursor.close();
            }
            for (long id : ids) {
                try {
                    sendRow(db, api, token, id);
                } catch (IOException e) {
                    // As the writers' onFailure: the row stays for the next run.
                    Log.e(TAG, "Unable to submit post to API." + e);
                }
            }
        } finally {
            db.close();
        }
    }

    private void sendRow(SQLiteDatabase db, APIService api, String token, long id) throws IOException {
        int washId;
        int imageStatus;
        String image2, image3, serviceIds, isFor;
        Cursor cursor = db.query("offline_images",
                new String[]{"washer_id", "image_status", "image2", "image3", "service_ids", "is_for"},
                "id = ?", new String[]{String.valueOf(id)}, null, null, null);
        try {
            if (!cursor.moveToFirst()) {
                return;
            }
            washId = cursor.getInt(0);
            imageStatus = cursor.getInt(1);
            image2 = cursor.getString(2);
            image3 = cursor.getString(3);
            serviceIds = cursor.getString(4);
            isFor = cursor.getString(5);
        } finally {
            cursor.close();
        }
        String image1 = readImage1(db, id);

        if ("Incomplete Wash Start".equals(isFor)) {
            // As IncompleteCameraStart: image1 already holds the Base64 photo.
            Response<AlertStatusBean> response = api.UpdateWashStatusPost(washId, imageStatus, image1, token).execute();
            if (response.body() != null && response.body().getStatus() == 1) {
                delete(db, id);
                mainHandler.post(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.alertStatus));
            } else if (response.body() != null) {
                Log.i(TAG, "" + response.body().getMessage());
            }
        } else if ("Incomplete Wash".equals(isFor)) {
            // As IncompleteWashDetail: the files named by the row, Base64-encoded; unreadable ones
            // are left out. The service ids were stored each followed by a space.
            ArrayList<String> images = new ArrayList<>();
            for (String path : new String[]{image1, image2, image3}) {
                if (!TextUtils.isEmpty(path)) {
                    String base64 = IncompleteCameraStart.encoder(path);
                    if (!base64.isEmpty()) {
                        images.add(base64);
                    }
                }
            }
            ArrayList<String> services = new ArrayList<>();
            if (serviceIds != null) {
                for (String s : serviceIds.split(" ")) {
                    if (!s.isEmpty()) {
                        services.add(s);
                    }
                }
            }
            Response<ImageStatus> response = api.uploadIncompleteImageNew(washId, images, imageStatus, services, token).execute();
            if (response.body() != null && response.body().getStatus() == 1) {
                delete(db, id);
                mainHandler.post(() -> {
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.alertStatus);
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.completeWash);
                });
            } else if (response.body() != null) {
                Log.i(TAG, "" + response.body().getMessage());
            }
        }
    }

    /** Reads image1 in pieces: a Start row holds a whole Base64 photo there. */
    private static String readImage1(SQLiteDatabase db, long id) {
        String[] args = {String.valueOf(id)};
        long length;
        Cursor cursor = db.rawQuery("SELECT length(image1) FROM offline_images WHERE id = ?", args);
        try {
            if (!cursor.moveToFirst() || cursor.isNull(0)) {
                return null;
            }
            length = cursor.getLong(0);
        } finally {
            cursor.close();
        }
        StringBuilder text = new StringBuilder();
        for (long start = 1; start <= length; start += CHUNK) {
            Cursor part = db.rawQuery("SELECT substr(image1, ?, ?) FROM offline_images WHERE id = ?",
                    new String[]{String.valueOf(start), String.valueOf(CHUNK), String.valueOf(id)});
            try {
                if (part.moveToFirst()) {
                    text.append(part.getString(0));
                }
            } finally {
                part.close();
            }
        }
        return text.toString();
    }

    private static void delete(SQLiteDatabase db, long id) {
        db.delete("offline_images", "id = ?", new String[]{String.valueOf(id)});
    }
}
