package com.ralnerel.swapps.link.Database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;

import com.google.common.util.concurrent.MoreExecutors;
import com.ralnerel.swapps.link.H;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The phone's contacts copied into LocalContacts.db by GetLocalContacts. */
@RunWith(RobolectricTestRunner.class)
public class GetLocalContactsTest {

	/** The Contacts provider of the device: two contacts, Alice with a photo, Bob with two phones. */
	public static class Contacts extends ContentProvider {
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri uri, String[] p, String sel, String[] args, String order) {
			String path = uri.getPath();
			if (path.equals("/contacts")) {
				MatrixCursor c = new MatrixCursor(new String[] { "_id", "display_name", "photo_uri", "starred", "lookup", "has_phone_number" });
				c.addRow(new Object[] { "1", "Alice", "content://com.android.contacts/contacts/1/photo", "1", "k1", "0" });
				c.addRow(new Object[] { "2", "Bob", null, "0", "k2", "1" });
				return c;
			}
			boolean bob = args != null && args[0].equals("2");
			if (path.equals("/data/phones")) {
				MatrixCursor c = new MatrixCursor(new String[] { "contact_id", "data1", "data2" });
				if (bob) { c.addRow(new Object[] { "2", "0611", "2" }); c.addRow(new Object[] { "2", "0622", "1" }); }
				return c;
			}
			if (path.equals("/data/emails")) {
				MatrixCursor c = new MatrixCursor(new String[] { "contact_id", "data1", "data2" });
				if (bob) c.addRow(new Object[] { "2", "bob@mail.example", "1" });
				return c;
			}
			MatrixCursor c = new MatrixCursor(new String[] { "contact_id", "data4", "data7", "data8", "data9", "data10" });
			if (bob) c.addRow(new Object[] { "2", "1 rue", "Lyon", null, "69000", "France" });
			return c;
		}
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues v) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void copiesThePhoneContactsWithTheirPhotoScaledDown() {
		Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
		// The size of Alice's photo as the device's image decoder reads it.
		ShadowBitmapFactory.provideWidthAndHeightHints(Uri.parse("content://com.android.contacts/contacts/1/photo"), 400, 500);
		ShadowPausedAsyncTask.overrideExecutor(MoreExecutors.directExecutor());

		Activity activity = Robolectric.buildActivity(GetLocalContacts.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(activity.isFinishing());
		List<ContactLocal> all = H.getAllConctactLocal(activity);
		assertEquals(2, all.size());
		ContactLocal alice = all.get(0).getname().equals("Alice") ? all.get(0) : all.get(1);
		ContactLocal bob = all.get(0).getname().equals("Bob") ? all.get(0) : all.get(1);
		assertEquals("256,320", alice.getphotosize());
		assertTrue(alice.getphoto().length() > 0);
		assertEquals("1", alice.getstarredlocal());
		assertEquals("1", alice.getlocal());
		assertEquals("0,0", bob.getphotosize());
		assertEquals("0611", bob.getph()[0]);
		assertEquals("0622", bob.getph()[1]);
		assertEquals("bob@mail.example", bob.getem()[0]);
		assertEquals("Lyon", bob.getcity());
		assertEquals("k2", bob.getlookupKey());
	}
}
