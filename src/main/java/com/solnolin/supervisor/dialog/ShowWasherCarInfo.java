/*
 * Adds a body-wash date row to the shared washer picker and plugs its own two requests into
 * WasherChoiceDialog. people() asks for the car's washers and passes the current washer id along,
 * and assign sends the chosen washer together with the date. The date is read when assign builds
 * its call at submit time, so a date picked after the list has loaded still goes out.
 */
package com.solnolin.supervisor.dialog;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.solnolin.R;
import com.solnolin.model.AssignWasher;
import com.solnolin.model.WasherList;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;

/**
 * Assigns a washer to a customer's car subscription: the washers for the car
 * (Washers/GetWashersByCar, with the current washer), a body-wash date (today unless picked,
 * dd/MM/yyyy), then Washers/AssignWasherUser. On success the lists of the subscription's period
 * reload, so the customer moves from the unassigned to the assigned list.
 */
public class ShowWasherCarInfo extends WasherChoiceDialog {

    /**
     * The car id used by both requests.
     */
    private Integer id;
    /**
     * washerId is the current washer, passed to the washer list; subscriptionType decides what
     * done() reloads.
     */
    private int subscriptionType, washerId, userSubscriptionId;
    /**
     * Set when the dialog object is built, so it starts as that day's date; it is not passed to
     * keep, so a picked date exists only in this instance.
     */
    private String bodyWashDate = new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date());

    public void setData(Integer id, int subscriptionType, int washerId, int userSubscriptionId) {
        this.id = id;
        this.subscriptionType = subscriptionType;
        this.washerId = washerId;
        this.userSubscriptionId = userSubscriptionId;
        keep(id, subscriptionType, washerId, userSubscriptionId);
    }

    @Override
    protected void restore(int[] values) {
        // The positions match the keep call in setData: car id, subscription type, washer id,
        // subscription id.
        setData(values[0], values[1], values[2], values[3]);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // super builds the radio list and starts loading the washers before the date row is set
        // up.
        super.onViewCreated(view, savedInstanceState);
        final TextView date = view.findViewById(R.id.bodyWashDate);
        // This subclass makes the date row visible; the other pickers never touch it.
        date.setVisibility(View.VISIBLE);
        date.setText("Body wash date: " + bodyWashDate);
        date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar c = Calendar.getInstance();
                new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker picker, int year, int month, int day) {
                        // The picker's month arrives 0-based, hence + 1; this text is what the row
                        // shows and what assign sends.
                        bodyWashDate = String.format(Locale.US, "%02d/%02d/%d", day, month + 1, year);
                        date.setText("Body wash date: " + bodyWashDate);
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
    }

    @Override
    protected String title() {
        return "Assign Washer";
    }

    @Override
    protected Call<WasherList> people() {
        return mAPIService.getWasherByCar(id, washerId, token());
    }

    @Override
    protected Call<AssignWasher> assign(int chosenId) {
        return mAPIService.assignWasher(id, chosenId, userSubscriptionId, bodyWashDate, token());
    }

    @Override
    protected void done() {
        postReload(subscriptionType);
    }
}
