/*
 * Lists the selected image paths as thumbnails in a RecyclerView, followed by one extra "add
 * image" cell. Each image cell shows a remove button that reports its index to a
 * RemoveImageListener. Tapping the add cell opens CameraActivity with the "isSupervisor" extra set
 * to true. The owning screen changes the list and pushes it back through setImagePathList, which
 * refreshes every cell.
 */
package com.solnolin.supervisor.adapter;

import android.content.Intent;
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

public class SelectedImageAdapterSupervisor extends RecyclerView.Adapter {

    List<String> imagePathList = new ArrayList<>();
    BaseActivity activity;

    public SelectedImageAdapterSupervisor(BaseActivity activity) {
        this.activity = activity;
    }

    RemoveImageListener removeImageListener;

    public void setRemoveImageListener(RemoveImageListener removeImageListener) {
        this.removeImageListener = removeImageListener;
    }

    public void setImagePathList(List<String> imagePathList) {
        // The list is kept as given and redrawn in full, so every cell rebinds with fresh
        // positions after an image is added or removed.
        this.imagePathList = imagePathList;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemRow = LayoutInflater.from(parent.getContext()).inflate(R.layout.selected_image_row_layout, parent, false);
        return new ItemViewHolder(itemRow);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ItemViewHolder itemViewHolder = ((ItemViewHolder) viewHolder);
        if (!isAddCell(position)) {

            Glide.with(activity).load(imagePathList.get(position)).into(itemViewHolder.ivImage);
            itemViewHolder.removeButton.setVisibility(View.VISIBLE);

        } else {
            itemViewHolder.removeButton.setVisibility(View.GONE);
            itemViewHolder.ivImage.setImageResource(R.drawable.add_image_placeholder);
        }

        // Every cell gets this handler, but it acts only on the add cell; taps on image thumbnails
        // do nothing.
        itemViewHolder.ivImage.setOnClickListener(view -> {
            if (isAddCell(position)) {
                openCameraScreen();
            }
        });

        // The position is the one captured at bind time, so it matches the list index only while
        // the list is unchanged since the last rebind. The button is hidden on the add cell, so an
        // index equal to the list size is never reported.
        itemViewHolder.removeButton.setOnClickListener(view -> {
            // Without a listener the removal tap is ignored.
            if (removeImageListener != null) {
                removeImageListener.removeImage(position);
            }
        });
    }

    private void openCameraScreen() {
        Intent intent = new Intent(activity, CameraActivity.class);
        intent.putExtra("isSupervisor", true);
        activity.startActivity(intent);
    }

    // The trailing "add image" cell sits after the last selected image.
    private boolean isAddCell(int position) {
        // Example: with three paths, positions 0 to 2 are images and position 3 is the add cell.
        return position == imagePathList.size();
    }

    @Override
    public int getItemCount() {
        // One cell more than there are paths, so the add cell still shows when the list is empty
        // (count 1).
        return imagePathList != null ? imagePathList.size() + 1 : 1;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView ivImage, removeButton;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ivImage = itemView.findViewById(R.id.ivImage);
            removeButton = itemView.findViewById(R.id.removeButton);
        }
    }

    public interface RemoveImageListener {
        void removeImage(int index);
    }
}
