/*
 * Holds a washer row with subscription and daily counts, read by Gson from the keys named in each
 * annotation; the accessors only get or set single fields.
 */
package com.solnolin.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DataWasherSupervisor implements Serializable {
    /**
     * WasherId and Id are read from separate keys and kept independently of each other.
     */
    @SerializedName("WasherId")
    private int WasherId;
    @SerializedName("WasherName")
    private String WasherName;
    @SerializedName("Name")
    private String Name;
    /**
     * SubscribedCount, Id and Daily are primitive ints, so absent keys leave 0, while WasherName
     * and Name may be null.
     */
    @SerializedName("SubscribedCount")
    private int SubscribedCount;
    @SerializedName("Id")
    private int Id;
    @SerializedName("Daily")
    private int Daily;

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

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public int getSubscribedCount() {
        return SubscribedCount;
    }

    public void setSubscribedCount(int subscribedCount) {
        SubscribedCount = subscribedCount;
    }

    public int getDaily() {
        return Daily;
    }

    public void setDaily(int daily) {
        Daily = daily;
    }
}
