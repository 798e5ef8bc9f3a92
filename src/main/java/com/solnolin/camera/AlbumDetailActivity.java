/*
 * Shows the photos and videos of one album, passed in the intent as a serialized album entry, in a
 * three-column grid, and hands the tapped image on according to how the screen was opened.
 * onCreate reads the mode flags and wash id from the intent, binds the album's photo list to
 * PhotosAdapter and installs the tap listener. The tap listener tests the flags in a fixed order.
 * It either starts a wash screen with the image file and wash id, or posts the file through
 * NotificationCenter and closes. PhotosAdapter reads the activity's photoList directly, so it
 * shows cells only once onCreate has set it.
 */
package com.solnolin.camera;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnolin.R;
import com.solnolin.main.BackupImageView;
import com.solnolin.main.GridSpacingItemDecoration;
import com.solnolin.main.NotificationCenter;
import com.solnolin.main.RecyclerListView;
import com.solnolin.video.MediaController;
import com.solnolin.washer.CompleteWashDetail;
import com.solnolin.washer.IncompleteCameraStart;
import com.solnolin.washer.IncompleteCameraUnavailable;
import com.solnolin.washer.IncompleteWashDetail;
import com.solnolin.widget.BaseActivity;

import java.io.File;
import java.util.ArrayList;

