/*
 * Holds a theme's name, author, sample and lists of icons, colours and fonts, and resolves an
 * element name to a filename, typeface or colour. Each lookup scans its list for entries whose
 * target equals the name and keeps the last match. The lists start empty, so lookups on an
 * unfilled theme find nothing instead of failing.
 */
package com.ralnerel.swapps.link.Items;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;

import com.ralnerel.swapps.link.H;

import java.util.ArrayList;
import java.util.List;

public class ATheme {
	String name, author, sample;
	List<Icon> IconList = new ArrayList<Icon>();
	List<ThemeColor> ColorList = new ArrayList<ThemeColor>();
	List<Font> FontList = new ArrayList<Font>();

	public void setname(String name) {
		this.name = name;
	}

	public String getname() {
		return name;
	}

	public void setauthor(String author) {
		this.author = author;
	}

	public String getauthor() {
		return author;
	}

	public void setsample(String sample) {
		this.sample = sample;
	}

	public String getsample() {
		return sample;
	}

	public void setIconList(List<Icon> IconList) {
		this.IconList = IconList;
	}

	public List<Icon> getIconList() {
		return IconList;
	}

	public void setColorList(List<ThemeColor> ColorList) {
		this.ColorList = ColorList;
	}

	public List<ThemeColor> getColorList() {
		return ColorList;
	}

	public void setFontList(List<Font> FontList) {
		this.FontList = FontList;
	}

	public List<Font> getFontList() {
		return FontList;
	}

	public String getIconFilename(String iconname) {
		String result = "";
		for (Icon el : IconList)
			if (el.target.equals(iconname)) result = el.filename;
		return result;
	}

	/**
	 * The typeface is loaded from the asset path themepath + "texts/" + font + ".ttf"; with the
	 * default folder and a font entry "bold" that is "theme/firstflat/texts/bold.ttf". A
	 * NullPointerException while reading the stored path keeps the default folder.
	 */
	public Typeface getFont(Context context, String name) {
		String result = "";
		for (Font el : FontList)
			if (el.target.equals(name)) result = el.font;

		String themepath="theme/firstflat/";
		try{themepath=H.ReadString(context,"themepath","theme/firstflat/");} catch(NullPointerException e){}
		
		Typeface font = Typeface.createFromAsset(context.getAssets(), themepath+"texts/"+result + ".ttf");
		return font;
	}

	public int getFontColor(Context context,String name) {
		String result = "";
		for (Font el : FontList)
			if (el.target.equals(name)){
				// The night flag picks colornight over color for each matching entry; with no
				// match, the empty string goes to Color.parseColor, which only accepts colour
				// names and # codes.
				if (H.ReadBoolean(context, "nighttheme", false)==true) result = el.colornight;
				else result = el.color;
			}

		int color = Color.parseColor(result);
		return (color);
	}

	public int getColor(Context context,String name) {
		String result = "";
		for (ThemeColor el : ColorList)
			if (el.target.equals(name)) {
				if (H.ReadBoolean(context, "nighttheme", false)==true) result = el.getcolornight();
				else result = el.color;
			}

		int color = Color.parseColor(result);
		return (color);
	}

}
