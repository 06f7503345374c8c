/*
 * Maps rows of the Pattern and PatternDataItem tables to and from domain objects, with each item
 * tied to its pattern through a pattern-ID column. The constructor opens one writable database
 * from the shared DbHelper instance, and every method runs against that handle. The readers query,
 * walk the cursor through the private getPattern or getPatternDataItem mapper, and close the
 * cursor. The inserters bind object fields to columns through an InsertHelper, and none of these
 * methods opens a transaction of its own.
 */
package com.elrenex.android.data;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.elrenex.android.domain.Pattern;
import com.elrenex.android.domain.PatternDataItem;

import java.util.ArrayList;
import java.util.List;

public class PatternsContentProvider {

	protected Context _context ;
	protected DbHelper _helper ;
	protected SQLiteDatabase _db ;

	/**
	 * Any failure from getWritableDatabase becomes an Error that drops the original exception.
	 * Nothing in this class closes _db.
	 */
	public PatternsContentProvider(Context context) {
		_context = context;
		_helper = DbHelper.getInstance(_context);
		try {
			_db = _helper.getWritableDatabase();
		} catch (Exception e) {
			throw new Error("Unable to get database");
		} 
	}

	/**
	 * Returns the first row whose pattern ID matches, or null when none does. If several rows
	 * share the ID, SORT_ORDER decides which one is returned.
	 */
	public Pattern getPattern(int patternID) {
		Pattern pattern = null;

		String where = Database.Patterns.Columns.PATTERN_ID + " = ?";
		Cursor c = _db.query("Pattern", null, where, new String[] {String.valueOf(patternID)}, null, null, Database.Patterns.SORT_ORDER);

		if (c.moveToFirst()) {
			pattern = getPattern(c);
		}

		if (!c.isClosed()) {
			c.close();
		}

		return pattern;
	}

	/**
	 * An empty table yields an empty list, never null.
	 */
	public List<Pattern> getPatterns() {
		List<Pattern> patterns = new ArrayList<Pattern>();

		Cursor c = _db.query("Pattern", null, null, null, null, null, Database.Patterns.SORT_ORDER);

		// moveToFirst is false on an empty cursor, so the do-while body runs only when there is at
		// least one row.
		if (c.moveToFirst()) {
			do {
				Pattern pattern = getPattern(c);
				patterns.add(pattern);
			} while (c.moveToNext());
		}

		if (!c.isClosed()) {
			c.close();
		}

		return patterns;
	}

	/**
	 * Returns one pattern's items, or an empty list when it has none or the ID is unknown.
	 */
	public List<PatternDataItem> getPatternDataItems(int patternID) {
		List<PatternDataItem> patternDataItems = new ArrayList<PatternDataItem>();

		String where = Database.PatternDataItems.Columns.PATTERN_ID + " = ?";
		Cursor c = _db.query("PatternDataItem", null, where, new String[] {String.valueOf(patternID)}, null, null, Database.PatternDataItems.SORT_ORDER);

		if (c.moveToFirst()) {
			do {
				PatternDataItem patternDataItem = getPatternDataItem(c);
				patternDataItems.add(patternDataItem);
			} while (c.moveToNext());
		}

		if (!c.isClosed()) {
			c.close();
		}

		return patternDataItems;
	}

	/**
	 * Item rows go before pattern rows. The two deletes are separate statements, so a failure in
	 * the second leaves the patterns without their items.
	 */
	public void deleteAll() {
		_db.delete("PatternDataItem", null, null);
		_db.delete("Pattern", null, null);
	}

	/**
	 * Returns the number of execute calls, which equals the list size unless an exception stops
	 * the loop. execute's own result is not checked. Column indexes are resolved once, and finally
	 * closes the helper even if a bind throws.
	 */
	public int insertPatterns(List<Pattern> patterns) {
		int count = 0;

		DatabaseUtils.InsertHelper helper = new DatabaseUtils.InsertHelper(_db, "Pattern");
		try {
			int idIndex = helper.getColumnIndex(Database.Patterns.Columns.PATTERN_ID);
			int nameIndex = helper.getColumnIndex(Database.Patterns.Columns.PATTERN_NAME);
			int publisherIndex = helper.getColumnIndex(Database.Patterns.Columns.PUBLISHER);
			int createdIndex = helper.getColumnIndex(Database.Patterns.Columns.CREATED);
			int updatedIndex = helper.getColumnIndex(Database.Patterns.Columns.UPDATED);
			int catchCountIndex = helper.getColumnIndex(Database.Patterns.Columns.CATCH_COUNT);
			int locationIndex = helper.getColumnIndex(Database.Patterns.Columns.LOCATION);
			int speciesIndex = helper.getColumnIndex(Database.Patterns.Columns.SPECIES);
			int baitIndex = helper.getColumnIndex(Database.Patterns.Columns.BAIT);
			int isPurchasedIndex = helper.getColumnIndex(Database.Patterns.Columns.IS_PURCHASED);

			for (int i=0; i< patterns.size(); i++) {
				Pattern pattern = patterns.get(i);
				
				// Clears the previous row's bindings, so a field left unbound would go in as null
				// instead of repeating the prior value.
				helper.prepareForInsert();

				helper.bind(idIndex, pattern.getPatternID());
				helper.bind(nameIndex, pattern.getPatternName());
				helper.bind(publisherIndex, pattern.getPublisher());
				helper.bind(createdIndex, pattern.getCreated());
				helper.bind(updatedIndex, pattern.getUpdated());
				helper.bind(catchCountIndex, pattern.getCatchCount());
				helper.bind(locationIndex, pattern.getLocation());
				helper.bind(speciesIndex, pattern.getSpecies());
				helper.bind(baitIndex, pattern.getBait());
				// Stored as 1 or 0. getPattern(Cursor) reads it back as true only for exactly 1.
				helper.bind(isPurchasedIndex, pattern.getIsPurchased() ? 1 : 0);

				helper.execute();
				
				count++;
			}
		} finally {
			helper.close();
		}

		return count;
	}
	
