package com.solnolin.supervisor.adapter;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.solnolin.supervisor.fragment.Assigned_cust_superviser;
import com.solnolin.supervisor.fragment.Unassigned_cust_superviser;

/**
 * Two pages: Unassigned_cust_superviser at 0 and Assigned_cust_superviser at 1. Each fragment is
 * created once and kept in a field, so repeated getItem calls return the same instance.
 */
public class CustomersTabViewPager extends FragmentStatePagerAdapter {
    private final int NumofTabs;
    private Unassigned_cust_superviser tab1;
    private Assigned_cust_superviser tab2;


    public CustomersTabViewPager(FragmentManager fm, int numofTabs) {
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
            tab1 = (Unassigned_cust_superviser) page;
        } else if (position == 1) {
            tab2 = (Assigned_cust_superviser) page;
        }
        return page;
    }
}
