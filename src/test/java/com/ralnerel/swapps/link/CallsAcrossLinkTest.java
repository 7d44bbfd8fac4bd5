package com.ralnerel.swapps.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.telecom.TelecomManager;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowTelecomManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import com.ralnerel.swapps.link.Database.ContactLocal;
import com.ralnerel.swapps.link.Database.ContactLocalDatabaseHelper;

/**
 * Calls and SMS across the link: the app plays the phone ("devicetype" 0) or the companion (1) in
 * turn, and PeerDevice plays the other end of the Bluetooth socket.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CallsAcrossLinkTest.Telecom.class)
public class CallsAcrossLinkTest {

	/** The phone's telephony service: records the calls answered and ended. */
	@Implements(TelecomManager.class)
	public static class Telecom extends ShadowTelecomManager {
		static int answered, ended;

		@Implementation
		protected void acceptRingingCall() {
			answered++;
		}

		@Implementation
		public boolean endCall() {
			ended++;
			return true;
		}
	}

	private static final String CALLER = "0611223344";

	private PeerDevice peer;
	private Application app;
	private TelephonyManager telephony;
	private AudioManager audio;

	@Before
	public void setUp() {
		peer = new PeerDevice();
		peer.start();
		app = (Application) peer.context;
		telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		Telecom.answered = 0;
		Telecom.ended = 0;
		// The device's notification sound, which the call and SMS screens play.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	@After
	public void tearDown() {
		peer.stop();
	}

	private void as(String devicetype) {
		H.SaveString(app, "devicetype", devicetype);
	}

	private static String text(String frame) {
		return frame.substring(frame.indexOf('|') + 1);
	}

	/** The SplashScreen that was started with this Action, built as Android would. */
	private SplashScreen started(String action) {
		Intent i;
		do {
			i = shadowOf(app).getNextStartedActivity();
		} while (!action.equals(i.getStringExtra("Action")));
		return Robolectric.buildActivity(SplashScreen.class, i).setup().get();
	}

	private static String shown(SplashScreen s, int id) {
		return ((TextView) s.findViewById(id)).getText().toString();
	}

	/** The phone rings: CallReceiver sends the call to the companion, which raises its screen. */
	private SplashScreen ring() {
		as("0");
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, CALLER);
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		String frame = peer.read();
		assertEquals("Num:" + CALLER + "Command:IncomingCall", text(frame));
		as("1");
		peer.receive(frame);
		return started("IncomingCall");
	}

	/** A frame the companion wrote, read and carried out by the phone. */
	private String toPhone() {
		String frame = peer.read();
		as("0");
		peer.receive(frame);
		return text(frame);
	}

	@Test
	public void ringingCallShowsTheCallerAndTakeAnswersIt() {
		SplashScreen call = ring();
		assertEquals(CALLER, shown(call, R.id.caller));

		call.findViewById(R.id.takecall).performClick();
		assertTrue(call.isFinishing());
		assertEquals("TakeCall", toPhone());
		assertEquals(1, Telecom.answered);
	}

	@Test
	public void rejectEndsTheCall() {
		ring().findViewById(R.id.rejectcall).performClick();
		assertEquals("RejectCall", toPhone());
		assertEquals(1, Telecom.ended);
	}

	@Test
	public void longPressOnTakeAnswersOnTheLoudspeaker() {
		SplashScreen call = ring();
		call.findViewById(R.id.takecall).performLongClick();
		assertEquals("TakeCallLoud", toPhone());
		assertEquals(1, Telecom.answered);
		assertTrue(audio.isSpeakerphoneOn());
	}

	@Test
	public void replyBySmsIsSentFromThePhone() {
		SplashScreen call = ring();
		call.findViewById(R.id.replywithsms).performClick();
		((EditText) call.findViewById(R.id.smstext)).setText("Call you back");
		call.findViewById(R.id.sendsms).performClick();
		assertEquals("Num:" + CALLER + "Command:RemoteSendSMS/Call you back", toPhone());
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals(CALLER, sms.getDestinationAddress());
		assertEquals("Call you back", sms.getText());
	}

	@Test
	public void endOfTheCallClosesTheScreen() throws Exception {
		SplashScreen call = ring();
		as("0");
		Thread.sleep(1100);
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, CALLER);
		String end = peer.read();
		assertEquals("Num:" + CALLER + "Command:CallEnded", text(end));
		assertFalse(call.isFinishing());
		as("1");
		peer.receive(end);
		PeerDevice.idle();
		assertTrue(call.isFinishing());
	}

	@Test
	public void aStoredContactShowsByNameWithItsPhotoAndItsBlurredCopy() {
		// The local-contact store holds the photo as Base64 JPEG text, as the contact sync writes it.
		Bitmap photo = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream jpg = new ByteArrayOutputStream();
		photo.compress(Bitmap.CompressFormat.JPEG, 90, jpg);
		ContactLocal alice = new ContactLocal("name:Alicestreet:city:state:postcode:country:starred:0ph:06 11 22 33 44phType:2em:emType:", "local");
		alice.setphoto(Base64.encodeToString(jpg.toByteArray(), Base64.DEFAULT));
		ContactLocalDatabaseHelper db = new ContactLocalDatabaseHelper(app);
		db.getContactLocalDao().create(alice);
		db.close();

		SplashScreen call = ring();
		assertEquals("Alice", shown(call, R.id.caller));
		assertTrue(((ImageView) call.findViewById(R.id.callnotifbackground2)).getDrawable() != null);
		ImageView blurred = (ImageView) call.findViewById(R.id.callnotifbackground3);
		assertEquals(View.VISIBLE, blurred.getVisibility());
		assertTrue(blurred.getDrawable() != null);
	}

	@Test
	public void outgoingCallButtonsSwitchThePhonesMicrophoneAndSpeaker() {
		as("0");
		app.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, CALLER));
		String frame = peer.read();
		assertEquals("Num:" + CALLER + "Command:OutGoingCall", text(frame));
		as("1");
		peer.receive(frame);
		SplashScreen call = started("OutGoingCall");

		call.findViewById(R.id.takecall).performClick();
		assertEquals("Num:" + CALLER + "Command:SetMicOff", toPhone());
		assertTrue(audio.isMicrophoneMute());
		call.findViewById(R.id.takecall).performClick();
		assertEquals("Num:" + CALLER + "Command:SetMicOn", toPhone());
		assertFalse(audio.isMicrophoneMute());

		call.findViewById(R.id.replywithsms).performClick();
		assertEquals("Num:" + CALLER + "Command:SetLoud", toPhone());
		assertTrue(audio.isSpeakerphoneOn());
		call.findViewById(R.id.replywithsms).performClick();
		assertEquals("Num:" + CALLER + "Command:SetLoudOff", toPhone());
		assertFalse(audio.isSpeakerphoneOn());
	}

	/** An SMS-DELIVER PDU from a national number, in UCS-2, as the network hands it to the phone. */
	private static byte[] pdu(String from, String body) {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		o.write(0x00);
		o.write(0x04);
		o.write(from.length());
		o.write(0x81);
		for (int i = 0; i < from.length(); i += 2)
			o.write((i + 1 < from.length() ? from.charAt(i + 1) - '0' : 0xF) << 4 | (from.charAt(i) - '0'));
		o.write(0x00);
		o.write(0x08);
		o.write(new byte[] { 0x52, 0x10, 0x01, 0x21, 0x43, 0x65, 0x00 }, 0, 7);
		byte[] ud = body.getBytes(StandardCharsets.UTF_16BE);
		o.write(ud.length);
		o.write(ud, 0, ud.length);
		return o.toByteArray();
	}

	/** An SMS reaches the phone, which forwards it; the companion shows it. */
	private SplashScreen smsScreen() {
		as("0");
		app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
				.putExtra("pdus", new Object[] { pdu(CALLER, "Are you there?") }).putExtra("format", "3gpp"));
		PeerDevice.idle();
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		String frame = peer.read();
		assertEquals("Num:" + CALLER + "Command:TransferSMS/Are you there?", text(frame));
		as("1");
		peer.receive(frame);
		return started("IncomingSMS");
	}

	@Test
	public void forwardedSmsShowsAndTheReplyIsSentFromThePhone() throws Exception {
		SplashScreen sms = smsScreen();
		assertEquals(CALLER, shown(sms, R.id.smscaller));
		assertEquals("Are you there?", shown(sms, R.id.smstxt));

		sms.findViewById(R.id.replytosms).performClick();
		sms.findViewById(R.id.sendsms).performClick();
		assertEquals("Enter text first", ShadowToast.getTextOfLatestToast());
		peer.assertNothingWritten();

		((EditText) sms.findViewById(R.id.smstext)).setText("Yes");
		sms.findViewById(R.id.sendsms).performClick();
		assertEquals("Num:" + CALLER + "Command:RemoteSendSMS/Yes", toPhone());
		assertEquals("Yes", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
	}

	@Test
	public void callBackFromTheSmsDialsOnThePhone() {
		SplashScreen sms = smsScreen();
		sms.findViewById(R.id.calltosms).performClick();
		assertEquals("Num:" + CALLER + "Command:RemotecallRequest", toPhone());
		Intent dial = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:" + CALLER, dial.getDataString());
	}
}
