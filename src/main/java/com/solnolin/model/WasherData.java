/*
 * Gson target for the washer home counts: status, message and DataWasherData rows, read through
 * getters. The counts come as a list, and getData() stays null if the reply has no data key.
 */
package com.solnolin.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the washer home counts.
 */
public class WasherData implements Serializable {

    @Expose
    @SerializedName("status")
    private int status;

    @Expose
    @SerializedName("message")
    private String message;

    @Expose
    @SerializedName("data")
    private List<DataWasherData> data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<DataWasherData> getData() {
        return data;
    }
}
