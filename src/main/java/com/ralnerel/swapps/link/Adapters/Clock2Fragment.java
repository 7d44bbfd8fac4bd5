/*
 * Shows an analog clock with Bluetooth and push-link status icons drawn over it. onCreateView
 * inflates the layout and keeps references to the icon views. onActivityCreated then picks the
 * clock path and either hands off to MatrixActivity or loads that path into the clock once. It
 * refreshes the icons and registers a local receiver for the "Clock2Fragment" action. That
 * receiver, paired with the unregister in onDestroyView, can capture the clock as a bitmap or
 * refresh the icons again. UpdateStatus depends on the icon fields, so it only works after
 * onCreateView has run.
 */
package com.ralnerel.swapps.link.Adapters;

import android.app.Activity;
import android.app.KeyguardManager;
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.ralnerel.swapps.link.Bluetooth.BluetoothChatService;
import com.ralnerel.swapps.link.H;
import com.ralnerel.swapps.link.Items.Item;
import com.ralnerel.swapps.link.MatrixActivity;
import com.ralnerel.swapps.link.MyClock;
import com.ralnerel.swapps.link.R;

import java.util.ArrayList;

public class Clock2Fragment extends Fragment
{

	Context context;
	private String islogenabled = "";
	private MyClock clock;
	private String path;
	private ImageView BTLogo;
	private ImageView PushArrow;
	private ImageView PushRemote;
	private ImageView PushLocal;

	/**
	 * Set after the first setClock call, so a later onActivityCreated on the same instance does
	 * not load the clock path again.
	 */
	Boolean clockset = false;
	/**
	 * Static, so every instance shares it and the last onActivityCreated to run decides the value
	 * that getGridArray uses.
	 */
	static int role;

