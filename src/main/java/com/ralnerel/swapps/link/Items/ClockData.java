/*
 * Holds one id, type and data triple, all stored as strings.
 */
package com.ralnerel.swapps.link.Items;

public class ClockData {
    String id;
    String type;
    String data;

    public ClockData(String id, String type, String data) {
        this.id = id;
        this.type = type;
        this.data = data;
    }

    public ClockData() {
    }

    public void setid(String id)
    {
        this.id= id;
    }
    public int getid()
    {
        // Parses the stored id on every call, so a null or non-numeric id throws
        // NumberFormatException here and not in setid.
        return Integer.parseInt(this.id);
    }
    public void settype(String type)
    {
        this.type = type;
    }

    public void setdata(String data)
    {
        this.data= data;
    }

    public String gettype()
    {
        return this.type;
    }

    public  String getdata()
    {
        return this.data;
    }

}
