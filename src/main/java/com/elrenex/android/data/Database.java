package com.elrenex.android.data;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Schema contract shared by the providers and DbHelper: one nested class per table, holding its
 * table name, column names, sort order and, for most tables, a content URI and MIME type. Column
 * constants must match the column names in the bundled mfp.db file.
 */
public class Database {
	public static final String AUTHORITY = "com.elrenex.android";

	/**
	 * Implementing BaseColumns adds the inherited constants _ID ("_id") and _COUNT.
	 */
	public static final class States implements BaseColumns {
		
		public static final String TABLE_NAME = "state";
		private States() { }
		
		/**
		 * Columns.ID repeats the "_id" value of the inherited BaseColumns._ID.
		 */
		public static final class Columns {
			
			/** Unique ID. Uses this table's ID if specified; otherwise, uses global **/
			public static final String ID = "_id";
			
			/** (PK-only) The state's code **/
			public static final String CODE = "Code";
			
			/** The state's name **/
			public static final String NAME = "Name";
			
			/** The country ID **/
			public static final String COUNTRY_ID = "CountryID";
		}

		/**
		 * Match code for this table's URI. Codes restart at 1 in every table class, so they only
		 * need to be distinct among the URIs that one provider registers.
		 */
		public static final int STATES_ID = 1;

		public static final String DEFAULT_SORT_ORDER = Columns.CODE + " ASC";

		public static final Uri STATES_URI = Uri.parse("content://" + Database.AUTHORITY + "/" + TABLE_NAME);
		public static final Uri CONTENT_URI = STATES_URI;
		/**
		 * The "vnd.android.cursor.dir/" prefix is the Android MIME form for a set of rows.
		 */
		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.mfp.state";
	}

	public static final class Trips implements BaseColumns
	{
		public static final String TABLE_NAME = "trip";
		
		private Trips() { }
		
		public static final class Columns {
			
			/** Unique ID. Uses this table's ID if specified; otherwise, uses global **/
			public static final String _ID = "_id";

			/** The user ID **/
			public static final String USER_ID = "UserID";

			/** The trip name **/
			public static final String NAME = "Name";

			/** The trip date **/
			public static final String TRIP_DATE = "TripDate";

			/** The trip end time **/
			public static final String END_TIME = "EndTime";

			/** The trip type ID **/
			public static final String TRIP_TYPE_ID = "TripTypeID";

			/** The country ID **/
			public static final String COUNTRY_ID = "CountryID";

			/** The state code **/
			public static final String STATE_CODE = "StateCode";

			/** The location name **/
			public static final String LOCATION = "Location";

			/** The body of water ID **/
			public static final String BODY_OF_WATER_ID = "BodyOfWaterID";

			/** The body of water name **/
			public static final String BODY_OF_WATER_NAME = "BodyOfWaterName";
		}

		/**
		 * TRIPS_ID and TRIP_DETAIL_ID tell the list URI from the single-trip URI in a matcher, so
		 * the two must differ.
		 */
		public static final int TRIPS_ID = 1;
		public static final int TRIP_DETAIL_ID = 2;

		public static final String DEFAULT_SORT_ORDER = Columns.NAME + " ASC";

		public static final Uri TRIPS_URI = Uri.parse("content://" + Database.AUTHORITY + "/" + TABLE_NAME);
		public static final Uri TRIP_DETAIL_URI = Uri.parse("content://" + Database.AUTHORITY + "/" + TABLE_NAME  + "/#");
		/**
		 * CONTENT_URI is the list URI, not TRIP_DETAIL_URI.
		 */
		public static final Uri CONTENT_URI = TRIPS_URI;
		public static final String TRIPS_CONTENT_TYPE = "vnd.android.cursor.dir/vnd.mfp.trip";
		public static final String TRIP_DETAIL_CONTENT_TYPE = "vnd.android.cursor.item/vnd.mfp.trip-detail";
	}

	/**
	 * Unlike States and Trips, this class does not implement BaseColumns, so Columns declares _ID
	 * itself. "_id" and "ID" are two separate columns.
	 */
	public static final class Baits {
		
