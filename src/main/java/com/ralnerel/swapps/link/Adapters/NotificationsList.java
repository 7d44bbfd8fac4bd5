/*
 * Shows a full-screen, themed list of undismissed notifications, filtered by the "application" and
 * "checkbox" extras through H.GetNotificationListUndismissedFiltered. Tapping a row opens
 * NotificationPagerActivity on that notification's id. A long press asks, in a themed dialog, to
 * mark every row up to the pressed one as read. The list and its adapter sit in static fields, so
 * the static helpers below work on whatever the last onCreate loaded. refreshList needs onCreate
 * to have set the adapter first.
 */
package com.ralnerel.swapps.link.Adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnerel.swapps.link.Action;
import com.ralnerel.swapps.link.Database.NotificationSWApp;
import com.ralnerel.swapps.link.H;
import com.ralnerel.swapps.link.Items.ATheme;
import com.ralnerel.swapps.link.R;

import java.util.ArrayList;
import java.util.List;

public class NotificationsList extends Activity {


	 private String TAG = getClass().getSimpleName();
	    ListView listView;
	    static Context						context;
	    static ATheme						atheme;
	 
	    /**
	     * Shared list that the adapter shows; the mark-as-read handler reloads it in place with
	     * clear and addAll so the adapter keeps seeing the same object.
	     */
	    static List<NotificationSWApp> NotificationSWAppListApp = new ArrayList<NotificationSWApp>();
	    
	   
	    
	    
	    static String application;
	    static String checkbox;
	    private String 	islogenabled	= ""; 
	    
		Action mAction;
	    static Boolean searchall;
	    
