/*
 * Represents one layer of a face whose position, size, opacity, rotation and text are stored as
 * formula strings and evaluated through ItemFormula. Each derived getter (getx2, getr2, gettext2
 * and the rest) classifies its source expression once with gettempo into a refresh tier and caches
 * the result as a string. After that it re-evaluates only when the tier allows: tier 3 on every
 * call, 2 when the second changes, 1 when the minute changes, 0 when the hour changes. setTime
 * must run before the getters on each tick, so that the newsecond, newminute and newhour flags
 * describe that tick. When optimized is false the cache is skipped and every call evaluates the
 * formula again.
 */
package com.ralnerel.swapps.link.Items;

import android.content.Context;

import com.ralnerel.swapps.link.H;

public class ClockLayer {
    String text;
    int color;
    int bgcolor;
    String hash;
    String type;
    String x;
    String y;
    String r;
    String opacity;
    String size;
    String width;
    String height;
    String sides;
    String radius;
    String stroke_size;
    String Collection;
    String Name;
    String Author;
    String ScreenRatio;
    String font_hash;
    String text2;
    String x2;
    String y2;
    String r2;
    String opacity2;
    String width2;
    String height2;
    String sides2;
    String radius2;
    String size2;
    String stroke_size2;
    int alignment;
    int font_family;
    int id;
    int transform;
    int shape_type;
    int shape_opt;
    int autosmooth;
    Boolean low_power = false;
    Boolean compass = false;
    Boolean italic = false;
    Boolean bold = false;
    /**
     * Passed to every ItemFormula and used by gettempo; it stays null when the no-argument
     * constructor is used.
     */
    Context context;
    /**
     * When true, every derived getter takes the cached path; when false, each call builds and
     * evaluates a new formula.
     */
    Boolean optimized = true;
    /**
     * Highest tier gettempo has returned for any property of this layer; it starts at -1 and only
     * rises.
     */
    int tempolayer ;
    int interval ;
    /**
     * Each count goes up on every call that keeps the cached value and drops to 0 when the value
     * is refreshed. Only the getters with explicit tier branches update a count.
     */
    int textcount;
    int xcount;
    int ycount;
    int rcount;
    int opacitycount;
    int widthcount;
    int heightcount;
    int sizecount;
    int radiuscount;

    /**
     * Tier for each property, fixed by gettempo on that property's first optimized read and never
     * recomputed.
     */
    int texttempo;
    int xtempo;
    int ytempo;
    int rtempo;
    int opacitytempo;
    int widthtempo;
    int heighttempo;
    int sizetempo;
    int radiustempo;

    /**
     * Set by setTime when the integer part of the hour, minute or second changes. The constructors
     * start all three as true.
     */
    boolean newhour = false;
    boolean newsecond = false;
    boolean newminute = false;

    /**
     * Integer parts from the previous setTime call, used to detect changes; they start at 0.
     */
    int mHour0;
    int mMinutes0;
    int mSecond0;
    float mHour;
    float mMinutes;
    float mSecond;
    int sidestempo;
    int stroke_sizetempo;

    /**
     * Leaves type and context null. Call settype before any optimized derived getter runs, because
     * gettempo calls this.type.equals.
     */
    public ClockLayer() {
        this.interval = 1000;
        this.tempolayer = -1;
        this.newhour = true;
        this.newminute = true;
        this.newsecond = true;
    }

public ClockLayer(Context context) {
    this.context = context;
    this.interval = 1000;
    this.tempolayer = -1;
    this.newhour = true;
    this.newminute = true;
    this.newsecond = true;
    // Any value other than 0 keeps optimized on. A string that is not an integer makes
    // Integer.parseInt throw, so construction fails.
    this.autosmooth = Integer.parseInt(H.ReadString(context, "autoslow","1"));
    this.optimized = this.autosmooth == 0 ? false : true;
    }

