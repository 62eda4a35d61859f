/*
 * Supplies the fixed set of main sticker categories as id and name pairs. It offers a full list of
 * twenty-one entries with ids 48 to 68, factory getters for seven of them, and two lookups that
 * map a name to an id or to a bean. Every value is hard-coded. The list, the getters and both
 * switches must be kept in step by hand whenever an id or a name changes.
 */
package com.brivarix.Store.ArrayLists;

import com.brivarix.Store.Bean.StickerMainCatBean;

import java.util.ArrayList;

public class StickerMainCatList {
    /**
     * Reassigned on every call to getStickerMainCatLists, so it holds only the list built by the
     * latest call and is null until the first call.
     */
    public static ArrayList<StickerMainCatBean> stickerMainCatLists;
    public static ArrayList<StickerMainCatBean> getStickerMainCatLists(){
        // A new list is built on every call. The entries are in ascending id order, one for each
        // id from 48 to 68.
        stickerMainCatLists = new ArrayList<StickerMainCatBean>();

        stickerMainCatLists.add(new StickerMainCatBean(48,"Stickers"));
        stickerMainCatLists.add(new StickerMainCatBean(49,"Typography"));
        stickerMainCatLists.add(new StickerMainCatBean(50,"Backgrounds"));
        stickerMainCatLists.add(new StickerMainCatBean(51,"Fonts"));
        stickerMainCatLists.add(new StickerMainCatBean(52,"Smileys"));
        stickerMainCatLists.add(new StickerMainCatBean(53,"Filters"));
        stickerMainCatLists.add(new StickerMainCatBean(54,"Gradients"));
        stickerMainCatLists.add(new StickerMainCatBean(55,"Bokeh"));
        stickerMainCatLists.add(new StickerMainCatBean(56,"Overlay"));
        stickerMainCatLists.add(new StickerMainCatBean(57,"Light Leaks"));
        stickerMainCatLists.add(new StickerMainCatBean(58,"Lens Flare"));
        stickerMainCatLists.add(new StickerMainCatBean(59,"Glitter"));
        stickerMainCatLists.add(new StickerMainCatBean(60,"Icons"));
        stickerMainCatLists.add(new StickerMainCatBean(61,"Brush"));
        stickerMainCatLists.add(new StickerMainCatBean(62,"GIFs"));
        stickerMainCatLists.add(new StickerMainCatBean(63,"Ribbons"));
        stickerMainCatLists.add(new StickerMainCatBean(64,"SFrames"));
        stickerMainCatLists.add(new StickerMainCatBean(65,"Masks"));
        stickerMainCatLists.add(new StickerMainCatBean(66,"Labels"));
        stickerMainCatLists.add(new StickerMainCatBean(67,"Tags"));
        stickerMainCatLists.add(new StickerMainCatBean(68,"Shapes"));

        return stickerMainCatLists;
    }
    /**
     * Each getter returns a new bean, so two calls never give the same instance. The id and name
     * match the same category in the full list.
     */
    public static StickerMainCatBean getStickers(){

        return new StickerMainCatBean(48,"Stickers");
    }
    public static StickerMainCatBean getTypography(){
        return new StickerMainCatBean(49,"Typography");
    }
    public static StickerMainCatBean getSmileys(){

        return new StickerMainCatBean(52,"Smileys");
    }
    public static StickerMainCatBean getBackgrounds(){

        return new StickerMainCatBean(50,"Backgrounds");
    }
    public static StickerMainCatBean getFonts(){
        return new StickerMainCatBean(51,"Fonts");
    }
    public static StickerMainCatBean getFilters(){
        return new StickerMainCatBean(53,"Filters");
    }
    public static StickerMainCatBean getLightLeaks(){
        return new StickerMainCatBean(57,"Light Leaks");
    }

    /**
     * Only the seven names that have getters are mapped. Any other name gives 48, including names
     * from the full list: "Glitter" yields 48, not its list id 59. A null name throws
     * NullPointerException from the string switch.
     */
    public static int getIdUsingName(String name){
        // unknown names fall back to the "Stickers" id
        int id = 48;
        switch (name){
            case "Stickers":
                id = 48;
                break;
            case "Typography":
                id = 49;
                break;
            case "Smileys":
                id = 52;
                break;
            case "Backgrounds":
                id = 50;
                break;
            case "Fonts":
                id = 51;
                break;
            case "Filters":
                id = 53;
                break;
            case "Light Leaks":
                id = 57;
                break;

        }
        return id;
    }

    /**
     * Works like getIdUsingName but returns a new bean. A matched case keeps the given name, which
     * equals the case label. Any other name yields the Stickers bean, so the returned name can
     * differ from the argument. A null name throws NullPointerException.
     */
    public static StickerMainCatBean getDataByName(String name){
        StickerMainCatBean bean = null;
        switch (name){
            case "Stickers":
                bean = new StickerMainCatBean(48,name);
                break;
            case "Typography":
                bean = new StickerMainCatBean(49,name);
                break;
            case "Smileys":
                bean = new StickerMainCatBean(52,name);
                break;
            case "Backgrounds":
                bean = new StickerMainCatBean(50,"Backgrounds");
                break;
            case "Fonts":
                bean = new StickerMainCatBean(51,name);
                break;
            case "Filters":
                bean = new StickerMainCatBean(53,name);
                break;

            case "Light Leaks":
                bean = new StickerMainCatBean(57,name);
                break;
            default:
                bean = new StickerMainCatBean(48,"Stickers");

        }
        return bean;
    }
}
