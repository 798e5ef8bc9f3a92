/*
 * Holds a response parsed by Gson: status and message, an access token, wallet amount,
 * subscription flag, city and car ids, and a list of DataGetOtp entries. Every field carries
 * @Expose, so a Gson instance set to skip unexposed fields still reads all of them. The accessors
 * read or write single fields with no checks.
 */
package com.solnolin.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GetOtpRes implements Serializable {

    @Expose
    @SerializedName("access_token")
    private String accessToken;
    @Expose
    @SerializedName("WalletAmount")
    private float WalletAmount;
    @Expose
    @SerializedName("IsSubscribed")
    private boolean IsSubscribed;
    @Expose
    @SerializedName("Cityid")
    private int cityid;
    @Expose
    @SerializedName("Carid")
    private int Carid;
    /**
     * The blank line does not detach the annotations; "CarsCount" still maps to the field below,
     * and a missing key leaves 0.
     */
    @Expose
    @SerializedName("CarsCount")

    private int CarsCount;
    @Expose
    @SerializedName("message")
    private String message;

    /**
     * Boxed, so a response without "status" leaves this null; compare it with equals, or check for
     * null before unboxing.
     */
    @Expose
    @SerializedName("status")
    private Integer status;

    /**
     * Null when "data" is absent; getData returns the stored list itself rather than a copy.
     */
    @Expose
    @SerializedName("data")
    private List<DataGetOtp> data;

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

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public float getWalletAmount() {
        return WalletAmount;
    }

    public void setWalletAmount(float walletAmount) {
        WalletAmount = walletAmount;
    }

    public List<DataGetOtp> getData() {
        return data;
    }

    public void setData(List<DataGetOtp> data) {
        this.data = data;
    }

    public int getCarsCount() {
        return CarsCount;
    }

    public void setCarsCount(int carsCount) {
        CarsCount = carsCount;
    }

    public int getCarid() {
        return Carid;
    }

    public void setCarid(int carid) {
        Carid = carid;
    }

    public boolean isSubscribed() {
        return IsSubscribed;
    }

    public void setSubscribed(boolean subscribed) {
        IsSubscribed = subscribed;
    }

    public int getCityid() {
        return cityid;
    }

    public void setCityid(int cityid) {
        this.cityid = cityid;
    }
}
