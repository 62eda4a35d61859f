/*
 * Static helpers over one SQLite file in app-private storage that hold catalog data: promoted apps
 * and their categories, ad keys, photo frames, and sticker packs with their categories. Every
 * method opens the database by name, runs one statement, and closes it in a finally block, keeping
 * the handle in the shared static field only for that call. createDatabase must run first, since
 * it creates the seven tables; a read against a missing table throws, is caught and printed, and
 * yields an empty list or null. Readers map columns by position, so the column order in each
 * CREATE statement must match the argument order of the bean it fills.
 */
package com.brivarix.camera.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brivarix.Store.Bean.StickerMainCatBean;
import com.brivarix.Store.Bean.StickersCatBean;
import com.brivarix.camera.beans.AdsKeyBeans;
import com.brivarix.camera.beans.AppDataBeans;
import com.brivarix.camera.beans.CatAppDataBeans;
import com.brivarix.camera.beans.PhotoFramesBean;
import com.brivarix.camera.beans.StickersBean;

import java.util.ArrayList;
import java.util.Collections;

public class DatabaseAdapter
{
    /**
     * Every method reopens the file by this name; it is public and not final, so reassigning it
     * sends later calls to another file.
     */
    public static String DATABASE_NAME = "Shayari.db";
    public static String TAG = "DatabaseAdapter";
    /**
     * Reassigned by each method on entry and closed in that method's finally, so it holds no
     * usable connection between calls.
     */
    static SQLiteDatabase myDatabase;

    /**
     * Read back by getString(0) to getString(10) into AppDataBeans in this exact order; inserting
     * a column anywhere but the end shifts every later field.
     */
    private final static String CREATE_AppMaster = "CREATE TABLE IF NOT EXISTS AppMaster(cat_id TEXT,app_name TEXT, app_id TEXT, keyid TEXT, accountid TEXT, package_name TEXT, short_disc TEXT, download TEXT, rate TEXT, logo TEXT, promo TEXT);";
    private final static String CREATE_CatAppMaster = "CREATE TABLE IF NOT EXISTS CatAppMaster(categoryid TEXT, name TEXT, status TEXT);";
    private final static String CREATE_AdsKeyMaster = "CREATE TABLE IF NOT EXISTS AdsKeyMaster(name TEXT, priority TEXT, sname TEXT, key_data TEXT, ad_click TEXT);";
    /**
     * Has the same seven-column layout as WaterPhotoFrameMaster, which is why both tables are read
     * into PhotoFramesBean.
     */
    private final static String CREATE_PhotoFrameMaster = "CREATE TABLE IF NOT EXISTS PhotoFrameMaster(id TEXT, subcat_id TEXT, item_name TEXT, zip_file TEXT, preview_image TEXT, isActive TEXT, isDeleted TEXT);";
    private final static String CREATE_WaterPhotoFrameMaster = "CREATE TABLE IF NOT EXISTS WaterPhotoFrameMaster(id TEXT, subcat_id TEXT, item_name TEXT, zip_file TEXT, preview_image TEXT, isActive TEXT, isDeleted TEXT);";
    /**
     * Stores cat_id and both names next to subcat_id, so stickers can be filtered by subcategory
     * or by whole category without a join.
     */
    private final static String CREATE_StickerMaster = "CREATE TABLE IF NOT EXISTS StickerMaster(id TEXT, subcat_id TEXT, item_name TEXT, zip_file TEXT, preview_image TEXT, promo_image TEXT, isActive TEXT, isDeleted TEXT, free_paid TEXT, cat_id TEXT, category_name TEXT, sub_category_name TEXT);";
    /**
     * Maps each sub_id to its cat_id; the availability queries join this table to StickerMaster on
     * sub_id = subcat_id.
     */
    private final static String CREATE_StickerCatMaster = "CREATE TABLE IF NOT EXISTS StickerCatMaster(cat_id TEXT,category_name TEXT, sub_id TEXT, sub_category_name TEXT);";

