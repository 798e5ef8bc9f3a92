/*
 * Shows one washer's jobs split into "Complete" and "Incomplete" pages under a tab bar, titled
 * with the washer's name. onCreate reads type, washerId, name and date from the launching intent.
 * It then sets up the tabs before the adapter, because the adapter's page count comes from the tab
 * count. The same three values go to the adapter, which passes them on when it builds a page. They
 * go again to each page when it is selected, just before that page's apiForGetSupervisorDetail
 * call.
 */
package com.solnolin.supervisor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnolin.R;
import com.solnolin.supervisor.adapter.WasherDetailsTabViewPager;
import com.solnolin.supervisor.fragment.Complete_washer_superviser;
import com.solnolin.supervisor.fragment.Incomplate_washer_superviser;
import com.solnolin.widget.BaseActivity;

public class Washers_details_sup extends BaseActivity {
    ViewPager viewPager;
    TabLayout tabLayout;
    private WasherDetailsTabViewPager viewPagerAdapter;
    private int type;
    private int washerId;
    private String name;
    private String dates;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_washers_sup);

        if (getIntent() != null) {
            // Missing int extras fall back to 0 and missing string extras leave name and dates
            // null; note that the key "date" fills the field dates.
            type = getIntent().getIntExtra("type", 0);
            washerId = getIntent().getIntExtra("washerId", 0);
            name = getIntent().getStringExtra("name");
            dates = getIntent().getStringExtra("date");
        }

        TextView textView = findViewById(R.id.text_toolbar);

        textView.setText(name);

        ImageView imageView = findViewById(R.id.back_btn);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ImageView notification = findViewById(R.id.notification);
        notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), NotificationForSupervisor.class));            }
        });

        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tablayout);

        setupTabBar();
        setAdapterView();
    }

    private void setAdapterView() {
        viewPagerAdapter = new WasherDetailsTabViewPager(getSupportFragmentManager(), tabLayout.getTabCount());
        // Must come before the pager creates its first pages, since getItem copies these values
        // into each page it builds.
        viewPagerAdapter.setType(type, washerId, dates);
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(viewPagerAdapter);
        tabLayout.setTabTextColors(getResources().getColorStateList(R.color.black));
        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(getApplicationContext(), R.color.light_gray));

        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout) {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // A restored pager selects its saved page before adding it; that page loads itself.
                if (!viewPagerAdapter.getItem(position).isAdded()) {
                    return;
                }

                // The casts rely on WasherDetailsTabViewPager's order: position 0 is the complete
                // list and position 1 the incomplete one.
                if (position == 0) {
                    Complete_washer_superviser fragment = (Complete_washer_superviser) viewPagerAdapter.getItem(position);
                    // The values are set again here because a page restored after the activity is
                    // recreated reaches this point without passing through getItem, where they
                    // would otherwise be applied.
                    fragment.setType(type, washerId, dates);
                    fragment.apiForGetSupervisorDetail();

                }

                if (position == 1) {
                    Incomplate_washer_superviser fragment = (Incomplate_washer_superviser) viewPagerAdapter.getItem(position);
                    fragment.setType(type, washerId, dates);
                    fragment.apiForGetSupervisorDetail();
                }

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        });

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tapping a tab drives the pager, which then runs onPageSelected above and so the
                // detail reload for that page.
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }
        });
    }

    private void setupTabBar() {
        tabLayout.addTab(tabLayout.newTab().setText("Complete"));
        tabLayout.addTab(tabLayout.newTab().setText("Incomplete"));
    }

}
