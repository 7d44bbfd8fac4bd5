/*
 * Full-screen media remote whose buttons send commands rather than act on the device's own audio.
 * Play, next and previous pass "MediaControl/<command>" to H.NewAction with type "MEDIA", and the
 * volume buttons pass "MediaControlVolume/Up" or "/Down" to H.SendSMStoLinked. Artist, album,
 * track and the play/pause icon are redrawn from H.ReadString values under the RemotePlaying keys.
 * This happens in onResume and again each time a local broadcast with action "MediaControl"
 * arrives. The receiver is registered in onCreate and unregistered in onDestroy. The background
 * color, fonts, text colors and button images all come from the theme loaded in onCreate.
 */
package com.ralnerel.swapps.link;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralnerel.swapps.link.Items.ATheme;

public class MediaControl extends Activity implements android.view.View.OnClickListener{
	Action mAction;
	Context context;
	PowerManager.WakeLock wl;

	private ImageButton btnPlay;
	private ImageButton btnForward;
	private ImageButton btnBackward;
	private ImageButton btnNext;
	private ImageButton btnPrevious;
	private ImageButton btnVolup;
	private ImageButton btnVoldown;
	private ImageButton btnVoloff;
	private SeekBar songProgressBar;
	private TextView songCurrentDurationLabel;
	private TextView songTotalDurationLabel;
	// Media Player
	private MediaPlayer mp;
	private Handler mHandler = new Handler();;
	private int seekForwardTime = 5000; // 5000 milliseconds
	private int seekBackwardTime = 5000; // 5000 milliseconds
	private int currentSongIndex = 0;
	private boolean isShuffle = false;
	private boolean isRepeat = false;
	/**
	 * Static, so they point at the views of the most recently created instance; onCreate assigns
	 * them and mMessageReceiver writes to them.
	 */
	private static TextView songTrack;
	private static TextView songArtist;
	private static TextView songAlbum;
	
	private AudioManager mAudioManager;
	
	public static final String SERVICECMD = "com.android.music.musicservicecommand";
	public static final String CMDNAME = "command";
	public static final String CMDTOGGLEPAUSE = "togglepause";
	public static final String CMDSTOP = "stop";
	public static final String CMDPAUSE = "pause";
	public static final String CMDPREVIOUS = "previous";
	public static final String CMDNEXT = "next";
	public static final String CMDPLAY = "play";

