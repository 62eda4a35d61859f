/*
 * Holds eleven string columns of one listed app, set once by the constructor with no setters
 * afterward; six of them can be read back through getters, all as raw text.
 */
package com.brivarix.camera.beans;

/**
 * One AppMaster row: an app of the more-apps list, in the table's column order.
 */
public class AppDataBeans {
    private String cat_id;
    private String app_name;
    private String app_id;
    private String keyid;
    private String accountid;
    private String package_name;
    private String short_disc;
    private String download;
    private String rate;
    private String logo;
    private String promo;

    /**
     * All eleven parameters are Strings, so a swapped argument compiles without error and silently
     * lands in the wrong field; callers must pass them in column order.
     */
    public AppDataBeans(String cat_id, String app_name, String app_id, String keyid, String accountid, String package_name, String short_disc, String download, String rate, String logo, String promo) {
        this.cat_id = cat_id;
        this.app_name = app_name;
        this.app_id = app_id;
        this.keyid = keyid;
        this.accountid = accountid;
        this.package_name = package_name;
        this.short_disc = short_disc;
        this.download = download;
        this.rate = rate;
        this.logo = logo;
        this.promo = promo;
    }

    public String getApp_name() {
        return app_name;
    }

    public String getPackage_name() {
        return package_name;
    }

    public String getShort_disc() {
        return short_disc;
    }

    /**
     * download and rate are kept as text; any numeric use or sorting must parse them, and a
     * non-numeric value only fails there.
     */
    public String getDownload() {
        return download;
    }

    public String getRate() {
        return rate;
    }

    public String getLogo() {
        return logo;
    }
}
