/*
 * Shows the non-info layers of a clock face as a drag-sortable list and lets the user reorder or
 * delete them. The face is loaded from path + "/face.ini", and ClockLayerList holds its layer
 * list. Each change follows the same steps: edit ClockLayerList, hand it back to theclock, save
 * with H.saveClocktoJson, reset the MyClock preview from the same path, then rebuild gridArray and
 * notify the adapter. Drops arrive through the TouchListView DropListener, and deletes arrive as a
 * local broadcast that opens a confirmation dialog. Pressing back broadcasts "refreshlist" to
 * ClockGeneratorActivity before finishing.
 */
package com.ralnerel.swapps.link.Adapters;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.commonsware.cwac.tlv.TouchListView;
import com.ralnerel.swapps.link.H;
import com.ralnerel.swapps.link.Items.ATheme;
import com.ralnerel.swapps.link.Items.Clock2;
import com.ralnerel.swapps.link.Items.ClockLayer;
import com.ralnerel.swapps.link.Items.ItemClockGeneratorIndex;
import com.ralnerel.swapps.link.MainActivity;
import com.ralnerel.swapps.link.MyClock;
import com.ralnerel.swapps.link.R;

import java.util.ArrayList;
import java.util.List;

public class ClockGeneratorOrderActivity extends ListActivity {
	
	private Clock2 theclock;
	private MyClock clock;
	private Context ctx;
	private String path;
	/**
	 * Static, so every instance of this activity shares one list, which is reassigned on each
	 * onCreate; row positions map to indexes in this list after an offset for the info layer.
	 */
	static private List<ClockLayer> ClockLayerList;
	private ClockLayer clockLayer;
	private String index;
	private String indexlayer;
	String[] fontlist;
	
	private ATheme atheme;
	Typeface typeface;
	Spinner spinner;
	ImageView icone1,icone2,icone3,icone4;
	String text;
	String selectedfont;
	
	
	EditText formula;
	TextView result;
	Context context;
    CheckBox checkBox,checkBox2;
    
	private CustomGridViewAdapterClockGeneratorReorder mGridAdapter;
	/**
	 * Backing list of the adapter, cleared and refilled in place by getGridArray so the adapter
	 * keeps the same reference.
	 */
	ArrayList<ItemClockGeneratorIndex> gridArray = new ArrayList<ItemClockGeneratorIndex>();
	private TouchListView mGridView;
	/**
	 * Result of H.checkisLogisEnbaled, passed to every H.MyLog call so logging can be switched per
	 * screen.
	 */
	private String islogenabled="";
	List<String> formulataglist = new ArrayList<String>();
	private String target;
	Boolean regular=false,bold=false,italic=false;
	Boolean showfontname=true,showchars=true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		 setContentView(R.layout.list_fragment_numorderlayers);	
		 
			context=this.getBaseContext() ;
			
			ctx=this;
			// The launching intent must carry extras with "path"; without them the getString calls
			// fail.
			Bundle extras=this.getIntent().getExtras();
		
			String currentvalue=extras.getString("currentvalue");

			clock = (MyClock) findViewById(R.id.analogClock);
			path=extras.getString("path");
			
			theclock = H.getClock2fromJson(context, path+"/face.ini");
			// Taken from the loaded face, so drop and delete edit this list and then pass it back
			// through setClockLayerList before saving.
			ClockLayerList=theclock.getClockLayerList();
			
			clock.setClock(path);
				
	   atheme=H.getTheme(context);
		islogenabled=H.checkisLogisEnbaled(context,"ClockGeneratorOrderActivity");
		
		LinearLayout background0 = (LinearLayout) findViewById(R.id.background);
		background0.setBackgroundColor(atheme.getColor(context,"clocksetuplist1"));
		// Listens on the local action "ClockGeneratorOrderActivity" for delete requests; the
		// receiver is unregistered in onDestroy.
		LocalBroadcastManager.getInstance(context).registerReceiver(mMessageReceiver,new IntentFilter("ClockGeneratorOrderActivity"));
		
