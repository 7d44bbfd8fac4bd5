/*
 * Copies the device's contacts into a local ORMLite table through the DAO that
 * ContactLocalDatabaseHelper provides. onCreate sets up a full-screen wait screen, allocates four
 * ten-slot arrays and starts a background task. That task runs processContacts off the UI thread
 * and finishes the activity when it returns. For each contact row, processContacts reuses shared
 * instance fields to collect phone numbers, emails and a postal address from three data tables
 * keyed by contact id, plus a photo encoded as base64 JPEG, then inserts one ContactLocal record.
 * Key presses are consumed with a wait toast while this runs.
 */
package com.ralnerel.swapps.link.Database;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OrmLiteBaseActivity;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.ralnerel.swapps.link.H;
import com.ralnerel.swapps.link.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * This class retrieves the local phone contact database and creates a saving it in a 
 * local database.
 * It requires permission to read the contact database.
 * 
 * @see com.ralnerel.swapps.link.Database.ContactLocalDatabaseHelper
 * 
 */
public class GetLocalContacts extends OrmLiteBaseActivity<ContactLocalDatabaseHelper>{
	
	
	/**
	 * Base context, used for the log-flag lookup and for the wait toast in onKeyDown.
	 */
	private Context context;
    /**
     * Contacts table, then the phone, email and postal-address data tables queried for each
     * contact.
     */
    private static final Uri URI = ContactsContract.Contacts.CONTENT_URI;
    private static final Uri PURI = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
    private static final Uri EURI =  ContactsContract.CommonDataKinds.Email.CONTENT_URI ;
    private static final Uri AURI =  ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI ;
    
    private static final String ID = "_id";	
	private static final String HPN = "has_phone_number";
    private static final String PHOTOURI = "photo_uri";
    private static final String STARRED = "starred";
    
    private static final String DNAME = "display_name";  
    /**
     * All three name the same contact_id column; each filters its own data-table query by the
     * current contact's _id.
     */
    private static final String CID = "contact_id";  
    private static final String AID = "contact_id";  
    private static final String EID = "contact_id";
    /**
     * In the platform's data tables, data1 holds the phone number or email address and data2 holds
     * its numeric type code.
     */
    private static final String PNUM = "data1";
    private static final String PHONETYPE = "data2";
    private static final String EMAIL = "data1";
    private static final String EMAILTYPE = "data2";
    
    /**
     * Postal columns in the platform's StructuredPostal layout: street, city, region, postcode and
     * country.
     */
    private static final String STREET = "data4"; 					
    private static final String CITY = "data7"; 					
    private static final String STATE = "data8"; 					
    private static final String POSTCODE = "data9"; 					
    private static final String COUNTRY = "data10"; 					
    
    private static final String LOOKY = "lookup"; 
    
    /**
     * The same four arrays are reused for every contact and cleared to empty strings at the start
     * of each loop pass.
     */
    private String[] ph;
    private String[] phType;
    private String[] em;
    private String[] emType;
    
    private String id;
	private String name;
	private String starred;

	
	private String street;
	private String city;
	private String state;
	private String postcode;
	private String country;
	private int phcounter;
	private int emcounter;
	private File root;
	private int addcounter;
	private static final int MAX_PHOTO_SIZE = 320;
	/**
	 * Capacity for phone and email entries per contact; later rows are dropped by the caught index
	 * exception.
	 */
	private static final int MAX_NUMBER_ENTRIES = 10;
	private String lookupKey;
	private String islogenabled="";
	private TextView tv;
    
