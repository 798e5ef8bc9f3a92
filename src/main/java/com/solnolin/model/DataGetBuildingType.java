/*
 * Pairs an id with a display name from the keys "ID" and "Name", both strings; toString returns
 * only the name, so anything that turns the object into text shows the name.
 */
package com.solnolin.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DataGetBuildingType implements Serializable {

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
