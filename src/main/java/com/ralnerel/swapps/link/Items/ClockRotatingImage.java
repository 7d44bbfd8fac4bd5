/*
 * Holds one image element of a clock face as raw strings: image name, size, layer, gesture, and
 * the hour, minute and second rotation settings with an offset. Setters store values unchanged;
 * the rotation, offset, size and gesture getters return the strings as given, while alpha, z and
 * id are parsed to int when read.
 */
package com.ralnerel.swapps.link.Items;

public class ClockRotatingImage {
	
	/**
	 * The rotation and offset values are kept and returned as text, so their format is left
	 * entirely to the caller.
	 */
	String rotateh;
	String offset;
	String rotatem;
	String rotates;
	String id;
	String type;
	String png;
	String alpha;
	String xysize;
	String z;
	String gesture;

	public ClockRotatingImage() {
	}
	public void setrotateh(String rotateh) { this.rotateh=rotateh; }
	public String getrotateh() { return this.rotateh; }
	public void setrotatem(String rotatem) { this.rotatem=rotatem; }
	public String getrotatem() { return this.rotatem; }
	public void setrotates(String rotates) { this.rotates=rotates; }
	public String getrotates() { return this.rotates; }
	public String getoffset() { return this.offset; }
	public void setoffset(String offset) { this.offset=offset; }
	public void settype(String type) { this.type=type; }
	public void setalpha(String alpha) { this.alpha=alpha; }
	public void setpng(String png) { this.png=png; }
	public void setxysize(String xysize) { this.xysize=xysize; }
	public void setz(String z) { this.z=z; }
	public void setgesture(String gesture) { this.gesture=gesture; }
	@SuppressWarnings("unused")
	
	public String gettype() { return this.type; }
	@SuppressWarnings("unused")
	public String getpng() { return this.png; }
	@SuppressWarnings("unused")
	public int getalpha() { return Integer.parseInt(this.alpha); }
	public int getz() { return Integer.parseInt(this.z); }
	@SuppressWarnings("unused")
	public String getxysize() { return this.xysize; }	
	public String getgesture() { return this.gesture; }
	public void setid(String id) { this.id=id; }
	public int getid() { return Integer.parseInt(this.id); }
}
