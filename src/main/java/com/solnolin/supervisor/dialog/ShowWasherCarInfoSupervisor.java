package com.solnolin.supervisor.dialog;

import com.solnolin.main.SharedHelper;
import com.solnolin.model.AssignWasher;
import com.solnolin.model.WasherList;

import retrofit2.Call;

/**
 * For a manager (roleId "3"): assigns a supervisor to a customer's car subscription. The
 * supervisors come from Washers/GetSupervisorByCar with the manager's own id, the pick is sent with
 * Washers/AssignSupervisorUser, and on success the lists of the subscription's period reload.
 */
public class ShowWasherCarInfoSupervisor extends WasherChoiceDialog {

    private Integer id;
    private int subscriptionType, userSubscriptionId;

    /** washerId is what the callers pass along; the supervisor list does not use it. */
    public void setData(Integer id, int subscriptionType, int washerId, int userSubscriptionId) {
        this.id = id;
        this.subscriptionType = subscriptionType;
        this.userSubscriptionId = userSubscriptionId;
        keep(id, subscriptionType, washerId, userSubscriptionId);
    }

    @Override
    protected void restore(int[] values) {
        setData(values[0], values[1], values[2], values[3]);
    }

    @Override
    protected String title() {
        return "Assign Supervisor";
    }

    @Override
    protected Call<WasherList> people() {
        return mAPIService.getSuperByCar(id, Integer.parseInt(SharedHelper.getKey(activity, "id")), token());
    }

    @Override
    protected Call<AssignWasher> assign(int chosenId) {
        return mAPIService.assignSuper(id, chosenId, userSubscriptionId, token());
    }

    @Override
    protected void done() {
        postReload(subscriptionType);
    }
}
