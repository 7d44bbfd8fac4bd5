/*
 * Turns a clock description written in XML into one Clock object in a single forward pass over
 * pull-parser events. Each recognised start tag creates a fresh item of its kind, and character
 * data is remembered in the text field. Each matching end tag then does one of two things: it
 * copies that text into a simple clock property, or it fills the current item from attributes and
 * appends the item to a per-kind list. Only after the document ends are the lists handed to the
 * clock, set-up item ids computed from the clock name, and OSD items attached to their OSDs.
 */
package com.ralnerel.swapps.link;

import com.ralnerel.swapps.link.Items.AClock;
import com.ralnerel.swapps.link.Items.AreaXY;
import com.ralnerel.swapps.link.Items.Clock;
import com.ralnerel.swapps.link.Items.ClockData;
import com.ralnerel.swapps.link.Items.ClockGlass;
import com.ralnerel.swapps.link.Items.ClockIcon;
import com.ralnerel.swapps.link.Items.ClockImage;
import com.ralnerel.swapps.link.Items.ClockOsd;
import com.ralnerel.swapps.link.Items.ClockOsdItem;
import com.ralnerel.swapps.link.Items.ClockRotatingImage;
import com.ralnerel.swapps.link.Items.ClockRule;
import com.ralnerel.swapps.link.Items.ClockSetupItem;
import com.ralnerel.swapps.link.Items.ClockText;
import com.ralnerel.swapps.link.Items.DClock;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Keeps parse state in two fields, so an instance carries results between calls: a second parse on
 * the same handler works on the Clock left by the first unless the new document has a clock
 * element.
 */
public class XMLPullParserHandler {

    /**
     * The clock being built and later returned; it is replaced whenever a clock start tag appears.
     * A document with no clock element fills this initial instance, and one with two keeps only
     * the second, losing the simple values set before it while the lists, held in locals, still go
     * to the survivor.
     */
    private Clock clock = new Clock();
    /**
     * Most recent character data seen, read by the end-tag branches for name, author, widthheight,
     * sample, face, gesture and bgdcolor. Whitespace between elements is also a text event, so for
     * an empty element such as <name/> the value is whatever text came last, for example the
     * newline and indent before it.
     */
    private String text;