		public static final String TABLE_NAME = "Bait";
		private Baits() { }
		
		public static final class Columns {
			
			private Columns() { }
			
			/** Unique ID. Uses this table's ID if specified; otherwise, uses global **/
			public static String _ID = "_id";
			
			/** (PK-only) The bait's globally unique identifier **/
			public static String ID = "ID";
			
			/** The bait's category **/
			public static String BAIT_TYPE_ID = "BaitTypeID";
			
			/** The bait's subcategory **/
			public static String BAIT_SUB_TYPE_ID = "BaitSubTypeID";
			
			/** The bait's subcategory name **/
			public static String BAIT_SUB_TYPE_NAME = "BaitSubTypeName";
			
			/** The bait's presentation **/
			public static String PRESENTATION = "Presentation";
			
			/** The bait's brand name **/
			public static String NAME = "Name";
			
			/** The bait's color **/
			public static String COLOR = "Color";
			
			/** The bait's weight **/
			public static String WEIGHT = "Weight";
			
			/** The bait's length **/
			public static String LENGTH = "Length";
			
			/** The bait's SKU **/
			public static String SKU = "SKU";
		}

		/**
		 * A bare column name with no direction, so SQL sorts ascending. The literal has the same
		 * value as Columns.NAME.
		 */
		public static final String SORT_ORDER = "Name";
	}

	public static final class BaitSubTypes {
		
		public static final String TABLE_NAME = "BaitSubType";
		private BaitSubTypes() { }
		
		public static final class Columns {
			
			private Columns() { }
			
			/** Unique ID. Uses this table's ID if specified; otherwise, uses global **/
			public static String _ID = "_id";
			
			/** (PK-only) The bait subtype's globally unique identifier **/
			public static String ID = "ID";
			
			/** The bait subtype's category **/
			public static String BAIT_TYPE_ID = "BaitTypeID";
			
			/** The bait subtype's name **/
			public static String NAME = "Name";
		}

		public static final String SORT_ORDER = "Name";
	}

	public static final class BaitTypes {
		
		public static final String TABLE_NAME = "BaitType";
		private BaitTypes() { }
		
		public static final class Columns {
			
			private Columns() { }
			
			/** Unique ID. Uses this table's ID if specified; otherwise, uses global **/
			public static String _ID = "_id";
			
			/** (PK-only) The bait type's globally unique identifier **/
			public static String ID = "ID";
			
			/** The bait types's name **/
			public static String NAME = "Name";
		}

		public static final String SORT_ORDER = "Name";
	}

	public static final class PatternDataItems {
		
		public static final String TABLE_NAME = "PatternDataItem";
		
		private PatternDataItems() { }
		
		public static final class Columns {
			
			private Columns() { }
			
			/** Unique ID. Uses this table's ID if specified; otherwise, uses global **/
			public static String _ID = "_id";
			
			/** The name of the item **/
			public static String NAME = "Name";
			
			/** The item's data **/
			public static String DATA = "Data";
			
			/** The pattern's ID **/
			public static String PATTERN_ID = "PatternID";
		}

		/**
		 * Sorted by the _id column, not by name.
		 */
		public static final String SORT_ORDER = Columns._ID;
	}

	public static final class Patterns {
		
		public static final String TABLE_NAME = "Pattern";
		
		private Patterns() { }
		
		public static final class Columns {
			
			private Columns() { }
			
			/** Unique ID. Uses this table's ID if specified; otherwise, uses global **/
			public static String _ID = "_id";
			
			/** The pattern ID **/
			public static String PATTERN_ID = "PatternID";
			
			/** The pattern name **/
			public static String PATTERN_NAME = "PatternName";
			
			/** The pattern publisher's name **/
			public static String PUBLISHER = "Publisher";
			
			/** Date the pattern was created **/
			public static String CREATED = "Created";
			
			/** Date the pattern was updated **/
			public static String UPDATED = "Updated";
			
			/** The number of catches made with this pattern **/
			public static String CATCH_COUNT = "CatchCount";
			
