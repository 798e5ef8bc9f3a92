/*
 * Hosts a three-tab pager (Daily, Weekly, Monthly) of assigned customers and passes one integer
 * type, set by addType, down to the pages. Tabs are added first because the adapter is sized from
 * the tab count. The tab listener moves the pager, and the pager listener moves the tab indicator
 * and tells the newly selected page to reload with the type and its tab number. The type is saved
 * in the instance state and read back before the adapter is built.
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
import com.solnolin.supervisor.adapter.AssignedCustomersTabViewPager;
import com.solnolin.widget.BaseFragment;

public class Assigned_cust_superviser extends BaseFragment {
    View view;
    TabLayout tabLayout;
    /**
     * Set by addType before the fragment is shown, or restored from the saved state; it stays 0 if
     * neither happened.
     */
    private int type;
    private AssignedCustomersTabViewPager viewPagerAdapter;
    ViewPager viewpager_packege_assign;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Restores type before setAdapterView hands it to the pager adapter.
        if (savedInstanceState != null) {
            addType(savedInstanceState.getInt("type"));
        }
        view = inflater.inflate(R.layout.fragment_assigned_cust_superviser, container, false);

        viewpager_packege_assign = view.findViewById(R.id.viewpager_packege_assign);
        tabLayout = view.findViewById(R.id.tablayout);

        // Must run before setAdapterView, which reads getTabCount; with no tabs the adapter would
        // get a count of 0.
        setupTabBar();
        setAdapterView();

        return view;
    }



    private void setAdapterView() {
        viewPagerAdapter = new AssignedCustomersTabViewPager(getChildFragmentManager(), tabLayout.getTabCount());
        viewPagerAdapter.setType(type);
        // A limit of 3 keeps all three pages alive, so switching tabs reuses the same page
        // fragments instead of recreating them.
        viewpager_packege_assign.setOffscreenPageLimit(3);
        viewpager_packege_assign.setAdapter(viewPagerAdapter);
        tabLayout.setTabTextColors(getResources().getColorStateList(R.color.black));
        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(getActivity(), R.color.light_gray));
        viewpager_packege_assign.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout) {
            @Override
            public void onPageSelected(int position) {
                // The super call keeps the tab indicator in step with swipes.
                super.onPageSelected(position);
                // A restored pager selects its saved page before adding it; that page loads itself.
                if (!viewPagerAdapter.getItem(position).isAdded()) {
                    return;
                }
                if (position == 0) {
                    Daily_assigned_cust_superviser item = (Daily_assigned_cust_superviser) viewPagerAdapter.getItem(position);
                    // The second argument follows the tab position: 1 for daily, 2 for weekly, 3
                    // for monthly. A reload runs every time an added page is selected.
                    item.addType(type, 1);
                    item.apiForGetSupervisor();
                }
                if (position == 1) {
                    Weekly_assigend_cust_superviser item = (Weekly_assigend_cust_superviser) viewPagerAdapter.getItem(position);
                    item.addType(type, 2);
                    item.apiForGetSupervisor();
                }
                if (position == 2) {
                    Monthly_assigend_cust_superviser item = (Monthly_assigend_cust_superviser) viewPagerAdapter.getItem(position);
                    item.addType(type, 3);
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
                // Tapping a tab, or tapping the selected one again, moves the pager; a move to a
                // different page then fires onPageSelected.
                viewpager_packege_assign.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                viewpager_packege_assign.setCurrentItem(tab.getPosition());
            }
        });
    }

    private void setupTabBar() {
        tabLayout.addTab(tabLayout.newTab().setText("Daily"));
        tabLayout.addTab(tabLayout.newTab().setText("Weekly"));
        tabLayout.addTab(tabLayout.newTab().setText("Monthly"));
    }

    /**
     * Call before the view is created; a later call does not reach the adapter that is already
     * built.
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