    /**
     * Presets defaults only for "image" and "text". For any other string no branch runs and type
     * stays null, so settype is needed before optimized reads. The statements after the branch
     * apply to every type.
     */
    public ClockLayer(Context context, String type) {
        this.context = context;
        if (type.equals("image")){
            this.type = "image";
            this.x ="0";
            this.y ="0";
            this.r = "0";
            this.opacity = "100";
            this.alignment = 0;
        } else if (type.equals("text")) {
            this.type = "text";
            this.text = "";
            this.size = "20";
            this.x ="160";
            this.y ="160";
            this.r = "0";
            this.opacity = "100";
            this.font_family = 0;
            this.color = -1;
            this.bgcolor = 0;
            this.transform = 0;
            this.alignment = 0;
        }
            this.low_power = true;
            this.

                    interval = 1000;
            this.

                    tempolayer = -1;
            // This constructor reads the "autosmooth" key, while the Context-only constructor
            // reads "autoslow"; in both, 0 turns optimized off.
            this.autosmooth = Integer.parseInt(H.ReadString (context, "autosmooth","1"));
            this.

                    optimized = this.autosmooth == 0 ? false : true;
            this.

                    newhour =true ;
            this.

                    newminute =true;
            this.

                    newsecond =true ;
        }

    /**
     * Sets eight of the counts to 1000000000; sizecount is not among them.
     */
    public void initcounts(){
        this.xcount = 1000000000;
        this.ycount = 1000000000;
        this.textcount = 1000000000;
        this.heightcount = 1000000000;
        this.widthcount = 1000000000;
        this.opacitycount = 1000000000;
        this.rcount = 1000000000;
        this.radiuscount = 1000000000;
    }

    /**
     * Compares the truncated integer part of each argument with the value from the previous call,
     * and raises a flag only when it changed. Example: after setTime(10, 5.2f, 30.9f), a call to
     * setTime(10, 5.7f, 31.1f) sets newsecond true (30 to 31) and leaves newminute and newhour
     * false. The flags hold until the next call, so every getter between two calls sees the same
     * flags. A first call of setTime(0, 0, 0) clears all three flags, because the previous values
     * start at 0.
     */
    public void setTime(float Hour, float Minutes, float Second)
    {
        this.mHour = Hour;
        this.mMinutes = Minutes;
        this.mSecond = Second;

        if (this.mMinutes0 != (int)Minutes )
        {
            this.newminute = true;
            this.mMinutes0 = (int)Minutes;

        }
        else
        {
            this.newminute = false;
        }
        if (this.mSecond0 != (int)Second )
        {
            this.newsecond = true;
            this.mSecond0 = (int)Second;
        }
        else
        {
            this.newsecond = false;
        }
        if (this.mHour0 != (int)Hour )
        {
            this.newhour = true;
            this.mHour0 = (int)Hour;
        }
        else
        {
            this.newhour = false;
        }
    }

    public int gettempolayer(){
        // Returns -1 until an optimized getter has classified at least one expression.
        return this.tempolayer;
    }

    public int getid(){
        return this.id;
    }

    public void setid(int id){
        this.id =id;
    }

    public void setinterval(int interval){
        this.interval = interval;
    }

    public int getalignment() {
        return this.alignment;
    }

    public void setalignment(int alignment) {
        this.alignment = alignment;
    }

    public int gettransform() {
        return this.transform;
    }

    public void settransform(int transform) {
        this.transform = transform;
    }

    public int getfont_family() {
        return this.font_family;
    }

    public void setfont_family(int font_family) {
        this.font_family = font_family;
    }

    public int getshape_type() {
        return this.shape_type;
    }

    public void setshape_type(int shape_type) {
        this.shape_type = shape_type;
    }

    public int getshape_opt() {
        return this.shape_opt;
    }

    public void setshape_opt(int shape_opt) {
        this.shape_opt = shape_opt;
    }

    public String getfont_hash() {
        return this.font_hash;
    }

    public void setfont_hash(String font_hash) {
        this.font_hash = font_hash;
    }

    public String getScreenRatio() {
        return this.ScreenRatio;
    }

    public void setScreenRatio(String ScreenRatio) {
        this.ScreenRatio = ScreenRatio;
    }

    public String gettext() {
        return this.text;
    }

