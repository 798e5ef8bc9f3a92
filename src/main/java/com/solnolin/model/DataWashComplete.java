/*
 * Holds one wash record read from JSON by Gson, which fills each private field from the key named
 * in its @SerializedName annotation rather than from the field or accessor name. The class has no
 * logic: every accessor reads or writes one field directly, and the nested image list holds
 * WashImages entries. Boxed Integer fields can be null when the key is absent or null, while int
 * fields fall back to 0, so callers must treat the two kinds differently. Implementing
 * Serializable lets the whole object, including its image list, go through Java serialization.
 */
package com.solnolin.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class DataWashComplete implements Serializable{
    /**
     * Gson matches these keys exactly and case-sensitively, so mixed spellings such as "Washid"
     * beside "WasherId" must be kept as written; renaming the Java field alone does not change the
     * JSON key.
     */
    @SerializedName("Id")
    private int Id;
    @SerializedName("Smallicon")
    private String Smallicon;
    @SerializedName("UsernameWithCar")
    private String UsernameWithCar;
    @SerializedName("ServiceName")
    private String ServiceName;
    @SerializedName("Updateddate")
    private String Updateddate;
    /**
     * Declared as Integer, so an absent or null "WasherId" leaves this null, and unboxing it into
     * an int without a check throws NullPointerException.
     */
    @SerializedName("WasherId")
    private Integer WasherId;
    @SerializedName("WasherName")
    private String WasherName;
    @SerializedName("Washid")
    private int Washid;
    @SerializedName("UserSubscriptionId")
    private int UserSubscriptionId;
    /**
     * A primitive int: if the response omits "Total", the value stays 0, which cannot be told
     * apart from a real zero.
     */
    @SerializedName("Total")
    private int Total;
    @SerializedName("StatusName")
    private String StatusName;
    @SerializedName("WashStatus")
    private int WashStatus;
    @SerializedName("lstWashImages")
    private ArrayList<WashImages> lstWashImages = null;
    @SerializedName("Userid")
    private Integer Userid;
    @SerializedName("Vehicleno")
    private String Vehicleno;
    @SerializedName("Make")
    private Integer Make;
    @SerializedName("Parkingno")
    private String Parkingno;
    @SerializedName("Createdby")
    private Integer Createdby;
    @SerializedName("Createddate")
    private String Createddate;
    @SerializedName("Updatedby")
    private int Updatedby;
    @SerializedName("Areaid")
    private int Areaid;
    @SerializedName("Otherarea")
    private String Otherarea;
    @SerializedName("Model")
    private int Model;
    @SerializedName("City")
    private Integer City;
    @SerializedName("CityName")
    private String CityName;
    @SerializedName("Username")
    private String Username;
    @SerializedName("SmallModelIcon")
    private String SmallModelIcon;
    @SerializedName("LargeModelIcon")
    private String LargeModelIcon;
    @SerializedName("MakeName")
    private String MakeName;
    @SerializedName("VehicleModel")
    private String VehicleModel;
    @SerializedName("ReferCode")
    private String ReferCode;
    @SerializedName("SubscriptionName")
    private String SubscriptionName;
    /**
     * Wallet is boxed like WasherId, Userid, Make, Createdby and City, so each of these may be
     * null after parsing.
     */
    @SerializedName("Wallet")
    private Integer Wallet;
    @SerializedName("SocietyName")
    private String SocietyName;
    @SerializedName("Area")
    private String Area;

    public String getSmallicon() {
        return Smallicon;
    }

    public void setSmallicon(String smallicon) {
        Smallicon = smallicon;
    }

    public Integer getUserid() {
        return Userid;
    }

    public void setUserid(Integer userid) {
        Userid = userid;
    }

    public String getVehicleno() {
        return Vehicleno;
    }

    public void setVehicleno(String vehicleno) {
        Vehicleno = vehicleno;
    }

    public Integer getMake() {
        return Make;
    }

    public void setMake(Integer make) {
        Make = make;
    }

    public String getParkingno() {
        return Parkingno;
    }

    public void setParkingno(String parkingno) {
        Parkingno = parkingno;
    }

    public Integer getCreatedby() {
        return Createdby;
    }

    public void setCreatedby(Integer createdby) {
        Createdby = createdby;
    }

    public String getCreateddate() {
        return Createddate;
    }

    public void setCreateddate(String createddate) {
        Createddate = createddate;
    }

    /**
     * Updatedby is a primitive int while Createdby is boxed, so a missing "Updatedby" reads as 0
     * but a missing "Createdby" reads as null.
     */
    public int getUpdatedby() {
        return Updatedby;
    }

    public void setUpdatedby(int updatedby) {
        Updatedby = updatedby;
    }

    public String getUpdateddate() {
        return Updateddate;
    }

    public void setUpdateddate(String updateddate) {
        Updateddate = updateddate;
    }

    public int getAreaid() {
        return Areaid;
    }

    public void setAreaid(int areaid) {
        Areaid = areaid;
    }

    public String getOtherarea() {
        return Otherarea;
    }

    public void setOtherarea(String otherarea) {
        Otherarea = otherarea;
    }

    public int getModel() {
        return Model;
    }

    public void setModel(int model) {
        Model = model;
    }

    public Integer getCity() {
        return City;
    }

    public void setCity(Integer city) {
        City = city;
    }

    public String getCityName() {
        return CityName;
    }

    public void setCityName(String cityName) {
        CityName = cityName;
    }

    public String getUsername() {
        return Username;
    }

    public void setUsername(String username) {
        Username = username;
    }

    public String getMakeName() {
        return MakeName;
    }

    public void setMakeName(String makeName) {
        MakeName = makeName;
    }

    public String getVehicleModel() {
        return VehicleModel;
    }

    public void setVehicleModel(String vehicleModel) {
        VehicleModel = vehicleModel;
    }

    public String getSmallModelIcon() {
        return SmallModelIcon;
    }

    public void setSmallModelIcon(String smallModelIcon) {
        SmallModelIcon = smallModelIcon;
    }

    public String getLargeModelIcon() {
        return LargeModelIcon;
    }

    public void setLargeModelIcon(String largeModelIcon) {
        LargeModelIcon = largeModelIcon;
    }

    public String getReferCode() {
        return ReferCode;
    }

    public void setReferCode(String referCode) {
        ReferCode = referCode;
    }

    public String getSubscriptionName() {
        return SubscriptionName;
    }

    public void setSubscriptionName(String subscriptionName) {
        SubscriptionName = subscriptionName;
    }

    public Integer getWallet() {
        return Wallet;
    }

    public void setWallet(Integer wallet) {
        Wallet = wallet;
    }

    public String getSocietyName() {
        return SocietyName;
    }

    public void setSocietyName(String societyName) {
        SocietyName = societyName;
    }

    public String getArea() {
        return Area;
    }

    public void setArea(String area) {
        Area = area;
    }

    public Integer getWasherId() {
        return WasherId;
    }

    public void setWasherId(Integer washerId) {
        WasherId = washerId;
    }

    public String getUsernameWithCar() {
        return UsernameWithCar;
    }

    public void setUsernameWithCar(String usernameWithCar) {
        UsernameWithCar = usernameWithCar;
    }

    /**
     * WashStatus carries the numeric status and StatusName a text form; each is set on its own,
     * and nothing here checks that the two agree.
     */
    public int getWashStatus() {
        return WashStatus;
    }

    public void setWashStatus(int washStatus) {
        WashStatus = washStatus;
    }

    public int getWashid() {
        return Washid;
    }

    public void setWashid(int washid) {
        Washid = washid;
    }

    public int getUserSubscriptionId() {
        return UserSubscriptionId;
    }

    public void setUserSubscriptionId(int userSubscriptionId) {
        UserSubscriptionId = userSubscriptionId;
    }

    public int getTotal() {
        return Total;
    }

    public void setTotal(int total) {
        Total = total;
    }

    public String getStatusName() {
        return StatusName;
    }

    public void setStatusName(String statusName) {
        StatusName = statusName;
    }

    /**
     * Returns the stored list itself, so adding or removing entries through it changes this
     * object; it may return null, as noted at the field.
     */
    public ArrayList<WashImages> getLstWashImages() {
        return lstWashImages;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later changes the caller makes to
     * that list show up here.
     */
    public void setLstWashImages(ArrayList<WashImages> lstWashImages) {
        this.lstWashImages = lstWashImages;
    }

    public String getWasherName() {
        return WasherName;
    }

    public void setWasherName(String washerName) {
        WasherName = washerName;
    }

    /**
     * Id and Washid are separate fields read from different keys; neither accessor falls back to
     * the other.
     */
    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getServiceName() {
        return ServiceName;
    }

    public void setServiceName(String serviceName) {
        ServiceName = serviceName;
    }


}
