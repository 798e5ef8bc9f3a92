package com.solnolin.supervisor.dialog;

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
        keep(id, type, washId, washerId);
        getArguments().putString("dates", dates);
    }

    @Override
    protected void restore(int[] values) {
        setData(values[0], values[1], values[2], values[3], getArguments().getString("dates"));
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
