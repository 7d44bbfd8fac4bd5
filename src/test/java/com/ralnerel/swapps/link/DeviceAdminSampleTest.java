package com.ralnerel.swapps.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.widget.TextView;

import com.ralnerel.swapps.link.Receivers.ScreenOnOffService;
import com.ralnerel.swapps.link.wizardpager.WizardPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import relay.RelayServer;
import com.ralnerel.swapps.link.client.ServerUtilities;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The settings screen, opened from the main screen's settings tile, and its device-admin modes. */
@RunWith(RobolectricTestRunner.class)
public class DeviceAdminSampleTest {
	/** The push relay on this machine, for the registrations the screens start. */
	private RelayServer relay;
	private Application app;
	private DeviceAdminSample settings;
	private PreferenceFragment fragment;
	private ComponentName admin;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		PeerDevice.freshBroadcastManager();
		relay = new RelayServer(0).start();
		H.SaveString(app, ServerUtilities.PROPERTY_SERVER_URL, relay.url());
		// Set by MainActivity, which opens the settings
		MainActivity.context = app;
		MainActivity.mainContext = app;
		MainActivity.ctx = Robolectric.setupActivity(Activity.class);
		admin = new ComponentName(app, DeviceAdminSample.DeviceAdminSampleReceiver.class);
	}

	@After
	public void stopRelay() {
		relay.stop();
	}

	private void open(String role) {
		H.SaveString(app, "devicetype", role);
		settings = Robolectric.buildActivity(DeviceAdminSample.class,
				new Intent(app, DeviceAdminSample.class).putExtra("setpassword", "no").putExtra("password", "")).setup().get();
		fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
		idle();
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Preference pref(String key) {
		return fragment.findPreference(key);
	}

	private void tap(String key) {
		pref(key).performClick(fragment.getPreferenceScreen());
		idle();
	}

	private void type(String key, String text) {
		tap(key);
		((EditTextPreference) pref(key)).getEditText().setText(text);
		((AlertDialog) ((EditTextPreference) pref(key)).getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	private void choose(String key, int row) {
		tap(key);
		((AlertDialog) ((ListPreference) pref(key)).getDialog()).getListView().performItemClick(null, row, row);
		idle();
	}

	private DevicePolicyManager dpm() {
		return (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
	}

	@Test
	public void preferencesShowAndSave() {
		open("0");
		assertEquals(app.getString(R.string.setasmaster), pref("devicetype").getSummary());
		tap("lowbatt");
		assertTrue(H.ReadBoolean(app, "lowbatt", false));
		type("LinkName", "Watch");
		assertEquals("Watch", H.ReadString(app, "LinkName", ""));
		// A new name registers for push under that name
		H.SaveString(app, "EmailForPush", "me@mail.example");
		type("LocalName", "Phone");
		assertEquals("me@mail.example/Phone", H.ReadString(app, "PushRegisteredName", ""));
	}

	@Test
	public void switchingContactSyncOnAsksToImportTheContacts() {
		open("0");
		tap("enablecontactinfosync");
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		Dialog asked = ShadowDialog.getLatestDialog();
		assertTrue(asked != null && asked.isShowing());
		asked.dismiss();
		tap("enablecontactinfosync");
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void channelSwitchesAreSentToTheLinkedDevice() throws Exception {
		PeerDevice peer = new PeerDevice();
		peer.start();
		H.SaveString(app, "LinkNumber", "+33633333333");
		open("1");
		tap("smscom");
		String frame = peer.read();
		assertEquals("SyncCom/SMSOn", frame.substring(frame.indexOf('|') + 1));
		assertTrue(H.isSMSComEnabled(app));

		H.SaveBoolean(app, "synccomtype", false);
		tap("smscom");
		assertFalse(H.isSMSComEnabled(app));
		peer.assertNothingWritten();
		peer.stop();
	}

	@Test
	public void bluetoothOffIsSentToTheLinkedDeviceBeforeTheServiceStops() {
		PeerDevice peer = new PeerDevice();
		peer.start();
		open("1");
		tap("btcom");
		String frame = peer.read();
		assertEquals("SyncCom/BTOff", frame.substring(frame.indexOf('|') + 1));
		assertFalse(H.isBTComEnabled(app));
		assertFalse(shadowOf(peer.service.get()).isStoppedBySelf());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(shadowOf(peer.service.get()).isStoppedBySelf());
		peer.stop();
	}

	@Test
	public void lockScreenClockShowsWhenTheScreenGoesOffAndOn() {
		open("1");
		tap("ShowClockAtStartup");
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(ScreenOnOffService.class.getName(), service.getComponent().getClassName());
		ServiceController<ScreenOnOffService> running = Robolectric.buildService(ScreenOnOffService.class, service).create().startCommand(0, 1);

		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		idle();
		Intent clock = shadowOf(app).getNextStartedActivity();
		assertEquals(ClockActivity.class.getName(), clock.getComponent().getClassName());
		assertEquals("Wake", clock.getStringExtra("parent"));
		running.destroy();
	}

	@Test
	public void eachRoleHidesWhatItDoesNotUse() {
		open("0");
		assertNull(pref("ShowClockAtStartup"));
		assertNull(pref("systemtime"));
		assertNotNull(pref("pref_key_category_0"));
		open("1");
		assertNotNull(pref("ShowClockAtStartup"));
		assertNull(pref("pref_key_category_0"));
		assertNull(pref("watchsim"));
		assertNull(pref("key_apptonotif"));
	}

	@Test
	public void deviceAdminSwitchesOnAndOff() {
		open("0");
		tap("key_enable_admin");
		Intent asked = shadowOf(settings).getNextStartedActivity();
		assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, asked.getAction());
		assertEquals(admin, asked.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));

		shadowOf(dpm()).setActiveAdmin(admin);
		H.SaveBoolean(app, "autolock", true);
		open("0");
		tap("key_enable_admin");
		assertFalse(dpm().isAdminActive(admin));
		assertFalse(H.ReadBoolean(app, "autolock", true));
	}

	@Test
	public void autoLockStaysOffUntilAdminIsActive() {
		open("0");
		tap("autolock");
		assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, shadowOf(settings).getNextStartedActivity().getAction());
		assertFalse(((CheckBoxPreference) pref("autolock")).isChecked());
		assertFalse(H.ReadBoolean(app, "autolock", false));
	}

	@Test
	public void passwordResetGoesThroughThePolicyManager() {
		shadowOf(dpm()).setActiveAdmin(admin);
		open("0");
		type("key_reset_password", "2468");
		assertEquals("2468", shadowOf(dpm()).getLastSetPassword());
	}

	@Test
	public void remoteLockSetsThePasswordAndCloses() {
		shadowOf(dpm()).setActiveAdmin(admin);
		DeviceAdminSample lock = Robolectric.buildActivity(DeviceAdminSample.class,
				new Intent(app, DeviceAdminSample.class).putExtra("setpassword", "yes").putExtra("password", "1357")).setup().get();
		assertEquals("1357", shadowOf(dpm()).getLastSetPassword());
		assertTrue(lock.isFinishing());
	}

	@Test
	public void entriesOpenTheirScreens() {
		// The notification colours are the companion's, which shows the notifications
		open("1");
		tap("runwizard");
		assertEquals(WizardPager.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		tap("key_manual");
		assertEquals(SetupActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		tap("Notiftitlecustomcolornophoto");
		Intent picker = shadowOf(app).getNextStartedActivity();
		assertEquals(HoloColorPicker.class.getName(), picker.getComponent().getClassName());
		assertEquals("Notiftitlecustomcolornophoto", picker.getStringExtra("itemname"));

		tap("changelog");
		TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
		assertEquals(app.getString(R.string.changelogversion, "1.0"), message.getText().toString());
	}

	@Test
	public void forgettingTheBluetoothDeviceClearsIt() {
		H.SaveString(app, "BTMacAdress", "00:11:22:33:44:55");
		open("0");
		tap("forgetbtdevice");
		assertEquals("", H.ReadString(app, "BTMacAdress", "x"));
	}

	@Test
	public void theLatestVersionIsFetchedOverHttps() {
		H.SaveBoolean(app, "newswappversionavailable", true);
		open("0");
		tap("downloadlastversion");
		assertEquals("https", shadowOf(app).getNextStartedActivity().getData().getScheme());
		tap("remoteinstall");
		Intent mail = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("https://"));
	}

	@Test
	public void textSizeChangeReloadsTheScreen() {
		open("0");
		choose("listtextsize", 2);
		assertEquals("2", H.ReadString(app, "listtextsize", ""));
		Intent reload = shadowOf(app).getNextStartedActivity();
		assertEquals(DeviceAdminSample.class.getName(), reload.getComponent().getClassName());
		assertTrue(settings.isFinishing());
	}
}
