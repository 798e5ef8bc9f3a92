package com.solnolin.supervisor.adapter;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.solnolin.supervisor.fragment.Complete_washer_superviser;
import com.solnolin.supervisor.fragment.Incomplate_washer_superviser;

/**
 * Complete (0) and Incomplete (1) pages for one washer. Each fragment is created once and reused.
 */
public class AppointTabViewPagerNew3 extends FragmentStatePagerAdapter {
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


    public AppointTabViewPagerNew3(FragmentManager fm, int numofTabs) {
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
     * Page state is not persisted; pages are rebuilt through getItem.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }
}
