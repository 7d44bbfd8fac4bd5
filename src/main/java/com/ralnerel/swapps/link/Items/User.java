/*
 * Holds a user record as strings: email, install date, payment status, donate date, first
 * installed version, two free-form fields and a list field, along with an id, an index and a Date
 * field. The full constructor sets every string field except index and Date, and only email has a
 * setter, so all others are fixed once the object is built.
 */
package com.ralnerel.swapps.link.Items;

public class User {
    private Long id;
    private String email;
    private String index;
    private String dateinstall;
    private String paymentstatus;
    private String donatedate;
    private String versionfirstinstall;
    private String other;

    private String other2;
    private String Date;
    private String imeilist;

    public User() {
    }

    public User(String email, String dateinstall, String paymentstatus, String donatedate, String versionfirstinstall, String other, String other2, String imeilist) {
        this.email = email;
        this.dateinstall = dateinstall;
        this.paymentstatus = paymentstatus;
        this.donatedate = donatedate;
        this.versionfirstinstall = versionfirstinstall;
        this.other = other;
        this.other2 = other2;
        this.imeilist = imeilist;
    }

    public String getEmail() {
    	return this.email;
    }
    public String getdateinstall() {
    	return this.dateinstall;
    }    
    public String getpaymentstatus() {
    	return this.paymentstatus;
    }   
    public String getdonatedate() {
    	return this.donatedate;
    }        
    public String getother() {
    	return this.other;
    }
    public String getversionfirstinstall() {
    	return this.versionfirstinstall;
    }    
    /**
     * Returns the Date field, which neither constructor sets, so on objects built here it is null.
     */
    public String geDate() {
    	return this.Date;
    }
    public String getother2() {
    	return this.other2;
    }   
    /**
     * index() and imeilist() return their fields directly despite lacking the get prefix.
     */
    public String index() {
        return this.index;
    }
    public String imeilist() {
        return this.imeilist;
    }
    public void setEmail(String email) {
        this.email = email;
    }



}
