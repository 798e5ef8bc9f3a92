package com.solnolin.supervisor.dialog;

import android.os.Bundle;

import com.solnolin.main.NotificationCenter;
import com.solnolin.model.AssignWasher;
import com.solnolin.model.WasherList;

import retrofit2.Call;

/**
 * Hands one incomplete wash to another washer: the washers free for the car on that date
 * (Washers/GetWashersByCarDate), then UserWashes/UpdateWashWasher. On success the incomplete list
 * (refreshs) and the washer lists of the wash's kind (type 1 daily, 2 subscribed) reload.
 */
public class ShowWasherCarInfoNew extends WasherChoiceDialog {

    private Integer id;
    private int type, washId, washerId;
    private String dates;

    public void setData(Integer id, int type, int washId, int washerId, String dates) {
        this.id = id;
        this.type = type;
        this.washId = washId;
        this.washerId = washerId;
        this.dates = dates;
        Bundle arguments = new Bundle();
        arguments.putInt("id", id);
        arguments.putInt("type", type);
        arguments.putInt("washId", washId);
        arguments.putInt("washerId", washerId);
        arguments.putString("dates", dates);
        setArguments(arguments);
    }

    @Override
    protected void restore(Bundle arguments) {
        setData(arguments.getInt("id"), arguments.getInt("type"), arguments.getInt("washId"), arguments.getInt("washerId"),
                arguments.getString("dates"));
    }

    @Override
    protected String title() {
        return "Change Washer";
    }

    @Override
    protected Call<WasherList> people() {
        return mAPIService.getWasherByCarDate(id, dates, washerId, token());
    }

    @Override
    protected Call<AssignWasher> assign(int chosenId) {
        return mAPIService.UpdateWashWasher(washId, chosenId, token());
    }

    @Override
    protected void done() {
        NotificationCenter.getInstance().postNotificationName(NotificationCenter.refreshs);
        postReload(type);
    }
}