	/**
	 * Same flow as insertPatterns. _ID is not bound, so the table supplies it.
	 */
	public int insertPatternDataItems(List<PatternDataItem> patternDataItems) {
		int count = 0;

		DatabaseUtils.InsertHelper helper = new DatabaseUtils.InsertHelper(_db, "PatternDataItem");

		try {
			int nameIndex = helper.getColumnIndex(Database.PatternDataItems.Columns.NAME);
			int dataIndex = helper.getColumnIndex(Database.PatternDataItems.Columns.DATA);
			int patternIDIndex = helper.getColumnIndex(Database.PatternDataItems.Columns.PATTERN_ID);
			
			for (int i=0; i<  patternDataItems.size(); i++) {
				PatternDataItem patternDataItem = patternDataItems.get(i);

				helper.prepareForInsert();
				
				helper.bind(nameIndex, patternDataItem.getName());
				helper.bind(dataIndex, patternDataItem.getData());
				helper.bind(patternIDIndex, patternDataItem.getPatternID());

				helper.execute();
				
				count++;

			}
		}finally {
			helper.close();
		}

		return count;
	}
	
	/**
	 * Maps the cursor's current row, so the caller must have positioned it first.
	 */
	private PatternDataItem getPatternDataItem(Cursor c) {
		int _idIndex = c.getColumnIndex(Database.PatternDataItems.Columns._ID);
		int nameIndex = c.getColumnIndex(Database.PatternDataItems.Columns.NAME);
		int dataIndex = c.getColumnIndex(Database.PatternDataItems.Columns.DATA);
		int patternIDIndex = c.getColumnIndex(Database.PatternDataItems.Columns.PATTERN_ID);

		int _id = c.getInt(_idIndex);
		String name = c.getString(nameIndex);
		String data = c.getString(dataIndex);
		int patternID = c.getInt(patternIDIndex);

		PatternDataItem patternDataItem = new PatternDataItem(_id, name, data, patternID);

		return patternDataItem;
	}

	/**
	 * Keeps both the table's _ID and the separate pattern ID. Any purchased value other than 1,
	 * such as 0 or 2, gives false.
	 */
	private Pattern getPattern(Cursor c) {
		int _idIndex = c.getColumnIndex(Database.Patterns.Columns._ID);
		int idIndex = c.getColumnIndex(Database.Patterns.Columns.PATTERN_ID);
		int nameIndex = c.getColumnIndex(Database.Patterns.Columns.PATTERN_NAME);
		int publisherIndex = c.getColumnIndex(Database.Patterns.Columns.PUBLISHER);
		int createdIndex = c.getColumnIndex(Database.Patterns.Columns.CREATED);
		int updatedIndex = c.getColumnIndex(Database.Patterns.Columns.UPDATED);
		int catchCountIndex = c.getColumnIndex(Database.Patterns.Columns.CATCH_COUNT);
		int locationIndex = c.getColumnIndex(Database.Patterns.Columns.LOCATION);
		int speciesIndex = c.getColumnIndex(Database.Patterns.Columns.SPECIES);
		int baitIndex = c.getColumnIndex(Database.Patterns.Columns.BAIT);
		int isPurchasedIndex = c.getColumnIndex(Database.Patterns.Columns.IS_PURCHASED);

		int _id = c.getInt(_idIndex);
		int id = c.getInt(idIndex);
		String name = c.getString(nameIndex);
		String publisher = c.getString(publisherIndex);
		String created = c.getString(createdIndex);
		String updated = c.getString(updatedIndex);
		int catchCount = c.getInt(catchCountIndex);
		String location = c.getString(locationIndex);
		String species = c.getString(speciesIndex);
		String bait = c.getString(baitIndex);
		int isPurchased = c.getInt(isPurchasedIndex);

		Pattern pattern = new Pattern(_id, id, name, publisher, created, updated, catchCount, location, species, bait, isPurchased == 1);

		return pattern;
	}
}
