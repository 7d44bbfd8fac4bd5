package com.ralnerel.swapps.link.theme;

import android.content.Context;

import com.ralnerel.swapps.link.Items.ATheme;
import com.ralnerel.swapps.link.Items.Font;

/**
 * The notification screen's colours and font, read from the current ATheme (the targets the
 * notification pager uses). Colours come as "#AARRGGBB" texts.
 */
public class ThemeSettings {

	private final Context context;
	private final ATheme atheme;

	public ThemeSettings(Context context, ATheme atheme) {
		this.context = context;
		this.atheme = atheme;
	}

	public String getBackgroundColor() {
		return hex(atheme.getColor(context, "appnotification1"));
	}

	public String getPanelColor() {
		return hex(atheme.getColor(context, "appnotification2"));
	}

	public String getTextColor() {
		return hex(atheme.getFontColor(context, "appnotificationtext"));
	}

	/** The font file name (in the theme's texts/ folder, without ".ttf") of the notification text. */
	public String getFontName() {
		String font = "";
		for (Font el : atheme.getFontList())
			if (el.gettarget().equals("appnotificationtext")) font = el.getfont();
		return font;
	}

	private static String hex(int color) {
		return String.format("#%08X", color);
	}
}
