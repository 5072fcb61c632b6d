/*
 * Holds a professional's public profile and turns its numbers into display text. That text
 * includes bucketed labels for response time and earnings, bold markup for experience, reviews and
 * jobs, and a shortened name. getConversationJSON builds a one-to-one Conversation from the id,
 * user id, name and avatar and returns it as a Gson JSON string. getClientReviews converts the
 * stored reviews into a capped list of ClientReview entries. The profession ids decide
 * isCoreTaxLegalPro. Apart from the setters, no method changes any field.
 */
package com.pelbelor.wizuser.database.gsonmodels;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SimpleProfessional {
    public int getChat_average_response_time()
    {
        return chat_average_response_time;
    }

    public String getChat_average_response_time_String()
    {
        // Sorts the stored value into fixed labels by upper bound. For example, 59 gives "30 min",
        // 200 gives "2 hrs", and 720 or more gives "6 hrs".
        return chat_average_response_time < 60 ? "30 min" : chat_average_response_time < 180 ? "75 min" : chat_average_response_time < 360 ? "2 hrs" : chat_average_response_time < 720 ? "4 hrs" : "6 hrs";
    }

    public void setChat_average_response_time(int chat_average_response_time) {
        this.chat_average_response_time = chat_average_response_time;
    }

    public boolean isIs_agency() {
        return is_agency;
    }

    public void setIs_agency(boolean is_agency) {
        this.is_agency = is_agency;
    }

    public String getAvatar_thumbnail() {
        return avatar_thumbnail;
    }

    public void setAvatar_thumbnail(String avatar_thumbnail) {
        this.avatar_thumbnail = avatar_thumbnail;
    }

    /**
     * job_completed_count and user_id are given 0 explicitly, which is also the int default.
     */
    private int id, job_completed_count = 0, user_id = 0;
    private int work_experience, review_count, chat_average_response_time;
    private float rating;
    private int[] profession;
    private String name, avatar, avatar_thumbnail, bio_caption, slug, bio_detailed,
            language_string, status, state;
    private double amount_earned;
    private Review[] reviews;
    private boolean is_agency;

    public String getBadgeURL()
    {
        // No badge, or a badge with priority zero or below, gives null instead of an avatar URL.
        if(badge == null || badge.getPriority() <= 0)
        {
            return null;
        }
        return badge.getAvatar();
    }

    public String getConversationJSON()
    {
        Conversation conversation = new Conversation();
        conversation.setIs_one_to_one(true);
        conversation.setProfessional_id(id);
        conversation.setProfessional_user_id(user_id);
        conversation.setProfessional_name(name);
        conversation.setProfessional_image(avatar);
        // Serialises with a new Gson instance and returns the JSON text rather than the
        // Conversation object.
        return new Gson().toJson(conversation);
    }

    private Badge badge;

    public List<ClientReview> getClientReviews()
    {
        List<ClientReview> clientReviewList = new ArrayList<>();
        if(reviews != null && reviews.length > 0)
        {
            for (Review r : reviews)
            {
                clientReviewList.add(new ClientReview((int)r.getRating(), r.getComment(), r.getUser_name()));
            }
        }
        // A list of seven or more reviews is cut to its first five, while a list of exactly six is
        // returned whole. The cut list is a subList view backed by the new list.
        return clientReviewList.size() > 6 ? clientReviewList.subList(0, 5) : clientReviewList;
    }

    public Badge getBadge() {
        return badge;
    }

    public void setBadge(Badge badge) {
        this.badge = badge;
    }

    public int[] getProfession() {
        return profession;
    }

    public void setProfession(int[] profession) {
        this.profession = profession;
    }

    public boolean isCoreTaxLegalPro() {
        try{
            // Returns false as soon as any profession id is 6, 7, 8 or 9. An empty array gives
            // true. So does a null one, whose NullPointerException in the loop is caught.
            List<Integer> secondaryPractiseAreas = Arrays.asList(6, 7, 8, 9);
            for (int i : profession)
            {
                if(secondaryPractiseAreas.contains(i))
                {
                    return false;
                }
            }
        }catch (Exception e)
        {
        }
        return true;
    }

    public void setReviews(Review[] reviews) {
        this.reviews = reviews;
    }

    public Review[] getReviews() {
        return reviews;
    }

    public double getAmount_earned() {
        return amount_earned;
    }

    public void setAmount_earned(double amount_earned) {
        this.amount_earned = amount_earned;
    }

    public String getAmountEarnedString() {

        // Sorts earnings by upper bound, e.g. 12000 gives "Above 10k", and exactly 5000 gives
        // "Above 5k".
        return amount_earned < 5000 ? "Under 5k" : amount_earned < 10000 ? "Above 5k" : amount_earned < 25000 ? "Above 10k" : amount_earned < 50000 ? "Above 25k" : amount_earned < 100000 ? "Above 50k" : "Above 100k";
    }

    public String getBio_detailed() {
        return bio_detailed;
    }

    public void setBio_detailed(String bio_detailed) {
        this.bio_detailed = bio_detailed;
    }

    public int getJob_completed_count()
    {
        try{
            return job_completed_count;
        }catch (Exception e){
            return 0;
        }
    }

    public void setJob_completed_count(int job_completed_count) {
        this.job_completed_count = job_completed_count;
    }

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getLanguage_string() {
        return language_string;
    }

    public void setLanguage_string(String language_string) {
        this.language_string = language_string;
    }

    public float getRating() {
        return rating;
    }

    public String getName() {
        // Keeps the first word plus the first character after the space, e.g. "ab cd" gives "ab
        // c". Math.min stops a trailing space, as in "ab ", from reading past the end.
        return name.contains(" ")?name.substring(0, Math.min(name.indexOf(" ") + 2, name.length())):name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getState() {
        try {
            return state;
        }catch (Exception e)
        {
            return "New Delhi";
        }
    }

    public void setState(String state) {
        this.state = state;
    }

    public int getReview_count() {
        return review_count;
    }

    public String getReviewsCount()
    {
        try{
            return "<b>"+review_count+"</b>";
        }catch (NullPointerException e)
        {
            return "<b>0</b>";
        }
    }

    public void setReview_count(int review_count) {
        this.review_count = review_count;
    }

    public String getStatus() {
        return status;
    }

    public boolean isBusy()
    {
        try{
            // True only for the exact text "busy". A null status is caught and counts as not busy.
            return status.contentEquals("busy");
        }catch (NullPointerException e)
        {
            return false;
        }
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

    public String getLocationExperienceHTMLString()
    {
        // Joins the state with the bold experience markup from getExperience. The next method
        // writes the years as plain text instead.
        return getState()+" . "+getExperience();
    }

    public String getLocationExperienceString()
    {
        return getState()+" . "+work_experience+" Yrs Exp. ";
    }

    public String getReviewsString()
    {
        try{
            return " | <b>"+review_count+"</b> reviews | ";
        }catch (Exception e)
        {
            return " | <b>4</b> reviews | ";
        }
    }

    public String getJobsCompletedString()
    {
        try{
            return "<b>"+job_completed_count+"</b> Jobs Completed";
        }catch (Exception e)
        {
            return "No Jobs Completed";
        }
    }

    public String getJobsCompletedOrdersString()
    {
        // Plain-text form of the jobs count, e.g. 12 gives "12 orders".
        return job_completed_count + " orders";
    }

    /**
     * Returns exactly what getExperienceReviewsString returns: the experience markup followed by
     * the reviews text, with no state part.
     */
    public String getLocationExperienceReviewsString()
    {
        return getExperience() + getReviewsString();
    }

    public String getExperienceReviewsString()
    {
        return getExperience() + getReviewsString();
    }

    public String getExperience()
    {
        try{
            return "<b>"+work_experience+"</b> Yrs Exp. ";
        }catch (NullPointerException e)
        {
            return "<b>1</b> Yrs Exp. ";
        }
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getBio_caption() {
        try{
            return bio_caption;
        }catch (NullPointerException e)
        {
            return "";
        }
    }

    public void setBio_caption(String bio_caption) {
        this.bio_caption = bio_caption;
    }

    public int getWork_experience() {
        return work_experience;
    }

    public String getWork_experienceString()
    {
        try{
            return (work_experience+" years");
        }catch (Exception e){
            return "2 years";
        }
    }

    public void setWork_experience(int work_experience) {
        this.work_experience = work_experience;
    }

    private Set<String> getSet(int[] array) {
        // Prints the array and splits the result, e.g. [6, 7] gives "6, 7" and then the set
        // {"6","7"}. An empty array gives a set holding one empty string.
        String list = Arrays.toString(array);
        list = list.substring(1, list.length() - 1);
        return new HashSet<>(Arrays.asList(list.split(", ")));
    }

    public String getNameShortForm()
    {
        try{
            // A null or empty name throws in substring. The exception is caught, so "U" is
            // returned.
            String n = name;
            n = n.substring(0, 1);
            return n.toUpperCase();
        }catch (Exception e)
        {
        }
        return "U";
    }
}
