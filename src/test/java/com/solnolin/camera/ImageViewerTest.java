package com.solnolin.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.FrameLayout;

import com.solnolin.R;
import com.solnolin.model.WashImages;
import com.solnolin.widget.HorizontalImageRecy;
import com.solnolin.widget.ImageInLarge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** J6: a wash's thumbnail strip opens its pictures full screen, one page each; close returns. */
@RunWith(RobolectricTestRunner.class)
public class ImageViewerTest {

    private static WashImages image(String url) {
        WashImages image = new WashImages();
        image.setImageURL(url);
        return image;
    }

    @Test
    public void thumbnailTap_opensViewerPagingEachImage() {
        ArrayList<WashImages> images = new ArrayList<>();
        images.add(image("/nonexistent/one.jpg"));
        images.add(image("/nonexistent/two.jpg"));

        // The strip, shown inside any screen.
        ImageInLarge host = Robolectric.buildActivity(ImageInLarge.class).setup().get();
        HorizontalImageRecy strip = new HorizontalImageRecy(host);
        assertEquals(1, strip.getItemCount());
        strip.setPortfolioImage(images);
        assertEquals(2, strip.getItemCount());
        FrameLayout parent = new FrameLayout(host);
        HorizontalImageRecy.MyViewHolder cell = strip.onCreateViewHolder(parent, 0);
        strip.onBindViewHolder(cell, 1);
        cell.itemView.findViewById(R.id.common_image_view).performClick();
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(ImageInLarge.class.getName(), opened.getComponent().getClassName());

        ImageInLarge viewer = Robolectric.buildActivity(ImageInLarge.class, opened).setup().get();
        ViewPager pager = viewer.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        viewer.findViewById(R.id.closeButton).performClick();
        assertTrue(viewer.isFinishing());
    }
}
