/*
 * Shows a full-screen grid of tiles in one of three modes, chosen by the "Action" intent extra: a
 * menu (book, favourites, optional history, dial), a call history built from the comma-separated
 * "CallHistory" preference, or the favourites list. The favourites are read from four parallel
 * comma-separated preference strings, with an "add" tile after them. Taps start SplashScreen,
 * relaunch this activity with a new Action, or pass a number to H.NewAction. Adding goes from the
 * contact picker through onActivityResult to addFav, and removal goes through ConfirmBeforeRemove;
 * both rewrite the preferences and relaunch the activity instead of updating the adapter. All mode
 * and favourite data sits in static fields that onCreate fills before any listener or dialog reads
 * them.
 */
package com.ralnerel.swapps.link.Adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.PhoneLookup;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnerel.swapps.link.Action;
import com.ralnerel.swapps.link.H;
import com.ralnerel.swapps.link.Items.ATheme;
import com.ralnerel.swapps.link.Items.ItemFav;
import com.ralnerel.swapps.link.R;
import com.ralnerel.swapps.link.SplashScreen;

import java.util.ArrayList;

/**
 * Static fields are shared by every instance, so each relaunch overwrites them in onCreate before
 * its listeners can fire.
 */
public class Favoris extends Activity{
    /**
     * Request code that onActivityResult matches to recognise the contact picker's reply.
     */
    private static final int REQUEST_CONTACTPICKER = 1;
	CustomGridViewAdapterFav customGridAdapter;
	GridView gridView;
	/**
	 * In favourites mode, tile i corresponds to element i of each Fav*List array, and the add tile
	 * sits at index favNum.
	 */
	ArrayList<ItemFav> gridArray = new ArrayList<ItemFav>();
	static String contactID;
	/**
	 * Assigned in onCreate; addFav and the removal dialog write through it.
	 */
	static SharedPreferences preferences; 
	private static final String TAG = "Favoris";
	/**
	 * The four temp fields hold the picked contact's number, phone type, lookup id and name, from
	 * onActivityResult until addFav consumes them.
	 */
	static String tempNumber;
	static int tempType;
	static String tempId;
	static String tempName;
	static String FavID;
	/**
	 * The joined strings hold one entry per favourite, and entry i of each string describes the
	 * same favourite; the *List arrays are their split forms.
	 */
	static String FavName;
	static String FavNum;
	static String FavType;
	static String[] FavIDList;
	static String[] FavNameList;
	static String[] FavNumList;
	static String[] FavTypeList;
	/**
	 * Mode taken from the "Action" extra; the code tests for "MenuTel", "MenuSMS", "Historique"
	 * and "call", and any other value shows favourites.
	 */
	static String action;
	static String CallHistory;
	static String[] CallHistoryList;
	/**
	 * Count of favourites, stored apart from the strings; loops index the split arrays up to this
	 * value, so each string must hold at least favNum entries.
	 */
	static int favNum;
	/**
	 * Action of the menu that opened the history screen; "MenuTel" means call, and anything else
	 * means SMS.
	 */
	static String callorsmshisto;
	static Bitmap thePhoto;
	static int HistoSize;
	static Context context;
	private ATheme atheme;
	Action mAction;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	requestWindowFeature(Window.FEATURE_NO_TITLE);

	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN , WindowManager.LayoutParams.FLAG_FULLSCREEN); 
	Bundle extras = getIntent().getExtras();
	action = extras.getString("Action");
	context = getBaseContext();
	// "Type" is read only in history mode, where the click handler needs it.
	if(action.equals("Historique")) {
		callorsmshisto = extras.getString("Type");
	}
	// The favourites layout is set first so its background is painted; menu mode replaces it with
	// menutel.
	setContentView(R.layout.favorits);
	atheme= H.getTheme(context);
	RelativeLayout background=(RelativeLayout) findViewById(R.id.background);
	background.setBackgroundColor(atheme.getColor(context,"favoris"));
	
	preferences = PreferenceManager.getDefaultSharedPreferences(this);
	if(action.equals("MenuTel") || action.equals("MenuSMS")) {
		CallHistory = preferences.getString("CallHistory", "");
		setContentView(R.layout.menutel);
		RelativeLayout menuBackground=(RelativeLayout) findViewById(R.id.background);
		menuBackground.setBackgroundColor(atheme.getColor(context,"favoris"));
		gridArray.add(new ItemFav("book","","Menu"));
		gridArray.add(new ItemFav("fav","","Menu"));
		// The history tile appears only when some history is stored.
		if(!CallHistory.equals("")){
			gridArray.add(new ItemFav("histo","","Menu"));
		}
		gridArray.add(new ItemFav("dial","","Menu"));

		gridView = (GridView) findViewById(R.id.gridView3);
		customGridAdapter = new CustomGridViewAdapterFav(this, R.layout.row_grid_fav, gridArray);
		gridView.setAdapter(customGridAdapter);

	}
    else if(action.equals("Historique")) {
    	CallHistory = preferences.getString("CallHistory", "");
    	// Example: "555,666" gives two tiles. An empty string splits into one empty element, so an
    	// empty history would give one blank tile; the menu hides the entry in that case.
    	CallHistoryList = CallHistory.split(",");
    	HistoSize = CallHistoryList.length;
    	Log.i("CallHistory",CallHistory);
    	Log.i("HistoSize",String.valueOf(HistoSize));
    	String ID;
        for(int i=0; i<HistoSize; i++) {
        	ID = H.GetIdFromNum(context, CallHistoryList[i]);
        	gridArray.add(new ItemFav(ID,CallHistoryList[i],"HistoItem"));
        }

		Log.i("CallHistory",CallHistory);

		gridView = (GridView) findViewById(R.id.gridView2);
		customGridAdapter = new CustomGridViewAdapterFav(this, R.layout.row_grid_fav, gridArray);
		gridView.setAdapter(customGridAdapter); 

    }
    else {
		favNum = preferences.getInt("favNum", 0);
		Log.i("favNum",String.valueOf(favNum));
		FavID = preferences.getString("FavID", "");
		// Example: "12,34" splits into ["12","34"]. With no favourites, "" splits into [""], but
		// favNum is 0, so the loop below never reads it.
		FavIDList = FavID.split(",");
		Log.i("FavIDList.length",String.valueOf(FavIDList.length));
		FavName = preferences.getString("FavName", "");
		FavNameList = FavName.split(",");
		FavNum = preferences.getString("FavNum", "");
		FavNumList = FavNum.split(",");
		FavType = preferences.getString("FavType", "");
		FavTypeList = FavType.split(",");
		
		
		for(int i=0; i<favNum; i++) {
			contactID = FavIDList[i];
			gridArray.add(new ItemFav(FavIDList[i],FavNameList[i],FavTypeList[i]));
		}
		

		// Appended last, so its position equals favNum; both click handlers compare positions
		// against favNum.
		ItemFav favSample = new ItemFav("add","","");
		gridArray.add(favSample);


		gridView = (GridView) findViewById(R.id.gridView2);
		customGridAdapter = new CustomGridViewAdapterFav(this, R.layout.row_grid_fav, gridArray);
		gridView.setAdapter(customGridAdapter); 
    }
	gridView.setOnItemLongClickListener(new OnItemLongClickListener() {
	        public boolean onItemLongClick(AdapterView<?> a, View v,int position, long id) {
	    	// Skips the "add" tile so it cannot be offered for removal; menu and history tiles are
	    	// no favourites.
	    	if(position != favNum && !action.startsWith("Menu") && !action.equals("Historique"))
	    	ConfirmBeforeRemove(position);
	    	return true;
	        }
	    });

	    gridView.setOnItemClickListener(new OnItemClickListener() {
	        public void onItemClick(AdapterView<?> a, View v, int position, long id) {
	        	// Every action other than "MenuTel" maps to "SMS", so the favourites screen
	        	// started from here gets Action "call" or "SMS", which ConfirmBeforeCall tests.
	        	String callorsms;
	        	if(action.equals("MenuTel"))
	        		callorsms="call";
	        	else 
	        		callorsms="SMS";
	        	
	        	// Menu tiles are told apart by the text shown in item_text_fav; every other tile
	        	// falls through to the mode checks below.
	        	String titre = ((TextView) v.findViewById(R.id.item_text_fav))
	                    .getText().toString();
	        	if(titre.equals("book")){
	        		Intent intent = new Intent(getBaseContext(), SplashScreen.class);
	        		intent.putExtra("Action", "Remote" + callorsms);
	        		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        		getBaseContext().startActivity(intent);
	        		finish();
	        	}
	        	else if(titre.equals("fav")){
	        		Intent intent = new Intent(getBaseContext(), Favoris.class);
	        		intent.putExtra("Action", callorsms);
	        		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        		getBaseContext().startActivity(intent);
	        		finish();
	        	}
	        	else if(titre.equals("histo")){
	        		// The current menu action goes along as "Type", so the history screen knows
	        		// whether a tap should call or compose an SMS.
	        		Intent intent = new Intent(getBaseContext(), Favoris.class);
	        		intent.putExtra("Action", "Historique");
	        		intent.putExtra("Type", action);
	        		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        		getBaseContext().startActivity(intent);
	        		finish();
	        	}
	        	else if(titre.equals("dial")){
	        		DialNum();
	        	}else if(action.equals("Historique")){
		    		// History tiles carry their number in item_text_fav_TypeHisto rather than in
		    		// the main text.
		    		String numero = ((TextView) v.findViewById(R.id.item_text_fav_TypeHisto))
		                    .getText().toString();
		    		String nom = H.GetContactFromNum(context, numero);
		        	if(callorsmshisto.equals("MenuTel")) {
		            	H.NewAction(context, "FAV", numero, "RemotecallRequest");
		        		finish();
		        	}else {
		        		Intent intent = new Intent(context, SplashScreen.class);
		        		intent.putExtra("Action", "ComposeSMS");
		        		intent.putExtra("CallerNum",numero);
		        		intent.putExtra("CallerContact",nom);
		        		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        		context.startActivity(intent);
		        		finish();
	        		}
	        	}
	        	else if(position==favNum | favNum == 0){
	        		doLaunchContactPicker();
	        		Log.i("test", "doLaunchContactPicker");
	        	}
	        	else {
	        		// Any other position is a favourite whose index into the Fav*List arrays
	        		// equals the tile position.
	        		ConfirmBeforeCall(position);
	        	}
	        }
	    });
	
	

	}
	
	/**
	 * Needs the temp fields set by onActivityResult. Commas are stripped from the name because the
	 * comma separates entries. Example: with favNum 1 and FavID "12", adding id 34 gives "12,34"
	 * and favNum 2.
	 */
	public void addFav() {
		Log.i("Favoris", "test");
		if (tempName != null) {
			tempName = tempName.replace(",", "");
		}
		favNum++;
		// favNum is already incremented, so a value above 1 means entries existed; the first
		// favourite replaces the strings, so no leading comma appears.
		if (favNum>1){
			FavID = FavID + "," + tempId;
			FavName = FavName + "," + tempName;
			FavNum = FavNum + "," + tempNumber;
			FavType = FavType + "," + String.valueOf(tempType);
		}else{
			FavID = tempId;
			FavName = tempName;
			FavNum = tempNumber;
			FavType = String.valueOf(tempType);
		}

		SharedPreferences.Editor editor = preferences.edit();
		
		editor.putInt("favNum", favNum);
		editor.putString("FavID", FavID);
		editor.putString("FavName", FavName);
		editor.putString("FavNum", FavNum);
		editor.putString("FavType", FavType);
		
		 // Commit the edits!
		editor.commit();

		// The grid is rebuilt by relaunching with the same action; starting from the base context,
		// which is not an activity, requires FLAG_ACTIVITY_NEW_TASK.
		Intent intent = new Intent(getBaseContext(), Favoris.class);
		intent.putExtra("Action", action);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getBaseContext().startActivity(intent);
		finish();
	}
	
	public void doLaunchContactPicker() {
        Intent contactPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
        // The Phone item type asks the picker for a single phone-number row, whose URI
        // onActivityResult queries.
        contactPickerIntent.setType(Phone.CONTENT_ITEM_TYPE);
        startActivityForResult(contactPickerIntent, REQUEST_CONTACTPICKER);
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

		// A cancelled or failed pick is only logged, and nothing is saved.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CONTACTPICKER:
				if (intent != null) {
					Uri contactUri = intent.getData();
					if (contactUri != null) {
						Cursor c = null;
						try {
							// Columns are read by index: 0 is the number, 1 is the type and 3 is
							// the name; _ID at index 2 is not read.
							c = getContentResolver().query(
									contactUri,
									new String[] { Phone.NUMBER,
											Phone.TYPE ,Phone._ID,Phone.DISPLAY_NAME ,}, null, null,
											null);
							if (c != null && c.moveToFirst()) {
								tempNumber = c.getString(0);
								tempType = c.getInt(1);
								// The stored id comes from a lookup by number, not from the picked
								// row, and is "Unknown" when no contact matches.
								tempId = GetContactPhotoUriFromNum2(tempNumber);
								tempName = c.getString(3);
								addFav();
							}
						} finally {
							if (c != null) {
								c.close();
							}
						}
					}
				}
				break;
			}
		} else {
			Log.w(TAG, "Warning: activity result not ok");
		}
	}
	
	/**
	 * Queries PhoneLookup's filter URI for the encoded number and keeps the _ID of the last row
	 * returned; the display name is read but discarded. It returns "Unknown" when there are no
	 * rows or the query gives null.
	 */
	private String GetContactPhotoUriFromNum2(String contact) {
        String contactId=null;
        ContentResolver contentResolver = getContentResolver();
        Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI,Uri.encode(contact));
        Cursor cursor = contentResolver.query(uri, new String[] { PhoneLookup.DISPLAY_NAME,PhoneLookup._ID }, null, null, null);
        if (cursor != null) {
                        while (cursor.moveToNext()) {
            cursor.getString(cursor.getColumnIndexOrThrow(PhoneLookup.DISPLAY_NAME));
            contactId = cursor.getString(cursor.getColumnIndexOrThrow(PhoneLookup._ID));
                        }
                        cursor.close();
        }

        if (contactId == null){
            contactId = "Unknown";
        }

    return contactId;

	}
	
	 /**
	  * pos indexes FavNameList and FavNumList directly. The title, icon and confirm action depend
	  * on whether action is "call".
	  */
	 private void ConfirmBeforeCall(final int pos){
		    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		    
		   final int position = pos;
		   Integer icone;
		   String message;
		   if(action.equals("call")) {
			   alertDialogBuilder.setTitle("Remote Call");
			   icone= R.drawable.remotecall64;
			   message = "Call " + FavNameList[position] + " ?";
		   }else {
			   alertDialogBuilder.setTitle("Remote SMS");
			   icone = R.drawable.remotesms64;
			   message = "Send SMS to " + FavNameList[position] + " ?";
		   }

		    // set dialog message
		    alertDialogBuilder
		        .setMessage(message)
		        .setCancelable(false)
		        .setIcon(icone)
		        .setPositiveButton("Yes",new DialogInterface.OnClickListener() {
		          public void onClick(DialogInterface dialog,int id) {
		            // "call" hands the stored number to H.NewAction; otherwise SplashScreen opens
		            // in ComposeSMS with the favourite's number and name. The activity finishes
		            // either way.
		            if(action.equals("call")) {
		            	H.NewAction(context, "FAV", FavNumList[position], "RemotecallRequest");
		            	
		        	}else {
		        		Intent intent = new Intent(getBaseContext(), SplashScreen.class);
		        		intent.putExtra("Action", "ComposeSMS");
		        		intent.putExtra("CallerNum",FavNumList[position]);
		        		intent.putExtra("CallerContact",FavNameList[position]);
		        		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        		getBaseContext().startActivity(intent);

		        	}
		        	finish();
		          }
		        })
		        .setNegativeButton("No",new DialogInterface.OnClickListener() {
		          public void onClick(DialogInterface dialog,int id) {
		            dialog.cancel();
		          }
		        });

		        // create alert dialog
		        AlertDialog alertDialog = alertDialogBuilder.create();

		        // show it
		        alertDialog.show();


		  }
	/**
	 * Asks for a phone number in a phone-type field. OK sends it to H.NewAction in MenuTel mode
	 * and to an SMS composer otherwise, finishing in both cases. Cancel just closes the dialog.
	 */
	private void DialNum() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		final EditText input = new EditText(this); 
		input.setInputType(InputType.TYPE_CLASS_PHONE);
		Integer icone;

		if(action.equals("MenuTel")) {
			alert.setTitle("Remote Call");
			icone= R.drawable.remotecall64;
		}else {
			alert.setTitle("Remote SMS");
			icone = R.drawable.remotesms64;
		}
		alert.setMessage("Enter Phone Number")
		.setCancelable(false)
		.setIcon(icone)
		.setView(input)
		.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int id) {
				String result =  input.getText().toString(); 
				Log.i("result",result);
				if(action.equals("MenuTel")) {
	            	H.NewAction(context, "FAV", result, "RemotecallRequest");
	        	}else {
	        		Intent intent = new Intent(getBaseContext(), SplashScreen.class);
	        		intent.putExtra("Action", "ComposeSMS");
	        		intent.putExtra("CallerNum",result);
	        		// The contact shown in the composer is looked up from the typed number through
	        		// H.
	        		intent.putExtra("CallerContact",H.GetContactFromNum(context, result));
	        		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        		getBaseContext().startActivity(intent);
	        	}
	        	finish();   
			}
		}).setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int id) {
				dialog.cancel();
			}
		});
		AlertDialog alertDialog = alert.create();
		alertDialog.show();
	}


	 /**
	  * Rebuilds the four strings without entry pos and saves them. Example: favNum 3 and pos 1
	  * copy entries 0 and 2, giving "a,c,", and the trailing comma is then cut to "a,c".
	  */
	 private void ConfirmBeforeRemove(final int pos){
		    try {
		            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		    
		    final int position = pos;

		    alertDialogBuilder.setTitle("Favorit Removal");



		    // set dialog message
		    alertDialogBuilder
		        .setMessage("Remove " + FavNameList[position] + " ?")
		        .setCancelable(false)
		        .setIcon(R.drawable.fav64)
		        .setPositiveButton("Yes",new DialogInterface.OnClickListener() {
		          public void onClick(DialogInterface dialog,int id) {
		        	  StringBuilder FavIDNew = new StringBuilder();
		        	  StringBuilder FavNameNew = new StringBuilder();
		        	  StringBuilder FavNumNew = new StringBuilder();
		        	  StringBuilder FavTypeNew = new StringBuilder();
		        	  
		        	  Log.i("ConfirmBeforeRemovefavNum",String.valueOf(favNum));
		        
		        	  // Each copied entry gets a trailing comma, which is removed once before
		        	  // saving.
		        	  for(int i=0; i<position; i++) {
		        		  Log.i("ConfirmBeforeRemove",String.valueOf(i));
		        		  FavIDNew.append(FavIDList[i]).append(",");
		        		  FavNameNew.append(FavNameList[i]).append(",");
		        		  FavNumNew.append(FavNumList[i]).append(",");
		        		  FavTypeNew.append(FavTypeList[i]).append(",");
		        	  }
		        	  
		        	  for(int i=position+1; i<favNum; i++) {
		        		  Log.i("ConfirmBeforeRemove+1",String.valueOf(i));
		        		  FavIDNew.append(FavIDList[i]).append(",");
		        		  FavNameNew.append(FavNameList[i]).append(",");
		        		  FavNumNew.append(FavNumList[i]).append(",");
		        		  FavTypeNew.append(FavTypeList[i]).append(",");
		        	  }
		        	  Log.i("ConfirmBeforeRemovefavNum",String.valueOf(favNum));
		        	  Log.i("ConfirmBeforeRemove","test");
		        	  String ids = FavIDNew.toString();
		        	  String names = FavNameNew.toString();
		        	  String numbers = FavNumNew.toString();
		        	  String types = FavTypeNew.toString();
		        	  String fav = String.valueOf(favNum);
		        	  Log.i("fav",fav);

		        	  SharedPreferences.Editor editor = preferences.edit();
		        	  // Removing the only favourite leaves the builders empty, and substring(0,
		        	  // -1) would throw, so everything is reset to empty strings and 0.
		        	  if(fav.equals("1")) {
		        		  Log.i("fav2",fav);
		        		  editor.putInt("favNum", 0);
		        		  editor.putString("FavID", "");
		        		  editor.putString("FavName", "");
		        		  editor.putString("FavNum", "");
		        		  editor.putString("FavType", "");
		        		  editor.commit();
		        	  }else {
		        		  // drop the trailing comma
		        		  editor.putInt("favNum", favNum-1);
		        		  editor.putString("FavID", ids.substring(0, ids.length()-1));
		        		  editor.putString("FavName", names.substring(0, names.length()-1));
		        		  editor.putString("FavNum", numbers.substring(0, numbers.length()-1));
		        		  editor.putString("FavType", types.substring(0, types.length()-1));
		        		  editor.commit();
		        	  }


		        	  // Relaunches with the same action so the grid and the static arrays are
		        	  // rebuilt from the saved preferences.
		        	  Intent intent = new Intent(getBaseContext(), Favoris.class);
		        	  intent.putExtra("Action", action);
		        	  intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        	  getBaseContext().startActivity(intent);
		        	  finish();
		          }
		        })
		        .setNegativeButton("No",new DialogInterface.OnClickListener() {
		          public void onClick(DialogInterface dialog,int id) {
		            dialog.cancel();
		          }
		        });

		        // create alert dialog
		        AlertDialog alertDialog = alertDialogBuilder.create();

		        // show it
		        alertDialog.show();
		    }
		    catch (NullPointerException e) {
		            Log.e("Favoris", "error info", e);
		    }

		  }
	 
	 /**
	  * Decodes a drawable resource; on OutOfMemoryError it retries with inSampleSize 2, then 4,
	  * then 8, each step halving width and height again. An error on the last try is not caught.
	  */
	 private Bitmap getBitmap(int id) {
		 Bitmap theBitmap;
		 try {
			 Log.i("bitmap", "1");
			 theBitmap = BitmapFactory.decodeResource(getResources(), id);
		 } catch(OutOfMemoryError e) {
			 BitmapFactory.Options options = new BitmapFactory.Options();
			 options.inSampleSize = 2;
			 try {
				 Log.i("bitmap", "2");
				 theBitmap = BitmapFactory.decodeResource(getResources(), id, options);
			 } catch(OutOfMemoryError ex) {
				 options.inSampleSize = 4;
				 try {
					 Log.i("bitmap", "3");
					 theBitmap = BitmapFactory.decodeResource(getResources(), id, options);
				 } catch(OutOfMemoryError exx) {
					 Log.i("bitmap", "4");
					 options.inSampleSize = 8;
					 theBitmap = BitmapFactory.decodeResource(getResources(), id, options);
				 }
			 }
		 }
		 return theBitmap;
	 }
	 /**
	  * Returns the display name of the first contact matching the number through PhoneLookup, or
	  * the number itself when nothing matches.
	  */
	 private String GetContactFromNum(String number) {
	        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
	        Cursor cs = getBaseContext().getContentResolver().query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, "number=?", new String[]{number}, null);
	        if(cs.getCount() > 0) {
	            cs.moveToFirst();
	            number = cs.getString(cs.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
	        }
	        return number;
	    }
}
