/*
 * Holds one named data entry belonging to a pattern, linked to it through PatternID. fromJSON
 * reads only Name and Data from the JSON and sets _id to 0.
 */
package com.elrenex.android.domain;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PatternDataItem implements Serializable {

    private static final long serialVersionUID = -469582636226595563L;

    /**
     * The JSON holds only Name and Data; the caller passes the owning pattern's ID, and both keys
     * are required or JSONException is thrown.
     */
    public static PatternDataItem fromJSON(JSONObject json, int PatternID) throws JSONException {
        String Name = json.getString("Name");
        String Data = json.getString("Data");

        return new PatternDataItem(0, Name, Data, PatternID);
    }

    private int _id;
    private String Name;
    private String Data;
    private int PatternID;

    public PatternDataItem() {
    }

    public PatternDataItem(int _id, String Name, String Data, int PatternID) {
        this._id = _id;
        this.Name = Name;
        this.Data = Data;
        this.PatternID = PatternID;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getData() {
        return Data;
    }

    public void setData(String data) {
        Data = data;
    }

    public int getPatternID() {
        return PatternID;
    }

    public void setPatternID(int patternID) {
        PatternID = patternID;
    }
    
    /**
     * The hash uses the local _id rather than PatternID, so every item fresh from fromJSON hashes
     * to 0 until set_id gives it a value.
     */
    @Override
    public int hashCode() {
        return _id;
    }
    
    @Override
    public String toString() {
        return Name;
    }
}
