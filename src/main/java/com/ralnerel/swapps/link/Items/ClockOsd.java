/*
 * Holds an on-screen list box: position, two z values, text size, colours, alpha, shadow, lines
 * per page, its items and the page currently shown. The combined setters split comma strings into
 * separate fields, and the int getters parse those strings on each call. currentitem starts at 0
 * and changes only through setcurrentitem and the next and previous page methods.
 */
package com.ralnerel.swapps.link.Items;

import java.util.ArrayList;
import java.util.List;

public class ClockOsd {
	String id,x,y,z,z2,size,shadow,background,color,alpha,nblines,gesture,radius,dx,dy,shadowcolor;
	int currentitem;
	/**
	 * Starts empty, so addClockOsdItem works at once; setClockOsdItemList replaces the list, and
	 * later adds go into the list passed in.
	 */
	List<ClockOsdItem> ClockOsdItemList = new ArrayList<ClockOsdItem>();

	public void setgesture(String gesture) {
		this.gesture = gesture;
	}
	
	/**
	 * Expects "radius,dx,dy,color"; an empty string stores only shadow and leaves the parts null,
	 * so getradius, getdx and getdy then throw NumberFormatException.
	 */
	public void setshadow(String shadow) {
		this.shadow = shadow;
		if (!shadow.equals("")) {
			String [] temp= shadow.split(",");
			this.radius=temp[0];this.dx=temp[1];this.dy=temp[2];this.shadowcolor=temp[3];
		}
	}
	public String getshadowcolor() {return shadowcolor;}
	public String getshadow() {return shadow;}
	public int getradius() {	return Integer.parseInt(radius);}
	public int getdx() {	return Integer.parseInt(dx);}
	public int getdy() {	return Integer.parseInt(dy);}
	
	public String getgesture() {
		return gesture;
	
	}
	public void setClockOsdItemList(List<ClockOsdItem> ClockOsdItemList) {
		this.ClockOsdItemList=ClockOsdItemList;
	}
	public void addClockOsdItem(ClockOsdItem ClockOsdItem) {
		this.ClockOsdItemList.add(ClockOsdItem);
	}
	
	public List<ClockOsdItem> getClockOsdItemList() {
		return this.ClockOsdItemList;
	}
	public void setnblines(String nblines) {
		this.nblines=nblines;
	}
	public void setbackground(String background) {this.background = background;}
	public void setcolor(String color) {this.color = color;}
	public void setx(String x) {this.x=x;}
	public void sety(String y) {this.y=y;}
	public void setsize(String size) {this.size=size;}
	

	/**
	 * Expects "z,z2" such as "3,5"; an empty string changes nothing, and a value without a comma
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public void setz(String z) {
		if (!z.equals("")) {
			String [] temp= z.split(",");
			this.z=temp[0];
			this.z2=temp[1];
			}
			}
	/**
	 * The value is not checked against the page count, so the next and previous methods can start
	 * from a page outside the range.
	 */
	public void setcurrentitem(int currentitem) {this.currentitem=currentitem;}
	/**
	 * currentitem is a page index, and the page count is size/nblines rounded up, so a part-filled
	 * last page counts. With 7 items at 3 lines there are 3 pages, so next goes 0, 1, 2 and back
	 * to 0. nblines of 0 throws ArithmeticException.
	 */
	public int nextcurrentitem(int nblines) {if (currentitem < ((ClockOsdItemList.size()+nblines-1)/nblines) -1) currentitem++;else currentitem=0;return currentitem;}
	/**
	 * Stepping back from page 0 wraps to the last page, or stays on page 0 when there is no item.
	 */
	public int previouscurrentitem(int nblines) {if (currentitem >0) currentitem--;else currentitem=Math.max(((ClockOsdItemList.size()+nblines-1)/nblines) -1, 0);return currentitem;}
	public void setalpha(String alpha) {this.alpha = alpha;}
	
	public int getalpha() {return Integer.parseInt(alpha);}

	public void setid(String id) {this.id = id;}
	public int getid() {return Integer.parseInt(id);}
	public int getnblines() {return Integer.parseInt(nblines);}
	public String getcolor() {return color;}
	public String getbackground() {return background;}
	public int getz() {return Integer.parseInt(z);}
	public int getz2() {return Integer.parseInt(z2);}
	public int getsize() {return Integer.parseInt(size);}
	public int getx() {return Integer.parseInt(x);}
	public int gety() {return Integer.parseInt(y);}
	public int getcurrentitem() {return currentitem;}
}
