/*
 * Walks the user through a fixed series of full-screen help pages, one per feature, advancing when
 * the icon, title or text is tapped. The static currentSection names the page on screen. Each show
 * method loads a picture, sets the title and text, registers this activity as click listener and
 * updates currentSection. onClick maps the current section to the next page. The last page stores
 * firstStart = "No", and a tap there closes the activity.
 */
package com.ralnerel.swapps.link;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

public class SetupActivity extends Activity implements View.OnClickListener {

	private View headerView = null;
	ImageView pageIcon ;
	/**
	 * Holds the picture of the page on screen; each page replaces it.
	 */
	Bitmap pageBitmap ;
	/**
	 * Static, so the value survives from one instance to the next; onCreate resets it to "".
	 */
	static String currentSection;
	
	
	/**
	 * Decodes a drawable at full size and retries at sample sizes 2, 4 and 8 after each
	 * OutOfMemoryError. For example, inSampleSize 2 halves width and height, so the decode needs
	 * about a quarter of the memory. A failure at size 8 is not caught and reaches the caller.
	 */
	private Bitmap loadBitmap(int resource){
		Bitmap icon ;
		try{
			Log.i("bitmap", "1");
		    icon = BitmapFactory.decodeResource(getResources(), resource);
		}catch(OutOfMemoryError e) {
		    BitmapFactory.Options options = new BitmapFactory.Options();
		    options.inSampleSize = 2;
		    try{
		    	Log.i("bitmap", "2");
			    icon = BitmapFactory.decodeResource(getResources(),resource,options);
		    }catch(OutOfMemoryError e2){
				options.inSampleSize = 4;
				try{
					Log.i("bitmap", "3");
				    icon = BitmapFactory.decodeResource(getResources(),resource,options);
				}catch(OutOfMemoryError e3){
					Log.i("bitmap", "4");
					options.inSampleSize = 8;
				    icon = BitmapFactory.decodeResource(getResources(),resource,options);
				}
		    	
		    }
		}
		return icon;
	}
	    
	    
	/**
	 * Sets the section to "Settings", which onClick maps to the media page, and shows a dialog
	 * whose list holds the three connection types.
	 */
	private void  showIntroDialog(){
		currentSection = "Settings";
		Log.i("test", currentSection);
		String[] types = {"Bluetooth","Push Notification","SMS"};
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View mview = getLayoutInflater().inflate(R.layout.custom, null);
		builder.setView(mview);
		builder.setTitle("List");
		ListView types_list = (ListView) mview.findViewById(R.id.typelist);
		 // Each string in types becomes one row, using the platform's simple one-line item layout.
		 types_list.setAdapter(new ArrayAdapter(this,android.R.layout.simple_list_item_1,types));
		builder.show();		
	}
	    
	 /**
	  * Sets the section that onClick maps to the call/SMS page; the text size is set to 17 sp
	  * here.
	  */
	 private void showRemoteInfo(){
		 	currentSection = "Media";
			Log.i("test", currentSection);
 		    pageBitmap = loadBitmap(R.drawable.music256);
	   		pageIcon.setImageBitmap(pageBitmap);
	   		pageIcon.setOnClickListener(this);
	   		
		   	TextView titre = (TextView) findViewById(R.id.titrehowto);
		   	titre.setText("Player Control");
		   	titre.setOnClickListener(this);
		   	
		   	TextView info = (TextView) findViewById(R.id.infohowto);
		   	// The text view is shared by every page, so this size stays in effect until another
		   	// page sets a new one.
		   	info.setTextSize((float) 17);
		   	info.setText("Will control Music Player on Linked Device\n"+
					    "There are two control modes :\n"+
					    "Default for Google Play Music\n"+
					    "Alternative Mode for Third Party Players \n"+
					    "Depending of the Player, Song info might not work.\n"+
					    "(PowerAmp Works Great)\n"+
					    "(choose mode to use on the device that play the music)");
		   	info.setOnClickListener(this);
		 }
	 
	 private void showCallSmsInfo(){
		 	// Uses "Remote", so the next click opens the find-device page.
		 	currentSection = "Remote";
			Log.i("test", currentSection);
		 	pageBitmap = loadBitmap(R.drawable.olink2);
	   		pageIcon.setImageBitmap(pageBitmap);
	   		pageIcon.setOnClickListener(this);
	   		
		   	TextView titre = (TextView) findViewById(R.id.titrehowto);
		   	titre.setText("Call/SMS");
		   	titre.setOnClickListener(this);
		   	
		   	TextView info = (TextView) findViewById(R.id.infohowto);
		   	// The find-device page sets no size, so its text keeps this 20 sp.
		   	info.setTextSize((float) 20);
		   	info.setText("Call Forwarding: Remote/Local device will forward all call to linked device\n"+
					    "Call Notification: Notification when Remote/Local device get a call\n"+
					    "SMS Forwarding: Remote/Local device will forward all SMS to linked device");	
		   	info.setOnClickListener(this);
		 }
	 		
