/*
 * Holds one analog clock's settings as strings, including a second set of hour, minute, second and
 * pin values suffixed with 2. The int getters (getid, getz, getshadowx, getshadowy) parse the
 * stored string on each call, so they throw NumberFormatException when the value is not a whole
 * number or was never set; the other getters return the string as stored.
 */
package com.ralnerel.swapps.link.Items;

public class AClock {
	String id, x, y, z, hour, minute, second, pin, houroffset,hour2,minute2,second2, pin2, shadowx,shadowy;
	  
	public void setid(String id) {this.id = id;}
	public int getid() {return Integer.parseInt(id);}
	public void sety(String y) {this.y = y;}
	/**
	 * x and y keep their string form on read, unlike z, which getz parses.
	 */
	public void setx(String x) {this.x = x;}
	public void setz(String z) {this.z = z;}
	public void sethour(String hour) {this.hour = hour;}
	public void setminute(String minute) {this.minute = minute;}
	public void setsecond(String second) {this.second = second;}
	public void setpin(String pin) {this.pin = pin;}
	public void sethouroffset(String houroffset) {this.houroffset = houroffset;}
	
	public void sethour2(String hour2) {this.hour2 = hour2;}
	public void setminute2(String minute2) {this.minute2 = minute2;}
	public void setsecond2(String second2) {this.second2 = second2;}
	public void setpin2(String pin2) {this.pin2 = pin2;}

	public void setshadowx(String shadowx) {this.shadowx = shadowx;}
	public void setshadowy(String shadowy) {this.shadowy = shadowy;}
	
	public String gethouroffset() {return houroffset;}
	public int getz() {return Integer.parseInt(z);}
	public String getx() {return x;}
	public String gety() {return y;}
	public String gethour() {return hour;}
	public String getminute() {return minute;}
	public String getsecond() {return second;}
	public String getpin() {return pin;}
	
	public String gethour2() {return hour2;}
	public String getminute2() {return minute2;}
	public String getsecond2() {return second2;}
	public String getpin2() {return pin2;}
	
	public int getshadowx() {return Integer.parseInt(shadowx);}
	public int getshadowy() {return Integer.parseInt(shadowy);}
}
