/*
 * Holds the setup of a digital clock built from separate digit images, as raw strings: a digits
 * value, a separator, a separator size, six further size strings named for hour, minute and
 * second, and a gesture. Only the id is converted, parsed to int when read; every size string is
 * stored and returned unchanged for the caller to interpret.
 */
package com.ralnerel.swapps.link.Items;

public class DClock {

	/**
	 * Must hold integer text for getid to work; otherwise getid throws NumberFormatException.
	 */
	String id;
	String digits;
	String separatorxysize;
	/**
	 * Each size string has its own setter and getter and is never parsed or checked in this class.
	 */
	String H1xysize;
	String H2xysize;
	String M1xysize;
	String M2xysize;
	String S1xysize;
	String S2xysize;
	String separator;
	String gesture;	
	
	public DClock() 
	{
	}
	public void setgesture(String gesture) { this.gesture=gesture; }
	public String getgesture() { return this.gesture; }
	public void setid(String id) { this.id=id; }
	public int getid() { return Integer.parseInt(this.id); }	
	public void setdigits(String digits) { this.digits=digits; }
	public void setseparator(String separator) { this.separator=separator; }
	public void setseparatorxysize(String separatorxysize) { this.separatorxysize=separatorxysize; }
	public void setH1xysize(String H1xysize) { this.H1xysize=H1xysize; }
	public void setH2xysize(String H2xysize) { this.H2xysize=H2xysize; }
	public void setM1xysize(String M1xysize) { this.M1xysize=M1xysize; }
	public void setM2xysize(String M2xysize) { this.M2xysize=M2xysize; }
	public void setS1xysize(String S1xysize) { this.S1xysize=S1xysize; }
	public void setS2xysize(String S2xysize) { this.S2xysize=S2xysize; }
	public String getM1xysize() { return this.M1xysize; }
	public String getM2xysize() { return this.M2xysize; }
	public String getS1xysize() { return this.S1xysize; }
	public String getS2xysize() { return this.S2xysize; }
	public String getdigits() { return this.digits; }
	public String getseparator() { return this.separator; }
	public String getseparatorxysize() { return this.separatorxysize; }
	public String getH1xysize() { return this.H1xysize; }
	public String getH2xysize() { return this.H2xysize; }
}
