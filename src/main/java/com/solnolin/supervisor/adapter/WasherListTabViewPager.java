package com.solnolin.supervisor.adapter;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.solnolin.supervisor.fragment.Absent_washer_list_fragment;
import com.solnolin.supervisor.fragment.Available_washer_list_fragment;

/**
 * Two pages: Available_washer_list_fragment (0) and Absent_washer_list_fragment (1). Callers cast
 * getItem's result by position, so this order must not change.
 */
public class WasherListTabViewPager extends FragmentStatePagerAdapter {
    private final int NumofTabs;
    private Available_washer_list_fragment tab1;
    private Absent_washer_list_fragment tab2;


    public WasherListTabViewPager(FragmentManager fm, int numofTabs) {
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
            tab1 = (Available_washer_list_fragment) page;
        } else if (position == 1) {
            tab2 = (Absent_washer_list_fragment) page;
        }
        return page;
    }
}