			/** The body of water of the pattern **/
			public static String LOCATION = "Location";
			
			/** The species that this pattern was successful with **/
			public static String SPECIES = "Species";
			
			/** The bait description that this pattern was successful with **/
			public static String BAIT = "Bait";
			
			/** Has the pattern been purchased? **/
			public static String IS_PURCHASED = "IsPurchased";
		}

		public static final String SORT_ORDER = Columns._ID;
	}
	
	/**
	 * BaseColumns supplies _ID ("_id") here, while Columns.ID is the separate "ID" column.
	 */
	public static final class Countries implements BaseColumns {
		
		public static final String TABLE_NAME = "country";
		
		private Countries() { }
		
		public static final class Columns {
			
			/** (PK-only) The country's globally unique identifier **/
			public static final String ID = "ID";

			/** The country's name **/
			public static final String NAME = "Name";

		}

		public static final int COUNTRIES_ID = 1;

		public static final String DEFAULT_SORT_ORDER = Columns.NAME + " ASC";

		public static final Uri COUNTRIES_URI = Uri.parse("content://" + Database.AUTHORITY + "/" + TABLE_NAME);
		public static final Uri CONTENT_URI = COUNTRIES_URI;
		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.mfp.country";
	}

	/**
	 * Has no private constructor and no BaseColumns, so Columns declares _ID directly. TRIP_ID
	 * names the trip a catch belongs to.
	 */
	public static final class Catches
	{
		public static final String TABLE_NAME = "Catch";

		public static final class Columns
		{
			/** Unique ID. Uses this table's ID if specified; otherwise, uses global **/
			public static final String _ID = "_id";

			/** (FK) The trip ID **/
			public static final String TRIP_ID = "TripID";

			/** The catch date **/
			public static final String DATE = "Date";

			/** The approximate catch time **/
			public static final String TIME = "Time";

			/** The country ID **/
			public static final String COUNTRY_ID = "CountryID";

			/** The state code **/
			public static final String STATE_CODE = "StateCode";

			/** The body of water ID **/
			public static final String BODY_OF_WATER_ID = "BodyOfWaterID";

			/** The body of water name **/
			public static final String BODY_OF_WATER_NAME = "BodyOfWaterName";

			/** The latitude where the fish was caught **/
			public static final String LATITUDE = "Latitude";

			/** The longitude where the fish was caught **/
			public static final String LONGITUDE = "Longitude";

			/** The fish species ID **/
			public static final String FISH_SPECIES_ID = "FishSpeciesID";

			/** The fish sub-species ID **/
			public static final String FISH_SUB_SPECIES_ID = "FishSubSpeciesID";

			/** The structure where the fish was caught **/
			public static final String FISH_STRUCTURE_ID = "FishStructureID";

			/** The length of the fish caught **/
			public static final String FISH_LENGTH = "FishLength";

			/** The weight of the fish caught **/
			public static final String FISH_WEIGHT = "FishWeight";

			/** The presentation method used to attract the fish **/
			public static final String PRESENTATION_ID = "PresentationID";

			/** The rod and reel id **/
			public static final String ROD_REEL_ID = "RodReelID";

			/** The description of the rod and reel used **/
			public static final String ROD_DESC = "RodDesc";

			/** The description of the bait used to catch the fish **/
			public static final String BAIT_DESC = "BaitDesc";

			/** The bait type ID **/
			public static final String BAIT_TYPE_ID = "BaitTypeID";

			/** The bait sub-type ID **/
			public static final String BAIT_SUB_TYPE_ID = "BaitSubTypeID";

			/** The bait ID **/
			public static final String BAIT_ID = "BaitID";

			/** The tip/trailer ID **/
			public static final String TIP_TRAILER_ID = "TipTrailerID";

			/** Is this a default catch used as a model for future catches? **/
			public static final String IS_DEFAULT = "IsDefault";

			/** The water temp **/
			public static final String WATER_TEMP = "WaterTemp";

			/** The air temp **/
			public static final String AIR_TEMP = "AirTemp";

