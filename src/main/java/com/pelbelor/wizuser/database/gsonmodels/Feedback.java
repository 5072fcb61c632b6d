/*
 * Holds one feedback record as an id plus five integer ratings: an overall rating and ratings for
 * milestone tracking, responsiveness, deadlines and performance, each with a plain getter and
 * setter. No method checks a range, so any int is stored as given and unset ratings read as 0.
 */
package com.pelbelor.wizuser.database.gsonmodels;

public class Feedback {

	//-------------------------------------
	//------------Fields-------------------
	//-------------------------------------
	private int id;
	private int milestone_tracking_rating;
	/**
	 * The overall rating is stored on its own; no method here derives it from the four aspect
	 * ratings.
	 */
	private int rating;
	private int responsive_rating;
	private int deadline_rating;
	private int performance_rating;

	//-------------------------------------
	//------------Properties-------------------
	//-------------------------------------

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getMilestone_tracking_rating() {
		return milestone_tracking_rating;
	}

	public void setMilestone_tracking_rating(int milestone_tracking_rating) {
		this.milestone_tracking_rating = milestone_tracking_rating;
	}

	public int getRating() {
		return rating;
	}

	public void setRating(int rating) {
		this.rating = rating;
	}

	public int getResponsive_rating() {
		return responsive_rating;
	}

	public void setResponsive_rating(int responsive_rating) {
		this.responsive_rating = responsive_rating;
	}

	public int getDeadline_rating() {
		return deadline_rating;
	}

	public void setDeadline_rating(int deadline_rating) {
		this.deadline_rating = deadline_rating;
	}

	public int getPerformance_rating() {
		return performance_rating;
	}

	public void setPerformance_rating(int performance_rating) {
		this.performance_rating = performance_rating;
	}
}
