/*
 * Holds a reel type as a local _id, an ID and a name, and turns itself into ContentValues. Its
 * hash is ID and its text is the name.
 */
package com.elrenex.android.domain;

import android.content.ContentValues;

import java.io.Serializable;

public class ReelType implements Serializable {

    private static final long serialVersionUID = -6559515302557415732L;

    private int _id;
    private int ID;
    private String Name;

    public ReelType() {

    }

    public ReelType(int _id, int ID, String Name) {
        set_id(_id);
        setID(ID);
        setName(Name);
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

    /**
     * Column keys mirror the field names exactly, and _id is always included, even when it is
     * still 0.
     */
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put("_id", _id);
        values.put("ID", ID);
        values.put("Name", Name);
        return values;
    }
    
    @Override
    public String toString() {
        return Name;
    }

    /**
     * Uses ID, not _id, so two instances with the same ID hash alike whatever their local _id.
     */
    @Override
    public int hashCode() {
        return ID;
    }
}
