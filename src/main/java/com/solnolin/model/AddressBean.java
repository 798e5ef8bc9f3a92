/*
 * Holds one address record that Gson fills from a JSON object, with each key mapped by
 * @SerializedName; every getter and setter reads or writes one field with no checks.
 * DataSupervisorList carries one of these under its "address" key.
 */
package com.solnolin.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AddressBean implements Serializable {

    /**
     * Every field is a String, ids included, so an id sent as a JSON number arrives as its digit
     * text under Gson's default String adapter.
     */
    @SerializedName("Id")
    @Expose
    private String Id;
    @SerializedName("Carid")
    @Expose
    private String Carid;
    /**
     * Coordinates are kept as the text sent, not as numbers, so any distance or map work must
     * parse them first; Double.parseDouble throws on null or non-numeric text.
     */
    @SerializedName("Longitude")
    @Expose
    private String Longitude;
    @SerializedName("Latitude")
    @Expose
    private String Latitude;
    @SerializedName("Address")
    @Expose
    private String Address;
    @SerializedName("Blockdetails")
    @Expose
    private String Blockdetails;
    @SerializedName("Type")
    @Expose
    private String Type;

    @SerializedName("Buildingname")
    @Expose
    private String Buildingname;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getCarid() {
        return Carid;
    }

    public void setCarid(String carid) {
        Carid = carid;
    }

    public String getLongitude() {
        return Longitude;
    }

    public void setLongitude(String longitude) {
        Longitude = longitude;
    }

    public String getLatitude() {
        return Latitude;
    }

    public void setLatitude(String latitude) {
        Latitude = latitude;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getBlockdetails() {
        return Blockdetails;
    }

    public void setBlockdetails(String blockdetails) {
        Blockdetails = blockdetails;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getBuildingname() {
        return Buildingname;
    }

    public void setBuildingname(String buildingname) {
        Buildingname = buildingname;
    }
}
