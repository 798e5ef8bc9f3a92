/*
 * Holds one customer-and-car row: user name, vehicle number, area, society, city, parking number
 * and mobile. Each is a String mapped by @SerializedName, with plain accessors.
 */
package com.solnolin.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DataSupervisorCarList implements Serializable {

    @SerializedName("Username")
    private String Username;

    @SerializedName("Vehicleno")
    private String Vehicleno;

    @SerializedName("Area")
    private String Area;

    @SerializedName("SocietyName")
    private String SocietyName;

    @SerializedName("CityName")
    private String CityName;

    @SerializedName("Parkingno")
    private String Parkingno;

    /**
     * Mobile and the vehicle and parking numbers are kept as text, so values with letters or
     * leading zeros pass through unchanged.
     */
    @SerializedName("Mobile")
    private String Mobile;

    public String getUsername() {
        return Username;
    }

    public void setUsername(String username) {
        Username = username;
    }

    public String getVehicleno() {
        return Vehicleno;
    }

    public void setVehicleno(String vehicleno) {
        Vehicleno = vehicleno;
    }

    public String getArea() {
        return Area;
    }

    public void setArea(String area) {
        Area = area;
    }

    public String getSocietyName() {
        return SocietyName;
    }

    public void setSocietyName(String societyName) {
        SocietyName = societyName;
    }

    public String getCityName() {
        return CityName;
    }

    public void setCityName(String cityName) {
        CityName = cityName;
    }

    public String getParkingno() {
        return Parkingno;
    }

    public void setParkingno(String parkingno) {
        Parkingno = parkingno;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }
}
