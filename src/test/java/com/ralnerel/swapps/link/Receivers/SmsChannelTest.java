package com.ralnerel.swapps.link.Receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;

import com.ralnerel.swapps.link.H;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SmsChannelTest {

	private static final String LINK = "+15550001111";
	private Context ctx;

	@Before
	public void setUp() {
		ctx = RuntimeEnvironment.getApplication();
		H.SaveString(ctx, "LinkNumber", LINK);
		H.SaveBoolean(ctx, "smscom", true);
		H.SaveString(ctx, "devicetype", "0");
		smsManager().clearLastSentTextMessageParams();
	}

	/** An SMS-DELIVER PDU from a number, in UCS-2, as the network hands it to the phone. */
	private static byte[] pdu(String from, String body) {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		String digits = from.substring(1);
		o.write(0x00);
		o.write(0x04);
		o.write(digits.length());
		o.write(0x91);
		for (int i = 0; i < digits.length(); i += 2)
			o.write((i + 1 < digits.length() ? digits.charAt(i + 1) - '0' : 0xF) << 4 | (digits.charAt(i) - '0'));
		o.write(0x00);
		o.write(0x08);
		o.write(new byte[] { 0x52, 0x10, 0x01, 0x21, 0x43, 0x65, 0x00 }, 0, 7);
		byte[] ud = body.getBytes(StandardCharsets.UTF_16BE);
		o.write(ud.length);
		o.write(ud, 0, ud.length);
		return o.toByteArray();
	}

	private void receive(String from, String body) {
		Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
		sms.putExtra("pdus", new Object[] { pdu(from, body) });
		sms.putExtra("format", "3gpp");
		ctx.sendBroadcast(sms);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private ShadowSmsManager smsManager() {
		return shadowOf(SmsManager.getDefault());
	}

	private String lastSms() {
		ShadowSmsManager.TextSmsParams sent = smsManager().getLastSentTextMessageParams();
		if (sent == null) return null;
		assertEquals(LINK, sent.getDestinationAddress());
		return sent.getText();
	}

	@Test
	public void aCommandGoesToLinkNumberWithItsSeparatorEscaped() {
		H.SendSMStoLinked(ctx, "FindMyPhone");
		String sms = lastSms();
		assertTrue(sms, sms.matches("\\d+\\$\\$\\$\\$\\$\\d+\\|FindMyPhone"));
	}

	@Test
	public void anSmsFromLinkNumberIsCarriedOutAsACommand() {
		receive(LINK, "42$$$$$1000|PingReply");
		assertTrue(H.getDelai(H.ReadString(ctx, "LastPing", "0")) < 60000);
	}

	@Test
	public void otherSmsPartsAreJoinedAndForwardedAsTransferSMS() {
		receive("+15552223333", "Hello ");
		receive("+15552223333", "world");
		assertNull(lastSms());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertTrue(lastSms(), lastSms().endsWith("|Num:+15552223333Command:TransferSMS/Hello world"));
	}

	@Test
	public void smsIsLeftAloneOnTheCompanionOrWhenForwardingIsOff() {
		H.SaveString(ctx, "devicetype", "1");
		receive(LINK, "42$$$$$1000|PingReply");
		assertEquals("", H.ReadString(ctx, "LastPing", ""));

		H.SaveString(ctx, "devicetype", "0");
		H.SaveBoolean(ctx, "SMSForwardingEnable", false);
		receive("+15552223333", "Hello");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertNull(lastSms());
	}
}
