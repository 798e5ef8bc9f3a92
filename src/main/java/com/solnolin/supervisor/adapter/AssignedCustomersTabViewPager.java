package com.solnolin.supervisor.adapter;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.solnolin.supervisor.fragment.Daily_assigned_cust_superviser;
import com.solnolin.supervisor.fragment.Monthly_assigend_cust_superviser;
import com.solnolin.supervisor.fragment.Weekly_assigend_cust_superviser;

/**
 * Three pages of assigned customers: daily (0), weekly (1) and monthly (2). Each fragment is
 * created once and reused for later getItem calls.
 */
public class AssignedCustomersTabViewPager extends FragmentStatePagerAdapter {
    private final int NumofTabs;
    /**
     * Stays 0 unless setType is called before the pages are requested. Each getItem passes the
     * value held at that moment.
     */
    private int type;
    private Daily_assigned_cust_superviser tab1;
    private Weekly_assigend_cust_superviser tab2;
    private Monthly_assigend_cust_superviser tab3;


    public AssignedCustomersTabViewPager(FragmentManager fm, int numofTabs) {
        super(fm);
        this.NumofTabs = numofTabs;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                if (tab1 == null) {
                    tab1 = new Daily_assigned_cust_superviser();
                }
                // The second argument identifies the page: 1 daily, 2 weekly, 3 monthly.
                tab1.addType(type, 1);
                return tab1;
            case 1:
                if (tab2 == null) {
                    tab2 = new Weekly_assigend_cust_superviser();
                }
                tab2.addType(type, 2);
                return tab2;
            case 2:
                if (tab3 == null) {
                    tab3 = new Monthly_assigend_cust_superviser();
                }
                tab3.addType(type, 3);
                return tab3;

            // Positions past 2 return null, so the page count must not exceed 3.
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
     * The pages go into the saved bundle, so after the activity is recreated the fragments the
     * FragmentManager restores are shown again instead of fresh ones added over them.
     */
    @Override
    public Parcelable saveState() {
        return super.saveState();
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        super.restoreState(state, loader);
    }

    /**
     * Keeps the cached fields on the fragment actually shown, which after a recreation is the
     * restored one rather than the one getItem would build.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object page = super.instantiateItem(container, position);
        if (position == 0) {
            tab1 = (Daily_assigned_cust_superviser) page;
        } else if (position == 1) {
            tab2 = (Weekly_assigend_cust_superviser) page;
        } else if (position == 2) {
            tab3 = (Monthly_assigend_cust_superviser) page;
        }
        return page;
    }
}
