/*
 * Holds one clock icon's settings as strings, including its image name, size, target and the
 * touch, swipe and gesture actions. Only getid, getalpha and getz parse their values, throwing
 * NumberFormatException on a non-numeric or unset string; xysize is returned as stored.
 */
package com.ralnerel.swapps.link.Items;

public class ClockIcon {
	/**
	 * Unset fields read back as null.
	 */
	String  id,type,png,alpha,color,z,xysize,onswipe,ontouch,target,gesture;
	
	public void setgesture(String gesture) {this.gesture = gesture;}
	public String getgesture() {return gesture;}
	public void setid(String id) {this.id = id;}
	public int getid() {return Integer.parseInt(id);}
	public void settype(String type) {this.type = type;}
	public void setalpha(String alpha) {this.alpha = alpha;}
	public void setpng(String png) {this.png = png;}
	public void setxysize(String xysize) {this.xysize = xysize;}
	public void setz(String z) {this.z = z;}
	public void settarget(String target) {this.target = target;}
	
	public String gettype() {return type;}
	public String getpng() {return png;}
	public int getalpha() {return Integer.parseInt(alpha);}
	public int getz() {return Integer.parseInt(z);}
	
	public String getxysize() {return xysize;}
	public String gettarget() {return target;}
	public void setonswipe(String onswipe) {this.onswipe = onswipe;}
	public void setontouch(String ontouch) {this.ontouch = ontouch;}
	public String getontouch() {	return ontouch;}
	public String getonswipe() {	return onswipe;}
	public String getcolor() {return color;}
	public void setcolor(String color) {this.color = color;}
}
