/*
 * Builds an ATheme from theme XML in a single pass over pull-parser events. A start tag for icon,
 * color or font creates that item from its attributes, and the matching end tag adds it to its
 * list. The text of the latest TEXT event is assigned to the theme at the name, author and sample
 * end tags. The lists are attached even if an exception stopped parsing, so a partial theme can be
 * returned.
 */
package com.ralnerel.swapps.link;

import com.ralnerel.swapps.link.Items.ATheme;
import com.ralnerel.swapps.link.Items.Font;
import com.ralnerel.swapps.link.Items.Icon;
import com.ralnerel.swapps.link.Items.ThemeColor;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ThemeXMLPullParserHandler {
	/**
	 * Covers documents with no theme element; each theme start tag replaces it and drops any name,
	 * author or sample set earlier.
	 */
	private ATheme atheme = new ATheme();
	/**
	 * Text of the most recent TEXT event. An empty element produces no such event, so it receives
	 * the previous text, such as whitespace between tags.
	 */
	private String text;

	
	public ATheme parse(InputStream is) {
		Icon icon = null;
		List<Icon> IconList = new ArrayList<Icon>();
		ThemeColor color = null;
		List<ThemeColor> ColorList = new ArrayList<ThemeColor>();
		Font font = null;
		List<Font> FontList = new ArrayList<Font>();
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser parser = factory.newPullParser();

			// A null encoding lets the parser detect it from the input.
			parser.setInput(is, null);

			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				// Null for TEXT events; it is only used under the tag cases.
				String tagname = parser.getName();
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if (tagname.equalsIgnoreCase("theme")) {
						atheme = new ATheme();
					}
					// Attributes can only be read at the start tag.
					if (tagname.equalsIgnoreCase("icon")) {
						icon=new Icon();
						icon.settarget(parser.getAttributeValue(null, "target"));
						icon.setfilename(parser.getAttributeValue(null, "filename"));
					}
					if (tagname.equalsIgnoreCase("color")) {
						color=new ThemeColor();
						color.settarget(parser.getAttributeValue(null, "target"));
						color.setcolor(parser.getAttributeValue(null, "color"));
						color.setcolornight(parser.getAttributeValue(null, "colornight"));
					}
					if (tagname.equalsIgnoreCase("font")) {
						font=new Font();
						font.settarget(parser.getAttributeValue(null, "target"));
						font.setfont(parser.getAttributeValue(null, "font"));
						font.setcolor(parser.getAttributeValue(null, "color"));
						font.setcolornight(parser.getAttributeValue(null, "colornight"));
					}
					
							break;

				case XmlPullParser.TEXT:
					text = parser.getText();
					break;

				case XmlPullParser.END_TAG:
					if (tagname.equalsIgnoreCase("icon")) {
						// An end tag without a matching start adds null, or adds the previous item
						// again.
						IconList.add(icon);
					} else if (tagname.equalsIgnoreCase("font")) {
						FontList.add(font);
					
					} else if (tagname.equalsIgnoreCase("color")) {
						ColorList.add(color);
					
					} else if (tagname.equalsIgnoreCase("name")) {
						atheme.setname(text);
					}
					
					if (tagname.equalsIgnoreCase("author")) {
						atheme.setauthor(text);
					}
					if (tagname.equalsIgnoreCase("sample")) {
						atheme.setsample(text);
					}
		
					break;

				default:
					break;
				}
				eventType = parser.next();
			}

		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// This runs even after a caught exception, so the lists hold only what was parsed up to
		// that point.
		atheme.setIconList(IconList);
		atheme.setColorList(ColorList);
		atheme.setFontList(FontList);
		return atheme;
	}
}