	 /**
	  * Sets the section that onClick maps to the megaphone page.
	  */
	 private void showFindPhoneInfo(){
		 	currentSection = "Findmyphone";
			pageBitmap = loadBitmap(R.drawable.radar);
	   		pageIcon.setImageBitmap(pageBitmap);
	   		pageIcon.setOnClickListener(this);
	   		
 		 	TextView titre = (TextView) findViewById(R.id.titrehowto);
		   	titre.setText("Find Linked Device");
		   	titre.setOnClickListener(this);
		   	
		   	TextView info = (TextView) findViewById(R.id.infohowto);
		   	info.setText("Linked device will play a ringtone (even is set to mute) and his screen will be turned On");
		   	info.setOnClickListener(this);
	 	 }
	 
	 /**
	  * Sets the section that onClick maps to the microphone page; the text size is left as the
	  * earlier page set it.
	  */
	 private void showMegaphoneInfo(){
		 	currentSection = "Megaphone";
			pageBitmap = loadBitmap(R.drawable.megaphone);
	   		pageIcon.setImageBitmap(pageBitmap);
	   		pageIcon.setOnClickListener(this);
	   		
 		 	TextView titre = (TextView) findViewById(R.id.titrehowto);
		   	titre.setText("Megaphone");
		   	titre.setOnClickListener(this);
		   	TextView info = (TextView) findViewById(R.id.infohowto);
		   	info.setText("Establish a phone call between devices and put remote on loud speaker.\n"+
					    "Will allow to communicate with people near the remote device\n"+
					    "(Remote phone initiates the call so the remote phone doesn’t ring)");
		   	info.setOnClickListener(this);
	 }
	 
	 
	 /**
	  * Sets the section that onClick maps to the battery page.
	  */
	 private void showMicrophoneInfo(){
		 	currentSection = "Microphone";
			pageBitmap = loadBitmap(R.drawable.microphone2);
	   		pageIcon.setImageBitmap(pageBitmap);
	   		pageIcon.setOnClickListener(this);
	   		
 		 	TextView titre = (TextView) findViewById(R.id.titrehowto);
		   	titre.setText("Microphone");
		   	titre.setOnClickListener(this);
		   	TextView info = (TextView) findViewById(R.id.infohowto);
		   	info.setText("Establish a phone call between devices and display a black screen on remote.\n"+
					    "Will allow to use remote as a microphone\n"+
					    "(Remote phone initiates the call so the remote phone doesn’t ring)");
		   	info.setOnClickListener(this);
 	 }
	 
	 /**
	  * Sets the section that onClick maps to the lock page.
	  */
	 private void showBatteryInfo(){
		 	currentSection = "Battery";
			pageBitmap = loadBitmap(R.drawable.battery);
	   		pageIcon.setImageBitmap(pageBitmap);
	   		pageIcon.setOnClickListener(this);
	   		
 		 	TextView titre = (TextView) findViewById(R.id.titrehowto);
		   	titre.setText("Remote Battery");
		   	titre.setOnClickListener(this);
		   	TextView info = (TextView) findViewById(R.id.infohowto);
		   	info.setText("Display remote device battery level");
		   	info.setOnClickListener(this);
 	 }
	 
	 /**
	  * Sets the section that onClick maps to the GPS page.
	  */
	 private void showLockInfo(){
		 	currentSection = "Lock";
			pageBitmap = loadBitmap(R.drawable.lock);
	   		pageIcon.setImageBitmap(pageBitmap);
	   		pageIcon.setOnClickListener(this);
	   		
 		 	TextView titre = (TextView) findViewById(R.id.titrehowto);
		   	titre.setText("Remote Lock");
		   	titre.setOnClickListener(this);
		   	TextView info = (TextView) findViewById(R.id.infohowto);
		   	info.setText("To set a password lock on linked device\n\n"+
				   		"(Admin Mode must be enabled on linked device)");
		   	info.setOnClickListener(this);
 	 }
	 
