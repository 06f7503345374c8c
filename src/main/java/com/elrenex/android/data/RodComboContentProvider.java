/*
 * Keeps rod combos in the RodCombo table, each linking one RodReel and one Bait by ID together
 * with their display names. An ID of 0 is the empty value. getRodCombos tops up a three-row table
 * with empty combos 4 to 6 before reading. setComboRod and setComboBait each fill one half of a
 * combo. removeInvalidCombos clears combos whose non-zero rod or bait ID no longer exists in its
 * source table.
 */
package com.elrenex.android.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elrenex.android.domain.Bait;
import com.elrenex.android.domain.RodCombo;
import com.elrenex.android.domain.RodReel;

import java.util.ArrayList;
import java.util.List;

public class RodComboContentProvider {

	protected Context _context;
	protected DbHelper _helper;
	protected SQLiteDatabase _db;

	/**
	 * Any failure from getWritableDatabase becomes an Error that drops the original cause.
	 */
	public RodComboContentProvider(Context context) {
		_context = context;
		
		_helper = DbHelper.getInstance(_context);
		
		try {
			_db = _helper.getWritableDatabase();
		} catch (Exception e) {
			throw new Error("Unable to get database");
		} 
	}

	/**
	 * The count check makes the top-up run only when exactly three rows exist. Tables with 0, 4 or
	 * 5 rows are read as they are, and a second call finds six rows and adds nothing.
	 */
	public List<RodCombo> getRodCombos() {						
		String checkSql = "SELECT count(*) FROM RodCombo";
		
		Cursor checkCursor = _db.rawQuery(checkSql, null);
		checkCursor.moveToFirst();
		int cnt = checkCursor.getInt(0);
		checkCursor.close();
		
		// Only three combos exist: add empty combos #4 to #6
		if(cnt == 3)
		{
			// One ContentValues is reused and every key is put again before each insert. These
			// empty values match what removeInvalidCombos writes when it resets a combo.
			ContentValues cv = new ContentValues();
			
			cv.put("ID", 4);
			cv.put("BaitTypeID", 0);
			cv.put("BaitSubTypeID", 0);
			cv.put("RodID", 0);
			cv.put("RodDisplayName", "");
			cv.put("BaitID", 0);
			cv.put("BaitDisplayName", "");
			cv.put("DisplayName", "Rod Combo #4");
			
			_db.insert("RodCombo", null, cv);
			
			cv.put("ID", 5);
			cv.put("BaitTypeID", 0);
			cv.put("BaitSubTypeID", 0);
			cv.put("RodID", 0);
			cv.put("RodDisplayName", "");
			cv.put("BaitID", 0);
			cv.put("BaitDisplayName", "");
			cv.put("DisplayName", "Rod Combo #5");
			
			_db.insert("RodCombo", null, cv);
			
			cv.put("ID", 6);
			cv.put("BaitTypeID", 0);
			cv.put("BaitSubTypeID", 0);
			cv.put("RodID", 0);
			cv.put("RodDisplayName", "");
			cv.put("BaitID", 0);
			cv.put("BaitDisplayName", "");
			cv.put("DisplayName", "Rod Combo #6");
			
			_db.insert("RodCombo", null, cv);
		}
		
		List<RodCombo> rodCombos = new ArrayList<RodCombo>(6);
		
		// Sorts on DisplayName text. The default names Rod Combo #1 to #6 come back in numeric
		// order because each has a single digit.
		Cursor c = _db.query("RodCombo", null, null, null, null, null, "DisplayName");

		if (c.moveToFirst()) {
			// Throws IllegalArgumentException if a column is missing. The indexes are resolved
			// once, only when a first row exists.
			int idIndex = c.getColumnIndexOrThrow("ID");
			int displayNameIndex = c.getColumnIndexOrThrow("DisplayName");
			int rodIdIndex = c.getColumnIndexOrThrow("RodID");
			int rodDisplayNameIndex = c.getColumnIndexOrThrow("RodDisplayName");
			int baitIdIndex = c.getColumnIndexOrThrow("BaitID");
			int baitDisplayNameIndex = c.getColumnIndexOrThrow("BaitDisplayName");
			int baitTypeIdIndex = c.getColumnIndexOrThrow("BaitTypeID");
			int baitSubTypeIdIndex = c.getColumnIndexOrThrow("BaitSubTypeID");

			do {
				int id = c.getInt(idIndex);
				String displayName = c.getString(displayNameIndex);
				int rodId = c.getInt(rodIdIndex);
				String rodDisplayName = c.getString(rodDisplayNameIndex);
				int baitId = c.getInt(baitIdIndex);
				String baitDisplayName = c.getString(baitDisplayNameIndex);
				int baitTypeId = c.getInt(baitTypeIdIndex);
				int baitSubTypeId = c.getInt(baitSubTypeIdIndex);
				
				RodCombo rodCombo = new RodCombo(id, displayName, rodId, rodDisplayName, baitId, baitDisplayName, baitTypeId, baitSubTypeId);
				rodCombos.add(rodCombo);
			} while (c.moveToNext());
		}

		if (!c.isClosed())
		{
			c.close();
		}

		return rodCombos;
	}
	
