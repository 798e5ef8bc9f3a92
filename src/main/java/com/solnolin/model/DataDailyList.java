/*
 * One service entry as Gson reads it from a reply, keyed by the capitalised JSON names. Being
 * Serializable, it can be put in an Intent or Bundle.
 */
package com.solnolin.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One service of a wash, with whether it is chosen.
 */
public class DataDailyList implements Serializable {

    @Expose
    @SerializedName("Id")
    private int Id;

    @Expose
    @SerializedName("Servicename")
    private String Servicename;

    @Expose
    @SerializedName("Serviceicon")
    private String Serviceicon;

    /**
     * Stays false when the reply leaves out IsSelected.
     */
    @Expose
    @SerializedName("IsSelected")
    private boolean IsSelected;

    public int getId() {
        return Id;
    }

    public String getServicename() {
        return Servicename;
    }

    public String getServiceicon() {
        return Serviceicon;
    }

    public boolean getIsSelected() {
        return IsSelected;
    }
}
