/*
 * Holds a country's row _id, server ID and name; only ID has a getter, and toString returns the
 * name.
 */
package com.elrenex.android.domain;

import java.io.Serializable;

public class Country implements Serializable {

	private static final long serialVersionUID = -5012928111645647145L;

	private int _id;
	private int ID;
	private String Name;

	public Country(int _id, int ID, String Name) {
		this._id = _id;
		this.ID = ID;
		this.Name = Name;
	}

	public int getID() {
		return ID;
	}

	@Override
	public String toString() {
		return Name;
	}
}
