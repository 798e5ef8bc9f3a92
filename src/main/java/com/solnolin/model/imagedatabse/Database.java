package com.solnolin.model.imagedatabse;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Local store of wash photos not yet taken by the server. IncompleteCameraStart and
 * IncompleteWashDetail write a row before they upload and delete it once the server answers
 * status 1; ImageSync sends the rows left behind.
 * <p>
 * Table offline_images: washer_id holds the wash id; image1..image3 hold the Base64 photo
 * ("Incomplete Wash Start" rows, image1 only) or file paths ("Incomplete Wash" rows);
 * image_status is the status to send; service_ids are ids each followed by a space; is_for names
 * the writer.
 */
public class Database extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "offline_images.db";
    private static final int DATABASE_VERSION = 1;

    public Database(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE offline_images ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "washer_id INTEGER, "
                + "image1 TEXT, "
                + "image2 TEXT, "
                + "image3 TEXT, "
                + "image_status INTEGER, "
                + "service_ids TEXT, "
                + "is_for TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 exists.
    }
}
