package com.ralnerel.swapps.link;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ImageButton;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The companion's MediaControl driving the phone's player, and the phone's track showing on it. */
@RunWith(RobolectricTestRunner.class)
public class MediaControlTest {

	private PeerDevice peer;
	private Context context;
	private AudioManager audio;

	@Before
	public void setUp() {
		// Each test has its own application: the local broadcasts of an earlier one are not kept.
		ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
		peer = new PeerDevice();
		peer.start();
		context = peer.context;
		audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}

	@After
	public void tearDown() {
		peer.stop();
	}

	private static String text(String frame) {
		return frame.substring(frame.indexOf('|') + 1);
	}

	private static int centre(Bitmap b) {
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}

	private int playIcon(Activity screen) {
		return centre(((BitmapDrawable) ((ImageButton) screen.findViewById(R.id.btnPlay)).getDrawable()).getBitmap());
	}

	@Test
	public void buttonsReachThePhonesPlayerAndItsVolume() {
		Activity screen = Robolectric.buildActivity(MediaControl.class).setup().get();
		assertEquals("MediaControlUpdate", text(peer.read()));

		screen.findViewById(R.id.btnNext).performClick();
		String next = peer.read();
		assertEquals("MediaControl/next", text(next));
		peer.receive(next);
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		Intent command = sent.get(sent.size() - 1);
		assertEquals(MediaControl.SERVICECMD, command.getAction());
		assertEquals("next", command.getStringExtra(MediaControl.CMDNAME));

		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
		int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
		screen.findViewById(R.id.sonplus).performClick();
		String up = peer.read();
		assertEquals("MediaControlVolume/Up", text(up));
		peer.receive(up);
		assertEquals(volume + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void thePhonesTrackShowsOnMediaControl() throws Exception {
		Activity screen = Robolectric.buildActivity(MediaControl.class).setup().get();
		String update = peer.read();
		assertEquals(centre(H.getDrawableFromTheme(context, "play")), playIcon(screen));

		// The phone's player announces a new track while it plays.
		H.SaveString(context, "devicetype", "0");
		shadowOf(audio).setIsMusicActive(true);
		context.sendBroadcast(new Intent("com.android.music.metachanged").putExtra("artist", "Nina")
				.putExtra("album", "Live").putExtra("track", "Sinnerman"));
		PeerDevice.idle();
		String[] frames = { peer.read(), peer.read(), peer.read(), null };
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		frames[3] = peer.read();
		assertEquals("MediaControlUpdateButton/Pause", text(frames[3]));
		for (String f : frames) peer.receive(f);
		PeerDevice.idle();

		assertEquals("Nina", ((TextView) screen.findViewById(R.id.songArtist)).getText().toString());
		assertEquals("Live", ((TextView) screen.findViewById(R.id.songAlbum)).getText().toString());
		assertEquals("Sinnerman", ((TextView) screen.findViewById(R.id.songTitle)).getText().toString());
		assertEquals(centre(H.getDrawableFromTheme(context, "pause")), playIcon(screen));

		// The screen's own request is answered with the phone's current track.
		peer.receive(update);
		assertEquals("MediaControlUpdateArtist/Nina", text(peer.read()));
		assertEquals("MediaControlUpdateAlbum/Live", text(peer.read()));
		assertEquals("MediaControlUpdateTrack/Sinnerman", text(peer.read()));
		assertEquals("MediaControlUpdateButton/Pause", text(peer.read()));
	}

	@Test
	public void aTrackWithoutArtistStillReachesTheLinkedDevice() throws Exception {
		H.SaveString(context, "devicetype", "0");
		shadowOf(audio).setIsMusicActive(true);
		context.sendBroadcast(new Intent("com.android.music.metachanged")
				.putExtra("album", "Live").putExtra("track", "Sinnerman"));
		PeerDevice.idle();
		assertEquals("MediaControlUpdateAlbum/Live", text(peer.read()));
		assertEquals("MediaControlUpdateTrack/Sinnerman", text(peer.read()));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("MediaControlUpdateButton/Pause", text(peer.read()));
	}
}
