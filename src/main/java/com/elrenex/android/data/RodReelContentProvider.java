/*
 * Stores rod-and-reel setups in the RodReel table; each row holds rod, reel and line details plus
 * a reel-type ID. Rows are written only in bulk, through deleteAll and insert, and are read back
 * one reel type at a time. RodComboContentProvider.removeInvalidCombos checks combo rod IDs
 * against this table's RodReelID column, so rows removed here can make combos eligible for reset.
 */
package com.elrenex.android.data;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.elrenex.android.domain.RodReel;

import java.util.ArrayList;
import java.util.List;

public class RodReelContentProvider {

	protected Context _context ;
	protected DbHelper _helper ;
	protected SQLiteDatabase _db ;

	/**
	 * Any failure from getWritableDatabase becomes an Error without the original cause.
	 */
	public RodReelContentProvider(Context context) {
		_context = context;
		_helper = DbHelper.getInstance(_context);
		try {
			_db = _helper.getWritableDatabase();
		} catch (Exception e) {
			throw new Error("Unable to get database");
		} 
	}

	/**
	 * Returns the number of rows removed. Combo rows that refer to the removed setups are left
	 * unchanged here.
	 */
	public int deleteAll() {
		return _db.delete("RodReel", null, null);
	}

	/**
	 * An exception rolls every row back, and the helper is closed before the transaction ends. The
	 * count is the number of execute calls, not checked against their results. _id is not bound;
	 * RodReelID carries the setup's own ID.
	 */
	public int insert(List<RodReel> rodReels) {
		int count = 0;

		_db.beginTransaction();
		DatabaseUtils.InsertHelper helper = new DatabaseUtils.InsertHelper(_db, "RodReel");
		try {
			int lineNameIndex = helper.getColumnIndex("LineName");
			int lineSkuIndex = helper.getColumnIndex("LineSku");
			int lineStrengthIndex = helper.getColumnIndex("LineStrength");
			int lineTypeIndex = helper.getColumnIndex("LineType");
			int reelGearRatioIndex = helper.getColumnIndex("ReelGearRatio");
			int reelNameIndex = helper.getColumnIndex("ReelName");
			int reelSkuIndex = helper.getColumnIndex("ReelSku");
			int reelTypeIdIndex = helper.getColumnIndex("ReelTypeID");
			int rodActionIndex = helper.getColumnIndex("RodAction");
			int rodLengthIndex = helper.getColumnIndex("RodLength");
			int rodNameIndex = helper.getColumnIndex("RodName");
			int rodPowerIndex = helper.getColumnIndex("RodPower");
			int rodReelIdIndex = helper.getColumnIndex("RodReelID");
			int rodSkuIndex = helper.getColumnIndex("RodSku");

			for (int i=0; i < rodReels.size(); i++) {
				RodReel rodReel = rodReels.get(i);

				// Clears the prior row's bindings so each setup starts with no parameters set.
				helper.prepareForInsert();

				helper.bind(lineNameIndex, rodReel.getLineName());
				helper.bind(lineSkuIndex, rodReel.getLineSku());
				helper.bind(lineStrengthIndex, rodReel.getLineStrength());
				helper.bind(lineTypeIndex, rodReel.getLineType());
				helper.bind(reelGearRatioIndex, rodReel.getReelGearRatio());
				helper.bind(reelNameIndex, rodReel.getReelName());
				helper.bind(reelSkuIndex, rodReel.getReelSku());
				helper.bind(reelTypeIdIndex, rodReel.getReelTypeID());
				helper.bind(rodActionIndex, rodReel.getRodAction());
				helper.bind(rodLengthIndex, rodReel.getRodLength());
				helper.bind(rodNameIndex, rodReel.getRodName());
				helper.bind(rodPowerIndex, rodReel.getRodPower());
				helper.bind(rodReelIdIndex, rodReel.getRodReelID());
				helper.bind(rodSkuIndex, rodReel.getRodSku());

				helper.execute();
				count++;
			}
			
			_db.setTransactionSuccessful();
		} finally {
			helper.close();
			_db.endTransaction();
		}

		return count;
	}

	
	/**
	 * Returns setups of one reel type sorted by rod name, or an empty list. The ID is concatenated
	 * into the SQL, which stays well-formed because it is an int.
	 */
	public List<RodReel> getRodReelsForReelType(int reelTypeId) {
		List<RodReel> rodReels = new ArrayList<RodReel>();

		Cursor c = _db.query("RodReel", null, 
				"ReelTypeID = " + reelTypeId, null, null, null, "RodName ASC");

		if (c.moveToFirst()) {
			// Two IDs are read: the _id column and the separate RodReelID column. The constructor
			// takes _id first and RodReelID later, so the two must not be swapped.
			int rodReelIdIndex = c.getColumnIndexOrThrow("_id");
			int lineNameIndex = c.getColumnIndexOrThrow("LineName");
			int lineSkuIndex = c.getColumnIndexOrThrow("LineSku");
			int lineStrengthIndex = c.getColumnIndexOrThrow("LineStrength");
			int lineTypeIndex = c.getColumnIndexOrThrow("LineType");
			int reelGearRatioIndex = c.getColumnIndexOrThrow("ReelGearRatio");
			int reelNameIndex = c.getColumnIndexOrThrow("ReelName");
			int reelSkuIndex = c.getColumnIndexOrThrow("ReelSku");
			int reelTypeIdIndex = c.getColumnIndexOrThrow("ReelTypeID");
			int rodActionIndex = c.getColumnIndexOrThrow("RodAction");
			int rodLengthIndex = c.getColumnIndexOrThrow("RodLength");
			int rodNameIndex = c.getColumnIndexOrThrow("RodName");
			int rodPowerIndex = c.getColumnIndexOrThrow("RodPower");
			int rodReelIDIndex = c.getColumnIndexOrThrow("RodReelID");
			int rodSkuIndex = c.getColumnIndexOrThrow("RodSku");
			
			do {
				int rodReelId = c.getInt(rodReelIdIndex);
				String lineName = c.getString(lineNameIndex);
				String lineSku = c.getString(lineSkuIndex);
				String lineStrength = c.getString(lineStrengthIndex);
				String lineType = c.getString(lineTypeIndex);
				String reelGearRatio = c.getString(reelGearRatioIndex);
				String reelName = c.getString(reelNameIndex);
				String reelSku = c.getString(reelSkuIndex);
				int reelTypeID = c.getInt(reelTypeIdIndex);
				String rodAction = c.getString(rodActionIndex);
				String rodLength = c.getString(rodLengthIndex);
				String rodName = c.getString(rodNameIndex);
				String rodPower = c.getString(rodPowerIndex);
				int rodReelID = c.getInt(rodReelIDIndex);
				String rodSku = c.getString(rodSkuIndex);
				
				
				RodReel rodReel = new RodReel(rodReelId, lineName, lineSku, lineStrength, lineType, reelGearRatio, reelName, reelSku, reelTypeID, rodAction, rodLength, rodName, rodPower, rodReelID, rodSku);
				
				rodReels.add(rodReel);
			} while (c.moveToNext());
		}

		if (!c.isClosed())
		{
			c.close();
		}

		return rodReels;
	}
}
