/*
 * Collects a follow-up note and the next follow-up date for an expired subscription and sends them
 * with AddComment. setData and setActvity supply the id and the activity; when the system rebuilds
 * the dialog, onCreate takes both from the arguments and getActivity instead. The date picker
 * fills Date_date, and submit checks the description and then Date_date before any request goes
 * out. A status 1 reply posts successAPi and closes the dialog, while status 0 shows the server
 * message and leaves it open.
 */
package com.solnolin.supervisor.dialog;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solnolin.R;
import com.solnolin.main.APIService;
import com.solnolin.main.ApiUtils;
import com.solnolin.main.NotificationCenter;
import com.solnolin.model.CancelOrder;

import java.util.Calendar;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Records a follow-up on an expired subscription: a description and the next follow-up date
 * (dd/MM/yyyy). On success it posts successAPi, so the expired and follow-up lists reload. setData
 * also keeps the id in the arguments, for when the system recreates the dialog.
 */
public class FollowUpDialog extends DialogFragment {

    /**
     * The subscription id sent as AddComment's first argument; it stays 0 if neither setData nor
     * the arguments supplied it.
     */
    private int id;
    /**
     * Used for the date picker and every toast; it is set by setActvity or, after recreation, by
     * onCreate.
     */
    private Activity activity;
    private EditText description;
    private TextView nextDate;
    /**
     * Empty until a date is picked, and submit treats empty as no date chosen; it holds the
     * dd/MM/yyyy text the server receives.
     */
    private String Date_date = "";
    private APIService mAPIService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the system (after a rotation), the dialog gets no setData or setActvity
        // call: its id comes back from the arguments and its activity is the new one.
        if (activity == null && getArguments() != null) {
            id = getArguments().getInt("id");
            activity = getActivity();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // A tap outside the dialog closes it without sending anything.
            dialog.setCanceledOnTouchOutside(true);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.popup_follow_up, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The service is only assigned here, and apiForAddComment runs only from the submit
        // button, so it always has a service to use.
        mAPIService = ApiUtils.getAPIService();

        description = view.findViewById(R.id.description);
        nextDate = view.findViewById(R.id.nextDate);
        Button submit = view.findViewById(R.id.submit);

        nextDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on today's date each time, not on an earlier pick.
                Calendar c = Calendar.getInstance();
                new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker picker, int year, int month, int dayOfMonth) {
                        // The picker's month is 0-based, hence + 1; day 5 with month index 2 gives
                        // 05/03/ followed by the four-digit year.
                        Date_date = String.format(Locale.US, "%02d/%02d/%04d", dayOfMonth, month + 1, year);
                        nextDate.setText(Date_date);
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The description is checked before the date, so with both missing only the
                // description toast shows.
                if (TextUtils.isEmpty(description.getText().toString())) {
                    Toast.makeText(activity, "Please enter description", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(Date_date)) {
                    Toast.makeText(activity, "Please select next follow up date", Toast.LENGTH_SHORT).show();
                } else {
                    apiForAddComment();
                }
            }
        });
    }

    private void apiForAddComment() {
        Call<CancelOrder> call = mAPIService.AddComment(id, description.getText().toString(), Date_date);
        call.enqueue(new Callback<CancelOrder>() {
            @Override
            public void onResponse(Call<CancelOrder> call, Response<CancelOrder> response) {
                // Retrofit gives a null body for a non-2xx reply, and then nothing is shown; a
                // status other than 0 or 1 is ignored as well.
                if (response.body() != null) {
                    if (response.body().getStatus() == 1) {
                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.successAPi);
                        // The reply can arrive after the activity has saved its state, where a
                        // plain dismiss would throw; this variant closes the dialog anyway.
                        dismissAllowingStateLoss();
                    } else if (response.body().getStatus() == 0) {
                        Toast.makeText(activity, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<CancelOrder> call, Throwable t) {
                // A network failure is only logged, and the dialog stays open with no message to
                // the user.
                Log.e("otp", "Unable to submit post to API." + t);
            }
        });
    }

    public void setData(int id) {
        this.id = id;
        // Replaces any earlier arguments with a bundle that holds only the id, which onCreate
        // reads back on recreation.
        Bundle arguments = new Bundle();
        arguments.putInt("id", id);
        setArguments(arguments);
    }

    /**
     * The activity must be set before the date picker or a toast is used, unless onCreate has
     * already restored it.
     */
    public void setActvity(Activity activity) {
        this.activity = activity;
    }
}
