package com.ralnerel.swapps.link.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * This class holds the messages that are received or sent from the smartphone.
 * They are characterised by the following :
 * 1. Type (incoming or sent) with are numbers
 * 2. Text
 * 3. Source if incoming sms
 */
public class MessageDataSource {

	  // Database fields
	  private static SQLiteDatabase database;
	  /**
	   * database and context are static, so every instance shares the database from the last
	   * open() and the context from the last constructor call.
	   */
	  private MySQLiteHelper dbHelper;
	  private static Context context;
	  /**
	   * This order fixes the cursor indexes read in cursorToMessage. The two must be changed
	   * together.
	   */
	  private static String[] allColumns = { MySQLiteHelper.COLUMN_ID,
	      MySQLiteHelper.COLUMN_MESSAGE,
	      MySQLiteHelper.COLUMN_MESSAGETIME ,
	      MySQLiteHelper.COLUMN_MESSAGETYPE,
	      MySQLiteHelper.COLUMN_MESSAGENUMBER,
	      MySQLiteHelper.COLUMN_MESSAGEID ,
	      MySQLiteHelper.COLUMN_MESSAGETIME2 ,
	      MySQLiteHelper.COLUMN_MESSAGEOK ,
	      MySQLiteHelper.COLUMN_MESSAGEPARENT};
	  private String islogenabled="";

	  /**
	   * Constructor for MessageDataSource
	   * 
	   * @param con 	context of initialization
	   */
	  public MessageDataSource(Context con) {
		  
	    dbHelper = new MySQLiteHelper(con);
	    MessageDataSource.context = con;
	  }

	  /**
	   * Open database to manipulate data
	   * 
	   */
	  public void open() throws SQLException {
	    // Must be called before any other method, because database stays null until then.
	    database = dbHelper.getWritableDatabase();
	  }

	  /**
	   * Closes database to stop manipulating data
	   * 
	   */
	  public void close() {
	    dbHelper.close();
	  }

	  /**
	   * Create entry in the database
	   * 
	   * @param Message	Message object containing the info to be stored.
	   * 
	   * @return Message	Message object containing the info created in the database with Id (key index)
	   */
	  public MessageSWApp createMessage(MessageSWApp Message) {
	    ContentValues values = new ContentValues();
	    MessageSWApp newMessage = null;
		try {
			values.put(MySQLiteHelper.COLUMN_MESSAGETYPE, Message.getMessageType());
			values.put(MySQLiteHelper.COLUMN_MESSAGENUMBER, Message.getMessageNum());
			values.put(MySQLiteHelper.COLUMN_MESSAGEID, Message.getId());
		    values.put(MySQLiteHelper.COLUMN_MESSAGETIME, Message.getMessageTime());
		    values.put(MySQLiteHelper.COLUMN_MESSAGE, Message.getMessageText());
		    values.put(MySQLiteHelper.COLUMN_MESSAGETIME2, Message.getMessageTime2());	   
		    values.put(MySQLiteHelper.COLUMN_MESSAGEOK, Message.getMessageok());
		    values.put(MySQLiteHelper.COLUMN_MESSAGEPARENT, Message.getMessageParent());

		    // The row is read back by its new _id, so the returned object reflects what was
		    // actually stored.
		    long insertId = database.insert(MySQLiteHelper.TABLE_MESSAGES, null,
		        values);
		    Cursor cursor = database.query(MySQLiteHelper.TABLE_MESSAGES,
		        allColumns, MySQLiteHelper.COLUMN_ID + " = " + insertId, null,
		        null, null, null);
		    cursor.moveToFirst();
		    newMessage = cursorToMessage(cursor);
		    cursor.close();
		    
		} catch (IllegalStateException e) {
			newMessage=null;
			e.printStackTrace();
		}
	    
		return newMessage;
	}

