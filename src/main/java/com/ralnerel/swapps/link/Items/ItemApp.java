/*
 * Describes one app entry by name and package id, with an enabled flag kept as the string "1" or
 * "0" and a separate popup flag. The enabled flag can be set from either a string or a boolean,
 * and isEnabled treats anything but "1", including null, as disabled.
 */
package com.ralnerel.swapps.link.Items;

public class ItemApp {
    String name;
    String packageID;
    String enabled;
    /**
     * Not set by the constructor, so it starts false.
     */
    boolean popupEnabled;

    public ItemApp(String name, String packageID,String enabled) {
        this.name = name;
        this.packageID = packageID;
        this.enabled = enabled;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackagename() {
        return packageID;
    }

    public void setPackagename(String packageID) {
        this.packageID = packageID;
    }

    /**
     * True when the stored flag is "1".
     */
    public boolean isEnabled() {
        return "1".equals(enabled);
    }

    public void setEnabled(String enabled) {
        this.enabled = enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled ? "1" : "0";
    }

    public boolean isPopupEnabled() {
        return popupEnabled;
    }

    public void setPopupEnabled(boolean popupEnabled) {
        this.popupEnabled = popupEnabled;
    }
}
