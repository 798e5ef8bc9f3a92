package com.solnolin.washer;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.solnolin.supervisor.fragment.Cash_collection_superviser;
import com.solnolin.supervisor.fragment.Total_cash;

/**
 * Page 0 is cash collection and page 1 is total cash. getItem returns null past position 1, so
 * NumofTabs should stay at 2 or below.
 */
public class WasherPaymentTabViewPager extends FragmentStatePagerAdapter {

    private final int NumofTabs;

    private Cash_collection_superviser tab1;
    private Total_cash tab2;


    public WasherPaymentTabViewPager(FragmentManager fm, int NumofTabs) {

        super(fm);
        this.NumofTabs = NumofTabs;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        super.restoreState(state, loader);
    }

    /**
     * The pages go into the saved bundle, so after the activity is recreated the fragments the
     * FragmentManager restores are shown again instead of fresh ones added over them.
     */
    @Override
    public Parcelable saveState() {
        return super.saveState();
    }

    /**
     * Keeps the cached fields on the fragment actually shown, which after a recreation is the
     * restored one rather than the one getItem would build.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object page = super.instantiateItem(container, position);
        if (position == 0) {
            tab1 = (Cash_collection_superviser) page;
        } else if (position == 1) {
            tab2 = (Total_cash) page;
        }
        return page;
    }

    @Override
    public Fragment getItem(int position) {

        switch (position) {
            case 0:
                // Each fragment is built once and then reused on every getItem call for its
                // position.
                if (tab1 == null){
                    tab1 = new Cash_collection_superviser();
                }
                return tab1;
            case 1:
                if (tab2 == null) {
                    tab2 = new Total_cash();
                }
                return tab2;
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return NumofTabs;
    }
}
