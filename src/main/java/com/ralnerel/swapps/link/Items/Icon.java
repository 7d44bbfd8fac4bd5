/*
 * Pairs a target name with a file name, both stored and returned as plain strings.
 */
package com.ralnerel.swapps.link.Items;

public class Icon {
	String target;
	String filename;
	
	public Icon() {}
	
	public void settarget(String target) { this.target=target; }
	public String gettarget() { return this.target; }	
	public void setfilename(String filename) { this.filename=filename; }
	public String getfilename() { return this.filename; }
}
