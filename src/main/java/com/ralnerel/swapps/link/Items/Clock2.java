/*
 * Holds one face's descriptive strings and its ordered list of ClockLayer objects, and reads face
 * metadata from the layer whose type is "info". Every lookup walks the whole list and keeps the
 * last "info" match, so if there are two info layers the later one wins. Each lookup returns a
 * fixed default when no layer matches. The layer list must be set before any lookup, and each
 * layer's type must be non-null because it is compared with equals.
 */
package com.ralnerel.swapps.link.Items;

import java.util.List;

public class Clock2 {
    String name;
    String path;
    String face;
    String author;
    String width;
    String height;
    String bgdcolor;
    String sample;
    List<ClockLayer> ClockLayerList;

    public List<ClockLayer> getClockLayerList() {
        return this.ClockLayerList;
    }

    public void setClockLayerList(List<ClockLayer> ClockLayers) {
        this.ClockLayerList = ClockLayers;
    }

    public String getname() {
        return this.name;
    }

    public void setname(String name) {
        this.name = name;
    }

    public String getFaceName(){
        String result = "";
        for (ClockLayer el : this.ClockLayerList) {
            if (el.gettype().equals("info"))
            {
                result = el.getName();
            }
        }
        return result;
    }

    public String getFaceAuthor(){
        String result = "";
        for (ClockLayer el : this.ClockLayerList) {
            if (el.gettype().equals("info"))
            {
                result = el.getAuthor();
            }
        }
        return result;
    }

    public String getScreenRatio(){
        // Defaults to "0" rather than "" so that, when no info layer exists, the result still
        // parses as a number.
        String result = "0";
        for (ClockLayer el : this.ClockLayerList) {
            if (el.gettype().equals("info"))
            {
                result = el.getScreenRatio();
            }
        }
        return result;
    }

    public ClockLayer getInfoLayer(){
        // The fallback is a new layer that is not in the list, and its type is null, so callers
        // cannot find it again through the list.
        ClockLayer result = new  ClockLayer();
        for (ClockLayer el : this.ClockLayerList) {
            if (el.gettype().equals("info"))
            {
                result = el;
            }
        }
        return result;
    }

    public int getInfoLayerIndex(){
        // 0 is returned both when the info layer is first and when there is none, so the two cases
        // give the same result here.
        int result = 0;
        int i = 0;
        for (ClockLayer el : this.ClockLayerList) {
            if (el.gettype().equals("info"))
            {
                result = i;
            }
            i++;
        }
        return result;
    }


}
