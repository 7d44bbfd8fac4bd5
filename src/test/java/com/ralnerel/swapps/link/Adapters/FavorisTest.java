package com.ralnerel.swapps.link.Adapters;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.telephony.SmsManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.ralnerel.swapps.link.H;
import com.ralnerel.swapps.link.Items.ItemFav;
import com.ralnerel.swapps.link.PeerDevice;
import com.ralnerel.swapps.link.R;
import com.ralnerel.swapps.link.SplashScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

/** Favoris: the remote call and SMS menus, the favourites, the history and the dial pad. */
@RunWith(RobolectricTestRunner.class)
public class FavorisTest {

	/** The Contacts provider: Bob, contact 7, with the mobile number 0611 (data row 5). */
	public static class Contacts extends ContentProvider {
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri uri, String[] p, String sel, String[] args, String order) {
			if (uri.getPath().startsWith("/phone_lookup/0611")) {
				MatrixCursor c = new MatrixCursor(new String[] { "display_name", "_id" });
				c.addRow(new Object[] { "Bob", "7" });
				return c;
			}
			MatrixCursor c = new MatrixCursor(new String[] { "data1", "data2", "_id", "display_name" });
			if (uri.getPath().equals("/data/5")) c.addRow(new Object[] { "0611", 2, "5", "Bob" });
			return c;
		}
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues v) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	private PeerDevice peer;
	private Context context;
	private ShadowApplication app;

	@Before
	public void setUp() {
		peer = new PeerDevice();
		peer.start();
		context = peer.context;
		app = shadowOf(RuntimeEnvironment.getApplication());
		Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
	}

	@After
	public void tearDown() {
		peer.stop();
	}

	private static String text(String frame) {
		return frame.substring(frame.indexOf('|') + 1);
	}

	private Activity favoris(String action) {
		return Robolectric.buildActivity(Favoris.class, new Intent(context, Favoris.class).putExtra("Action", action)).setup().get();
	}

	/** Starts the activity the app asked for last. */
	private Activity next() {
		return Robolectric.buildActivity(Favoris.class, app.getNextStartedActivity()).setup().get();
	}

	private static GridView grid(Activity screen) {
		GridView grid = (GridView) screen.findViewById(R.id.gridView2);
		return grid != null ? grid : (GridView) screen.findViewById(R.id.gridView3);
	}

	/** Taps the tile of this menu key, contact id or number. */
	private static void tap(Activity screen, String id) {
		GridView grid = grid(screen);
		ListAdapter tiles = grid.getAdapter();
		for (int i = 0; i < tiles.getCount(); i++) {
			ItemFav tile = (ItemFav) tiles.getItem(i);
			if (tile.getid().equals(id) || tile.getname().equals(id)) {
				grid.performItemClick(tiles.getView(i, null, grid), i, i);
				return;
			}
		}
		throw new AssertionError("no tile " + id);
	}

	private static void yes() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		PeerDevice.idle();
	}

	@Test
	public void aFavouriteAddedFromContactsIsCalledByThePhoneAndGoesToTheHistory() {
		Activity menu = favoris("MenuTel");
		assertEquals(3, grid(menu).getAdapter().getCount());
		tap(menu, "fav");
		Activity favourites = next();
		tap(favourites, "add");
		Intent picker = shadowOf(favourites).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
		shadowOf(favourites).receiveResult(picker, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://com.android.contacts/data/5")));
		assertEquals(1, H.ReadInt(context, "favNum", 0));
		assertEquals("Bob", H.ReadString(context, "FavName", ""));

		tap(next(), "7");
		yes();
		String call = peer.read();
		assertEquals("Num:0611Command:RemotecallRequest", text(call));
		peer.receive(call);
		Intent dial = app.getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:0611", dial.getDataString());
		assertEquals(4, grid(favoris("MenuTel")).getAdapter().getCount());
	}

	@Test
	public void textingAFavouriteComposesTheSmsThatThePhoneSends() {
		H.SaveInt(context, "favNum", 1);
		H.SaveString(context, "FavID", "7");
		H.SaveString(context, "FavName", "Bob");
		H.SaveString(context, "FavNum", "0611");
		H.SaveString(context, "FavType", "2");
		tap(favoris("MenuSMS"), "fav");
		tap(next(), "7");
		yes();
		Intent compose = app.getNextStartedActivity();
		assertEquals("ComposeSMS", compose.getStringExtra("Action"));
		SplashScreen sms = Robolectric.buildActivity(SplashScreen.class, compose).setup().get();
		((EditText) sms.findViewById(R.id.smstext)).setText("On my way");
		sms.findViewById(R.id.sendsms).performClick();
		String send = peer.read();
		assertEquals("Num:0611Command:RemoteSendSMS/On my way", text(send));
		peer.receive(send);
		assertEquals("0611", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
		assertEquals("On my way", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
	}

	@Test
	public void aFavouriteIsRemovedOnALongPress() {
		H.SaveInt(context, "favNum", 2);
		H.SaveString(context, "FavID", "7,8");
		H.SaveString(context, "FavName", "Bob,Eve");
		H.SaveString(context, "FavNum", "0611,0622");
		H.SaveString(context, "FavType", "2,1");
		GridView grid = grid(favoris("call"));
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getAdapter().getView(0, null, grid), 0, 0);
		yes();
		assertEquals(1, H.ReadInt(context, "favNum", 0));
		assertEquals("Eve", H.ReadString(context, "FavName", ""));
		assertEquals("0622", H.ReadString(context, "FavNum", ""));

		// A long press on a menu tile removes nothing.
		GridView menu = grid(favoris("MenuTel"));
		int shown = ShadowDialog.getShownDialogs().size();
		menu.getOnItemLongClickListener().onItemLongClick(menu, menu.getAdapter().getView(0, null, menu), 0, 0);
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void theDialPadAndTheHistoryReachTheCallAndSmsScreens() {
		tap(favoris("MenuSMS"), "dial");
		AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) shadowOf(prompt).getView()).setText("0611");
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		PeerDevice.idle();
		Intent compose = app.getNextStartedActivity();
		assertEquals(SplashScreen.class.getName(), compose.getComponent().getClassName());
		assertEquals("ComposeSMS", compose.getStringExtra("Action"));
		assertEquals("0611", compose.getStringExtra("CallerNum"));
		assertEquals("0611", compose.getStringExtra("CallerContact"));

		H.SaveString(context, "CallHistory", "0622,0611");
		tap(favoris("MenuTel"), "histo");
		Activity history = Robolectric.buildActivity(Favoris.class, app.getNextStartedActivity()).setup().get();
		tap(history, "0611");
		assertEquals("Num:0611Command:RemotecallRequest", text(peer.read()));
	}
}