    /** Called when the activity is first created.
     * <p>
     * Calls the thread that will read the local phone database
    */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        final String TAG = "GetLocalContacts";
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.readcontacts);
		tv = (TextView)findViewById(R.id.TextView01);
        
        context = getBaseContext();
		islogenabled = H.checkisLogisEnbaled(context, TAG);
        
        em = new String[MAX_NUMBER_ENTRIES];
        emType = new String[MAX_NUMBER_ENTRIES];
        ph = new String[MAX_NUMBER_ENTRIES];
        phType = new String[MAX_NUMBER_ENTRIES];
        
        // Must be assigned before execute, because onPreExecute runs on the UI thread during the
        // execute call and makes this bar visible.
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        new BackgroundProcessor().execute();
        
    }
    
    
    
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}


    /**
     * This procedure read the phone local contact database and stores 
     * the records in the local SWApp database defined in ContactLocalDatabaseHelper.java
     */
    private void processContacts() {
		RuntimeExceptionDao<ContactLocal, Integer> simpleDao;
    	Bitmap tempphoto = null;
    	
        simpleDao = getHelper().getContactLocalDao();
        
        ContentResolver cr = getContentResolver();
    	// A null projection returns every column, so the lookups by column name below all resolve.
    	Cursor cu = cr.query(URI, null, null, null, null);
    	
        // A null or empty cursor skips the import entirely, and the task still finishes the
        // activity.
        if ((cu != null)&&(cu.getCount()>0)) {
            int j=0;
            while( (cu.moveToNext())&(j<15)) {
                ContactLocal contact = new ContactLocal();
                
        		// Resets the shared arrays and address fields so values from the previous contact
        		// do not carry over.
        		for (int i = 0; i < MAX_NUMBER_ENTRIES; i++) {
        			ph[i]="";
        			phType[i]="";
        			em[i]="";
        			emType[i]="";
        		}
        		street="";
        		city="";
        		state="";
        		postcode="";
        		country="";
        		
            	// This _id becomes the selection argument for the phone, email and address queries
            	// below.
            	id = cu.getString(cu.getColumnIndex(ID));
            	contact.setid(id);
            	name = cu.getString(cu.getColumnIndex(DNAME));
            	contact.setname(name);
            	contact.setSource("phone");
            	
            	String photouri = cu.getString(cu.getColumnIndex(PHOTOURI));
            	
            	if (photouri!=null) {
	    			Uri myUri = Uri.parse(photouri);;
	    			tempphoto = null;
	    	    	try {
	    				// Decodes the full-size image; a missing file or read error leaves
	    				// tempphoto null and takes the no-photo branch.
	    				tempphoto = MediaStore.Images.Media.getBitmap(getContentResolver(), myUri);
	    			} catch (FileNotFoundException e) {
	    				e.printStackTrace();
	    			} catch (IOException e) {
	    				e.printStackTrace();
	    			}  
	    	    	if (tempphoto!=null){	    	    		
	    	    		
	    	    		Bitmap tempphotobis=null;
	    	    		// Scales only when both sides exceed 320; for example, 640x480 goes to the
	    	    		// scaler with a 320 by 320 bound, while 640x200 is kept as is.
	    	    		if ((tempphoto.getHeight()>MAX_PHOTO_SIZE)&(tempphoto.getWidth()>MAX_PHOTO_SIZE)) {
		    	    		tempphotobis=H.scaleBitmaptoFitSpecificSize(tempphoto, MAX_PHOTO_SIZE, MAX_PHOTO_SIZE);
	    	    		} else {
	    	    			tempphotobis=tempphoto;
	    	    		}
	    	    		contact.setphoto(H.encodeTobase64JPG(tempphotobis));
	    	    		// Stored as "width,height" of the bitmap actually encoded, for example
	    	    		// "640,200" for an unscaled photo.
	    	    		contact.setphotosize(String.valueOf(tempphotobis.getWidth())+","+String.valueOf(tempphotobis.getHeight()));
	    	    		contact.setphotonbsplits("1");
	    	    		contact.setphotosource("phone");  
	    	    		contact.setphototobeupdated("0");
	    	    	} else {
	    	    		contact.setphoto("");
	    	    		contact.setphotosize("0,0");
	    	    		contact.setphotonbsplits("0");
	    	    		contact.setphototobeupdated("1");
	    	    	}
            	} else {
            		contact.setphoto("");
    	    		contact.setphotosize("0,0");
    	    		contact.setphotonbsplits("0");
    	    		contact.setphototobeupdated("1");
            	}
            	// retrieve if contact is starred or not
            	starred = cu.getString(cu.getColumnIndex(STARRED)); 
            	contact.setstarredlocal(starred);
            	contact.setSource("phone");  
            	contact.setlocal("1");
            	
	    		lookupKey = cu.getString(cu.getColumnIndex(LOOKY));
		    	contact.setlookupKey(lookupKey);

            	phcounter=0;   	
            	// The phone table is queried only when the contact row reports at least one
            	// number.
            	if (Integer.parseInt(cu.getString(cu.getColumnIndex(HPN))) > 0) {
            		Cursor pCur = cr.query(PURI, null,  CID + " = ?", new String[]{id}, null);
            		
            	    // Each row fills the next slot; once ten are filled, the index exception is
            	    // logged and the loop continues, skipping the remaining rows.
            	    while (pCur.moveToNext()) {
            	    	try {
            	    		ph[phcounter] = pCur.getString( pCur.getColumnIndex(PNUM));
            	    		phType[phcounter] = pCur.getString( pCur.getColumnIndex(PHONETYPE));
            	    		phcounter++;
            	    	} catch (ArrayIndexOutOfBoundsException e) {
            	    		Log.e("getlocalcontact", "error info",e);
            	    	}
            	    }
            	    pCur.close();
            	} 
            	// Unfilled slots stay as empty strings, so the arrays always hold ten entries.
            	contact.setph(ph);
            	contact.setphType(phType);
            	
	    		emcounter=0;
            	// Email rows are queried for every contact, because no has-email flag gates this
            	// query.
            	Cursor emailCur = cr.query(EURI, null,  EID + " = ?", new String[]{id}, null);
            	while (emailCur.moveToNext()){   
            	    // This would allow you get several email addresses
            	    try {
            	    	em[emcounter] = emailCur.getString(
            	    	          emailCur.getColumnIndex(EMAIL));
            	    	emType[emcounter] = emailCur.getString(
            	    	          emailCur.getColumnIndex(EMAILTYPE));
            	    	emcounter++;
            	    } catch (ArrayIndexOutOfBoundsException e) {
            	    	Log.e("getlocalcontact", "error info",e);
            	    }
            	}    	 
            	emailCur.close();
            	contact.setem(em);
            	contact.setemType(emType);
		    	
	    		addcounter=0;
            	Cursor addCur = cr.query(AURI, null,  AID + " = ?", new String[]{id}, null);
            	// Each row overwrites the address fields, so when a contact has home and work
            	// addresses, only the one read last is kept.
            	while (addCur.moveToNext()){   
            	    // only the last postal address is kept
            		street = addCur.getString(addCur.getColumnIndex(STREET));
         		    city = addCur.getString(addCur.getColumnIndex(CITY));
    	    		state = addCur.getString(addCur.getColumnIndex(STATE)); 
    		    	postcode = addCur.getString(addCur.getColumnIndex(POSTCODE)); 
    		    	country = addCur.getString(addCur.getColumnIndex(COUNTRY));
    		    			 		    	
            	    addcounter++;
            	}    	 
            	addCur.close();
            	
	    		// Applied only if at least one address row exists; null columns are skipped rather
	    		// than written.
	    		if (addcounter>0) {
	    			if (street!=null) contact.setstreet(street);
	    			if (city!=null) contact.setcity(city);
	    			if (state!=null) contact.setstate(state);
	    			if (postcode!=null) contact.setpostcode(postcode);
	    			if (country!=null) contact.setcountry(country);
	    		}
            	
            	// One insert per contact.
            	simpleDao.create(contact);
			}
        }
        if (cu != null) {
            cu.close();
        }
    }

    
    /**
     * doInBackground runs on a worker thread; onPreExecute and onPostExecute run on the UI thread,
     * where the views may be touched.
     */
    private class BackgroundProcessor extends AsyncTask<Void, Void, String>
    {

        @Override
        protected String doInBackground(Void... unused)
        {
        	// Always returns "ok"; onPostExecute ignores the value and only closes the activity.
        	processContacts();
            return "ok";
        }

        @Override
        protected void onPreExecute()
        {
            tv.setText(R.string.pleasewait);
            progressBar.setVisibility(View.VISIBLE);
            
        }

        @Override
        protected void onPostExecute(String errMsg)
        {
			// Closes the activity once the import has finished, whether or not any contacts were
			// read.
			finish();
        }
    }
    
    private ProgressBar progressBar;


	/**
	 * Appends the external storage state and root directory to the text view, so it must run on
	 * the UI thread after onCreate has set tv.
	 */
	private void checkExternalMedia(){
	  boolean mExternalStorageAvailable = false;
	  boolean mExternalStorageWriteable = false;
	  String state = Environment.getExternalStorageState();

	  // Mounted means readable and writable, read-only mounted means readable only, and any other
	  // state means neither.
	  if (Environment.MEDIA_MOUNTED.equals(state)) {
	    // Can read and write the media
	    mExternalStorageAvailable = mExternalStorageWriteable = true;
	  } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
	    // Can only read the media
	    mExternalStorageAvailable = true;
	    mExternalStorageWriteable = false;
	  } else {
	    // Can't read or write
	    mExternalStorageAvailable = mExternalStorageWriteable = false;
	  }

	  root =Environment.getExternalStorageDirectory();
	  tv.append("External storage: Exists="+mExternalStorageAvailable+", Writable="+mExternalStorageWriteable+"\n"+"Root="+root+"\n");
	}
	
	/**
	 * converts phone number types to String for display
	 * 
	 * @param index		phone number type
	 * 
	 * @return  String holding the phone tyoe in plain text
	 */
	private String getPhoneType(String index){
		// Maps the platform's phone type codes: "1" home, "2" mobile, "3" work, "7" other;
		// trimming lets " 2 " map to mobile, and any other code, such as "4", yields "?".
		String ptype="";
		if (index.trim().equals("1")) {
			ptype="home";
		} else if (index.trim().equals("2")) {
			ptype="mobile";
		} else if (index.trim().equals("3")) {
			ptype="work";
		} else if (index.trim().equals("7")) {
			ptype="other";
		} else {
			ptype="?";
		}
		return ptype;
		
	}
	
	/**
	 * converts email types to String for display
	 * 
	 * @param index		email type
	 * 
	 * @return  String holding the key info in plain text
	 */
	private String getEmailType(String index){
		// Email type codes differ from phone codes: "1" home, "2" work, "3" other, "4" mobile;
		// anything else yields "?".
		String ptype="";
		if (index.trim().equals("1")) {
			ptype="home";
		} else if (index.trim().equals("2")) {
			ptype="work";
		} else if (index.trim().equals("3")) {
			ptype="other";
		} else if (index.trim().equals("4")) {
			ptype="mobile";
		} else {
			ptype="?";
		}
		return ptype;
		
	}
	

	/**
	 * Key press information.
	 * Used to stop the backpress button.
	 * 
	 * @param keyCode 	key code of the key press
	 * @param event 	key press procedure
	 * 
	 * @return boolean (True) 
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes every key-down, not just back, so the user cannot leave during
		// the import and sees the wait message instead.
		H.showToastMessageLong(context, R.string.pleasewait);
	    return true;
	}


    
}
