/*
 * Supplies SupervisorTabs with the title, the two tab labels and the pager adapter, and reloads
 * the shown fragment's list each time a page is selected.
 */
package com.solnolin.supervisor.activity;

import android.support.v4.app.FragmentStatePagerAdapter;

import com.solnolin.supervisor.adapter.ExpiredSubscriptionsTabViewPager;
import com.solnolin.supervisor.fragment.ExpiredFragment;
import com.solnolin.supervisor.fragment.FollowFragment;

/** The supervisor's expired subscriptions in two tabs, Expired (page 0) and Follow Up (page 1). */
public class MySupervisorExpired extends SupervisorTabs {

    @Override
    String title() {
        return "Subscriptions";
    }

    @Override
    String[] tabs() {
        return new String[]{"Expired", "Follow Up"};
    }

    @Override
    FragmentStatePagerAdapter adapter(int numofTabs) {
        // This adapter's pages must be ExpiredFragment at 0 and FollowFragment at 1, because
        // onPageShown casts to those types.
        return new ExpiredSubscriptionsTabViewPager(getSupportFragmentManager(), numofTabs);
    }

    // Selecting a page fetches its list again.
    @Override
    void onPageShown(int position) {
        // Any other position does nothing.
        if (position == 0) {
            ((ExpiredFragment) viewPagerAdapter.getItem(position)).loadList();
        }
        if (position == 1) {
            ((FollowFragment) viewPagerAdapter.getItem(position)).loadList();
        }
    }
}
