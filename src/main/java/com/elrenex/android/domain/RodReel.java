/*
 * Holds a rod, reel and line setup as one record. Data flows in from JSON through fromJSON or
 * through the constructor, and out as ContentValues with column keys identical to the JSON keys,
 * so one record can pass from server JSON to a local row with the same names. Two IDs coexist: the
 * local _id, which fromJSON sets to 0, and RodReelID from the JSON, which is also the hash code.
 * ReelTypeID is a plain int here with no link to any ReelType object. getRodReelDisplayName and
 * toString give two different text forms.
 */
package com.elrenex.android.domain;

import android.content.ContentValues;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class RodReel implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * All fourteen keys are required; any missing one throws JSONException. Only ReelTypeID and
     * RodReelID are read as ints; values such as gear ratio, rod length and line strength stay as
     * strings exactly as the JSON gives them.
     */
    public static RodReel fromJSON(JSONObject json) throws JSONException {
        String LineName = json.getString("LineName");
        String LineSku = json.getString("LineSku");
        String LineStrength = json.getString("LineStrength");
        String LineType = json.getString("LineType");
        String ReelGearRatio = json.getString("ReelGearRatio");
        String ReelName = json.getString("ReelName");
        String ReelSku = json.getString("ReelSku");
        int ReelTypeID = json.getInt("ReelTypeID");
        String RodAction = json.getString("RodAction");
        String RodLength = json.getString("RodLength");
        String RodName = json.getString("RodName");
        String RodPower = json.getString("RodPower");
        int RodReelID = json.getInt("RodReelID");
        String RodSku = json.getString("RodSku");

        // Arguments must follow the constructor's order exactly; with twelve String parameters,
        // swapping two, such as ReelName and ReelSku, still compiles but stores each value under
        // the wrong field.
        return new RodReel(0, LineName, LineSku, LineStrength, LineType,
                ReelGearRatio, ReelName, ReelSku, ReelTypeID, RodAction, RodLength,
                RodName, RodPower, RodReelID, RodSku);
    }

    /**
     * Local identifier, separate from RodReelID; fromJSON always leaves it 0 and only the
     * constructor or set_id changes it.
     */
    private int _id;
    private String LineName;
    private String LineSku;
    private String LineStrength;
    private String LineType;
    private String ReelGearRatio;
    private String ReelName;
    private String ReelSku;
    private int ReelTypeID;
    private String RodAction;
    private String RodLength;
    private String RodName;
    private String RodPower;
    private int RodReelID;
    private String RodSku;

    public RodReel() {

    }

    /**
     * Assigns through the setters rather than the fields, so any logic later added to a setter
     * also runs during construction, including from fromJSON.
     */
    public RodReel(int _id, String lineName, String lineSku, String lineStrength,
            String lineType, String reelGearRatio, String reelName, String reelSku,
            int reelTypeID, String rodAction, String rodLength, String rodName,
            String rodPower, int rodReelID, String rodSku) {
        set_id(_id);
        setLineName(lineName);
        setLineSku(lineSku);
        setLineStrength(lineStrength);
        setLineType(lineType);
        setReelGearRatio(reelGearRatio);
        setReelName(reelName);
        setReelSku(reelSku);
        setReelTypeID(reelTypeID);
        setRodAction(rodAction);
        setRodLength(rodLength);
        setRodName(rodName);
        setRodPower(rodPower);
        setRodReelID(rodReelID);
        setRodSku(rodSku);
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getLineName() {
        return LineName;
    }

    public void setLineName(String lineName) {
        LineName = lineName;
    }

    public String getLineSku() {
        return LineSku;
    }

    public void setLineSku(String lineSku) {
        LineSku = lineSku;
    }

    public String getLineStrength() {
        return LineStrength;
    }

    public void setLineStrength(String lineStrength) {
        LineStrength = lineStrength;
    }

    public String getLineType() {
        return LineType;
    }

    public void setLineType(String lineType) {
        LineType = lineType;
    }

    public String getReelGearRatio() {
        return ReelGearRatio;
    }

    public void setReelGearRatio(String reelGearRatio) {
        ReelGearRatio = reelGearRatio;
    }

    public String getReelName() {
        return ReelName;
    }

    public void setReelName(String reelName) {
        ReelName = reelName;
    }

    public String getReelSku() {
        return ReelSku;
    }

    public void setReelSku(String reelSku) {
        ReelSku = reelSku;
    }

    public int getReelTypeID() {
        return ReelTypeID;
    }

    public void setReelTypeID(int reelTypeID) {
        ReelTypeID = reelTypeID;
    }

    public String getRodAction() {
        return RodAction;
    }

    public void setRodAction(String rodAction) {
        RodAction = rodAction;
    }

    public String getRodLength() {
        return RodLength;
    }

    public void setRodLength(String rodLength) {
        RodLength = rodLength;
    }

    public String getRodName() {
        return RodName;
    }

    public void setRodName(String rodName) {
        RodName = rodName;
    }

    public String getRodPower() {
        return RodPower;
    }

    public void setRodPower(String rodPower) {
        RodPower = rodPower;
    }

    public int getRodReelID() {
        return RodReelID;
    }

    public void setRodReelID(int rodReelID) {
        RodReelID = rodReelID;
    }

    public String getRodSku() {
        return RodSku;
    }

    public void setRodSku(String rodSku) {
        RodSku = rodSku;
    }

    /**
     * Writes all fifteen fields with keys matching the JSON names. _id is included even when it is
     * 0, unlike Trip, which leaves the column out in that case.
     */
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();

        values.put("_id", _id);
        values.put("LineName", LineName);
        values.put("LineSku", LineSku);
        values.put("LineStrength", LineStrength);
        values.put("LineType", LineType);
        values.put("ReelGearRatio", ReelGearRatio);
        values.put("ReelName", ReelName);
        values.put("ReelSku", ReelSku);
        values.put("ReelTypeID", ReelTypeID);
        values.put("RodAction", RodAction);
        values.put("RodLength", RodLength);
        values.put("RodName", RodName);
        values.put("RodPower", RodPower);
        values.put("RodReelID", RodReelID);
        values.put("RodSku", RodSku);

        return values;
    }

    /**
     * Joins the rod and reel names with a slash: RodName "A" and ReelName "B" give "A/B"; a null
     * name appears as the text "null".
     */
    public String getRodReelDisplayName() {
        return RodName + "/" + ReelName;
    }

    /**
     * Returns only the rod name; use getRodReelDisplayName when the reel must show too.
     */
    @Override
    public String toString() {
        return RodName;
    }

    /**
     * Hash is RodReelID, so records parsed from JSON hash by their server ID even while every _id
     * is still 0.
     */
    @Override
    public int hashCode() {
        return RodReelID;
    }

}