			/** The water depth **/
			public static final String WATER_DEPTH = "WaterDepth";

			/** The water clarity ID **/
			public static final String WATER_CLARITY_ID = "WaterClarityID";

			/** The water current ID **/
			public static final String WATER_CURRENT_ID = "WaterCurrentID";

			/** The water bottom ID **/
			public static final String WATER_BOTTOM_ID = "WaterBottomID";

			/** The water structure ID **/
			public static final String WATER_STRUCTURE_ID = "WaterStructureID";

			/** The moon phase ID **/
			public static final String MOON_PHASE_ID = "MoonPhaseID";

			/** The sky condition ID **/
			public static final String SKY_CONDITIONS_ID = "SkyConditionsID";

			/** The barometer reading **/
			public static final String BAROMETER = "Barometer";

			/** The elevation ID **/
			public static final String ELEVATION_ID = "ElevationID";

			/** The wind direction ID **/
			public static final String WIND_DIRECTION_ID = "WindDirectionID";

			/** The wind speed ID **/
			public static final String WIND_SPEED_ID = "WindSpeedID";

			/** The retrieval speed ID **/
			public static final String RETRIEVAL_SPEED_ID = "RetrievalSpeedID";
		}

		/**
		 * CATCHES_ID and CATCH_DETAIL_ID tell the list URI from the single-catch URI, so the two
		 * must differ.
		 */
		public static final int CATCHES_ID = 1;
		public static final int CATCH_DETAIL_ID = 2;

		/**
		 * Two-key order that expands to "Date ASC, Time ASC": catches on the same Date are ordered
		 * by Time.
		 */
		public static final String DEFAULT_SORT_ORDER = Columns.DATE + " ASC, " + Columns.TIME + " ASC";

		public static final Uri CATCHES_URI = Uri.parse("content://" + Database.AUTHORITY + "/" + TABLE_NAME);
		public static final Uri CATCH_DETAIL_URI = Uri.parse("content://" + Database.AUTHORITY + "/" + TABLE_NAME  + "/#");
		public static final Uri CONTENT_URI = CATCHES_URI;
		public static final String CATCHES_CONTENT_TYPE = "vnd.android.cursor.dir/vnd.mfp.catches";
		public static final String CATCH_DETAIL_CONTENT_TYPE = "vnd.android.cursor.item/vnd.mfp.catch";
	}

	/**
	 * Names only, with no table, URI or columns of its own. Each name matches the wording of an
	 * ...ID column, e.g. WIND_SPEED and Catches.Columns.WIND_SPEED_ID, TRIP_TYPE and
	 * Trips.Columns.TRIP_TYPE_ID.
	 */
	public static final class ReferenceCodeTypes
	{
		private ReferenceCodeTypes() { }
		
		public static final String ELEVATION = "Elevation";
		public static final String FISH_STRUCTURE = "FishStructure";
		public static final String MOON_PHASE = "MoonPhase";
		public static final String PRESENTATION = "Presentation";
		public static final String RETRIEVAL_SPEED = "RetrievalSpeed";
		public static final String SKY_CONDITIONS = "SkyConditions";
		public static final String TRIP_TYPE = "TripType";
		public static final String WATER_BOTTOM = "WaterBottom";
		public static final String WATER_CLARITY = "WaterClarity";
		public static final String WATER_CURRENT = "WaterCurrent";
		public static final String WATER_STRUCTURE = "WaterStructure";
		public static final String WIND_DIRECTION = "WindDirection";
		public static final String WIND_SPEED = "WindSpeed";
	}

	public static final class ReferenceCodes implements BaseColumns {
		
		public static final String TABLE_NAME = "support";
		
		private ReferenceCodes() { }
		
		/**
		 * The "_id" constant is spelled _id here, beside the inherited BaseColumns._ID, which has
		 * the same value.
		 */
		public static final class Columns {
			
			/** Unique ID. Uses this table's ID if specified; otherwise, uses global **/
			public static final String _id = "_id";
			
			/** (PK-only) The global and globally unique support item ID **/
			public static final String ID = "ID";
			
