/*
 * Collects account sign-up fields through setters and serializes them into one JSON string with
 * toJSON. Nothing here parses JSON back into a Registration; the object only travels outward.
 * ReceiveOffers is stored as an int rather than a boolean, and the JSON carries it as that int.
 */
package com.elrenex.android.domain;

import android.util.Log;

import java.io.Serializable;

import org.json.JSONObject;

public class Registration implements Serializable {

    private static final long serialVersionUID = -1314276698856961343L;
    /**
     * Log tag derived from the class name, used only by toJSON's error path.
     */
    private static final String TAG = Registration.class.getSimpleName();

    private int CountryID;
    private int GenderID;
    private int ReceiveOffers;
    private String Username;
    private String Password;
    private String Email;
    private String Firstname;
    private String Lastname;
    private String StateCode;

    public int getCountryID() {
        return CountryID;
    }

    public void setCountryID(int countryID) {
        CountryID = countryID;
    }

    public int getGenderID() {
        return GenderID;
    }

    public void setGenderID(int genderID) {
        GenderID = genderID;
    }

    public int getReceiveOffers() {
        return ReceiveOffers;
    }

    public void setReceiveOffers(int receiveOffers) {
        ReceiveOffers = receiveOffers;
    }

    public String getUsername() {
        return Username;
    }

    public void setUsername(String username) {
        Username = username;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getFirstname() {
        return Firstname;
    }

    public void setFirstname(String firstname) {
        Firstname = firstname;
    }

    public String getLastname() {
        return Lastname;
    }

    public void setLastname(String lastname) {
        Lastname = lastname;
    }

    public String getStateCode() {
        return StateCode;
    }

    public void setStateCode(String stateCode) {
        StateCode = stateCode;
    }

    /**
     * JSON keys are the field names unchanged. With org.json, putting a null string removes that
     * key, so unset string fields are simply absent from the output rather than written as null.
     */
    public String toJSON() {
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("CountryID", CountryID);
            jsonObj.put("GenderID", GenderID);
            jsonObj.put("ReceiveOffers", ReceiveOffers);
            jsonObj.put("Username", Username);
            jsonObj.put("Password", Password);
            jsonObj.put("Email", Email);
            jsonObj.put("Firstname", Firstname);
            jsonObj.put("Lastname", Lastname);
            jsonObj.put("StateCode", StateCode);

            // Produces a compact JSON string; key order in the output is not guaranteed to follow
            // the put order.
            return jsonObj.toString();
        } catch (Exception e) {
            // On any exception the method logs it and falls through to return an empty string, so
            // callers must check for "" rather than expect an exception.
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
        }

        return "";
    }
}
