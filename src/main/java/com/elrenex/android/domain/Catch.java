package com.elrenex.android.domain;

import android.content.ContentValues;

import com.elrenex.android.MFPApplication;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

/**
 * Class representing entity information associated with
 * a catch.
 */
public class Catch implements Serializable{

    /**
     * Serialization version identifier.
     */
    private static final long serialVersionUID = 5659280792307297098L;

    /**
     * Primary key for caches.
     */
    private int _id;
    /**
     * Flag indicating if this catch is marked as default.
     */
    private int IsDefault;
    /**
     * Identifier of the trip that this catch belongs to.
     */
    private int TripID;
    /**
     * Foreign key to associated fish species.
     */
    private int FishSpeciesID;
    /**
     * Foreign key to associated fish sub-species.
     */
    private int FishSubSpeciesID;
    /**
     * Foreign key to the water clarity at the catch.
     */
    private int WaterClarityID;
    /**
     * Foreign key to the wind speed at the catch.
     */
    private int WindSpeedID;
    /**
     * Foreign key to the wind direction at the catch.
     */
    private int WindDirectionID;
    /**
     * Foreign key to the moon phase at the catch.
     */
    private int MoonPhaseID;
    /**
     * Foreign key to the sky conditions at the catch.
     */
    private int SkyConditionsID;
    /**
     * Foreign key to the fish structure at the catch.
     */
    private int FishStructureID;
    /**
     * Foreign key to the retrieval speed at the catch.
     */
    private int RetrievalSpeedID;
    /**
     * Foreign key to the water structure at the catch.
     */
    private int WaterStructureID;
    /**
     * Foreign key to the water bottom at the catch.
     */
    private int WaterBottomID;
    /**
     * Foreign key to the elevation at the catch.
     */
    private int ElevationID;
    /**
     * Foreign key to the presentation at the catch.
     */
    private int PresentationID;
    /**
     * Foreign key to the water current at the catch.
     */
    private int WaterCurrentID;
    /**
     * Foreign key to the tip trailer at the catch.
     */
    private int TipTrailerID;
    /**
     * Water temperature.
     */
    private float WaterTemp;
    /**
     * Barometric pressure.
     */
    private float Barometer;
    /**
     * Air temperature.
     */
    private float AirTemp;
    /**
     * Depth of the water
     */
    private int WaterDepth;
    /**
     * The date and time of the catch.
     */
    private Date DateTime;
    /**
     * Foreign key to the country where the catch occurred.
     */
    private int CountryID;
    /**
     * Foreign key to the body of water where the catch occurred.
     */
    private int BodyOfWaterID;
    /**
     * The name of the body of water where the catch occurred.
     */
    private String BodyOfWaterName;
    /**
     * The state code where the catch occurred.
     */
    private String StateCode;
    /**
     * Foreign key to the rod/reel used to catch the catch.
     */
    private int RodReelID;
    /**
     * Description of the rod/reel.
     */
    private String RodDesc;
    /**
     * Foreign key to the bait used to catch the catch.
     */
    private int BaitID;
    /**
     * Foreign key to the type of bait used to catch the catch.
     */
    private int BaitTypeID;
    /**
     * Foreign key to the sub-type of bait used to catch the catch.
     */
    private int BaitSubTypeID;
    /**
     * Description of the bait.
     */
    private String BaitDesc;
    /**
     * Latitude of the catch.
     */
    private float Latitude;
    /**
     * Longitude of the catch.
     */
    private float Longitude;
    /**
     * Weight of the caught fish.
     */
    private float FishWeight;
    /**
     * Length of the caught fish.
     */
    private float FishLength;

    /**
     * Leaves every id and measurement at 0 and every string and DateTime at null. getContentValues
     * then omits _id and stamps the time of that call.
     */
    public Catch() {
    }

