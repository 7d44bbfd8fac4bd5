package com.ralnerel.swapps.link.Items;

/**
 * One quick-setting tile: its name (theme icon, preference key and command) and its type ("2" a
 * toggle, "3" the ring mode).
 */
public class ItemQuickSetting {
    String title;
    String type;

    public ItemQuickSetting(String title, String type) {
        this.title = title;
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public String gettype() {
        return type;
    }
}
