package com.solnolin.supervisor.adapter;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.solnolin.supervisor.fragment.Cash_collection_superviser;
import com.solnolin.supervisor.fragment.Earnings;
import com.solnolin.supervisor.fragment.Total_cash;

/**
 * Three pages: Cash_collection_superviser (0), Total_cash (1) and Earnings (2). Each is created
 * once and reused, and none takes parameters from the adapter.
 */
public class PaymentTabViewPager extends FragmentStatePagerAdapter {
    private final int NumofTabs;
    private Cash_collection_superviser tab1;
    private Total_cash tab2;
    private  Earnings tab3;


    public PaymentTabViewPager(FragmentManager fm, int numofTabs) {
        super(fm);
        this.NumofTabs = numofTabs;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                // Keeping the instance in a field means repeated getItem calls return the fragment
                // already shown.
                if (tab1 == null) {
                    tab1 = new Cash_collection_superviser();
                }
                 return tab1;
            case 1:
                if (tab2 == null) {
                    tab2 = new Total_cash();
                }
                 return tab2;
            case 2:
                if (tab3 == null){
                    tab3 = new Earnings();
                }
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
            tab1 = (Cash_collection_superviser) page;
        } else if (position == 1) {
            tab2 = (Total_cash) page;
        } else if (position == 2) {
            tab3 = (Earnings) page;
        }
        return page;
    }
}
