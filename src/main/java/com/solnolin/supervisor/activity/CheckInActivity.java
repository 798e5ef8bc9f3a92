package com.solnolin.supervisor.activity;

import com.solnolin.sales.CheckInSalesActivity;

/**
 * Supervisors' and washers' own check-ins for a date: the sales check-in screen without the link
 * to the lead form, which is for sales only.
 */
public class CheckInActivity extends CheckInSalesActivity {

    @Override
    protected boolean showsLeadLink() {
        return false;
    }
}
