/*
 * Holds one sticker pack's twelve string columns, set once by the constructor and read through
 * eight getters. Besides the frame-like columns it carries a promo image, a free_paid flag and the
 * category and subcategory names, all kept as raw text.
 */
package com.brivarix.camera.beans;

/**
 * One StickerMaster row: a sticker pack, in the table's column order.
 */
public class StickersBean {
    private String id;
    private String subcat_id;
    private String item_name;
    private String zip_file;
    private String preview_image;
    private String promo_image;
    private String isActive;
    private String isDeleted;
    private String free_paid;
    private String cat_id;
    private String category_name;
    private String sub_category_name;

    /**
     * Twelve String parameters in column order; a misplaced argument still compiles and silently
     * fills the wrong field.
     */
    public StickersBean(String id, String subcat_id, String item_name, String zip_file, String preview_image, String promo_image, String isActive, String isDeleted, String free_paid, String cat_id, String category_name, String sub_category_name) {
        this.id = id;
        this.subcat_id = subcat_id;
        this.item_name = item_name;
        this.zip_file = zip_file;
        this.preview_image = preview_image;
        this.promo_image = promo_image;
        this.isActive = isActive;
        this.isDeleted = isDeleted;
        this.free_paid = free_paid;
        this.cat_id = cat_id;
        this.category_name = category_name;
        this.sub_category_name = sub_category_name;
    }

    public String getId() {
        return id;
    }

    public String getItem_name() {
        return item_name;
    }

    public String getZip_file() {
        return zip_file;
    }

    public String getPreview_image() {
        return preview_image;
    }

    public String getPromo_image() {
        return promo_image;
    }

    /**
     * free_paid is returned exactly as stored, so any free-or-paid check is a string comparison
     * left to the caller.
     */
    public String getFree_paid() {
        return free_paid;
    }

    public String getCategory_name() {
        return category_name;
    }

    public String getSub_category_name() {
        return sub_category_name;
    }
}
