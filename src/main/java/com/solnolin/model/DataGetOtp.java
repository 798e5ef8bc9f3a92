/*
 * Holds one user record from the OTP replies. Gson fills the fields from the JSON keys named in
 * @SerializedName, and callers read them only through the getters.
 */
package com.solnolin.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One user in the OTP replies: id, the mobile number (Userid), the OTP, name and role.
 */
public class DataGetOtp implements Serializable {

    @Expose
    @SerializedName("Id")
    private int Id;

    @Expose
    @SerializedName("Userid")
    private String Userid;

    /**
     * Boxed Integer, so it stays null when a reply omits OTP, whereas a missing Id reads as 0.
     */
    @Expose
    @SerializedName("OTP")
    private Integer OTP;

    @Expose
    @SerializedName("Name")
    private String Name;

    @Expose
    @SerializedName("Roleid")
    private String Roleid;

    public int getId() {
        return Id;
    }

    public String getUserid() {
        return Userid;
    }

    public Integer getOTP() {
        return OTP;
    }

    public String getName() {
        return Name;
    }

    public String getRoleid() {
        return Roleid;
    }
}
