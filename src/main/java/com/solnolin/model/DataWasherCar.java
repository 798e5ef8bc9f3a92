/*
 * Carries one row of washer-and-car data parsed by Gson, mapping each field from the exact JSON
 * key in its annotation; the accessors only read or write the matching field.
 */
package com.solnolin.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DataWasherCar implements Serializable {
    @SerializedName("Name")
    private String Name;
    @SerializedName("Area")
    private String Area;
    /**
     * Daily and SubscribedCount are primitive ints, so a missing key parses as 0 rather than null.
     */
    @SerializedName("Daily")
    private int Daily;
    @SerializedName("Id")
    private int Id;
    @SerializedName("WasherName")
    private String WasherName;
    @SerializedName("Contact")
    private String Contact;
    @SerializedName("SubscribedCount")
    private int SubscribedCount;
    /**
     * The key is "Societyname" with a lowercase n, and Gson matches it exactly, so the JSON must
     * use that spelling.
     */
    @SerializedName("Societyname")
    private String Societyname;
    /**
     * Id and WasherId come from different keys and are stored independently; nothing here ties one
     * to the other.
     */
    @SerializedName("WasherId")
    private int WasherId;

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

    public String getSocietyname() {
        return Societyname;
    }

    public void setSocietyname(String societyname) {
        Societyname = societyname;
    }

    public String getArea() {
        return Area;
    }

    public void setArea(String area) {
        Area = area;
    }

    public String getContact() {
        return Contact;
    }

    public void setContact(String contact) {
        Contact = contact;
    }


}