	private String from, nom, ref, parent;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)

	{

		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View row = inflater.inflate(R.layout.oneclock2_fragment, container, false);

		BTLogo = (ImageView) row.findViewById(R.id.btonoff);
		PushArrow = (ImageView) row.findViewById(R.id.pusharrowicon);
		PushLocal = (ImageView) row.findViewById(R.id.pushlocalicon);
		PushRemote = (ImageView) row.findViewById(R.id.pushremoteicon);

		return row;
	}


	/**
	 * The arguments bundle is empty, but it is still set because onActivityCreated calls getInt on
	 * getArguments(); with no "role" key, Bundle.getInt returns 0.
	 */
	public static Clock2Fragment create() {
		Clock2Fragment f = new Clock2Fragment();
		Bundle args = new Bundle();
		f.setArguments(args);
		return f;
	}

	@Override

	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		Bitmap PushArrowi;

		int i = 0;

		Activity activity = getActivity();
		context = activity ;
		islogenabled = H.checkisLogisEnbaled(context, "Clock2Fragment");

		role = getArguments().getInt("role");



		if (activity != null)
		{

			clock = (MyClock) getView().findViewById(R.id.analogClock);

			islogenabled = H.checkisLogisEnbaled(context, "ClockActivity");
			boolean donotshowclockatstartup =  H.ReadBoolean(context, "donotshowclockatstartup", false);
			// The & is not short-circuit, so both sides are evaluated; the time is saved only when
			// the delay exceeds 2000 and the startup flag is true.
			long delai = H.getDelai(H.ReadString(context, "lastautoclockclolse", "0"));
			if ((delai>2000)&donotshowclockatstartup)
			{
				H.SaveString(context, "lastautoclockclolse", H.getTime());
			}

			i = i + 1;
			parent = "main";

			PushArrowi = H.getDrawableFromTheme(context, "pusharrow");

			PushArrow.setImageBitmap(PushArrowi);

			// Used when no "MainClock" value is found; only the exact string "clocks/matrix/"
			// starts the separate activity instead of drawing here.
			path = H.ReadString(context, "MainClock", "clocks2/mickeymouse/");

			H.MyLog(context,islogenabled,"ClockActivity path",path);

			if (parent.equals("Wake"))
			{
				KeyguardManager.KeyguardLock mLock = H.getKeyguardLock(context);
				mLock.disableKeyguard();

			}


			if (path.equals("clocks/matrix/"))
			{
				Intent intentm = new Intent(context, MatrixActivity.class);
				intentm.putExtra("parent",parent);
				// FLAG_ACTIVITY_NEW_TASK lets the start go through the plain Context field; in
				// this branch the clock view gets no path and clockset stays false.
				intentm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intentm);
			}
			else {
				if (!clockset) {
					clock.setClock(path);
					clockset = true;
				}
			}



			i = i + 1;
			// Runs after the icon fields are filled in onCreateView, since it sets their
			// visibility and bitmaps directly.
			UpdateStatus();

			LocalBroadcastManager.getInstance(context).registerReceiver(mMessageReceiver,new IntentFilter("Clock2Fragment"));

		}
	}


	@Override
	public void onDestroyView() {
		// context is assigned only in onActivityCreated, so this check skips unregistering when
		// that method never ran.
		if (context != null) {
			LocalBroadcastManager.getInstance(context).unregisterReceiver(mMessageReceiver);
		}
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {

		clock.recycle();


		super.onDestroy();
	}




	public void onGridItemClick(GridView g, View v, int position, long id) {

		Activity activity = getActivity();

	}


	/**
	 * Each entry of R.array.icons is split on commas: field 0 is the icon name and field role+1
	 * holds the flag. For example, with role 0 an entry "a,1,0" is kept because field 1 is "1".
	 * When role is -1 the loop is skipped and an empty list is returned.
	 */
	private ArrayList<Item> getGridArray() {
		ArrayList<Item> tempArray = new ArrayList<Item>();


		Bitmap iconbitmap;

		String[] list = getResources().getStringArray(R.array.icons);

		if (role != -1) {
			for (int i = 0; i < list.length; i++) {
				String[] linewrongroles = list[i].split(",");

				if (linewrongroles[role + 1].equals("1")) {


					iconbitmap = H.getDrawableFromTheme(context, linewrongroles[0]);


					tempArray.add(new Item(iconbitmap, linewrongroles[0]));
				}

			}
			return tempArray;
		}
		return tempArray;
	}

	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The action filter matches "Clock2Fragment"; the "Message" extra picks the work, and
			// messages other than the two handled are only logged.
			String message = intent.getStringExtra("Message");
			Log.d("BroadcastReceiver ClockFragment", "Got message: " + message);

			if (message.equals("screenshot"))
			{
				Bitmap bitmap = getBitmapFromView(clock);
				H.MyLog(context,islogenabled,"screenshot",bitmap.getHeight());
				H.saveImageToInternalStorage(context,bitmap,H.ReadString(context,"screenshotfilename",""));

			}
			else if (message.equals("updatestatus")) {

				UpdateStatus();

			}


		}
	};



	/**
	 * The bitmap matches the view's current width and height, so the view must already be laid
	 * out; Bitmap.createBitmap rejects a zero size. A white fill stands in when the view has no
	 * background.
	 */
	public static Bitmap getBitmapFromView(View view) {
		//Define a bitmap with the same size as the view
		Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		//Bind a canvas to it
		Canvas canvas = new Canvas(returnedBitmap);
		//Get the view's background
		Drawable bgDrawable =view.getBackground();
		if (bgDrawable!=null) {
			//has background drawable, then draw it on the canvas
			bgDrawable.draw(canvas);
		}   else{
			//does not have background drawable, then draw white background on the canvas
			canvas.drawColor(Color.WHITE);
		}
		// draw the view on the canvas
		view.draw(canvas);
		//return the bitmap
		return returnedBitmap;
	}

	/**
	 * Sets icon visibility first, then the icon bitmaps. The push views are shown or hidden
	 * together as a group, while the Bluetooth logo is handled separately.
	 */
	public void UpdateStatus()
	{
		String etat;
		int PushStatutLocal,PushStatutLinked;

		Bitmap bt,pushl,pushr;

		bt = pushl = pushr = null;

		H.MyLog(context, islogenabled, "UpdateStatus", "UpdateStatus");
		H.MyLog(context, islogenabled, "UpdateStatus", H.ReadString(context, "statusbarsize", "1"));


		boolean enablePush =  H.isPushComEnabled(context);

		etat = "";

		boolean nopushhide = !enablePush;
		boolean nouserhidepush = H.ReadBoolean(context,"hidepushonclock",false);
		boolean hidepush = nopushhide | nouserhidepush ;

		// The push views are hidden while push is off or hidden, and shown again otherwise.
		if (!H.ReadBoolean(context,"enableswapp",true) | hidepush)
		{
			PushLocal.setVisibility(View.INVISIBLE);
			PushRemote.setVisibility(View.INVISIBLE);
			PushArrow.setVisibility(View.INVISIBLE);
		}
		else
		{
			PushLocal.setVisibility(View.VISIBLE);
			PushRemote.setVisibility(View.VISIBLE);
			PushArrow.setVisibility(View.VISIBLE);
		}


		// This line can only hide the logo; nothing in this method sets it back to VISIBLE.
		boolean hidebt = (!H.isBTComEnabled(context)) | H.ReadBoolean(context,"hidebtonclock",false) | (!H.ReadBoolean(context,"enableswapp",Boolean.valueOf(true)));

		if (hidebt)
		{
			BTLogo.setVisibility(View.INVISIBLE);
		}

		if (!H.isBTComEnabled(context))
		{

		}
		else
		{
			// States 0 and 4 both map to "btoff", 2 to "btonoff" and 3 to "bton"; any other state
			// leaves bt null, and null is then passed to setImageBitmap.
			int s = BluetoothChatService.mState;

			switch(s)
			{
				case 0:
					bt = H.getDrawableFromTheme( context,"btoff");
					break;
				case 2:
					bt = H.getDrawableFromTheme( context,"btonoff");
					break;
				case 3:
					bt = H.getDrawableFromTheme( context,"bton");
					break;
				case 4:
					bt = H.getDrawableFromTheme( context,"btoff");
					break;

			}

			BTLogo.setImageBitmap(bt);
			H.MyLog(context, islogenabled, "UpdateStatus status", etat);
		}



		// PushCom

		if (!(H.isPushComEnabled(context) & H.isPushDataValid(context)))
		{

		}
		else
		{

			// The fallback 2 maps to the orange icon; any value outside 1 to 3 leaves pushl null.
			// The linked status below follows the same mapping.
			PushStatutLocal = H.ReadInt(context,"PushStatutLocal",2);

			switch(PushStatutLocal)
			{
				case 1:
					pushl = H.getDrawableFromTheme( context,"pushlocalgreen");
					break;
				case 2:
					pushl = H.getDrawableFromTheme( context,"pushlocalorange");
					break;
				case 3:
					pushl = H.getDrawableFromTheme( context,"pushlocalred");
					break;
			}

			PushStatutLinked = H.ReadInt(context,"PushStatutLinked",2);

			switch(PushStatutLinked)
			{
				case 1:
					pushr = H.getDrawableFromTheme( context,"pushremotegreen");
					break;
				case 2:
					pushr = H.getDrawableFromTheme( context,"pushremoteorange");
					break;
				case 3:
					pushr = H.getDrawableFromTheme( context,"pushremotered");
					break;
			}

			PushLocal.setImageBitmap(pushl);
			PushRemote.setImageBitmap(pushr);
		}



		// SMS


		if (H.isSMSComEnabled(context))
		{

		}


	}






}
