-- Bundled database copied into place by DbHelper on first use (src/main/assets/mfp.db).
-- Build: sqlite3 src/main/assets/mfp.db < src/main/db/mfp.sql
-- Table and column names follow com.elrenex.android.data.Database.
-- Only the rows the app cannot get from the server are shipped here; sync fills the rest.

-- Matches DbHelper.DATABASE_VERSION, so SQLiteOpenHelper neither creates nor upgrades it
PRAGMA user_version = 1;

CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('en_US');

-- Reference data
CREATE TABLE country (
	_id INTEGER PRIMARY KEY,
	ID INTEGER,
	Name TEXT
);

CREATE TABLE state (
	_id INTEGER PRIMARY KEY,
	Code TEXT,
	Name TEXT,
	CountryID INTEGER
);

-- Reference codes: one row per code, Type names the code table (TripType, WindSpeed, ...)
CREATE TABLE support (
	_id INTEGER PRIMARY KEY,
	ID INTEGER,
	Type TEXT,
	Name TEXT
);

CREATE TABLE FishSpecies (
	_id INTEGER PRIMARY KEY,
	ID INTEGER,
	Name TEXT
);

CREATE TABLE FishSubSpecies (
	_id INTEGER PRIMARY KEY,
	ID INTEGER,
	Name TEXT,
	SpeciesID INTEGER
);

-- Spelled _ID as in Database.WaterBodies.Columns._ID: cursor column lookups are case-sensitive
CREATE TABLE bodyofwater (
	_ID INTEGER PRIMARY KEY,
	ID INTEGER,
	Name TEXT,
	StateCode TEXT
);

-- User data
CREATE TABLE trip (
	_id INTEGER PRIMARY KEY,
	UserID INTEGER,
	Name TEXT,
	TripDate TEXT,
	EndTime TEXT,
	TripTypeID INTEGER,
	CountryID INTEGER,
	StateCode TEXT,
	Location TEXT,
	BodyOfWaterID INTEGER,
	BodyOfWaterName TEXT
);

-- IsDefault = 1 rows hold a trip's remembered values, IsDefault = 0 rows are catches
CREATE TABLE Catch (
	_id INTEGER PRIMARY KEY,
	TripID INTEGER,
	Date TEXT,
	Time TEXT,
	CountryID INTEGER,
	StateCode TEXT,
	BodyOfWaterID INTEGER,
	BodyOfWaterName TEXT,
	Latitude REAL,
	Longitude REAL,
	FishSpeciesID INTEGER,
	FishSubSpeciesID INTEGER,
	FishStructureID INTEGER,
	FishLength REAL,
	FishWeight REAL,
	PresentationID INTEGER,
	RodReelID INTEGER,
	RodDesc TEXT,
	BaitDesc TEXT,
	BaitTypeID INTEGER,
	BaitSubTypeID INTEGER,
	BaitID INTEGER,
	TipTrailerID INTEGER,
	IsDefault INTEGER DEFAULT 0,
	WaterTemp REAL,
	AirTemp REAL,
	WaterDepth INTEGER,
	WaterClarityID INTEGER,
	WaterCurrentID INTEGER,
	WaterBottomID INTEGER,
	WaterStructureID INTEGER,
	MoonPhaseID INTEGER,
	SkyConditionsID INTEGER,
	Barometer REAL,
	ElevationID INTEGER,
	WindDirectionID INTEGER,
	WindSpeedID INTEGER,
	RetrievalSpeedID INTEGER
);

-- Tackle (filled by sync)
CREATE TABLE ReelType (
	_id INTEGER PRIMARY KEY,
	ID INTEGER,
	Name TEXT
);

CREATE TABLE RodReel (
	_id INTEGER PRIMARY KEY,
	RodReelID INTEGER,
	ReelTypeID INTEGER,
	RodName TEXT,
	RodSku TEXT,
	ReelName TEXT,
	ReelSku TEXT,
	LineName TEXT,
	LineSku TEXT,
	RodLength TEXT,
	RodPower TEXT,
	RodAction TEXT,
	ReelGearRatio TEXT,
	LineType TEXT,
	LineStrength TEXT
);

CREATE TABLE BaitType (
	_id INTEGER PRIMARY KEY,
	ID INTEGER,
	Name TEXT
);

CREATE TABLE BaitSubType (
	_id INTEGER PRIMARY KEY,
	ID INTEGER,
	BaitTypeID INTEGER,
	Name TEXT
);

CREATE TABLE Bait (
	_id INTEGER PRIMARY KEY,
	ID INTEGER,
	BaitTypeID INTEGER,
	BaitSubTypeID INTEGER,
	BaitSubTypeName TEXT,
	Presentation TEXT,
	Name TEXT,
	Color TEXT,
	Weight TEXT,
	Length TEXT,
	SKU TEXT
);

