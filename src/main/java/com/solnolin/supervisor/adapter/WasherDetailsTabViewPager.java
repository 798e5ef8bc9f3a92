package com.solnolin.supervisor.adapter;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.solnolin.supervisor.fragment.Complete_washer_superviser;
import com.solnolin.supervisor.fragment.Incomplate_washer_superviser;

/**
 * Complete (0) and Incomplete (1) pages for one washer. Each fragment is created once and reused.
 */
public class WasherDetailsTabViewPager extends FragmentStatePagerAdapter {
    private final int NumofTabs;
    private int type;
    /**
     * Until setType is called, washerId and type are 0 and dates is null. These are the values
     * getItem would hand on.
     */
    private int washerId;
    private Complete_washer_superviser tab1;
    private String dates;
    private Incomplate_washer_superviser tab2;


    public WasherDetailsTabViewPager(FragmentManager fm, int numofTabs) {
        super(fm);
        this.NumofTabs = numofTabs;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                if (tab1 == null) {
                    tab1 = new Complete_washer_superviser();
                }
                // The current type, washerId and dates are pushed into the fragment on every
                // getItem call, so a later setType reaches fragments that already exist.
                tab1.setType(type, washerId, dates);
                return tab1;
            case 1:
                if (tab2 == null) {
                    tab2 = new Incomplate_washer_superviser();
                }

                tab2.setType(type, washerId, dates);
                return tab2;

            // Positions past 1 return null, so the page count must not exceed 2.
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return NumofTabs;
    }

    public void setType(int type, int id, String dates) {
        this.type = type;
        this.washerId = id;
        this.dates = dates;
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
            tab1 = (Complete_washer_superviser) page;
        } else if (position == 1) {
            tab2 = (Incomplate_washer_superviser) page;
        }
        return page;
    }
}
