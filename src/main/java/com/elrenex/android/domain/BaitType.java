/*
 * Holds one bait type: a server ID and a display name. It is built from server JSON by fromJSON or
 * from stored values by the constructor, and toString returns the name.
 */
package com.elrenex.android.domain;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class BaitType implements Serializable {

	private static final long serialVersionUID = 3390251637104925818L;

	private int _id;
	
	private int ID;
	
	private String Name;

    /**
     * getInt and getString throw JSONException when "ID" or "Name" is missing. The row id _id is
     * always passed as 0.
     */
    public static BaitType fromJSON(JSONObject object) throws JSONException {
    	int id = object.getInt("ID");
    	String name = object.getString("Name");
    	return new BaitType(0, id, name);
    }

	public BaitType(int _id, int id, String name) {
		super();
		this._id = _id;
		this.ID = id;
		this.Name = name;
	}

	public int getID() {
		return ID;
	}

	public String getName() {
		return Name;
	}

	@Override
	public String toString() {
		return Name;
	}
	
}
