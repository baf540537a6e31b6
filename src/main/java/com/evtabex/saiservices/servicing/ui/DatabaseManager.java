/*
 * Application subclass that, at process start, builds the SQLite helper and sets up Parse with an
 * automatic user, a default ACL and a background installation save. The helper and open database
 * are static, so any instance, including the one DashboardScreen creates with new, uses the
 * connection made here. onCreate must run first, then open, then the insert, update, delete and
 * query methods, then close. The database holds seven tables (news, offer, profile, state,
 * vehicle, location, note), each with an autoincrement _id and TEXT columns. insertValues matches
 * values to columns by position using the column arrays declared here.
 */
package com.evtabex.saiservices.servicing.ui;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.parse.Parse;
import com.parse.ParseACL;
import com.parse.ParseInstallation;
import com.parse.ParseUser;

public class DatabaseManager extends Application {
	/**
	 * Changing this version runs onUpgrade on existing installs. The upgrade adds the vehicle
	 * columns only where the vehicle table does not have them yet.
	 */
	public static final int INT_DATABASE_VERSION = 50;
	public static final String m_strDataBase_Name = "SaiNewsOfferdb";
	// Table names
	public static final String TAB_NEWS = "news";
	public static final String TAB_OFFER = "offer";
	public static final String TAB_PROFILE = "profile";
	public static final String TAB_STATE = "state";
	public static final String TAB_VEHICLE = "vehicle";
	public static final String TAB_LOC= "location";
	public static final String TAB_NOTE= "note";


	// News table columns
	public static final String[] TAB_NEWS_COLS = { "type", "title" };
	public static final String[] TAB_LOC_COLS = { "name" };

	public static final String[] TAB_NOTE_COLS = { "notetext" };

	// Profile table columns

	public static final String[] TAB_PROFILE_COLS = { "name", "email",
			"mobile", "phone", "phoneos", "devicetoken", "city", "state", "dob",
			"gender", "address", "pin" };

	// offer table columns
	public static final String[] TAB_OFFER_COLS = { "type", "title" };

	// state table columns
	public static final String[] TAB_STATE_COLS = { "statename", "stateid" };

	// Vehicle table columns

	public static final String[] TAB_VEH_COLS = { "vehno", "model", "variant",
			"color", "dop", "insurancecomp", "insuranceexpdt", "fueltype",
			"vinnum", "amcmcp", "amcmcpid", "amcmcpst", "amcmcpen",
			"amcmcpendkms", "ewstartdate", "ewperiod" };

	/**
	 * Static, so open and close on any instance affect every user of the database.
	 */
	public static DatabaseHelper m_dbHelper = null;
	public static SQLiteDatabase m_db = null;
	/**
	 * Returned by insertValues on a constraint violation, so callers can tell it apart from the
	 * general failure value -1.
	 */
	public static int CONSTRAINT_EXEC = -9;

	Context context = null;

	@Override
	public void onCreate() {
		super.onCreate();
		
		
		
		// State 1 is what makes DatabaseHelper.onCreate and onUpgrade touch the schema.
		m_dbHelper = new DatabaseHelper(this, m_strDataBase_Name, 1);

		
		 Parse.initialize(this, "YOUR_PARSE_APPLICATION_ID", "YOUR_PARSE_CLIENT_KEY");
		 ParseUser.enableAutomaticUser();
		  ParseACL defaultACL = new ParseACL();

		  // The current installation is saved in the background before the default ACL is set.
		  ParseInstallation.getCurrentInstallation().saveInBackground();

		  // The true flag gives the current user read and write access on new objects, on top of
		  // the empty ACL.
		  ParseACL.setDefaultACL(defaultACL, true);
	}

	public DatabaseManager open() throws SQLException {
		// Opens on first use and reopens after close; otherwise the open connection is reused.
		if (m_db == null) {
			m_db = m_dbHelper.getWritableDatabase();
			Log.d("Testing", "it is executing::::::   ");
		} else if (!m_db.isOpen()) {
			m_db = m_dbHelper.getWritableDatabase();
		}

		return this;
	}

	public void close() {
		// m_db must have been set by open first.
		if (m_db.isOpen()) {
			m_dbHelper.close();
			m_db.close();
		}

	}

