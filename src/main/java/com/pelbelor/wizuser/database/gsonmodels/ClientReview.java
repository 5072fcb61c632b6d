package com.pelbelor.wizuser.database.gsonmodels;

import androidx.annotation.StringRes;

/**
 * A client testimonial. It comes from job/product-testimonial (Gson), from a Review, or from
 * built-in string resources; a resource id of 0 means the plain author or comment text is used.
 */
public class ClientReview {

    private float rating;
    private String comment, author;
    private transient int nameResID, reviewResID;

    public ClientReview() {
    }

    public ClientReview(int rating, @StringRes int nameResID, @StringRes int reviewResID) {
        this.rating = rating;
        this.nameResID = nameResID;
        this.reviewResID = reviewResID;
    }

    public ClientReview(int rating, String comment, String author) {
        this.rating = rating;
        this.comment = comment;
        this.author = author;
    }

    public float getRating() {
        return rating;
    }

    public String getComment() {
        return comment;
    }

    public String getAuthor() {
        return author;
    }

    public int getNameResID() {
        return nameResID;
    }

    public int getReviewResID() {
        return reviewResID;
    }
}
