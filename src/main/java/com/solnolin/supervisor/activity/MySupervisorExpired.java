package com.solnolin.supervisor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.solnolin.R;
import com.solnolin.supervisor.adapter.AppointTabViewPagerNew6;
import com.solnolin.supervisor.fragment.ExpiredFragment;
import com.solnolin.supervisor.fragment.FollowFragment;
import com.solnolin.widget.BaseActivity;

/**
 * The supervisor's expired subscriptions in two tabs, Expired (page 0) and Follow Up (page 1),
 * with back and notification buttons in the toolbar.
 */
public class MySupervisorExpired extends BaseActivity {
    ViewPager viewPager;
    TabLayout tabLayout;
    private AppointTabViewPagerNew6 viewPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_supervisor_expired);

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
                startActivity(new Intent(getApplicationContext(), NotificationForSupervisor.class));
            }
        });

        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tablayout);

        // The adapter takes its page count from the tabs, so they come first.
        setupTabBar();
        setAdapterView();
    }

    private void setupTabBar() {
        tabLayout.addTab(tabLayout.newTab().setText("Expired"));
        tabLayout.addTab(tabLayout.newTab().setText("Follow Up"));
    }

    private void setAdapterView() {
        viewPagerAdapter = new AppointTabViewPagerNew6(getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setTabTextColors(getResources().getColorStateList(R.color.black));
        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(getApplicationContext(), R.color.light_gray));
        viewPager.setAdapter(viewPagerAdapter);

        // Selecting a page fetches its list again.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout) {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                if (position == 0) {
                    ((ExpiredFragment) viewPagerAdapter.getItem(position)).getmyorder();
                }
                if (position == 1) {
                    ((FollowFragment) viewPagerAdapter.getItem(position)).getmyorder();
                }
            }
        });

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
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
}
