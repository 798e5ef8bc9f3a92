/*
 * Wraps a response holding a status code, a message, two flag ints and a list of DataWalkBean
 * coordinate points, all filled by Gson through the keys named in @SerializedName.
 */
package com.solnolin.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AllWalkBean implements Serializable {

    @Expose
    @SerializedName("status")
    private int status;

    @Expose
    @SerializedName(value = "message")
    private String message;

    @Expose
    @SerializedName(value = "IsStart")
    private int IsStart;

    @Expose
    @SerializedName(value = "IsEnd")
    private int IsEnd;

    /**
     * Stays null, not empty, when the response has no "data" key, so callers must null-check
     * before iterating.
     */
    @Expose
    @SerializedName("data")
    private List<DataWalkBean> data = null;

    /**
     * status is a primitive int behind Integer accessors: the getter boxes it, and setStatus(null)
     * throws NullPointerException while unboxing.
     */
    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<DataWalkBean> getData() {
        return data;
    }

    public void setData(List<DataWalkBean> data) {
        this.data = data;
    }

    public int getIsEnd() {
        return IsEnd;
    }

    public void setIsEnd(int isEnd) {
        IsEnd = isEnd;
    }

    public int getIsStart() {
        return IsStart;
    }

    public void setIsStart(int isStart) {
        IsStart = isStart;
    }
}