    /**
     * Sets only the ids, the trip and the condition fields. DateTime, country, body of water,
     * state, rod, bait, position, weight and length stay at 0 or null. getContentValues therefore
     * writes nulls for those strings and the time of the call for Date and Time.
     */
    public Catch(int id, int isDefault, int tripId, int fishSpeciesID, int fishSubSpeciesID,
            int waterClarityID, int windSpeedID, int windDirectionID, int moonPhaseID, int skyConditionsID,
            int fishStructureID, int retrievalSpeedID, int waterStructureID, int waterBottomID,
            int elevationID, int presentationID, int waterCurrentID, int tipTrailerID, float waterTemp,
            float barometer, float airTemp, int waterDepth) {
        super();
        _id = id;
        IsDefault = isDefault;
        TripID = tripId;
        FishSpeciesID = fishSpeciesID;
        FishSubSpeciesID = fishSubSpeciesID;
        WaterClarityID = waterClarityID;
        WindSpeedID = windSpeedID;
        WindDirectionID = windDirectionID;
        MoonPhaseID = moonPhaseID;
        SkyConditionsID = skyConditionsID;
        FishStructureID = fishStructureID;
        RetrievalSpeedID = retrievalSpeedID;
        WaterStructureID = waterStructureID;
        WaterBottomID = waterBottomID;
        ElevationID = elevationID;
        PresentationID = presentationID;
        WaterCurrentID = waterCurrentID;
        TipTrailerID = tipTrailerID;
        WaterTemp = waterTemp;
        Barometer = barometer;
        AirTemp = airTemp;
        WaterDepth = waterDepth;
    }

