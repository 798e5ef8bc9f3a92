package com.solnolin.supervisor.followup;

import android.app.Activity;
import android.app.Instrumentation;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.solnolin.R;
import com.solnolin.host.Device;

import java.util.ArrayList;
import java.util.List;

/** What the tests of this package share: the pages of a tabbed screen, their rows, and closing screens. */
final class Pages {

    private final List<Activity> opened = new ArrayList<>();

    /** The page of the screen's pager that is a fragment of the type. */
    static <F extends Fragment> F page(Activity screen, Class<F> type) {
        for (Fragment f : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    static RecyclerView list(Fragment page) {
        return page.getView().findViewById(R.id.recyclerView);
    }

    /** Waits until the page's list holds that many rows. */
    static RecyclerView awaitRows(Fragment page, int count) {
        RecyclerView list = list(page);
        Device.waitFor(() -> list.getAdapter().getItemCount() == count);
        Device.idle();
        return list;
    }

    /** Waits until the page says it has no record. */
    static void awaitEmpty(Fragment page) {
        View none = page.getView().findViewById(R.id.noRecordFound);
        Device.waitFor(() -> none.getVisibility() == View.VISIBLE);
    }

    /** The view of a row's cell. */
    static View cell(RecyclerView list, int row, int id) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(row);
        if (holder == null) {
            throw new AssertionError("row " + row + " is not laid out");
        }
        return holder.itemView.findViewById(id);
    }

    static String text(RecyclerView list, int row, int id) {
        return ((TextView) cell(list, row, id)).getText().toString();
    }

    /** Keeps the screen to close after the test. */
    <A extends Activity> A opened(A screen) {
        opened.add(screen);
        return screen;
    }

    /**
     * Destroys the kept screens, as the system would once they are left, so their pages drop
     * their app-wide NotificationCenter observers before the next test.
     */
    void closeAll() {
        Instrumentation instrumentation = new Instrumentation();
        for (int i = opened.size() - 1; i >= 0; i--) {
            Activity screen = opened.get(i);
            if (!screen.isDestroyed()) {
                instrumentation.callActivityOnDestroy(screen);
            }
        }
        opened.clear();
    }
}
