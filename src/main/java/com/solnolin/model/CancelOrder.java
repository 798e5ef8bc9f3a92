package com.solnolin.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of the cash, follow-up, check-in and lead updates. The cash total endpoint also
 * carries the cash in hand (Total) and the earnings (WalletAmount).
 */
public class CancelOrder extends AlertStatusBean {

    @Expose
    @SerializedName("Total")
    private int Total;

    @Expose
    @SerializedName("WalletAmount")
    private float WalletAmount;

    public int getTotal() {
        return Total;
    }

    public float getWalletAmount() {
        return WalletAmount;
    }
}
