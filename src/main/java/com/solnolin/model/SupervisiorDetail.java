/*
 * Gson target for the supervisor home counts: status, message and a list of DataSupervisorDetail
 * rows. The counts arrive as a list, and getData() stays null when the reply lacks a data key.
 */
package com.solnolin.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the supervisor home counts.
 */
public class SupervisiorDetail implements Serializable {

    @Expose
    @SerializedName("status")
    private int status;

    @Expose
    @SerializedName("message")
    private String message;

    @Expose
    @SerializedName("data")
    private List<DataSupervisorDetail> data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<DataSupervisorDetail> getData() {
        return data;
    }
}
