/*
 * Reads and writes a three-level bait catalogue held in the SQLite tables BaitType, BaitSubType
 * and Bait, turning cursor rows into domain objects and back again. The constructor opens one
 * writable database, and every method then shares it through _db. Reads go from all types, to the
 * sub-types of one type id, to the baits of one sub-type id, each sorted by Name. Callers can wrap
 * a bulk reload in beginTransaction, setTransactionSuccessful and endTransaction, using deleteAll
 * to clear the tables before the insert methods refill them.
 */
package com.elrenex.android.data;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.elrenex.android.domain.Bait;
import com.elrenex.android.domain.BaitSubType;
import com.elrenex.android.domain.BaitType;

import java.util.ArrayList;
import java.util.List;

public class BaitContentProvider {

	/**
	 * Writable handle opened once in the constructor; every query, delete and insert below runs on
	 * it, so a transaction begun through this object covers all of them.
	 */
	protected SQLiteDatabase _db;
	protected DbHelper _helper;
	protected Context _context;
	
	public BaitContentProvider (Context context)
	{
		_context = context;
		_helper = DbHelper.getInstance (context);
		
		// Any failure while opening the database is rethrown as an Error with a fixed message and
		// without the original cause, so it passes through ordinary catch (Exception) blocks.
		try
		{
			_db = _helper.getWritableDatabase();
		}
		catch (Exception e)
		{
			throw new Error ("Unable to get database");
		}
	}
	
	public Bait getBait (int baitId)
	{
		Bait bait = null;
		
		// Matches the ID column, not _ID; if several rows share that ID, only the first in Name
		// order becomes a Bait.
		Cursor c = _db.query ("Bait", null, Database.Baits.Columns.ID + " = ?", new String [] { String.valueOf (baitId) }, null, null, "Name" );
		
		// With no matching row the method returns null, so callers must check the result.
		if (c.moveToFirst())
		{
			// A null column list selects every column, so positions are looked up by name rather
			// than assumed.
			int _idIdx = c.getColumnIndex (Database.Baits.Columns._ID);
			int idIdx = c.getColumnIndex (Database.Baits.Columns.ID);
			int nameIdx = c.getColumnIndex (Database.Baits.Columns.NAME);
			int baitTypeIdIdx = c.getColumnIndex (Database.Baits.Columns.BAIT_TYPE_ID);
			int baitSubTypeIdIdx = c.getColumnIndex (Database.Baits.Columns.BAIT_SUB_TYPE_ID);
			int baitSubTypeNameIdx = c.getColumnIndex (Database.Baits.Columns.BAIT_SUB_TYPE_NAME);
			int presentationIdx = c.getColumnIndex (Database.Baits.Columns.PRESENTATION);
			int weightIdx = c.getColumnIndex (Database.Baits.Columns.WEIGHT);
			int lengthIdx = c.getColumnIndex (Database.Baits.Columns.LENGTH);
			int skuIdx = c.getColumnIndex (Database.Baits.Columns.SKU);
			int colorIdx = c.getColumnIndex (Database.Baits.Columns.COLOR);
			
			int _id = c.getInt (_idIdx);
			int id = c.getInt (idIdx);
			String name = c.getString (nameIdx);
			int baitTypeId = c.getInt (baitTypeIdIdx);
			int baitSubTypeId = c.getInt (baitSubTypeIdIdx);
			String baitSubTypeName = c.getString (baitSubTypeNameIdx);
			String presentation = c.getString (presentationIdx);
			String weight = c.getString (weightIdx);
			String length = c.getString (lengthIdx);
			String sku = c.getString (skuIdx);
			String color = c.getString (colorIdx);
			
			// The fifth argument is not read from the row; an empty string is passed in its place.
			bait = new Bait (_id, id, name, baitTypeId, "", baitSubTypeId, baitSubTypeName, presentation, weight, length, sku, color);
		}
		
		// Closing here releases the cursor before the Bait is handed back.
		if (!c.isClosed()) c.close();
		
		return bait;
	}
	
	public List<BaitType> getBaitTypes ()
	{
		List<BaitType> baitTypes = new ArrayList<BaitType>();
		
		// No filter is applied: every type is returned, sorted by Name, and an empty table gives
		// an empty list rather than null.
		Cursor c = _db.query ("BaitType", null, null, null, null, null, "Name");
		
		if (c.moveToFirst())
		{
			int _idIdx = c.getColumnIndex (Database.BaitTypes.Columns._ID);
			int idIdx = c.getColumnIndex (Database.BaitTypes.Columns.ID);
			int nameIdx = c.getColumnIndex (Database.BaitTypes.Columns.NAME);
			
			// do/while is needed because moveToFirst already placed the cursor on the first row; a
			// plain while (moveToNext) loop would skip it.
			do
			{
				int _id = c.getInt (_idIdx);
				int id = c.getInt (idIdx);
				String name = c.getString (nameIdx);
				
				BaitType baitType = new BaitType (_id, id, name);
				baitTypes.add (baitType);
				
			} while (c.moveToNext());
		}
		
		if (!c.isClosed()) c.close();
		
		return baitTypes;
	}
	
