package com.ralnerel.swapps.link.Database;

import com.j256.ormlite.android.apptools.OrmLiteConfigUtil;

import java.io.IOException;
import java.sql.SQLException;

/**
* Generates the ormlite_config.txt file describing the OrmLite tables. It
* can be copied to the /res/raw directory to speed up database
* initialization, since the classes need not be analyzed by reflection.
 */
public class ContactLocalDatabaseConfigUtil extends OrmLiteConfigUtil {
	/**
	* Writes ormlite_config.txt, to be copied to /res/raw.
	*/
	public static void main(String[] args) throws SQLException, IOException {
		// Runs as a plain Java program, not on the device. Rerun it after any @DatabaseField
		// change, since both helpers read the generated R.raw.ormlite_config instead of using
		// reflection.
		writeConfigFile("ormlite_config.txt");
		}
	}