    /**
     * Reads the whole stream and returns a Clock even when parsing stops part way, holding
     * whatever was collected before the error.
     */
    public Clock parse(InputStream is) {
        XmlPullParserFactory factory = null;
        XmlPullParser parser;
        // One current object per element kind, created at its start tag and completed at its end
        // tag; a nested element of the same kind would replace the outer one before it is
        // finished.
        AClock aclock=null;
        DClock dclock=null;
        ClockIcon clockicon = null;
        ClockText clocktext = null;
        ClockOsd clockosd = null;
        ClockOsdItem clockosditem = null;
        ClockRule clockrule=null;
        ClockGlass clockglass=null;
        ClockImage clockimage=null;
        ClockRotatingImage clockrotatingimage=null;
        AreaXY area=null;
        ClockSetupItem setupitem=null;
        ClockData clockdata=null;
        // Per-kind accumulators kept local until the loop ends, so every list reaches the clock in
        // one step.
        List<ClockSetupItem> ClockSetupItemList = new ArrayList<>();
        List<ClockData> ClockDataList = new ArrayList<>();
        List<ClockGlass> ClockGlassList = new ArrayList<>();
        List<ClockImage> ClockImageList = new ArrayList<>();
        List<ClockRotatingImage> ClockRotatingImageList = new ArrayList<>();
        List<AreaXY> AreaXYList = new ArrayList<>();
        List<ClockRule> ClockRuleList = new ArrayList<>();
        List<ClockOsdItem> ClockOsdItemList = new ArrayList<>();
        List<ClockOsd> ClockOsdList = new ArrayList<>();
        List<AClock> AClockList = new ArrayList<>();
        List<DClock> DClockList = new ArrayList<>();
        List<ClockIcon> ClockIconList = new ArrayList<>();
        List<ClockText> ClockTextList = new ArrayList<>();
        // Gesture element text is gathered here as plain strings, unlike the other lists, which
        // hold item objects.
        List<String> GestureList = new ArrayList<>();
        try {
            // A fresh factory and parser are made on each call; nothing parser-related is kept in
            // fields.
            factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);

            parser = factory.newPullParser();

            // A null encoding lets the parser work out the encoding from the stream itself, from
            // the XML declaration or a byte order mark.
            parser.setInput(is, null);

            // Starts at START_DOCUMENT and advances with next() at the bottom of the loop, so each
            // event, including the first, passes through the switch once.
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // getName() gives null for text and document events; the name is only dereferenced
                // inside the START_TAG and END_TAG cases, where it holds the element name.
                String tagname = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        // Tag names are compared ignoring case, so <AClock> and <aclock> are
                        // treated the same. Tags such as name or gesture need no object here
                        // because their content is taken from text at the end tag.
                        if (tagname.equalsIgnoreCase("clock")) {
                            clock = new Clock();
                        }
                        if (tagname.equalsIgnoreCase("aclock")) {
                            aclock = new AClock();
                        }
                        if (tagname.equalsIgnoreCase("dclock")) {
                            dclock = new DClock();
                        }
                        if (tagname.equalsIgnoreCase("icon")) {
                            clockicon = new ClockIcon();
                        }
                        if (tagname.equalsIgnoreCase("text")) {
                            clocktext = new ClockText();
                        }
                        if (tagname.equalsIgnoreCase("osd")) {
                            clockosd = new ClockOsd();
                        }
                        if (tagname.equalsIgnoreCase("osditem")) {
                            clockosditem = new ClockOsdItem();
                        }
                        if (tagname.equalsIgnoreCase("glass")) {
                            clockglass = new ClockGlass();
                        }
                        // backcolor reuses the ClockGlass type; the two kinds are told apart only
                        // by the type string set at their end tags.
                        if (tagname.equalsIgnoreCase("backcolor")) {
                            clockglass = new ClockGlass();
                        }
                        if (tagname.equalsIgnoreCase("image")) {
                            clockimage = new ClockImage();
                        }
                        if (tagname.equalsIgnoreCase("rotatingimage")) {
                            clockrotatingimage = new ClockRotatingImage();
                        }
                        if (tagname.equalsIgnoreCase("rule")) {
                            clockrule = new ClockRule();
                        }
                        if (tagname.equalsIgnoreCase("gesturearea")) {
                            area = new AreaXY();
                        }
                        if (tagname.equalsIgnoreCase("setupitem")) {
                            setupitem = new ClockSetupItem();
                        }
                        if (tagname.equalsIgnoreCase("data")) {
                            clockdata = new ClockData();
                        }
                        break;

                    case XmlPullParser.TEXT:
                        // The value stays until the next text event, including the whitespace that
                        // follows the end tag, so it only belongs to an element when read at that
                        // element's own end tag.
                        text = parser.getText();
                        break;

                    case XmlPullParser.END_TAG:
                        // For <name>Big</name> the events are START name, TEXT Big, END name, so
                        // setname receives "Big". A repeated element overwrites the earlier value.
                        if (tagname.equalsIgnoreCase("name")) {
                            clock.setname(text);
                        } else if (tagname.equalsIgnoreCase("author")) {
                            clock.setauthor(text);
                        } else if (tagname.equalsIgnoreCase("widthheight")) {
                            clock.setwidthheight(text);
                        } else if (tagname.equalsIgnoreCase("sample")) {
                            clock.setsample(text);
                        } else if (tagname.equalsIgnoreCase("face")) {
                            clock.setface(text);
                        } else if (tagname.equalsIgnoreCase("gesture")) {
                            // Each gesture element adds one entry, in document order; duplicates
                            // are kept.
                            GestureList.add(text);
                        } else if (tagname.equalsIgnoreCase("bgdcolor")) {
                            clock.setbgdcolor(text);
                        } else if (tagname.equalsIgnoreCase("aclock")) {
                            // Attributes are read in this end-tag branch, not at the start tag
                            // where the object was made. getAttributeValue returns null for an
                            // absent attribute, and that null is passed to the setter unchanged.
                            aclock.setid(parser.getAttributeValue(null, "id"));
                            aclock.setx(parser.getAttributeValue(null, "x"));
                            aclock.sety(parser.getAttributeValue(null, "y"));
                            aclock.sethour(parser.getAttributeValue(null, "hour"));
                            aclock.setminute(parser.getAttributeValue(null, "minute"));
                            aclock.setsecond(parser.getAttributeValue(null, "second"));
                            aclock.setpin(parser.getAttributeValue(null, "pin"));
                            aclock.sethour2(parser.getAttributeValue(null, "hour2"));
                            aclock.setminute2(parser.getAttributeValue(null, "minute2"));
                            aclock.setsecond2(parser.getAttributeValue(null, "second2"));
                            aclock.setpin2(parser.getAttributeValue(null, "pin2"));
                            aclock.setshadowx(parser.getAttributeValue(null, "shadowx"));
                            aclock.setshadowy(parser.getAttributeValue(null, "shadowy"));
                            aclock.setz(parser.getAttributeValue(null, "z"));
                            aclock.sethouroffset(parser.getAttributeValue(null, "houroffset"));
                            // Added only once complete, so an aclock whose end tag is never
                            // reached because of a parse error is left out of the list.
                            AClockList.add(aclock);
                        } else if (tagname.equalsIgnoreCase("dclock")) {
                            dclock.setid(parser.getAttributeValue(null, "id"));
                            dclock.setdigits(parser.getAttributeValue(null, "digits"));
                            dclock.setseparator(parser.getAttributeValue(null, "separator"));
                            dclock.setseparatorxysize(parser.getAttributeValue(null, "separatorxysize"));
                            dclock.setH1xysize(parser.getAttributeValue(null, "H1xysize"));
                            dclock.setH2xysize(parser.getAttributeValue(null, "H2xysize"));
                            dclock.setM1xysize(parser.getAttributeValue(null, "M1xysize"));
                            dclock.setM2xysize(parser.getAttributeValue(null, "M2xysize"));
                            dclock.setS1xysize(parser.getAttributeValue(null, "S1xysize"));
                            dclock.setS2xysize(parser.getAttributeValue(null, "S2xysize"));
                            dclock.setgesture(parser.getAttributeValue(null, "gesture"));
                            DClockList.add(dclock);
                        } else if (tagname.equalsIgnoreCase("rule")) {
                            clockrule.setid(parser.getAttributeValue(null, "id"));
                            clockrule.setmaster(parser.getAttributeValue(null, "master"));
                            clockrule.setmasterid(parser.getAttributeValue(null, "masterid"));
                            clockrule.setmastertrigger(parser.getAttributeValue(null, "mastertrigger"));
                            clockrule.setslave(parser.getAttributeValue(null, "slave"));
                            clockrule.setslaveid(parser.getAttributeValue(null, "slaveid"));
                            clockrule.setslaveaction(parser.getAttributeValue(null, "slaveaction"));
                            // A rule only records its master and slave references as strings;
                            // nothing here checks that the referenced ids exist.
                            ClockRuleList.add(clockrule);
                        } else if (tagname.equalsIgnoreCase("icon")) {
                            clockicon.setid(parser.getAttributeValue(null, "id"));
                            clockicon.settype(parser.getAttributeValue(null, "type"));
                            clockicon.setpng(parser.getAttributeValue(null, "png"));
                            clockicon.setxysize(parser.getAttributeValue(null, "xysize"));
                            clockicon.setz(parser.getAttributeValue(null, "z"));
                            clockicon.settarget(parser.getAttributeValue(null, "target"));
                            clockicon.setgesture(parser.getAttributeValue(null, "gesture"));
                            clockicon.setalpha(parser.getAttributeValue(null, "alpha"));
                            clockicon.setcolor(parser.getAttributeValue(null, "color"));
                            ClockIconList.add(clockicon);
                        } else if (tagname.equalsIgnoreCase("image")) {
                            clockimage.setid(parser.getAttributeValue(null, "id"));
                            clockimage.settype(parser.getAttributeValue(null, "type"));
                            clockimage.setpng(parser.getAttributeValue(null, "png"));
                            clockimage.setxysize(parser.getAttributeValue(null, "xysize"));
                            clockimage.setz(parser.getAttributeValue(null, "z"));
                            clockimage.setgesture(parser.getAttributeValue(null, "gesture"));
                            clockimage.setalpha(parser.getAttributeValue(null, "alpha"));
                            ClockImageList.add(clockimage);
                        } else if (tagname.equalsIgnoreCase("rotatingimage")) {
                            clockrotatingimage.setid(parser.getAttributeValue(null, "id"));
                            clockrotatingimage.settype(parser.getAttributeValue(null, "type"));
                            clockrotatingimage.setpng(parser.getAttributeValue(null, "png"));
                            clockrotatingimage.setxysize(parser.getAttributeValue(null, "xysize"));
                            clockrotatingimage.setz(parser.getAttributeValue(null, "z"));
                            clockrotatingimage.setgesture(parser.getAttributeValue(null, "gesture"));
                            clockrotatingimage.setalpha(parser.getAttributeValue(null, "alpha"));
                            clockrotatingimage.setrotateh(parser.getAttributeValue(null, "rotateh"));
                            clockrotatingimage.setrotatem(parser.getAttributeValue(null, "rotatem"));
                            clockrotatingimage.setrotates(parser.getAttributeValue(null, "rotates"));
                            clockrotatingimage.setoffset(parser.getAttributeValue(null, "offset"));
                            ClockRotatingImageList.add(clockrotatingimage);
                        } else if (tagname.equalsIgnoreCase("glass")) {
                            clockglass.setid(parser.getAttributeValue(null, "id"));
                            clockglass.setcolor(parser.getAttributeValue(null, "color"));
                            clockglass.setxyxy(parser.getAttributeValue(null, "xyxy"));
                            clockglass.setz(parser.getAttributeValue(null, "z"));
                            // The type string is fixed here rather than read from the file,
                            // marking this entry as glass within the shared list.
                            clockglass.settype("glass");
                            ClockGlassList.add(clockglass);
                        } else if (tagname.equalsIgnoreCase("backcolor")) {
                            clockglass.setid(parser.getAttributeValue(null, "id"));
                            clockglass.setcolor(parser.getAttributeValue(null, "color"));
                            clockglass.setxyxy(parser.getAttributeValue(null, "xyxy"));
                            clockglass.setz(parser.getAttributeValue(null, "z"));
                            // Same fields as glass, stored in the same list with type backcolor,
                            // so both kinds keep their relative document order.
                            clockglass.settype("backcolor");
                            ClockGlassList.add(clockglass);
                        } else if (tagname.equalsIgnoreCase("gesturearea")) {
                            // A gesturearea has no id attribute of its own; it points at its
                            // target through targettype and targetid.
                            area.setgesture(parser.getAttributeValue(null, "gesture"));
                            area.settargettype(parser.getAttributeValue(null, "targettype"));
                            area.setxyxy(parser.getAttributeValue(null, "xyxy"));
                            area.settargetid(parser.getAttributeValue(null, "targetid"));
                            AreaXYList.add(area);
                        } else if (tagname.equalsIgnoreCase("text")) {
                            clocktext.setid(parser.getAttributeValue(null, "id"));
                            clocktext.settype(parser.getAttributeValue(null, "type"));
                            clocktext.setformat(parser.getAttributeValue(null, "format"));
                            clocktext.settarget(parser.getAttributeValue(null, "target"));
                            clocktext.setfont(parser.getAttributeValue(null, "font"));
                            clocktext.setx(parser.getAttributeValue(null, "x"));
                            clocktext.sety(parser.getAttributeValue(null, "y"));
                            clocktext.setcolor(parser.getAttributeValue(null, "color"));
                            clocktext.setcolor2(parser.getAttributeValue(null, "color2"));
                            clocktext.setsize(parser.getAttributeValue(null, "size"));
                            clocktext.setz(parser.getAttributeValue(null, "z"));
                            clocktext.setgesture(parser.getAttributeValue(null, "gesture"));
                            clocktext.setshadow(parser.getAttributeValue(null, "shadow"));
                            clocktext.setalign(parser.getAttributeValue(null, "align"));
                            ClockTextList.add(clocktext);
                        } else if (tagname.equalsIgnoreCase("osd")) {
                            clockosd.setid(parser.getAttributeValue(null, "id"));
                            clockosd.setnblines(parser.getAttributeValue(null, "nblines"));
                            clockosd.setbackground(parser.getAttributeValue(null, "background"));
                            clockosd.setalpha(parser.getAttributeValue(null, "alpha"));
                            clockosd.setx(parser.getAttributeValue(null, "x"));
                            clockosd.sety(parser.getAttributeValue(null, "y"));
                            clockosd.setcolor(parser.getAttributeValue(null, "color"));
                            clockosd.setsize(parser.getAttributeValue(null, "size"));
                            clockosd.setz(parser.getAttributeValue(null, "z"));
                            clockosd.setgesture(parser.getAttributeValue(null, "gesture"));
                            clockosd.setshadow(parser.getAttributeValue(null, "shadow"));
                            ClockOsdList.add(clockosd);
                        } else if (tagname.equalsIgnoreCase("osditem")) {
                            clockosditem.setid(parser.getAttributeValue(null, "id"));
                            clockosditem.settype(parser.getAttributeValue(null, "type"));
                            clockosditem.setformat(parser.getAttributeValue(null, "format"));
                            clockosditem.settarget(parser.getAttributeValue(null, "target"));
                            clockosditem.setfont(parser.getAttributeValue(null, "font"));
                            clockosditem.setline(parser.getAttributeValue(null, "line"));
                            clockosditem.setindex(parser.getAttributeValue(null, "index"));
                            clockosditem.setcolor(parser.getAttributeValue(null, "color"));
                            clockosditem.setsize(parser.getAttributeValue(null, "size"));
                            clockosditem.setosdid(parser.getAttributeValue(null, "osdid"));
                            clockosditem.setoffsety(parser.getAttributeValue(null, "offsety"));
                            // osdid is stored as given; the link to its OSD is made only after the
                            // document ends.
                            ClockOsdItemList.add(clockosditem);
                        } else if (tagname.equalsIgnoreCase("setupitem")) {
                            setupitem.setgroup(parser.getAttributeValue(null, "group"));
                            setupitem.settype(parser.getAttributeValue(null, "type"));
                            setupitem.settargettype(parser.getAttributeValue(null, "targettype"));
                            setupitem.settargetid(parser.getAttributeValue(null, "targetid"));
                            setupitem.setname(parser.getAttributeValue(null, "name"));
                            setupitem.setdefaultvalue(parser.getAttributeValue(null, "defaultvalue"));
                            // The id is not read from the file; it is computed for every set-up
                            // item once parsing is over.
                            ClockSetupItemList.add(setupitem);
                        } else if (tagname.equalsIgnoreCase("data")) {
                            clockdata.setid(parser.getAttributeValue(null, "id"));
                            clockdata.settype(parser.getAttributeValue(null, "type"));
                            clockdata.setdata(parser.getAttributeValue(null, "data"));
                            ClockDataList.add(clockdata);
                        }
                        break;
                }
                // next() reports whitespace between tags as a text event, which is why text can
                // hold layout whitespace between elements.
                eventType = parser.next();
            }

        } catch (XmlPullParserException e) {
            // Errors are only printed; control falls through to the code below, which still stores
            // every list gathered so far on the clock.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Lists are attached after the loop, even after an error, so a kind the document lacks
        // arrives as an empty list rather than a missing one.
        clock.setGestureList(GestureList);
        clock.setAclockList(AClockList);
        clock.setDclockList(DClockList);
        clock.setClockIconList(ClockIconList);
        clock.setClockTextList(ClockTextList);
        clock.setClockGlassList(ClockGlassList);
        clock.setClockImageList(ClockImageList);
        clock.setClockRuleList(ClockRuleList);
        clock.setAreaXYList(AreaXYList);
        clock.setClockRotatingImageList(ClockRotatingImageList);
        // A set-up item's id is the preference key its choice is stored under, the same key the
        // set-up screens build from the clock name, the item type and the item name.
        for (ClockSetupItem el : ClockSetupItemList) {
            // Runs after the whole document so the clock name is final even when setupitem
            // elements come before name. Example: clock name Big, type check, name seconds gives
            // Bigsetupitemcheck;seconds.
            el.setid(clock.getname()+"setupitem"+el.gettype()+";"+el.getname());
        }
        clock.setClockSetupItemList(ClockSetupItemList);
        clock.setClockDataList(ClockDataList);
        if (ClockOsdList!=null){
            // attach each OSD item to the OSD whose id matches its osdid
            for (ClockOsd el : ClockOsdList) {
                // Matching is by id, not by nesting, so an osditem may appear anywhere in the
                // document, before or after its OSD.
                int id=el.getid();
                for (ClockOsdItem el2:ClockOsdItemList) {
                    // An item whose osdid equals no OSD id is attached nowhere and, having no list
                    // of its own on the clock, is dropped; two OSDs sharing an id each receive the
                    // same items. With OSDs 1 and 2 and items whose osdid is 2, 2 and 5, OSD 2
                    // gets two items, OSD 1 none, and the osdid 5 item is lost.
                    if (el2.getosdid()==id){
                        el.addClockOsdItem(el2);
                    }

                }
            }
            // Set after linking so each OSD reaches the clock already holding its items.
            clock.setClockOsdList(ClockOsdList);
        }
        // Returns the field itself, so a later parse call on this handler changes this same object
        // unless a clock tag replaces the field.
        return clock;
    }
}
