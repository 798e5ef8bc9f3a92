/*
 * Gson target for the supervisor's washer replies: status, message and DataWasherSupervisor rows.
 * Both the available and the absent lists arrive in this form, and getData() is null when data is
 * missing.
 */
package com.solnolin.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the supervisor's available and absent washer lists.
 */
public class WasherBySupervisor implements Serializable {

    @Expose
    @SerializedName("status")
    private int status;

    @Expose
    @SerializedName("message")
    private String message;

    @Expose
    @SerializedName("data")
    private List<DataWasherSupervisor> data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<DataWasherSupervisor> getData() {
        return data;
    }
}
