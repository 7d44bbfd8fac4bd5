package com.ralnerel.swapps.link.Items;

import android.graphics.Bitmap;

/**
 * A grid cell: an icon and its title, the name the screen's click handler acts on.
 */
public class Item {
	Bitmap image;
	String title;

	public Item(Bitmap image, String title) {
		this.image = image;
		this.title = title;
	}

	public Bitmap getImage() {
		return image;
	}

	public String getTitle() {
		return title;
	}
}
