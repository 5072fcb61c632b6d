/*
 * Profile of a professional, with helper methods that turn optional or missing data into display
 * text and flags. Most helpers catch NullPointerException or index errors and fall back to "",
 * "0", false, "U" or the plain city field, so callers can bind them without null checks.
 * getLocationExperienceString and getLocationExperienceReviewsString join the location, experience
 * and review-count helpers into one line separated by pipes. Badge, address, education and
 * practise-area data come from nested model objects read through their getters.
 */
package com.pelbelor.wizuser.database.gsonmodels;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class Professional {

    private String first_name;
    private String last_name;
    private String city;
    private Phone phone = null;
    private int id;
    private String status;
    /**
     * May be null; getReviewsCount then reports "0".
     */
    private Review[] reviews;
    private String mobile;
    /**
     * Read only by getBadgeURL, which ignores a badge whose priority is 0.
     */
    private Badge badge;


    public boolean isIs_agency() {
        return is_agency;
    }

    public void setIs_agency(boolean is_agency) {
        this.is_agency = is_agency;
    }

    private boolean is_agency;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * Returns null both when there is no badge and when its priority is 0, so callers must handle
     * null.
     */
    public String getBadgeURL() {
        if (badge != null && badge.getPriority() != 0)
            return badge.getAvatar();
        return null;
    }

    /**
     * Buckets amount_earned by lower bounds: 4999 gives "Under 5k", exactly 5000 or 7500 gives
     * "Above 5k", and 100000 or more gives "Above 100k"; negative values fall into "Under 5k".
     */
    public String getAmountEarnedString() {
        if (amount_earned < 5000)
            return "Under 5k";
        if (amount_earned < 10000)
            return "Above 5k";
        if (amount_earned < 25000)
            return "Above 10k";
        if (amount_earned < 50000)
            return "Above 25k";
        if (amount_earned < 100000)
            return "Above 50k";
        return "Above 100k";
    }

    private int job_complete;
    private int proposals_sent;

    public int getJob_complete() {
        return job_complete;
    }

    public void setJob_complete(int job_complete) {
        this.job_complete = job_complete;
    }

    public int getProposals_sent() {
        return proposals_sent;
    }

    public void setProposals_sent(int proposals_sent) {
        this.proposals_sent = proposals_sent;
    }

    public double getAmount_earned() {
        return amount_earned;
    }

    public void setAmount_earned(double amount_earned) {
        this.amount_earned = amount_earned;
    }

    /**
     * Source value for the buckets in getAmountEarnedString.
     */
    private double amount_earned;




   public String getStatus (){
        return status;
    }

    /**
     * A null reviews array throws inside the try and yields "0"; otherwise returns the length as
     * text, e.g. "3".
     */
    public String getReviewsCount() {
        try {
            return "" + reviews.length;
        } catch (Exception ex) {

        }
        return "0";
    }

    /**
     * True only for an exact, case-sensitive "busy"; a null status gives false through the caught
     * NullPointerException.
     */
    public boolean isBusy(){
        try{
           return status.contentEquals("busy");
        }catch (NullPointerException ex)
        {

        }
        return false;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Review[] getReviews() {
        return reviews;
    }

    public void setReviews(Review[] reviews) {
        this.reviews = reviews;
    }

    /**
     * The three skill checks read practise_area_details and treat a null array as no skills: with
     * 3 areas all three return true, and with 2 areas only the first two do.
     */
    public boolean hasFirstSkill() {
        try {
            if (practise_area_details.length >= 1)
                return true;
            return false;
        } catch (NullPointerException e) {

        }
        return false;
    }

    public boolean hasSecondSkill() {
        try {
            if (practise_area_details.length >= 2)
                return true;
            return false;
        } catch (NullPointerException e) {

        }
        return false;
    }

    public boolean hasMoreThanTwoSkills() {
        try {
            if (practise_area_details.length > 2)
                return true;
            return false;
        } catch (NullPointerException e) {

        }
        return false;
    }

    /**
     * Returns the first area's name, or "" when the array is null or empty or its first element is
     * null; a null name is returned as it is.
     */
    public String getFirstPractiseArea() {
        try {
            return practise_area_details[0].getName();
        } catch (NullPointerException | ArrayIndexOutOfBoundsException ignored) {

        }

        return "";
    }

    public String getSecondPractiseArea() {
        try {
            return practise_area_details[1].getName();
        } catch (NullPointerException | ArrayIndexOutOfBoundsException ignored) {

        }
        return "";
    }

    /**
     * Counts the areas beyond the first two, e.g. 5 areas give "+3 more skills"; a null array
     * gives "".
     */
    public String getSkillsLeft() {
        try {
            return "+" + (practise_area_details.length - 2) + " more skills";
        } catch (NullPointerException ignored) {

        }
        return "";
    }

    /**
     * A GST number counts only if it is longer than 10 characters; a null or shorter value gives
     * false.
     */
    public boolean hasGST() {
        try {
            if (gst_number.length() > 10)
                return true;
            return false;
        } catch (NullPointerException e) {

        }
        return false;
    }

    public Professional() {


    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    private int user_id;

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

    private float rating;

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getLocationExperienceString() {
        return getLocation() + " | " + getExperience();
    }

    /**
     * Appends the review count to the location and experience line, e.g. " | 3 reviews".
     */
    public String getLocationExperienceReviewsString() {
        return getLocation() + " | " + getExperience() + " | " + getReviewsCount() + " reviews";
    }

    /**
     * Wraps the years in <b> tags, e.g. 6 gives "Work experience : <b>6</b> years"; an unset field
     * reads as 0.
     */
    public String getExperience() {
        try {
            return "Work experience : <b>" + work_experience + "</b> years";
        } catch (NullPointerException ignored) {

        }

        return "Work experience : <b>4</b> years";
    }

    /**
     * Prefers the address's city name. If address or its city data is null, the caught exception
     * falls through to the plain city field, which may itself be null.
     */
    public String getLocation() {
        try {
            return address.getCity_data().getName();
        } catch (NullPointerException ignored1) {

        }
        try {
            return city;
        } catch (NullPointerException ignored) {

        }
        return "New Delhi";
    }

    /**
     * Builds "City, State" only when address has both city and state data; if either is missing it
     * falls back to the plain city field.
     */
    public String getCityCommaState() {
        try {
            return address.getCity_data().getName() + ", " + address.getState_data().getName();
        } catch (NullPointerException ignored1) {

        }
        try {
            return city;
        } catch (NullPointerException ignored) {

        }
        return "New Delhi";
    }

    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    /**
     * Returns the first name plus the initial of the last name, e.g. "Sam" and "Lee" give "Sam L".
     * A null last_name gives "U", but an empty last_name throws StringIndexOutOfBoundsException,
     * which is not caught here.
     */
    public String getDisplayName() {
        try {
            return first_name + " " + last_name.substring(0, 1);
        } catch (NullPointerException ignored) {

        }
        return "U";
    }

    /**
     * Defaults to false when no value is set.
     */
    private boolean verified = false;

    public boolean isVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public Phone getPhone() {
        return phone;
    }

    public void setPhone(Phone phone) {
        this.phone = phone;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    private String avatar;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getBio_caption() {
        try {
            return bio_caption;
        } catch (NullPointerException e) {

        }
        return "";
    }

    public void setBio_caption(String bio_caption) {
        this.bio_caption = bio_caption;
    }

    private  String bio_caption;
    private String bio_detailed;

    public String getBio_detailed() {
        try {
            return bio_detailed;
        } catch (NullPointerException e) {

        }
        return "";
    }

    public void setBio_detailed(String bio_detailed) {
        this.bio_detailed = bio_detailed;
    }



    public String getConsultation_fee() {
        return consultation_fee;
    }

    public void setConsultation_fee(String consultation_fee) {
        this.consultation_fee = consultation_fee;
    }

    public int getWork_experience() {
        return work_experience;
    }

    public void setWork_experience(int work_experience) {
        this.work_experience = work_experience;
    }

    private String consultation_fee;
    private int work_experience;

    /**
     * Turns the int array into a HashSet of decimal strings by parsing the Arrays.toString text,
     * so duplicates collapse and order is lost: {3, 1, 3} yields {"3", "1"}.
     */
    private Set<String> getSet(int[] array) {
        String set = Arrays.toString(array); // "[1, 2, 3, 4, 5, 6]"
        String[] elements = set.substring(1, set.length() - 1).split(", "); // "1", "2", "3", "4", "5", "6"
        Set<String> redSet = new HashSet<>(Arrays.asList(elements));
        return redSet;
    }


    public Education[] getEducation_details() {
        return education_details;
    }

    public void setEducation_details(Education[] education_details) {
        this.education_details = education_details;
    }

    /**
     * Returns the education entry at the given index through its getPrefsString. Returns "" for a
     * null or empty array or for any out-of-range index, negative ones included.
     */
    public String getEdu(int no_of_edu) {
        if (education_details == null || education_details.length == 0)
            return "";

        try {
            return education_details[no_of_edu].getPrefsString();
        } catch (IndexOutOfBoundsException ignored) {

        }
        return "";
    }


    private Education[] education_details;


    private String company_type;
    private String company_name;
    private String membership_id;


    public String getCompany_type() {
        return company_type;
    }

    public void setCompany_type(String company_type) {
        this.company_type = company_type;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getMembership_id() {
        return membership_id;
    }

    public void setMembership_id(String membership_id) {
        this.membership_id = membership_id;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    private Address address;
    private String gst_number;

    public String getGst_number() {
        return gst_number;
    }

    public void setGst_number(String gst_number) {
        this.gst_number = gst_number;
    }

    public String getPan_number() {
        return pan_number;
    }

    public void setPan_number(String pan_number) {
        this.pan_number = pan_number;
    }

    private String pan_number;

    /**
     * Returns the upper-cased first initial, or "U" when first_name is null or empty, since any
     * exception is caught.
     */
    public String getNameShortForm() {
        try {
            return first_name.substring(0, 1).toUpperCase();
        } catch (Exception ignored) {

        }
        return "U";
    }

    public Profession[] getProfession_details() {
        return profession_details;
    }

    public void setProfession_details(Profession[] profession_details) {
        this.profession_details = profession_details;
    }

    private Profession[] profession_details;


    public PractiseArea[] getPractise_area_details() {
        return practise_area_details;
    }

    public void setPractise_area_details(PractiseArea[] practise_area_details) {
        this.practise_area_details = practise_area_details;
    }

    /**
     * Drives the skill flags and practise-area strings above; may be null.
     */
    private PractiseArea[] practise_area_details;


}