    /**
     * Text form of the tiered cache. On the optimized path a null text returns "". On the other
     * path text is passed to ItemFormula as is, even when null.
     */
    public String gettext2() {
        if (this.optimized == true ) {
            if (this.text != null) {
                // The first read evaluates whatever the tier is and fixes texttempo from this
                // expression. A later settext resets neither text2 nor texttempo.
                if (this.text2 == null) { //first time
                    this.textcount = 0;
                    this.texttempo = gettempo(this.text);
                    this.text2 = getEpressionText(this.text);
                } else {
                    // Tier 3 re-evaluates on every call; tiers 2 and 1 wait for their flag.
                    if (this.texttempo == 3) {
                        this.text2 = getEpressionText(this.text);
                    } else if (this.texttempo == 2) {
                        this.textcount++;
                        if (this.newsecond) {
                            this.textcount = 0;
                            this.text2 = getEpressionText(this.text);
                        }
                    } else if (this.texttempo == 1) {
                        this.textcount++;
                        if (this.newminute) {
                            this.textcount = 0;
                            this.text2 = getEpressionText(this.text);
                        }
                    } else {
                        // Tier 0 and any unexpected tier value refresh only when the hour flag is
                        // set.
                        if (this.newhour)
                            this.text2 = String.valueOf(getEpressionText(this.text)); // daily or less stuff
                    }
                }
                return this.text2;
            } else {
                return "";
            }
        }else
        {
            return getEpressionText(this.text);
        }
    }

    public void settext(String text) {
        this.text = text;
    }

    public String gethash() {
        return this.hash;
    }

    public void sethash(String hash) {
        this.hash = hash;
    }

    public String getr() {
        return this.r;
    }

    /**
     * Numeric form of the same cache. The value is stored as a string in r2 and parsed back with
     * Float.parseFloat on every return, and a null r returns 0. Example: a plain "0" from the
     * constructors has no tags and no leading $, so gettempo gives tier 0. It is evaluated on the
     * first call and then only when the hour changes.
     */
    public float getr2() {
        if (this.optimized == true ) {
            if (this.r != null) {
                if (this.r2 == null) { //first time
                    this.rcount = 0;
                    this.rtempo = gettempo(this.r);
                    this.r2 = String.valueOf(getEpressionValue(this.r));
                } else {
                    if (rtempo == 3) {
                        this.r2 = String.valueOf(getEpressionValue(this.r));
                    } else if (rtempo == 2) {
                        this.rcount++;
                        if (this.newsecond) {
                            this.rcount = 0;
                            this.r2 = String.valueOf(getEpressionValue(this.r));
                        }
                    } else if (rtempo == 1) {
                        this.rcount++;
                        if (this.newminute) {
                            this.rcount = 0;
                            this.r2 = String.valueOf(getEpressionValue(this.r));
                        }

                    } else {
                        if (this.newhour)
                            this.r2 = String.valueOf(getEpressionValue(this.r)); // daily or less stuff
                    }
                }
                return Float.parseFloat(this.r2);
            } else {
                return 0;
            }
        }else
        {
            return getEpressionValue(this.r);
        }
        }

    public void setr(String r) {
        this.r = r;
    }

    public String getheight() {
        return this.height;
    }

    /**
     * Same tiered cache as getr2, applied to height; null height returns 0 on the optimized path.
     */
    public float getheight2() {
        if (this.optimized == true ) {
            if (this.height != null) {
                if (this.height2 == null) { //first time
                    this.heightcount = 0;
                    this.heighttempo = gettempo(this.height);
                    this.height2 = String.valueOf(getEpressionValue(this.height));
                } else {
                    if (heighttempo == 3) {
                        this.height2 = String.valueOf(getEpressionValue(this.height));
                    } else if (heighttempo == 2) {
                        this.heightcount++;
                        if (this.newsecond) {
                            this.heightcount = 0;
                            this.height2 = String.valueOf(getEpressionValue(this.height));
                        }
                    } else if (heighttempo == 1) {
                        this.heightcount++;
                        if (this.newminute) {
                            this.heightcount = 0;
                            this.height2 = String.valueOf(getEpressionValue(this.height));
                        }

                    } else {
                        if (this.newhour)
                            this.height2 = String.valueOf(getEpressionValue(this.height)); // daily or less stuff
                    }
                }
                return Float.parseFloat(this.height2);
            } else {
                return 0;
            }
        }else
        {
            return getEpressionValue(this.height);
        }
    }

