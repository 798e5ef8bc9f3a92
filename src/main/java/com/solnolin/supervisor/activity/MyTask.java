package com.solnolin.supervisor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.solnolin.R;
import com.solnolin.supervisor.adapter.AppointTabViewPagerNew7;
import com.solnolin.supervisor.fragment.HistoryFragment;
import com.solnolin.supervisor.fragment.TaskFragment;
import com.solnolin.widget.BaseActivity;

/**
 * The signed-in employee's tasks in two tabs, Task (page 0) and History (page 1), with back and
 * notification buttons in the toolbar.
 */
public class MyTask extends BaseActivity {
    ViewPager viewPager;
    TabLayout tabLayout;
    private AppointTabViewPagerNew7 viewPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_task);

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
        tabLayout.addTab(tabLayout.newTab().setText("Task"));
        tabLayout.addTab(tabLayout.newTab().setText("History"));
    }

    private void setAdapterView() {
        viewPagerAdapter = new AppointTabViewPagerNew7(getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setTabTextColors(getResources().getColorStateList(R.color.black));
        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(getApplicationContext(), R.color.light_gray));
        viewPager.setAdapter(viewPagerAdapter);

        // Selecting a page fetches its list again, so a task completed meanwhile shows in History.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout) {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                if (position == 0) {
                    ((TaskFragment) viewPagerAdapter.getItem(position)).getmyorder();
                }
                if (position == 1) {
                    ((HistoryFragment) viewPagerAdapter.getItem(position)).getmyorder();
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
