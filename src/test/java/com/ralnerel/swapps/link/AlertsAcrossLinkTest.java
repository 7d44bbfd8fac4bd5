package com.ralnerel.swapps.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.TimeUnit;

import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.BatteryManager;
import android.os.Vibrator;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.util.DataSource;

/**
 * The alerts and small commands of the companion's tiles, carried out on the phone, and the
 * phone's answers shown on the companion. The app plays one device at a time ("devicetype"),
 * PeerDevice the other end of the Bluetooth socket.
 */
@RunWith(RobolectricTestRunner.class)
public class AlertsAcrossLinkTest {

	private PeerDevice peer;
	private Application app;
	private AudioManager audio;

	@Before
	public void setUp() {
		peer = new PeerDevice();
		peer.start();
		app = (Application) peer.context;
		audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		// The device's ringtone, a minute long, and its notification sound.
		for (int type : new int[] { RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_NOTIFICATION })
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(type)),
					new ShadowMediaPlayer.MediaInfo(60000, 0));
	}

	@After
	public void tearDown() {
		MainActivity.context = null;
		peer.stop();
	}

	private void as(String devicetype) {
		H.SaveString(app, "devicetype", devicetype);
	}

	private static String text(String frame) {
		return frame.substring(frame.indexOf('|') + 1);
	}

	/** The last frame written, read and carried out by the app as the other device. */
	private String across(String devicetype) {
		String frame = peer.read();
		as(devicetype);
		peer.receive(frame);
		return text(frame);
	}

	private Intent nextStarted() {
		return shadowOf(app).getNextStartedActivity();
	}

	private SplashScreen started(String action) {
		Intent i;
		do {
			i = nextStarted();
		} while (!action.equals(i.getStringExtra("Action")));
		return Robolectric.buildActivity(SplashScreen.class, i).setup().get();
	}

	private static String shown(SplashScreen s, int id) {
		return ((TextView) s.findViewById(id)).getText().toString();
	}

	/** The companion's find-my-phone tile: the phone's alarm screen, with the phone set silent. */
	private SplashScreen findMyPhone() {
		as("1");
		H.NewAction(app, "MAIN", "", "FindMyPhone");
		audio.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
		audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		assertEquals("FindMyPhone", across("0"));
		SplashScreen alarm = started("FindMyPhoneReply");
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
		assertTrue(SplashScreen.r.isPlaying());
		return alarm;
	}

	private void assertAlarmOver(SplashScreen alarm) {
		assertFalse(SplashScreen.r.isPlaying());
		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
		assertTrue(alarm.isFinishing());
	}

	@Test
	public void findMyPhoneRingsUntilTapped() {
		SplashScreen alarm = findMyPhone();
		alarm.findViewById(R.id.findmyphone).performClick();
		assertAlarmOver(alarm);
	}

	@Test
	public void findMyPhoneStopsAfter40Seconds() {
		SplashScreen alarm = findMyPhone();
		ShadowLooper.idleMainLooper(39, TimeUnit.SECONDS);
		assertTrue(SplashScreen.r.isPlaying());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertAlarmOver(alarm);
	}

	@Test
	public void aShakeStopsTheAlarmOnlyAfterASecondAndWhenShakingIsOn() throws Exception {
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		H.SaveBoolean(app, "useshakefornotif", true);
		SplashScreen alarm = findMyPhone();
		shake(sensors, accelerometer);
		assertTrue(SplashScreen.r.isPlaying());

		H.SaveBoolean(app, "useshakefornotif", false);
		Thread.sleep(1100);
		shake(sensors, accelerometer);
		assertTrue(SplashScreen.r.isPlaying());

		H.SaveBoolean(app, "useshakefornotif", true);
		Thread.sleep(600);
		shake(sensors, accelerometer);
		assertAlarmOver(alarm);
	}

	private static void shake(SensorManager sensors, Sensor accelerometer) {
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
				.setValues(new float[] { 30, 30, 0 }).build());
	}

	@Test
	public void brokenLinkAlarmsThisDeviceOnly() throws Exception {
		H.NewAction(app, "BT", "", "BrokenLeash");
		peer.assertNothingWritten();
		SplashScreen alarm = started("BrokenLeash");
		assertEquals(500, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		alarm.findViewById(R.id.findmyphone).performClick();
		assertTrue(alarm.isFinishing());
	}

	/** The phone's battery as the system reports it. */
	private void battery(int level) {
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
				.putExtra(BatteryManager.EXTRA_SCALE, 100));
	}

	@Test
	public void batteryRequestShowsThePhonesLevel() {
		as("1");
		H.NewAction(app, "MAIN", "", "BatteryLevel");
		battery(55);
		assertEquals("BatteryLevel", across("0"));
		assertEquals("BatteryLevel/55", across("1"));
		assertEquals("55 %", shown(started("BatteryLevel"), R.id.number));
	}

	@Test
	public void lowBatteryOnThePhoneAlertsTheCompanion() {
		as("0");
		battery(14);
		app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_LOW));
		PeerDevice.idle();
		assertEquals("LowBattery/14", across("1"));
		SplashScreen low = started("LowBatteryRequest");
		assertEquals("Low Battery on Linked", shown(low, R.id.contact));
		assertEquals("14 %", shown(low, R.id.number));
	}

	@Test
	public void microphoneMakesThePhoneCallTheCompanion() {
		as("1");
		H.NewAction(app, "MAIN", "", "microphone");
		H.SaveString(app, "LinkNumber", "0699887766");
		assertEquals("microphone", across("0"));
		SplashScreen hangUp = started("MicrophoneReply");
		Intent call = nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0699887766", call.getDataString());
		assertFalse(audio.isSpeakerphoneOn());
		hangUp.findViewById(R.id.fullview).performClick();
		assertTrue(hangUp.isFinishing());
	}

	@Test
	public void megaphoneCallsOnTheLoudspeaker() {
		as("1");
		H.NewAction(app, "MAIN", "", "MegaPhone");
		assertEquals("MegaPhone", across("0"));
		started("MicrophoneReply");
		assertEquals(Intent.ACTION_CALL, nextStarted().getAction());
		assertTrue(audio.isSpeakerphoneOn());
	}

	@Test
	public void gpsRequestShowsThePhonesLastLocationOnAMap() {
		as("1");
		H.NewAction(app, "MAIN", "", "GetGPS");
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(48.85);
		here.setLongitude(2.35);
		here.setTime(1000);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		assertEquals("GetGPS", across("0"));
		assertEquals("GetGPS/48.85,2.35", across("1"));
		Intent map = nextStarted();
		assertEquals(Intent.ACTION_VIEW, map.getAction());
		assertEquals("geo:48.85,2.35?q=48.85,2.35", map.getDataString());
	}

	@Test
	public void lockPhoneLocksThePhoneWithItsAutolockCode() {
		as("1");
		H.NewAction(app, "MAIN", "", "lockphone");
		H.SaveString(app, "autolockcode", "2468");
		DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
		shadowOf(dpm).setActiveAdmin(new ComponentName(app, DeviceAdminSample.DeviceAdminSampleReceiver.class));
		assertEquals("lockphone", across("0"));
		Intent lock = nextStarted();
		assertEquals("yes", lock.getStringExtra("setpassword"));
		MainActivity.context = app; // the settings screen reads its context there, as with the main screen running
		Robolectric.buildActivity(DeviceAdminSample.class, lock).setup();
		assertEquals("2468", shadowOf(dpm).getLastSetPassword());
	}

	@Test
	public void flashOffReleasesThePhonesCamera() {
		as("0");
		H.camera = Camera.open();
		H.SaveString(app, "flashlight", "1");
		Camera camera = H.camera;
		as("1");
		H.SendSMStoLinked(app, "remoteflashoff");
		assertEquals("remoteflashoff", across("0"));
		assertNull(H.camera);
		assertTrue(shadowOf(camera).isReleased());
		assertEquals("0", H.ReadString(app, "flashlight", ""));
	}

	@Test
	public void timeSyncGetsThePhonesTime() {
		as("1");
		H.NewAction(app, "MAIN", "", "timesync");
		assertEquals("timesync", across("0"));
		String answer = text(peer.read());
		assertTrue(answer, answer.startsWith("timesync/"));
		assertTrue(Math.abs(Long.parseLong(answer.substring(9)) - System.currentTimeMillis()) < 5000);
	}

	@Test
	public void clipboardTextGoesToTheOtherDevicesClipboard() {
		ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		as("1");
		clipboard.setPrimaryClip(ClipData.newPlainText("", "from the watch"));
		H.NewAction(app, "MAIN", "", "RemoteClipBoard");
		SplashScreen send = started("RemoteClipBoard");
		EditText text = (EditText) send.findViewById(R.id.smstext);
		assertEquals("from the watch", text.getText().toString());
		text.setText("for the phone");
		send.findViewById(R.id.sendsms).performClick();
		clipboard.setPrimaryClip(ClipData.newPlainText("", ""));
		assertEquals("RemoteClipBoardSend/for the phone", across("0"));
		assertEquals("for the phone", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}
}
