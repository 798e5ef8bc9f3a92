/*
 * Backs a horizontal image strip in the same way as HorizontalImageRecy, but each item loads its
 * entry's image string rather than its URL, and a tap opens ImageInLargeNew. setPortfolioImage
 * stores the caller's list without notifying, so the caller must refresh the adapter afterwards. A
 * null or empty list still yields a single item showing the default drawable.
 */
package com.solnolin.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.solnolin.ApplicationLoader;
import com.solnolin.R;
import com.solnolin.model.WashImages;

import java.util.ArrayList;

public class HorizontalImageRecyNew extends RecyclerView.Adapter<HorizontalImageRecyNew.MyViewHolder> {
    private ArrayList<WashImages> portfolioImageList;
    /**
     * Stored as an Activity so the click handler can start ImageInLargeNew. A context that is not
     * an Activity fails the constructor cast.
     */
    private Activity context;

    public HorizontalImageRecyNew(Context context) {
        this.context = (Activity) context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_new_horizontal_image_recy_new, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Chooses what to bind. One image loads at position 0, several images load one per
        // position, and an absent or empty list gets the placeholder. For example, two images bind
        // positions 0 and 1 from their image strings.
        if (portfolioImageList != null && portfolioImageList.size() != 0) {
            if (portfolioImageList.size() == 1) {
                if (position == 0) {
                    Glide.with(context).load(portfolioImageList.get(position).getImageString()).into(holder.image_view);
                }
                if (position == 1) {
                    holder.image_view.setImageResource(R.drawable.defult_image);
                }
            } else {
                Glide.with(context).load(portfolioImageList.get(position).getImageString()).into(holder.image_view);
            }
        } else {
            holder.image_view.setImageResource(R.drawable.defult_image);
        }

        holder.image_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole list is sent as a Serializable extra under the key "list", which is
                // the key the viewer screen reads. The tapped position is not included.
                Intent intent = new Intent(ApplicationLoader.applicationContext, ImageInLargeNew.class);
                intent.putExtra("list", portfolioImageList);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reports at least one item so the placeholder shows: null or empty gives 1, and otherwise
        // the list size, so four images give 4.
        if (portfolioImageList != null && portfolioImageList.size() != 0) {
            if (portfolioImageList.size() == 1) {
                return 1;
            } else {
                return portfolioImageList.size();
            }
        } else {
            return 1;
        }
    }

    public void setPortfolioImage(ArrayList<WashImages> portfolioImage) {
        this.portfolioImageList = portfolioImage;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private final ImageView image_view;

        public MyViewHolder(View view) {
            super(view);
            image_view = view.findViewById(R.id.common_image_view);
        }
    }
}
