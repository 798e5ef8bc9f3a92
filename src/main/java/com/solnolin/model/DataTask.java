/*
 * Holds one task row: an int id, a name, a description, a status name and a time value, all read
 * from the keys in @SerializedName.
 */
package com.solnolin.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DataTask implements Serializable {

    @Expose
    @SerializedName("Id")
    private int id;
    @Expose
    @SerializedName("Taskname")
    private String Taskname;

    @Expose
    @SerializedName("Taskdescription")
    private String Taskdescription;

    /**
     * Status arrives as display text only; there is no numeric status code here to compare
     * against.
     */
    @Expose
    @SerializedName("TaskStatusName")
    private String TaskStatusName;

    /**
     * The key is lowercase "timeCalculate", unlike the capitalised keys beside it, and the value
     * is taken as a ready-made string; no time arithmetic happens in this class.
     */
    @Expose
    @SerializedName("timeCalculate")
    private String timeCalculate;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTaskname() {
        return Taskname;
    }

    public void setTaskname(String taskname) {
        Taskname = taskname;
    }

    public String getTaskdescription() {
        return Taskdescription;
    }

    public void setTaskdescription(String taskdescription) {
        Taskdescription = taskdescription;
    }

    public String getTaskStatusName() {
        return TaskStatusName;
    }

    public void setTaskStatusName(String taskStatusName) {
        TaskStatusName = taskStatusName;
    }

    public String getTimeCalculate() {
        return timeCalculate;
    }

    public void setTimeCalculate(String timeCalculate) {
        this.timeCalculate = timeCalculate;
    }
}