    public String getwidth() {
        return this.width;
    }

    /**
     * Same tiered cache as getr2, applied to width; the result is cached in width2 and counted in
     * widthcount.
     */
    public float getwidth2() {
        if (this.optimized == true ) {
            if (this.width != null) {
                if (this.width2 == null) { //first time
                    this.widthcount = 0;
                    this.widthtempo = gettempo(this.width);
                    this.width2 = String.valueOf(getEpressionValue(this.width));
                } else {
                    if (widthtempo == 3) {
                        this.width2 = String.valueOf(getEpressionValue(this.width));
                    } else if (widthtempo == 2) {
                        this.widthcount++;
                        if (this.newsecond) {
                            this.widthcount = 0;
                            this.width2 = String.valueOf(getEpressionValue(this.width));
                        }
                    } else if (widthtempo == 1) {
                        this.widthcount++;
                        if (this.newminute) {
                            this.widthcount = 0;
                            this.width2 = String.valueOf(getEpressionValue(this.width));
                        }

                    } else {
                        if (this.newhour)
                            this.width2 = String.valueOf(getEpressionValue(this.width)); // daily or less stuff
                    }
                }
                return Float.parseFloat(this.width2);
            } else {
                return 0;
            }
        }else
        {
            return getEpressionValue(this.width);
        }
    }

    public void setwidth(String width) {
        this.width = width;
    }

    public void setheight(String height) {
        this.height = height;
    }

    public String getopacity() {
        return this.opacity;
    }

    /**
     * Same tiered cache as getr2, applied to opacity. The image and text constructors preset
     * "100", which has no tags, so it is evaluated on the first read and then refreshed only on an
     * hour change.
     */
    public float getopacity2() {
        if (this.optimized == true ) {
            if (this.opacity != null) {
                if (this.opacity2 == null) { //first time
                    this.opacitycount = 0;
                    this.opacitytempo = gettempo(this.opacity);
                    this.opacity2 = String.valueOf(getEpressionValue(this.opacity));
                } else {
                    if (opacitytempo == 3) {
                        this.opacity2 = String.valueOf(getEpressionValue(this.opacity));
                    } else if (opacitytempo == 2) {
                        this.opacitycount++;
                        if (this.newsecond) {
                            this.opacitycount = 0;
                            this.opacity2 = String.valueOf(getEpressionValue(this.opacity));
                        }
                    } else if (opacitytempo == 1) {
                        this.opacitycount++;
                        if (this.newminute) {
                            this.opacitycount = 0;
                            this.opacity2 = String.valueOf(getEpressionValue(this.opacity));
                        }

                    } else {
                        if (this.newhour)
                            this.opacity2 = String.valueOf(getEpressionValue(this.opacity)); // daily or less stuff
                    }
                }
                return Float.parseFloat(this.opacity2);
            } else {
                return 0;
            }
        }else
        {
            return getEpressionValue(this.opacity);
        }
    }


    public void setopacity(String opacity) {
        this.opacity = opacity;
    }

    public String gettype() {
        return this.type;
    }

    /**
     * Same tiered cache as getr2, applied to radius. No constructor presets radius, so without
     * setradius the optimized path returns 0.
     */
    public float getradius2() {
        if (this.optimized == true ) {
            if (this.radius != null) {
                if (this.radius2 == null) { //first time
                    this.radiuscount = 0;
                    this.radiustempo = gettempo(this.radius);
                    this.radius2 = String.valueOf(getEpressionValue(this.radius));
                } else {
                    if (radiustempo == 3) {
                        this.radius2 = String.valueOf(getEpressionValue(this.radius));
                    } else if (radiustempo == 2) {
                        this.radiuscount++;
                        if (this.newsecond) {
                            this.radiuscount = 0;
                            this.radius2 = String.valueOf(getEpressionValue(this.radius));
                        }
                    } else if (radiustempo == 1) {
                        this.radiuscount++;
                        if (this.newminute) {
                            this.radiuscount = 0;
                            this.radius2 = String.valueOf(getEpressionValue(this.radius));
                        }
                    } else {
                        if (this.newhour)
                            this.radius2 = String.valueOf(getEpressionValue(this.radius)); // daily or less stuff
                    }
                }
                return Float.parseFloat(this.radius2);
            } else {
                return 0;
            }
        }else
        {
            return getEpressionValue(this.radius);
        }
    }

