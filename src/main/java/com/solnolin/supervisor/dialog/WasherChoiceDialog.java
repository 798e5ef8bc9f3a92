/*
 * Supplies the load and submit halves of ChooseDialog for any subclass that can build a list call
 * and an assign call. load fills people from the reply and shows each name with nothing
 * pre-selected. submit looks up the same index in people and passes that entry's WasherId to
 * assign. The reply goes to finish, which leaves done() to say what reloads.
 */
package com.solnolin.supervisor.dialog;

import android.util.Log;

import com.solnolin.model.AssignWasher;
import com.solnolin.model.DataWasherList;
import com.solnolin.model.WasherList;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Picks one person from a WasherList reply (washers, or supervisors in the same shape) and sends
 * the pick's WasherId with the call the subclass builds; the reply is an AssignWasher.
 */
public abstract class WasherChoiceDialog extends ChooseDialog {

    /**
     * Holds the reply's entries in display order, so a radio index picks the matching person.
     */
    private final ArrayList<DataWasherList> people = new ArrayList<>();

    /** The list to choose from. */
    protected abstract Call<WasherList> people();

    /** The call that assigns the chosen one. */
    protected abstract Call<AssignWasher> assign(int chosenId);

    @Override
    protected void load() {
        people().enqueue(new Callback<WasherList>() {
            @Override
            public void onResponse(Call<WasherList> call, Response<WasherList> response) {
                if (response.body() != null) {
                    if (response.body().getStatus() == 1) {
                        // Cleared first, so a repeat load does not append and shift the indexes.
                        people.clear();
                        if (response.body().getData() != null) {
                            people.addAll(response.body().getData());
                        }
                        List<String> names = new ArrayList<>();
                        for (DataWasherList person : people) {
                            names.add(person.getWasherName());
                        }
                        // -1 means no one starts checked, so the user has to pick before submit is
                        // accepted.
                        showChoices(names, -1);
                    } else if (response.body().getStatus() == 0) {
                        toast(response.body().getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<WasherList> call, Throwable t) {
                Log.e("otp", "Unable to submit post to API." + t);
            }
        });
    }

    @Override
    protected void submit(int index) {
        // assign is only built now, so any state it reads, such as a chosen date, is current at
        // submit time.
        assign(people.get(index).getWasherId()).enqueue(new Callback<AssignWasher>() {
            @Override
            public void onResponse(Call<AssignWasher> call, Response<AssignWasher> response) {
                if (response.body() != null) {
                    // A null body leaves the dialog open without a message.
                    finish(response.body().getStatus(), response.body().getMessage());
                }
            }

            @Override
            public void onFailure(Call<AssignWasher> call, Throwable t) {
                Log.e("otp", "Unable to submit post to API." + t);
            }
        });
    }
}
