/*
 * Stores notification records in a "notifications" table through a helper object and turns each
 * row back into a NotificationSWApp. The database, helper and context fields are static, so every
 * instance shares them and each construction replaces the helper and context for all. open() must
 * run before createMessage, deleteMessage and testMessageWithID, which use the shared database
 * directly, while updateNotificationSWApp fetches and closes its own handle.
 */
package com.ralnerel.swapps.link.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ralnerel.swapps.link.H;

import java.util.ArrayList;
import java.util.List;

public class NotificationsDataSource {

	private static SQLiteDatabase database;
	private static MySQLiteHelper2 dbHelper;
	/**
	 * Column order fixes the indexes that cursorToNotification reads: _id is index 0 and data2 is
	 * index 12.
	 */
	private static String[] allColumns = { "_id", "id", "type", "app", "title",
		        "message", "contact", "time", "readstatus", "dismissstatus",
		        "backupstatus", "data1", "data2" };
	private String islogenabled = "";
	private static Context context;

	public NotificationsDataSource (Context context) {
		dbHelper = new MySQLiteHelper2(context);
		this.context = context;
	}

	public void open() throws SQLException {
		database = dbHelper.getWritableDatabase();

	}

	public void close() {
		dbHelper.close();
	}

	public NotificationSWApp createMessage(NotificationSWApp Message) {
		ContentValues values = new ContentValues();
		values.put("id", Message.getswappid());
		values.put("type", Message.gettype());
		values.put("app", Message.getapp());
		values.put("title", Message.gettitle());
		values.put("message", Message.getmessage());
		values.put("contact", Message.getcontact());
		values.put("time", Message.gettime());
		values.put("readstatus", Message.getreadstatus());
		values.put("dismissstatus", Message.getdismissstatus());
		values.put("backupstatus", Message.getbackupstatus());
		values.put("data1", Message.getdata1());
		values.put("data2", Message.getdata2());
		long insertId;
		NotificationSWApp newMessage = null;
		try {
			// The new row is read back by its row id so the returned object carries the generated
			// _id; if an IllegalStateException is thrown, its trace is printed and null is
			// returned.
			insertId = database.insert("notifications", null, values);
			Cursor cursor = database.query("notifications", allColumns, "_id = " + insertId, null, null, null, null);
			cursor.moveToFirst();
			newMessage = cursorToNotification(cursor);
			cursor.close();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		return newMessage;
	}

	public static int updateNotificationSWApp(NotificationSWApp Message) {
		ContentValues values = new ContentValues();
		values.put("id", Message.getswappid());
		values.put("type", Message.gettype());
		values.put("app", Message.getapp());
		values.put("title", Message.gettitle());
		values.put("message", Message.getmessage());
		values.put("contact", Message.getcontact());
		values.put("time", Message.gettime());
		values.put("readstatus", Message.getreadstatus());
		values.put("dismissstatus", Message.getdismissstatus());
		values.put("backupstatus", Message.getbackupstatus());
		values.put("data1", Message.getdata1());
		values.put("data2", Message.getdata2());

		System.out.println(Message.getCodedNotification(context));
		System.out.println(String.valueOf(Message.getId()));
		System.out.println("Message.getreadstatus()" + Message.getreadstatus());

		// The helper hands back its cached database when one is open, so the close below can also
		// close the shared database; getAllNotifications and getNotificationWithID reopen it when
		// they find it closed.
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		// Rows are matched on _id from getId(), not on the id column, and the count is 0 when no
		// row has that _id.
		int i = db.update("notifications",
				values,
				"_id = ?",
				new String[] { String.valueOf(Message.getId()) });

		System.out.println("i: " + String.valueOf(i));

		db.close();
		return i;
	}

	public void deleteMessage(NotificationSWApp Message) {
		long id = Message.getId();
		System.out.println("Message deleted with id: " + id);
		database.delete("notifications", "_id = " + id, null);
	}

	public List<NotificationSWApp> getAllNotifications() {
		List<NotificationSWApp> Notifications = new ArrayList<NotificationSWApp>();
		// Reopens the shared database if it was closed, but open() must have run once so that the
		// field is set.
		if (database.isOpen() == false)
			database = dbHelper.getWritableDatabase();

		Cursor cursor = database.query("notifications", allColumns, null, null, null, null, null);

		try {
			H.MyLog(context, "NotificationsDataSource", "cursor.getCount()", cursor.getCount());
			// Rows come in whatever order the query returns, since none is given; an empty table
			// yields an empty list, and finally closes the cursor even after an exception.
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				NotificationSWApp Notification = cursorToNotification(cursor);
				Notifications.add(Notification);
				cursor.moveToNext();
			}
		} catch (IllegalStateException e) {
			Log.e("getAllNotifications", "error info", e);
		} finally {
			cursor.close();
		}
		H.MyLog(context, "NotificationsDataSource", "Notifications.size()", Notifications.size());

		return Notifications;
	}

	public NotificationSWApp getNotificationWithID(String Id) {
		NotificationSWApp Notification=null;
		 try {
			 if (database.isOpen() == false)
					database = dbHelper.getWritableDatabase();
			 
			 // Matches the id column with LIKE, so % and _ in Id act as wildcards; with several
			 // matches the cursor's first row is used, and with none the result stays null.
			 Cursor cursor = database.query("notifications", allColumns, "id LIKE ?", new String[] { String.valueOf(Id) }, null, null, null);
			 cursor.moveToFirst();
			 if (cursor.getCount()!= 0) 	Notification = cursorToNotification(cursor);
			 cursor.close();
		 }catch (IllegalStateException e) {Log.e("getNotificationWithID", "error info", e);}
		return Notification;
	}

	public static Boolean testMessageWithID(String Id) {
		// True when at least one row's id column matches Id by LIKE; the shared database is used
		// without any reopen check.
		Cursor c = database.query("notifications", allColumns, "id LIKE ?", new String[] { String.valueOf(Id) }, null, null, null);
		if (c.getCount()!= 0) {
	    c.close();
	    return true;
	  }
	  c.close();
	  return false;
	 }
	
	private NotificationSWApp cursorToNotification(Cursor cursor) {
		// Column 9 (dismissstatus) is passed before column 8 (readstatus), so a change to
		// allColumns or to this argument list has to keep that pairing.
		NotificationSWApp Notification = new NotificationSWApp(context,
				cursor.getInt(0),
				cursor.getString(1),
				cursor.getString(2),
				cursor.getString(3),
				cursor.getString(4),
				cursor.getString(5),
				cursor.getString(6),
				cursor.getString(7),
				cursor.getString(9),
				cursor.getString(8),
				cursor.getString(10),
				cursor.getString(11),
				cursor.getString(12));
		return Notification;
	}
}
