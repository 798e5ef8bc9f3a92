/*
 * Holds one notification as Gson reads it from a reply, matched by the @SerializedName keys. The
 * getters are its only access, and Serializable lets a row travel in an Intent extra.
 */
package com.solnolin.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One notification of the user.
 */
public class DataNotification implements Serializable {

    @Expose
    @SerializedName("Id")
    private int Id;

    @Expose
    @SerializedName("Title")
    private String Title;

    @Expose
    @SerializedName("Description")
    private String Description;

    /**
     * Kept as the raw text the server sends; nothing here parses it.
     */
    @Expose
    @SerializedName("CreateDate")
    private String CreateDate;

    public int getId() {
        return Id;
    }

    public String getTitle() {
        return Title;
    }

    public String getDescription() {
        return Description;
    }

    public String getCreateDate() {
        return CreateDate;
    }
}
