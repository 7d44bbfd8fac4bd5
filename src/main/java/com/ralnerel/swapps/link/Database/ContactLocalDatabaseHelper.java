package com.ralnerel.swapps.link.Database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.ralnerel.swapps.link.R;

import java.sql.SQLException;

/**
 * Owns LocalContacts.db, holding one table built from ContactLocal.
 */
public class ContactLocalDatabaseHelper extends OrmLiteSqliteOpenHelper {

	private static final String DATABASE_NAME = "LocalContacts.db";
	/**
	 * Raising this makes onUpgrade drop and recreate the table, which discards every stored
	 * contact.
	 */
	private static final int DATABASE_VERSION = 1;
	private Dao<ContactLocal, Integer> simpleDao = null;
	private RuntimeExceptionDao<ContactLocal, Integer> simpleRuntimeDao = null;

	public ContactLocalDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION,
				R.raw.ormlite_config);
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		try {
			Log.i(ContactLocalDatabaseHelper.class.getName(), "onCreate");
			TableUtils.createTable(connectionSource, ContactLocal.class);
		} catch (SQLException e) {
			Log.e(ContactLocalDatabaseHelper.class.getName(),
					"Can't create database", e);
			// Rethrown unchecked because the overridden method cannot declare SQLException, so
			// opening the database fails.
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource,
			int oldVersion, int newVersion) {
		try {
			Log.i(ContactLocalDatabaseHelper.class.getName(), "onUpgrade");
			// Passing true ignores errors when the table does not exist yet. Recreation follows in
			// onCreate.
			TableUtils.dropTable(connectionSource, ContactLocal.class, true);
			// after we drop the old databases, we create the new ones
			onCreate(db, connectionSource);
		} catch (SQLException e) {
			Log.e(ContactLocalDatabaseHelper.class.getName(),
					"Can't drop databases", e);
			throw new RuntimeException(e);
		}
	}

	/**
	* Returns the Database Access Object (DAO) for the ContactLocal class. It
	* will create it or just give the cached value.
	*/
	public Dao<ContactLocal, Integer> getDao() throws SQLException {
		// The DAO is created on first use and reused until close clears it.
		if (simpleDao == null) {
			simpleDao = getDao(ContactLocal.class);
		}
		return simpleDao;
	}
	/**
	* Returns the RuntimeExceptionDao version of a Dao for the ContactLocal
	* class. It will create it or just give the cached value.
	* RuntimeExceptionDao only throws RuntimeExceptions.
	*/
	public RuntimeExceptionDao<ContactLocal, Integer>getContactLocalDao() {
		if (simpleRuntimeDao == null) {
			simpleRuntimeDao = getRuntimeExceptionDao(ContactLocal.class);
		}
		return simpleRuntimeDao;
	}

	/**
	* Close the database connections and clear any cached DAOs.
	*/
	@Override
	public void close() {
		super.close();
		// The caches are cleared after super.close(), so a later call builds DAOs on a fresh
		// connection.
		simpleDao = null;
		simpleRuntimeDao = null;
	}

}
