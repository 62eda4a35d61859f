/*
 * Holds five string columns of an ad-key record exactly as passed to the constructor; only the
 * name can be read back, and nothing here parses the priority or checks any value.
 */
package com.brivarix.camera.beans;

/**
 * One AdsKeyMaster row: which ad network serves at a priority.
 */
public class AdsKeyBeans {
    private String name;
    private String priority;
    private String sname;
    private String key_data;
    private String ad_click;

    public AdsKeyBeans(String name, String priority, String sname, String key_data, String ad_click) {
        this.name = name;
        this.priority = priority;
        this.sname = sname;
        this.key_data = key_data;
        this.ad_click = ad_click;
    }

    public String getName() {
        return name;
    }
}
