/*
 * Holds an address string and a date string mapped from the JSON keys "Address" and "Date"; the
 * date is kept as raw text and never parsed here.
 */
package com.solnolin.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DataCheckIn implements Serializable {

    @Expose
    @SerializedName("Address")
    private String Address;
    @Expose
    @SerializedName("Date")
    private String Date;

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }
}
