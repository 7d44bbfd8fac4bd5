/*
 * Holds a target name with its day colour and night colour as plain strings, set and returned
 * unchanged.
 */
package com.ralnerel.swapps.link.Items;

public class ThemeColor {
	
	String target;
	String color;
	String colornight;
	
	public ThemeColor() 
	{
	}
	public void settarget(String target) { this.target=target; }
	public String gettarget() { return this.target; }
	public void setcolor(String color) { this.color=color; }
	public String getcolor() { return this.color; }
	public void setcolornight(String colornight) { this.colornight=colornight; }
	public String getcolornight() { return this.colornight; }

}
