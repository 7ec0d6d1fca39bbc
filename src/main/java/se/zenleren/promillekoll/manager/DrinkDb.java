/*
 * Stores drinks and settled session groups in a local SQLite database and maps rows to and from
 * Drink and SessionGroup objects. The constructor opens one writable connection, which creates
 * both tables on first use, and every query and write goes through it. Reads run a raw query, step
 * the cursor from its first row to past its last, convert each row with a marshal helper and close
 * the cursor. Writes build ContentValues from the model getters. Session rows keep a copy of the
 * user's age, height, weight and gender, and the drinks in a session are found by timestamp range,
 * not by a link column.
 */
package se.zenleren.promillekoll.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import se.zenleren.promillekoll.model.Drink;
import se.zenleren.promillekoll.model.SessionGroup;
import se.zenleren.promillekoll.model.User;

public class DrinkDb extends SQLiteOpenHelper {

	//database constants
    private static final String DATABASE_NAME = "drinkdb.db";
    /**
     * Passed to the helper, which compares it with the version stored in the database file to
     * decide whether onCreate or onUpgrade runs.
     */
    private static final int DATABASE_VERSION = 1;
    
    /**
     * Primary key column name shared by both tables; Android cursor adapters expect a column named
     * _id.
     */
    private static final String COL_ID = "_id";
    
    // drink table constants
    private static final String DRINK_TABLE_NAME = "drinks";
    /**
     * Column holding each drink's time; all drink range filters, ordering and the bulk delete
     * compare against it.
     */
    private static final String DRINK_COL_TIMESTAMP = "timstamp";
    private static final String DRINK_COL_ALCOHOL_PERCENTAGE_BY_VOLUME = "alcohol_by_volume_percentage";
    private static final String DRINK_COL_DRINK_TYPE = "type";
    private static final String DRINK_COL_CL = "cl";
    
    // session table constants
    private static final String SESSION_TABLE_NAME = "session_groups";
    private static final String SESSION_COL_START_TIMESTAMP = "starttime";
    private static final String SESSION_COL_END_TIMESTAMP = "endtime";
    private static final String SESSION_COL_MAX_ALCOHOL_NORM = "max_alcohol_norm";
    private static final String SESSION_COL_USER_WEIGHT = "user_weight";
    private static final String SESSION_COL_USER_HEIGHT = "user_height";
    private static final String SESSION_COL_USER_GENDER = "user_gender";
    private static final String SESSION_COL_USER_AGE = "user_age";
    
    // database create statements
    private static final String DRINK_TABLE_CREATE = 
    		"CREATE TABLE " + DRINK_TABLE_NAME +  
    		" (" + 
    		COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
    		DRINK_COL_TIMESTAMP + " INTEGER, " + 
    		DRINK_COL_ALCOHOL_PERCENTAGE_BY_VOLUME + " FLOAT, " + 
    		DRINK_COL_DRINK_TYPE + " TEXT, " + 
    		DRINK_COL_CL + " INTEGER" + 
    		");";
    
    /**
     * Session rows have no foreign key to drinks; a session's drinks are those whose timestamps
     * fall between starttime and endtime.
     */
    private static final String SESSION_TABLE_CREATE = 
    		"CREATE TABLE " + SESSION_TABLE_NAME +
    		" (" +
    		COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + 
    		SESSION_COL_START_TIMESTAMP + " INTEGER, " + 
    		SESSION_COL_END_TIMESTAMP + " INTEGER, " +
    		SESSION_COL_MAX_ALCOHOL_NORM + " FLOAT, " + 
    		SESSION_COL_USER_AGE + " INTEGER, " + 
    		SESSION_COL_USER_HEIGHT + " FLOAT, " + 
    		SESSION_COL_USER_WEIGHT + " INTEGER, " + 
    		SESSION_COL_USER_GENDER + " STRING " +
    		");";
    
    /**
     * Both listing queries sort ascending, so callers get drinks oldest first and session groups
     * by start time.
     */
    private static final String Q_ALL_DRINKS = String.format("SELECT * FROM %s ORDER BY %s", DRINK_TABLE_NAME, DRINK_COL_TIMESTAMP);
    private static final String Q_ALL_SESSIONS = String.format("SELECT * FROM %s ORDER BY %s", SESSION_TABLE_NAME, SESSION_COL_START_TIMESTAMP);
    /**
     * Single writable connection opened in the constructor and reused by every query, insert,
     * update and delete.
     */
    private SQLiteDatabase mDb;
	
