package com.solnolin.supervisor.adapter;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.solnolin.supervisor.fragment.Assigned_cust_superviser;
import com.solnolin.supervisor.fragment.Unassigned_cust_superviser;

/**
 * Two pages: Unassigned_cust_superviser at 0 and Assigned_cust_superviser at 1. Each fragment is
 * created once and kept in a field, so repeated getItem calls return the same instance.
 */
public class AppointTabViewPager extends FragmentStatePagerAdapter {
    private final int NumofTabs;
    private Unassigned_cust_superviser tab1;
    private Assigned_cust_superviser tab2;


    public AppointTabViewPager(FragmentManager fm, int numofTabs) {
        super(fm);
        this.NumofTabs = numofTabs;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                if (tab1 == null) {
                    tab1 = new Unassigned_cust_superviser();
                }
                // addType runs on every getItem call, not only on creation. The unassigned page
                // always gets 1 and the assigned page 2.
                tab1.addType(1);
                return tab1;
            case 1:
                if (tab2 == null) {
                    tab2 = new Assigned_cust_superviser();
                }
                tab2.addType(2);
                return tab2;

            // Any position past 1 returns null, so the page count given to the constructor must
            // not exceed 2.
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return NumofTabs;
    }

    /**
     * Returning null here, with an empty restoreState, means no page state is stored. After
     * recreation, pages come back only through getItem.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }
}