    public void settype(String type) {
        this.type = type;
    }

    public  String getsize()
    {
        return this.size;
    }

    /**
     * Same tiered cache as getr2, applied to size. The text constructor presets "20"; initcounts
     * leaves sizecount untouched.
     */
    public float getsize2() {
        if (this.optimized == true ) {
            if (this.size != null) {
                if (this.size2 == null) { //first time
                    this.sizecount = 0;
                    this.sizetempo = gettempo(this.size);
                    this.size2 = String.valueOf(getEpressionValue(this.size));
                } else {
                    if (sizetempo == 3) {
                        this.size2 = String.valueOf(getEpressionValue(this.size));
                    } else if (sizetempo == 2) {
                        this.sizecount++;
                        if (this.newsecond) {
                            this.sizecount = 0;
                            this.size2 = String.valueOf(getEpressionValue(this.size));
                        }
                    } else if (sizetempo == 1) {
                        this.sizecount++;
                        if (this.newminute) {
                            this.sizecount = 0;
                            this.size2 = String.valueOf(getEpressionValue(this.size));
                        }
                    } else {
                        if (this.newhour)
                            this.size2 = String.valueOf(getEpressionValue(this.size)); // daily or less stuff
                    }
                }
                return Float.parseFloat(this.size2);
            } else {
                return 0;
            }
        }else
        {
            return getEpressionValue(this.size);
        }
    }

    public void setsize(String size) {
        this.size = size;
    }

    public void setstroke_size(String stroke_size) {
        this.stroke_size = stroke_size;
    }

    public String getAuthor() {
        return this.Author;
    }

    public void setAuthor(String Author) {
        this.Author = Author;
    }

    public String getCollection() {
        return this.Collection;
    }

    public void setCollection(String Collection) {
        this.Collection = Collection;
    }

