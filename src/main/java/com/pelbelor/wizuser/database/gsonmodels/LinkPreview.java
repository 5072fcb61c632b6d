package com.pelbelor.wizuser.database.gsonmodels;

/**
 * Gson model of the link preview ("preview") of a Post or Comment.
 */
public class LinkPreview {

    private String title, description, image;

    public LinkPreview() {
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }
}
