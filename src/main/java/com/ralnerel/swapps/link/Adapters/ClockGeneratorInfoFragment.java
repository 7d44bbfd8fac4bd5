/*
 * Shows and edits the info layer of a clock face: its name, author and screen ratio. An empty
 * "path" argument means a new face is being made; otherwise the face stored under path is loaded.
 * onCreateView reads the path, loads the face and registers a local broadcast receiver.
 * onActivityCreated must follow it, because it relies on path, atheme and the loaded clock to
 * style and fill the views. In edit mode each ratio click saves straight to the face's JSON; in
 * create mode the fields only enable the arrow button, whose click writes a new one-layer face and
 * opens ClockGeneratorActivity.
 */
package com.ralnerel.swapps.link.Adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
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

import java.util.ArrayList;
import java.util.List;

public class ClockGeneratorInfoFragment extends Fragment{
	Context context;
	private MyClock clock;
	private Clock2 theclock;
	String target;
	/**
	 * Log switch from H.checkisLogisEnbaled, passed back to every H.MyLog call so logging can be
	 * turned on for this screen alone.
	 */
	private String islogenabled="";
	private ClockLayer clockLayer;
	private String type ;
	private int indexitemforformula;
	private ATheme atheme ;
	private String path ;
	private List<ClockLayer> ClockLayerList;
	private String indexlayer;
	
	CheckBox checkBox1,checkBox2 ;
	TextView Titre,Name,Author,ratio;
	EditText NameEdit,AuthorEdit;
	ImageView right;
	ImageView icone1,icone2;

	
	
/**
 * Builds the fragment with its face path in the arguments; pass "" to create a new face, since
 * onCreateView reads the argument back and tests it against "".
 */
public static ClockGeneratorInfoFragment create(String path) {
	ClockGeneratorInfoFragment clockinfofragment = new ClockGeneratorInfoFragment();
		Bundle args = new Bundle();
		args.putString("path", path);
		clockinfofragment.setArguments(args);
return clockinfofragment;}
	
@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle b) {
    View v = inflater.inflate(R.layout.clockinfo_fragment, container,false);
    context=getActivity();
    atheme=H.getTheme(context);
	islogenabled=H.checkisLogisEnbaled(context,"ClockGeneratorInfoFragment");	
	LinearLayout background=(LinearLayout)v.findViewById(R.id.background);
	background.setBackgroundColor(atheme.getColor(context, "clocksetuplist1"));
	clock= (MyClock)v.findViewById(R.id.analogClock);
	Titre =(TextView)v.findViewById(R.id.Titre);
	Name =(TextView)v.findViewById(R.id.Name);
	NameEdit =(EditText)v.findViewById(R.id.NameEdit);
	Author =(TextView)v.findViewById(R.id.Author);
	AuthorEdit =(EditText)v.findViewById(R.id.AuthorEdit);
	ratio =(TextView)v.findViewById(R.id.ratio);

	icone1 =(ImageView)v.findViewById(R.id.icone1);
	icone2 =(ImageView)v.findViewById(R.id.icone2);
	right =(ImageView)v.findViewById(R.id.right);
	checkBox1 =(CheckBox)v.findViewById(R.id.checkBox1);
	checkBox2 =(CheckBox)v.findViewById(R.id.checkBox2);

	
	
	   path = getArguments().getString("path");
	   // In edit mode, theclock, ClockLayerList and clockLayer are set only here, and
	   // saveInfoLayer needs all three. Name and author are locked, so only the ratio can change.
	   if(!path.equals("")){ //info layer already exists
		   theclock=new Clock2();
		   theclock=H.getClock2fromJson(context,path+"/face.ini");
		   H.MyLog(context, islogenabled,"getFaceName",theclock.getFaceName());
		   ClockLayerList=theclock.getClockLayerList();
		   clockLayer=theclock.getInfoLayer();
		   right.setVisibility(View.GONE);
		   NameEdit.setEnabled(false);
		   AuthorEdit.setEnabled(false);
	   }else{//create a new info layer
		   clock.setVisibility(View.GONE);
		   
	   }
	   // Listens on the "ClockGeneratorInfoFragment" action; onDestroyView unregisters it with the
	   // same context.
	   LocalBroadcastManager.getInstance(context).registerReceiver(mMessageReceiver,  new IntentFilter("ClockGeneratorInfoFragment"));

	return v;
}

