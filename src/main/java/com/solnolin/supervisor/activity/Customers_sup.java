package com.solnolin.supervisor.activity;

import android.support.v4.app.FragmentStatePagerAdapter;

import com.solnolin.supervisor.adapter.CustomersTabViewPager;

/**
 * Supervisor's customers in two tabs: Unassigned (page 0, type 1) and Assigned (page 1, type 2),
 * each holding its own Daily / Weekly / Monthly tabs. Both pages reload their own lists (on create,
 * swipe, their inner tabs and the assignMember* notifications), so the outer tabs only move the pager.
 */
public class Customers_sup extends SupervisorTabs {

    @Override
    String title() {
        return "Customers";
    }

    @Override
    String[] tabs() {
        return new String[]{"Unassigned", "Assigned"};
    }

    @Override
    FragmentStatePagerAdapter adapter(int numofTabs) {
        return new CustomersTabViewPager(getSupportFragmentManager(), numofTabs);
    }
}
