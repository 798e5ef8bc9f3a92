package com.solnolin.supervisor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.solnolin.R;
import com.solnolin.supervisor.adapter.AppointTabViewPager;
import com.solnolin.widget.BaseActivity;

/**
 * Supervisor's customers in two tabs: Unassigned (page 0, type 1) and Assigned (page 1, type 2),
 * each holding its own Daily / Weekly / Monthly tabs. Toolbar back and notification buttons as in
 * Washer_list_superviser.
 */
public class Customers_sup extends BaseActivity {
    ViewPager viewPager;
    TabLayout tabLayout;
    private AppointTabViewPager viewPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customers_sup);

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

        // The adapter takes its page count from the tabs, so they are added first.
        setupTabBar();
        setAdapterView();
    }

    private void setupTabBar() {
        tabLayout.addTab(tabLayout.newTab().setText("Unassigned"));
        tabLayout.addTab(tabLayout.newTab().setText("Assigned"));
    }

    private void setAdapterView() {
        viewPagerAdapter = new AppointTabViewPager(getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setTabTextColors(getResources().getColorStateList(R.color.black));
        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(getApplicationContext(), R.color.light_gray));
        viewPager.setAdapter(viewPagerAdapter);

        // Both pages reload their own lists (on create, swipe, their inner tabs and the
        // assignMember* notifications), so the outer tabs only move the pager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
    }
}
