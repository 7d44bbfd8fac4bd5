/*
 * Shows a preview of the clock face stored at path and saves a snapshot of it as preview.png in
 * that folder. create(path) places the path in the fragment arguments, and onCreateView loads
 * face.ini and registers a local receiver. onActivityCreated writes the preview preferences, sizes
 * the preview and wires the save icon. The snapshot is taken either when the icon is tapped or
 * when a "savescreenshot" broadcast arrives; both paths render the view through getBitmapFromView.
 */
package com.ralnerel.swapps.link.Adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnerel.swapps.link.H;
import com.ralnerel.swapps.link.Items.ATheme;
import com.ralnerel.swapps.link.Items.Clock2;
import com.ralnerel.swapps.link.Items.ClockLayer;
import com.ralnerel.swapps.link.MainActivity;
import com.ralnerel.swapps.link.MyClock;
import com.ralnerel.swapps.link.R;

import java.util.List;

public class ClockGeneratorSaveFragment extends Fragment {
	
	private Clock2 theclock;
	private MyClock clock;
	private String path;
	private List<ClockLayer> ClockLayerList;
	
	private ClockLayer clockLayer;
	
	private String indexlayer;
	
	private ATheme atheme;
	

    CheckBox checkBox1,checkBox2;
    EditText NameEdit,AuthorEdit;

	
	Context context;
	TextView Titre,Name,Author,ratio;
	private String type;
	
	
	private int indexitemforformula;
	String target;
	 ImageView right,icone1,icone2;
	private String islogenabled="";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		
		View view = inflater.inflate(R.layout.clocksave_fragment, container, false);
		
		Activity activity = getActivity();
		context = activity;
		
		atheme=H.getTheme(context);
		islogenabled=H.checkisLogisEnbaled(context,"ClockGeneratorInfoFragment");

		LinearLayout background0 = (LinearLayout) view.findViewById(R.id.background);
		background0.setBackgroundColor(atheme.getColor(context,"clocksetuplist1"));
	   

		clock = (MyClock) view.findViewById(R.id.analogClock);
		Titre=(TextView)view.findViewById(R.id.Titre);
	   	  right=(ImageView)view.findViewById(R.id.right);
		 
		// Fails unless the fragment was built by create(), which supplies the "path" argument.
		path = getArguments().getString("path");
		

		theclock= new Clock2();
		theclock = H.getClock2fromJson(context, path+"/face.ini");
		
		
		H.MyLog(context,islogenabled,"getFaceName",theclock.getFaceName());
	
				
		// The receiver lives as long as the fragment's view and is unregistered in onDestroyView.
		LocalBroadcastManager.getInstance(context).registerReceiver(mMessageReceiver,new IntentFilter("ClockGeneratorSaveFragment"));
	
		return view;
	}
	
	@Override
	public void onDestroyView() {
		LocalBroadcastManager.getInstance(context).unregisterReceiver(mMessageReceiver);
		super.onDestroyView();
	}
	
	/**
	 * Builds the fragment with the face folder path as its only argument.
	 */
	public static ClockGeneratorSaveFragment create(String path) {
		ClockGeneratorSaveFragment fragment = new ClockGeneratorSaveFragment();

		Bundle args = new Bundle();
		args.putString("path", path);
		fragment.setArguments(args);
	
		return fragment;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		
		
		final Activity activity = getActivity();
		
		Titre.setTypeface(atheme.getFont(context,"appslisttext"));
		Titre.setTextColor(atheme.getFontColor(context,"appslisttext"));
		Titre.setText(R.string.faceinfo);
		
		 // Stores -1 under "showonlythislayer" and true under "takefacescreenshot" before
		 // clock.setClock(path) is called.
		 H.SaveInt(context, "showonlythislayer", -1);
		 
		 H.SaveBoolean(context, "takefacescreenshot", true);
			 	 
			 clock.setClock(path);
			 // The width is 70% of the stored "screenwidth", with 480 as the default. With 480 the
			 // preview is 336 px wide, and the height is 336/1.3333334 = 252 when the screen ratio
			 // is "1", otherwise 336.
			 float xx= (float) ((float)H.ReadInt(context,"screenwidth", 480)*0.7);
			 float ratio=1; 
			 if(theclock.getScreenRatio().equals("1")) 
			 { 
					ratio=1.3333334F;
			 }
					
			 	 clock.getLayoutParams().width=(int)xx;
			 	 clock.getLayoutParams().height=(int) (xx/ratio);
					right.setImageBitmap(H.getDrawableFromTheme(context, "save"));
				     right.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
							
								
								  // The drawing cache is on only during capture; the snapshot also
								  // replaces the save icon as visible feedback.
								  clock.setDrawingCacheEnabled(true);
								  Bitmap myBitmap=getBitmapFromView(clock);
		
								  right.setImageBitmap(myBitmap);
								 H.saveBitmaptoPathUncoded(context, myBitmap, "preview.png", path);
								
								  clock.setDrawingCacheEnabled(false);
								
							}
						});

	}

	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			
			
		   // Performs the same capture and save as the save icon, but leaves the icon unchanged.
		   if (intent.getStringExtra("Message").equals("savescreenshot"))
			{
					     clock.setDrawingCacheEnabled(true);
						  Bitmap myBitmap=getBitmapFromView(clock);

						 
						 H.saveBitmaptoPathUncoded(context, myBitmap, "preview.png", path);
						
						  clock.setDrawingCacheEnabled(false);
					
			}
		 
		}

 };
	
	/**
	 * The view must already be laid out, because Bitmap.createBitmap rejects a width or height of
	 * zero.
	 */
	public static Bitmap getBitmapFromView(View view) {
        //Define a bitmap with the same size as the view
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),Bitmap.Config.ARGB_8888);
        //Bind a canvas to it
        Canvas canvas = new Canvas(returnedBitmap);
        //Get the view's background
        Drawable bgDrawable =view.getBackground();
        if (bgDrawable!=null) 
            //has background drawable, then draw it on the canvas
            bgDrawable.draw(canvas);
        else 
            //does not have background drawable, then draw white background on the canvas
            canvas.drawColor(Color.WHITE);
        // draw the view on the canvas
        view.draw(canvas);
        //return the bitmap
        return returnedBitmap;
    }
	
	   @SuppressLint("NewApi")
	private void Launch(String titre)
		 {
			if(titre=="soshelp")
			{
				String[] test=null;
				String title=test[2];
			}
			
			// The "bt" value calls the static MainActivity.startBTService().
			if (titre.equals("bt"))
			{
				MainActivity.startBTService();
				
			}
		}
		
		private void LaunchLong(String titre)
		{
			
		}
	
}
