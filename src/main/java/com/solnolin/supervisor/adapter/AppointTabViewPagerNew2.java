package com.solnolin.supervisor.adapter;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.solnolin.supervisor.fragment.Absent_washer_list_fragment;
import com.solnolin.supervisor.fragment.Available_washer_list_fragment;

/**
 * Two pages: Available_washer_list_fragment (0) and Absent_washer_list_fragment (1). Callers cast
 * getItem's result by position, so this order must not change.
 */
public class AppointTabViewPagerNew2 extends FragmentStatePagerAdapter {
    private final int NumofTabs;
    private Available_washer_list_fragment tab1;
    private Absent_washer_list_fragment tab2;


    public AppointTabViewPagerNew2(FragmentManager fm, int numofTabs) {
        super(fm);
        this.NumofTabs = numofTabs;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                // Creating each fragment only once makes getItem return the same instance the
                // pager shows.
                if (tab1 == null) {
                    tab1 = new Available_washer_list_fragment();
                }
                return tab1;
            case 1:
                if (tab2 == null) {
                    tab2 = new Absent_washer_list_fragment();
                }
                return tab2;

            // Positions past 1 return null, so the page count must be 2 or less.
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return NumofTabs;
    }

    /**
     * No page state is saved, and restoreState ignores what it is given.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }
}
