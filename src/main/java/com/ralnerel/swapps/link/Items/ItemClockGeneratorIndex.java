package com.ralnerel.swapps.link.Items;

/**
 * One row of the face generator's side list and of its reorder list: the row type ("info",
 * "image", "text", "ReOrder", "AddItem") and two data strings whose meaning depends on it.
 */
public class ItemClockGeneratorIndex {
	String type;

	String data1;

	String data2;

	public ItemClockGeneratorIndex(String type, String data1, String data2) {
		this.type = type;
		this.data1 = data1;
		this.data2 = data2;
	}

	public String gettype() {
		return type;
	}

	public String getdata1() {
		return data1;
	}

	public String getdata2() {
		return data2;
	}
}
