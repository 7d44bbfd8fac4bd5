/*
 * Holds a target name with its font, its day colour and its night colour as plain strings, each
 * set and read back unchanged with no parsing or checks.
 */
package com.ralnerel.swapps.link.Items;

public class Font {
	
	String target;
	String color;
	String colornight;
	String font; 
	
	public Font() 
	{
	}
	public void settarget(String target) { this.target=target; }
	public String gettarget() { return this.target; }
	public void setcolor(String color) { this.color=color; }
	public String getcolor() { return this.color; }
	public void setcolornight(String colornight) { this.colornight=colornight; }
	public String getcolornight() { return this.colornight; }
	public void setfont(String font) { this.font=font; }
	public String getfont() { return this.font; }
}
