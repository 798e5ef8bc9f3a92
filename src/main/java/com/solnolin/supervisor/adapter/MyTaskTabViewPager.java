package com.solnolin.supervisor.adapter;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.solnolin.supervisor.fragment.HistoryFragment;
import com.solnolin.supervisor.fragment.TaskFragment;

/**
 * Two pages: TaskFragment at 0 (typeId 1) and HistoryFragment at 1 (typeId 2). Each fragment is
 * created once and kept in a field, and gets its type on every getItem, before its view exists.
 */
public class MyTaskTabViewPager extends FragmentStatePagerAdapter {
    private final int NumofTabs;
    private TaskFragment tab1;
    private HistoryFragment tab2;


    public MyTaskTabViewPager(FragmentManager fm, int numofTabs) {
        super(fm);
        this.NumofTabs = numofTabs;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                if (tab1 == null) {
                    tab1 = new TaskFragment();
                }
                tab1.addType(1);
                return tab1;
            case 1:
                if (tab2 == null) {
                    tab2 = new HistoryFragment();
                }
                tab2.addType(2);
                return tab2;

            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return NumofTabs;
    }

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
            tab1 = (TaskFragment) page;
        } else if (position == 1) {
            tab2 = (HistoryFragment) page;
        }
        return page;
    }
}
