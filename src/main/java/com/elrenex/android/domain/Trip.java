/*
 * Holds one fishing trip and turns it into ContentValues for storage. Dates default to the current
 * time when built with no arguments. getContentValues reads shared state from MFPApplication,
 * namely the logged-in user and two shared date formatters, so its output depends on who is logged
 * in at the time of the call and not only on this object.
 */
package com.elrenex.android.domain;

import android.content.ContentValues;

import com.elrenex.android.MFPApplication;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

public class Trip implements Serializable {

    private static final long serialVersionUID = 6324081910013390104L;

    private int _id;
    private int CountryId;
    private int TripTypeId;
    private int UserId;
    private String Name;
    private int BodyOfWaterId;
    private String BodyOfWaterName;
    private String StateCode;
    private Date TripDate;
    private Date EndTime;
    private String Location;

    /**
     * Two separate Calendar calls, so TripDate and EndTime may differ by a few milliseconds.
     */
    public Trip() {
        TripDate = Calendar.getInstance().getTime();
        EndTime = Calendar.getInstance().getTime();
    }

    public Trip(int _id, int countryId, int tripTypeId, int userId,
            String name, int bodyOfWaterId, String bodyOfWaterName,
            String stateCode, Date tripDate, Date endTime, String location) {
        this._id = _id;
        CountryId = countryId;
        TripTypeId = tripTypeId;
        UserId = userId;
        Name = name;
        BodyOfWaterId = bodyOfWaterId;
        BodyOfWaterName = bodyOfWaterName;
        StateCode = stateCode;
        TripDate = tripDate;
        EndTime = endTime;
        Location = location;
    }

    /**
     * Copies only the water body's ID and name into the trip; waterBody must be non-null or the
     * getID call throws NullPointerException.
     */
    public Trip(int _id, int countryId, int tripTypeId, int userId, String name,
            WaterBody waterBody, String stateCode, Date tripDate, Date endTime,
            String location) {
        this(_id, 
                countryId, 
                tripTypeId, 
                userId, 
                name, 
                waterBody.getID(), 
                waterBody.getName(),
                stateCode, 
                tripDate, 
                endTime, 
                location);
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public int getCountryId() {
        return CountryId;
    }

    public void setCountryId(int countryId) {
        CountryId = countryId;
    }

    public int getTripTypeId() {
        return TripTypeId;
    }

    public void setTripTypeId(int tripTypeId) {
        TripTypeId = tripTypeId;
    }

    public int getUserId() {
        return UserId;
    }

    public void setUserId(int userId) {
        UserId = userId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public int getBodyOfWaterId() {
        return BodyOfWaterId;
    }

    public void setBodyOfWaterId(int bodyOfWaterId) {
        BodyOfWaterId = bodyOfWaterId;
    }

    public String getBodyOfWaterName() {
        return BodyOfWaterName;
    }

    public void setBodyOfWaterName(String bodyOfWaterName) {
        BodyOfWaterName = bodyOfWaterName;
    }

    public String getStateCode() {
        return StateCode;
    }

    public void setStateCode(String stateCode) {
        StateCode = stateCode;
    }

    public Date getTripDate() {
        return TripDate;
    }

    public void setTripDate(Date tripDate) {
        TripDate = tripDate;
    }

    public Date getEndTime() {
        return EndTime;
    }

    public void setEndTime(Date endTime) {
        EndTime = endTime;
    }

    public String getLocation() {
        return Location;
    }

    public void setLocation(String location) {
        Location = location;
    }

    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();

        // The _id column is written only when positive, so a 0 or negative _id leaves it out
        // entirely instead of storing 0.
        if (_id > 0)
            values.put("_id", _id);
        values.put("BodyOfWaterID", BodyOfWaterId);
        values.put("BodyOfWaterName", BodyOfWaterName);
        values.put("CountryID", CountryId);
        values.put("TripTypeID", TripTypeId);

        // UserID is taken from the logged-in user, not from this trip's UserId field, so setUserId
        // has no effect on what is written; with no one logged in the column gets 0.
        User user = MFPApplication.getLoggedInUser();
        values.put("UserID", user == null ? 0 : user.getUserID());

        values.put("Name", Name);
        values.put("StateCode", StateCode);
        // TripDate and EndTime go through two different shared formatters, DateTimeFormat and
        // TimeFormat, so the two columns need not hold the same textual form.
        values.put("TripDate", MFPApplication.DateTimeFormat.format(TripDate));
        values.put("EndTime", MFPApplication.TimeFormat.format(EndTime));
        values.put("Location", Location);

        return values;
    }

    @Override
    public String toString() {
        return Name;
    }

    /**
     * Hash is the local _id, so every unsaved trip whose _id is still 0 hashes alike.
     */
    @Override
    public int hashCode() {
        return _id;
    }
}
