/*
 * Holds one text element of a clock as raw strings: position, size, font, colours, alignment,
 * layer, gesture, format and an optional shadow. Several fields pack comma-separated lists that
 * the getters split on each call, namely the format entries and the colours. The shadow's radius,
 * offsets and colour are instead split into separate fields once, when setshadow is called.
 */
package com.ralnerel.swapps.link.Items;

public class ClockText {
	
	String id;
	String type;
	String target;
	String color;
	String color2;
	String font;
	String x;
	String y;
	String size;
	String format;
	String align;
	String z;
	String shadow;
	String shadowcolor;
	String radius; // shadow
	String dx; 
	String dy;   
	String gesture; 
	
	public ClockText() 
	{
	}
	/**
	 * An empty string leaves the shadow parts unset; otherwise it needs four parts, e.g. "2,1,1,c"
	 * gives radius 2, dx 1, dy 1 and shadow colour "c", fewer parts throw
	 * ArrayIndexOutOfBoundsException, and a null shadow throws NullPointerException at equals.
	 */
	public void setshadow(String shadow) {
		this.shadow = shadow;
		if  ( ! shadow.equals(""))
		{
			String[] temp = shadow.split(",");		
			radius=temp[0];
			dx =temp[1];
			dy = temp[2];
			shadowcolor = temp[3];
		}		
	}
	public void setgesture(String gesture) { this.gesture=gesture; }
	public String getgesture() { return this.gesture; }
	public void setalign(String align) { this.align=align; }
	public String getalign() { return this.align; }
	public String getshadowcolor() { return this.shadowcolor; }
	public void setid(String id) { this.id=id; }
	/**
	 * These parse the shadow parts, which stay null after an empty shadow, so they then throw
	 * NumberFormatException.
	 */
	public int getradius() { return Integer.parseInt(this.radius); }
	public int getdx() { return Integer.parseInt(this.dx); }
	public int getdy() { return Integer.parseInt(this.dy); }
	public int getid() { return Integer.parseInt(this.id); }
	public void settype(String type) { this.type=type; }
	public void settarget(String target) { this.target=target; }
	public void setfont(String font) { this.font=font; }
	public void setcolor(String color) { this.color=color; }
	public void setcolor2(String color2) { this.color2=color2; }
	public void setx(String x) { this.x=x; }
	public void sety(String y) { this.y=y; }
	public void setsize(String size) { this.size=size; }
	public void setz(String z) { this.z=z; }
	public void setformat(String format) { this.format=format; }
	public String getshadow() { return this.shadow; }
	@SuppressWarnings("unused")
	public String getformat() { return this.format; }	
	/**
	 * An index past the end falls back to the first entry: with "HH,mm", index 5 returns "HH".
	 */
	public String getformat(int index) { String[] temp = format.split(",");  return index<temp.length?temp[index]:temp[0]; }	
	public int getformatSize() { String[] temp = format.split(",");  return temp.length; }	
	@SuppressWarnings("unused")
	public String gettarget() { return this.target; }
	/**
	 * With more than one entry returns the first, e.g. "red,blue" gives "red"; a single entry
	 * returns the whole string.
	 */
	public String getcolor() 
	{
		String[] temp = color.split(",");  
		return temp.length>1?temp[0]:color; 
	}
	/**
	 * A single colour is returned for any index; with a list, an index past the end throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public String getcolor(int index) 
	{
		String[] temp = color.split(",");  
		return temp.length>1?temp[index]:color; 
	}
	/**
	 * A plain colour with no comma counts as 1.
	 */
	public int getnbcolor() 
	{
		String[] temp = color.split(",");  
		return temp.length; 
	}
	
	public String getcolor2() { return this.color2; }
	@SuppressWarnings("unused")
	public String gettype() { return this.type; }
	@SuppressWarnings("unused")
	public String getfont() { return this.font; }
	public int getz() { return Integer.parseInt(this.z); }
	@SuppressWarnings("unused")
	public String getsize() { return this.size; }
	public String getx() { return this.x; }
	public String gety() { return this.y; }
}
