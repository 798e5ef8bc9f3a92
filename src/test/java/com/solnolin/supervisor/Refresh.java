package com.solnolin.supervisor;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.solnolin.App;
import com.solnolin.host.Device;

import java.lang.reflect.Field;

/** Pull-to-refresh on the supervisor's lists, as the tests of these screens need. */
public final class Refresh {

    private Refresh() {
    }

    /**
     * The spinner's settle animation ends in View.draw, which Robolectric does not run; its end
     * calls the refresh listener the screen set, so that is called here as it would be.
     */
    public static void settles(SwipeRefreshLayout swipe) {
        try {
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Pulls each list in turn and waits until its spinner and the progress indicator have stopped. */
    public static void eachStops(View... lists) {
        for (View list : lists) {
            SwipeRefreshLayout swipe = (SwipeRefreshLayout) list.getParent();
            swipe.setRefreshing(true);
            settles(swipe);
            try {
                Device.waitFor(() -> !swipe.isRefreshing() && !App.progressShows());
            } catch (AssertionError e) {
                throw new AssertionError("still loading after a pull on " + list.getResources().getResourceEntryName(list.getId()), e);
            }
        }
    }
}