    public static void createDatabase(Context context) {
        try
        {
            // openOrCreateDatabase creates the file when it does not exist yet.
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, SQLiteDatabase.OPEN_READWRITE, null);
            // IF NOT EXISTS makes repeated calls harmless, but an existing table keeps its old
            // columns and rows even if the statement here changes.
            myDatabase.execSQL(CREATE_AppMaster);
            myDatabase.execSQL(CREATE_CatAppMaster);
            myDatabase.execSQL(CREATE_AdsKeyMaster);
            myDatabase.execSQL(CREATE_PhotoFrameMaster);
            myDatabase.execSQL(CREATE_WaterPhotoFrameMaster);
            myDatabase.execSQL(CREATE_StickerMaster);
            myDatabase.execSQL(CREATE_StickerCatMaster);
        }
        catch (Exception ex)
        {
            // A failure partway keeps the tables created so far and skips the remaining
            // statements.
            ex.printStackTrace();
        }
        finally
        {
            myDatabase.close();
        }

    }

    /**
     * Returns every promoted app, shuffled anew on each call, so two calls usually give different
     * orders.
     */
    public static ArrayList<AppDataBeans> getAppdata(Context context) {
        ArrayList<AppDataBeans> beans = new ArrayList<>();
        try
        {
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, SQLiteDatabase.OPEN_READWRITE, null);
            Cursor c = myDatabase.rawQuery("SELECT * FROM AppMaster", null);
            while (c.moveToNext()) {
                beans.add(new AppDataBeans(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5), c.getString(6), c.getString(7), c.getString(8), c.getString(9), c.getString(10)));
            }
            c.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            myDatabase.close();
        }
        // Runs after the finally block, so a partial list read before an exception is shuffled
        // too.
        Collections.shuffle(beans);
        return beans;
    }

    /**
     * The category id is bound as an argument; String.valueOf on a null String yields the text
     * "null", which only matches a row whose cat_id is literally that word.
     */
    public static ArrayList<AppDataBeans> getAppdata(Context context, String catId) {
        ArrayList<AppDataBeans> beans = new ArrayList<>();
        String query = "SELECT * FROM AppMaster Where cat_id = ?";
        try
        {
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, SQLiteDatabase.OPEN_READWRITE, null);
            Cursor c = myDatabase.rawQuery(query, new String[]{String.valueOf(catId)});
            while (c.moveToNext()) {
                beans.add(new AppDataBeans(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5), c.getString(6), c.getString(7), c.getString(8), c.getString(9), c.getString(10)));
            }
            c.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            myDatabase.close();
        }
        Collections.shuffle(beans);
        return beans;
    }

    public static void deleteAppdata(Context context, String catId) {
        try
        {
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, SQLiteDatabase.OPEN_READWRITE, null);
            // Removes only the apps of one category; CatAppMaster keeps that category's row.
            myDatabase.execSQL("DELETE FROM AppMaster Where cat_id=?", new Object[]{String.valueOf(catId)});
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            myDatabase.close();
        }
    }

    /**
     * The filters compare exactly with SQLite's case-sensitive default, so a row with isActive
     * 'active' or isDeleted 'no' is left out.
     */
    public static ArrayList<PhotoFramesBean> getPhotoFramedata(Context context) {
        ArrayList<PhotoFramesBean> beans = new ArrayList<>();
        try
        {
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, SQLiteDatabase.OPEN_READWRITE, null);
            Cursor c = myDatabase.rawQuery("SELECT * FROM PhotoFrameMaster WHERE isActive='Active' and isDeleted='No'", null);
            while (c.moveToNext())
            {
                beans.add(new PhotoFramesBean(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5), c.getString(6)));
            }
            c.close();

        }
        catch (
                Exception ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            myDatabase.close();
        }

        return beans;
    }

    public static void deletePhotoFramedata(Context context) {
        try
        {
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, SQLiteDatabase.OPEN_READWRITE, null);
            // Clears the whole table, including inactive and deleted rows that the reader never
            // returns.
            myDatabase.execSQL("DELETE FROM PhotoFrameMaster");
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            myDatabase.close();
        }

    }

    /**
     * Same filter and column mapping as getPhotoFramedata, applied to the second frame table.
     */
    public static ArrayList<PhotoFramesBean> getWaterPhotoFramedata(Context context) {
        ArrayList<PhotoFramesBean> beans = new ArrayList<>();
        try
        {
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, SQLiteDatabase.OPEN_READWRITE, null);
            Cursor c = myDatabase.rawQuery("SELECT * FROM WaterPhotoFrameMaster WHERE isActive='Active' and isDeleted='No'", null);
            while (c.moveToNext())
            {
                beans.add(new PhotoFramesBean(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5), c.getString(6)));
            }
            c.close();

        }
        catch (
                Exception ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            myDatabase.close();
        }

        return beans;
    }

    public static void deleteWaterPhotoFramedata(Context context) {
        try
        {
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, SQLiteDatabase.OPEN_READWRITE, null);
            // Clears every row of the second frame table; PhotoFrameMaster is untouched.
            myDatabase.execSQL("DELETE FROM WaterPhotoFrameMaster");
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            myDatabase.close();
        }

    }

    /**
     * Returns the live stickers of one subcategory, with the twelve StickerMaster columns passed
     * to StickersBean in table order.
     */
    public static ArrayList<StickersBean> getStickerdata(Context context, String subId) {
        ArrayList<StickersBean> beans = new ArrayList<>();
        String query = "SELECT * FROM StickerMaster WHERE subcat_id=? and isActive='Active' and isDeleted='No'";
        try {
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, SQLiteDatabase.OPEN_READWRITE, null);
            Cursor c = myDatabase.rawQuery(query, new String[]{String.valueOf(subId)});
            while (c.moveToNext())
            {
                beans.add(new StickersBean(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5), c.getString(6), c.getString(7), c.getString(8), c.getString(9), c.getString(10), c.getString(11)));
            }
            c.close();

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            myDatabase.close();
        }

        return beans;
    }

    /**
     * Same as getStickerdata but matches the denormalized cat_id, so it spans every subcategory of
     * a category.
     */
    public static ArrayList<StickersBean> getStickerdataCatId(Context context, String catId) {
        ArrayList<StickersBean> beans = new ArrayList<>();
        String query = "SELECT * FROM StickerMaster WHERE cat_id=? and isActive='Active' and isDeleted='No'";
        try {
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, SQLiteDatabase.OPEN_READWRITE, null);
            Cursor c = myDatabase.rawQuery(query, new String[]{String.valueOf(catId)});
            while (c.moveToNext())
            {
                beans.add(new StickersBean(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5), c.getString(6), c.getString(7), c.getString(8), c.getString(9), c.getString(10), c.getString(11)));
            }
            c.close();

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            myDatabase.close();
        }

        return beans;
    }

    /** Deletes every row of a whole category, matched on cat_id. */
    public static void deleteStickerdataCatId(Context context, String catId) {
        try {
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, SQLiteDatabase.OPEN_READWRITE, null);
            // catId is bound unconverted here; a null binds SQL NULL, and cat_id=NULL is never
            // true, so nothing is deleted. Rows go whatever their isActive and isDeleted flags
            // hold.
            myDatabase.execSQL("DELETE FROM StickerMaster WHERE cat_id=?;", new Object[]{catId});
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        finally {
            myDatabase.close();
        }
    }

    public static void deleteStickerdata(Context context, String subId) {
        try {
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, SQLiteDatabase.OPEN_READWRITE, null);
            // StickerCatMaster is left alone, so getStickerCatdata still lists this subcategory,
            // while getStickerCatAvailableData drops it once no sticker rows match its sub_id.
            myDatabase.execSQL("DELETE FROM StickerMaster WHERE subcat_id=?;", new Object[]{String.valueOf(subId)});
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        finally {
            myDatabase.close();
        }
    }

    public static ArrayList<StickersCatBean> getStickerCatdata(Context context, int catId) {
        ArrayList<StickersCatBean> beans = new ArrayList<>();
        // The int is written as a quoted text literal to match the TEXT column exactly: catId 5
        // gives cat_id='5', which does not match a stored '05'.
        String query = "SELECT * FROM StickerCatMaster WHERE cat_id='" + catId + "'";
        try {
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, SQLiteDatabase.OPEN_READWRITE, null);
            Cursor c = myDatabase.rawQuery(query, null);
            while (c.moveToNext())
            {
                beans.add(new StickersCatBean(c.getString(0), c.getString(1), c.getString(2), c.getString(3)));
            }
            c.close();

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            myDatabase.close();
        }
        return beans;
    }

    /**
     * Returns only the subcategories of one category that have at least one sticker row; DISTINCT
     * turns a subcategory with 20 stickers into one entry. The sticker flags are not checked.
     */
    public static ArrayList<StickersCatBean> getStickerCatAvailableData(Context context, int catId) {
        ArrayList<StickersCatBean> beans = new ArrayList<>();
        String query = "SELECT DISTINCT StickerCatMaster.cat_id,StickerCatMaster.category_name,StickerCatMaster.sub_id,StickerCatMaster.sub_category_name " +
                "FROM 'StickerCatMaster','StickerMaster' WHERE StickerCatMaster.sub_id=StickerMaster.subcat_id AND StickerCatMaster.cat_id='" + catId +"'";
        try {
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, SQLiteDatabase.OPEN_READWRITE, null);
            Cursor c = myDatabase.rawQuery(query, null);
            while (c.moveToNext())
            {
                beans.add(new StickersCatBean(c.getString(0), c.getString(1), c.getString(2), c.getString(3)));
            }
            c.close();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            myDatabase.close();
        }
        return beans;
    }


    public static ArrayList<StickerMainCatBean> getStickerBottomCatAvailableData(Context context) {
        ArrayList<StickerMainCatBean> beans = new ArrayList<>();
        // DISTINCT gives one row per category that has at least one sticker row, whatever the
        // isActive and isDeleted flags hold.
        String query = "SELECT DISTINCT StickerCatMaster.cat_id,StickerCatMaster.category_name FROM 'StickerCatMaster','StickerMaster' WHERE StickerCatMaster.sub_id=StickerMaster.subcat_id;";
        try {
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, SQLiteDatabase.OPEN_READWRITE, null);
            Cursor c = myDatabase.rawQuery(query, null);
            while (c.moveToNext())
            {
                // Column 0 is StickerCatMaster.cat_id and column 1 its category_name. A non-numeric
                // value throws here, is caught, and only the rows read so far are returned.
                beans.add(new StickerMainCatBean(Integer.parseInt(c.getString(0)), c.getString(1)));
            }
            c.close();

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            myDatabase.close();
        }
        return beans;
    }

    public static void deleteStickerCatdata(Context context, int catId) {
        try {
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, SQLiteDatabase.OPEN_READWRITE, null);
            // Removes the subcategory rows of one category but keeps its stickers, which
            // getStickerdataCatId still returns; the availability queries stop listing them
            // because the join needs a StickerCatMaster row.
            myDatabase.execSQL("DELETE FROM StickerCatMaster WHERE cat_id='" + catId + "';");
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        finally {
            myDatabase.close();
        }
    }

    public static void deleteAdsId(Context context)
    {
        try
        {
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, SQLiteDatabase.OPEN_READWRITE, null);
            // Clears every ad key, so both getAdsId methods return nothing until rows are written
            // again.
            myDatabase.execSQL("DELETE FROM AdsKeyMaster;");
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            myDatabase.close();
        }
    }

    /**
     * Returns the first row with the given priority, or null when none matches or the read fails;
     * the query has no ORDER BY, so which of several equal-priority rows comes first is not fixed
     * by it.
     */
    public static AdsKeyBeans getAdsId(Context context, int priority) {
        // The unquoted number is compared with a TEXT column; SQLite applies the column's TEXT
        // affinity to the literal, so priority 1 matches a stored '1' but not '01'.
        String query = "SELECT * FROM AdsKeyMaster where priority=" + priority + " ;";
        AdsKeyBeans beans = null;
        try {
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, SQLiteDatabase.OPEN_READWRITE, null);
            Cursor c = myDatabase.rawQuery(query, null);
            while (c.moveToNext()) {
                beans = new AdsKeyBeans(c.getString(0),c.getString(1),c.getString(2),c.getString(3),c.getString(4));
                break;
            }
            c.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        finally
        {
            myDatabase.close();
        }
        return beans;
    }

    /**
     * Returns all ad keys in the table's own order, unshuffled, unlike getAppdata.
     */
    public static ArrayList<AdsKeyBeans> getAdsId(Context context) {
        ArrayList<AdsKeyBeans> beans = new ArrayList<>();
        try {
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, SQLiteDatabase.OPEN_READWRITE, null);
            Cursor c = myDatabase.rawQuery("SELECT * FROM AdsKeyMaster", null);
            while (c.moveToNext()) {
                beans.add(new AdsKeyBeans(c.getString(0),c.getString(1),c.getString(2),c.getString(3),c.getString(4)));
            }
            c.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            myDatabase.close();
        }
        return beans;
    }

    /**
     * Returns every category row, whatever its status column holds.
     */
    public static ArrayList<CatAppDataBeans> getCatAppdata(Context context)
    {
        ArrayList<CatAppDataBeans> beans = new ArrayList<>();
        try
        {
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, SQLiteDatabase.OPEN_READWRITE, null);
            Cursor c = myDatabase.rawQuery("SELECT * FROM CatAppMaster", null);
            while (c.moveToNext())
            {
                beans.add(new CatAppDataBeans(c.getString(0), c.getString(1), c.getString(2)));
            }
            c.close();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            myDatabase.close();
        }
        return beans;
    }

    public static void deleteCatAppdata(Context context) {
        try
        {
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, SQLiteDatabase.OPEN_READWRITE, null);
            // Clears only the categories; their apps stay in AppMaster and getAppdata still
            // returns them.
            myDatabase.execSQL("DELETE FROM CatAppMaster");
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        finally {
            myDatabase.close();
        }

    }

}
