/*
 * Holds a water body: its row _id, server ID, name and the code of the state it belongs to. It is
 * built from server JSON by fromJSON or from stored values through the constructor.
 */
package com.elrenex.android.domain;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class WaterBody implements Serializable {

	private static final long serialVersionUID = 1445724666389695167L;

	/**
	 * The JSON carries ID, Name and StateCode. _id is 0 until the water body is stored.
	 */
	public static WaterBody fromJSON(JSONObject json) throws JSONException {
		int ID = json.getInt("ID");
		String name = json.getString("Name");
		// getString throws JSONException when StateCode is absent, so server JSON without a state
		// code fails to parse.
		String stateCode = json.getString("StateCode");
		return new WaterBody(0, ID, name, stateCode);
	}

	private int _id;
	private int ID;
	private String Name;
	private String StateCode;

	public WaterBody(int _id, int ID, String Name, String StateCode) {
		this._id = _id;
		this.ID = ID;
		this.Name = Name;
		this.StateCode = StateCode;
	}

	public int getID() {
		return ID;
	}

	public String getName() {
		return Name;
	}

	public String getStateCode() {
		return StateCode;
	}

	@Override
	public String toString() {
		return Name;
	}
}
