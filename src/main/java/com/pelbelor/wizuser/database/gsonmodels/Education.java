/*
 * Holds one education entry and formats it as a single line of text.
 */
package com.pelbelor.wizuser.database.gsonmodels;

/**
 * Gson model of one entry of Professional.education_details.
 */
public class Education {

    private String degree, college;
    private int year;

    public Education() {
    }

    /**
     * "Degree, College (Year)"; missing parts are left out.
     */
    public String getPrefsString() {
        // Example: degree " B.Sc ", no college and year 2015 give "B.Sc (2015)"; a year of 0,
        // which is also its value when missing, is left out.
        StringBuilder builder = new StringBuilder();
        if (degree != null && !degree.trim().isEmpty())
            builder.append(degree.trim());
        if (college != null && !college.trim().isEmpty()) {
            if (builder.length() > 0) builder.append(", ");
            builder.append(college.trim());
        }
        if (year > 0) {
            if (builder.length() > 0) builder.append(" ");
            builder.append("(").append(year).append(")");
        }
        return builder.toString();
    }
}
