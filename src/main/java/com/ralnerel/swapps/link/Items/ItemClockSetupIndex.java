/*
 * An immutable pair of text and icon strings, set once in the constructor and only read
 * afterwards.
 */
package com.ralnerel.swapps.link.Items;

public class ItemClockSetupIndex {
	String text;

	String icon;

	public ItemClockSetupIndex(String text, String icon) {
		this.text = text;
		this.icon = icon;
	}

	public String gettext() {
		return text;
	}

	public String geticon() {
		return icon;
	}
}