    public String getName() {
        return this.Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public  String getstroke_size()
    {
        return this.stroke_size;
    }

    /**
     * Compact form of the cache, with no count. & binds tighter than |, so the test reads: tier 3,
     * or tier 2 with a new second, or tier 1 with a new minute, or a new hour. Any tier therefore
     * refreshes on an hour change. In getr2, by contrast, tiers 1 to 3 react only to their own
     * flag.
     */
    public float getstroke_size2() {
        if (this.optimized == true ) {
            Boolean newvalue = false;
            if (this.stroke_size != null) {
                if (this.stroke_size2 == null) { //first time
                    this.stroke_sizetempo = gettempo(this.stroke_size);
                    newvalue = true;
                } else {
                    if ((stroke_sizetempo == 3) | (stroke_sizetempo == 2) & this.newsecond
                            | (stroke_sizetempo == 1) & this.newminute
                            | this.newhour)
                        newvalue = true;
                }
                // On the first read newvalue is true, so stroke_size2 is filled before it is
                // parsed on the next line.
                if (newvalue) this.stroke_size2 = String.valueOf(getEpressionValue(this.stroke_size));
                return Float.parseFloat(this.stroke_size2);
            } else {
                return 0;
            }
        }else
        {
            return getEpressionValue(this.stroke_size);
        }
    }

    public void setradius(String radius) {
        this.radius = radius;
    }

    public  String getradius(){ return this.radius;}

    public void setsides(String sides) {
        this.sides = sides;
    }

    public  String getsides(){ return this.sides;}

    /**
     * Same compact form as getstroke_size2, applied to sides; every tier also refreshes when the
     * hour flag is set.
     */
    public float getsides2() {
        if (this.optimized == true ) {
            Boolean newvalue = false;
            if (this.sides != null) {
                if (this.sides2 == null) { //first time
                    this.sidestempo = gettempo(this.sides);
                    newvalue = true;
                } else {
                    if ((sidestempo == 3) | (sidestempo == 2) & this.newsecond
                            | (sidestempo == 1) & this.newminute
                            | this.newhour)
                        newvalue = true;
                }
                if (newvalue) this.sides2 = String.valueOf(getEpressionValue(this.sides));
                return Float.parseFloat(this.sides2);
            } else {
                return 0;
            }
        }else
        {
            return getEpressionValue(this.sides);
        }
    }


    public int getcolor(){ return this.color;}

    public void setcolor(int color) {
        this.color = color;
    }
    public int getbgcolor(){ return this.bgcolor;}

    public void setbgcolor(int bgcolor) {
        this.bgcolor = bgcolor;
    }

    public String getx(){
        return this.x;
    }

    /**
     * Same compact form as getstroke_size2, applied to y. The text constructor presets "160",
     * which lands in tier 0.
     */
    public float gety2(){
        if (this.optimized == true ) {
            Boolean newvalue = false;
            if (this.y != null) {
                if (this.y2 == null) { //first time
                    this.ytempo = gettempo(this.y);
                    newvalue = true;
                } else {
                    if ((ytempo == 3) | (ytempo == 2) & this.newsecond
                            | (ytempo == 1) & this.newminute
                            | this.newhour)
                        newvalue = true;
                }
                if (newvalue) this.y2 = String.valueOf(getEpressionValue(this.y));
                return Float.parseFloat(this.y2);
            } else {
                return 0;
            }
        }else
        {
            return getEpressionValue(this.y);
        }
    }

    public void setx(String x) {
        this.x = x;
    }

    public String gety(){
        return this.y;
    }

    /**
     * Tiered cache like getr2, applied to x. For a text layer, an x starting with "$" gets tier 1
     * and is refreshed once per minute change; a plain "160" gets tier 0.
     */
    public float getx2() {
        if (this.optimized == true ) {
            if (this.x != null) {
                if (this.x2 == null) { //first time
                    this.xcount = 0;
                    this.xtempo = gettempo(this.x);
                    this.x2 = String.valueOf(getEpressionValue(this.x));
                } else {
                    if (xtempo == 3) {
                        this.x2 = String.valueOf(getEpressionValue(this.x));
                    } else if (xtempo == 2) {
                        this.xcount++;
                        if (this.newsecond) {
                            this.xcount = 0;
                            this.x2 = String.valueOf(getEpressionValue(this.x));
                        }
                    } else if (xtempo == 1) {
                        this.xcount++;
                        if (this.newminute) {
                            this.xcount = 0;
                            this.x2 = String.valueOf(getEpressionValue(this.x));
                        }
                    } else {
                        if (this.newhour)
                            this.x2 = String.valueOf(getEpressionValue(this.x)); // daily or less stuff
                    }
                }
                return Float.parseFloat(this.x2);
            } else {
                return 0;
            }
        }else
        {
            return getEpressionValue(this.x);
        }
    }


    public void sety(String y) {
                this.y = y;
    }

    public Boolean islow_power(){
        return this.low_power;
    }

    public void setlow_power(Boolean low_power) {
        this.low_power = low_power;
    }

    public Boolean isitalic(){
        return this.italic;
    }

    public void setitalic(Boolean italic) {
        this.italic = italic;
    }

    public Boolean isbold(){
        return this.bold;
    }

    public void setbold(Boolean bold) {
        this.bold = bold;
    }

    public Boolean iscompass(){
        return this.compass;
    }

    public void setcompass(Boolean compass) {
        this.compass = compass;
    }

    /**
     * Checks the tag lists in order, so the fastest tier that matches wins, and raises tempolayer
     * when the new tier is higher. Text and other layers share tiers 3 and 2. Text also counts
     * "#BS#" as per second and has its own per-minute tag list. Text with some other #…# tag stays
     * at 0, while a non-text layer with any other tag gets 1. A null or untagged expression
     * without a leading $ gets 0.
     */
    private int gettempo(String exp) {
        int result = 0;
        if (this.type.equals("text")) {
            if (exp != null){
                    // & binds tighter than |, so tier 3 is "#DWFSS#" alone, or "#DWFS#" when
                    // H.ReadBoolean returns true for "showsecondsmooth". Because | does not
                    // short-circuit, H.ReadBoolean runs on every classification that reaches this
                    // test.
                    if (exp.contains("#DWFSS#") | exp.contains("#DWFS#") & H.ReadBoolean (this.context, "showsecondsmooth",false)) {
                        result = 3;}
                    else if (exp.contains("#DWFS#") | exp.contains("#DseT#") | exp.contains("#Ds#") | exp.contains("#DsZ#")
                                | exp.contains("#DmoT#")| exp.contains("#DWFM#")
                                | exp.contains("#DWFMS#")
                                | exp.contains("#BS#")) {
                            result =  2 ; //     per second
                    } else if (exp.contains("#Dm#") | exp.contains("#DmZ#") | exp.contains("#DmT#")
                                | exp.contains("#DmMT#")| exp.contains("#DmST#")
                                | exp.contains("#BLP#") | exp.contains("#BLN#")
                    ) {
                        result = 1;
                    } else if (exp.startsWith("$")) {
                        result = 1;           //    constant 60 seconds
                    } else if (!getTagList(exp).equals("")) {
                            // Assigns the default again, so tagged text that matches none of the
                            // lists keeps the hourly tier.
                            result = 0;
                    }
            }
        }else {
            if (exp != null) {
                if (exp.contains("#DWFSS#") | exp.contains("#DWFS#") & H.ReadBoolean (this.context, "showsecondsmooth",false)) {
                    result = 3;
                } else if (exp.contains("#DWFS#") | exp.contains("#DseT#") | exp.contains("#Ds#") | exp.contains("#DsZ#")
                        | exp.contains("#DmoT#") | exp.contains("#DWFM#")
                        | exp.contains("#DWFMS#")) {
                    result = 2;
                } else if (exp.startsWith("$")) {
                    result = 1;           //    constant 60 seconds
                } else if (!getTagList(exp).equals("")) {
                    result = 1;
                }
            }
            }
        // tempolayer is only ever raised; a later, lower tier from another property does not lower
        // it.
        if (result>this.tempolayer)
        {
           this.tempolayer = result;
        }
        return  result;

    }

    /**
     * Builds a new ItemFormula for every evaluation, so any reuse of results comes only from the
     * caches in the derived getters.
     */
    private float  getEpressionValue(String expression){
        ItemFormula theformula = new ItemFormula(this.context, expression);
        return  theformula.getFormulaValue();
    }

    private String  getEpressionText(String expression) {
        ItemFormula theformula = new ItemFormula(this.context,expression);
        return  theformula.getFormulaText();
    }

    /**
     * Collects the names between pairs of # as a comma-separated list; gettempo only checks
     * whether it is empty. Example "a#Dm#b#Ds#": the first # is at 1, the closing one is 2 further
     * on, giving "Dm"; the string is cut at 2+1+2=5 to "b#Ds#", which gives "Ds". The result
     * ",Dm,Ds" loses its leading comma to become "Dm,Ds". An unpaired # ends the scan. "##" gives
     * one empty name, which leaves result as "," and trims to "", so it counts as having no tags.
     */
    private  String getTagList(String expression){
        String temp;
        String result = "";
        int pos;
        int pos2;
        pos = expression.indexOf("#");
        while (pos != -1){
            temp = expression.substring(pos+1);
            pos2 = temp.indexOf("#");
            if (pos2 != -1){
                temp = temp.substring(0,pos2);
                result = result+ "," +temp;
                expression = expression.substring( pos2 + pos + 2);
                pos = expression.indexOf("#");
            }else{
                pos = -1;
            }
        }
        if (!result.equals(""))
        {
            result = result.substring(1);
        }
        return result;
    }



}
