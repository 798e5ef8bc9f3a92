/*
 * Wraps a list response: a status code, a message, a list of DataDailyList rows, a subscription
 * flag, a start date and a shift time, mapped from JSON keys by @SerializedName with plain
 * accessors.
 */
package com.solnolin.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class DailyListRes implements Serializable {

    @Expose
    @SerializedName("status")
    private Integer status;
    @Expose
    @SerializedName(value = "message")
    private String message;
    @Expose
    @SerializedName("data")
    private List<DataDailyList> data = null;

    /**
     * False when the key is absent, since a missing JSON key leaves the primitive at its default.
     */
    @Expose
    @SerializedName(value = "IsSubscribed")
    private boolean IsSubscribed;

    @Expose
    @SerializedName(value = "StartDate")
    private String StartDate;

    @SerializedName("ShiftTime")
    private String ShiftTime;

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

    public List<DataDailyList> getData() {
        return data;
    }

    public void setData(List<DataDailyList> data) {
        this.data = data;
    }

    public boolean isSubscribed() {
        return IsSubscribed;
    }

    public void setSubscribed(boolean subscribed) {
        IsSubscribed = subscribed;
    }

    public String getStartDate() {
        return StartDate;
    }

    public void setStartDate(String startDate) {
        StartDate = startDate;
    }

    public String getShiftTime() {
        return ShiftTime;
    }

    public void setShiftTime(String shiftTime) {
        ShiftTime = shiftTime;
    }
}
