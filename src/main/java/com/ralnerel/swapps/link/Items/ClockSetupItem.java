/*
 * Holds one setup entry as plain strings: an id, an optional group, a type, a target id and target
 * type, a name and a default value, with getters and setters and no validation.
 */
package com.ralnerel.swapps.link.Items;

public class ClockSetupItem {
    String id;
    String group;
    String type;
    String targetid;
    String name;
    String defaultvalue;
    String targettype;


    /**
     * Leaves group null; use the six-argument constructor or setgroup when a group is needed.
     */
    public ClockSetupItem(String id, String type, String targetid, String name, String defaultvalue) {
        this.id = id;
        this.type = type;
        this.targetid = targetid;
        this.name = name;
        this.defaultvalue = defaultvalue;
    }

    /**
     * Same as the five-argument form but also records the group. targettype is null after every
     * constructor, so it can only be given through settargettype.
     */
    public ClockSetupItem(String id, String group, String type, String targetid, String name, String defaultvalue) {
        this.id = id;
        this.type = type;
        this.targetid = targetid;
        this.name = name;
        this.defaultvalue = defaultvalue;
        this.group = group;
    }


    /**
     * Leaves every field null until the setters run.
     */
    public ClockSetupItem()
    {

    }

    public void setid(String id)
    {
        this.id= id;
    }
    public String getid()
    {
        return this.id;
    }

    public void  setgroup(String group)
    {
        this.group = group;
    }

    public String getgroup()
    {
        return this.group;
    }

    public void settype(String type)
    {
        this.type = type;
    }

    public void settargettype(String targettype)
    {
        this.targettype = targettype;
    }

    public void  settargetid(String targetid)
    {
        this.targetid = targetid;
    }

    public void setname(String name)
    {
        this.name= name;
    }

    public void setdefaultvalue(String defaultvalue)
    {
        this.defaultvalue= defaultvalue;
    }

    public String gettype()
    {
        return this.type;
    }

    public String gettargettype()
    {
        return this.targettype;
    }

    public String getname()
    {
        return this.name;
    }

    public  String gettargetid()
    {
        return this.targetid;
    }

    public  String getdefaultvalue()
    {
        return this.defaultvalue;
    }

}
