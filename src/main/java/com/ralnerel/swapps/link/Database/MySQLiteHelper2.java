package com.ralnerel.swapps.link.Database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * This class hold the notifications from all the smartphone apps.
 * 
 * They are characterised by the following :
 * 1. Type (incoming SMS, incoming call or missed call) with are numbers
 * 2. App for incoming SMS or Whatsapp.
 * 3. Source if incoming sms
 * 
 * You can change the database version by increasing the number below.
 * It will erase the database upon activation on the phone.
 * 
 * @see com.ralnerel.swapps.link.Database.NotificationDataSource
 * @see com.ralnerel.swapps.link.Database.NotificationSWApp
 * 
 */
public class MySQLiteHelper2 extends SQLiteOpenHelper {

	  /**
	   * Despite the constant's name, this is the notifications table. ID ("id") is a text column
	   * separate from the autoincrement row key COLUMN_ID ("_id").
	   */
	  public static final String TABLE_MESSAGES = "notifications";
	  public static final String COLUMN_ID = "_id";
	  public static final String ID = "id";
	  public static final String TYPE = "type";
	  public static final String APP = "app";
	  public static final String TITLE = "title";
	  public static final String MESSAGE = "message";
	  public static final String CONTACT = "contact";
	  public static final String TIME = "time";
	  public static final String DISMISSSTATUS = "dismissstatus";
	  public static final String READSTATUS = "readstatus";
	  public static final String BACKUPSTATUS = "backupstatus";
	  public static final String DATA1 = "data1";
	  public static final String DATA2 = "data2";  
	  
	  /**
	   * Raising DATABASE_VERSION drops the notifications table, with all stored notifications, on
	   * the next open.
	   */
	  private static final String DATABASE_NAME = "notifications.db";
	  private static final int DATABASE_VERSION = 7;

	  // Database creation sql statement
	  private static final String DATABASE_CREATE = "create table "
	      + TABLE_MESSAGES + "(" + COLUMN_ID
	      + " integer primary key autoincrement, " + ID
	      + " text not null," + TYPE
	      + " text not null," + APP
	      + " text not null," +  TITLE
	      + " text not null," + MESSAGE
	      + " text not null," + CONTACT
	      + " text not null," + TIME
	      + " text not null," + DISMISSSTATUS
	      + " text not null," + READSTATUS
	      + " text not null," + BACKUPSTATUS
	      + " text not null," + DATA1
	      + " text not null," + DATA2
	      + " text not null);";

	  /**
	   * 
	   * Constructor for the class creating the database file
	   * 
	   * @param context 	Context of initialization of class
	   * 
	   */
	  public MySQLiteHelper2(Context context) {
	    super(context, DATABASE_NAME, null, DATABASE_VERSION);
	  }

	  /**
	   * OnCreate overload
	   * 
	   */
	  @Override
	  public void onCreate(SQLiteDatabase database) {
	    // Creates the table with every column text not null, so each field must be non-null on
	    // insert.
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
	    // Same drop-and-recreate as MySQLiteHelper, so no stored notification survives an upgrade.
	    db.execSQL("DROP TABLE IF EXISTS " + TABLE_MESSAGES);
	    onCreate(db);
	  }

	}
