/*
 * Holds the settings of one on-screen text item of a clock as raw strings, filled through setters
 * and read back either as strings or, for the numeric ones, parsed to int on every get call. The
 * format string can hold several comma-separated entries that callers read one at a time by index.
 */
package com.ralnerel.swapps.link.Items;

public class ClockOsdItem {

	
	String id;
	String type;
	String target;
	String font;
	String color;
	String alpha;
	String line;
	String index;
	String offsety;
	String size;
	String format;
	String osdid;
	
	public ClockOsdItem() 
	{
	}
	public void setid(String id) { this.id=id; }
	public void settype(String type) { this.type=type; }
	public void settarget(String target) { this.target=target; }
	public void setfont(String font) { this.font=font; }
	public void setcolor(String color) { this.color=color; }
	public void setline(String line) { this.line=line; }
	public void setindex(String index) { this.index=index; }
	public void setsize(String size) { this.size=size; }
	public void setformat(String format) { this.format=format; }
	public void setosdid(String osdid) { this.osdid=osdid; }
	public void setoffsety(String offsety) { this.offsety=offsety; }
	
	@SuppressWarnings("unused")
	public String getformat() { return this.format; }	
	/**
	 * Splits on each call: with format "HH,mm" getformat(1) returns "mm", while an index past the
	 * last entry throws ArrayIndexOutOfBoundsException and a null format throws
	 * NullPointerException.
	 */
	public String getformat(int index) { String[] temp = format.split(",");  return temp[index]; }
	/**
	 * Counts the comma-separated entries, so "HH,mm" gives 2; String.split drops trailing empty
	 * entries, so "HH,," gives 1.
	 */
	public int getformatSize() { String[] temp = format.split(",");  return temp.length; }	
	/**
	 * The int getters parse at read time, so an unset or non-numeric value fails only here, with
	 * NumberFormatException.
	 */
	public int getid() { return Integer.parseInt(id); }
	@SuppressWarnings("unused")
	public String gettarget() { return this.target; }
	@SuppressWarnings("unused")
	public String getcolor() { return this.color; }
	@SuppressWarnings("unused")
	public String gettype() { return this.type; }
	@SuppressWarnings("unused")
	public String getfont() { return this.font; }	
	@SuppressWarnings("unused")
	public String getsize() { return this.size; }
	public int getline() { return Integer.parseInt(this.line); }
	public int getindex() { return Integer.parseInt(this.index); }
	public int getosdid() { return Integer.parseInt(this.osdid); }
	public int getoffsety() { return Integer.parseInt(this.offsety); }
}
