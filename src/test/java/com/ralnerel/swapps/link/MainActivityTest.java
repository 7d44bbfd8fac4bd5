package com.ralnerel.swapps.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.speech.SpeechRecognizer;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import relay.RelayServer;
import com.ralnerel.swapps.link.client.ServerUtilities;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.ralnerel.swapps.link.Adapters.AppToControl;
import com.ralnerel.swapps.link.Adapters.CallList;
import com.ralnerel.swapps.link.Adapters.Favoris;
import com.ralnerel.swapps.link.Adapters.NotifActivity;
import com.ralnerel.swapps.link.Adapters.NotificationPagerActivity;
import com.ralnerel.swapps.link.Adapters.NotificationsArray;
import com.ralnerel.swapps.link.Adapters.RemoteQuickSettings;
import com.ralnerel.swapps.link.Bluetooth.BluetoothChatService;
import com.ralnerel.swapps.link.Bluetooth.DeviceListActivity;
import com.ralnerel.swapps.link.Database.ContactLocal;
import com.ralnerel.swapps.link.Database.ContactLocalDatabaseHelper;
import com.ralnerel.swapps.link.Database.GetLocalContacts;
import com.ralnerel.swapps.link.Database.MessageSWApp;
import com.ralnerel.swapps.link.Database.NotificationSWApp;
import com.ralnerel.swapps.link.Database.NotificationsDataSource;
import com.ralnerel.swapps.link.purchase.Donate;
import com.ralnerel.swapps.link.wizardpager.WizardPager;