@Override
public void onDestroyView() {
	LocalBroadcastManager.getInstance(context).unregisterReceiver(mMessageReceiver);
	super.onDestroyView();
}

@Override
public void onActivityCreated(Bundle b) {
	
    super.onActivityCreated(b);
    Activity activity2 =getActivity();
    Titre.setTypeface(atheme.getFont(context, "appslisttext"));
    Titre.setTextColor(atheme.getFontColor(context, "appslisttext"));
    Titre.setText(R.string.faceinfo);
    
    Name.setTypeface(atheme.getFont(context, "appslisttext"));
    Name.setTextColor(atheme.getFontColor(context, "appslisttext"));
    Name.setText(R.string.facename);
    NameEdit.setTypeface(atheme.getFont(context, "appslisttext"));
    NameEdit.setTextColor(atheme.getFontColor(context, "appslisttext"));
    NameEdit.addTextChangedListener(new TextWatcher(){
	    public void afterTextChanged(Editable s) {}
	    public void beforeTextChanged(CharSequence s, int start,int count, int after){}
	    // Only create mode reacts to name edits; in edit mode the arrow is hidden.
	    public void onTextChanged(CharSequence s, int start, int before, int count){   	 
	    	if(path.equals("")){
	    		enableRight();}}});
    Author.setTypeface(atheme.getFont(context, "appslisttext"));
    Author.setTextColor(atheme.getFontColor(context, "appslisttext"));
    Author.setText(R.string.faceauthor);
    ratio.setTypeface(atheme.getFont(context, "appslisttext"));
    ratio.setTextColor(atheme.getFontColor(context, "appslisttext"));
    ratio.setText(R.string.screenratio);
    AuthorEdit.setTypeface(atheme.getFont(context, "appslisttext"));
    AuthorEdit.setTextColor(atheme.getFontColor(context, "appslisttext"));
    AuthorEdit.addTextChangedListener(new TextWatcher(){
	    public void afterTextChanged(Editable s) {}
	    public void beforeTextChanged(CharSequence s, int start,int count, int after){}
	    // Also fires from setText in onActivityCreated, so the arrow state is worked out once the
	    // fields are filled.
	    public void onTextChanged(CharSequence s, int start, int before, int count){
	    	H.MyLog(context, islogenabled,"test","test");
	    	enableRight();
	    }
	});    
    checkBox1.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Makes the two ratio boxes act like radio buttons: checking one clears the other.
            // Clicking a checked box can still leave both unchecked.
            if(checkBox1.isChecked()&checkBox2.isChecked()){
                checkBox2.setChecked(false);}
            // Edit mode saves on every click; create mode only rechecks whether the arrow may be
            // enabled.
            if(!path.equals("")){//modify faceinfo
        		saveInfoLayer();
        	}else{ 
        		enableRight();
        	}
        }
    });	
    checkBox2.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(checkBox1.isChecked()&checkBox2.isChecked()){
		            checkBox1.setChecked(false);   
		        }
            if(!path.equals("")){//modify faceinfo
        		saveInfoLayer();
        	}else{ 
        		enableRight();
        	}
        }
    });	  
    icone1.setImageBitmap(H.getDrawableFromTheme(context, "ratiosquare"));
    icone2.setImageBitmap(H.getDrawableFromTheme(context, "ratiopine")); 

    if(!path.equals("")){//modify info layer
    	clock.setClock(path);
    	// The preview is 70% of the stored screen width. With the default 480 that is 336 px wide.
    	// Ratio "1" divides by 4/3, giving 336 by 252; ratio "0" keeps it square at 336 by 336.
    	double fraction=0.7;
    	float pourcent=H.ReadInt(context,"screenwidth",480);
        float finalw=(float)(fraction*(pourcent));
        float factor =1f;
        if(theclock.getScreenRatio().equals("1")){factor =4f/3f;}// if rectangle 4/3
        clock.getLayoutParams().width=(int)(finalw);
        clock.getLayoutParams().height=(int)(finalw/factor);	    	
    	NameEdit.setText(theclock.getFaceName());
    	AuthorEdit.setText(theclock.getFaceAuthor());
    	// Ratio "0" goes with checkBox1 (square icon) and "1" with checkBox2, the same mapping
    	// used when saving and creating.
    	checkBox1.setChecked(theclock.getScreenRatio().equals("0"));    		
    	checkBox2.setChecked(theclock.getScreenRatio().equals("1"));
	        	
    }else{ //create first faceinfo
    	NameEdit.setText("");	
    	// Fills in the author used for the last face created, which createnewface stores.
    	String lastauthor=H.ReadString(context,"lastfaceauthor", "");
    	AuthorEdit.setText(lastauthor);	
    	checkBox1.setChecked(false);   
    	checkBox2.setChecked(false); 
    	right.setImageBitmap(H.getDrawableFromTheme(context, "right")); 
    	// Starts disabled and dimmed to alpha 50 of 255; enableRight lights it to 255 once the
    	// fields allow it.
    	right.setEnabled(false);
		right.setAlpha(50);
    	right.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { createnewface(); }});
    }

}
private void saveInfoLayer() { //save data and update preview
	// If neither box is checked the layer is saved as ratio "0".
	if(checkBox2.isChecked()){clockLayer.setScreenRatio("1");}else{clockLayer.setScreenRatio("0");};
	// Puts the changed layer back at the info layer's index before the whole list is saved to the
	// face's JSON under path.
	ClockLayerList.set(theclock.getInfoLayerIndex(),clockLayer);
	theclock.setClockLayerList(ClockLayerList);
	H.saveClocktoJson(theclock, path);
	// Records the index of the changed layer in the "clocklayertoupdate" setting.
	H.SaveInt(context,"clocklayertoupdate",theclock.getInfoLayerIndex());
	}