-- Rod combos #1 to #3 ship empty; RodComboContentProvider adds #4 to #6
CREATE TABLE RodCombo (
	ID INTEGER PRIMARY KEY,
	RodID INTEGER,
	RodDisplayName TEXT,
	BaitID INTEGER,
	BaitSubTypeID INTEGER,
	BaitTypeID INTEGER,
	BaitDisplayName TEXT,
	DisplayName TEXT
);

-- Patterns (filled by sync)
CREATE TABLE Pattern (
	_id INTEGER PRIMARY KEY,
	PatternID INTEGER,
	PatternName TEXT,
	Publisher TEXT,
	Created TEXT,
	Updated TEXT,
	CatchCount INTEGER,
	Location TEXT,
	Species TEXT,
	Bait TEXT,
	IsPurchased INTEGER DEFAULT 0
);

CREATE TABLE PatternDataItem (
	_id INTEGER PRIMARY KEY,
	Name TEXT,
	Data TEXT,
	PatternID INTEGER
);

-- Shipped rows

-- _id and ID are equal: CountrySpinnerAdapter takes a country's ID from _id, while
-- RegisterActivity/TripEditActivity read ID and compare the two.
INSERT INTO country (_id, ID, Name) VALUES (1, 1, 'Canada');
INSERT INTO country (_id, ID, Name) VALUES (2, 2, 'United States');

-- Canadian provinces and territories (CountryID 1)
INSERT INTO state (Code, Name, CountryID) VALUES ('AB', 'Alberta', 1);
INSERT INTO state (Code, Name, CountryID) VALUES ('BC', 'British Columbia', 1);
INSERT INTO state (Code, Name, CountryID) VALUES ('MB', 'Manitoba', 1);
INSERT INTO state (Code, Name, CountryID) VALUES ('NB', 'New Brunswick', 1);
INSERT INTO state (Code, Name, CountryID) VALUES ('NL', 'Newfoundland and Labrador', 1);
INSERT INTO state (Code, Name, CountryID) VALUES ('NS', 'Nova Scotia', 1);
INSERT INTO state (Code, Name, CountryID) VALUES ('NT', 'Northwest Territories', 1);
INSERT INTO state (Code, Name, CountryID) VALUES ('NU', 'Nunavut', 1);
INSERT INTO state (Code, Name, CountryID) VALUES ('ON', 'Ontario', 1);
INSERT INTO state (Code, Name, CountryID) VALUES ('PE', 'Prince Edward Island', 1);
INSERT INTO state (Code, Name, CountryID) VALUES ('QC', 'Quebec', 1);
INSERT INTO state (Code, Name, CountryID) VALUES ('SK', 'Saskatchewan', 1);
INSERT INTO state (Code, Name, CountryID) VALUES ('YT', 'Yukon', 1);

