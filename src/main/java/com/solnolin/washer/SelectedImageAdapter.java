/*
 * Shows a row of selected image paths as thumbnails loaded with Glide, followed by one extra cell
 * for adding an image. Tapping that cell opens CameraActivity with "isProcessing" set to true.
 * Tapping an image's remove button only reports the position to RemoveImageListener. The adapter
 * does not change its own list, so its owner must supply an updated list through setImagePathList.
 */
package com.solnolin.washer;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.solnolin.R;
import com.solnolin.camera.CameraActivity;
import com.solnolin.widget.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class SelectedImageAdapter extends RecyclerView.Adapter{
    BaseActivity activity;
    /**
     * Starts empty rather than null, so a new adapter shows exactly one row: the add cell.
     */
    List<String> imagePathList = new ArrayList<>();
    RemoveImageListener removeImageListener;

    public void setRemoveImageListener(RemoveImageListener removeImageListener) {
        this.removeImageListener = removeImageListener;
    }

    public SelectedImageAdapter(BaseActivity activity)
    {
        this.activity = activity;
    }

    public void setImagePathList(List<String> imagePathList) {

        // Stores the caller's list by reference; later changes to it appear only after another
        // notify, such as a repeat call here.
        this.imagePathList = imagePathList;

        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.selected_image_row_layout, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        ItemViewHolder vh = (ItemViewHolder) holder;
        if (!isAddCell(position)) {
            Glide.with(activity).load(imagePathList.get(position)).into(vh.ivImage);
            vh.removeButton.setVisibility(View.VISIBLE);
        }
        else {
            vh.removeButton.setVisibility(View.GONE);
            vh.ivImage.setImageResource(R.drawable.add_image_placeholder);
        }
        // Every cell gets this listener, but it acts only for the add cell; tapping an image
        // thumbnail does nothing.
        vh.ivImage.setOnClickListener(view -> {
            if (isAddCell(position)) {
                openCameraScreen();
            }
        });
        vh.removeButton.setOnClickListener(view -> {
            if (removeImageListener != null) {
                // Passes the position captured at bind time; if no listener has been set, remove
                // clicks are ignored.
                removeImageListener.removeImage(position);
            }
        });
    }

    private void openCameraScreen() {
        Intent intent = new Intent(activity, CameraActivity.class);
        intent.putExtra("isProcessing", true);
        activity.startActivity(intent);
    }

    // The last row, after all selected images, is the "add image" entry; with no list it is the
    // only row
    private boolean isAddCell(int position) {
        return imagePathList == null || position == imagePathList.size();
    }

    @Override
    public int getItemCount() {
        // For example, 3 paths give 4 rows: positions 0 to 2 are images, and position 3 is the add
        // cell.
        return imagePathList != null ? imagePathList.size() + 1 : 1;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView ivImage,removeButton;

        public ItemViewHolder(View view) {
            super(view);
            ivImage =  view.findViewById(R.id.ivImage);
            removeButton =  view.findViewById(R.id.removeButton);
        }
    }

    public interface RemoveImageListener{
        void removeImage(int position);
    }
}