		// Rows are built before the adapter is created so the first layout already has one row per
		// non-info layer.
		getGridArray();
		
	
		mGridAdapter = new CustomGridViewAdapterClockGeneratorReorder(this, R.layout.row_grid_clocksetupreorder, gridArray);
		// The list view supplied by ListActivity is cast to TouchListView, so the layout's list
		// must be that widget.
		mGridView = (TouchListView)getListView();
		
        mGridView.setAdapter(mGridAdapter);
        
        
        // A long press dims the row icon; returning false reports the event as not consumed.
        mGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            	updateItemAtPosition(view);
                 return false;
                  }
                  });	
        
        mGridView.setDropListener(onDrop);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(context).unregisterReceiver(mMessageReceiver);
	}

	  /**
	   * Sets the icon's alpha to 50 on the 0–255 scale of ImageView.setAlpha(int); a null view is
	   * ignored.
	   */
	  private void updateItemAtPosition(View view) {
	        View v = view;
	        if (v != null) {
	            ImageView iv = (ImageView) v.findViewById(R.id.icon);
	            iv.setAlpha(50);
	        }

	  }
	/**
	 * Receives grid row positions that exclude the info layer. Example with an info layer present:
	 * from=2, to=0 gives info=1, so ClockLayerList[3] is removed and reinserted at index 1.
	 */
	private TouchListView.DropListener onDrop=new TouchListView.DropListener() {
	    @Override
	    public void drop(int from, int to) {
	    	
			H.MyLog(context,islogenabled,"from",from);
			H.MyLog(context,islogenabled,"to",to);
	    
			// the info layer is not shown in the list, so positions are shifted by one when it exists
			int info=0;
			if(H.getFaceInfoLayer(ClockLayerList)!=null)
			{
				info=1;
			}
			
			ClockLayer layer=ClockLayerList.get(from+info);
			// Removal happens before insertion, so to+info is already an index in the shortened
			// list and the moved layer ends exactly at that position.
			ClockLayerList.remove(from+info);
			if(to>from)
			{
				ClockLayerList.add(to+info,layer);
			}
			else
			{
				ClockLayerList.add(to+info,layer);
			}
	    	theclock.setClockLayerList(ClockLayerList);
			// The face is written before clock.setClock(path), so the preview reset comes after
			// the new order is saved.
			H.saveClocktoJson(theclock,path);
			clock.setClock(path);
			// The rows are rebuilt from the reordered list, keeping row positions equal to layer
			// indexes minus the info offset.
			getGridArray();
			mGridAdapter.notifyDataSetChanged();
	    }
	  };

	 private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				
			   // Only the "delete" message is handled; its "index" extra is a grid row position
			   // sent as a string.
			   if (intent.getStringExtra("Message").equals("delete"))
				{
			
			    	String index=intent.getStringExtra("index");
					H.MyLog(context,islogenabled,"index",index);
					
					asktoconfirmdelete(index);
				}
			 
			}

	 };
	
	 /**
	  * Styles both checkboxes from the theme keys "clockgeneratorvalue" and "clocksetuplist1".
	  * Each click copies the checked state into showfontname or showchars and then calls
	  * resetListe.
	  */
	 private void setCheckbox()
		{	
	   	  checkBox = (CheckBox) findViewById(R.id.checkBox1);
			checkBox.setTypeface(atheme.getFont(context,"clockgeneratorvalue"));
			checkBox.setTextColor(atheme.getFontColor(context,"clockgeneratorvalue"));
			checkBox.setBackgroundColor(atheme.getColor(context,"clocksetuplist1"));
		    checkBox.setText(R.string.showfontname);
		   	checkBox.setChecked(showfontname);
		
		    checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	CheckBox cb = (CheckBox) v;

                	showfontname=cb.isChecked();
                	resetListe();
                }
            });
		    
		    
		    
		     checkBox2 = (CheckBox) findViewById(R.id.checkBox2);
				checkBox2.setTypeface(atheme.getFont(context,"clockgeneratorvalue"));
				checkBox2.setTextColor(atheme.getFontColor(context,"clockgeneratorvalue"));
				checkBox2.setBackgroundColor(atheme.getColor(context,"clocksetuplist1"));
			    checkBox2.setText(R.string.showchars);
			    checkBox2.setChecked(showchars);
			
			    checkBox2.setOnClickListener(new View.OnClickListener() {
	                @Override
	                public void onClick(View v) {
	                	CheckBox cb = (CheckBox) v;
	

	                	showchars=cb.isChecked();
	                	resetListe();
	                }
	            });
	   	}
	 
	/**
	 * Alpha 255 marks a selected style and 100 an unselected one. Turning on regular clears bold
	 * and italic, turning on bold or italic clears regular, and bold and italic can be on
	 * together.
	 */
	private void setButtons()
	{
		 icone1 = (ImageView) findViewById(R.id.icone1);
		  icone2 = (ImageView) findViewById(R.id.icone2);
		  icone3 = (ImageView) findViewById(R.id.icone3);
	
		     icone1.setImageBitmap(H.getDrawableFromTheme(context, "regular")); 
		     icone2.setImageBitmap(H.getDrawableFromTheme(context, "bold")); 
		     icone3.setImageBitmap(H.getDrawableFromTheme(context, "italique")); 
		    
		     icone1.setAlpha(100);
		     icone2.setAlpha(100);
		     icone3.setAlpha(100);
		     icone1.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(regular)
						{
							regular=false;
							icone1.setAlpha(100);
						}
						else
						{
							regular=true;
							icone1.setAlpha(255);
							bold=false;
							icone2.setAlpha(100);
							italic=false;
							icone3.setAlpha(100);
						}
						resetListe();
					}
				});
		     icone2.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(bold)
						{
							bold=false;
							icone2.setAlpha(100);
						}
						else
						{
							bold=true;
							icone2.setAlpha(255);
							regular=false;
							icone1.setAlpha(100);
						}
						resetListe();
					}
				});
		     icone3.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(italic)
						{
							italic=false;
							icone3.setAlpha(100);
						}
						else
						{
							italic=true;
							icone3.setAlpha(255);
							regular=false;
							icone1.setAlpha(100);
						}
						resetListe();
					}
				});
	}
	/**
	 * Each R.array.fonts entry is split on ';' and must have at least seven fields. Field 6 is
	 * collected once per distinct value, in first-seen order, after the allfonttypes label.
	 * Example: entries with types A, B, A give the spinner items [label, A, B], with the label
	 * selected at first.
	 */
	private void setSpinner()
	{
		spinner = (Spinner) findViewById(R.id.spinner);
		String[] thefontlist;
		thefontlist=context.getResources().getStringArray(R.array.fonts);
		
		ArrayList<String> allfonttypes = new ArrayList<String>();
		List<String> list = new ArrayList<String>();
		for(int i=0;i<thefontlist.length;i++)
		{
			String[] font=thefontlist[i].split(";");
			Boolean newfonttype=true;
			for(String el:list)
			{
				if(el.equals(font[6]))
				{
					newfonttype=false;
				}
			}
			if(newfonttype)
			{
				list.add(font[6]);
			}
			
		}
		String fonttypes=getString(R.string.allfonttypes);
		for(String el:list)
		{
			fonttypes=fonttypes+","+el;
		}
		// The names are joined with commas and then split on commas, so a type containing a comma
		// would become several spinner entries.
		fontlist=fonttypes.split(",");
		selectedfont=fontlist[0];
	
		
		final ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(context,R.layout.custom_spinner_item_white, fontlist);
		
		spinnerArrayAdapter.setDropDownViewResource(R.layout.custom_spinner_item_white);
		spinner.setAdapter(spinnerArrayAdapter);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int pos, long arg3) {
				selectedfont=fontlist[pos];
				resetListe();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
				
			}
			
		});
	}
	
	public void resetListe()
	{
		
	}
	public void onGridItemClick(GridView g, View v, int position, long id) {
		H.Vibrate(context,50);
}
public void onGridItemLongClick(GridView g, View v, int position, long id) {
	H.Vibrate(context,50);
	
}
	/**
	 * Adds one item per layer whose type is not "info", in list order. Image layers give (path +
	 * "/images", hash), and text layers give (text, typeface file path from family, bold and
	 * italic).
	 */
	private void getGridArray()
	{
		gridArray.clear();
		 // These are declared outside the loop, so a layer that is neither image nor text reuses
		 // the values of the last image or text layer before it.
		 String data1="";
		 String data2="";
		 H.MyLog(context,islogenabled,"ClockLayerList.size()",ClockLayerList.size());
		 for(ClockLayer el:ClockLayerList)
		 {
			 if(!el.gettype().equals("info"))
			 {
			 if(el.gettype().equals("image"))
			 {
				 data1=path+"/images";
				 data2=el.gethash();
			 }
			 else if(el.gettype().equals("text"))
			 {
				 data1=el.gettext();
				 data2=H.getTypefaceFilePath(context, el.getfont_family(),el.isbold(),el.isitalic());
			 }
				 ItemClockGeneratorIndex item=new ItemClockGeneratorIndex(el.gettype(), data1, data2);
				 gridArray.add(item);
				
			
			 }
		 }
		
	}
	
	
	/**
	 * Reads font fields 0 (family number), 2 and 3 ("1" means bold or italic), writes clockLayer
	 * back at indexlayer, saves the face, and stores that index under "clocklayertoupdate".
	 * Non-numeric fields throw NumberFormatException.
	 */
	private void updatevalue(String target, String[] font)
	{
				clockLayer.setfont_family(Integer.parseInt(font[0]));
				clockLayer.setbold(font[2].equals("1"));
				clockLayer.setitalic(font[3].equals("1"));
		
				ClockLayerList.set(Integer.parseInt(indexlayer), clockLayer);
				
				typeface = 
						H.getTypeface(context, clockLayer.getfont_family(),clockLayer.isbold(),clockLayer.isitalic());
				result.setTypeface(typeface);
				
				theclock.setClockLayerList(ClockLayerList);
				H.saveClocktoJson(theclock,path);
				H.SaveInt(context, "clocklayertoupdate", Integer.parseInt(indexlayer));
		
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
	
	
	/**
	 * Back asks ClockGeneratorActivity to refresh its list before finishing; other keys get the
	 * default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)     
	{
	    if(keyCode == KeyEvent.KEYCODE_BACK)   
	    {	 
	    	   H.SendBroadcastIntent(context, "ClockGeneratorActivity", "Message", "refreshlist");
	    	   finish();
	    	   // Returning true marks the back key as consumed, so the default handling does not
	    	   // run after finish().
	    	   return true;
	    }   
	    return super.onKeyDown(keyCode, event);
	}
	
	
/**
 * index is a grid row position and is parsed before the dialog is built, so a non-numeric value
 * throws before anything is shown.
 */
private void asktoconfirmdelete(String index)
	    {
	    	final int ref=Integer.parseInt(index);
	    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    	builder.setTitle(R.string.deletelayer);
	    	builder.setMessage(R.string.confirmdeletelayer);
	    	builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
	 
	    	public void onClick(DialogInterface dialog, int which) {
	    		// The info offset is recomputed when the user confirms, using the same rule as the
	    		// drop listener, so row ref maps to layer ref+info.
	    		int info=0;
				
				if(H.getFaceInfoLayer(ClockLayerList)!=null)
				{
					info=1;
				}
	    		ClockLayerList.remove(ref+info);
	    		theclock.setClockLayerList(ClockLayerList);
				H.saveClocktoJson(theclock,path);
				clock.setClock(path);
				getGridArray();
				mGridAdapter.notifyDataSetChanged();
	    		
	    		dialog.dismiss();
	    	}
	    	});
	    	builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
	    	public void onClick(DialogInterface dialog, int which) {
	    		Log.i("dialog","non");
	    		dialog.dismiss();
	    	}
	    	});
	    	final AlertDialog alert = builder.create();
	    	
	    	Handler handler = new Handler();
	    	// The dialog is shown 100 ms later through a Handler on the current thread's looper
	    	// rather than straight from the receiver.
	    	handler.postDelayed(new Runnable() {
	    	public void run() {
	    	alert.show();
	    	}
	    	}, 100);
	    }

	}
