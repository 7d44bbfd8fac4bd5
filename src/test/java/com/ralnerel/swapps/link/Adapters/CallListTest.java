package com.ralnerel.swapps.link.Adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnerel.swapps.link.H;
import com.ralnerel.swapps.link.PeerDevice;
import com.ralnerel.swapps.link.R;
import com.ralnerel.swapps.link.SplashScreen;

import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The phone's call log sent to the companion's CallList. */
@RunWith(RobolectricTestRunner.class)
public class CallListTest {

	/** The phone's call log: Bob's missed call, a call to 0622, Alice's call, the latest first. */
	public static class CallLog extends ContentProvider {
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri uri, String[] p, String sel, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[] { "_id", "name", "number", "date", "type", "duration", "new" });
			c.addRow(new Object[] { 3, "Bob", "+33611", 3000L, 3, 0L, 1 });
			c.addRow(new Object[] { 2, null, "0622", 2000L, 2, 65L, 0 });
			c.addRow(new Object[] { 1, "Alice", "0633", 1000L, 1, 30L, 0 });
			return c;
		}
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues v) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	private static final String LOG = "3;Bob;+33611;3000;3;0;1,2;;0622;2000;2;65000;0,1;Alice;0633;1000;1;30000;0";

	private PeerDevice peer;
	private Context context;
	private final TimeZone zone = TimeZone.getDefault();

	@Before
	public void setUp() {
		ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
		peer = new PeerDevice();
		peer.start();
		context = peer.context;
		Robolectric.setupContentProvider(CallLog.class, "call_log");
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
	}

	@After
	public void tearDown() {
		peer.stop();
		TimeZone.setDefault(zone);
	}

	private static String text(String frame) {
		return frame.substring(frame.indexOf('|') + 1);
	}

	private static String frame(String text) {
		return "PhoneFrom:WatchBat:80;3;2;0Message:" + System.nanoTime() + "\u00a4" + System.currentTimeMillis() + "|" + text;
	}

	private static String label(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private int icon(View row, int id) {
		Bitmap b = ((BitmapDrawable) ((ImageView) row.findViewById(id)).getDrawable()).getBitmap();
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}

	private int icon(String name) {
		Bitmap b = H.getDrawableFromTheme(context, name);
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}

	@Test
	public void thePhonesCallLogShowsInCallListAndARowOpensTheCallMenu() {
		H.SaveString(context, "remotemissedcalllist", "9;Old;000;1;1;0;0");
		Activity screen = Robolectric.buildActivity(CallList.class).setup().get();
		String asked = peer.read();
		assertEquals("remotelastcallinfo/9;Old;000;1;1;0;0", text(asked));
		peer.receive(asked);
		String log = peer.read();
		assertEquals(LOG.replace("+", "@@@@@@"), text(log).replace("missedcallsupdate/", ""));
		peer.receive(log);
		PeerDevice.idle();

		ListView list = (ListView) screen.findViewById(R.id.listviewitem);
		assertEquals(3, list.getAdapter().getCount());
		View bob = list.getAdapter().getView(0, null, list);
		assertEquals("Bob", label(bob, R.id.contact));
		assertEquals("+33611", label(bob, R.id.numero));
		assertEquals(View.VISIBLE, bob.findViewById(R.id.isnew).getVisibility());
		assertEquals(icon("missedcall"), icon(bob, R.id.type));
		View out = list.getAdapter().getView(1, null, list);
		assertEquals("0622", label(out, R.id.contact));
		assertEquals("01:05", label(out, R.id.duration));
		assertEquals(View.INVISIBLE, out.findViewById(R.id.isnew).getVisibility());
		assertEquals(icon("callout"), icon(out, R.id.type));
		assertEquals(icon("callin"), icon(list.getAdapter().getView(2, null, list), R.id.type));

		list.performItemClick(bob, 0, 0);
		Intent menu = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(SplashScreen.class.getName(), menu.getComponent().getClassName());
		assertEquals("CallMenu", menu.getStringExtra("Action"));
		assertEquals("+33611", menu.getStringExtra("CallerNum"));
		assertEquals("Bob", menu.getStringExtra("CallerContact"));
		Robolectric.buildActivity(SplashScreen.class, menu).setup().get().findViewById(R.id.calllink).performClick();
		String callBack = peer.read();
		assertEquals("Num:@@@@@@33611Command:RemotecallRequest", text(callBack));
		peer.receive(callBack);
		assertEquals("tel:+33611", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
	}

	@Test
	public void aLastCallTheCompanionLacksMakesItAskForTheLog() throws Exception {
		H.SaveString(context, "remotemissedcalllist", "1;Alice;0633;1000;1;30000;0");
		peer.receive(frame("lastcallinfo/1;Alice;0633;1000;1;30000;0"));
		peer.assertNothingWritten();

		peer.receive(frame("lastcallinfo/3;Bob;@@@@@@33611;3000;3;0;1"));
		String request = peer.read();
		assertEquals("requestmissedcallsupdate", text(request));
		peer.receive(request);
		peer.receive(peer.read());
		assertEquals(LOG, H.ReadString(context, "remotemissedcalllist", ""));
	}

	@Test
	public void aMalformedEntryInARefreshedListIsSkipped() {
		H.SaveString(context, "remotemissedcalllist", "9;Old;000;1;1;0;0");
		Activity screen = Robolectric.buildActivity(CallList.class).setup().get();
		H.SaveString(context, "remotemissedcalllist", "bad,1;Alice;0633;1000;1;30000;0,2;Bob;0611;2000;3;0");
		H.SendBroadcastIntent(context, "CallList", "Message", "newcalllist");
		PeerDevice.idle();
		ListView list = (ListView) screen.findViewById(R.id.listviewitem);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Alice", label(list.getAdapter().getView(0, null, list), R.id.contact));
		assertEquals(View.INVISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.isnew).getVisibility());
	}

	@Test
	public void theCallMenuIgnoresATapBesideItsButtonsAndWritesAnSms() {
		Intent menu = new Intent(context, SplashScreen.class).putExtra("Action", "CallMenu")
				.putExtra("CallerNum", "0633").putExtra("CallerContact", "Alice");
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, menu).setup().get();
		splash.findViewById(R.id.spacenotif).performClick();
		splash.findViewById(R.id.writesmslink).performClick();
		assertFalse(splash.isFinishing());
		((EditText) splash.findViewById(R.id.smstext)).setText("On my way");
		splash.findViewById(R.id.sendsms).performClick();
		assertEquals("Num:0633Command:RemoteSendSMS/On my way", text(peer.read()));
	}
}
