/*
 * Holds one frame's seven string columns, set once by the constructor; the id, item name, zip file
 * and preview image can be read back, and isActive and isDeleted stay strings, not booleans.
 */
package com.brivarix.camera.beans;

/**
 * One PhotoFrameMaster or WaterPhotoFrameMaster row: a frame, in the table's column order.
 */
public class PhotoFramesBean {
    private String id;
    private String subcat_id;
    private String item_name;
    private String zip_file;
    private String preview_image;
    private String isActive;
    private String isDeleted;

    /**
     * All seven parameters are Strings, so only the caller's argument order decides which column
     * lands in which field.
     */
    public PhotoFramesBean(String id, String subcat_id, String item_name, String zip_file, String preview_image, String isActive, String isDeleted) {
        this.id = id;
        this.subcat_id = subcat_id;
        this.item_name = item_name;
        this.zip_file = zip_file;
        this.preview_image = preview_image;
        this.isActive = isActive;
        this.isDeleted = isDeleted;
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
}
