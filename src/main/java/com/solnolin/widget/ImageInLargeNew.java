/*
 * Shows a full-screen, swipeable gallery of the WashImages passed in the "list" intent extra, one
 * page per image, with a close button that ends the activity. Glide loads each page's image one
 * second after the page is created, through a Runnable posted on the shared handler. onDestroy
 * clears that handler, so loads still pending do not run once the activity is gone.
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

public class ImageInLargeNew extends BaseActivity {

    ViewPager pager;
    private ArrayList<WashImages> list;
    /**
     * Shared by every page's delayed load and owned by the activity, so onDestroy can drop all
     * pending runnables in one call.
     */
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

        // The extra is cast without a check; a missing extra leaves list null, which the adapter
        // reports as zero pages.
        list = (ArrayList<WashImages>) getIntent().getSerializableExtra("list");
        pager = findViewById(R.id.pager);
        ImagePagerAdapter mPagerAdapter = new ImagePagerAdapter(this, list);
        pager.setAdapter(mPagerAdapter);
        pager.setClipToPadding(false);
        // Stops the pager from saving and restoring its own state along with the parent's view
        // hierarchy.
        pager.setSaveFromParentEnabled(false);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private class ImagePagerAdapter extends PagerAdapter {

        private Activity activity;
        private ArrayList<WashImages> list;


        public ImagePagerAdapter(ImageInLargeNew activity, ArrayList<WashImages> list) {
            this.activity = activity;
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Inflated without a parent because the view is attached to the container explicitly
            // below and is returned as the page's key object.
            final View view = getLayoutInflater().inflate(R.layout.image_view_pager_layout, null, false);
            final TouchImageView timeLineImageView = view.findViewById(R.id.timeLineImageView);

            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // Reads list when the runnable fires, one second after instantiation, using
                    // the position captured when the page was created.
                    Glide.with(activity)
                    .load(list.get(position).getImageString())
                    .into(timeLineImageView);
                }
            };
            handler.postDelayed(runnable, 1000);


            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The identity check works because instantiateItem returns the page view itself as the
            // key, and destroyItem removes that same view.
            return view == object;
        }
    }

}
