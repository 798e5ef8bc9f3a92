package com.solnolin.supervisor.adapter;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.solnolin.supervisor.fragment.Daily_unassigend_cust_superviser;
import com.solnolin.supervisor.fragment.Monthly_unassigend_cust_superviser;
import com.solnolin.supervisor.fragment.Weekly_unassigend_cust_superviser;

/**
 * Three pages of unassigned customers: daily (0), weekly (1) and monthly (2). Each fragment is
 * created once and reused.
 */
public class AppointTabViewPagerNew extends FragmentStatePagerAdapter {
    private final int NumofTabs;
    /**
     * Stays 0 until setType is called. Call setType before the pager asks for pages, because
     * getItem passes the current value on every call.
     */
    private int type;
    private Daily_unassigend_cust_superviser tab1;
    private Weekly_unassigend_cust_superviser tab2;
    private Monthly_unassigend_cust_superviser tab3;


    public AppointTabViewPagerNew(FragmentManager fm, int numofTabs) {
        super(fm);
        this.NumofTabs = numofTabs;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                if (tab1 == null) {
                    tab1 = new Daily_unassigend_cust_superviser();
                }
                // The second argument marks the page's period: 1 daily, 2 weekly, 3 monthly. It is
                // sent again each time the page is requested.
                tab1.addType(type, 1);
                return tab1;
            case 1:
                if (tab2 == null) {
                    tab2 = new Weekly_unassigend_cust_superviser();
                }
                tab2.addType(type, 2);
                return tab2;
            case 2:
                if (tab3 == null) {
                    tab3 = new Monthly_unassigend_cust_superviser();
                }
                tab3.addType(type, 3);
                return tab3;

            // Positions past 2 return null, so the page count must be 3 or less.
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return NumofTabs;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * No pager state is saved or restored; pages are rebuilt through getItem.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }
}