			/** The reference code type **/
			public static final String TYPE = "Type";
			
			/** The reference code name **/
			public static final String NAME = "Name";
		}

		public static final int REFERENCE_CODES_ID = 1;

		/**
		 * Sorted by the "ID" column, not by "_id".
		 */
		public static final String DEFAULT_SORT_ORDER = Columns.ID + " ASC";

		public static final Uri REFERENCE_CODES_URI = Uri.parse("content://" + Database.AUTHORITY + "/" + TABLE_NAME);
		public static final Uri CONTENT_URI = REFERENCE_CODES_URI;
		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.mfp.reference-code";
	}

	/**
	 * Has neither a private constructor nor a sort order constant.
	 */
	public static final class ReelTypes {
		
		public static final String TABLE_NAME = "ReelType";
		
		public static final class Columns {
			
			/** Unique ID. Uses this table's ID if specified; otherwise, uses global **/
			public static final String _ID = "_id";
			
			/** (PK-only) The reel type's globally unique identifier **/
			public static final String ID = "ID";
			
			/** The reel type name **/
			public static final String NAME = "Name";
		}

		public static final int REEL_TYPE_ID = 1;

		public static final Uri REEL_TYPES_URI = Uri.parse("content://" + Database.AUTHORITY + "/" + TABLE_NAME);
		public static final Uri CONTENT_URI = REEL_TYPES_URI;
		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.mfp.reel-types";
	}

	/**
	 * No URI or MIME type is defined here, and Columns has no "_id" constant. ID is the identifier
	 * column.
	 */
	public static final class RodCombos {
		
		public static final String TABLE_NAME = "RodCombo";
		private RodCombos() { }
		
		public static class Columns {
			
			private Columns() { }
			
			/** The rod combo's globally unique identifier **/
			public static final String ID = "ID";
			
			/** The rod ID **/
			public static final String ROD_ID = "RodID";
			
			/** The rod name (may include the reel) **/
			public static final String ROD_DISPLAY_NAME = "RodDisplayName";
			
			/** The bait ID **/
			public static final String BAIT_ID = "BaitID";
			
			/** The bait sub-type ID **/
			public static final String BAIT_SUB_TYPE_ID = "BaitSubTypeID";
			
			/** The bait type ID **/
			public static final String BAIT_TYPE_ID = "BaitTypeID";
			
			/** The bait name **/
			public static final String BAIT_DISPLAY_NAME = "BaitDisplayName";
			
			/** The rod combo's display name **/
			public static final String DISPLAY_NAME = "DisplayName";
		}

		/**
		 * Sorted by the combo's DisplayName, not by the rod or bait display names.
		 */
		public static final String SORT_ORDER = Columns.DISPLAY_NAME;
	}

	public static final class RodReels implements BaseColumns {
		
		public static final String TABLE_NAME = "RodReel";
		
		public RodReels() { }
		
		/**
		 * ID resolves to the _ID that RodReels inherits from BaseColumns, so it equals "_id".
		 * ROD_REEL_ID is a different column.
		 */
		public static final class Columns {
			
			/** Unique ID. Uses this table's ID if specified; otherwise, uses global **/
			public static final String ID = _ID;
			
			/** (PK-only) The combo's ID **/
			public static final String ROD_REEL_ID = "RodReelID";
			
			/** The reel type ID **/
			public static final String REEL_TYPE_ID = "ReelTypeID";
			
			/** The rod name **/
			public static final String ROD_NAME = "RodName";
			
			/** The rod SKU **/
			public static final String ROD_SKU = "RodSku";
			
			/** The reel name **/
			public static final String REEL_NAME = "ReelName";
			
			/** The reel SKU **/
			public static final String REEL_SKU = "ReelSku";
			
			/** The line name **/
			public static final String LINE_NAME = "LineName";
			
			/** The line SKU **/
			public static final String LINE_SKU = "LineSku";
			
			/** The rod length **/
			public static final String ROD_LENGTH = "RodLength";
			
			/** The rod power **/
			public static final String ROD_POWER = "RodPower";
			