/**
 * The main screen from the launcher intent: the wizard on a fresh install, then the grid of the
 * device's role, its tiles, the status bar and the "BTStatus" codes. Commands sent to the linked
 * device are read from the Bluetooth channel's orders (local broadcast "BTService", action 3).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h900dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
	/** The push relay on this machine, for the registrations the screens start. */
	private RelayServer relay;

	private final Application app = RuntimeEnvironment.getApplication();
	/** The orders given to the Bluetooth channel: action, and the frame for action 3. */
	private final List<Integer> orders = new ArrayList<Integer>();
	private final List<String> frames = new ArrayList<String>();
	private ActivityController<MainActivity> controller;

	private final BroadcastReceiver channel = new BroadcastReceiver() {
		@Override
		public void onReceive(Context c, Intent i) {
			orders.add(i.getIntExtra("action", 0));
			if (i.getIntExtra("action", 0) == 3) frames.add(i.getStringExtra("info"));
		}
	};

	@Before
	public void listen() throws Exception {
		relay = new RelayServer(0).start();
		H.SaveString(app, ServerUtilities.PROPERTY_SERVER_URL, relay.url());
		PeerDevice.freshBroadcastManager();
		LocalBroadcastManager.getInstance(app).registerReceiver(channel, new IntentFilter("BTService"));
	}

	@After
	public void close() {
		relay.stop();
		LocalBroadcastManager.getInstance(app).unregisterReceiver(channel);
		if (controller != null) controller.pause().stop().destroy();
		BluetoothChatService.mState = 0;
	}

	/** The app started from the launcher once the wizard is done, for a role, with or without a SIM. */
	private MainActivity start(int role, boolean sim) {
		if (controller != null) controller.pause().stop().destroy();
		H.SaveBoolean(app, "wizardasbeendone", true);
		H.SaveString(app, "devicetype", String.valueOf(role));
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
				.setSimState(sim ? TelephonyManager.SIM_STATE_READY : TelephonyManager.SIM_STATE_ABSENT);
		controller = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
		idle(0);
		return controller.get();
	}

	private static void idle(long ms) {
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
	}

	/** Forgets what the start did: started screens, services, orders and toasts. */
	private void forget() {
		while (shadowOf(app).getNextStartedActivity() != null) ;
		while (shadowOf(app).getNextStartedService() != null) ;
		orders.clear();
		frames.clear();
		ShadowToast.reset();
	}

	/** The commands sent to the linked device, out of their envelope "...Message:id¤time|command§". */
	private List<String> sent() {
		List<String> commands = new ArrayList<String>();
		for (String f : frames) if (f.contains("Message:")) commands.add(f.substring(f.indexOf('|') + 1, f.length() - 1));
		return commands;
	}

	private static GridView grid(Activity a) {
		return (GridView) a.findViewById(R.id.gridView1);
	}

	/** The tile names the grid shows. */
	private static List<String> shown(Activity a) {
		List<String> names = new ArrayList<String>();
		GridView g = grid(a);
		for (int i = 0; i < g.getChildCount(); i++) names.add(((TextView) g.getChildAt(i).findViewById(R.id.item_text)).getText().toString());
		return names;
	}

	/** A finger on a tile, lifted after the given time. */
	private static void touch(Activity a, String tile, long ms) {
		GridView g = grid(a);
		View child = g.getChildAt(shown(a).indexOf(tile));
		assertNotNull(tile + " is shown", child);
		float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		g.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		idle(ms);
		g.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		idle(ViewConfiguration.getPressedStateDuration() + 10);
	}

	private static void tap(Activity a, String tile) {
		touch(a, tile, ViewConfiguration.getTapTimeout() + 10);
	}

	private static void longPress(Activity a, String tile) {
		touch(a, tile, ViewConfiguration.getTapTimeout() + 2 * ViewConfiguration.getLongPressTimeout());
	}

	private Intent nextScreen() {
		return shadowOf(app).getNextStartedActivity();
	}

	private static void assertScreen(Class<?> screen, Intent started) {
		assertNotNull(screen.getSimpleName() + " started", started);
		assertEquals(screen.getName(), started.getComponent().getClassName());
	}

	/** A "BTStatus" report as BluetoothChatService and H.SendIntentToMain make it. */
	private void report(int action, Object info) {
		Intent i = new Intent("BTStatus");
		i.putExtra("action", action);
		if (info instanceof String) i.putExtra("info", (String) info);
		else i.putExtra("info", (Integer) info);
		LocalBroadcastManager.getInstance(app).sendBroadcast(i);
		idle(0);
	}

	/** The tiles of a role as R.array.icons says: "name,flagRole0,flagRole1". */
	private List<String> tilesOf(int role) {
		List<String> tiles = new ArrayList<String>();
		for (String entry : app.getResources().getStringArray(R.array.icons)) {
			String[] e = entry.split(",");
			if (e[role + 1].equals("1")) tiles.add(e[0]);
		}
		return tiles;
	}

	// ---- Start ----

	@Test
	public void freshInstallOpensTheWizard() {
		controller = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
		assertScreen(WizardPager.class, nextScreen());
		assertNull(grid(controller.get()).getAdapter());
	}

	@Test
	public void afterTheWizardTheGridShowsTheTilesOfTheRole() {
		// The master's phone with a SIM in the watch (the default): the phone can have it call.
		List<String> master = tilesOf(0);
		master.addAll(Arrays.asList("MegaPhone", "microphone", "bt"));
		MainActivity a = start(0, false);
		assertEquals(master, shown(a));
		assertEquals(View.VISIBLE, a.findViewById(R.id.btonoff).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.digitalClock1).getVisibility());

		// The companion shows the call tiles only with a SIM of its own.
		List<String> companion = tilesOf(1);
		companion.add("bt");
		assertEquals(companion, shown(start(1, false)));
		companion.addAll(companion.size() - 1, Arrays.asList("MegaPhone", "microphone"));
		assertEquals(companion, shown(start(1, true)));
		assertFalse(master.equals(companion));
	}

	@Test
	public void theOtherVersionOfTheScreenIsDeclaredAndStarts() {
		Intent i = new Intent(app, MainActivityFragment.class);
		assertNotNull(app.getPackageManager().resolveActivity(i, 0));
		ActivityController<MainActivityFragment> other = Robolectric.buildActivity(MainActivityFragment.class, i).setup();
		assertScreen(WizardPager.class, nextScreen());
		other.pause().stop().destroy();
		H.SaveBoolean(app, "wizardasbeendone", true);
		H.SaveString(app, "devicetype", "0");
		other = Robolectric.buildActivity(MainActivityFragment.class, i).setup();
		idle(0);
		assertTrue(grid(other.get()).getAdapter().getCount() > 0);
		// Its upgrade offer downloads over https
		report(19, 0);
		forget();
		AlertDialog upgrade = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.anewversionofswapplinkisavailable), shadowOf(upgrade).getTitle());
		upgrade.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(0);
		assertEquals("https", nextScreen().getData().getScheme());
		other.pause().stop().destroy();
	}

	// ---- Every tile ----

	@Test
	public void aTapOnAScreenTileOpensItsScreen() {
		MainActivity a = start(1, true);
		Map<String, Object[]> screens = new LinkedHashMap<String, Object[]>();
		screens.put("settings", new Object[] { DeviceAdminSample.class, "setpassword", "no" });
		screens.put("Home", new Object[] { SettingsActivity.class });
		screens.put("clock", new Object[] { ClockActivity.class, "parent", "MainActivity" });
		screens.put("remotecall", new Object[] { Favoris.class, "Action", "MenuTel" });
		screens.put("remotesms", new Object[] { Favoris.class, "Action", "MenuSMS" });
		screens.put("remotequicksettings", new Object[] { RemoteQuickSettings.class });
		screens.put("lastnotif", new Object[] { NotificationPagerActivity.class, "NotificationID", "lastnotif" });
		screens.put("remoterun", new Object[] { AppToControl.class, "Action", "List" });
		screens.put("play2", new Object[] { MediaControl.class });
		screens.put("money", new Object[] { Donate.class });
		// The clipboard tile asks for the text first; that screen sends it.
		screens.put("clipboard", new Object[] { SplashScreen.class, "Action", "RemoteClipBoard" });
		for (Map.Entry<String, Object[]> s : screens.entrySet()) {
			forget();
			tap(a, s.getKey());
			Intent started = nextScreen();
			assertScreen((Class<?>) s.getValue()[0], started);
			if (s.getValue().length > 1) assertEquals(s.getKey(), s.getValue()[2], started.getStringExtra((String) s.getValue()[1]));
			assertEquals(s.getKey(), new ArrayList<String>(), sent());
		}
	}

	@Test
	public void aTapOnACommandTileSendsItsCommandToTheLinkedDevice() {
		MainActivity a = start(1, true);
		String[][] commands = { { "findmyphone", "FindMyPhone" }, { "battery", "BatteryLevel" }, { "lockphone", "lockphone" },
				{ "GetGPS", "GetGPS" }, { "onotepad", "onotepad" }, { "MegaPhone", "MegaPhone" }, { "microphone", "microphone" } };
		for (String[] c : commands) {
			forget();
			tap(a, c[0]);
			assertEquals(c[0], Arrays.asList(c[1]), sent());
			assertNull(c[0], nextScreen());
		}

		// bt restarts the link: the service is started, then stopped (7) and started again (6) 2 s later.
		forget();
		tap(a, "bt");
		assertEquals(BluetoothChatService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(Arrays.asList(7), orders);
		idle(2000);
		assertEquals(Arrays.asList(7, 6), orders);
		// With no device linked yet it opens the device picker, whose choice becomes the linked device.
		ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(DeviceListActivity.class.getName(), pick.intent.getComponent().getClassName());
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS, "00:11:22:33:44:55"));
		assertEquals("00:11:22:33:44:55", H.ReadString(app, "BTMacAdress", ""));

		// Without a SIM the call tiles say so and send nothing.
		a = start(0, false);
		forget();
		tap(a, "MegaPhone");
		assertEquals("This Feature requires a Sim", ShadowToast.getTextOfLatestToast());
		assertEquals(new ArrayList<String>(), sent());
	}

	@Test
	public void calllogWithNoListAsksTheLinkedDeviceForIt() {
		MainActivity a = start(1, false);
		forget();
		tap(a, "calllog");
		assertEquals(app.getString(R.string.firstsynchasntbeendoneyet), ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("requestmissedcallsupdate"), sent());
		assertNull(nextScreen());

		H.SaveString(app, "remotemissedcalllist", "1;Ann;0601;1000;3;0;1");
		forget();
		tap(a, "calllog");
		assertScreen(CallList.class, nextScreen());
	}

	@Test
	public void notificationsWithNoneStoredSaysSo() {
		MainActivity a = start(1, false);
		forget();
		tap(a, "notifications");
		assertEquals(app.getString(R.string.nonotificationyet), ShadowToast.getTextOfLatestToast());
		assertNull(nextScreen());

		NotificationsDataSource store = new NotificationsDataSource(app);
		store.open();
		store.createMessage(new NotificationSWApp(app, "n1", "1", "com.app", "title", "text", "1000"));
		store.close();
		tap(a, "notifications");
		assertScreen(NotifActivity.class, nextScreen());
		H.SaveBoolean(app, "enableoldnotifmanagement", true);
		tap(a, "notifications");
		assertScreen(NotificationsArray.class, nextScreen());
	}

	@Test
	public void aLongPressShowsTheTileHelp() {
		MainActivity a = start(1, true);
		List<String> noHelp = Arrays.asList("Home", "calllog");
		for (String tile : shown(a)) {
			forget();
			longPress(a, tile);
			Intent help = nextScreen();
			if (noHelp.contains(tile)) {
				assertNull(tile, help);
				continue;
			}
			assertNotNull(tile, help);
			assertScreen(SplashScreen.class, help);
			assertEquals(tile, "showSplash", help.getStringExtra("Action"));
			assertTrue(tile, help.getStringExtra("mess").length() > 0);
			assertEquals(tile, new ArrayList<String>(), sent());
		}
		forget();
		longPress(a, "findmyphone");
		Intent help = nextScreen();
		assertEquals(app.getString(R.string.findmyphone), help.getStringExtra("titre"));
		assertEquals(app.getString(R.string.willmakeyourlinkdeviceringtohelpyoufindit), help.getStringExtra("mess"));
	}

	// ---- Start-up duties ----

	/** The titles of the dialogs shown so far. */
	private static List<String> dialogs() {
		List<String> titles = new ArrayList<String>();
		for (android.app.Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof AlertDialog) titles.add(String.valueOf(shadowOf((AlertDialog) d).getTitle()));
		return titles;
	}

	@Test
	public void atStartTheCallsAndAppsGoToTheLinkedDeviceAndANewVersionShowsItsChangeLog() {
		H.SaveInt(app, "BTState", 3);
		H.SaveString(app, "localsavedcalllist", "1;Ann;0601;1000;3;0;1");
		H.SaveBoolean(app, "enablecontactinfosync", true);
		MainActivity a = start(1, false);
		idle(100);
		Point screen = new Point();
		a.getWindowManager().getDefaultDisplay().getSize(screen);
		assertEquals(screen.x, (int) H.ReadInt(app, "devicescreenwidth", 0));
		assertEquals(screen.y, (int) H.ReadInt(app, "devicescreenheight", 0));
		assertTrue(sent().get(0).startsWith("ListofApptoRemoteLaunch/"));
		assertTrue(sent().contains("missedcallsupdate/" + H.getListCall(app)));
		assertTrue(dialogs().contains(app.getString(R.string.changelog)));
		// No contacts stored yet: the contact sync offers to build them.
		AlertDialog sync = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.contactsyncfeature), shadowOf(sync).getTitle());
		forget();
		sync.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(0);
		assertScreen(GetLocalContacts.class, nextScreen());

		// The next start: the same calls send only the last one, and the change log stays shut.
		H.SaveBoolean(app, "enablecontactinfosync", false);
		ShadowDialog.reset();
		forget();
		start(1, false);
		assertTrue(sent().contains("lastcallinfo/" + H.getLastCallfromList(H.getListCall(app))));
		assertFalse(dialogs().contains(app.getString(R.string.changelog)));
	}

	@Test
	public void thePushRegistrationResultIsKept() {
		start(1, false);
		// As GcmUtil reports it once the relay server answers.
		app.sendBroadcast(new Intent("com.ralnerel.swapps.link.REGISTER").putExtra("status", 1));
		idle(0);
		assertTrue(H.ReadBoolean(app, "IsPushRegistered", false));
		app.sendBroadcast(new Intent("com.ralnerel.swapps.link.REGISTER").putExtra("status", 0));
		idle(0);
		assertFalse(H.ReadBoolean(app, "IsPushRegistered", true));
	}

	@Test
	public void theScreensTakeTheirBroadcastsFromThisAppOnly() {
		start(1, false);
		Robolectric.buildActivity(ClockActivity.class, new Intent().putExtra("parent", "MainActivity")).setup();
		Robolectric.buildActivity(SplashScreen.class, new Intent().putExtra("Action", "showSplash")
				.putExtra("titre", "Help").putExtra("mess", "Text")).setup();
		List<String> closed = new ArrayList<String>();
		for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers())
			if ((w.flags & Context.RECEIVER_NOT_EXPORTED) != 0 && w.intentFilter.countActions() > 0) closed.add(w.intentFilter.getAction(0));
		assertTrue(closed.toString(), closed.containsAll(Arrays.asList("BTStatus", "com.ralnerel.swapps.link.REGISTER", "ClockActivity", "Splash")));
	}

	// ---- Status ----

	private void assertIcon(Activity a, int view, String icon) {
		Bitmap shown = ((BitmapDrawable) ((ImageView) a.findViewById(view)).getDrawable()).getBitmap();
		assertTrue(icon, shown.sameAs(H.getDrawableFromTheme(app, icon)));
	}

	@Test
	public void statusIconsFollowTheLinkThePushAndTheBatteries() {
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 90)
				.putExtra(BatteryManager.EXTRA_SCALE, 100));
		MainActivity a = start(1, false);
		H.SaveBoolean(app, "pushcom", true);
		H.SaveString(app, "EmailForPush", "me@mail.example");
		H.SaveString(app, "LocalName", "Watch");
		H.SaveString(app, "LinkName", "Phone");
		H.SaveInt(app, "PushStatutLocal", 1);
		H.SaveInt(app, "PushStatutLinked", 3);
		H.SaveInt(app, "RemoteBatLevel", 30);
		BluetoothChatService.mState = 3;
		report(16, 0);
		assertIcon(a, R.id.btonoff, "bton");
		assertIcon(a, R.id.pushlocalicon, "pushlocalgreen");
		assertIcon(a, R.id.pushremoteicon, "pushremotered");
		assertIcon(a, R.id.localBatt, "smallbatt100");
		assertIcon(a, R.id.remoteBatt, "smallbatt40");

		BluetoothChatService.mState = 2;
		report(1, 2);
		assertIcon(a, R.id.btonoff, "btonoff");
		BluetoothChatService.mState = 0;
		report(1, 0);
		assertIcon(a, R.id.btonoff, "btoff");
		assertEquals(app.getString(R.string.title_not_connected), H.ReadString(app, "BTStatus", ""));
	}

	// ---- "BTStatus" codes ----

	@Test
	public void linkReportsAreShownAndActedOn() {
		MainActivity a = start(1, false);
		forget();
		H.SaveBoolean(app, "btisoff", true);
		report(1, 3);
		assertFalse(H.ReadBoolean(app, "btisoff", true));
		// Connected: the link is checked after 1 s, and without an answer 15 s later it reconnects.
		idle(1000);
		assertEquals(Arrays.asList("CheckBT\u00a7"), frames);
		assertFalse(orders.contains(10));
		idle(14000);
		assertEquals(Integer.valueOf(10), orders.get(orders.size() - 1));

		report(4, "Phone");
		assertEquals("Phone", H.ReadString(app, "ConnectedDeviceName", ""));
		assertEquals("Bluetooth\n" + app.getString(R.string.connectedto) + " Phone", ShadowToast.getTextOfLatestToast());
		report(5, "Link lost");
		assertEquals("Link lost", ShadowToast.getTextOfLatestToast());

		// Bluetooth off: the user is asked to turn it on; a refusal stops the link.
		report(1, 4);
		Intent ask = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.getAction());
		orders.clear();
		shadowOf(a).receiveResult(ask, Activity.RESULT_CANCELED, null);
		idle(0);
		assertEquals(app.getString(R.string.bt_not_enabled_leaving), ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList(7), orders);
	}

	@Test
	public void aLinkThatStaysDownForLeashtimeRaisesTheLeashAlarm() {
		H.SaveBoolean(app, "virtualleash", true);
		H.SaveString(app, "leashtime", "5");
		start(1, false);
		report(1, 3);
		forget();
		// Back within the time: no alarm.
		report(7, 0);
		BluetoothChatService.mState = 3;
		idle(6000);
		assertNull(nextScreen());
		// The next connection arms it again; this time the link stays down.
		report(1, 3);
		report(7, 0);
		BluetoothChatService.mState = 0;
		idle(4000);
		assertNull(nextScreen());
		idle(1000);
		Intent alarm = nextScreen();
		assertScreen(SplashScreen.class, alarm);
		assertEquals("BrokenLeash", alarm.getStringExtra("Action"));
		assertEquals(new ArrayList<String>(), sent());
	}

	/**
	 * Through BluetoothChatService and this screen's MESSAGE_READ case. PeerDevice.receive hands
	 * the frame on itself (PeerDevice.handOn), for the tests that run without this screen.
	 */
	@Test
	public void aFrameReadFromTheLinkIsCarriedOut() {
		start(1, false);
		PeerDevice peer = new PeerDevice();
		peer.start();
		H.SaveBoolean(app, "ringsyncin", true);
		peer.send(new MessageSWApp(app, "OUT", "", "m1", "1000", "NewRingerMode/Vibrate", "1000", "0", "").getCodedMessage(app));
		final AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		peer.waitFor(new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				return audio.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE;
			}
		});
		peer.stop();
	}

	/**
	 * The companion's FindMyPhone frame, read from the phone's socket, goes through
	 * BluetoothChatService and this screen's MESSAGE_READ case; the same frame again is not carried out.
	 */
	@Test
	public void findMyPhoneFromTheCompanionRingsThePhoneOnce() {
		start(0, true);
		PeerDevice peer = new PeerDevice();
		peer.start();
		H.NewAction(app, "MAIN", "", "FindMyPhone");
		String frame = peer.read();
		while (!frame.endsWith("|FindMyPhone")) frame = peer.read();
		forget();

		peer.send(frame + "\u00a7");
		Intent ring = null;
		for (int i = 0; i < 400 && ring == null; i++) {
			PeerDevice.idle();
			ring = nextScreen();
		}
		assertScreen(SplashScreen.class, ring);
		assertEquals("FindMyPhoneReply", ring.getStringExtra("Action"));

		peer.send(frame + "\u00a7");
		peer.waitFor(new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				return peer.reported(2).size() == 2;
			}
		});
		idle(0);
		assertNull(nextScreen());
		peer.stop();
	}

	@Test
	public void screenCodesCloseRestartOfferTheUpgradeAndAskForAdmin() {
		MainActivity a = start(1, false);
		// The settings' "show clock background" (9): this screen has no clock of its own.
		report(9, 0);
		assertFalse(a.isFinishing());

		report(19, 0);
		AlertDialog upgrade = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.anewversionofswapplinkisavailable), shadowOf(upgrade).getTitle());
		forget();
		upgrade.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(0);
		assertEquals(Intent.ACTION_VIEW, nextScreen().getAction());

		// The device-admin request names the admin receiver; its answer leaves the paired device alone.
		H.SaveString(app, "BTMacAdress", PeerDevice.ADDRESS);
		report(23, 0);
		Intent admin = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, admin.getAction());
		assertEquals(new ComponentName(app, DeviceAdminSample.DeviceAdminSampleReceiver.class),
				admin.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
		shadowOf(a).receiveResult(admin, Activity.RESULT_OK, null);
		assertEquals(PeerDevice.ADDRESS, H.ReadString(app, "BTMacAdress", ""));

		report(8, 0);
		assertTrue(a.isFinishing());
		// Once gone, the screen no longer acts on the reports.
		controller.pause().stop().destroy();
		controller = null;
		report(1, 2);
		assertEquals("", H.ReadString(app, "BTStatus", ""));
		a = start(1, false);
		report(11, 0);
		assertTrue(H.ReadBoolean(app, "toberestared", false));
		assertTrue(a.isFinishing());
	}

	/** A frame as the linked device's app writes it. */
	private String frame(String id, String command) {
		return new MessageSWApp(app, "OUT", "", id, "1000", command, "1000", "0", "").getCodedMessage(app);
	}

	/** The next frame written to the link whose command starts with this one. */
	private static String nextFrame(PeerDevice peer, String command) {
		String frame = peer.read();
		while (!frame.substring(frame.indexOf('|') + 1).startsWith(command)) frame = peer.read();
		return frame;
	}

	@Test
	public void theCompanionAsksForThePhoneVersionAndOffersANewerOne() {
		PeerDevice peer = new PeerDevice();
		peer.start();
		start(0, true);
		peer.send(frame("v1", "CheckVersion"));
		assertTrue(nextFrame(peer, "CheckVersion/").endsWith("|CheckVersion/1"));

		start(1, false);
		nextFrame(peer, "CheckVersion");
		peer.send(frame("v2", "CheckVersion/2"));
		peer.waitFor(new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				return H.ReadBoolean(app, "versionhasbeenchecked", false);
			}
		});
		idle(0);
		assertEquals("2", H.ReadString(app, "remoteversionCode", ""));
		assertTrue(H.ReadBoolean(app, "newswappversionavailable", false));
		assertEquals(app.getString(R.string.anewversionofswapplinkisavailable), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		peer.stop();
	}

	@Test
	public void theCompanionAsksForThePhoneContactsAndGetsThemWithTheirPhotos() {
		PeerDevice peer = new PeerDevice();
		peer.start();
		// The companion holds no contact yet: it asks at its start.
		start(1, false);
		String ask = nextFrame(peer, "RequestContacts");

		// The phone shares its contacts, and its contact database holds Ann.
		ContactLocal ann = new ContactLocal();
		ann.setname("Ann Lee");
		ann.setlocal("1");
		ann.setph(new String[] { "0601" });
		ann.setphType(new String[] { "2" });
		ann.setem(new String[] { "ann@mail.example" });
		ann.setemType(new String[] { "1" });
		ann.setphoto("QUJDRA==");
		ann.setphotosize("2,2");
		ann.setphotosource("local");
		OpenHelperManager.getHelper(app, ContactLocalDatabaseHelper.class).getContactLocalDao().create(ann);
		OpenHelperManager.releaseHelper();
		H.SaveBoolean(app, "enablecontactinfosync", true);
		start(0, true);
		peer.send(ask + "\u00a7");
		String contact = nextFrame(peer, "SendLocalContact/");
		assertEquals("Ann Lee", H.ReadString(app, "requestedcontactlist", ""));
		assertEquals("Ann Lee", new ContactLocal(contact.substring(contact.indexOf("|SendLocalContact/") + 18)).getname());
		assertTrue(nextFrame(peer, "NewContactSendPhoto/").endsWith("|NewContactSendPhoto/Ann Lee:1/1:QUJDRA=="));
		assertTrue(nextFrame(peer, "NewContactSendPhotoName/").endsWith("|NewContactSendPhotoName/Ann Lee:2,2,local"));
		peer.stop();
	}

	// ---- Voice ----

	private static void hear(String words) {
		Bundle heard = new Bundle();
		heard.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<String>(Arrays.asList(words)));
		shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(heard);
		idle(0);
	}

	@Test
	public void aShakeTurnsListeningOnAndASpokenWordOpensItsTile() {
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		MainActivity.VoiceRecognition = false;
		H.SaveBoolean(app, "vocalcommand", true);
		H.SaveBoolean(app, "useshakeforvoice", true);
		start(1, false);
		assertNull(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
		SensorEvent shake = SensorEventBuilder.newBuilder(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), new float[] { 40, 0, 0 }).build();
		shadowOf(sensors).sendSensorEventToListeners(shake);
		assertEquals(app.getString(R.string.voicecontrolon), ShadowToast.getTextOfLatestToast());
		assertNotNull(ShadowSpeechRecognizer.getLatestSpeechRecognizer());

		forget();
		hear("find my phone");
		assertEquals(Arrays.asList("FindMyPhone"), sent());
		hear("show the clock");
		assertScreen(ClockActivity.class, nextScreen());
		hear("settings");
		assertScreen(DeviceAdminSample.class, nextScreen());
	}
}
