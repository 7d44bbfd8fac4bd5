package com.ralnerel.swapps.link.Receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.util.Log;

import com.ralnerel.swapps.link.H;

public class CurrentMusicTrackInfoActivity extends BroadcastReceiver {
    static AudioManager mAudioManager;
    static Context mcontext;
    @Override
    public void onReceive(Context context, Intent intent) {

        String PlayingArtist =H.ReadString(context,"PlayingArtist","");
        String PlayingAlbum=H.ReadString(context,"PlayingAlbum","");
        String PlayingTrack=H.ReadString(context,"PlayingTrack","");
        mcontext=context;
        int devicetype= Integer.parseInt(H.ReadString( context, "devicetype", "-1"));

        if (devicetype==0)
        {
        mAudioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);


        Log.i("CurrentMusicTrackInfoActivity onReceive","test");
        String action = intent.getAction();
            Log.i("CurrentMusicTrackInfoActivity onReceive","test");
            String cmd = intent.getStringExtra("command");
            Log.v("tag ", action + " / " + cmd);
            String artist = (intent.getStringExtra("artist"));

            Log.i("test",artist+"/"+PlayingArtist);
            try{
                if (artist != null && !artist.equals(PlayingArtist))
                {
                    Log.i("test",artist);
                    H.SaveString(context,"PlayingArtist",artist);
                    Log.i("test", "test");
                    H.SendSMStoLinked(context,"MediaControlUpdateArtist"+"/" + artist);
                    Log.i("test","test");
                }
                String album = intent.getStringExtra("album");
                if (album != null && !album.equals(PlayingAlbum))
                {
                    H.SaveString(context,"PlayingAlbum",album);
                    H.SendSMStoLinked(context,"MediaControlUpdateAlbum"+"/" + album);
                }
                String track = intent.getStringExtra("track");
                if (track != null && !track.equals(PlayingTrack)) {
                    H.SaveString(context,"PlayingTrack",track);
                    H.SendSMStoLinked(context,"MediaControlUpdateTrack"+"/" + track);
                }
                Handler handler2 = new Handler();
                handler2.postDelayed(new Runnable() {
                    public void run() {
                         if (mAudioManager.isMusicActive()) {
                             H.SendSMStoLinked(mcontext,"MediaControlUpdateButton"+"/Pause");
                             H.SaveString(mcontext,"PlayingPlayPause","Pause");
                             Log.v("tag ", "Pause");
                        }
                        else {
                             H.SendSMStoLinked(mcontext,"MediaControlUpdateButton"+"/Play");
                             H.SaveString(mcontext,"PlayingPlayPause","Play");
                             Log.v("tag ", "play");
                        }
                    }
                }, 1000);
                Log.v("tag", artist + ":" + album + ":" + track);

            } catch (NullPointerException npe) {
            }
        }
        }
}
