/*
 * Holds one coordinate pair as longitude and latitude strings under capitalised keys; AllWalkBean
 * carries a list of these, and callers must parse both strings before plotting or measuring.
 */
package com.solnolin.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DataWalkBean implements Serializable {

    @Expose
    @SerializedName("Longitude")
    private String Longitude;

    @Expose
    @SerializedName("Latitude")
    private String Latitude;

    public String getLongitude() {
        return Longitude;
    }

    public void setLongitude(String longitude) {
        Longitude = longitude;
    }

    public String getLatitude() {
        return Latitude;
    }

    public void setLatitude(String latitude) {
        Latitude = latitude;
    }
}
