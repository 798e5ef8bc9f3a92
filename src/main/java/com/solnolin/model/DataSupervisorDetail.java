/*
 * Holds a customer count, a cash count and a checked-in flag from one JSON object, with plain
 * accessors and no Gson @Expose markers.
 */
package com.solnolin.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DataSupervisorDetail implements Serializable {

    /**
     * The customer count is a String while the cash count is an int; Gson's String adapter keeps a
     * JSON number as its digit text, so arithmetic needs Integer.parseInt first.
     */
    @SerializedName("CustomerCount")
    private String CustomerCount;

    @SerializedName("CashCount")
    private int CashCount;

    @SerializedName("isCheckedin")
    private boolean isCheckedin;

    public int getCashCount() {
        return CashCount;
    }

    public void setCashCount(int cashCount) {
        CashCount = cashCount;
    }

    public String getCustomerCount() {
        return CustomerCount;
    }

    public void setCustomerCount(String customerCount) {
        CustomerCount = customerCount;
    }

    public boolean isCheckedin() {
        return isCheckedin;
    }

    public void setCheckedin(boolean checkedin) {
        isCheckedin = checkedin;
    }
}