	  /**
	   * Delete entry in database
	   * 
	   * @param Message	Message object containing the info created in the database with Id (key index)
	   */
	  public void deleteMessage(MessageSWApp Message) {
	    String id = String.valueOf(Message.getId());
	    System.out.println("Message deleted with id: " + id);
	    database.delete(MySQLiteHelper.TABLE_MESSAGES, MySQLiteHelper.COLUMN_MESSAGEID
	        + " = ?", new String[]{id});
	  }

	  /**
	   * Retrieve all entries in database
	   * 
	   * @return Messages 	List of Message objects previously stored in the database
	   */
	  public List<MessageSWApp> getAllMessages() {
	    List<MessageSWApp> Messages = new ArrayList<MessageSWApp>();

	    Cursor cursor = database.query(MySQLiteHelper.TABLE_MESSAGES,
	        allColumns, null, null, null, null, null);

	    cursor.moveToFirst();
	    while (!cursor.isAfterLast()) {
	      MessageSWApp Message = cursorToMessage(cursor);
	      Messages.add(Message);
	      cursor.moveToNext();
	    }
	    // make sure to close the cursor
	    cursor.close();
	    return Messages;
	  }

	  /**
	   * Looks for a Message object stored in the database with the provided Id
	   * 
	   * @param Id 	Message ID
	   * @return 	Message object (null if not existing)
	   */
		  public MessageSWApp getMessageWithID(String Id) {
		    MessageSWApp mess = null;
		    try {
			  // A database closed elsewhere is reopened here before querying.
			  if (!database.isOpen()) {
				  database = dbHelper.getWritableDatabase();
			  }
			  // LIKE is case-insensitive for ASCII and treats % and _ in Id as wildcards. Only the
			  // first matching row is returned, and null is returned when nothing matches or a
			  // caught exception occurs.
			  Cursor cursor = database.query(MySQLiteHelper.TABLE_MESSAGES,
		        allColumns, MySQLiteHelper.COLUMN_MESSAGEID + " LIKE ?", new String[]{String.valueOf(Id)},
		        null, null, null);
		    cursor.moveToFirst();
		    if (cursor.getCount()!=0) {
		    	mess = cursorToMessage(cursor);
		    }
		    cursor.close();
		    } catch (IllegalStateException e) {
		    	mess=null;		    	
		    } catch (SQLiteException e) {
				Log.e("getMessageWithID", "error info",e);
		    	mess=null;		    	
		    }

	    
	    return mess;
	  }	  

		/**
		 * Look for a Message with a certain ID
		 * 
		 * @param Id	Message ID
		 * 
		 * @return Boolean (True)= exists (False) = doesnt exist 
		 */
	  public static Boolean testMessageWithID(String Id) {
		    // Returns true when at least one messageid matches Id under LIKE. Being static, it
		    // uses whichever database the most recent open() set.
		    Cursor cursor = database.query(MySQLiteHelper.TABLE_MESSAGES,
			        allColumns, MySQLiteHelper.COLUMN_MESSAGEID + " LIKE ?", new String[]{String.valueOf(Id)},
			        null, null, null);
		    boolean exists = cursor.getCount()!=0;
		    cursor.close();
		    return exists;
	  }

	  /**
	   * Convert Cursor to Message and fill the values
	   * 
	   * @param cursor	Cursor related to a message in the the database
	   * @return MessageSWApp object with the retrieved values from the cursor
	   */
	  private MessageSWApp cursorToMessage(Cursor cursor) {
	    MessageSWApp Message;
		// Index mapping: 3 messagetype, 4 messagenumber, 5 messageid, 2 messagetime, 1 message,
		// then 6, 7 and 8 as time2, ok and parent. Index 0, the row _id, is not kept.
		Message = new MessageSWApp(context, cursor.getString(3),
				 cursor.getString(4), cursor.getString(5), cursor.getString(2), cursor.getString(1), 
				 cursor.getString(6), cursor.getString(7), cursor.getString(8));
	    return Message;
	  }
}