    /**
     * Sets every field. Most parameters sit in long runs of the same type, so two swapped
     * arguments still compile. The order differs from both the field order and getContentValues,
     * and waterDepth comes last. rodReelDesc is stored in RodDesc.
     */
    public Catch(int id, int isDefault, int tripId, Date dateTime, int countryID, int bodyOfWaterID,
            String bodyOfWaterName, String stateCode, int fishSpeciesID, int fishSubSpeciesID, int rodReelID,
            String rodReelDesc, int baitID, int baitTypeID, int baitSubTypeID,
            String baitDesc, int waterClarityID, int windSpeedID, int windDirectionID, int moonPhaseID,
            int skyConditionsID, int fishStructureID, int retrievalSpeedID, int waterStructureID,
            int waterBottomID, int elevationID, int presentationID, int waterCurrentID, int tipTrailerID,
            float waterTemp,
            float barometer, float airTemp, float latitude, float longitude, float fishWeight,
            float fishLength, int waterDepth) {
        super();
        _id = id;
        IsDefault = isDefault;
        TripID = tripId;
        DateTime = dateTime;
        CountryID = countryID;
        BodyOfWaterID = bodyOfWaterID;
        BodyOfWaterName = bodyOfWaterName;
        StateCode = stateCode;
        FishSpeciesID = fishSpeciesID;
        FishSubSpeciesID = fishSubSpeciesID;
        RodReelID = rodReelID;
        RodDesc = rodReelDesc;
        BaitID = baitID;
        BaitTypeID = baitTypeID;
        BaitSubTypeID = baitSubTypeID;
        BaitDesc = baitDesc;
        WaterClarityID = waterClarityID;
        WindSpeedID = windSpeedID;
        WindDirectionID = windDirectionID;
        MoonPhaseID = moonPhaseID;
        SkyConditionsID = skyConditionsID;
        FishStructureID = fishStructureID;
        RetrievalSpeedID = retrievalSpeedID;
        WaterStructureID = waterStructureID;
        WaterBottomID = waterBottomID;
        ElevationID = elevationID;
        PresentationID = presentationID;
        WaterCurrentID = waterCurrentID;
        TipTrailerID = tipTrailerID;
        WaterTemp = waterTemp;
        Barometer = barometer;
        AirTemp = airTemp;
        Latitude = latitude;
        Longitude = longitude;
        FishWeight = fishWeight;
        FishLength = fishLength;
        WaterDepth = waterDepth;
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
     * @return the IsDefault
     */
    public int getIsDefault() {
        return IsDefault;
    }
    /**
     * @param isDefault the IsDefault to set
     */
    public void setIsDefault(int isDefault) {
        this.IsDefault = isDefault;
    }
    /**
     * @return the TripID
     */
    public int getTripID() {
        return TripID;
    }
    /**
     * @param tripId the TripID to set
     */
    public void setTripID(int tripId) {
        this.TripID = tripId;
    }
    /**
     * @return the DateTime
     */
    public Date getDateTime() {
        // Returns the stored Date itself, so changing it changes this catch.
        return DateTime;
    }
    /**
     * @param dateTime the DateTime to set
     */
    public void setDateTime(Date dateTime) {
        // The Date is kept by reference, not copied. Later changes to it by the caller show up in
        // this catch.
        this.DateTime = dateTime;
    }
    /**
     * @return the CountryID
     */
    public int getCountryID() {
        return CountryID;
    }
    /**
     * @param countryID the CountryID to set
     */
    public void setCountryID(int countryID) {
        CountryID = countryID;
    }
    /**
     * @return the BodyOfWaterID
     */
    public int getBodyOfWaterID() {
        return BodyOfWaterID;
    }
    /**
     * @param bodyOfWaterID the BodyOfWaterID to set
     */
    public void setBodyOfWaterID(int bodyOfWaterID) {
        BodyOfWaterID = bodyOfWaterID;
    }
    /**
     * @return the BodyOfWaterName
     */
    public String getBodyOfWaterName() {
        return BodyOfWaterName;
    }
    /**
     * @param bodyOfWaterName the BodyOfWaterName to set
     */
    public void setBodyOfWaterName(String bodyOfWaterName) {
        BodyOfWaterName = bodyOfWaterName;
    }
    /**
     * @return the StateCode
     */
    public String getStateCode() {
        return StateCode;
    }
    /**
     * @param stateCode the StateCode to set
     */
    public void setStateCode(String stateCode) {
        StateCode = stateCode;
    }
    /**
     * @return the FishSpeciesID
     */
    public int getFishSpeciesID() {
        return FishSpeciesID;
    }
    /**
     * @param fishSpeciesID the FishSpeciesID to set
     */
    public void setFishSpeciesID(int fishSpeciesID) {
        FishSpeciesID = fishSpeciesID;
    }
    /**
     * @return the FishSubSpeciesID
     */
    public int getFishSubSpeciesID() {
        return FishSubSpeciesID;
    }
    /**
     * @param fishSubSpeciesID the FishSubSpeciesID to set
     */
    public void setFishSubSpeciesID(int fishSubSpeciesID) {
        FishSubSpeciesID = fishSubSpeciesID;
    }
    /**
     * @return the RodReelID
     */
    public int getRodReelID() {
        return RodReelID;
    }
    /**
     * @param rodReelID the RodReelID to set
     */
    public void setRodReelID(int rodReelID) {
        RodReelID = rodReelID;
    }
    /**
     * @return the RodDesc
     */
    public String getRodDesc() {
        return RodDesc;
    }
    /**
     * @param rodDesc the RodDesc to set
     */
    public void setRodDesc(String rodDesc) {
        RodDesc = rodDesc;
    }
    /**
     * @return the BaitID
     */
    public int getBaitID() {
        return BaitID;
    }
    /**
     * @param baitID the BaitID to set
     */
    public void setBaitID(int baitID) {
        BaitID = baitID;
    }
    /**
     * @return the BaitTypeID
     */
    public int getBaitTypeID() {
        return BaitTypeID;
    }
    /**
     * @param baitTypeID the BaitTypeID to set
     */
    public void setBaitTypeID(int baitTypeID) {
        BaitTypeID = baitTypeID;
    }
    /**
     * @return the BaitSubTypeID
     */
    public int getBaitSubTypeID() {
        return BaitSubTypeID;
    }
    /**
     * @param baitSubTypeID the BaitSubTypeID to set
     */
    public void setBaitSubTypeID(int baitSubTypeID) {
        BaitSubTypeID = baitSubTypeID;
    }
    /**
     * @return the BaitDesc
     */
    public String getBaitDesc() {
        return BaitDesc;
    }
    /**
     * @param baitDesc the BaitDesc to set
     */
    public void setBaitDesc(String baitDesc) {
        BaitDesc = baitDesc;
    }
    /**
     * @return the WaterClarityID
     */
    public int getWaterClarityID() {
        return WaterClarityID;
    }
    /**
     * @param waterClarityID the WaterClarityID to set
     */
    public void setWaterClarityID(int waterClarityID) {
        WaterClarityID = waterClarityID;
    }
    /**
     * @return the WindSpeedID
     */
    public int getWindSpeedID() {
        return WindSpeedID;
    }
    /**
     * @param windSpeedID the WindSpeedID to set
     */
    public void setWindSpeedID(int windSpeedID) {
        WindSpeedID = windSpeedID;
    }
    /**
     * @return the WindDirectionID
     */
    public int getWindDirectionID() {
        return WindDirectionID;
    }
    /**
     * @param windDirectionID the WindDirectionID to set
     */
    public void setWindDirectionID(int windDirectionID) {
        WindDirectionID = windDirectionID;
    }
    /**
     * @return the MoonPhaseID
     */
    public int getMoonPhaseID() {
        return MoonPhaseID;
    }
    /**
     * @param moonPhaseID the MoonPhaseID to set
     */
    public void setMoonPhaseID(int moonPhaseID) {
        MoonPhaseID = moonPhaseID;
    }
    /**
     * @return the SkyConditionsID
     */
    public int getSkyConditionsID() {
        return SkyConditionsID;
    }
    /**
     * @param skyConditionsID the SkyConditionsID to set
     */
    public void setSkyConditionsID(int skyConditionsID) {
        SkyConditionsID = skyConditionsID;
    }
    /**
     * @return the FishStructureID
     */
    public int getFishStructureID() {
        return FishStructureID;
    }
    /**
     * @param fishStructureID the FishStructureID to set
     */
    public void setFishStructureID(int fishStructureID) {
        FishStructureID = fishStructureID;
    }
    /**
     * @return the RetrievalSpeedID
     */
    public int getRetrievalSpeedID() {
        return RetrievalSpeedID;
    }
    /**
     * @param retrievalSpeedID the RetrievalSpeedID to set
     */
    public void setRetrievalSpeedID(int retrievalSpeedID) {
        RetrievalSpeedID = retrievalSpeedID;
    }
    /**
     * @return the WaterStructureID
     */
    public int getWaterStructureID() {
        return WaterStructureID;
    }
    /**
     * @param waterStructureID the WaterStructureID to set
     */
    public void setWaterStructureID(int waterStructureID) {
        WaterStructureID = waterStructureID;
    }
    /**
     * @return the WaterBottomID
     */
    public int getWaterBottomID() {
        return WaterBottomID;
    }
    /**
     * @param waterBottomID the WaterBottomID to set
     */
    public void setWaterBottomID(int waterBottomID) {
        WaterBottomID = waterBottomID;
    }
    /**
     * @return the ElevationID
     */
    public int getElevationID() {
        return ElevationID;
    }
    /**
     * @param elevationID the ElevationID to set
     */
    public void setElevationID(int elevationID) {
        ElevationID = elevationID;
    }
    /**
     * @return the PresentationID
     */
    public int getPresentationID() {
        return PresentationID;
    }
    /**
     * @param presentationID the PresentationID to set
     */
    public void setPresentationID(int presentationID) {
        PresentationID = presentationID;
    }
    /**
     * @return the WaterCurrentID
     */
    public int getWaterCurrentID() {
        return WaterCurrentID;
    }
    /**
     * @param waterCurrentID the WaterCurrentID to set
     */
    public void setWaterCurrentID(int waterCurrentID) {
        WaterCurrentID = waterCurrentID;
    }
    /**
     * @return the TipTrailerID
     */
    public int getTipTrailerID() {
        return TipTrailerID;
    }
    /**
     * @param tipTrailerID the TipTrailerID to set
     */
    public void setTipTrailerID(int tipTrailerID) {
        TipTrailerID = tipTrailerID;
    }
    /**
     * @return the WaterTemp
     */
    public float getWaterTemp() {
        return WaterTemp;
    }
    /**
     * @param waterTemp the WaterTemp to set
     */
    public void setWaterTemp(float waterTemp) {
        WaterTemp = waterTemp;
    }
    /**
     * @return the Barometer
     */
    public float getBarometer() {
        return Barometer;
    }
    /**
     * @param barometer the Barometer to set
     */
    public void setBarometer(float barometer) {
        Barometer = barometer;
    }
    /**
     * @return the AirTemp
     */
    public float getAirTemp() {
        return AirTemp;
    }
    /**
     * @param airTemp the AirTemp to set
     */
    public void setAirTemp(float airTemp) {
        AirTemp = airTemp;
    }
    /**
     * @return the Latitude
     */
    public float getLatitude() {
        return Latitude;
    }
    /**
     * @param latitude the Latitude to set
     */
    public void setLatitude(float latitude) {
        Latitude = latitude;
    }
    /**
     * @return the Longitude
     */
    public float getLongitude() {
        return Longitude;
    }
    /**
     * @param longitude the Longitude to set
     */
    public void setLongitude(float longitude) {
        Longitude = longitude;
    }
    /**
     * @return the FishWeight
     */
    public float getFishWeight() {
        return FishWeight;
    }
    /**
     * @param fishWeight the FishWeight to set
     */
    public void setFishWeight(float fishWeight) {
        FishWeight = fishWeight;
    }
    /**
     * @return the FishLength
     */
    public float getFishLength() {
        return FishLength;
    }
    /**
     * @param fishLength the FishLength to set
     */
    public void setFishLength(float fishLength) {
        FishLength = fishLength;
    }

    /**
     * @return the WaterDepth
     */
    public int getWaterDepth() {
        return WaterDepth;
    }

    /**
     * @param waterDepth the WaterDepth to set
     */
    public void setWaterDepth(int waterDepth) {
        WaterDepth = waterDepth;
    }

	/**
     * @return the current catch information in content values format.
     */
    public ContentValues getContentValues() {
    	ContentValues values = new ContentValues();
    	// An _id of 0 or below leaves the key column out of the values; only a positive id is
    	// written. Both constructors given 0, and the no-arg constructor, produce values without
    	// _id.
    	if (_id > 0) {
    		values.put("_id", _id);
    	}
    	// Written as the int it holds; nothing here limits it to 0 or 1.
    	values.put("IsDefault", IsDefault);
    	// Written even when 0, which is the value a catch keeps when no trip was given.
    	values.put("TripID", TripID);
        // Copied to a local so a missing date is filled in only for the output, while the field
        // stays null. Each call on an undated catch reads the clock again, so two calls can give
        // different Date and Time.
        Date dateTime = DateTime;
        if (dateTime == null) {
        	dateTime = Calendar.getInstance().getTime();
        }
        // Date and Time go to separate columns, both formatted from the same dateTime, so they
        // cannot describe different moments.
        String date = MFPApplication.DateFormat.format(dateTime);
        values.put("Date", date);
        String time = MFPApplication.TimeFormat.format(dateTime);
        values.put("Time", time);
        // Each key is a column name. The keys match the field names except that DateTime becomes
        // Date and Time, so renaming a field does not rename its column.
        values.put("CountryID", CountryID);
    	values.put("BodyOfWaterID", BodyOfWaterID);
    	// A null string is stored as a null value for its column rather than being left out.
    	values.put("BodyOfWaterName", BodyOfWaterName);
    	values.put("StateCode", StateCode);
        values.put("FishSpeciesID", FishSpeciesID);
        values.put("FishSubSpeciesID", FishSubSpeciesID);
        values.put("RodReelID", RodReelID);
        values.put("RodDesc", RodDesc);
        values.put("BaitID", BaitID);
        values.put("BaitTypeID", BaitTypeID);
        values.put("BaitSubTypeID", BaitSubTypeID);
        values.put("BaitDesc", BaitDesc);
        values.put("WaterClarityID", WaterClarityID);
        values.put("WindSpeedID", WindSpeedID);
        values.put("WindDirectionID", WindDirectionID);
        values.put("MoonPhaseID", MoonPhaseID);
        values.put("SkyConditionsID", SkyConditionsID);
        values.put("FishStructureID", FishStructureID);
        values.put("RetrievalSpeedID", RetrievalSpeedID);
        values.put("WaterStructureID", WaterStructureID);
        values.put("WaterBottomID", WaterBottomID);
        values.put("ElevationID", ElevationID);
        values.put("PresentationID", PresentationID);
        values.put("WaterCurrentID", WaterCurrentID);
        values.put("TipTrailerID", TipTrailerID);
        // Temperatures, pressure, position, weight and length are written as floats, exactly as
        // held, with no unit conversion or rounding. An unset one is written as 0 rather than
        // null, so an unset position reads as 0, 0.
        values.put("WaterTemp", WaterTemp);
        values.put("Barometer", Barometer);
        values.put("AirTemp", AirTemp);
        values.put("Latitude", Latitude);
        values.put("Longitude", Longitude);
        values.put("FishWeight", FishWeight);
        values.put("FishLength", FishLength);
        values.put("WaterDepth", WaterDepth);
        return values;
    }

}
