/*
 * Pairs a rod with a bait, keeping each side's ID and display name alongside the combo's own ID
 * and display name, plus the bait's type and subtype IDs. It has no JSON or ContentValues
 * conversion; instances are filled through the constructor or setters. The hash is the combo ID
 * and the text is its display name.
 */
package com.elrenex.android.domain;

import java.io.Serializable;

public class RodCombo implements Serializable {

    private static final long serialVersionUID = -453481173536142178L;

    private int ID;
    private String DisplayName;
    private int RodID;
    private String RodDisplayName;
    private int BaitID;
    private String BaitDisplayName;
    private int BaitTypeID;
    private int BaitSubTypeID;

    public RodCombo() {

    }

	/**
	 * Parameter names are shorter than the fields: name fills DisplayName, rodName fills
	 * RodDisplayName and baitName fills BaitDisplayName. Several int and String parameters sit
	 * side by side, so a swapped argument compiles without complaint.
	 */
	public RodCombo(int id, String name, int rodId, String rodName, int baitId,
			String baitName, int baitTypeId, int baitSubTypeId) {
		ID = id;
		DisplayName = name;
		RodID = rodId;
		RodDisplayName = rodName;
		BaitID = baitId;
		BaitDisplayName = baitName;
		BaitTypeID = baitTypeId;
		BaitSubTypeID = baitSubTypeId;
	}

	public int getID() {
        return ID;
    }

    public void setID(int iD) {
        ID = iD;
    }

    public String getDisplayName() {
        return DisplayName;
    }

    public void setDisplayName(String displayName) {
        DisplayName = displayName;
    }

    public int getRodID() {
        return RodID;
    }

    public void setRodID(int rodID) {
        RodID = rodID;
    }

    public String getRodDisplayName() {
        return RodDisplayName;
    }

    public void setRodDisplayName(String rodDisplayName) {
        RodDisplayName = rodDisplayName;
    }

    public int getBaitID() {
        return BaitID;
    }

    public void setBaitID(int baitID) {
        BaitID = baitID;
    }

    public String getBaitDisplayName() {
        return BaitDisplayName;
    }

    public void setBaitDisplayName(String baitDisplayName) {
        BaitDisplayName = baitDisplayName;
    }

    public int getBaitTypeID() {
        return BaitTypeID;
    }

    public void setBaitTypeID(int baitTypeID) {
        BaitTypeID = baitTypeID;
    }

    public int getBaitSubTypeID() {
        return BaitSubTypeID;
    }

    public void setBaitSubTypeID(int baitSubTypeID) {
        BaitSubTypeID = baitSubTypeID;
    }

    /**
     * Hash is the combo ID alone; rod and bait values play no part.
     */
    @Override
    public int hashCode() {
        return ID;
    }

    /**
     * Returns DisplayName, which stays null on a default-constructed instance until setDisplayName
     * is called.
     */
    @Override
    public String toString() {
        return DisplayName;
    }
}
