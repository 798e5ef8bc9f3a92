/*
 * Holds one image entry from the "lstWashImages" list in DataWashComplete: an image address and an
 * image string, each read by Gson from its key and null when absent.
 */
package com.solnolin.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WashImages implements Serializable {
    @SerializedName("ImageURL")
    private String ImageURL;
    @SerializedName("ImageString")
    private String ImageString;

    public String getImageURL() {
        return ImageURL;
    }

    public void setImageURL(String imageURL) {
        ImageURL = imageURL;
    }

    public String getImageString() {
        return ImageString;
    }

    public void setImageString(String imageString) {
        ImageString = imageString;
    }

    
}
