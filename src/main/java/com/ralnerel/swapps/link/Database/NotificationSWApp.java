package com.ralnerel.swapps.link.Database;

import android.content.Context;

/**
 * This class holds the notifications from all the smartphone apps.
 * 
 * They are characterised by the following :
 * 1. Type (incoming SMS, incoming call or missed call) with are numbers
 * 2. App for incoming SMS or Whatsapp.
 * 3. Source if incoming sms
 * 
 * @see com.ralnerel.swapps.link.Database.NotificationDataSource
 * @see com.ralnerel.swapps.link.Database.MySQLiteHelper2
 * 
 */
public class NotificationSWApp {
  /**
   * id is the database row key and swappid is the notification's own identifier. Only the full
   * constructor or setId gives id a value other than 0.
   */
  private int id;
  private String swappid;
  private String type;
  private String app;
  private String title;
  private String contact;
  private String message;
  private String time;
  private String dismissstatus;
  private String readstatus;
  private String backupstatus;
  private String photo;
  private String data1;
  private String data2;  
  
	/**
	 * Full constructor for when every column is known. photo is set from data1, so the two start
	 * equal.
	 */
	public NotificationSWApp(Context context, int id, String swappid, String type, String app, String title, String message, String contact, 
			String time, String dismissstatus, String readstatus, String backupstatus, String data1, String data2) {
		this.id = id;
		this.swappid = swappid;
		this.type = type;
		this.app = app;
		this.title = title;
		this.message = message;
		this.contact = contact;
		this.time = time;
		this.dismissstatus = dismissstatus;
		this.readstatus = readstatus;
		this.backupstatus = backupstatus;
		this.data1 = data1;
		this.data2 = data2;
		this.photo = data1;

	}
/**
 * 
 * Constructor without contact
 * 
 * @param Context context 		context of the function
 * @param String swappid 		swappid of the notification
 * @param String type 			type of the notification
 * @param String app 			name of the topic application the notification is related to
 * @param String title 			first line of the notification
 * @param String message 		second line of the notification
 * @param String time 			time of notification reception
 */
	public NotificationSWApp(Context context, String swappid, String type, String app, String title, String message, String time) {
		// Fields not passed in are set to "" rather than left null, which keeps them valid for the
		// not-null columns.
		this.type = type;
		this.swappid = swappid;
		this.app = app;
		this.title = title;
		this.message = message;
		this.time = time;
		
		
		this.contact = "";
		this.dismissstatus = "";
		this.readstatus = "";
		this.backupstatus = "";
		this.data1 = "";
		this.data2 = "";
		this.photo = "";

	} 
	
	
	/**
	 * Constructor for NotificationSWApp for the case we have a photo to send.
	 * 
	 * @param Context context 		context calling the function
	 * @param String swappid 			Notification swappid
	 * @param String type 			type of the notification
	 * @param String app 			name of the topic application the notification is related to
	 * @param String title 			title of the notification
	 * @param String message 		description of the notification
	 * @param String time 			time associated with notification
	 * @param String photo 			photo retrieved from notification
	 * @param  int rien 			useless int that enables to differentiate the 2 constructors
	 */
		public NotificationSWApp(Context context, String swappid, String type, String app, String title, String message, String time, String photo, int rien) {
			// The trailing int is what separates this constructor from the contact one. Without it
			// both would take a Context and seven Strings. The photo is stored in both data1 and
			// photo.
			this.type = type;
			this.swappid = swappid;
			this.app = app;
			this.title = title;
			this.message = message;
			this.time = time;
			
			this.contact = "";
			this.dismissstatus = "";
			this.readstatus = "";
			this.backupstatus = "";
			this.data1 = photo;
			this.data2 = "";
			this.photo = photo;	

		} 
	/**
	 * 
	 * Constructor with contact
	 * 
	 * @param Context context 		context of notification
	 * @param String swappid 		notification ID
	 * @param String type 			type of notification
	 * @param String app 			application ID
	 * @param String title 			title of the notification
	 * @param String contact 		contact ID related to notification
	 * @param String message 		message
	 * @param String time			time of reception of the notification
	 */
	public NotificationSWApp(Context context, String swappid, String type, String app, String title, String contact, String message, String time) {
		// Here contact comes before message, whereas the photo constructor puts photo last.
		// Argument order decides which field receives each String.
		this.type = type;
		this.swappid = swappid;
		this.app = app;
		this.title = title;
		this.contact = contact;
		this.message = message;
		this.time = time;
		
		this.dismissstatus = "";
		this.readstatus = "";
		this.backupstatus = "";
		this.data1 = "";
		this.data2 = "";
		this.photo = "";

	} 	
	/**
	 * get Id of notification
	 * 
	 * @return id id of notification 	create id of notification
	 */
	public int getId() {
	    // 0 unless it was set by the full constructor or by setId.
	    return this.id;
	  }
	  
  
	/**
	 * get type of notification
	 * 
	 * @return type 	type of notification
	 */
	public String gettype() {
	    return this.type;
	  }
	  
