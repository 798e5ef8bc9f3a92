/*
 * Pairs a washer's numeric id with a name, both filled by Gson from the "WasherId" and
 * "WasherName" keys; a missing id parses as 0 and a missing name as null.
 */
package com.solnolin.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DataWasherList implements Serializable{
    @SerializedName("WasherId")
    private int WasherId;
    @SerializedName("WasherName")
    private String WasherName;

    public int getWasherId() {
        return WasherId;
    }

    public void setWasherId(int washerId) {
        WasherId = washerId;
    }

    public String getWasherName() {
        return WasherName;
    }

    public void setWasherName(String washerName) {
        WasherName = washerName;
    }


}