	public List<BaitSubType> getBaitSubTypesForBaitTypeId (int baitTypeId)
	{
		List<BaitSubType> baitSubTypes = new ArrayList<BaitSubType>();
		
		// The type id is bound as a selection argument rather than joined into the SQL text.
		Cursor c = _db.query("BaitSubType", null, Database.BaitSubTypes.Columns.BAIT_TYPE_ID + " = ?", new String [] { String.valueOf (baitTypeId) }, null, null, "Name");
		
		if (c.moveToFirst())
		{
			int _idIdx = c.getColumnIndex (Database.BaitSubTypes.Columns._ID);
			int idIdx = c.getColumnIndex (Database.BaitSubTypes.Columns.ID);
			int nameIdx = c.getColumnIndex (Database.BaitSubTypes.Columns.NAME);
			
			do
			{
				int _id = c.getInt (_idIdx);
				int id = c.getInt (idIdx);
				String name = c.getString (nameIdx);
				
				// The type id comes from the parameter, which the where clause makes equal to each
				// row's BAIT_TYPE_ID, so that column is never read.
				BaitSubType baitSubType = new BaitSubType (_id, id, name, baitTypeId);
				baitSubTypes.add (baitSubType);
				
			} while (c.moveToNext());
		}
		
		if (!c.isClosed()) c.close();
		
		return baitSubTypes;
	}
	
	public List<Bait> getBaitsForBaitSubTypeId (int baitSubTypeId)
	{
		List<Bait> baits = new ArrayList<Bait>();
		
		// Filters on the sub-type id; an unknown id yields an empty list.
		Cursor c = _db.query ("Bait", null, Database.Baits.Columns.BAIT_SUB_TYPE_ID + " = ?", new String [] { String.valueOf (baitSubTypeId) }, null, null, "Name" );
		
		if (c.moveToFirst())
		{
			int _idIdx = c.getColumnIndex (Database.Baits.Columns._ID);
			int idIdx = c.getColumnIndex (Database.Baits.Columns.ID);
			int nameIdx = c.getColumnIndex (Database.Baits.Columns.NAME);
			int baitTypeIdIdx = c.getColumnIndex (Database.Baits.Columns.BAIT_TYPE_ID);
			int baitSubTypeNameIdx = c.getColumnIndex (Database.Baits.Columns.BAIT_SUB_TYPE_NAME);
			int presentationIdx = c.getColumnIndex (Database.Baits.Columns.PRESENTATION);
			int weightIdx = c.getColumnIndex (Database.Baits.Columns.WEIGHT);
			int lengthIdx = c.getColumnIndex (Database.Baits.Columns.LENGTH);
			int skuIdx = c.getColumnIndex (Database.Baits.Columns.SKU);
			int colorIdx = c.getColumnIndex (Database.Baits.Columns.COLOR);
			
			do
			{
				int _id = c.getInt (_idIdx);
				int id = c.getInt (idIdx);
				String name = c.getString (nameIdx);
				int baitTypeId = c.getInt (baitTypeIdIdx);
				String baitSubTypeName = c.getString (baitSubTypeNameIdx);
				String presentation = c.getString (presentationIdx);
				String weight = c.getString (weightIdx);
				String length = c.getString (lengthIdx);
				String sku = c.getString (skuIdx);
				String color = c.getString (colorIdx);
				
				// baitSubTypeId comes from the parameter, which the where clause guarantees
				// matches every returned row.
				Bait bait = new Bait (_id, id, name, baitTypeId, "", baitSubTypeId, baitSubTypeName, presentation, weight, length, sku, color);
				baits.add (bait);
				
			} while (c.moveToNext());
		}
		
		if (!c.isClosed()) c.close();
		
		return baits;
	}
	
	/**
	 * Starts a transaction on the shared connection; pair it with endTransaction in a finally
	 * block.
	 */
	public void beginTransaction ()
	{
		_db.beginTransaction();
	}
	
	/**
	 * Commits if setTransactionSuccessful was called since beginTransaction, and otherwise rolls
	 * back everything done on _db in between.
	 */
	public void endTransaction ()
	{
		_db.endTransaction();
	}
	
	public void setTransactionSuccessful ()
	{
		_db.setTransactionSuccessful();
	}
	
	/**
	 * Empties all three tables, baits first and types last, so at no step is a bait or sub-type
	 * left referring to a removed parent. Only the number of Bait rows deleted is returned; the
	 * counts for the other two tables are discarded.
	 */
	public int deleteAll ()
	{
		int deleted;
		
		deleted = _db.delete ("Bait", null, null);
		_db.delete ("BaitSubType", null, null);
		_db.delete ("BaitType", null, null);
		
		return deleted;
	}
	
