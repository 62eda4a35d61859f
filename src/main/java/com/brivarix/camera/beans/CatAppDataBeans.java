/*
 * Holds a category's id, name and status strings exactly as passed in; the id and name can be read
 * back unchanged.
 */
package com.brivarix.camera.beans;

/**
 * One CatAppMaster row: a category of the more-apps list.
 */
public class CatAppDataBeans {
    private String categoryid;
    private String name;
    private String status;

    public CatAppDataBeans(String categoryid, String name, String status) {
        this.categoryid = categoryid;
        this.name = name;
        this.status = status;
    }

    public String getCategoryid() {
        return categoryid;
    }

    public String getName() {
        return name;
    }
}
