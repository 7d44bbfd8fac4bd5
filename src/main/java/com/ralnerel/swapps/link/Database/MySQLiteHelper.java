package com.ralnerel.swapps.link.Database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * This class makes sure the database exists and is opened.
 * 
 * You can change the database version by increasing the number below.
 * It will erase the database upon activation on the phone.
 * 
 * @see com.ralnerel.swapps.link.Database.MessageDataSource
 * @see com.ralnerel.swapps.link.Database.MessageSWApp
 * 
 */
public class MySQLiteHelper extends SQLiteOpenHelper {

	  /**
	   * Every column except _id is text not null, so each inserted value must be non-null. SQLite
	   * assigns _id by autoincrement.
	   */
	  public static final String TABLE_MESSAGES = "messages";
	  public static final String COLUMN_ID = "_id";
	  public static final String COLUMN_MESSAGETYPE = "messagetype";
	  public static final String COLUMN_MESSAGENUMBER = "messagenumber";
	  public static final String COLUMN_MESSAGEID = "messageid";
	  public static final String COLUMN_MESSAGETIME = "messagetime";
	  public static final String COLUMN_MESSAGE = "message";
	  public static final String COLUMN_MESSAGETIME2 = "messagetime2";
	  public static final String COLUMN_MESSAGEOK = "messageok";
	  public static final String COLUMN_MESSAGEPARENT = "messageparent";  
	  
	  /**
	   * Raising DATABASE_VERSION makes SQLiteOpenHelper call onUpgrade on the next open. That
	   * drops the messages table and everything stored in it.
	   */
	  private static final String DATABASE_NAME = "messages.db";
	  
	  // change the number to make android system reconstruct the DB
	  private static final int DATABASE_VERSION = 4;

	  // Database creation sql statement
	  private static final String DATABASE_CREATE = "create table "
	      + TABLE_MESSAGES + "(" + COLUMN_ID
	      + " integer primary key autoincrement, " + COLUMN_MESSAGETYPE
	      + " text not null," + COLUMN_MESSAGENUMBER
	      + " text not null," + COLUMN_MESSAGEID
	      + " text not null," +  COLUMN_MESSAGETIME
	      + " text not null," + COLUMN_MESSAGE
	      + " text not null," + COLUMN_MESSAGETIME2
	      + " text not null," + COLUMN_MESSAGEOK
	      + " text not null," + COLUMN_MESSAGEPARENT
	      + " text not null);";

	  
	  /**
	   * 
	   * Constructor for the class creating the database file
	   * 
	   * @param context 	Context of initialization of class
	   * 
	   */
	  public MySQLiteHelper(Context context) {
	    super(context, DATABASE_NAME, null, DATABASE_VERSION);
	  }

	  
	  /**
	   * OnCreate overload
	   * 
	   */
	  @Override
	  public void onCreate(SQLiteDatabase database) {
	    // Runs only when the database file does not exist yet.
	    database.execSQL(DATABASE_CREATE);
	  }

	  
	  
	  
	  /**
	   * OnUpgrade overload - prepare database for upgrade
	   * 
	   * @param db 		Database
	   * @param oldVersion 	previous version number
	   * @param newVersion 	next version number
	   * 
	   */
	  @Override
	  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	    Log.w(MySQLiteHelper.class.getName(),
	        "Upgrading database from version " + oldVersion + " to "
	            + newVersion + ", which will destroy all old data");
	    // There is no migration: whatever the old and new versions are, the table is dropped and
	    // recreated empty.
	    db.execSQL("DROP TABLE IF EXISTS " + TABLE_MESSAGES);
	    onCreate(db);
	  }

	}
