/*
 * Holds an ordered list of drawables, optionally with a parallel list of names and a parent id,
 * and gives indexed access to them. The lists are stored by reference, so the caller's later
 * changes to them show through.
 */
package com.ralnerel.swapps.link.Items;

import android.graphics.drawable.Drawable;

import java.util.List;

public class DigitsPng {

	private List<Drawable> pngList;
	private List<String> pngNameList;
	private String parentId;
	
    /**
     * This overload leaves the names and parent id unset, so getPngName then throws
     * NullPointerException and getparentId throws NumberFormatException.
     */
    public void setpngList(List<Drawable> pngList) {
    	this.pngList = pngList;
    }
    
    public void setpngList(List<Drawable> pngList,List<String> pngNameList,String parentId) {
    	this.pngList = pngList;
    	this.pngNameList = pngNameList;
    	this.parentId = parentId;
    }
    
    /**
     * An index outside 0 to getSize()-1 throws IndexOutOfBoundsException from the list.
     */
    public Drawable getPng(int index) {
        return pngList.get(index);
    }
    
    public String getPngName(int index) {
        return pngNameList.get(index);
    }
    
    
    public int getparentId() {
        return Integer.parseInt(parentId);
    }
    
    public int getSize() {
        return pngList.size();
    }
    
    public List<String> getPngNameList() {
        return pngNameList;
    }
}