    DrinkDb(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // Opening the database here runs onCreate on first launch, so both tables exist before any
        // method queries them.
        mDb = getWritableDatabase();
    }
    
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the database file does not exist yet; it creates the drinks table and
		// then the session table.
		db.execSQL(DRINK_TABLE_CREATE);
		db.execSQL(SESSION_TABLE_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	
//	RESULT SETS CONVERSIONS
    /**
     * Converts a database row into a drink object.
     * @param c
     * @return
     */
	private final Drink marshalDrink(Cursor c) {
		// The cursor must already be on a row; columns are looked up by name, so the column order
		// in the table does not matter.
		Drink d = new Drink();
		d.setId(c.getLong(c.getColumnIndex(COL_ID)));
		d.setCl(c.getInt(c.getColumnIndex(DRINK_COL_CL)));
		// The type is stored as text through toString in drinkToContentValues and parsed back here
		// with fromString.
		d.setType(Drink.Type.fromString(c.getString(c.getColumnIndex(DRINK_COL_DRINK_TYPE))));
		d.setTimestamp(c.getLong(c.getColumnIndex(DRINK_COL_TIMESTAMP)));
		d.setAlcoholVolumePercentageNorm(c.getFloat(c.getColumnIndex(DRINK_COL_ALCOHOL_PERCENTAGE_BY_VOLUME)));
		return d;
	}
	
    /**
     * Converts a database row into a session group object.
     * @param c
     * @return
     */
	private final SessionGroup marshalSessionGroup(Cursor c) {
		SessionGroup s = new SessionGroup();
		s.setId(c.getInt(c.getColumnIndex(COL_ID)));
		s.setStartDrinkTimestamp(c.getLong(c.getColumnIndex(SESSION_COL_START_TIMESTAMP)));
		s.setLastDrinkTimestamp(c.getLong(c.getColumnIndex(SESSION_COL_END_TIMESTAMP)));
		s.setMaxPermilleNorm(c.getFloat(c.getColumnIndex(SESSION_COL_MAX_ALCOHOL_NORM)));
		// The user is rebuilt from the values stored with the session, not from the current
		// preferences, so later profile edits leave past sessions unchanged.
		float height = c.getFloat(c.getColumnIndex(SESSION_COL_USER_HEIGHT));
		int weight = c.getInt(c.getColumnIndex(SESSION_COL_USER_WEIGHT));
		int age = c.getInt(c.getColumnIndex(SESSION_COL_USER_AGE));
		String genderString = c.getString(c.getColumnIndex(SESSION_COL_USER_GENDER));
		User.Gender gender=User.Gender.fromString(genderString);
		User u = new User(age, height, weight, gender);
		s.setUser(u);
		return s;
	}
	
//	SESSION GROUPS
	public long insertSessionGroup(SessionGroup sg) {
		ContentValues cv = new ContentValues();
		cv.put(SESSION_COL_START_TIMESTAMP, sg.getTimestampFirstDrink());
		cv.put(SESSION_COL_END_TIMESTAMP, sg.getTimestampLastDrink());
		cv.put(SESSION_COL_MAX_ALCOHOL_NORM, sg.getMaxPermilleNorm());
		User u = sg.getUser();
		cv.put(SESSION_COL_USER_AGE, u.getAge());
		cv.put(SESSION_COL_USER_GENDER, u.getGender().toString());
		cv.put(SESSION_COL_USER_WEIGHT, u.getWeight());
		cv.put(SESSION_COL_USER_HEIGHT, u.getHeight());
		// Returns the new row id, or -1 if the insert fails; UserManager treats a negative result
		// as failure.
		return mDb.insert(SESSION_TABLE_NAME, null, cv);
	}

	public List<SessionGroup> getSessionGroups() {
		Cursor c = mDb.rawQuery(Q_ALL_SESSIONS, null);
		List<SessionGroup> result;
		if(c != null) {
			result = new ArrayList<SessionGroup>(c.getCount());
			// On an empty result moveToFirst leaves the cursor past the last row, so the loop is
			// skipped and the list stays empty.
			c.moveToFirst();
			while(!c.isAfterLast()) {
				result.add(marshalSessionGroup(c));
				c.moveToNext();
			}
			c.close();
		} else {
			result = Collections.emptyList();
		}
		return result;
	}

	/**
	 * Get the session group with the latest end time.
	 * 
	 * @return 
	 */
	public SessionGroup getLatestSessionGroup() {
		// The subquery finds the largest endtime; if two groups share it, only the first returned
		// row is used.
		String query = "SELECT * FROM " + SESSION_TABLE_NAME + " " +
				"WHERE " + SESSION_COL_END_TIMESTAMP + "=" + "(" +
								"SELECT MAX(" + SESSION_COL_END_TIMESTAMP + ") " +
								"FROM " + SESSION_TABLE_NAME +                                   
						")";
		Cursor c = mDb.rawQuery(query, null);
		SessionGroup group;
		// An empty table yields a fresh SessionGroup instead of null, so callers can use the
		// result without a null check.
		if(c == null || !c.moveToFirst()) {
			group = new SessionGroup();
		} else {
			group = marshalSessionGroup(c);
			c.close();
		}
		return group;
	}
	
//	DRINKS VALUES
	/**
	 * Converts a drink into content values for the drink table.
	 * @param drink
	 * @return content values for the drink.
	 */
	private ContentValues drinkToContentValues(Drink drink) {
		ContentValues cv = new ContentValues();
		cv.put(DRINK_COL_TIMESTAMP, drink.getTimestamp());
		cv.put(DRINK_COL_ALCOHOL_PERCENTAGE_BY_VOLUME, drink.getAlcoholVolumePercentageNorm());
		cv.put(DRINK_COL_DRINK_TYPE, drink.getType().toString());
		cv.put(DRINK_COL_CL, drink.getCl());
		return cv;
	}

    /**
     * Inserts a drink into the drink table.
     * @param drink
     * @return
     */
	public long insertDrink(Drink drink) {
		return mDb.insert(DRINK_TABLE_NAME, null, drinkToContentValues(drink));
	}

    /**
     * Edits a drink in the drink table.
     * @param d
     * @return
     */
	public int updateDrink(Drink d) {
		// Matches on the drink's id and returns the number of rows changed, which is 0 when no row
		// has that id.
		return mDb.update(DRINK_TABLE_NAME, drinkToContentValues(d), COL_ID + "=" + d.getId(), null);
	}
	
	/**
	 * Get drinks since a specified time.
	 * 
	 * @param timestamp
	 * @return
	 */
	public List<Drink> getDrinksSinceTime(long timestamp) {
		// Set up query
		String query = "SELECT * " +
				       "FROM " + DRINK_TABLE_NAME + " " +
				       "WHERE " + DRINK_COL_TIMESTAMP + " >= " + timestamp + " " +
				       "ORDER BY " + DRINK_COL_TIMESTAMP;
		// Get result set
		Cursor c = mDb.rawQuery(query, null);
		// The filter uses >=, so a drink stamped exactly at the given time is included; with a
		// limit of 1000, a drink at 1000 is returned and one at 999 is not.
		List<Drink> result;
		if(c != null) {
			result = new ArrayList<Drink>(c.getCount());
			c.moveToFirst();
			while(!c.isAfterLast()) {
				result.add(marshalDrink(c));
				c.moveToNext();
			}
			c.close();
		} else {
			result = Collections.emptyList();
		}
		return result;
	}

	/**
	 * Get all drinks.
	 * 
	 * @return
	 */
	public List<Drink> getDrinks() {
		// First get cursor to result set
		Cursor c = mDb.rawQuery(Q_ALL_DRINKS, null);
		// Then turn results into list
		List<Drink> result;
		if(c != null) {
			// We can actually initialize the array to the exact capacity
			// we need since we know how many rows we have.
			result = new ArrayList<Drink>(c.getCount());
			c.moveToFirst();
			while(!c.isAfterLast()) {
				result.add(marshalDrink(c));
				c.moveToNext();
			}
			c.close();
		} else {
			result = Collections.emptyList();
		}
		return result;
	}
	
	/**
	 * Get all drinks taken during a specified session.
	 * 
	 * @param session
	 * @return
	 */
	public List<Drink> getDrinksInSessionGroup(SessionGroup session) {
		// Set up query
		String query = "SELECT * " +
					   "FROM " + DRINK_TABLE_NAME +
					   " WHERE " + DRINK_COL_TIMESTAMP + " >= " + session.getTimestampFirstDrink() +
					   " AND " + DRINK_COL_TIMESTAMP + " <= " + session.getTimestampLastDrink() +
					   " ORDER BY " + DRINK_COL_TIMESTAMP;
		
		// Get result set
		Cursor c = mDb.rawQuery(query, null);
		
		// Both bounds are inclusive: with a first drink at 1000 and a last drink at 5000, drinks
		// at 1000, 3000 and 5000 are returned and one at 5001 is not.
		List<Drink> result;
		if(c != null) {
			result = new ArrayList<Drink>();
			c.moveToFirst();
			while(!c.isAfterLast()) {
				result.add(marshalDrink(c));
				c.moveToNext();
			}
			c.close();
		} else {
			result = Collections.emptyList();
		}
		return result;
	}
	
	/**
	 * The latest group must be read before the session table is emptied, because its end time
	 * bounds the drink delete; drinks after that end, which are the active ones, are kept.
	 */
	protected void deleteSessionGroupsAndTheirDrinks() {
		SessionGroup sg = getLatestSessionGroup();
		mDb.execSQL("DELETE FROM " + DRINK_TABLE_NAME + " WHERE " + DRINK_COL_TIMESTAMP + "<=" + sg.getTimestampLastDrink());
		mDb.execSQL("DELETE FROM " + SESSION_TABLE_NAME);
	}
	
	protected void deleteDrink(Drink d) {
		// Deletes by id only; the other fields of the drink are ignored, and nothing happens if no
		// row has that id.
		mDb.execSQL("DELETE FROM " + DRINK_TABLE_NAME + " WHERE " + COL_ID + " = " + d.getId());
	}
}
