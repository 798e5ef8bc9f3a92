/*
 * Gson target for the slot reply: status, message and the SlotsList rows for one car. getData()
 * returns null when the reply has no data key, so check it before iterating.
 */
package com.solnolin.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the slots of a car.
 */
public class TimeList implements Serializable {

    @Expose
    @SerializedName("status")
    private int status;

    @Expose
    @SerializedName("message")
    private String message;

    @Expose
    @SerializedName("data")
    private List<SlotsList> data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<SlotsList> getData() {
        return data;
    }
}
