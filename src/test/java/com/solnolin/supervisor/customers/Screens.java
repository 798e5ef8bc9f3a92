package com.solnolin.supervisor.customers;

import android.app.Activity;
import android.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.solnolin.App;
import com.solnolin.R;
import com.solnolin.host.Device;

import java.util.ArrayList;
import java.util.List;

/** Reading and using the customer lists and their row dialogs, as the tests here need. */
final class Screens {

    private Screens() {
    }

    /** Signs in and taps the home's customer tile; returns Customers_sup. */
    static Activity customers(String mobile) {
        return App.tapAndFollow(App.signIn(mobile), R.id.customerFrame);
    }

    /** Types the query into the page's search. */
    static void search(View page, String query) {
        FloatingSearchView search = page.findViewById(R.id.floating_search_view);
        search.setSearchFocused(true);
        search.setSearchText(query);
        Device.idle();
    }

    /** Taps a button of a customer's row; returns the dialog it opens (shown under its class name). */
    static DialogFragment tap(Activity screen, int list, String name, int button, Class<? extends DialogFragment> dialog) {
        App.row(screen, list, name).findViewById(button).performClick();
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