/**
 * Builds a face whose only layer is an info layer with id 0. It is stored under
 * "swapplink/swappfaces/" plus a folder named author, underscore, name; for author "Ann" and name
 * "Blue" the folder is Ann_Blue.
 */
private void createnewface() {
	String Name=H.removeSpacesattheEnd(NameEdit.getText().toString());
	String Author=H.removeSpacesattheEnd(AuthorEdit.getText().toString());
	// The folder name is built from both fields, so the same name can be reused under another
	// author.
	if(H.isFacePathUsed(context, Author+"_"+Name)){
		H.showToastMessageLong(context, R.string.thisnameistaken);}
		else{
			ClockLayer newclockLayer = new ClockLayer(context);
			newclockLayer.setAuthor(Author);
			newclockLayer.setName(Name);
			// The arrow is enabled only with a box checked, so if checkBox1 is off then checkBox2
			// is on and "1" is right.
			if(checkBox1.isChecked()){newclockLayer.setScreenRatio("0");}else{newclockLayer.setScreenRatio("1");}
			newclockLayer.settype("info");
			newclockLayer.setid(0);
			List<ClockLayer> liste = new ArrayList<ClockLayer>();
			liste.add(newclockLayer);
			Clock2 newclock= new Clock2();
			newclock.setClockLayerList(liste);
			H.SaveString(context,"lastfaceauthor", Author);
			H.saveClocktoJson(newclock,"swapplink/swappfaces/"+Author+"_"+Name);
			// edit new face go to the clock generator 
			Intent i = new Intent(context, ClockGeneratorActivity.class);
			i.putExtra("clockname",Author+"_"+Name);
			i.putExtra("clockpath","swapplink/swappfaces/");
			// Needed because the activity is started from a Context rather than through the
			// fragment.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		}

}

/**
 * Called from both text watchers and, in create mode, from both checkbox clicks, so the arrow
 * follows every change to the three inputs.
 */
private void enableRight() {
	// The button is on only while both fields are filled and a box is checked.
	if(!NameEdit.getText().toString().equals("")&!AuthorEdit.getText().toString().equals("")&(checkBox1.isChecked()|checkBox2.isChecked())){
		H.MyLog(context, islogenabled,"test2","test");
		right.setEnabled(true);right.setAlpha(255);
	}else{
		right.setEnabled(false);right.setAlpha(50);
	}
	
}

@SuppressLint("NewApi")
private void Launch(String titre) {
	if(titre=="soshelp"){
		String[] test = null;
		String somethingn=test[2];
	}
	// "bt" starts the Bluetooth service through MainActivity's static method.
	if(titre.equals("bt")){
		MainActivity.startBTService();
	}
}
private void LaunchLong(String item) {
	}

/**
 * Logs each broadcast's "target" and "value" extras. The target is also kept in the field, where
 * it stays after the broadcast has been handled.
 */
private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
	@Override
	public void onReceive(Context context, Intent intent) {
		target=intent.getStringExtra("target");
		String item=intent.getStringExtra("value");	
		H.MyLog(context, islogenabled,target,item);		
		if(target.equals("refresh")){
		}
		
	}
};



}
