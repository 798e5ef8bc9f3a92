/*
 * Loads the device's gallery albums and shows them as a two-column grid of cover thumbnails with
 * names, then opens the tapped album in AlbumDetailActivity. onCreate registers for
 * albumsDidLoaded, then asks MediaController to load albums once storage read permission is
 * present, or requests that permission first. didReceivedNotification stores the photo and video
 * album lists in static fields and calls swap, which copies the list chosen by selectedPosition
 * into the adapter. A tap forwards the intent's mode flags and wash id together with the chosen
 * album, then closes this screen.
 */
package com.solnolin.camera;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.solnolin.ApplicationLoader;
import com.solnolin.R;
import com.solnolin.main.BackupImageView;
import com.solnolin.main.GridSpacingItemDecoration;
import com.solnolin.main.NotificationCenter;
import com.solnolin.main.RecyclerListView;
import com.solnolin.video.MediaController;
import com.solnolin.widget.BaseActivity;

import java.util.ArrayList;

public class AlbumListActivity extends BaseActivity implements NotificationCenter.NotificationCenterDelegate {
    /**
     * These fields are static, so the album lists and the selection are shared by every instance.
     * Each instance keeps its own photosAdapter.
     */
    private static ArrayList<MediaController.AlbumEntry> albumsSorted = null;
    /**
     * Set in onCreate; the spinner listener and didReceivedNotification both call swap on it.
     */
    private PhotosAdapter photosAdapter = null;
    private static int selectedPosition = 0;
    private static ArrayList<MediaController.AlbumEntry> videoAlbumsSorted = null;
    private RecyclerListView albumRecyclerListView;
    private AppCompatSpinner albumSpinner;
    private ArrayAdapter<String> albumSpinnerAdapter;
    private ImageButton backBtn;
    /**
     * These mode flags and washId are only passed through to AlbumDetailActivity, each defaulting
     * to false or 0.
     */
    private boolean complete;
    private boolean finish;
    private boolean isProcessing;
    private boolean isSupervisor;
    private boolean start;
    private boolean unavailable;
    private int washId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before loading starts so the albumsDidLoaded result is not missed; onDestroy
        // removes it.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.albumsDidLoaded);
        setContentView(R.layout.activity_album_list);
        if (getIntent() != null) {
            this.start = getIntent().getBooleanExtra("start", false);
            this.unavailable = getIntent().getBooleanExtra("unavailable", false);
            this.finish = getIntent().getBooleanExtra("finish", false);
            this.complete = getIntent().getBooleanExtra("complete", false);
            this.isProcessing = getIntent().getBooleanExtra("isProcessing", false);
            this.isSupervisor = getIntent().getBooleanExtra("isSupervisor", false);
            this.washId = getIntent().getIntExtra("washId", 0);
        }
        this.backBtn = findViewById(R.id.backBtn);
        this.albumSpinner = findViewById(R.id.albumSpinner);
        // The spinner lists a single entry, so selecting it sets selectedPosition to 0, the photo
        // album list.
        this.albumSpinnerAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, new String[]{"Photos"});
        this.albumSpinner.setAdapter(this.albumSpinnerAdapter);
        this.albumSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Only when the spinner has a drawn child view is the selected text recolored, the
                // choice stored and the grid refreshed.
                if (adapterView.getChildCount() > 0) {
                    ((TextView) adapterView.getChildAt(0)).setTextColor(Color.BLACK);
                    AlbumListActivity.selectedPosition = i;
                    if (photosAdapter != null) {
                        photosAdapter.swap();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        this.albumRecyclerListView = findViewById(R.id.albumRecyclerListView);
        // Two columns, matching the half-width cells set in onBindViewHolder.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
        this.albumRecyclerListView.setLayoutManager(layoutManager);
        this.albumRecyclerListView.addItemDecoration(new GridSpacingItemDecoration(2, AndroidUtilities.dp(1.0f), false));
        photosAdapter = new PhotosAdapter();
        this.albumRecyclerListView.setAdapter(photosAdapter);
        // Before Android M, storage permission is granted at install time, so loading starts at
        // once. Otherwise request code 0 is sent, and onRequestPermissionsResult starts the load
        // on a grant.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ApplicationLoader.applicationContext.checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED)) {
            MediaController.loadGalleryPhotosAlbums();
        } else {
            requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 0);
        }
        this.albumRecyclerListView.setOnItemClickListener((view, position) -> {
            try {
                Intent intent = new Intent(this, AlbumDetailActivity.class);
                intent.putExtra("start", this.start);
                intent.putExtra("unavailable", this.unavailable);
                intent.putExtra("finish", this.finish);
                intent.putExtra("complete", this.complete);
                intent.putExtra("isProcessing", this.isProcessing);
                intent.putExtra("isSupervisor", this.isSupervisor);
                intent.putExtra("washId", this.washId);
                // The position indexes the same static list that swap copied. If that list is
                // still null, no album is attached, and AlbumDetailActivity then has a null photo
                // list and shows an empty grid.
                if (selectedPosition == 0 && albumsSorted != null) {
                    intent.putExtra("sortedMediaList", albumsSorted.get(position));
                } else if (selectedPosition == 1 && videoAlbumsSorted != null) {
                    intent.putExtra("sortedMediaList", videoAlbumsSorted.get(position));
                }
                startActivity(intent);
                // Closing here means Back from the detail screen skips this list.
                finish();
            } catch (Exception e) {
                // Failures such as an out-of-range position are only logged; startActivity and
                // finish are skipped and this screen stays open.
                e.printStackTrace();
            }
        });
        this.backBtn.setOnClickListener(v -> finish());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so the shared NotificationCenter no longer calls into this destroyed
        // activity.
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.albumsDidLoaded);
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        if (id == NotificationCenter.albumsDidLoaded) {
            // args[0] is taken as the photo album list and args[2] as the video album list, while
            // args[1] is not read. swap then copies whichever one selectedPosition picks.
            albumsSorted = (ArrayList<MediaController.AlbumEntry>) args[0];
            videoAlbumsSorted = (ArrayList<MediaController.AlbumEntry>) args[2];
            photosAdapter.swap();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denial, or the empty result of a cancelled request, leaves the albums unloaded and the
        // grid empty.
        if (requestCode == 0 && grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            MediaController.loadGalleryPhotosAlbums();
        }
    }

    class PhotosAdapter extends RecyclerView.Adapter<PhotosViewHolder> {
        /**
         * The adapter's own list is refilled by swap and is never reassigned, so getItemCount
         * returns its size.
         */
        private ArrayList<MediaController.AlbumEntry> albums = new ArrayList<>();

        PhotosAdapter() {
        }

        /**
         * Clears first, so the grid ends up empty if the chosen list is null or if
         * selectedPosition is neither 0 nor 1.
         */
        public void swap() {
            this.albums.clear();
            if (AlbumListActivity.selectedPosition == 0 && AlbumListActivity.albumsSorted != null) {
                this.albums.addAll(AlbumListActivity.albumsSorted);
            } else if (AlbumListActivity.selectedPosition == 1 && AlbumListActivity.videoAlbumsSorted != null) {
                this.albums.addAll(AlbumListActivity.videoAlbumsSorted);
            }
            notifyDataSetChanged();
        }

        @Override
        public PhotosViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PhotosViewHolder(new FrameLayout(parent.getContext()));
        }

        @Override
        public void onBindViewHolder(PhotosViewHolder holder, int position) {
            holder.textView.setText(this.albums.get(position).bucketName);
            MediaController.AlbumEntry albumEntry = this.albums.get(position);
            if (albumEntry != null) {
                // Resets orientation because holders are recycled, so a cover without a path does
                // not keep the previous album's rotation.
                holder.imageView.setOrientation(0, true);
                if (albumEntry.coverPhoto != null && albumEntry.coverPhoto.path != null) {
                    holder.imageView.setOrientation(albumEntry.coverPhoto.orientation, true);
                    if (albumEntry.coverPhoto.isVideo) {
                        holder.imageView.setImage("vthumb://" + albumEntry.coverPhoto.imageId + ":" + albumEntry.coverPhoto.path, null, null);
                    } else {
                        holder.imageView.setImage("thumb://" + albumEntry.coverPhoto.imageId + ":" + albumEntry.coverPhoto.path, null, null);
                    }
                }
                holder.textView.setText(albumEntry.bucketName);
                // Example: with widthPixels 1080 the image is 540 minus dp(0.5) on each side, and
                // the label gets the same width, pinned to the cell's bottom.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.imageView.getLayoutParams();
                layoutParams.width = AndroidUtilities.displayMetrics.widthPixels / 2;
                layoutParams.width -= AndroidUtilities.dp(0.5f);
                layoutParams.height = AndroidUtilities.displayMetrics.widthPixels / 2;
                layoutParams.height -= AndroidUtilities.dp(0.5f);
                holder.imageView.setLayoutParams(layoutParams);
                FrameLayout.LayoutParams labelParams = (FrameLayout.LayoutParams) holder.textView.getLayoutParams();
                labelParams.width = AndroidUtilities.displayMetrics.widthPixels / 2;
                labelParams.width -= AndroidUtilities.dp(0.5f);
                labelParams.gravity = Gravity.BOTTOM;
                holder.textView.setLayoutParams(labelParams);
                return;
            }
            // A null entry hides both the image and the label of this holder.
            holder.imageView.setVisibility(View.GONE);
            holder.textView.setVisibility(View.GONE);
        }

        @Override
        public int getItemCount() {
            if (this.albums == null) {
                return 0;
            }
            return this.albums.size();
        }
    }

    /**
     * Each cell is a FrameLayout holding the cover image and, added after it so it draws on top,
     * the album name label.
     */
    class PhotosViewHolder extends RecyclerView.ViewHolder {
        private FrameLayout galleryFrame;
        private BackupImageView imageView;
        private TextView textView;

        public PhotosViewHolder(View itemView) {
            super(itemView);
            this.galleryFrame = (FrameLayout) itemView;
            this.imageView = new BackupImageView(AlbumListActivity.this);
            this.textView = new TextView(AlbumListActivity.this);
            // White, centered text with 5 dp bottom padding on a background color, drawn over the
            // lower part of the cover.
            this.textView.setTextColor(Color.WHITE);
            this.textView.setGravity(Gravity.CENTER);
            this.textView.setBackgroundColor(Color.parseColor("#80000000"));
            this.textView.setPadding(0, 0, 0, AndroidUtilities.dp(5.0f));
            this.galleryFrame.addView(this.imageView);
            this.galleryFrame.addView(this.textView);
        }
    }
}
