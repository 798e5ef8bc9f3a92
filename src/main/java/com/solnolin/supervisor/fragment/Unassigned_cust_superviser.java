/*
 * Shows unassigned customers in a three-tab pager, Daily, Weekly and Monthly. The tab bar is built
 * first because the adapter is sized from the tab count. Tabs and pager drive each other: a tab
 * click moves the pager, and a swipe moves the tab highlight. Selecting a page passes the stored
 * type and a period code to that child page and makes it reload. The type set through addType is
 * kept across recreation in the saved state.
 */
package com.solnolin.supervisor.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solnolin.R;
import com.solnolin.supervisor.adapter.UnassignedCustomersTabViewPager;
import com.solnolin.widget.BaseFragment;

public class Unassigned_cust_superviser extends BaseFragment {

    View view;
    TabLayout tabLayout;
    ViewPager viewpager_packege;
    private UnassignedCustomersTabViewPager viewPagerAdapter;
    private int type;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Restored before setAdapterView runs, so the adapter receives the saved type and not
            // 0.
            addType(savedInstanceState.getInt("type"));
        }
        view =inflater.inflate(R.layout.fragment_unassigned_cust_superviser, container, false);

        viewpager_packege = view.findViewById(R.id.viewpager_packege);
        tabLayout = view.findViewById(R.id.tablayout);

        // Must come first: the adapter takes tabLayout.getTabCount(), which is 3 only after the
        // three tabs are added.
        setupTabBar();
        setAdapterView();

        return view;
    }

    private void setAdapterView() {
        viewPagerAdapter = new UnassignedCustomersTabViewPager(getChildFragmentManager(), tabLayout.getTabCount());
        viewPagerAdapter.setType(type);
        // With only three pages, a limit of 3 lets the pager keep each page once it has been
        // created.
        viewpager_packege.setOffscreenPageLimit(3);
        viewpager_packege.setAdapter(viewPagerAdapter);

        tabLayout.setTabTextColors(getResources().getColorStateList(R.color.black));
        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(getActivity(), R.color.light_gray));

        // The superclass moves the tab highlight when the user swipes; the overridden methods call
        // super to keep that.
        viewpager_packege.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout) {

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // A restored pager selects its saved page before adding it; that page loads itself.
                if (!viewPagerAdapter.getItem(position).isAdded()) {
                    return;
                }

                // reload the selected page: 1 = daily, 2 = weekly, 3 = monthly
                if (position==0) {
                    // The cast relies on the adapter returning this class at position 0, and
                    // likewise for positions 1 and 2 below.
                    Daily_unassigend_cust_superviser item = (Daily_unassigend_cust_superviser) viewPagerAdapter.getItem(position);
                    // Passes the current type, so a value set through addType after creation
                    // reaches the page the next time it is selected.
                    item.addType(type,1);
                    item.apiForGetSupervisor();
                }

                if (position==1) {
                    Weekly_unassigend_cust_superviser item = (Weekly_unassigend_cust_superviser) viewPagerAdapter.getItem(position);
                    item.addType(type,2);
                    item.apiForGetSupervisor();
                }

                if (position==2) {
                    Monthly_unassigend_cust_superviser item = (Monthly_unassigend_cust_superviser) viewPagerAdapter.getItem(position);
                    item.addType(type,3);
                    item.apiForGetSupervisor();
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
                // Lets a tab click drive the pager; the pager listener above then reloads that
                // page's data.
                viewpager_packege.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                viewpager_packege.setCurrentItem(tab.getPosition());
            }
        });
    }



    private void setupTabBar() {
        tabLayout.addTab(tabLayout.newTab().setText("Daily"));
        tabLayout.addTab(tabLayout.newTab().setText("Weekly"));
        tabLayout.addTab(tabLayout.newTab().setText("Monthly"));
    }

    /**
     * Should be called before the view is created for the adapter to get it in setAdapterView.
     */
    public void addType(int type) {
        this.type = type;
    }

    /**
     * Keeps what addType set across a recreation: the page the FragmentManager restores loads
     * before its pager could set it again.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("type", type);
    }

}
