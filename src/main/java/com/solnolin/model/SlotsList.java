/*
 * Describes one slot read by Gson, with its from and to values kept as strings and a checked flag;
 * the accessors set and get single fields.
 */
package com.solnolin.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SlotsList implements Serializable {
    @SerializedName("SlotFrom")
    private String SlotFrom;
    /**
     * Id is a String here, so it keeps whatever text the JSON sends rather than being parsed as a
     * number.
     */
    @SerializedName("Id")
    private String Id;
    @SerializedName("Name")
    private String Name;
    @SerializedName("SlotTo")
    private String SlotTo;
    /**
     * The JSON key is "ischecked" while the field and accessors use ischeck; the false initializer
     * holds when the key is absent.
     */
    @SerializedName("ischecked")
    private boolean ischeck = false;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getSlotFrom() {
        return SlotFrom;
    }

    public void setSlotFrom(String slotFrom) {
        SlotFrom = slotFrom;
    }

    public String getSlotTo() {
        return SlotTo;
    }

    public void setSlotTo(String slotTo) {
        SlotTo = slotTo;
    }

    public boolean isIscheck() {
        return ischeck;
    }

    public void setIscheck(boolean ischeck) {
        this.ischeck = ischeck;
    }
}