	public long insertValues(String tabName, String[] strColValues) {
		long lReturn = -1;
		String[] strColNames = null;
		;
		try {
			SQLiteDatabase m_db = DatabaseManager.m_db;
			// An unknown table name leaves strColNames null; the length check then throws, and the
			// generic catch returns -1.
			if (tabName.equals(TAB_NEWS))
				strColNames = TAB_NEWS_COLS;
			else if (tabName.equals(TAB_OFFER))
				strColNames = TAB_OFFER_COLS;
			else if (tabName.equals(TAB_PROFILE))
				strColNames = TAB_PROFILE_COLS;
			else if (tabName.equals(TAB_STATE))
				strColNames = TAB_STATE_COLS;
			else if (tabName.equals(TAB_VEHICLE))
				strColNames = TAB_VEH_COLS;
			
			else if (tabName.equals(TAB_LOC))
				strColNames = TAB_LOC_COLS;
			
			else if (tabName.equals(TAB_NOTE))
				strColNames = TAB_NOTE_COLS;

			// For example insertValues("note", new String[]{"hi"}) gives notetext = "hi"; two
			// values for note return -1 without touching the database.
			if (strColNames.length == strColValues.length) {
				ContentValues initialValues = new ContentValues();
				for (int i = 0; i < strColNames.length; i++) {
					initialValues.put(strColNames[i], strColValues[i]);
				}
				// Returns the new row id, or throws, which the catches turn into -9 or -1.
				lReturn = m_db.insertOrThrow(tabName, null, initialValues);
			} else
				lReturn = -1;

		} catch (SQLiteConstraintException e) {
			lReturn = CONSTRAINT_EXEC;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return lReturn;
	}

	/*
	 * 
	 * Method used to update the values in the Table specified by strtablename
	 * and row is specified by strWhereClause
	 */
	public long updateValues(String strtableName, String[] strColNames,
			String[] strColValues, String strWhereClause) {
		SQLiteDatabase m_db = DatabaseManager.m_db;
		Log.d("Testing", "inside the updatevalue::::::   ");
			// A count mismatch returns -1 instead of the number of rows changed.
			if (strColNames.length == strColValues.length) {
			ContentValues intialValues = new ContentValues();

			for (int i = 0; i < strColNames.length; i++) {
				Log.d("Testing", "colName:::::   " + strColNames[i]);
				Log.d("Testing", "colName:::::   " + strColValues[i]);
				intialValues.put(strColNames[i], strColValues[i]);

			}
			Log.d("Testing", "before returning   ");
			// No where arguments are bound, so any values must already be written into
			// strWhereClause.
			return m_db.update(strtableName, intialValues, strWhereClause, null);

		}
		return -1;

	}

	public boolean deleteValues(String strTableName, String strWheClause) {
		// True only when at least one row was removed; a null where clause removes every row.
		return m_db.delete(strTableName, strWheClause, null) > 0;

	}

	/**
	 * Queries a table and returns a cursor moved to the first row, or null if
	 * the query fails.
	 */
	public Cursor getValues(String strTableName, String[] strReturnCols,
			String strWhereClause, String strGroupBy, String strHaving,
			String strOrderBy) throws SQLException {

		Cursor mCursor = null;

		try {
			SQLiteDatabase m_db = DatabaseManager.m_db;
			mCursor = m_db.query(strTableName, strReturnCols, strWhereClause,
					null, strGroupBy, strHaving, strOrderBy);

			// On an empty result there is no first row, so callers check getCount before reading,
			// as DashboardScreen does.
			if (mCursor != null) {
				mCursor.moveToFirst();
			}
		} catch (Exception ex) {
		}
		return mCursor;
	}

	public long updateValues(String strTableName, String strColName,
			String strColValue, String strWhere) {

		ContentValues cv = new ContentValues();
		cv.put(strColName, strColValue);
		// Returns the number of rows changed.
		return m_db.update(strTableName, cv, strWhere, null);
	}

	/**
	 * Gets the row count of a table, or the first value returned by the given
	 * query if it is not null. Returns -1 on failure.
	 */
	public long getCount(String strTabName, String strQuery) {
		long lReturn = -1;
		Cursor c = null;
		try {
			SQLiteDatabase m_db = DatabaseManager.m_db;

			// With no query it counts the table's rows; otherwise the first column of the first
			// row is used, e.g. a result "3" gives 3.
			if (null == strQuery) {
				c = m_db.rawQuery("SELECT COUNT(*) FROM " + strTabName + ";",
						null);
			} else {
				c = m_db.rawQuery(strQuery, null);
			}

			Log.d("Testing", "Validating count  " + c.getCount());

			if (c != null) {
				c.moveToFirst();
				String strCount = c.getString(0);
				// Non-numeric text throws NumberFormatException, and a null value throws on
				// length(); the empty catch keeps -1 in both cases.
				if (strCount.length() > 0)
					lReturn = Long.parseLong(strCount);
			}

		} catch (Exception e) {
		} finally {
			// The cursor is closed on every path, including failures.
			if (null != c)
				c.close();
			c = null;
		}

		return lReturn;
	}

	public void executeSQL(String strQuery, int nState) {

		try {
			// The statement runs only when nState is 1; other values do nothing.
			if (nState == 1) {
				SQLiteDatabase m_db = DatabaseManager.m_db;
				m_db.execSQL(strQuery);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private class DatabaseHelper extends SQLiteOpenHelper {

		int nState = 0;

		public DatabaseHelper(Context context, String name,
				int state) {
			// The database version comes from INT_DATABASE_VERSION, not from the state argument.
			super(context, name, null, INT_DATABASE_VERSION);
			this.nState = state;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			Log.d("Testing", "coming to the onCreate ");
			// Runs only when the database file is new; with any state but 1 no tables are created.
			if (nState == 1) {
				try {
					String strlanguageQuery = "create table news(_id integer primary key autoincrement, "
							+ "type TEXT default NULL , "
							+ "title TEXT default NULL)";
					db.execSQL(strlanguageQuery);

					strlanguageQuery = "create table offer(_id integer primary key autoincrement, "
							+ "type TEXT default NULL, "
							+ "title TEXT default NULL )";
					db.execSQL(strlanguageQuery);

					strlanguageQuery = "create table profile(_id integer primary key autoincrement, "
							+ "name TEXT default NULL,"
							+ "email TEXT default NULL,"
							+ "mobile TEXT default NULL,"
							+ "phone TEXT default NULL,"
							+ "phoneos TEXT default NULL,"
							+ "devicetoken TEXT default NULL,"
							+ "city TEXT default NULL,"
							+ "state TEXT default NULL,"
							+ "dob TEXT default NULL,"
							+ "gender TEXT default NULL,"
							+ "address TEXT default NULL,"
							+ "pin TEXT default NULL,"
							+ "imei TEXT default NULL)";
					db.execSQL(strlanguageQuery);

					strlanguageQuery = "create table state(_id integer primary key autoincrement, "
							+ "statename TEXT default NULL,"
							+ "stateid TEXT default NULL)";
					db.execSQL(strlanguageQuery);

					strlanguageQuery = "create table vehicle(_id integer primary key autoincrement, "
							+ "vehno TEXT default NULL, "
							+ "model TEXT default NULL, "
							+ "variant TEXT default NULL, "
							+ "color TEXT default NULL,"
							+ "dop TEXT default NULL,"
							+ "insurancecomp TEXT default NULL,"
							+ "insuranceexpdt TEXT default NULL,"
							+ "fueltype TEXT default NULL,"
							+ "vinnum TEXT default NULL, "
							+ "amcmcp TEXT default NULL, "
							+ "amcmcpid TEXT default NULL, "
							+ "amcmcpst TEXT default NULL, "
							+ "amcmcpen TEXT default NULL, "
							+ "amcmcpendkms TEXT default NULL, "
							+ "ewstartdate TEXT default NULL, "
							+ "ewperiod TEXT default NULL)";
					db.execSQL(strlanguageQuery);
					
					strlanguageQuery = "create table location(_id integer primary key autoincrement, "
							+ "name TEXT default NULL)";
					db.execSQL(strlanguageQuery);
					
					strlanguageQuery = "create table note(_id integer primary key autoincrement, "
							+ "notetext TEXT default NULL)";
					db.execSQL(strlanguageQuery);
					
				} catch (SQLException e) {
					e.printStackTrace();
				}

			}

		}

		@Override
		public void onUpgrade(SQLiteDatabase db,
				int oldVersion, int newVersion) {
			Log.d("Testing", "coming to the onUpgrade ");
			// Only an increasing version runs the ALTERs. Installs made by onCreate already have
			// these columns, so they are added only where the vehicle table lacks them.
			if (oldVersion < newVersion) {

				// Add the vehicle columns introduced by the new version

				Log.d("Testing",
						" ################### Upgrading database from version "
								+ oldVersion + " to " + newVersion
								+ ", which will destroy all old data");

				// "limit 0" returns no rows but still reports the table's full column list.
				Cursor cur = db.rawQuery("select * from vehicle limit 0", null);
				boolean blnHasCols = cur.getColumnIndex("amcmcp") >= 0;
				cur.close();
				// The presence of amcmcp alone decides whether all seven columns are added.
				if (nState == 1 && !blnHasCols) {
					db.execSQL("ALTER TABLE vehicle ADD COLUMN amcmcp TEXT default NULL");

					db.execSQL("ALTER TABLE vehicle ADD COLUMN amcmcpid TEXT default NULL");

					db.execSQL("ALTER TABLE vehicle ADD COLUMN amcmcpst TEXT default NULL");

					db.execSQL("ALTER TABLE vehicle ADD COLUMN amcmcpen TEXT default NULL");
					
					db.execSQL("ALTER TABLE vehicle ADD COLUMN amcmcpendkms TEXT default NULL");
					
					db.execSQL("ALTER TABLE vehicle ADD COLUMN ewstartdate TEXT default NULL");
					
					db.execSQL("ALTER TABLE vehicle ADD COLUMN ewperiod TEXT default NULL");
					
					Log.d("Testing",
							"altering all table ");

				}

			}

		}
	}

}
