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
import android.util.Base64;

import com.google.common.util.concurrent.MoreExecutors;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.ralnerel.swapps.link.H;
import com.ralnerel.swapps.link.PeerDevice;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The phone's contacts copied into LocalContacts.db by GetLocalContacts, and sent to the linked device. */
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

	private static String text(String frame) {
		return frame.substring(frame.indexOf('|') + 1);
	}

	/**
	 * Reads what the app writes to the link on a thread of its own, as the linked device does:
	 * a photo chunk is larger than the socket's pipe holds.
	 */
	private static BlockingQueue<String> drain(final InputStream sink) {
		final BlockingQueue<String> frames = new LinkedBlockingQueue<String>();
		Thread reader = new Thread(new Runnable() {
			public void run() {
				ByteArrayOutputStream frame = new ByteArrayOutputStream();
				try {
					for (int b = sink.read(); b >= 0; b = sink.read()) {
						frame.write(b);
						String text = new String(frame.toByteArray(), StandardCharsets.UTF_8);
						if (text.endsWith("\u00a7")) {
							frames.add(text.substring(0, text.length() - 1));
							frame.reset();
						}
					}
				} catch (IOException e) {
					// the link is closed
				}
			}
		});
		reader.setDaemon(true);
		reader.start();
		return frames;
	}

	private static String next(BlockingQueue<String> frames) throws InterruptedException {
		for (int i = 0; i < 500 && frames.isEmpty(); i++) PeerDevice.idle();
		return frames.poll(1, TimeUnit.SECONDS);
	}

	@Test
	public void aContactAndItsPhotoReachTheLinkedDeviceWhole() throws Exception {
		PeerDevice peer = new PeerDevice();
		peer.start();
		BlockingQueue<String> written = drain(peer.socket().getOutputStreamSink());
		try {
			// The phone's copy of Alice, with a photo of three chunks.
			byte[] jpeg = new byte[7000];
			new Random(7).nextBytes(jpeg);
			String photo = Base64.encodeToString(jpeg, Base64.NO_WRAP);
			ContactLocal alice = new ContactLocal("name:Alicestreet:city:Lyonstate:postcode:country:starred:0ph:0611phType:2em:emType:source:phonephotosize:0,0");
			alice.setlocal("1");
			alice.setphoto(photo);
			alice.setphotosize("300,400");
			alice.setphotosource("phone");
			OpenHelperManager.getHelper(peer.context, ContactLocalDatabaseHelper.class).getContactLocalDao().create(alice);

			H.NewAction(peer.context, "MAIN", "", "SendLocalContact/" + alice.getCodedLocalContact(peer.context));
			String contact = next(written);
			H.NewAction(peer.context, "MAIN", "", "SendLocalContactPhoto/Alice");
			String[] chunks = { next(written), next(written), next(written) };
			String name = next(written);
			assertTrue(text(chunks[0]), text(chunks[0]).startsWith("NewContactSendPhoto/Alice:1/3:"));
			assertEquals("NewContactSendPhotoName/Alice:300,400,phone", text(name));

			// The linked device gets the chunks in any order.
			peer.receive(contact);
			peer.receive(chunks[2]);
			peer.receive(chunks[0]);
			peer.receive(chunks[1]);
			peer.receive(name);
			Map<String, Object> remote = new HashMap<String, Object>();
			remote.put("remote", "1");
			List<ContactLocal> received = OpenHelperManager.getHelper(peer.context, ContactLocalDatabaseHelper.class)
					.getContactLocalDao().queryForFieldValues(remote);
			assertEquals(1, received.size());
			assertEquals("Alice", received.get(0).getname());
			assertEquals("Lyon", received.get(0).getcity());
			assertEquals("0611", received.get(0).getph()[0]);
			assertEquals(photo, received.get(0).getphoto());
			assertEquals("300,400", received.get(0).getphotosize());
			assertEquals("phone", received.get(0).getphotosource());
		} finally {
			peer.stop();
		}
	}
}
