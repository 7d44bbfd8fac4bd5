/*
 * Stand-in for aFileChooser's FileUtils (com.ipaulpro.afilechooser.utils), which no registry
 * serves: written for this project from its callers. It builds the intent that asks another app
 * for a file and turns the Uri that comes back into a file path.
 */
package com.ipaulpro.afilechooser.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class FileUtils {

	/** An ACTION_GET_CONTENT intent for any openable file. */
	public static Intent createGetContentIntent() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("*/*");
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		return intent;
	}

	/**
	 * The path of a file:// Uri; for a content:// Uri the file the provider names, or else a copy
	 * of its content in the cache folder. Null when the Uri cannot be read.
	 */
	public static String getPath(Context context, Uri uri) {
		if ("file".equalsIgnoreCase(uri.getScheme())) return uri.getPath();
		if (!"content".equalsIgnoreCase(uri.getScheme())) return null;
		try {
			Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
			if (cursor != null) {
				try {
					if (cursor.moveToFirst() && cursor.getString(0) != null) return cursor.getString(0);
				} finally {
					cursor.close();
				}
			}
		} catch (RuntimeException e) {
			// the provider has no such column: read the content below
		}
		try {
			InputStream in = context.getContentResolver().openInputStream(uri);
			if (in == null) return null;
			File copy = new File(context.getCacheDir(), "picked_" + uri.getLastPathSegment().replaceAll("[^A-Za-z0-9._-]", "_"));
			OutputStream out = new FileOutputStream(copy);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
			out.close();
			in.close();
			return copy.getAbsolutePath();
		} catch (IOException e) {
			return null;
		}
	}
}
