/*
 * Counts notifications for one package, keeping the count as a decimal string that starts at "1"
 * unless a count is given.
 */
package com.ralnerel.swapps.link.Items;

public class ItemNotification {
    String packageID;
    String nbnotif;

    public ItemNotification(String packageID) {
        this.packageID = packageID;
        this.nbnotif = "1";
    }

    public ItemNotification(String packageID,String nbnotif) {
        this.packageID = packageID;
        this.nbnotif = nbnotif;
    }

    public String getPackagename() {
        return packageID;
    }

    public void setPackagename(String packageID) {
        this.packageID = packageID;
    }

    public String getnbnotif() {
        return nbnotif;
    }

    public void setnbnotif(String nbnotif) {
        this.nbnotif = nbnotif;
    }
    /**
     * Parses, adds one and stores the result back as text, so "2" becomes "3"; a non-numeric or
     * null count throws NumberFormatException.
     */
    public void incnbnotif( ) {
        this.nbnotif = String.valueOf(Integer.parseInt(nbnotif)+1);
    }
}
