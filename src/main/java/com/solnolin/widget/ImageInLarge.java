/*
 * Full-screen pager for wash images. It reads the list extra sent by the image strip, and an inner
 * PagerAdapter inflates one TouchImageView page per image. Each page's Glide load is posted to a
 * shared Handler with a one-second delay. onDestroy clears that Handler so loads still queued do
 * not run after the activity is gone. The close button finishes the activity.
 */
package com.solnolin.widget;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.solnolin.R;
import com.solnolin.main.TouchImageView;
import com.solnolin.model.WashImages;

import java.util.ArrayList;

public class ImageInLarge extends BaseActivity {
    private ArrayList<WashImages> list;
    ViewPager pager;
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_view);
        ImageView closeButton = findViewById(R.id.closeButton);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Unchecked cast of the Serializable extra. A missing extra gives null, which the adapter
        // counts as zero pages.
        list = (ArrayList<WashImages>) getIntent().getSerializableExtra("list");
        pager = findViewById(R.id.pager);
        ImagePagerAdapter adapter = new ImagePagerAdapter(this, list);
        pager.setAdapter(adapter);
        pager.setClipToPadding(false);
        // Turning off save-from-parent stops the pager's state from being saved and restored with
        // the parent view hierarchy.
        pager.setSaveFromParentEnabled(false);
    }

    @Override
    protected void onDestroy() {
        // Drops every pending delayed load before the activity tears down.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private class ImagePagerAdapter extends PagerAdapter {
        private Activity activity;
        private ArrayList<WashImages> list;

        public ImagePagerAdapter(ImageInLarge activity, ArrayList<WashImages> list) {
            this.activity = activity;
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            if (list == null) {
                return 0;
            } else {
                return list.size();
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page is keyed by its own inflated view, which instantiateItem returns as the
            // page object.
            return view == object;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes a page view that the pager has released.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without a parent, then added to the container explicitly below.
            View view = getLayoutInflater().inflate(R.layout.image_view_pager_layout, null, false);
            final TouchImageView timeLineImageView = view.findViewById(R.id.timeLineImageView);
            try {
                // The delayed task captures position and this page's image view, and it reads the
                // list one second later when it runs.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        Glide.with(activity)
                                .load(list.get(position)
                                        .getImageURL())
                                .into(timeLineImageView);
                    }
                }, 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
            container.addView(view);
            return view;
        }
    }
}
