package com.elrenex.android.domain;

import android.content.ContentValues;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class representing entity information associated with
 * a fish species.
 */
public class FishSpecies implements Serializable {

	/**
	 * Serialization version identifier.
	 */
	private static final long serialVersionUID = -2123215966610820306L;

	/**
	 * Local primary key for caches.
	 */
	private int _id;
	/**
	 * Remote identifier for the species.
	 */
	private int ID;
	/**
	 * Name of the species.
	 */
	private String Name;

    /**
     * Create a fish species from the server payload.
     * @param jsonObject the payload.
     * @return the fish species that was created.
     */
    public static FishSpecies fromJSON(JSONObject jsonObject) throws JSONException {
        // A missing or non-integer ID, or a missing Name, throws JSONException. The local _id is 0
        // until the species is stored.
        int remoteFishSpeciesId = jsonObject.getInt("ID");
        String fishSpeciesName = jsonObject.getString("Name");
        return new FishSpecies(0, remoteFishSpeciesId, fishSpeciesName);
    }

	public FishSpecies() {

	}

	public FishSpecies(int id, int remoteId, String name) {
		super();
		_id = id;
		ID = remoteId;
		Name = name;
	}

	/**
	 * @return the _id
	 */
	public int get_id() {
		return _id;
	}

	/**
	 * @param id the _id to set
	 */
	public void set_id(int id) {
		this._id = id;
	}

	/**
	 * @return the ID
	 */
	public int getID() {
		return ID;
	}

	/**
	 * @param remoteId the ID to set
	 */
	public void setID(int remoteId) {
		this.ID = remoteId;
	}

	/**
	 * @return the Name
	 */
	public String getName() {
		return Name;
	}

	/**
	 * @param name the Name to set
	 */
	public void setName(String name) {
		this.Name = name;
	}

	/**
     * @return the fish species in content values format.
     */
    public ContentValues getContentValues() {
    	ContentValues values = new ContentValues();
		// _id is written even when 0, unlike Catch, which leaves out ids of 0 or below.
		values.put("_id", _id);
		values.put("ID", ID);
		values.put("Name", Name);
		return values;
    }

    /**
     * Returns the fish species name for use in displays.
     */
    @Override
    public String toString() {
        // Returns null while Name is unset.
        return this.Name;
    }

	/**
	 * Hashes on the remote ID only. equals is not overridden, so two instances with the same ID
	 * still compare unequal.
	 */
	@Override
	public int hashCode() {
		return ID;
	}

}
