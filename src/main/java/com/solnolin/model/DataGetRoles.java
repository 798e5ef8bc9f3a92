/*
 * Pairs a role id with a name from the keys "ID" and "Name", both kept as strings; toString
 * returns the name alone, so turning the object into text shows it.
 */
package com.solnolin.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DataGetRoles implements Serializable {

    @SerializedName("ID")
    @Expose
    private String Id;
    @SerializedName("Name")
    @Expose
    private String Name;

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

    /**
     * Returns null when Name was never set, since it hands back the field unchanged.
     */
    @Override
    public String toString() {
        return Name;
    }
}
