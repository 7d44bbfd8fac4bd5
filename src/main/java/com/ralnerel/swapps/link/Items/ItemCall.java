/*
 * Describes one call-log entry: contact, number, date, type, duration and id as strings, plus a
 * new-call flag. It is built either from separate values or by splitting one semicolon-separated
 * record in the order id;contact;number;date;type;duration;isnew.
 */
package com.ralnerel.swapps.link.Items;

public class ItemCall {
    String id;
    String contact;
    String numero;
    String date;
    String type;
    String duration;
    String isnew;

    public ItemCall(String contact, String numero, String date, String type, String id,String duration) {
        this.contact = contact;
        this.numero = numero;
        this.date = date;
        this.type = type;
        this.id = id;
        this.duration = duration;
    }

    /**
     * The record needs at least id and contact, or temp[1] throws ArrayIndexOutOfBoundsException;
     * later fields are optional, so "5;c;123" leaves date, type, duration and isnew null.
     */
    public ItemCall(String call) {
        String[] temp = call.split(";");
        id=temp[0];
        contact=temp[1];
        if ( temp.length > 2 )
            numero=temp[2];
        if ( temp.length > 3 )
            date=temp[3];
        if ( temp.length > 4 )
            type=temp[4];
        if ( temp.length > 5 )
            duration=temp[5];
        if ( temp.length > 6 )
            isnew=temp[6];
    }

    /**
     * False when isnew was never set, as after the six-argument constructor or a short string.
     */
    public Boolean isnew( ) { return "1".equals(isnew); }
    public String getcontact() {
        return contact;
    }
    public String gettype() {
        return type;
    }
    public String getduration() {
        return duration;
    }
    public String getid() {
        return id;
    }

    /**
     * Despite its name, this replaces the contact field.
     */
    public void setName(String contact) {
        this.contact = contact;
    }

    public String getnumero() {
        return numero;
    }

    public void setnumero(String numero) {
        this.numero = numero;
    }

    public void setdate(String date) {
        this.date = date;
    }
    public String getdate() {
        return date;
    }


}
