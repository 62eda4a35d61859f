/*
 * Holds the four string fields of one sub-category row exactly as given to the constructor; only
 * the category id and the sub-category id have getters, so the two names are stored but never read
 * by this class.
 */
package com.brivarix.Store.Bean;

/**
 * One StickerCatMaster row: a sub-category of a store category.
 */
public class StickersCatBean {
    private String cat_id;
    private String category_name;
    private String sub_id;
    private String sub_category_name;

    public StickersCatBean(String cat_id, String category_name, String sub_id, String sub_category_name) {
        this.cat_id = cat_id;
        this.category_name = category_name;
        this.sub_id = sub_id;
        this.sub_category_name = sub_category_name;
    }

    public String getCat_id() {
        return cat_id;
    }

    public String getSub_id() {
        return sub_id;
    }
}
