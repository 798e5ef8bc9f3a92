/*
 * Holds one record combining a user (name, mobile, society), a vehicle (make, model, icon,
 * number), a subscription (name, amount paid, end date) and follow-up notes. Gson fills each field
 * from the key in @SerializedName, and the accessors read or write a field with no validation or
 * conversion.
 */
package com.solnolin.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DataExpired implements Serializable {

    @Expose
    @SerializedName("Id")
    private int id;
    @Expose
    @SerializedName("Username")
    private String Username;

    @Expose
    @SerializedName("Societyname")
    private String Societyname;

    @Expose
    @SerializedName("ModelSmallIcon")
    private String ModelSmallIcon;

    @Expose
    @SerializedName("VehicleModel")
    private String VehicleModel;

    @Expose
    @SerializedName("MakeName")
    private String MakeName;

    @Expose
    @SerializedName("Carnumber")
    private String Carnumber;

    @Expose
    @SerializedName("SubscriptionName")
    private String SubscriptionName;

    /**
     * A primitive int: a missing or null key leaves 0, so a real zero and absent data look the
     * same. A fractional JSON amount such as 499.5 makes Gson throw a JsonSyntaxException rather
     * than round.
     */
    @Expose
    @SerializedName("TotalPaid")
    private int TotalPaid;

    /**
     * Both this date and NextFollowupdate are strings exactly as sent; any comparison or
     * formatting must parse them first.
     */
    @Expose
    @SerializedName("Enddate1")
    private String Enddate1;

    @Expose
    @SerializedName("Followupdescription")
    private String Followupdescription;

    @Expose
    @SerializedName("NextFollowupdate")
    private String NextFollowupdate;

    /**
     * Kept as a String, so leading zeros and a plus sign survive, which an int or long field would
     * lose.
     */
    @Expose
    @SerializedName("Mobile")
    private String Mobile;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUsername() {
        return Username;
    }

    public void setUsername(String username) {
        Username = username;
    }

    public String getSocietyname() {
        return Societyname;
    }

    public void setSocietyname(String societyname) {
        Societyname = societyname;
    }

    public String getModelSmallIcon() {
        return ModelSmallIcon;
    }

    public void setModelSmallIcon(String modelSmallIcon) {
        ModelSmallIcon = modelSmallIcon;
    }

    public String getVehicleModel() {
        return VehicleModel;
    }

    public void setVehicleModel(String vehicleModel) {
        VehicleModel = vehicleModel;
    }

    public String getMakeName() {
        return MakeName;
    }

    public void setMakeName(String makeName) {
        MakeName = makeName;
    }

    public String getCarnumber() {
        return Carnumber;
    }

    public void setCarnumber(String carnumber) {
        Carnumber = carnumber;
    }

    public String getSubscriptionName() {
        return SubscriptionName;
    }

    public void setSubscriptionName(String subscriptionName) {
        SubscriptionName = subscriptionName;
    }

    public int getTotalPaid() {
        return TotalPaid;
    }

    public void setTotalPaid(int totalPaid) {
        TotalPaid = totalPaid;
    }

    public String getEnddate1() {
        return Enddate1;
    }

    public void setEnddate1(String enddate1) {
        Enddate1 = enddate1;
    }

    public String getFollowupdescription() {
        return Followupdescription;
    }

    public void setFollowupdescription(String followupdescription) {
        Followupdescription = followupdescription;
    }

    public String getNextFollowupdate() {
        return NextFollowupdate;
    }

    public void setNextFollowupdate(String nextFollowupdate) {
        NextFollowupdate = nextFollowupdate;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }
}
