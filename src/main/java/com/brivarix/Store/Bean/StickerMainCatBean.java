package com.brivarix.Store.Bean;

/**
 * A main store category: its id on the server and its name.
 */
public class StickerMainCatBean {
    private int id;
    private String name;

    public StickerMainCatBean(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
