package com.ralnerel.swapps.link.Items;

/**
 * A cell of a clock grid. ref is a clock's sample image (a ".png" path) or a face folder.
 */
public class ItemClock {
	String ref;
	String name;
	String author;

	public ItemClock(String ref, String name, String author) {
		this.ref = ref;
		this.name = name;
		this.author = author;
	}

	public String getRef() {
		return ref;
	}
}
