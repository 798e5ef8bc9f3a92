/*
 * Hosts two payment tabs, "Cash Collection" and "Total Cash", over a ViewPager backed by
 * WasherPaymentTabViewPager. Tabs and pages are kept in step in both directions: a page change
 * moves the tab indicator, and a tab click moves the pager. Each time a page is selected, the
 * fragment the adapter returns for that position is told to load its data. setupTabBar must run
 * before setAdapterView, because the adapter is sized from the tab count.
 */
package com.solnolin.washer;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.solnolin.R;
import com.solnolin.supervisor.fragment.Cash_collection_superviser;
import com.solnolin.supervisor.fragment.Total_cash;
import com.solnolin.widget.BaseActivity;

public class Payment_washer extends BaseActivity {
    private WasherPaymentTabViewPager viewPagerAdapter;
    ViewPager viewPager;
    TabLayout tabLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_superviser);
        ImageView back = findViewById(R.id.back_btn);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ImageView nofication = findViewById(R.id.notification);
        nofication.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(),NotificationForWasher.class));

            }
        });
        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tablayout);
        // Order matters: setAdapterView reads tabLayout.getTabCount(), which is 0 until
        // setupTabBar has added both tabs.
        setupTabBar();
        setAdapterView();
    }

    private void setupTabBar() {
        tabLayout.addTab(tabLayout.newTab().setText("Cash Collection"));
        tabLayout.addTab(tabLayout.newTab().setText("Total Cash"));

    }

    private void setAdapterView() {
        // The tab count passed here is 2, one page per tab added in setupTabBar.
        viewPagerAdapter = new WasherPaymentTabViewPager(getSupportFragmentManager(), tabLayout.getTabCount());
        // With two pages and a limit of 2, both pages stay alive instead of being torn down when
        // off screen.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(viewPagerAdapter);
        tabLayout.setTabTextColors(getResources().getColorStateList(R.color.white));
        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(getApplicationContext(), R.color.payment_toolbar_color));
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout) {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                if (position == 0) {
                    // The adapter must return a Cash_collection_superviser at index 0 and a
                    // Total_cash at index 1; any other type there throws ClassCastException on
                    // this cast.
                    Cash_collection_superviser fragment = (Cash_collection_superviser) viewPagerAdapter.getItem(position);
                    fragment.apiForGetSupervisor();
                }
                if (position == 1) {
                    Total_cash fragment = (Total_cash) viewPagerAdapter.getItem(position);
                    fragment.apiForGetSupervisorDetail();
                }


            }

            // Only delegates to TabLayoutOnPageChangeListener, which moves the tab indicator while
            // the user swipes.
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        });
        // Tab clicks drive the pager here, while the page listener above updates the tabs;
        // together they keep the two in step.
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
                // Reselecting a tab moves the pager to that same page again.
                viewPager.setCurrentItem(tab.getPosition());
            }
        });
    }
}