	/**
	 * Writes only the rod columns and leaves the bait columns as they are. An unknown comboId
	 * updates nothing and gives no signal.
	 */
	public void setComboRod(int comboId, RodReel rodReel)
	{
		ContentValues cv = new ContentValues();
		
		cv.put("RodID", rodReel.getRodReelID());
		cv.put("RodDisplayName", rodReel.getRodReelDisplayName());
		
		_db.update("RodCombo", cv, "ID = ?", new String[] { String.valueOf(comboId) });
	}
	
	/**
	 * Reports true only when exactly one row changed, so an unknown comboId gives false.
	 */
	public boolean setComboBait(int comboId, Bait bait)
	{
		ContentValues cv = new ContentValues();
		
		cv.put("BaitID", bait.getID());
		cv.put("BaitDisplayName", bait.getBaitDisplayName());
		cv.put("BaitTypeID", bait.getBaitTypeID());
		cv.put("BaitSubTypeID", bait.getBaitSubTypeID());
				
		int numRowsUpdated = _db.update("RodCombo", cv, "ID = ? ", new String[] { String.valueOf(comboId) });
		
		if(numRowsUpdated == 1)
			return true;
		else
			return false;
	}

	// Resets combos #1 to #6 whose rod or bait no longer exists, returning how many were reset
	public int removeInvalidCombos()
	{
		// All columns get their empty values. Only DisplayName changes between the six updates
		// below, so a reset combo also regains its default name.
		ContentValues cv = new ContentValues();
		
		cv.put("BaitTypeID", 0);
		cv.put("BaitSubTypeID", 0);
		cv.put("RodID", 0);
		cv.put("RodDisplayName", "");
		cv.put("BaitID", 0);
		cv.put("BaitDisplayName", "");
		cv.put("DisplayName", "Rod Combo #1");
		// Matches when RodID is non-zero and absent from RodReel.RodReelID, or BaitID is non-zero
		// and absent from Bait. Example: combo 2 with RodID 7, no RodReel row 7 and BaitID 0 is
		// reset and adds 1 to the total.
		String whereClause = "(ID = 1) And ((RodID Not In (Select RodReelID From RodReel) And RodID <> 0 ) Or (BaitID Not In (Select " +
								Database.Baits.Columns.ID + " From Bait) And BaitID <> 0 ))";
		
		int numRowsAffected = _db.update("RodCombo", cv, whereClause, null);
		
		cv.put("DisplayName", "Rod Combo #2");
		whereClause = "(ID = 2) And ((RodID Not In (Select RodReelID From RodReel) And RodID <> 0 ) Or (BaitID Not In (Select " +
								Database.Baits.Columns.ID + " From Bait) And BaitID <> 0 ))";
		
		numRowsAffected += _db.update("RodCombo", cv, whereClause, null);
		
		cv.put("DisplayName", "Rod Combo #3");
		whereClause = "(ID = 3) And ((RodID Not In (Select RodReelID From RodReel) And RodID <> 0 ) Or (BaitID Not In (Select " +
								Database.Baits.Columns.ID + " From Bait) And BaitID <> 0 ))";
		
		numRowsAffected += _db.update("RodCombo", cv, whereClause, null);
		
		cv.put("DisplayName", "Rod Combo #4");
		whereClause = "(ID = 4) And ((RodID Not In (Select RodReelID From RodReel) And RodID <> 0 ) Or (BaitID Not In (Select " +
								Database.Baits.Columns.ID + " From Bait) And BaitID <> 0 ))";
		
		numRowsAffected += _db.update("RodCombo", cv, whereClause, null);
		
		cv.put("DisplayName", "Rod Combo #5");
		whereClause = "(ID = 5) And ((RodID Not In (Select RodReelID From RodReel) And RodID <> 0 ) Or (BaitID Not In (Select " +
								Database.Baits.Columns.ID + " From Bait) And BaitID <> 0 ))";
		
		numRowsAffected += _db.update("RodCombo", cv, whereClause, null);
		
		cv.put("DisplayName", "Rod Combo #6");
		whereClause = "(ID = 6) And ((RodID Not In (Select RodReelID From RodReel) And RodID <> 0 ) Or (BaitID Not In (Select " +
								Database.Baits.Columns.ID + " From Bait) And BaitID <> 0 ))";
		
		numRowsAffected += _db.update("RodCombo", cv, whereClause, null);
				
		return numRowsAffected;
	}
}
