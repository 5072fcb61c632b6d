/*
 * Stand-in for the Freshchat support-chat SDK's FreshchatUser (com.freshchat.consumer.sdk), which
 * no registry serves: the name, email and phone of the person chatting with support.
 */
package com.freshchat.consumer.sdk;

public class FreshchatUser {

    private String firstName;
    private String lastName;
    private String email;
    private String phoneCountryCode;
    private String phone;

    FreshchatUser() {
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhone(String countryCode, String phone) {
        this.phoneCountryCode = countryCode;
        this.phone = phone;
    }

    FreshchatUser copy() {
        FreshchatUser copy = new FreshchatUser();
        copy.firstName = firstName;
        copy.lastName = lastName;
        copy.email = email;
        copy.phoneCountryCode = phoneCountryCode;
        copy.phone = phone;
        return copy;
    }

    @Override
    public String toString() {
        return firstName + " " + lastName + " <" + email + "> " + phoneCountryCode + " " + phone;
    }
}
