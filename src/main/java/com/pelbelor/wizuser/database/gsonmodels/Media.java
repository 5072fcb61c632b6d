/*
 * Pairs a media URL with a flag saying whether it is a photo.
 */
package com.pelbelor.wizuser.database.gsonmodels;

public class Media {

    private String url;
    private boolean isPhoto;

    public Media(String url, boolean isPhoto) {
        this.url = url;
        this.isPhoto = isPhoto;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isPhoto() {
        return isPhoto;
    }

    public void setPhoto(boolean photo) {
        isPhoto = photo;
    }
}
