/*
 * Holds a generic ID and name pair tagged with a Type string, parsed from JSON by fromJSON and
 * written out as ContentValues. One class serves every code type; only the Type value tells the
 * kinds apart.
 */
package com.elrenex.android.domain;

import android.content.ContentValues;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ReferenceCode implements Serializable {

    private static final long serialVersionUID = 8014585111314059071L;

    /**
     * The JSON gives only ID and Name; the type comes from the caller and _id starts at 0.
     */
    public static ReferenceCode fromJSON(String type, JSONObject json) throws JSONException {
        int ID = json.getInt("ID");
        String name = json.getString("Name");

        return new ReferenceCode(0, ID, name, type);
    }

    private int _id;
    private int ID;
    private String Name;
    private String Type;

    public ReferenceCode() {

    }

    public ReferenceCode(int _id, int ID, String Name, String Type) {
        this._id = _id;
        this.ID = ID;
        this.Name = Name;
        this.Type = Type;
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

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    /**
     * Writes all four fields, including Type, so rows of different types can share one table; _id
     * is written even when 0.
     */
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put("_id", _id);
        values.put("ID", ID);
        values.put("Name", Name);
        values.put("Type", Type);
        return values;
    }
    
    /**
     * Overrides Object.toString even without the annotation, returning Name.
     */
    public String toString(){
        return Name;
    }
    
    /**
     * Only ID feeds the hash, so codes of different types with the same ID hash alike.
     */
    @Override
    public int hashCode() {
        return ID;
    }
}
