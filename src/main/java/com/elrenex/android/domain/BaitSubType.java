/*
 * Holds one bait subtype as a serializable value: its server ID, its name and the id of the bait
 * type it belongs to. fromJSON reads ID and Name from JSON, takes the bait type id from the caller
 * and leaves _id at 0.
 */
package com.elrenex.android.domain;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class BaitSubType implements Serializable {

	private static final long serialVersionUID = -575007362091763492L;

	private int _id;
	
	private int ID;
	
	private String Name;

	private int BaitTypeID;

    public static BaitSubType fromJSON(JSONObject object, int baitTypeId) throws JSONException {
    	int id = object.getInt("ID");
    	String name = object.getString("Name");
    	return new BaitSubType(0, id, name, baitTypeId);
    }

	public BaitSubType() {
	}
	
	public BaitSubType(int _id, int id, String name, int baitTypeId) {
		super();
		this._id = _id;
		this.ID = id;
		this.Name = name;
		this.BaitTypeID = baitTypeId;
	}

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public int getBaitTypeID() {
		return BaitTypeID;
	}

	public void setBaitTypeID(int baitTypeID) {
		this.BaitTypeID = baitTypeID;
	}

	/**
	 * Hashes by ID alone, regardless of name or bait type.
	 */
	@Override
	public int hashCode() {
		return ID;
	}

	@Override
	public String toString() {
		return Name;
	}
	
}
