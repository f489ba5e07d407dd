/*
 * Creates and seeds the local SQLite ranking table, five ranked rows per stage. SQLiteOpenHelper
 * calls onCreate when the database is first opened and onUpgrade when DATABASE_VERSION exceeds the
 * stored version. onCreate builds the rankingdb table and fills it with default entries for six
 * stages, and onUpgrade drops everything and rebuilds it through onCreate.
 */
package com.selnelin.penguinreflect.Network;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * DBのテーブルを作成
 *
 */
public class DataOpenHelper extends SQLiteOpenHelper {
	
	/**
	 * File name under the app's database directory; changing it starts a fresh, newly seeded
	 * database.
	 */
	public static final String DATABASE_NAME = "PenguinDB.db";
	
	/**
	 * Raising this makes SQLiteOpenHelper run onUpgrade on existing installs, which discards every
	 * stored row and reseeds.
	 */
	public static final int DATABASE_VERSION = 1;
	private static final String _NAME = "name";
    private static final String _STOCKTIME = "stocktime";
	private static final String _ID = "_id";
    private static final String _STAGE = "stagenum";
    private static final String _RANK = "rank";
    private static final String _STAR = "star";

    public static final String TABLE_NAME = "rankingdb";

    /**
     * Every column except name is INTEGER and nullable, and _id has no PRIMARY KEY or UNIQUE
     * constraint, so duplicate or NULL ids are accepted.
     */
    private static final String SQL_CREATE_ENTRIES =
    		"CREATE TABLE " + TABLE_NAME +
    		"("+
    		_ID + " INTEGER" +
    		","+
    		_STAGE + " INTEGER" +
    		","+
    		_RANK + " INTEGER" +
    		","+
    		_NAME + " TEXT NOT NULL" + 
    		","+
    		_STOCKTIME + " INTEGER" +
    		","+
    		_STAR + " INTEGER" +
    		
    		")";
    

