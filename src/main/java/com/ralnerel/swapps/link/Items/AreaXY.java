/*
 * A rectangle that maps a touch point to a target type and index, with an optional gesture string.
 */
package com.ralnerel.swapps.link.Items;

public class AreaXY {
	float x1,x2,y1,y2;
	String type,gesture,gesturetype,gestureaction;
	int index;

	
	public AreaXY() {

	}
	public AreaXY(float x,float y,float x2,float y2,String type,int i,String gesture) {
		// The constructor widens each side by 10, so (100, 50, 200, 80) covers x 90 to 210 and y
		// 40 to 90; setxyxy stores its four values without this margin.
		this.x1=x-10;this.y1=y-10;this.x2=x2+10;this.y2=y2+10;
		this.type=type;index=i;this.gesture=gesture;
		// The split is at the first slash: "a/b/c" gives type "a" and action "b/c", and without a
		// slash both are empty; setgesture later changes only gesture, not these two.
		int pos=gesture.indexOf("/");
		if (pos!=-1) {
			gesturetype=gesture.substring(0, pos);
			gestureaction=gesture.substring(pos+1, gesture.length());
		}else {gesturetype=gestureaction="";}
	}
	
	public void setxyxy(String xyxy) {
			String [] temp =xyxy.split(",");
			x1=Integer.parseInt(temp[0]);x2=Integer.parseInt(temp[2]);
			y1=Integer.parseInt(temp[1]);y2=Integer.parseInt(temp[3]);
	}
	public void setgesture(String gesture) {
		this.gesture=gesture;
	}

	public void settargettype(String type) {
		this.type=type;
	}

	public void settargetid(String targetid) {
		this.index=Integer.parseInt(targetid);
	}
	
public Boolean isInArea(float x,float y) {
	Boolean test=false;
	test=(x >= x1) & (x<=x2) & (y >= y1) & (y<=y2);
	return test;
}
public String gettype() {
	return type;
}

public int getindex() {
	return index;
}
	public boolean isgesture(){
		if (!gesture.equals(""))return true;
		return false;
	}
public String getgesture() {
	return gesture;
}
public String getgestureaction() {
	return gestureaction;
}
public String getgesturetype() {
	return gesturetype;
}
}