public class AlbumDetailActivity extends BaseActivity {
    /**
     * Album read from the intent; when it is absent, photoList stays null and the grid shows no
     * cells.
     */
    private MediaController.AlbumEntry albumDetail;
    private TextView albumName;
    private RecyclerListView albumRecyclerListView;
    private AppCompatSpinner albumSpinner;
    private ImageButton backBtn;
    /**
     * Mode flags are copied from the intent, each false when its extra is missing; the tap
     * listener tests them in a fixed order.
     */
    private boolean complete;
    private boolean finish;
    private boolean isClicked = false;
    private boolean isProcessing;
    private boolean isSupervisor;
    /**
     * Shared with PhotosAdapter, which reads it for both binding and the item count; it is the
     * album entry's own list, assigned by reference.
     */
    private ArrayList<MediaController.PhotoEntry> photoList;
    private boolean start;
    private boolean unavailable;
    /**
     * Wash the picked image belongs to, forwarded unchanged to the next screen; it is 0 when the
     * intent has none.
     */
    private int washId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_detail);
        // Every extra is read before the views are bound, because the adapter and the tap listener
        // below depend on these values.
        if (getIntent() != null) {
            this.start = getIntent().getBooleanExtra("start", false);
            this.unavailable = getIntent().getBooleanExtra("unavailable", false);
            this.finish = getIntent().getBooleanExtra("finish", false);
            this.complete = getIntent().getBooleanExtra("complete", false);
            this.isProcessing = getIntent().getBooleanExtra("isProcessing", false);
            this.isSupervisor = getIntent().getBooleanExtra("isSupervisor", false);
            this.albumDetail = (MediaController.AlbumEntry) getIntent().getSerializableExtra("sortedMediaList");
            this.washId = getIntent().getIntExtra("washId", 0);
        }
        this.backBtn = findViewById(R.id.backBtn);
        this.albumSpinner = findViewById(R.id.albumSpinner);
        this.albumName = findViewById(R.id.albumName);
        this.albumRecyclerListView = findViewById(R.id.albumRecyclerListView);
        this.albumName.setVisibility(View.VISIBLE);
        if (this.albumDetail != null) {
            this.photoList = this.albumDetail.photos;
            this.albumName.setText(this.albumDetail.bucketName);
        }
        // Three columns with 1 dp spacing; onBindViewHolder sizes each cell to a third of the
        // screen width to match.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        this.albumRecyclerListView.setLayoutManager(layoutManager);
        this.albumRecyclerListView.addItemDecoration(new GridSpacingItemDecoration(3, AndroidUtilities.dp(1.0f), false));
        PhotosAdapter photoAdapter = new PhotosAdapter();
        this.albumRecyclerListView.setAdapter(photoAdapter);
        // Route the picked image to the screen matching the mode this album was opened in
        this.albumRecyclerListView.setOnItemClickListener((view, position) -> {
            try {
                // isClicked keeps a repeated tap from starting a second screen while this handler
                // runs. It is cleared again once the handler has acted or failed.
                if (!this.isClicked) {
                    // A negative position returns before isClicked is set, so the guard is left
                    // untouched.
                    if (position < 0) {
                        return;
                    }
                    this.isClicked = true;
                    MediaController.PhotoEntry photoEntry = this.photoList.get(position);
                    if (photoEntry.isVideo) {
                        openVideoTrimActivity(photoEntry.path);
                    } else if (this.complete) {
                        Intent intent = new Intent(this, CompleteWashDetail.class);
                        // FLAG_ACTIVITY_NO_HISTORY keeps the wash screen out of the back stack
                        // once the user leaves it, so Back does not return to it.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        // The image is passed as a File, which is Serializable, under the
                        // imagePath key.
                        intent.putExtra("imagePath", new File(photoEntry.path));
                        intent.putExtra("washId", this.washId);
                        startActivity(intent);
                    } else if (this.unavailable) {
                        Intent intent = new Intent(this, IncompleteCameraUnavailable.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        intent.putExtra("imagePath", new File(photoEntry.path));
                        intent.putExtra("washId", this.washId);
                        startActivity(intent);
                    } else if (this.start) {
                        Intent intent = new Intent(this, IncompleteCameraStart.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        intent.putExtra("imagePath", new File(photoEntry.path));
                        intent.putExtra("washId", this.washId);
                        startActivity(intent);
                    } else if (this.isProcessing) {
                        // These two modes answer a screen that listens on NotificationCenter, so
                        // this activity closes instead of starting a new one; supervisor mode uses
                        // imageCaptureSupervisor.
                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.imageCapture, new File(photoEntry.path));
                        finish();
                    } else if (this.isSupervisor) {
                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.imageCaptureSupervisor, new File(photoEntry.path));
                        finish();
                    } else if (this.finish) {
                        // Unlike the three wash branches above, this start adds no flag, so
                        // IncompleteWashDetail stays in the back stack.
                        Intent intent = new Intent(this, IncompleteWashDetail.class);
                        intent.putExtra("imagePath", new File(photoEntry.path));
                        intent.putExtra("washId", this.washId);
                        startActivity(intent);
                    }
                }
                this.isClicked = false;
            } catch (Exception e) {
                this.isClicked = false;
                e.printStackTrace();
            }
        });
        this.backBtn.setOnClickListener(v -> finish());
    }

    private void openVideoTrimActivity(String videoPath) {
    }

    /**
     * Binds photoList straight from the enclosing activity and keeps no list of its own.
     */
    class PhotosAdapter extends RecyclerView.Adapter<PhotosViewHolder> {
        PhotosAdapter() {
        }

        @Override
        public PhotosViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PhotosViewHolder(new FrameLayout(parent.getContext()));
        }

        @Override
        public void onBindViewHolder(PhotosViewHolder holder, int position) {
            MediaController.PhotoEntry photoEntry = AlbumDetailActivity.this.photoList.get(position);
            if (photoEntry.thumbPath != null) {
                holder.imageView.setImage(photoEntry.thumbPath, null, null);
            } else if (photoEntry.path != null) {
                holder.imageView.setOrientation(photoEntry.orientation, true);
                if (photoEntry.isVideo) {
                    holder.imageView.setImage("vthumb://" + photoEntry.imageId + ":" + photoEntry.path, null, null);
                } else {
                    holder.imageView.setImage("thumb://" + photoEntry.imageId + ":" + photoEntry.path, null, null);
                }
            } else {
                holder.imageView.setImageResource(R.drawable.image_placeholder_icon);
            }
            // The cast holds because the holder added imageView to a FrameLayout without params,
            // which gives it FrameLayout params. Example: with widthPixels 1080 and dp(1)
            // returning 3, each side is 360 minus 3, so cells are 357 by 357.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.imageView.getLayoutParams();
            layoutParams.width = AndroidUtilities.displayMetrics.widthPixels / 3;
            layoutParams.width -= AndroidUtilities.dp(1.0f);
            layoutParams.height = AndroidUtilities.displayMetrics.widthPixels / 3;
            layoutParams.height -= AndroidUtilities.dp(1.0f);
            holder.imageView.setLayoutParams(layoutParams);
            // A recycled holder may have shown a video before, so the play icon's visibility is
            // set both ways on every bind.
            if (photoEntry.isVideo) {
                holder.play.setVisibility(View.VISIBLE);
            } else {
                holder.play.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return AlbumDetailActivity.this.photoList == null ? 0 : AlbumDetailActivity.this.photoList.size();
        }
    }

    class PhotosViewHolder extends RecyclerView.ViewHolder {
        private BackupImageView imageView;
        private ImageView play;

        public PhotosViewHolder(View itemView) {
            super(itemView);
            // Both views are made in code. play is added second, so it draws over the image, 20 dp
            // square and centered.
            this.imageView = new BackupImageView(AlbumDetailActivity.this);
            this.play = new ImageView(AlbumDetailActivity.this);
            this.play.setImageResource(R.drawable.jz_play_normal);
            FrameLayout frameLayout = (FrameLayout) itemView;
            frameLayout.addView(this.imageView);
            frameLayout.addView(this.play);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.play.getLayoutParams();
            layoutParams.width = AndroidUtilities.dp(20.0f);
            layoutParams.height = AndroidUtilities.dp(20.0f);
            layoutParams.gravity = Gravity.CENTER;
            this.play.setLayoutParams(layoutParams);
        }
    }
}
