package com.elrenex.android.domain;

import android.content.ContentValues;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sub-species entity, linked to its species through SpeciesID.
 */
public class FishSubSpecies implements Serializable {

	/**
	 * Serialization version identifier.
	 */
	private static final long serialVersionUID = 4575849437338783210L;

	/**
	 * Primary key for caches.
	 */
	private int _id;
	/**
	 * Remote identifier for the sub-species.
	 */
	private int ID;
	/**
	 * Name of the sub-species.
	 */
	private String Name;
	/**
	 * Foreign key to the species.
	 */
	private int SpeciesID;

    /**
     * Create a fish sub species from the server payload.
     * @param jsonObject the payload.
     * @return the fish sub species that was created.
     */
    public static FishSubSpecies fromJSON(JSONObject jsonObject, int fishSpeciesId) throws JSONException {
        // SpeciesID comes from the caller, not from the payload, and _id is 0 until stored. A
        // missing or non-integer ID, or a missing Name, throws JSONException.
        int remoteFishSubSpeciesId = jsonObject.getInt("ID");
        String fishSubSpeciesName = jsonObject.getString("Name");
        return new FishSubSpecies(0, remoteFishSubSpeciesId, fishSubSpeciesName, fishSpeciesId);
    }

	public FishSubSpecies() {

	}
	public FishSubSpecies(int id, int remoteId, String name, int speciesId) {
		super();
		_id = id;
		ID = remoteId;
		Name = name;
		SpeciesID = speciesId;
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
	 * @return the SpeciesID
	 */
	public int getSpeciesID() {
		return SpeciesID;
	}

	/**
	 * @param speciesId the SpeciesID to set
	 */
	public void setSpeciesID(int speciesId) {
		this.SpeciesID = speciesId;
	}

	/**
     * @return the fish sub species in content values format.
     */
    public ContentValues getContentValues() {
    	ContentValues values = new ContentValues();
		// _id is written even when 0, unlike Catch, which leaves out ids of 0 or below.
		values.put("_id", _id);
		values.put("ID", ID);
		values.put("Name", Name);
		values.put("SpeciesID", SpeciesID);
		return values;
    }

    /**
     * Returns the fish sub species name for use in displays.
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
