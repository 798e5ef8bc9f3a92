/*
 * Holds the single "Logo" value from a company response, kept as a string with a plain getter and
 * setter.
 */
package com.solnolin.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DataGetCompany implements Serializable {

    @SerializedName("Logo")
    @Expose
    private String Logo;

    public String getLogo() {
        return Logo;
    }

    public void setLogo(String logo) {
        Logo = logo;
    }
}
