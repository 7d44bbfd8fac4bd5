/*
 * A plain holder for three strings: rowtype, type and target. Only target can be changed after
 * construction. The constructor takes rowtype first, then type, then target.
 */
package com.ralnerel.swapps.link.Items;

public class ItemClockGeneratorConfig {
	String type;

	String target;

	String rowtype;

	public ItemClockGeneratorConfig(String rowtype, String type, String target) {
		this.target = target;
		this.type = type;
		this.rowtype = rowtype;
	}

	public String gettarget() {
		return target;
	}

	public void settarget(String target) {
		this.target = target;
	}

	public String gettype() {
		return type;
	}

	public String getrowtype() {
		return rowtype;
	}

}
