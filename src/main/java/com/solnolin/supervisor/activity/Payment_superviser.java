/*
 * Shows a three-tab payments screen in which a TabLayout and a ViewPager backed by
 * PaymentTabViewPager are linked both ways: swiping moves the tab indicator, and tapping a tab
 * moves the pager. The tabs are added before the adapter is built because the adapter's page count
 * comes from the tab count. When a page becomes selected, its fragment is cast to its concrete
 * type and asked to reload, but only if that fragment is already attached. The back button
 * finishes the activity, and the bell opens the supervisor notification screen.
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
import com.solnolin.supervisor.adapter.PaymentTabViewPager;
import com.solnolin.supervisor.fragment.Cash_collection_superviser;
import com.solnolin.supervisor.fragment.Earnings;
import com.solnolin.supervisor.fragment.Total_cash;
import com.solnolin.widget.BaseActivity;

public class Payment_superviser extends BaseActivity {
    TabLayout tabLayout;
    ViewPager viewPager;
    private PaymentTabViewPager viewPagerAdapter;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_superviser);

        ImageView back_btn = findViewById(R.id.back_btn) ;
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }});

        ImageView notification = findViewById(R.id.notification) ;
        notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(),NotificationForSupervisor.class));

            }
        });

        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tablayout);

        // setupTabBar must run before setAdapterView because the adapter is sized from
        // tabLayout.getTabCount(). In the other order, the adapter would be built with a count of
        // zero.
        setupTabBar();
        setAdapterView();
    }
    private void setupTabBar(){
        tabLayout.addTab(tabLayout.newTab().setText("Cash Collection"));
        tabLayout.addTab(tabLayout.newTab().setText("Total Cash"));
        tabLayout.addTab(tabLayout.newTab().setText("Earnings"));
    }

    private void setAdapterView(){
        viewPagerAdapter = new PaymentTabViewPager(getSupportFragmentManager(), tabLayout.getTabCount());
        // A limit of 3 pages on each side is more than the two neighbours three pages can have, so
        // every page stays in memory once it has been created.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(viewPagerAdapter);
        tabLayout.setTabTextColors(getResources().getColorStateList(R.color.white));
        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(getApplicationContext(),R.color.payment_toolbar_color));

        // TabLayoutOnPageChangeListener moves the tab indicator and selection as the pager
        // scrolls. Each override calls super first so that syncing still happens.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout){
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
             }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // A restored pager selects its saved page before adding it; that page loads itself.
                if (!viewPagerAdapter.getItem(position).isAdded()) {
                    return;
                }
                // The casts expect the adapter to return Cash_collection_superviser at position 0,
                // Total_cash at 1 and Earnings at 2. Any other order would throw
                // ClassCastException here.
                if (position == 0) {
                    Cash_collection_superviser cashCollection = (Cash_collection_superviser) viewPagerAdapter.getItem(position);
                    cashCollection.apiForGetSupervisor();
                }
                if (position == 1){
                    Total_cash totalCash = (Total_cash) viewPagerAdapter.getItem(position);
                    totalCash.apiForGetSupervisorDetail();
                }
                if (position == 2){
                    Earnings earnings = (Earnings) viewPagerAdapter.getItem(position);
                    earnings.apiForGetSupervisorDetail();

                }

            }
        });

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A tab tap drives the pager, and the pager's page-selected callback above then
                // triggers the reload.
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
