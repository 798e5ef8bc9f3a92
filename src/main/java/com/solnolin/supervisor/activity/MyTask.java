package com.solnolin.supervisor.activity;

import android.support.v4.app.FragmentStatePagerAdapter;

import com.solnolin.supervisor.adapter.MyTaskTabViewPager;
import com.solnolin.supervisor.fragment.HistoryFragment;
import com.solnolin.supervisor.fragment.TaskFragment;

/** The signed-in employee's tasks in two tabs, Task (page 0) and History (page 1). */
public class MyTask extends SupervisorTabs {

    @Override
    String title() {
        return "My Tasks";
    }

    @Override
    String[] tabs() {
        return new String[]{"Task", "History"};
    }

    @Override
    FragmentStatePagerAdapter adapter(int numofTabs) {
        return new MyTaskTabViewPager(getSupportFragmentManager(), numofTabs);
    }

    // Selecting a page fetches its list again, so a task completed meanwhile shows in History.
    @Override
    void onPageShown(int position) {
        if (position == 0) {
            ((TaskFragment) viewPagerAdapter.getItem(position)).loadList();
        }
        if (position == 1) {
            ((HistoryFragment) viewPagerAdapter.getItem(position)).loadList();
        }
    }
}
