/*
 * Describes one rule linking a master clock element to one or more slave elements: a trigger given
 * as attribute,value and an action given as element,property,value, each split into parts when
 * set. Slave ids are kept as a comma-separated list that isIdinRule scans. setmastertrigger keeps
 * only the split parts, while setslaveaction keeps the whole string as well.
 */
package com.ralnerel.swapps.link.Items;

public class ClockRule {
	String id;
	String mastertrigger;		// tag xml exemple : type,hms1
	String triggerattribute;	// type
	String triggervalue;		// hms1
	
	String slaveaction; 		// tag xml exemple : type,width,500
	String actionelement;		// type
	String actionproperty;		// width
	String actionval; 			// 500
	String master;				// nom master
	String masterid;			// Id Master
	String slave;				// Nom esclave
	String slaveid;				// Id esclave
	
	public ClockRule() 
	{
	}
	
	public void setid(String id) { this.id=id; }
	public int getid() { return Integer.parseInt(this.id); }	
	public void setmastertrigger(String mastertrigger) { 
		// Needs at least one comma: "type,hms1" gives attribute "type" and value "hms1", and a
		// string with no comma throws ArrayIndexOutOfBoundsException at temp[1].
		String[] temp = mastertrigger.split(",");
		triggerattribute = temp[0];
		triggervalue = temp[1];
	}
	public void setslaveaction(String slaveaction) { 		
		// Needs three parts: "type,width,500" sets element "type", property "width" and value
		// "500"; fewer parts throw, and extra parts are ignored.
		String[] temp = slaveaction.split(",");
		actionelement =temp[0];
		actionproperty = temp[1];
		actionval = temp[2];
		this.slaveaction = slaveaction;
	}
	public String getactionelement() { return this.actionelement; }

	/**
	 * True if id matches any entry of the comma-separated slaveid list, e.g. slaveid "3,7" matches
	 * 7; the loop keeps scanning after a match, and every entry must parse as an int or
	 * NumberFormatException is thrown.
	 */
	public Boolean isIdinRule(int id)
	{
		Boolean test = false;
		String[] temp = slaveid.split(",");		
		for ( int i=0; i < temp.length; i++ )
		{
			if ( Integer.parseInt(temp[i]) == id )
				test = true;
		}
		return test;
	}
	public String getactionproperty() { return this.actionproperty; }
	public String getactionval() { return this.actionval; }
	public void setmaster(String master) { this.master = master; }
	public String getmaster() { return this.master; }
	public void setmasterid(String masterid) { this.masterid = masterid; }
	public int getmasterid() {
		return Integer.parseInt(this.masterid); 
	}
	
	public String gettriggerattribute() { return triggerattribute; }
	public String gettriggervalue() { return triggervalue; }

	public void setslave(String slave) { this.slave = slave; }
	public String getslave() { return this.slave; }
	public void setslaveid(String slaveid) { this.slaveid = slaveid; }
	/**
	 * Works only when slaveid holds a single number; a list such as "3,7" throws
	 * NumberFormatException here.
	 */
	public int getslaveid() { return Integer.parseInt(this.slaveid); }	
	public String getslavection() { return this.slaveaction; }
}