-- US states and DC (CountryID 2)
INSERT INTO state (Code, Name, CountryID) VALUES ('AK', 'Alaska', 2);
INSERT INTO state (Code, Name, CountryID) VALUES ('AL', 'Alabama', 2);
INSERT INTO state (Code, Name, CountryID) VALUES ('AR', 'Arkansas', 2);
INSERT INTO state (Code, Name, CountryID) VALUES ('AZ', 'Arizona', 2);
INSERT INTO state (Code, Name, CountryID) VALUES ('CA', 'California', 2);
INSERT INTO state (Code, Name, CountryID) VALUES ('CO', 'Colorado', 2);
INSERT INTO state (Code, Name, CountryID) VALUES ('CT', 'Connecticut', 2);
INSERT INTO state (Code, Name, CountryID) VALUES ('DC', 'District of Columbia', 2);
INSERT INTO state (Code, Name, CountryID) VALUES ('DE', 'Delaware', 2);
INSERT INTO state (Code, Name, CountryID) VALUES ('FL', 'Florida', 2);
INSERT INTO state (Code, Name, CountryID) VALUES ('GA', 'Georgia', 2);
INSERT INTO state (Code, Name, CountryID) VALUES ('HI', 'Hawaii', 2);
INSERT INTO state (Code, Name, CountryID) VALUES ('IA', 'Iowa', 2);
INSERT INTO state (Code, Name, CountryID) VALUES ('ID', 'Idaho', 2);
INSERT INTO state (Code, Name, CountryID) VALUES ('IL', 'Illinois', 2);
INSERT INTO state (Code, Name, CountryID) VALUES ('IN', 'Indiana', 2);
INSERT INTO state (Code, Name, CountryID) VALUES ('KS', 'Kansas', 2);
INSERT INTO state (Code, Name, CountryID) VALUES ('KY', 'Kentucky', 2);
INSERT INTO state (Code, Name, CountryID) VALUES ('LA', 'Louisiana', 2);
INSERT INTO state (Code, Name, CountryID) VALUES ('MA', 'Massachusetts', 2);
INSERT INTO state (Code, Name, CountryID) VALUES ('MD', 'Maryland', 2);
INSERT INTO state (Code, Name, CountryID) VALUES ('ME', 'Maine', 2);
INSERT INTO state (Code, Name, CountryID) VALUES ('MI', 'Michigan', 2);
INSERT INTO state (Code, Name, CountryID) VALUES ('MN', 'Minnesota', 2);
INSERT INTO state (Code, Name, CountryID) VALUES ('MO', 'Missouri', 2);
INSERT INTO state (Code, Name, CountryID) VALUES ('MS', 'Mississippi', 2);
INSERT INTO state (Code, Name, CountryID) VALUES ('MT', 'Montana', 2);
INSERT INTO state (Code, Name, CountryID) VALUES ('NC', 'North Carolina', 2);
INSERT INTO state (Code, Name, CountryID) VALUES ('ND', 'North Dakota', 2);
INSERT INTO state (Code, Name, CountryID) VALUES ('NE', 'Nebraska', 2);
INSERT INTO state (Code, Name, CountryID) VALUES ('NH', 'New Hampshire', 2);
INSERT INTO state (Code, Name, CountryID) VALUES ('NJ', 'New Jersey', 2);
INSERT INTO state (Code, Name, CountryID) VALUES ('NM', 'New Mexico', 2);
INSERT INTO state (Code, Name, CountryID) VALUES ('NV', 'Nevada', 2);
INSERT INTO state (Code, Name, CountryID) VALUES ('NY', 'New York', 2);
INSERT INTO state (Code, Name, CountryID) VALUES ('OH', 'Ohio', 2);
INSERT INTO state (Code, Name, CountryID) VALUES ('OK', 'Oklahoma', 2);
INSERT INTO state (Code, Name, CountryID) VALUES ('OR', 'Oregon', 2);
INSERT INTO state (Code, Name, CountryID) VALUES ('PA', 'Pennsylvania', 2);
INSERT INTO state (Code, Name, CountryID) VALUES ('RI', 'Rhode Island', 2);
INSERT INTO state (Code, Name, CountryID) VALUES ('SC', 'South Carolina', 2);
INSERT INTO state (Code, Name, CountryID) VALUES ('SD', 'South Dakota', 2);
INSERT INTO state (Code, Name, CountryID) VALUES ('TN', 'Tennessee', 2);
INSERT INTO state (Code, Name, CountryID) VALUES ('TX', 'Texas', 2);
INSERT INTO state (Code, Name, CountryID) VALUES ('UT', 'Utah', 2);
INSERT INTO state (Code, Name, CountryID) VALUES ('VA', 'Virginia', 2);
INSERT INTO state (Code, Name, CountryID) VALUES ('VT', 'Vermont', 2);
INSERT INTO state (Code, Name, CountryID) VALUES ('WA', 'Washington', 2);
INSERT INTO state (Code, Name, CountryID) VALUES ('WI', 'Wisconsin', 2);
INSERT INTO state (Code, Name, CountryID) VALUES ('WV', 'West Virginia', 2);
INSERT INTO state (Code, Name, CountryID) VALUES ('WY', 'Wyoming', 2);

-- Trip types (not part of the synced support data). IDs start at 1: SyncHelper sends ID - 1.
INSERT INTO support (ID, Type, Name) VALUES (1, 'TripType', 'Shore');
INSERT INTO support (ID, Type, Name) VALUES (2, 'TripType', 'Boat');
INSERT INTO support (ID, Type, Name) VALUES (3, 'TripType', 'Ice');
INSERT INTO support (ID, Type, Name) VALUES (4, 'TripType', 'Tournament');

INSERT INTO RodCombo (ID, RodID, RodDisplayName, BaitID, BaitSubTypeID, BaitTypeID, BaitDisplayName, DisplayName) VALUES (1, 0, '', 0, 0, 0, '', 'Rod Combo #1');
INSERT INTO RodCombo (ID, RodID, RodDisplayName, BaitID, BaitSubTypeID, BaitTypeID, BaitDisplayName, DisplayName) VALUES (2, 0, '', 0, 0, 0, '', 'Rod Combo #2');
INSERT INTO RodCombo (ID, RodID, RodDisplayName, BaitID, BaitSubTypeID, BaitTypeID, BaitDisplayName, DisplayName) VALUES (3, 0, '', 0, 0, 0, '', 'Rod Combo #3');
