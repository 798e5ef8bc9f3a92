/*
 * Builds a tabbed supervisor screen from three things a subclass supplies: the toolbar title, the
 * tab labels, and a pager adapter sized to the number of tabs. onCreate makes the back button
 * finish the screen and the notification button open NotificationForSupervisor. It then adds the
 * tabs before it creates the adapter. The pager and the tab layout listen to each other, so
 * swiping selects a tab and tapping a tab turns the page.
 */
package com.solnolin.supervisor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnolin.R;
import com.solnolin.widget.BaseActivity;

/**
 * A supervisor screen of tabbed pages, built like Washer_list_superviser: a toolbar with back and
 * notification buttons, the tabs and their pager.
 */
public abstract class SupervisorTabs extends BaseActivity {
    ViewPager viewPager;
    TabLayout tabLayout;
    /**
     * Kept in a field so the page listener can look up the fragment at a selected position.
     */
    FragmentStatePagerAdapter viewPagerAdapter;

    abstract String title();

    abstract String[] tabs();

    /**
     * Called once from onCreate, after every tab is added, with the number of tabs.
     */
    abstract FragmentStatePagerAdapter adapter(int numofTabs);

    /** Called when an added page is selected. */
    void onPageShown(int position) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supervisor_tabs);
        ((TextView) findViewById(R.id.text_toolbar)).setText(title());

        ImageView imageView = findViewById(R.id.back_btn);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ImageView notification = findViewById(R.id.notification);
        notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), NotificationForSupervisor.class));
            }
        });

        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tablayout);

        // The adapter takes its page count from the tabs, so they come first.
        for (String tab : tabs()) {
            tabLayout.addTab(tabLayout.newTab().setText(tab));
        }
        viewPagerAdapter = adapter(tabLayout.getTabCount());
        // Keeps up to two pages on each side of the current one alive, so with three tabs no page
        // is destroyed while switching.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setTabTextColors(getResources().getColorStateList(R.color.black));
        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(getApplicationContext(), R.color.light_gray));
        viewPager.setAdapter(viewPagerAdapter);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout) {
            @Override
            public void onPageSelected(int position) {
                // Runs before the early return, so the tab indicator follows the page even when
                // that page has not been added yet.
                super.onPageSelected(position);
                // A restored pager selects its saved page before adding it; that page loads itself.
                if (!viewPagerAdapter.getItem(position).isAdded()) {
                    return;
                }
                onPageShown(position);
            }
        });
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
    }
}
