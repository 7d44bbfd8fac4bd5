package com.ralnerel.swapps.link.Database;

import android.content.Context;

import com.ralnerel.swapps.link.H;

/**
 * This class holds the messages that are received from the SMS app.
 */
public class MessageSWApp {
	
	private String id;
	private String incomingNumber;
	private String incomingType;
	private String MessageText;
	private String MessageTime;
	private String MessageTime2;
	private String MessageOk;
	private String MessageParent;
	
	/**
	 * Parameter order differs from field order: id is the third parameter. It holds the messageid
	 * column, not the database row key. context is not stored.
	 */
	public MessageSWApp(Context context, String incomingType, String incomingNumber, String id, String MessageTime, 
			String MessageText, String MessageTime2, String MessageOk, String MessageParent ) {
		this.id = id;
		this.incomingType = incomingType;
		this.incomingNumber = incomingNumber;
		this.MessageText = MessageText;
		this.MessageTime = MessageTime;
		this.MessageTime2 = MessageTime2;
		this.MessageOk = MessageOk;
		this.MessageParent = MessageParent;
	}	

	/**
	 * Gets Message ID.
	 * 
	 * @return id 	Message ID
	 */
	public String getId() {
		return this.id;
	}
	/**
	 * Gets Message time.
	 * 
	 * @return MessageTime	get time stamp of the message in the SMS app
	 */
	public String getMessageTime() {
		return this.MessageTime;
	} 
	/**
	 * Set Message ID.
	 * 
	 * @param id 	Message ID
	 */
	public void setId(String id) {
		this.id = id;
	}		
	/**
	 * Gets Message number.
	 * 
	 * @return incomingNumber	phone number of the handheld
	 */
	public String getMessageNum() {
		return this.incomingNumber;
	}
	/**
	 * Gets Message text.
	 * 
	 * @return MessageText	Message text
	 */
	public String getMessageText() {
		return this.MessageText;
	}    
	/**
	 * Gets Message time.
	 * 
	 * @return MessageTime		message time in received ms
	 */
	public String getMessageTime2() {
		return this.MessageTime2;
	}
	/**
	 * Gets Message okk.
	 * 
	 * @return MessageOk	readstatus (true or false)
	 */
	public String getMessageok() {
		return this.MessageOk;
	}	
	
	/**
	 * Gets Message Parent.
	 * 
	 * @return MessageParent	Id of the parent message
	 */
	public String getMessageParent() {
		return this.MessageParent;
	}	
	/**
	 * Gets Message Type.
	 * 
	 * @return incomingType	incoming SMS or outgoging SMS
	 */
	public String getMessageType() {
		return this.incomingType;
	} 
	
	/**
	 * Modify Message Text.
	 * 
	 * @param MessageText		new string to be modified
	 */
    public void setMessage(String MessageText) {
    	this.MessageText = MessageText;
    }

    /**
     * This function concatenates the message to be sent to thephone or tablet.
     * 
     * @param context 	context the function is called from
     * 
     * @return 			the message ready to be sent
     */
	public String getCodedMessage(Context context) {
		String mlocalName=H.ReadString(context,"LocalName","");
		String mlinkName=H.ReadString(context,"LinkName","");
		// The four status values are joined with ';' in this fixed order.
		String sysinfo = H.getBatteryLevelString(context)+";"+H.ReadInt(context,"SignalStrength",0)
				+";"+H.getWifiStrength(context)+";"+H.getNbMissedCallAPI(context);
		// Markers separate the parts. For example, local "Tab", link "Ph", sysinfo "a;b;c;d", id
		// "7", time "1000" and text "hi" give "TabFrom:PhBat:a;b;c;dMessage:7¤1000|hi§". ¤
		// separates id from time, | separates time from text, and § ends the message.
		return mlocalName+"From:"+mlinkName+"Bat:"+sysinfo+"Message:"+id+"\u00a4"+MessageTime+"|"+MessageText+"\u00a7";
	}	
    
}
