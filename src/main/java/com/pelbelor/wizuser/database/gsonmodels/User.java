package com.pelbelor.wizuser.database.gsonmodels;

/**
 * Gson model of the signed-in account from rest-auth/user/. The client profile is the nested
 * "client" object.
 */
public class User {

    private int id;
    private String first_name, last_name, email;
    private boolean email_verified;
    private Client client;

    public User() {
    }

    public int getId() {
        return id;
    }

    public String getFirst_name() {
        return first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public String getEmail() {
        return email;
    }

    public boolean isEmail_verified() {
        return email_verified;
    }

    public Client getClient() {
        return client;
    }
}