    /**
     * Used only by onUpgrade; IF EXISTS lets it run even when the table is missing.
     */
    private static final String SQL_DELETE_ENTRIES =
            "DROP TABLE IF EXISTS " + TABLE_NAME;
	
	
	/**
	 * No cursor factory is passed, so the default cursors are used.
	 */
	public DataOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
    	// The table must exist before the seed inserts below run in the same onCreate call.
    	db.execSQL(SQL_CREATE_ENTRIES);
    	// Seed rows follow one pattern for stages 0 to 5 and ranks 1 to 5: _id = stage*5 + rank,
    	// stocktime = 30000*rank, and star is 3,3,2,2,1 by rank; for example stage 2 rank 3 gives
    	// id 13, stocktime 90000, star 2.
    	db.execSQL("INSERT INTO " + TABLE_NAME + "("+_ID+","+_STAGE+","+_RANK+","+_NAME+","+_STOCKTIME+","+_STAR+") values(1,0,1,'aaaaa',30000,3);");
    	db.execSQL("INSERT INTO " + TABLE_NAME + "("+_ID+","+_STAGE+","+_RANK+","+_NAME+","+_STOCKTIME+","+_STAR+") values(2,0,2,'aaaaa',60000,3);");
    	db.execSQL("INSERT INTO " + TABLE_NAME + "("+_ID+","+_STAGE+","+_RANK+","+_NAME+","+_STOCKTIME+","+_STAR+") values(3,0,3,'aaaaa',90000,2);");
    	db.execSQL("INSERT INTO " + TABLE_NAME + "("+_ID+","+_STAGE+","+_RANK+","+_NAME+","+_STOCKTIME+","+_STAR+") values(4,0,4,'aaaaa',120000,2);");
    	db.execSQL("INSERT INTO " + TABLE_NAME + "("+_ID+","+_STAGE+","+_RANK+","+_NAME+","+_STOCKTIME+","+_STAR+") values(5,0,5,'aaaaa',150000,1);");
    	db.execSQL("INSERT INTO " + TABLE_NAME + "("+_ID+","+_STAGE+","+_RANK+","+_NAME+","+_STOCKTIME+","+_STAR+") values(6,1,1,'aaaaa',30000,3);");
    	db.execSQL("INSERT INTO " + TABLE_NAME + "("+_ID+","+_STAGE+","+_RANK+","+_NAME+","+_STOCKTIME+","+_STAR+") values(7,1,2,'aaaaa',60000,3);");
    	db.execSQL("INSERT INTO " + TABLE_NAME + "("+_ID+","+_STAGE+","+_RANK+","+_NAME+","+_STOCKTIME+","+_STAR+") values(8,1,3,'aaaaa',90000,2);");
    	db.execSQL("INSERT INTO " + TABLE_NAME + "("+_ID+","+_STAGE+","+_RANK+","+_NAME+","+_STOCKTIME+","+_STAR+") values(9,1,4,'aaaaa',120000,2);");
	    db.execSQL("INSERT INTO " + TABLE_NAME + "("+_ID+","+_STAGE+","+_RANK+","+_NAME+","+_STOCKTIME+","+_STAR+") values(10,1,5,'aaaaa',150000,1);");
	    db.execSQL("INSERT INTO " + TABLE_NAME + "("+_ID+","+_STAGE+","+_RANK+","+_NAME+","+_STOCKTIME+","+_STAR+") values(11,2,1,'aaaaa',30000,3);");
	    db.execSQL("INSERT INTO " + TABLE_NAME + "("+_ID+","+_STAGE+","+_RANK+","+_NAME+","+_STOCKTIME+","+_STAR+") values(12,2,2,'aaaaa',60000,3);");
	    db.execSQL("INSERT INTO " + TABLE_NAME + "("+_ID+","+_STAGE+","+_RANK+","+_NAME+","+_STOCKTIME+","+_STAR+") values(13,2,3,'aaaaa',90000,2);");
    	db.execSQL("INSERT INTO " + TABLE_NAME + "("+_ID+","+_STAGE+","+_RANK+","+_NAME+","+_STOCKTIME+","+_STAR+") values(14,2,4,'aaaaa',120000,2);");
    	db.execSQL("INSERT INTO " + TABLE_NAME + "("+_ID+","+_STAGE+","+_RANK+","+_NAME+","+_STOCKTIME+","+_STAR+") values(15,2,5,'aaaaa',150000,1);");
	    db.execSQL("INSERT INTO " + TABLE_NAME + "("+_ID+","+_STAGE+","+_RANK+","+_NAME+","+_STOCKTIME+","+_STAR+") values(16,3,1,'aaaaa',30000,3);");
	    db.execSQL("INSERT INTO " + TABLE_NAME + "("+_ID+","+_STAGE+","+_RANK+","+_NAME+","+_STOCKTIME+","+_STAR+") values(17,3,2,'aaaaa',60000,3);");
	    db.execSQL("INSERT INTO " + TABLE_NAME + "("+_ID+","+_STAGE+","+_RANK+","+_NAME+","+_STOCKTIME+","+_STAR+") values(18,3,3,'aaaaa',90000,2);");
    	db.execSQL("INSERT INTO " + TABLE_NAME + "("+_ID+","+_STAGE+","+_RANK+","+_NAME+","+_STOCKTIME+","+_STAR+") values(19,3,4,'aaaaa',120000,2);");
    	db.execSQL("INSERT INTO " + TABLE_NAME + "("+_ID+","+_STAGE+","+_RANK+","+_NAME+","+_STOCKTIME+","+_STAR+") values(20,3,5,'aaaaa',150000,1);");
	    db.execSQL("INSERT INTO " + TABLE_NAME + "("+_ID+","+_STAGE+","+_RANK+","+_NAME+","+_STOCKTIME+","+_STAR+") values(21,4,1,'aaaaa',30000,3);");
	    db.execSQL("INSERT INTO " + TABLE_NAME + "("+_ID+","+_STAGE+","+_RANK+","+_NAME+","+_STOCKTIME+","+_STAR+") values(22,4,2,'aaaaa',60000,3);");
	    db.execSQL("INSERT INTO " + TABLE_NAME + "("+_ID+","+_STAGE+","+_RANK+","+_NAME+","+_STOCKTIME+","+_STAR+") values(23,4,3,'aaaaa',90000,2);");
    	db.execSQL("INSERT INTO " + TABLE_NAME + "("+_ID+","+_STAGE+","+_RANK+","+_NAME+","+_STOCKTIME+","+_STAR+") values(24,4,4,'aaaaa',120000,2);");
    	db.execSQL("INSERT INTO " + TABLE_NAME + "("+_ID+","+_STAGE+","+_RANK+","+_NAME+","+_STOCKTIME+","+_STAR+") values(25,4,5,'aaaaa',150000,1);");
	    db.execSQL("INSERT INTO " + TABLE_NAME + "("+_ID+","+_STAGE+","+_RANK+","+_NAME+","+_STOCKTIME+","+_STAR+") values(26,5,1,'aaaaa',30000,3);");
	    db.execSQL("INSERT INTO " + TABLE_NAME + "("+_ID+","+_STAGE+","+_RANK+","+_NAME+","+_STOCKTIME+","+_STAR+") values(27,5,2,'aaaaa',60000,3);");
	    db.execSQL("INSERT INTO " + TABLE_NAME + "("+_ID+","+_STAGE+","+_RANK+","+_NAME+","+_STOCKTIME+","+_STAR+") values(28,5,3,'aaaaa',90000,2);");
    	db.execSQL("INSERT INTO " + TABLE_NAME + "("+_ID+","+_STAGE+","+_RANK+","+_NAME+","+_STOCKTIME+","+_STAR+") values(29,5,4,'aaaaa',120000,2);");
    	db.execSQL("INSERT INTO " + TABLE_NAME + "("+_ID+","+_STAGE+","+_RANK+","+_NAME+","+_STOCKTIME+","+_STAR+") values(30,5,5,'aaaaa',150000,1);");

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Dropping first means every existing row is lost; onCreate then recreates the table with
		// its 30 seed rows.
		db.execSQL(SQL_DELETE_ENTRIES);
		onCreate(db);
		// One ContentValues is reused, so each put overwrites the previous name and stocktime, and
		// _id, stagenum, rank and star stay unset and are stored as NULL.
		ContentValues values = new ContentValues();
		for(int i=0;i<5;i++){
			values.put(_NAME, "aaaaa");
			// i*5d yields 0.0, 5.0, 10.0, 15.0 and 20.0; the column's INTEGER affinity stores
			// these as the integers 0 to 20, giving 35 rows in all after the loop.
			values.put(_STOCKTIME, i*5d);
			db.insert(TABLE_NAME, null, values);
		}
		
	}

}
