/*
 * Shows a two-page pager of washer lists, "Available" and "Absent", under a matching tab bar, with
 * back and notification buttons in the toolbar. onCreate wires the buttons, adds the two tabs and
 * only then builds the adapter, whose page count is read from the tab count. Swiping moves the tab
 * highlight through the page listener, and tapping a tab moves the pager. Each newly selected page
 * that is already attached is asked to reload its list through apiForGetSupervisor.
 */
package com.solnolin.supervisor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.solnolin.R;
import com.solnolin.supervisor.adapter.WasherListTabViewPager;
import com.solnolin.supervisor.fragment.Absent_washer_list_fragment;
import com.solnolin.supervisor.fragment.Available_washer_list_fragment;
import com.solnolin.widget.BaseActivity;

public class Washer_list_superviser extends BaseActivity {
    ViewPager viewPager;
    TabLayout tabLayout;
    private WasherListTabViewPager viewPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_washer_list_superviser);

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

        // Order matters here: setAdapterView sizes the adapter from tabLayout.getTabCount(), so
        // calling it before setupTabBar would give a pager with zero pages.
        setupTabBar();
        setAdapterView();
    }

    private void setupTabBar() {
        tabLayout.addTab(tabLayout.newTab().setText("Available"));
        tabLayout.addTab(tabLayout.newTab().setText("Absent"));
    }

    private void setAdapterView() {
        viewPagerAdapter = new WasherListTabViewPager(getSupportFragmentManager(), tabLayout.getTabCount());
        // With only two pages, a limit of 2 keeps both fragments attached, so switching tabs does
        // not destroy and rebuild the other list.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setTabTextColors(getResources().getColorStateList(R.color.black));
        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(getApplicationContext(), R.color.light_gray));
        viewPager.setAdapter(viewPagerAdapter);


        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout) {
            @Override
            public void onPageSelected(int position) {
                // The superclass call moves the tab highlight to the swiped-to page; without it
                // the tab bar would fall out of step with the pager.
                super.onPageSelected(position);
                // A restored pager selects its saved page before adding it; that page loads itself.
                if (!viewPagerAdapter.getItem(position).isAdded()) {
                    return;
                }

                // The casts rely on WasherListTabViewPager's order: position 0 is the available
                // list and position 1 the absent list.
                if (position == 0) {
                    ((Available_washer_list_fragment) viewPagerAdapter.getItem(position)).apiForGetSupervisor();
                }

                if (position == 1) {
                    ((Absent_washer_list_fragment) viewPagerAdapter.getItem(position)).apiForGetSupervisor();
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
                // reload for that page.
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting targets the page already shown, so the pager selects no new page and
                // no reload runs.
                viewPager.setCurrentItem(tab.getPosition());
            }
        });
    }


}
