package com.solnolin.supervisor.followup;

import android.app.Activity;
import android.app.Instrumentation;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.solnolin.R;
import com.solnolin.host.Device;

import java.util.ArrayList;
import java.util.List;

/** What the tests of this package share: the lists of a tabbed screen's pages, and closing screens. */
final class Pages {

    private final List<Activity> opened = new ArrayList<>();

    /** Waits until the page's list holds that many rows. */
    static RecyclerView awaitRows(View page, int count) {
        RecyclerView list = page.findViewById(R.id.recyclerView);
        Device.waitFor(() -> list.getAdapter().getItemCount() == count);
        Device.idle();
        return list;
    }

    /** Waits until the page says it has no record. */
    static void awaitEmpty(View page) {
        View none = page.findViewById(R.id.noRecordFound);
        Device.waitFor(() -> none.getVisibility() == View.VISIBLE);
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