	/**
	 * get photo of notification
	 * 
	 * @return String 	Photo of notification (can be empty for incoming calls)
	 */
	public String getphoto() {
	    return this.photo;
	 }  


  /**
   * Set notification id
   * 
   * @param id 	Notification ID
   * 
   */
  public void setId(int id) {
    this.id = id;
  }
  
  
  
  /**
   * Set contact
   * 
   * @param contact 	Contact to be stored
   * 
   */
  public void setcontact(String contact) {
    this.contact = contact;
  }
  
  
  
  /**
   * Set readstatus
   * 
   * @param readstatus 	notification message has been read on the Epaper
   * 
   */
  public void setreadstatus(String readstatus) {
    this.readstatus = readstatus;
  }
  
  
  
  
  /**
   * Set dismiss status
   * 
   * @param dismissstatus
   * 
   */
  public void setdismissstatus(String dismissstatus) {
    this.dismissstatus = dismissstatus;
  }
  
  
  
  
  /**
   * Set backup status
   * 
   * @param backupstatus
   * 
   */
  public void setbackupstatus(String backupstatus) {
    this.backupstatus = backupstatus;
  }
  
  
  
  /**
   * Gets notification id
   * 
   * @return swappid 	notification ID
   * 
   */
  public String getswappid() {
    // The swappid passed at construction, not the numeric row id returned by getId.
    return this.swappid;
  }
  
  /**
   * Get notification app
   * 
   * @return app 	Application associated with the notification (null if it is a call)
   */
  public String getapp() {
    return this.app;
  }  
  
  /**
   * Get notification title
   * 
   * @return title 	Title of the notification
   */
  public String gettitle() {
    return this.title;
  }

  
  /**
   * Get notification message
   * 
   * @return message 	Message of the notification (null if it is a call)
   */
  public String getmessage() {
    return this.message;
  }  
  
  
  
  /**
   * Get contact
   * 
   * @return contact 	contact name associated with the notification
   */
  public String getcontact() {
    return this.contact;
  }

  
  /**
   * Get time
   * 
   * @return time 	time notifciation was received
   */
  public String gettime() {	    
    return this.time;
  }

  
  /**
   * Get dismiss status
   * 
   * @return dismissstatus 	dismiss status of the notification
   */
  public String getdismissstatus() {
    return this.dismissstatus;
  }

  
  
  /**
   * Get read status
   * 
   * @return readstatus 	read status of a notification
   */
  public String getreadstatus() {
    return this.readstatus;
  }

  
  
  /**
   * Get backup status
   * 
   * @return backupstatus 	backup status of a notification
   */
  public String getbackupstatus() {
    return this.backupstatus;
  }
  
  
  
  /**
   * Get data1 information
   * 
   * @return data1 	data1 information 
   */
  public String getdata1() {
    // Returns photo. Every constructor sets photo equal to data1 and nothing changes either
    // afterwards, so this equals data1.
    return this.photo;
  }
  /**
   * Only the full constructor sets data2 to anything other than "".
   */
  public String getdata2() {
    return this.data2;
  }  
  
  
  
  /**
   * Get notification coded data in a string
   * @return NotificationString	notification code for transfer by string.
   */
	public String getCodedNotification2(Context context) {
		// Labels run straight into values with no separators, e.g. "Id :0swappid:s1type:2app:...".
		// Null fields appear as "null".
		String values = "Id :"+String.valueOf(this.id)+ "swappid:"+ this.swappid+ "type:"+this.type+"app:"+this.app+"title"+this.title+"message"+this.message+"contact"+this.contact+"time"+this.time
				+"dismissstatus"+this.dismissstatus+"readstatus"+this.readstatus+"backupstatus"+this.backupstatus+"data1"+this.data1+"data2"+this.data2;
		return values;
	}	
	/**
	 * Get notification coded data in a string
	 * @return NotificationString	notification digested for transfer by string.
	 */
		public String getCodedNotification(Context context) {
			// Shorter form that leaves out backupstatus, data1 and data2 and puts spaces around
			// each label, e.g. "Id :0 swappid: s1 type: 2 ...".
			String values = "Id :"+String.valueOf(this.id)+" swappid: "+ this.swappid+" type: "+this.type+" app: "+this.app+" title "+this.title+" message "+this.message+" contact "+this.contact+" time "+this.time
					+" readstatus "+this.readstatus+" dismissstatus "+this.dismissstatus;
			return values;
		}	  

}
