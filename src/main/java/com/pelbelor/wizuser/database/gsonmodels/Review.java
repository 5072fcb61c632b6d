package com.pelbelor.wizuser.database.gsonmodels;

/**
 * Gson model of a review left on a job (SimpleProfessional/Professional reviews, job/job-testimonial).
 */
public class Review {

    private String user_name, comment, job_name;
    private float rating;

    public Review() {
    }

    public String getUser_name() {
        return user_name;
    }

    public String getComment() {
        return comment;
    }

    public String getJob_name() {
        return job_name;
    }

    public float getRating() {
        return rating;
    }
}
