/*
 * Holds one wide record that joins a customer, a vehicle, a subscription, a wash and an address.
 * It carries ids and audit fields, vehicle make and model with icon strings, parking and vehicle
 * numbers, area, society and city, wallet and total values, wash status and washer, dates, slot, a
 * nested AddressBean and a list of WashImages. Gson fills it from the keys in @SerializedName; no
 * field has @Expose, so a Gson built with excludeFieldsWithoutExposeAnnotation leaves it empty.
 * The accessors only read or write one field, and nothing is derived from other fields.
 */
package com.solnolin.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class DataSupervisorList implements Serializable {

    /**
     * The Integer fields (Id, Createdby, City, Make, Userid, Wallet, WasherId) read as null when
     * the key is missing or null, whereas the int fields stay 0, so only the Integer ones can tell
     * absence from a zero value.
     */
    @SerializedName("Id")
    private Integer Id;

    @SerializedName("Createdby")
    private Integer Createdby;

    @SerializedName("City")
    private Integer City;

    @SerializedName("Createddate")
    private String Createddate;

    @SerializedName("Updateddate")
    private String Updateddate;

    /**
     * Updatedby is an int while Createdby is an Integer, so getUpdatedby() returns 0 rather than
     * null when the key is null or absent; Gson skips assigning JSON null to a primitive and keeps
     * the default.
     */
    @SerializedName("Updatedby")
    private int Updatedby;

    @SerializedName("Make")
    private Integer Make;

    /**
     * Model holds a numeric id while VehicleModel holds the model's name; Make and MakeName split
     * the same way.
     */
    @SerializedName("Model")
    private int Model;

    @SerializedName("Areaid")
    private int Areaid;

    @SerializedName("Userid")
    private Integer Userid;

    /**
     * ImageStatus and WashStatus are plain ints, and this class defines no constants for their
     * values; StatusName carries separate text from the response, and no code here maps one to the
     * other.
     */
    @SerializedName("ImageStatus")
    private int ImageStatus;

    @SerializedName("ServiceName")
    private String ServiceName;

    @SerializedName("Parkingno")
    private String Parkingno;

    @SerializedName("Vehicleno")
    private String Vehicleno;

    @SerializedName("Username")
    private String Username;

    @SerializedName("MakeName")
    private String MakeName;

    @SerializedName("VehicleModel")
    private String VehicleModel;

    /**
     * Three icon strings exist, SmallModelIcon, LargeModelIcon and Smallicon, each under its own
     * key, so picking the wrong getter quietly yields a different or null value.
     */
    @SerializedName("SmallModelIcon")
    private String SmallModelIcon;

    @SerializedName("LargeModelIcon")
    private String LargeModelIcon;

    @SerializedName("ReferCode")
    private String ReferCode;

    @SerializedName("SubscriptionName")
    private String SubscriptionName;

    @SerializedName("Area")
    private String Area;

    @SerializedName("SocietyName")
    private String SocietyName;

    @SerializedName("CityName")
    private String CityName;

    /**
     * Wallet is a nullable Integer and Total a primitive int; a fractional JSON value for either
     * makes Gson throw a JsonSyntaxException.
     */
    @SerializedName("Wallet")
    private Integer Wallet;

    @SerializedName("Total")
    private int Total;

    /**
     * The nested object under the lowercase key "address" is parsed as an AddressBean; it is null
     * when absent, so chained calls such as getAddress().getLatitude() need a null check.
     */
    @SerializedName("address")
    private AddressBean address;

    @SerializedName("WashStatus")
    private int WashStatus;

    @SerializedName("WasherId")
    private Integer WasherId;

    /**
     * UsernameWithCar comes from its own key; the class never builds it from Username and
     * Vehicleno, so setting those does not change it.
     */
    @SerializedName("UsernameWithCar")
    private String UsernameWithCar;

    @SerializedName("Washid")
    private int Washid;

    @SerializedName("UserSubscriptionId")
    private int UserSubscriptionId;

    @SerializedName("Otherarea")
    private String Otherarea;

    @SerializedName("StatusName")
    private String StatusName;

    /**
     * The field name Washername differs in case from the key "WasherName"; the annotation does the
     * mapping, so its string must match the JSON key exactly.
     */
    @SerializedName("WasherName")
    private String Washername;
    @SerializedName("Smallicon")
    private String Smallicon;

    /**
     * StartDate, EndDate, Slot and the created and updated dates are raw strings; no parsing or
     * ordering check happens here.
     */
    @SerializedName("StartDate")
    private String StartDate;

    @SerializedName("EndDate")
    private String EndDate;

    @SerializedName("Slot")
    private String Slot;

    @SerializedName("Mobile")
    private String Mobile;

    @SerializedName("SubscriptionType")
    private String SubscriptionType;
    /**
     * The element type WashImages decides how each entry parses. The field stays null when the key
     * is missing, and the getter returns this same list object, so edits made through it change
     * this record.
     */
    @SerializedName("lstServices")
    private ArrayList<WashImages> lstServices;
    /**
     * Typeid is a String though the other ids are numbers, so comparing it with an int id needs a
     * conversion first.
     */
    @SerializedName("Typeid")
    private String Typeid;

    public String getTypeid() {
        return Typeid;
    }

    public void setTypeid(String typeid) {
        Typeid = typeid;
    }

    public String getSmallicon() {
        return Smallicon;
    }

    public void setSmallicon(String smallicon) {
        Smallicon = smallicon;
    }

    public Integer getId() {
        return Id;
    }

    public void setId(Integer id) {
        Id = id;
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

    public String getWashername() {
        return Washername;
    }

    public void setWashername(String washername) {
        Washername = washername;
    }

    public int getImageStatus() {
        return ImageStatus;
    }

    public void setImageStatus(int imageStatus) {
        ImageStatus = imageStatus;
    }

    public String getServiceName() {
        return ServiceName;
    }

    public void setServiceName(String serviceName) {
        ServiceName = serviceName;
    }

    public String getStartDate() {
        return StartDate;
    }

    public void setStartDate(String startDate) {
        StartDate = startDate;
    }

    public String getEndDate() {
        return EndDate;
    }

    public void setEndDate(String endDate) {
        EndDate = endDate;
    }

    public ArrayList<WashImages> getLstServices() {
        return lstServices;
    }

    public void setLstServices(ArrayList<WashImages> lstServices) {
        this.lstServices = lstServices;
    }

    public String getSlot() {
        return Slot;
    }

    public void setSlot(String slot) {
        Slot = slot;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public String getSubscriptionType() {
        return SubscriptionType;
    }

    public void setSubscriptionType(String subscriptionType) {
        SubscriptionType = subscriptionType;
    }

    public AddressBean getAddress() {
        return address;
    }

    /**
     * Stores the reference given, so later changes to that AddressBean show through this record.
     */
    public void setAddress(AddressBean address) {
        this.address = address;
    }
}