	 /**
	  * Sets the section that onClick maps to the contact page.
	  */
	 private void showGpsInfo(){
		 	currentSection = "Gps";
			pageBitmap = loadBitmap(R.drawable.gps);
	   		pageIcon.setImageBitmap(pageBitmap);
	   		pageIcon.setOnClickListener(this);
	   		
 		 	TextView titre = (TextView) findViewById(R.id.titrehowto);
		   	titre.setText("GPS Position");
		   	titre.setOnClickListener(this);
		   	TextView info = (TextView) findViewById(R.id.infohowto);
		   	info.setText("Display remote device on the map");
		   	info.setOnClickListener(this);
 	 }
	 
	 /**
	  * Unlike other pages, a tap on the title here sends an email instead of advancing; see
	  * onClick.
	  */
	 private void showContactInfo(){
		 	currentSection = "Contact";
		 	pageBitmap = loadBitmap(R.drawable.question);
	   		pageIcon.setImageBitmap(pageBitmap);
	   		pageIcon.setOnClickListener(this);
	   		
 		 	TextView titre = (TextView) findViewById(R.id.titrehowto);
		   	// This title text must match the recipient used in onClick, since tapping it opens a
		   	// message to that address.
		   	titre.setText("support@helpdesk.example");
		   	titre.setTextSize((float) 30);
		   	titre.setOnClickListener(this);
		   	
		   	
		    TextView info = (TextView) findViewById(R.id.infohowto);
		   	info.setText("Please Report Any Problem\n\nAny new feature idea is welcome !\n\n(Click on Email to send a message)");
		   	info.setOnClickListener(this);
 	 }
	 
	 /**
	  * Final page; a tap anywhere on it closes the activity.
	  */
	 private void showFinalInfo(){
		 	currentSection = "Final";
		 	pageBitmap = loadBitmap(R.drawable.info);
	   		pageIcon.setImageBitmap(pageBitmap);
	   		pageIcon.setOnClickListener(this);
	   		
 		 	TextView titre = (TextView) findViewById(R.id.titrehowto);
		   	titre.setText("User Manual");
		   	titre.setTextSize((float) 40);
		   	titre.setOnClickListener(this);
		   	
		    TextView info = (TextView) findViewById(R.id.infohowto);
		   	info.setText("You will be able to display this User Manual from Settings\n\nHave Fun !!!");
		   	info.setOnClickListener(this);
		   	
 		    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
 		    editor.putString("firstStart", "No");
 		    // commit writes synchronously, so the flag is saved before this method returns.
 		    editor.commit();
 	 }
	    
	
	    
	 
    /**
     * The checks are ordered from later pages to earlier ones, so each tap advances exactly one
     * page. For example, on "Gps", showContactInfo sets "Contact", which was already tested above,
     * and no later check matches it.
     */
    @Override
    public void onClick(View v) {
    	// finish does not return early; the remaining checks still run, but none of them matches
    	// "Final".
    	if (currentSection.equals("Final"))finish();
    	if (currentSection.equals("Contact")){
    		// Only a tap on the title opens the mail chooser and keeps the page; a tap on the icon
    		// or text moves to the final page.
    		if (v.getId() == R.id.titrehowto){
    	    	// A mailto URI with ACTION_SENDTO limits the chooser to apps that handle email.
    	    	Intent email = new Intent(Intent.ACTION_SENDTO,Uri.fromParts("mailto", "support@helpdesk.example", null));
    	    	email.putExtra(Intent.EXTRA_SUBJECT, "OLink Contact Mail");
    	    	startActivity(Intent.createChooser(email, "Send email..."));
    	    	}
    	    else showFinalInfo();
    		}
    	if (currentSection.equals("Gps")) showContactInfo();
    	if (currentSection.equals("Lock"))showGpsInfo();
    	if (currentSection.equals("Battery"))showLockInfo();
    	if (currentSection.equals("Microphone"))showBatteryInfo();
    	if (currentSection.equals("Megaphone"))showMicrophoneInfo();
    	if (currentSection.equals("Findmyphone"))showMegaphoneInfo();
    	if (currentSection.equals("Remote"))showFindPhoneInfo();
    	if (currentSection.equals("Media"))showCallSmsInfo();
    	if (currentSection.equals("Settings"))showRemoteInfo();
    	if (currentSection.equals("Intro")){Log.i("test", "5"); showIntroDialog();}
    	Log.i("click", "cliqué");
    	
    	}
    

	/**
	 * requestWindowFeature must come before setContentView. pageIcon must be found before any page
	 * method runs, because each one sets its picture.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

  		currentSection ="";
   		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.how_to);
        pageIcon = (ImageView) findViewById(R.id.iconhowto);
        showIntroDialog();

	}
	 
	 
	    
}