	public int insertBaits (List<Bait> baits)
	{
		int inserted = 0;
		
		// InsertHelper compiles one insert statement for the Bait table and reuses it for every
		// row, binding values by column index.
		DatabaseUtils.InsertHelper helper = new DatabaseUtils.InsertHelper (_db, "Bait");
		
		try
		{
			int idIdx = helper.getColumnIndex (Database.Baits.Columns.ID);
			int nameIdx = helper.getColumnIndex (Database.Baits.Columns.NAME);
			int presentationIdx = helper.getColumnIndex (Database.Baits.Columns.PRESENTATION);
			int weightIdx = helper.getColumnIndex (Database.Baits.Columns.WEIGHT);
			int lengthIdx = helper.getColumnIndex (Database.Baits.Columns.LENGTH);
			int skuIdx = helper.getColumnIndex (Database.Baits.Columns.SKU);
			int colorIdx = helper.getColumnIndex (Database.Baits.Columns.COLOR);
			int baitTypeIdIdx = helper.getColumnIndex (Database.Baits.Columns.BAIT_TYPE_ID);
			int baitSubTypeIdIdx = helper.getColumnIndex (Database.Baits.Columns.BAIT_SUB_TYPE_ID);
			int baitSubTypeNameIdx = helper.getColumnIndex (Database.Baits.Columns.BAIT_SUB_TYPE_NAME);
		
			for (int i = 0; i < baits.size(); i++)
			{
				Bait bait = baits.get (i);
			
				// prepareForInsert resets the previous row's bindings, so each bait starts from a
				// clean statement.
				helper.prepareForInsert();
				helper.bind (idIdx, bait.getID());
				helper.bind (nameIdx, bait.getName());
				helper.bind (presentationIdx, bait.getPresentation());
				helper.bind (weightIdx, bait.getWeight ());
				helper.bind (lengthIdx, bait.getLength ());
				helper.bind (skuIdx, bait.getSku ());
				helper.bind (colorIdx, bait.getColor ());
				helper.bind (baitTypeIdIdx, bait.getBaitTypeID ());
				helper.bind (baitSubTypeIdIdx, bait.getBaitSubTypeID ());
				helper.bind (baitSubTypeNameIdx, bait.getBaitSubTypeName ());
				helper.execute();
			
				// Incremented once per list element, so when nothing throws the result equals
				// baits.size(); for example, three baits give 3.
				inserted ++;
			}
		}
		finally
		{
			// Closing in finally releases the compiled statement even if a bind or execute throws
			// partway through the list.
			helper.close();
		}
		
		return inserted;
	}
	
	public int insertBaitTypes (List<BaitType> baitTypes)
	{
		int inserted = 0;
		
		// Same pattern as insertBaits, with only the ID and name columns bound.
		DatabaseUtils.InsertHelper helper = new DatabaseUtils.InsertHelper (_db, "BaitType");
		
		try
		{
			int idIdx = helper.getColumnIndex (Database.BaitTypes.Columns.ID);
			int nameIdx = helper.getColumnIndex (Database.BaitTypes.Columns.NAME);
		
			for (int i = 0; i < baitTypes.size(); i++)
			{
				BaitType baitType = baitTypes.get (i);
			
				helper.prepareForInsert();
				helper.bind (idIdx, baitType.getID());
				helper.bind (nameIdx, baitType.getName());
				helper.execute();
			
				inserted ++;
			}
		}
		finally
		{
			helper.close();
		}
		
		return inserted;
	}
	
	public int insertBaitSubTypes (List<BaitSubType> baitSubTypes)
	{
		int inserted = 0;
		
		// Same pattern again for sub-types; it binds the parent type id as well.
		DatabaseUtils.InsertHelper helper = new DatabaseUtils.InsertHelper (_db, "BaitSubType");
		
		try
		{
			int idIdx = helper.getColumnIndex (Database.BaitSubTypes.Columns.ID);
			int nameIdx = helper.getColumnIndex (Database.BaitSubTypes.Columns.NAME);
			int typeIdx = helper.getColumnIndex (Database.BaitSubTypes.Columns.BAIT_TYPE_ID);
		
			for (int i = 0; i < baitSubTypes.size(); i++)
			{
				BaitSubType baitSubType = baitSubTypes.get (i);
			
				helper.prepareForInsert();
				helper.bind (idIdx, baitSubType.getID());
				helper.bind (nameIdx, baitSubType.getName());
				// Storing the parent type id is what lets getBaitSubTypesForBaitTypeId find this
				// row later.
				helper.bind (typeIdx, baitSubType.getBaitTypeID());
				helper.execute();
			
				inserted ++;
			}
		}
		finally
		{
			helper.close();
		}
		
		return inserted;
	}
}