	    /**
	     * Set only in onCreate; refreshList and onResume call it, so they need onCreate to have
	     * run.
	     */
	    private static CustomListViewAdapterNotif customListAdapter;


	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	      
	        
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
	                WindowManager.LayoutParams.FLAG_FULLSCREEN);
	        
	      
	        
	        Bundle extras = getIntent().getExtras();
	     	application = extras.getString("application");
	     	// Both extras are required: a missing "checkbox" string would fail at the equals call
	     	// below, and only the value "1" makes searchall true.
	     	checkbox = extras.getString("checkbox");
	     	
	     	searchall = (checkbox.equals("1")? true:false);
	     	
	     	 
	     	
				H.MyLog(context,islogenabled, "application", application);

				
			
	        
	        setContentView(R.layout.listview);	        
	        context = getBaseContext();	        
	        atheme = H.getTheme(context);
	        
	        RelativeLayout background0 = (RelativeLayout) findViewById(R.id.background0);
			background0.setBackgroundColor(atheme.getColor(context, "listnotification1"));
	        
	        H.MyLog(context,islogenabled,"NotificationsList","onCreate");
	        
	        
	        
	        // Clearing empties the old list object, which an adapter from an earlier instance may
	        // still hold, before the field is pointed at a freshly loaded list.
	        NotificationSWAppListApp.clear();		
			NotificationSWAppListApp = H.GetNotificationListUndismissedFiltered(context,application,searchall);
			// With no match the activity toasts and finishes, but finish does not end onCreate, so
			// the views and listeners below are still set up on the empty list.
			if(NotificationSWAppListApp.size() == 0)
			{
				H.showToastMessageLong(context,R.string.nomatchingresult);
				finish();
			}
			
			
	        
	        
	        listView = (ListView)findViewById(R.id.listviewitem);

	       
	        customListAdapter = new CustomListViewAdapterNotif(this, R.layout.row_list_notif, NotificationSWAppListApp);
	        listView.setAdapter(customListAdapter);
	          
	        
	       
	         
	        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){

				@Override
				public boolean onItemLongClick(AdapterView<?> a, View v,
						int position, long id) {
					 
					    H.Vibrate(context,50);
					    // Remembers the long-pressed row for the dialog's OK handler, which reads
					    // it as the last index to mark.
					    currentitem = position;
					    H.MyLog(context,islogenabled,"setOnItemLongClickListener","setOnItemLongClickListener");
					 	askToConfirmMarkasReaduntilPosition(R.string.markasread,R.string.marknotificationsasreaduntilhere,position);	
				        					 				
						return true;
					    
					   
				}
	        });    

	        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
	 
				@Override
				public void onItemClick(AdapterView<?> a, View v,
						int position, long id)				{


					H.Vibrate(context,50);
					

				
			     	// When application contains "???", it is also sent as the search text and the
			     	// caller's checkbox is passed on; otherwise the search text is empty and
			     	// checkbox is forced to "0".
			     	if(application.contains("???")){
				     	
						Intent i = new Intent(getBaseContext(),NotificationPagerActivity.class);
				     	i.putExtra("application", application);
				     	i.putExtra("parent", "list");
				     	i.putExtra("searchtext", application);				     	 
				     	i.putExtra("NotificationID",String.valueOf(NotificationsList.NotificationSWAppListApp.get(position).getswappid()));
				     	i.putExtra("checkbox", checkbox);
				     	
				     	// Needed because the intent is started from the base context rather than
				     	// from the activity.
				     	i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					 	getBaseContext().startActivity(i);
			     	}else{
			     		
			     		
			     		Intent i = new Intent(getBaseContext(),NotificationPagerActivity.class);
				     	i.putExtra("application", application);
				     	i.putExtra("parent", "list");
				     	i.putExtra("searchtext", "");	
				     	i.putExtra("checkbox", "0");
				     	i.putExtra("NotificationID",String.valueOf(NotificationsList.NotificationSWAppListApp.get(position).getswappid()));
				     	i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				     	getBaseContext().startActivity(i);
			     		
			     	}

				}});

		 
	        	        
	 
	    }

	    
	    
	    @Override
		public void onResume() {
			super.onResume();
			H.MyLog(context,islogenabled,"NotificationsList","onResume");
			// Redraws rows on return so that changes made through the static helpers while the
			// pager was open show up.
			customListAdapter.notifyDataSetChanged();   	  
		}
	   
	
	    
	    
	    
	    
	   
	    static int currentitem ;
	    
	    
	    
	    public static void refreshList(){
		    customListAdapter.notifyDataSetChanged();
		    
		    }
		
	    /**
	     * Removing by index shifts every later item down by one.
	     */
	    public static void removeItemFromList(int position) {
	    	NotificationSWAppListApp.remove(position); 
		    }
	    
	      /**
	       * True stamps the current time from H.getTime as the dismiss status, and false resets it
	       * to an empty string.
	       */
	      public static void UpdateDismissStatusItemFromList(int positionc,Boolean test) {
	    	
	    	  if(test)
	    		  NotificationSWAppListApp.get(positionc).setdismissstatus(H.getTime());
	    	  else
	    		  NotificationSWAppListApp.get(positionc).setdismissstatus("");
			    
			    
		    }
	    
		  
		  

	    
	    /**
	     * titre and Message are string resource ids; the dialog is themed through atheme and
	     * closed by either button.
	     */
	    private void askToConfirmMarkasReaduntilPosition(int titre,int Message, int position)	    {
	    	final Dialog dialog = new Dialog(NotificationsList.this);
	    	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.customdialognottextentry);
	
	
	
	
			RelativeLayout background = (RelativeLayout) dialog.findViewById(R.id.background);
			background.setBackgroundColor(atheme.getColor(context, "dialog1"));
			LinearLayout background2 = (LinearLayout) dialog.findViewById(R.id.background2);
			background2.setBackgroundColor(atheme.getColor(context, "dialog2"));
	
			TextView title = (TextView) dialog.findViewById(R.id.titre);
			title.setText(titre);
			title.setTypeface(atheme.getFont(context, "dialogtitre"));
			title.setTextColor(atheme.getFontColor(context, "dialogtitre"));
	
			TextView texte = (TextView) dialog.findViewById(R.id.text);
			texte.setText(Message);
			texte.setTypeface(atheme.getFont(context, "dialog"));
			texte.setTextColor(atheme.getFontColor(context, "dialog"));
			
			
	
			final Bitmap cancel = H.getDrawableFromTheme(context, "cancel");
			final Bitmap check = H.getDrawableFromTheme(context, "check");
	
			ImageView dialogButton = (ImageView) dialog.findViewById(R.id.cancel);
			dialogButton.setImageBitmap(cancel);
			dialogButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				H.Vibrate(context,50);
				dialog.dismiss();
			}
			});
	
			ImageView dialogButtonok = (ImageView) dialog.findViewById(R.id.ok);
			dialogButtonok.setImageBitmap(check);
			
			dialogButtonok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) 		
				{

					System.out.println("1 " );
					
					String listindex ="";
					System.out.println(String.valueOf(currentitem));
					// Pulls the index back by one if the list shrank, for example size 3 with
					// currentitem 3 becomes 2.
					if((currentitem+1) > NotificationSWAppListApp.size())
						 
						--currentitem;
					
					int k = 0;
					
					H.Vibrate(context,50);
					// Walks rows 0 through currentitem inclusive and marks only those with an
					// empty backup status, in storage and in memory; k counts them and listindex
					// gathers their indexes, e.g. ",0,2".
					for (int i=0; i< currentitem +1; i++)
					{
						System.out.println("backup statut" + NotificationSWAppListApp.get(i).getbackupstatus());
						if(NotificationSWAppListApp.get(i).getbackupstatus().equals("" ))
						{
						System.out.println("titire" + NotificationSWAppListApp.get(i).gettitle());
						H.updateNotificationDismissStatus(context,NotificationSWAppListApp.get(i),true);
						NotificationSWAppListApp.get(i).setdismissstatus(H.getTime());
						k++;
						listindex = listindex + "," + String.valueOf(i);
						
						}
					}
					
					// When every row was marked, the activity finishes, though the rest of the
					// handler still runs.
					if (k==NotificationSWAppListApp.size() )
					finish(); 
					
					// Nothing qualified, so only the dialog closes, with no toast or list change.
					if (listindex.equals(""))
					{
					dialog.dismiss();
					return;
					}
					
					
					// Drops the leading comma, so ",0,2" becomes "0,2" and splits into ["0","2"].
					listindex = listindex.substring(1);
					String [] temp;
							
					temp = listindex.split(",");
					
					 
					// One entry per marked row, so this equals k.
					int numberofitemdeleted = temp.length;
					
					
					
					// remove from the end so the remaining indexes stay valid
					for (int i=numberofitemdeleted ; i> 0; i--)						
						{
						removeItemFromList(Integer.parseInt(temp[i-1]));
						}
						
					
					// The toast reports k, the number of rows marked.
					H.showToastMessageLong(context,String.valueOf(k) + " "+ NotificationsList.this.getString(R.string.notificationshavebeenmarkedasread));
						
					
						// Reloads from storage, then refills the existing list rather than
						// replacing it, because the adapter holds that list object.
						List<NotificationSWApp> reloaded = H.GetNotificationListUndismissedFiltered(context,application,searchall);
						NotificationSWAppListApp.clear();
						NotificationSWAppListApp.addAll(reloaded);
						
						
						
						
						customListAdapter.notifyDataSetChanged();  
						// Returns the view to the top, since the rows above the pressed one are
						// now gone.
						listView.smoothScrollToPosition(0);	
									
						dialog.dismiss();
				   
					}
				});
	
				
			
			dialog.show();
	        }


}
