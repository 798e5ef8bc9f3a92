/*
 * Fills the ChooseDialog radio list with slot names and, on submit, maps the picked index back to
 * the slot in the same position to send its bounds. slots links the two steps: load replaces its
 * contents on each status 1 reply and submit reads it by index, so the buttons and the list keep
 * the same order. setData passes its three values to keep in a fixed order, and restore reads them
 * back by position.
 */
package com.solnolin.supervisor.dialog;

import android.util.Log;

import com.solnolin.model.SlotsList;
import com.solnolin.model.TimeList;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Changes a subscription's wash time slot: the car's slots from Supervisor/GetSlotByCar (the
 * current one, ischecked, pre-selected), then Supervisor/UpdateSubscriptionSlot with the picked
 * slot's SlotFrom and SlotTo. On success the lists of the subscription's period reload, so the
 * row's "Slot - " text is fetched again.
 */
public class ShowTimeSlotDialog extends ChooseDialog {

    /**
     * The car id passed to GetSlotByCar.
     */
    private Integer id;
    /**
     * subscriptionType decides which lists done() reloads; userSubscriptionId names the
     * subscription whose slot changes.
     */
    private int subscriptionType, userSubscriptionId;
    /**
     * Kept in reply order, so a radio index is also an index into this list.
     */
    private final ArrayList<SlotsList> slots = new ArrayList<>();

    public void setData(Integer id, int subscriptionType, int userSubscriptionId) {
        this.id = id;
        this.subscriptionType = subscriptionType;
        this.userSubscriptionId = userSubscriptionId;
        keep(id, subscriptionType, userSubscriptionId);
    }

    @Override
    protected void restore(int[] values) {
        // The positions match the keep call in setData: car id, subscription type, subscription
        // id.
        setData(values[0], values[1], values[2]);
    }

    @Override
    protected String title() {
        return "Change Slot";
    }

    @Override
    protected void load() {
        mAPIService.GetSlotByCar(id, token()).enqueue(new Callback<TimeList>() {
            @Override
            public void onResponse(Call<TimeList> call, Response<TimeList> response) {
                if (response.body() != null) {
                    if (response.body().getStatus() == 1) {
                        // Cleared before refilling, so a second load does not append to the old
                        // slots and shift the indexes.
                        slots.clear();
                        if (response.body().getData() != null) {
                            slots.addAll(response.body().getData());
                        }
                        List<String> names = new ArrayList<>();
                        // -1 leaves every button unchecked; if several slots are flagged, the last
                        // one flagged wins.
                        int checked = -1;
                        for (int i = 0; i < slots.size(); i++) {
                            names.add(slots.get(i).getName());
                            if (slots.get(i).isIscheck()) {
                                checked = i;
                            }
                        }
                        showChoices(names, checked);
                    } else if (response.body().getStatus() == 0) {
                        toast(response.body().getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<TimeList> call, Throwable t) {
                Log.e("otp", "Unable to submit post to API." + t);
            }
        });
    }

    @Override
    protected void submit(int index) {
        SlotsList slot = slots.get(index);
        // SlotFrom and SlotTo are held as strings and sent as ints, so they must hold decimal
        // integers or parseInt throws here.
        mAPIService.UpdateSubscriptionSlot(userSubscriptionId, Integer.parseInt(slot.getSlotFrom()),
                Integer.parseInt(slot.getSlotTo()), token()).enqueue(new Callback<TimeList>() {
            @Override
            public void onResponse(Call<TimeList> call, Response<TimeList> response) {
                if (response.body() != null) {
                    // A null body leaves the dialog open with no message.
                    finish(response.body().getStatus(), response.body().getMessage());
                }
            }

            @Override
            public void onFailure(Call<TimeList> call, Throwable t) {
                Log.e("otp", "Unable to submit post to API." + t);
            }
        });
    }

    @Override
    protected void done() {
        // Reloads the lists of the subscription's period, so the row's slot text is fetched again.
        postReload(subscriptionType);
    }
}
