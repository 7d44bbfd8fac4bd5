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
 * Owns LocalContactsPhotos.db, a separate file from the contacts database. It reads the same
 * R.raw.ormlite_config, so that file must describe ContactPhotos as well.
 */
public class ContactPhotosDatabaseHelper extends OrmLiteSqliteOpenHelper {

	private static final String DATABASE_NAME = "LocalContactsPhotos.db";
	/**
	 * Raising this makes onUpgrade drop and recreate the table, which discards all stored photos.
	 */
	private static final int DATABASE_VERSION = 1;
	private Dao<ContactPhotos, Integer> simpleDao = null;
	private RuntimeExceptionDao<ContactPhotos, Integer> simpleRuntimeDao = null;

	public ContactPhotosDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION,
				R.raw.ormlite_config);
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		try {
			Log.i(ContactPhotosDatabaseHelper.class.getName(), "onCreate");
			TableUtils.createTable(connectionSource, ContactPhotos.class);
		} catch (SQLException e) {
			Log.e(ContactPhotosDatabaseHelper.class.getName(),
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
			Log.i(ContactPhotosDatabaseHelper.class.getName(), "onUpgrade");
			// Passing true ignores errors for a missing table before onCreate rebuilds it.
			TableUtils.dropTable(connectionSource, ContactPhotos.class, true);
			// after we drop the old databases, we create the new ones
			onCreate(db, connectionSource);
		} catch (SQLException e) {
			Log.e(ContactPhotosDatabaseHelper.class.getName(),
					"Can't drop databases", e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * Returns the Database Access Object (DAO) for the ContactPhotos class. It
	 * will create it or just give the cached value.
	 */
	public Dao<ContactPhotos, Integer> getDao() throws SQLException {
		// The DAO is created on first use and reused until close clears it.
		if (simpleDao == null) {
			simpleDao = getDao(ContactPhotos.class);
		}
		return simpleDao;
	}

	/**
	 * Returns the RuntimeExceptionDao version of a Dao for the ContactPhotos
	 * class. It will create it or just give the cached value.
	 * RuntimeExceptionDao only throws RuntimeExceptions.
	 */
	public RuntimeExceptionDao<ContactPhotos, Integer> getContactPhotosDao() {
		if (simpleRuntimeDao == null) {
			simpleRuntimeDao = getRuntimeExceptionDao(ContactPhotos.class);
		}
		return simpleRuntimeDao;
	}

	/**
	 * Close the database connections and clear any cached DAOs.
	 */
	@Override
	public void close() {
		super.close();
		// The caches are cleared after super.close(), so later calls build DAOs on a fresh
		// connection.
		simpleDao = null;
		simpleRuntimeDao = null;
	}

}
