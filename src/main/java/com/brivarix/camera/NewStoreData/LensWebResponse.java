/*
 * Gson maps the JSON keys named in the annotations onto these fields. id has no annotation, so it
 * is read from a key named "id". The list holds one StickerData for each entry in cat_data.
 */
package com.brivarix.camera.NewStoreData;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The store's answer for one category, as Sticker_data_api gives it.
 */
public class LensWebResponse {
    @SerializedName("cat_data")
    List<StickerData> stickerData;

    public static class StickerData {
        String id;
        @SerializedName("preview_image")
        String previewImage;
        @SerializedName("category_name")
        String categoryName;
        @SerializedName("zip_file")
        String zipFile;
    }
}
