package com.ralnerel.swapps.link.Items;

import java.util.List;

/**
 * Every list is null until its setter runs, so the getters and the FromId lookups throw
 * NullPointerException before then.
 */
public class Clock {
	String name,bgdcolor,author,sample,face,width,height;

	List<AClock> AclockList;
	List<DClock> DclockList;
	List<ClockText> ClockTextList;
	List<ClockImage> ClockImageList;
	List<ClockRotatingImage> ClockRotatingImageList;
	List<ClockIcon> ClockIconList;
	List<AreaXY> AreaXYList;
	List<String> GestureList;
	List<ClockRule> ClockRuleList;
	List<ClockGlass> ClockGlassList;
	List<ClockOsd> ClockOsdList;
	List<ClockSetupItem> ClockSetupItemList;
	
	public void setname(String name) {this.name=name;}
	/**
	 * Expects "width,height", e.g. "480,320". Fewer than two parts throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public void setwidthheight(String widthheight) {String[] temp= widthheight.split(","); this.width = temp[0]; this.height = temp[1];}
	public void setbgdcolor(String bgdcolor) {this.bgdcolor=bgdcolor;}
	public void setauthor(String author) {this.author=author;}
	public void setface(String face) {this.face=face;}
	public void setsample(String sample) {this.sample=sample;}
	public void setnbclocks(String face) {this.face=face;}


	public void setAclockList(List<AClock> AclockList) {this.AclockList = AclockList;}
	public void setDclockList(List<DClock> DclockList) {this.DclockList = DclockList;}
	public void setClockTextList(List<ClockText> ClockTextList) {this.ClockTextList = ClockTextList;}
	public void setAreaXYList(List<AreaXY> AreaXYList) {this.AreaXYList = AreaXYList;}
	public List<AreaXY> getAreaXYList() {return this.AreaXYList;}
	public void setClockIconList(List<ClockIcon> ClockIconList) {this.ClockIconList = ClockIconList;}

	public List<String> getGestureList() {
		return GestureList;
	}
	public void setClockRuleList(List<ClockRule> ClockRuleList){this.ClockRuleList=ClockRuleList;}
	public List<ClockRule> getClockRuleList() {
		return ClockRuleList;
	}
	public void setGestureList(List<String> GestureList) {
		this.GestureList=GestureList;}


	/**
	 * @return the clockImageList
	 */
	public List<ClockImage> getClockImageList() {
		return ClockImageList;
	}

	/**
	 * Scans the whole list. If ids repeat the last match wins, and no match gives null. Each
	 * element id is parsed on comparison, so a non-numeric id throws.
	 */
	public ClockImage getClockImageFromId(int id) {
		ClockImage clockImage=null;
		for (ClockImage el:ClockImageList) if (el.getid()==id) clockImage=el;
		return clockImage;
	}

	/**
	 * @return the clockRotatingImageList
	 */
	public List<ClockRotatingImage> getClockRotatingImageList() {
		return ClockRotatingImageList;
	}

	/**
	 * Same lookup rule as getClockImageFromId.
	 */
	public ClockRotatingImage getClockRotatingImageFromId(int id) {
		ClockRotatingImage clockRotatingImage=null;
		for (ClockRotatingImage el:ClockRotatingImageList) if (el.getid()==id) clockRotatingImage=el;
		return clockRotatingImage;
	}

	/**
	 * Same lookup rule as getClockImageFromId.
	 */
	public ClockText getClockTextFromId(int id) {
		ClockText clockText=null;
		for (ClockText el:ClockTextList) if (el.getid()==id) clockText=el;
		return clockText;
	}
	/**
	 * @param ClockRotatingImageList the clockRotatingImageList to set
	 */
	public void setClockRotatingImageList(List<ClockRotatingImage> ClockRotatingImageList) {
		this.ClockRotatingImageList = ClockRotatingImageList;
	}
	/**
	 * @param ClockImageList the clockImageList to set
	 */
	public void setClockImageList(List<ClockImage> ClockImageList) {
		this.ClockImageList = ClockImageList;
	}
	
	public void setClockGlassList(List<ClockGlass> ClockGlassList){
		this.ClockGlassList = ClockGlassList;
	}
	public List<ClockGlass> getClockGlassList(){ return this.ClockGlassList;}
	public void setClockOsdList(List<ClockOsd> ClockOsdList){this.ClockOsdList=ClockOsdList;}
	public List<ClockOsd> getClockOsdList(){return this.ClockOsdList;}
	/** The items the set-up screens list: each colour or font choice and the element it applies to. */
	public void setClockSetupItemList(List<ClockSetupItem> ClockSetupItemList){this.ClockSetupItemList=ClockSetupItemList;}
	public List<ClockSetupItem> getClockSetupItemList(){return this.ClockSetupItemList;}
	public String getname() {return name;}
	public String getbgdcolor() {return bgdcolor;}
	public String getauthor() {return author;}
	public String getsample() {return sample;}
	public String getface() {return face;}
	public List<AClock> getAclockList() {return AclockList;}
	public List<DClock> getDclockList() {return DclockList;}
	public List<ClockText> getClockTextList() {return ClockTextList;}
	public List<ClockIcon> getClockIconList() {return ClockIconList;}
	/**
	 * Parsed on each call, so both dimensions throw until setwidthheight has stored numbers.
	 */
	public int getheight() {return Integer.parseInt(height);}
	public int getwidth() {return Integer.parseInt(width);}
}