	private ATheme atheme;
	
	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);

         context=getBaseContext();
         
         requestWindowFeature(Window.FEATURE_NO_TITLE);
         getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
         setContentView(R.layout.player);
         
         // The theme has to be loaded before the lookups below, which use keys such as "player",
         // "playerartist" and "playertrack".
         atheme=H.getTheme(context);
         
         RelativeLayout background=(RelativeLayout) findViewById(R.id.background);
         background.setBackgroundColor(atheme.getColor(context, "player"));
         Log.i("MediaControl","test");
         
         btnPlay=(ImageButton)findViewById(R.id.btnPlay);
         // btnPlay starts with the "play" image; onResume and mMessageReceiver later swap it for
         // "pause" depending on the stored state.
         Bitmap play=H.getDrawableFromTheme(context, "play");
         btnPlay.setImageBitmap(play);        
         btnNext=(ImageButton)findViewById(R.id.btnNext);
         Bitmap next=H.getDrawableFromTheme(context, "next");
         btnNext.setImageBitmap(next);        
         btnPrevious=(ImageButton)findViewById(R.id.btnPrevious);
         Bitmap previous=H.getDrawableFromTheme(context, "previous");
         btnPrevious.setImageBitmap(previous);        

         btnVolup=(ImageButton)findViewById(R.id.sonplus);
	        Bitmap volumeup=H.getDrawableFromTheme(context, "volumeup");
	        btnVolup.setImageBitmap(volumeup);        
         btnVoldown=(ImageButton)findViewById(R.id.sonmoins);
         Bitmap volumedown=H.getDrawableFromTheme(context, "volumedown");
         btnVoldown.setImageBitmap(volumedown);        
         songArtist=(TextView)findViewById(R.id.songArtist);
 		 songArtist.setTypeface(atheme.getFont(context, "playerartist"));
 		 songArtist.setTextColor(atheme.getFontColor(context, "playerartist"));
         songTrack=(TextView)findViewById(R.id.songTitle);
 		 songTrack.setTypeface(atheme.getFont(context, "playertrack"));
 		 songTrack.setTextColor(atheme.getFontColor(context, "playertrack"));
	        songAlbum=(TextView)findViewById(R.id.songAlbum);
			 songAlbum.setTypeface(atheme.getFont(context, "playeralbum"));
			 songAlbum.setTextColor(atheme.getFontColor(context, "playeralbum"));

			 Log.i("MediaControl","test");
		
			 mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		        Log.i("MediaControl","test");
				// Because this goes through LocalBroadcastManager, only broadcasts sent through
				// the local manager with action "MediaControl" reach mMessageReceiver. It is
				// unregistered in onDestroy through the same manager.
				LocalBroadcastManager.getInstance(context).registerReceiver(mMessageReceiver, new IntentFilter("MediaControl"));

				
		        // Listeners
		        btnPlay.setOnClickListener(new View.OnClickListener() {
	                @Override
	                public void onClick(View arg0) {
	    		        H.NewAction(context,"MEDIA","","MediaControl/togglepause");
	                }
	            });
		        btnNext.setOnClickListener(new View.OnClickListener() {
	                @Override
	                public void onClick(View arg0) {
	    		        H.NewAction(context,"MEDIA","","MediaControl/next");

	                }
	            });
		        btnPrevious.setOnClickListener(new View.OnClickListener() {
	                @Override
	                public void onClick(View arg0) {
	    		        H.NewAction(context,"MEDIA","","MediaControl/previous");
	                }
	            });
		        btnVolup.setOnClickListener(new View.OnClickListener() {
	                @Override
	                public void onClick(View arg0) {
	        	        
	        	        H.SendSMStoLinked(context, "MediaControlVolume/Up");
	                }
	            });
		        btnVoldown.setOnClickListener(new View.OnClickListener() {
	                @Override
	                public void onClick(View arg0) {
	        	        
	        	        H.SendSMStoLinked(context, "MediaControlVolume/Down");
	                }
	            });
	    }

		/**
		 * Local broadcasts are delivered on the main thread, so the views are updated directly.
		 * The intent's extras are never read: the broadcast only signals a re-read. The icon is
		 * "play" when the stored value equals "Play" or is absent, because "Play" is the default,
		 * and "pause" for any other value.
		 */
		private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		    @Override
		    public void onReceive(Context context, Intent intent) {
		        Log.d("receiver2", "Got message: ");
		        songArtist.setText(H.ReadString(context, "RemotePlayingArtist", ""));
				songAlbum.setText(H.ReadString(context, "RemotePlayingAlbum", ""));
				songTrack.setText(H.ReadString(context, "RemotePlayingTrack", ""));
				Log.d("receiver2", H.ReadString(context, "RemotePlayingPlayPause", "Play"));
		        if (H.ReadString(context, "RemotePlayingPlayPause", "Play").equals("Play"))
		        {
			        Bitmap play=H.getDrawableFromTheme(context, "play");
			        btnPlay.setImageBitmap(play);        
		        }
		        else
		        {
			        Bitmap pause=H.getDrawableFromTheme(context, "pause");
			        btnPlay.setImageBitmap(pause);  			        	
		        }
		    }
		};
		
	 @Override
		public void onResume() {
		    super.onResume();
		    // Asks for fresh state first and shows the values already available right away; a
		    // later "MediaControl" broadcast makes mMessageReceiver redraw them.
		    H.SendSMStoLinked(context, "MediaControlUpdate");
			songArtist.setText(H.ReadString(context, "RemotePlayingArtist", ""));
			songAlbum.setText(H.ReadString(context, "RemotePlayingAlbum", ""));
			songTrack.setText(H.ReadString(context, "RemotePlayingTrack", ""));
			if (H.ReadString(context, "RemotePlayingPlayPause", "Play").equals("Play"))
	        {
		        Bitmap play=H.getDrawableFromTheme(context, "play");
		        btnPlay.setImageBitmap(play);        
	        }
	        else
	        {
		        Bitmap pause=H.getDrawableFromTheme(context, "pause");
		        btnPlay.setImageBitmap(pause);  			        	
	        }
		}
		
		

	@Override
	protected void onDestroy() {
		// Unregistered before super.onDestroy, so no broadcast reaches the receiver and its views
		// once the activity is gone.
		LocalBroadcastManager.getInstance(context).unregisterReceiver(mMessageReceiver);
		super.onDestroy();
	}

	/**
	 * Empty: each button that gets a listener in onCreate uses its own anonymous one, and this is
	 * never passed as a listener.
	 */
	@Override
	public void onClick(View v) {
		
	}

}