			/** The rod action **/
			public static final String ROD_ACTION = "RodAction";
			
			/** The reel gear ratio **/
			public static final String REEL_GEAR_RATIO = "ReelGearRatio";
			
			/** The type of line **/
			public static final String LINE_TYPE = "LineType";
			
			/** The line strength **/
			public static final String LINE_STRENGTH = "LineStrength";
		}

		/**
		 * This int match code shares its name with the string Columns.ROD_REEL_ID ("RodReelID").
		 * The two are unrelated, so qualify every reference.
		 */
		public static final int ROD_REEL_ID = 1;

		public static final String SORT_ORDER = Columns.ROD_NAME + " ASC";

		public static final Uri ROD_REELS_URI = Uri.parse("content://" + Database.AUTHORITY + "/" + TABLE_NAME);
		public static final Uri CONTENT_URI = ROD_REELS_URI;
		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.mfp.rod-reel";
	}

	/**
	 * SPECIES_ID holds a FishSpecies ID, and FishSubSpeciesContentProvider filters on it.
	 */
	public static final class FishSubSpecies
	{
		public static final String TABLE_NAME = "FishSubSpecies";
		
		public static final class Columns {
			
			/** Unique ID. Uses this table's ID if specified; otherwise, uses global **/
			public static final String _ID = "_id";
			
			/** (PK-only) The fish subspecies' globally unique identifier **/
			public static final String ID = "ID";
			
			/** The fish subspecies name **/
			public static final String NAME = "Name";
			
			/** The fish species ID **/
			public static final String SPECIES_ID = "SpeciesID";
		}
		
		public static final int FISH_SUB_SPECIES_ID = 1;
		public static final String DEFAULT_SORT_ORDER = Columns.NAME + " ASC";
		public static final Uri FISH_SUB_SPECIES_URI = Uri.parse("content://" + Database.AUTHORITY + "/" + TABLE_NAME);
		public static final Uri CONTENT_URI = FISH_SUB_SPECIES_URI;
		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.mfp.fishsubspecies";
	}

	public static final class FishSpecies
	{
		public static final String TABLE_NAME = "FishSpecies";
		
		public static final class Columns {
			
			/** Unique ID. Uses this table's ID if specified; otherwise, uses global **/
			public static final String _ID = "_id";
			
			/** (PK-only) The fish species' globally unique identifier **/
			public static final String ID = "ID";
			
			/** The fish species name **/
			public static final String NAME = "Name";
		}

		public static final int FISH_SPECIES_ID = 1;
		public static final String DEFAULT_SORT_ORDER = Columns.NAME + " ASC";
		public static final Uri FISH_SPECIES_URI = Uri.parse("content://" + Database.AUTHORITY + "/" + TABLE_NAME);
		public static final Uri CONTENT_URI = FISH_SPECIES_URI;
		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.mfp.fishspecies";
	}

	/**
	 * Columns._ID is spelled "_ID" in upper case. SQLite matches column names case-insensitively,
	 * so in SQL it names the same column as BaseColumns._ID ("_id").
	 */
	public static final class WaterBodies implements BaseColumns {
		
		public static final String TABLE_NAME = "bodyofwater";
		
		private WaterBodies() { }
		
		public static final class Columns {
			
			/** Unique ID. Uses this table's ID if specified; otherwise, uses global **/
			public static final String _ID = "_ID";
			
			/** (PK-only) The water body's globally unique identifier **/
			public static final String ID = "ID";
			
			/** The water body's name **/
			public static final String NAME = "Name";

			/** The state code (alpha) **/
			public static final String STATE_CODE = "StateCode";

		}

		public static final int WATER_BODIES_ID = 1;

		public static final String DEFAULT_SORT_ORDER = Columns.NAME + " ASC";

		public static final Uri WATER_BODIES_URI = Uri.parse("content://" + Database.AUTHORITY + "/" + TABLE_NAME);
		public static final Uri CONTENT_URI = WATER_BODIES_URI;
		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.mfp.water-body";
	}
}
