package com.ralnerel.swapps.link.Items;

public class ItemApp {
    String name;
    String packageID;
    String enabled;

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
     * Returns the stored string rather than a boolean, so callers must compare its text.
     */
    public String isEnabled() {
        return enabled;
    }

    public void setEnabled(String enabled) {
        this.enabled = enabled;
    }
}
