package com.solnolin.supervisor.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.Toast;

import com.solnolin.main.APIService;
import com.solnolin.main.ApiUtils;
import com.solnolin.main.NotificationCenter;
import com.solnolin.main.SharedHelper;

/**
 * What the supervisor dialogs share, after ShowWasherInfo: the activity given through setActvity
 * (used for the token and toasts), the API service, closing on an outside touch, and posting the
 * reload id the customer and washer lists observe. Each setData also keeps its values in the
 * arguments, which restore takes back when the system recreates the dialog.
 */
public abstract class BaseSupervisorDialog extends DialogFragment {

    protected Activity activity;
    protected APIService mAPIService = ApiUtils.getAPIService();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the system (after a rotation), the dialog gets no setData or setActvity
        // call: its values come back from the arguments and its activity is the new one.
        if (activity == null && getArguments() != null) {
            restore(getArguments().getIntArray("values"));
            activity = getActivity();
        }
    }

    /** Keeps setData's values in the arguments, in order, for restore. */
    protected void keep(int... values) {
        Bundle arguments = new Bundle();
        arguments.putIntArray("values", values);
        setArguments(arguments);
    }

    /** Calls setData again with the values it kept. */
    protected abstract void restore(int[] values);

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(true);
        }
    }

    public void setActvity(Activity activity) {
        this.activity = activity;
    }

    protected String token() {
        return SharedHelper.getKey(activity, "token");
    }

    protected void toast(String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Reloads the lists of one period: 1 daily, 2 weekly, 3 monthly (the customer lists'
     * subscriptionType; a wash's type 1 daily / 2 subscribed maps the same way for the washer lists).
     */
    protected void postReload(int period) {
        if (period == 1) {
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.assignMemberDaily);
        } else if (period == 2) {
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.assignMemberWeekly);
        } else if (period == 3) {
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.assignMemberMonthly);
        }
    }
}
