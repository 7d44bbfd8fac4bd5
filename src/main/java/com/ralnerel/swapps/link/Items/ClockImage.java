/*
 * Holds a clock image's settings as strings; png may list several comma-separated names, and
 * getPngNameAtX picks one of them.
 */
package com.ralnerel.swapps.link.Items;

public class ClockImage {
	String  id,type,png,alpha,z,xysize,gesture;

	public void settype(String type) {this.type = type;}
	public void setalpha(String alpha) {this.alpha = alpha;}
	public void setpng(String png) {this.png = png;}
	public void setxysize(String xysize) {this.xysize = xysize;}
	public void setz(String z) {this.z = z;}
	public void setgesture(String gesture) {this.gesture = gesture;}
	
	public String gettype() {return type;}
	public String getpng() {return png;}
	public int getalpha() {return Integer.parseInt(alpha);}
	public int getz() {return Integer.parseInt(z);}
	
	public String getxysize() {return xysize;}
	public String getgesture() {return gesture;}

	public void setid(String id) {this.id = id;}
	public int getid() {return Integer.parseInt(id);}
	public String getPngNameAtX(int x) {
		// Indexes from 0: for png "a.png,b.png", 1 gives "b.png"; an index past the last name
		// throws ArrayIndexOutOfBoundsException.
		String [] temp = png.split(",");
		return temp[x];
	}

}
