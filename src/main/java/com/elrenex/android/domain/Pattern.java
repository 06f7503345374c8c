/*
 * Holds one pattern record, built either from a JSON object via fromJSON or through its
 * constructors and setters. The purchased flag never comes from the JSON; the caller supplies it.
 * Two IDs are kept: _id, which fromJSON always sets to 0, and PatternID, which is read from the
 * JSON and is also the hash code. toString gives the pattern name.
 */
package com.elrenex.android.domain;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Pattern implements Serializable{

    private static final long serialVersionUID = 2924249375907329101L;
    
    /**
     * Every key read here is required; a missing key makes getInt or getString throw
     * JSONException, and no partial Pattern is returned.
     */
    public static Pattern fromJSON(JSONObject json, boolean isPurchased) throws JSONException{
        int PatternID = json.getInt("PatternID");
        String PatternName = json.getString("PatternName");
        String Publisher = json.getString("Publisher");
        String Created = json.getString("Created");
        String Updated = json.getString("Updated");
        int CatchCount = json.getInt("CatchCount");
        String Location = json.getString("Location");
        String Species = json.getString("Species");
        String Bait = json.getString("Bait");

        // _id is passed as 0 here, so a freshly parsed pattern differs from another only by
        // PatternID and its other JSON values until set_id is called.
        Pattern pattern = new Pattern(0, PatternID, PatternName, Publisher, Created, Updated, CatchCount,
                Location, Species, Bait, isPurchased);
        
        return pattern;
    }

    /**
     * Kept apart from PatternID: PatternID comes from the JSON, while _id is only ever set through
     * the constructor or set_id.
     */
    private int _id;
    private int PatternID;
    private String PatternName;
    private String Publisher;
    private String Created;
    private String Updated;
    private int CatchCount;
    private String Location;
    private String Species;
    private String Bait;
    private boolean IsPurchased;

    /**
     * Leaves every field at its Java default: 0 for the ints, null for the strings and false for
     * IsPurchased.
     */
    public Pattern() {

    }
    
	public Pattern(int _id, int patternID, String patternName,
			String publisher, String created, String updated, int catchCount,
			String location, String species, String bait, boolean isPurchased) {
		this._id = _id;
		PatternID = patternID;
		PatternName = patternName;
		Publisher = publisher;
		Created = created;
		Updated = updated;
		CatchCount = catchCount;
		Location = location;
		Species = species;
		Bait = bait;
		IsPurchased = isPurchased;
	}

	public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public int getPatternID() {
        return PatternID;
    }

    public void setPatternID(int patternID) {
        PatternID = patternID;
    }

    public String getPatternName() {
        return PatternName;
    }

    public void setPatternName(String patternName) {
        PatternName = patternName;
    }

    public String getPublisher() {
        return Publisher;
    }

    public void setPublisher(String publisher) {
        Publisher = publisher;
    }

    public String getCreated() {
        return Created;
    }

    public void setCreated(String created) {
        Created = created;
    }

    public String getUpdated() {
        return Updated;
    }

    public void setUpdated(String updated) {
        Updated = updated;
    }

    public int getCatchCount() {
        return CatchCount;
    }

    public void setCatchCount(int catchCount) {
        CatchCount = catchCount;
    }

    public String getLocation() {
        return Location;
    }

    public void setLocation(String location) {
        Location = location;
    }

    public String getSpecies() {
        return Species;
    }

    public void setSpecies(String species) {
        Species = species;
    }

    public String getBait() {
        return Bait;
    }

    public void setBait(String bait) {
        Bait = bait;
    }

    public boolean getIsPurchased() {
        return IsPurchased;
    }

    public void setIsPurchased(boolean isPurchased) {
        IsPurchased = isPurchased;
    }
    
    /**
     * equals is inherited from Object, so two instances with the same PatternID hash alike but
     * still compare unequal unless they are the same object.
     */
    @Override
    public int hashCode() {
        return PatternID;
    }

    /**
     * Returns PatternName, which is null on a default-constructed instance until setPatternName is
     * called.
     */
    @Override
    public String toString() {
        return PatternName;
    }
}
