/*
 * Holds one bait as a serializable value: its server id, name, color, size and sku, plus the id
 * and name of its bait type and subtype, copied in flat. fromJSON builds one from a JSON object
 * together with BaitType and BaitSubType objects that already exist. Besides that there are plain
 * getters and setters, a display label, and a hash based on ID.
 */
package com.elrenex.android.domain;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Bait implements Serializable {

	private static final long serialVersionUID = -2160022038804813546L;

	/**
	 * Kept apart from ID: fromJSON always sets it to 0, and only the full constructor or set_id
	 * gives it another value.
	 */
	private int _id;
	
	private int ID;
	
	private String Name;

	private int BaitTypeID;
	
	private String BaitTypeName;

	private int BaitSubTypeID;

	private String BaitSubTypeName;
	
	private String Presentation;
	
	private String Weight;
	
	private String Length;
	
	private String Sku;

	private String Color;
	
    /**
     * Every key is required, since getInt and getString throw JSONException when one is missing;
     * the type and subtype ids and names come from the two arguments, not from the JSON.
     */
    public static Bait fromJSON(JSONObject object, BaitType baitType, BaitSubType baitSubType) throws JSONException {
    	int id = object.getInt("BaitID");
    	String name = object.getString("BaitName");
    	String presentation = object.getString("Presentation");
    	String weight = object.getString("BaitWeight");
    	String length = object.getString("BaitLength");
    	String sku = object.getString("BaitSku");
    	String color = object.getString("BaitColor");
		int baitTypeId = baitType.getID();
		String baitTypeName = baitType.getName();
		int baitSubTypeId = baitSubType.getID();
		String baitSubTypeName = baitSubType.getName();
    	return new Bait(0, id, name, baitTypeId, baitTypeName, baitSubTypeId, baitSubTypeName, presentation, weight, length, sku, color);
    }

	public Bait() {
	}
	
	public Bait(int _id, int id, String name, int baitTypeId, String baitTypeName, int baitSubTypeId, String baitSubTypeName, String presentation, 
			String weight, String length, String sku, String color) {
		super();
		this._id = _id;
		this.ID = id;
		this.Name = name;
		this.BaitTypeID = baitTypeId;
		this.BaitTypeName = baitTypeName;
		this.BaitSubTypeID = baitSubTypeId;
		this.BaitSubTypeName = baitSubTypeName;
		this.Presentation = presentation;
		this.Weight = weight;
		this.Length = length;
		this.Sku = sku;
		this.Color = color;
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

	public String getBaitTypeName() {
		return BaitTypeName;
	}

	public void setBaitTypeName(String baitTypeName) {
		BaitTypeName = baitTypeName;
	}
	
	public int getBaitSubTypeID() {
		return BaitSubTypeID;
	}

	public void setBaitSubTypeID(int baitSubTypeID) {
		this.BaitSubTypeID = baitSubTypeID;
	}

	public String getBaitSubTypeName() {
		return BaitSubTypeName;
	}

	public void setBaitSubTypeName(String baitSubTypeName) {
		BaitSubTypeName = baitSubTypeName;
	}

	public String getPresentation() {
		return Presentation;
	}

	public void setPresentation(String presentation) {
		Presentation = presentation;
	}

	public String getWeight() {
		return Weight;
	}

	public void setWeight(String weight) {
		Weight = weight;
	}

	public String getLength() {
		return Length;
	}

	public void setLength(String length) {
		Length = length;
	}

	public String getSku() {
		return Sku;
	}

	public void setSku(String sku) {
		Sku = sku;
	}

	public String getColor() {
		return Color;
	}

	public void setColor(String color) {
		Color = color;
	}

	/**
	 * Joins name and color with a slash, so name Jig with color Red gives Jig/Red, and a null
	 * color gives Jig/.
	 */
	public String getBaitDisplayName() {
		return this.Name + "/" + (this.Color != null ? this.Color : "");
	}
	
	/**
	 * Hashes by ID only, so baits that differ in other fields but share an ID hash alike.
	 */
	@Override
	public int hashCode() {
		return ID;
	}

	/**
	 * Returns the bare name, which is null for a bait built with the no-argument constructor until
	 * setName is called.
	 */
	@Override
	public String toString() {
		return Name;
	}
}
