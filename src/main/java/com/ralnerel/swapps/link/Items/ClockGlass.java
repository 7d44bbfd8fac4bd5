/*
 * Holds a glass panel's colour, type, z and corner coordinates as strings; the int getters parse
 * them on each call.
 */
package com.ralnerel.swapps.link.Items;

public class ClockGlass {
	String id,color,x1,y1,x2,y2,type,z;
	
	public void setid(String id) {this.id = id;}
	public int getid() {return Integer.parseInt(id);}
	public void setcolor(String color) {this.color = color;}
	/**
	 * Expects "x1,y1,x2,y2": "10,20,110,60" gives x1 10, y1 20, x2 110 and y2 60.
	 */
	public void setxyxy(String xyxy) {String[] temp= xyxy.split(",");this.x1 = temp[0];this.x2 = temp[2];this.y1=temp[1];this.y2=temp[3];}
	public void setz(String z) {this.z=z;}
	
	public String getcolor() {	return color;}
	public int getx1() {return Integer.parseInt(x1);}
	public int gety1() {return  Integer.parseInt(y1);}
	public int getx2() {return Integer.parseInt(x2);}
	public int gety2() {return  Integer.parseInt(y2);}
	public int getz() {return Integer.parseInt(z);}
	public void settype(String type) {this.type = type;}
	public String gettype() {return type;}
}
