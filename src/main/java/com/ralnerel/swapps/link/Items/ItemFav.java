package com.ralnerel.swapps.link.Items;

/**
 * One tile of the favourites screen: a menu tile (id = book, fav, histo or dial, type "Menu"), a
 * favourite (contact id, name, phone type), a history entry (contact id, number, "HistoItem") or
 * the "add" tile.
 */
public class ItemFav {
    String id;
    String name;
    String type;

    public ItemFav(String id, String name, String type) {
        this.id = id;
        this.name = name;
        this.type = type;
    }

    public String getid() {
        return id;
    }

    public String getname() {
        return name;
    }

    public String gettype() {
        return type;
    }
}
