package com.solnolin.supervisor.customers;

import android.app.Activity;
import android.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.solnolin.App;
import com.solnolin.R;
import com.solnolin.host.Device;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Reading and using the customer lists and their row dialogs, as the tests here need. */
final class Screens {

    private Screens() {
    }

    /** Signs in and taps the home's customer tile; returns Customers_sup. */
    static Activity customers(String mobile) {
        return App.tapAndFollow(App.signIn(mobile), R.id.customerFrame);
    }

    /** The names a list shows (none while it is hidden behind "No record found"). */
    static List<String> names(Activity screen, int list) {
        List<String> out = new ArrayList<>();
        RecyclerView rows = screen.findViewById(list);
        if (rows == null || rows.getVisibility() != View.VISIBLE) {
            return out;
        }
        for (int i = 0; i < rows.getChildCount(); i++) {
            out.add(text(rows.getChildAt(i), R.id.name));
        }
        return out;
    }

    /** Waits until the list shows exactly these names, in order. */
    static void awaitNames(Activity screen, int list, String... names) {
        List<String> expected = Arrays.asList(names);
        try {
            Device.waitFor(() -> names(screen, list).equals(expected));
        } catch (AssertionError e) {
            throw new AssertionError("expected " + expected + " but list shows " + names(screen, list), e);
        }
    }

    /** The shown row of that customer. */
    static View row(Activity screen, int list, String name) {
        RecyclerView rows = screen.findViewById(list);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (name.equals(text(rows.getChildAt(i), R.id.name))) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("no row of " + name + " in " + names(screen, list));
    }

    /** The page (list fragment's view) holding the list. */
    static View page(Activity screen, int list) {
        View v = screen.findViewById(list);
        while (((View) v.getParent()).getId() != R.id.viewpager_packege && ((View) v.getParent()).getId() != R.id.viewpager_packege_assign) {
            v = (View) v.getParent();
        }
        return v;
    }

    static void search(Activity screen, int list, String query) {
        FloatingSearchView search = page(screen, list).findViewById(R.id.floating_search_view);
        search.setSearchFocused(true);
        search.setSearchText(query);
        Device.idle();
    }

    /** Taps a button of a customer's row; returns the dialog it opens (shown under its class name). */
    static DialogFragment tap(Activity screen, int list, String name, int button, Class<? extends DialogFragment> dialog) {
        row(screen, list, name).findViewById(button).performClick();
        Device.idle();
        DialogFragment shown = (DialogFragment) screen.getFragmentManager().findFragmentByTag(dialog.toString());
        if (shown == null) {
            throw new AssertionError("no " + dialog.getSimpleName() + " shown");
        }
        return shown;
    }

    /** The labels of a choice dialog, once they have come. */
    static List<String> choices(DialogFragment dialog) {
        RadioGroup options = dialog.getView().findViewById(R.id.options);
        Device.waitFor(() -> options.getChildCount() > 0);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < options.getChildCount(); i++) {
            out.add(((RadioButton) options.getChildAt(i)).getText().toString());
        }
        return out;
    }

    /** The label checked in a choice dialog, or null. */
    static String checked(DialogFragment dialog) {
        RadioGroup options = dialog.getView().findViewById(R.id.options);
        RadioButton button = options.findViewById(options.getCheckedRadioButtonId());
        return button == null ? null : button.getText().toString();
    }

    /** Picks a label, submits and waits until the dialog closes. */
    static void pickAndSubmit(DialogFragment dialog, String label) {
        RadioGroup options = dialog.getView().findViewById(R.id.options);
        for (int i = 0; i < options.getChildCount(); i++) {
            if (label.equals(((RadioButton) options.getChildAt(i)).getText().toString())) {
                options.getChildAt(i).performClick();
            }
        }
        dialog.getView().findViewById(R.id.submit).performClick();
        Device.waitFor(() -> !dialog.isAdded());
    }

    static String text(View parent, int id) {
        return String.valueOf(((TextView) parent.findViewById(id)).getText());
    }

    static boolean shown(View parent, int id) {
        View v = parent.findViewById(id);
        while (v != null && v.getVisibility() == View.VISIBLE) {
            if (v == parent) {
                return true;
            }
            v = v.getParent() instanceof ViewGroup ? (View) v.getParent() : null;
        }
        return false;
    }
}
