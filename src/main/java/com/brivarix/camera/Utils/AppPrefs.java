/*
 * Keeps the app's small settings and flags in one private SharedPreferences file, with a getter
 * and setter per key. The constructor opens the file and makes one Editor that every setter
 * reuses. Each setter writes its value and commits at once, so a getter called right after sees
 * the new value. Getters return a fixed default when a key was never written: an empty string for
 * text, 0 for most ints, and false for most booleans, with the exceptions noted below. The
 * download list is the only value stored as JSON; everything else is a plain String, int or
 * boolean.
 */
package com.brivarix.camera.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class AppPrefs {

    /**
     * Name of the preferences file. Android keys these files by name within the app, so every
     * AppPrefs instance reads and writes the same entries.
     */
    public static final String USER_PREFS = "USER PREFS";
    /**
     * The reminder keys are static constants. The reminder getters use them, and the hour and
     * minute setters repeat the same text as literals.
     */
    private static final String hour = "hour";
    private static final String min = "min";
    private static final String reminderStatus = "reminderStatus";
    /**
     * Both fields are public and filled once in the constructor. Code outside this class can read
     * through them or write through them directly.
     */
    public SharedPreferences appSharedPref;
    public SharedPreferences.Editor prefEditor;
    /**
     * The key fields below are mutable instance strings. Reassigning one on an instance makes that
     * instance's getter and setter use a different entry.
     */
    public String FileName = "FileName";
    public String PipId = "PipId";
    public String LastAMID = "AMID";
    public String isFirstTimeLoading = "isFirstTimeLoading";
    public String DownloadURL = "DownloadURL";
    public String ALLDataURL = "ALLDataURL";
    public String StickersDataURL = "StickersDataURL";
    public String PrivacyAccepted = "PrivacyAccepted";
    public String SaveDirURL = "SaveDirURL";
    public String isDownloadArray = "isDownloadArray";
    /**
     * This string is the key under which the tutorial flag is stored, not a default value. A
     * missing entry still reads back as an empty string.
     */
    public String isTutorialDialog = "true";
    private String PipName = "PipName";
    private String FrameName = "FrameName";
    private String FrameCount = "FrameCount";
    private String DefaultStickerCount = "DefaultStickerCount";
    private String Key = "Key123";
    private String DateString = "DateString";
    private String AppCount = "AppCount";
    private String MAX_DOWNLOAD_COUNT = "MAX_DOWNLOAD_COUNT";
    private String DOWNLOAD_COUNT = "DOWNLOAD_COUNT";
    private String UnlimitedDownload_Days = "UnlimitedDownload_Days";
    private String UnlimitedDownload_StartDate = "UnlimitedDownload_StartDate";
    private String VidAdsCount = "VidAdsCount";
    private String ShowRatingDialog = "ShowRatingDialog";
    private String AlreadyRateApp = "AlreadyRateApp";

    private String IsSplashVisible = "IsSplashVisible";

    /**
     * Holds the same key text as IsSplashVisible, so anything read or written through either field
     * touches one shared entry.
     */
    private String IsSplashVisible1 = "IsSplashVisible";

    private String IsFilesCopy = "IsFilesCopy";
    private String IsAdsInsert = "IsAdsInsert";


    public String inapp = "Inapp";

    /**
     * Needs a Context only to open the file. No values are cached here, so each getter reads the
     * current stored value.
     */
    public AppPrefs(Context pContext) {
        appSharedPref = pContext.getSharedPreferences(
                USER_PREFS, Context.MODE_PRIVATE);
        // Changes made through this one editor are applied only when a setter calls commit.
        prefEditor = appSharedPref.edit();
    }

    public String getDownloadURL() {
        return appSharedPref.getString(DownloadURL, "");
    }

    public void setDownloadURL(String text) {
        // commit writes the change synchronously before returning. Its boolean result is not
        // checked, so a failed write goes unnoticed by callers.
        prefEditor.putString(DownloadURL, text).commit();
    }

    public String getSaveDirURL() {
        return appSharedPref.getString(SaveDirURL, "");
    }

    public void setSaveDirURL(String text) {
        prefEditor.putString(SaveDirURL, text).commit();
    }

    public String getPrivacyAccepted() {
        return appSharedPref.getString(PrivacyAccepted, "");
    }

    public void setPrivacyAccepted(String text) {
        prefEditor.putString(PrivacyAccepted, text).commit();
    }

    public String getStickersDataURL() {
        return appSharedPref.getString(StickersDataURL, "");
    }

    public void setStickersDataURL(String text) {
        prefEditor.putString(StickersDataURL, text).commit();
    }

    public String getALLDataURL() {
        return appSharedPref.getString(ALLDataURL, "");
    }

    public void setALLDataURL(String text) {
        prefEditor.putString(ALLDataURL, text).commit();
    }

    public String getFileName() {
        return appSharedPref.getString(FileName, "");
    }

    public void setFileName(String text) {
        prefEditor.putString(FileName, text).commit();
    }

    public String getLastAMID() {
        return appSharedPref.getString(LastAMID, "");
    }

    public void setLastAMID(String text) {
        prefEditor.putString(LastAMID, text).commit();
    }

    public String getIsFirstTimeLoading() {
        return appSharedPref.getString(isFirstTimeLoading, "");
    }

    public void setIsFirstTimeLoading(String text) {
        prefEditor.putString(isFirstTimeLoading, text).commit();
    }


    public String getPipId() {
        return appSharedPref.getString(PipId, "");
    }

    public void setPipId(String text) {
        prefEditor.putString(PipId, text).commit();
    }

    /**
     * Turns the list into a JSON array string with Gson. For example, ["a","b"] is stored as the
     * text ["a","b"] under the isDownloadArray key.
     */
    public void setDownloadArrayList(ArrayList<String> isDownloadArrays) {
        Gson gson = new Gson();
        String json = gson.toJson(isDownloadArrays);
        prefEditor.putString(isDownloadArray, json).commit();
    }

    /**
     * Returns null when nothing has ever been stored. A list saved empty returns an empty list, so
     * callers can tell "never set" apart from "set to nothing".
     */
    public ArrayList<String> getDownloadArrayList() {
        Gson gson = new Gson();
        // Uses null as the default, unlike the other string getters, which makes the absent case
        // detectable.
        String json = appSharedPref.getString(isDownloadArray, null);
        if (json != null) {
            // The anonymous TypeToken subclass keeps the generic type ArrayList<String>, so Gson
            // builds a list of strings rather than raw objects.
            Type type = new TypeToken<ArrayList<String>>() {
            }.getType();
            // Parses the JSON once for this log line and again for the return value, so the caller
            // gets a new list, not the logged one.
            Log.e("isDownloadArray", gson.fromJson(json, type).toString());
            return gson.fromJson(json, type);
        }
        return null;
    }

    public String getisTutorialDialog() {
        return appSharedPref.getString(isTutorialDialog, "");
    }

    public void setisTutorialDialog(String text) {
        prefEditor.putString(isTutorialDialog, text).commit();
    }

    public String getPipName() {
        return appSharedPref.getString(PipName, "");
    }

    public void setPipName(String text) {
        prefEditor.putString(PipName, text).commit();
    }

    public String getFrameName() {
        return appSharedPref.getString(FrameName, "");
    }

    public void setFrameName(String text) {
        prefEditor.putString(FrameName, text).commit();
    }

    /**
     * SharedPreferences throws ClassCastException if a key holds a different type. Each key must
     * be read with the same type its setter wrote.
     */
    public int getFrameCount() {
        return appSharedPref.getInt(FrameCount, 0);
    }

    public void setFrameCount(int text) {
        prefEditor.putInt(FrameCount, text).commit();
    }

    public int getDefaultStickerCount() {
        return appSharedPref.getInt(DefaultStickerCount, 0);
    }

    public void setDefaultStickerCount(int text) {
        prefEditor.putInt(DefaultStickerCount, text).commit();
    }

    public String getKey() {
        return appSharedPref.getString(Key, "");
    }

    public void setKey(String text) {
        prefEditor.putString(Key, text).commit();
    }

    public String getDateString() {
        // Reads the entry twice, once to log and once to return. Both reads come from the same
        // in-memory map, so they give the same value unless another thread writes in between.
        Log.e("123465879", "getDateString " + appSharedPref.getString(DateString, ""));
        return appSharedPref.getString(DateString, "");
    }

    public void setDateString(String text) {
        prefEditor.putString(DateString, text).commit();
        Log.e("123465879", "setDateString " + text);
    }

    public int getAppCount() {
        Log.e("123465879", "getAppCount " + appSharedPref.getInt(AppCount, 0));
        return appSharedPref.getInt(AppCount, 0);
    }

    public void setAppCount(int text) {
        prefEditor.putInt(AppCount, text).commit();
        Log.e("123465879", "setAppCount " + text);
    }

    /**
     * Defaults to false, so reminders are off until setReminderStatus(true) is called.
     */
    public boolean getReminderStatus() {
        return appSharedPref.getBoolean(reminderStatus, false);
    }

    public void setReminderStatus(boolean check) {
        prefEditor.putBoolean(reminderStatus, check);
        prefEditor.commit();
    }

    /**
     * With get_min defaulting to 0, a time never set reads back as 20:00.
     */
    public int get_hour() {
        return appSharedPref.getInt(hour, 20);
    }

    public void set_hour(int hour) {
        // The literal "hour" matches the key constant, so set_hour and get_hour use the same
        // entry. set_min does the same with "min".
        prefEditor.putInt("hour", hour);
        prefEditor.commit();
    }

    public int get_min() {
        return appSharedPref.getInt(min, 0);
    }

    public void set_min(int min) {
        prefEditor.putInt("min", min);
        prefEditor.commit();
    }

    /**
     * The log line prints the AppCount entry, while the returned value comes from
     * MAX_DOWNLOAD_COUNT, which defaults to 0.
     */
    public int getMAX_DOWNLOAD_COUNT() {
        Log.e("123465879", "MAX_DOWNLOAD_COUNT " + appSharedPref.getInt(AppCount, 0));
        return appSharedPref.getInt(MAX_DOWNLOAD_COUNT, 0);
    }

    public void setMAX_DOWNLOAD_COUNT(int text) {
        prefEditor.putInt(MAX_DOWNLOAD_COUNT, text).commit();
        Log.e("123465879", "MAX_DOWNLOAD_COUNT " + text);
    }

    public int getDOWNLOAD_COUNT() {
        Log.e("123465879", "DOWNLOAD_COUNT " + appSharedPref.getInt(AppCount, 0));
        return appSharedPref.getInt(DOWNLOAD_COUNT, 0);
    }

    public void setDOWNLOAD_COUNT(int text) {
        prefEditor.putInt(DOWNLOAD_COUNT, text).commit();
        Log.e("123465879", "DOWNLOAD_COUNT " + text);
    }

    public int getUnlimitedDownload_Days() {
        Log.e("123465879", "UnlimitedDownload_Days " + appSharedPref.getInt(AppCount, 0));
        // Defaults to -1 rather than 0, so a stored 0 days can be told apart from a value never
        // set.
        return appSharedPref.getInt(UnlimitedDownload_Days, -1);
    }

    public void setUnlimitedDownload_Days(int text) {
        prefEditor.putInt(UnlimitedDownload_Days, text).commit();
        Log.e("123465879", "UnlimitedDownload_Days " + text);
    }

    public String getUnlimitedDownload_StartDate() {
        Log.e("123465879", "UnlimitedDownload_StartDate" + appSharedPref.getInt(AppCount, 0));
        // The start date is kept as whatever text the caller passes in. An empty string means no
        // start date was stored.
        return appSharedPref.getString(UnlimitedDownload_StartDate, "");
    }

    public void setUnlimitedDownload_StartDate(String text) {
        prefEditor.putString(UnlimitedDownload_StartDate, text).commit();
        Log.e("123465879", "UnlimitedDownload_StartDate " + text);
    }

    public int getVidAdsCount() {
        Log.e("123465879", "VidAdsCount " + appSharedPref.getInt(AppCount, 0));
        return appSharedPref.getInt(VidAdsCount, 0);
    }

    public void setVidAdsCount(int text) {
        prefEditor.putInt(VidAdsCount, text).commit();
        Log.e("123465879", "VidAdsCount " + text);
    }

    /**
     * Stored as an int, not a boolean, with 0 when absent.
     */
    public int getShowRatingDialog() {
        Log.e("123465879", "ShowRatingDialog " + appSharedPref.getInt(ShowRatingDialog, 0));
        return appSharedPref.getInt(ShowRatingDialog, 0);
    }

    public void setShowRatingDialog(int text) {
        prefEditor.putInt(ShowRatingDialog, text).commit();
        // The log prints the key name, not the value that was stored.
        Log.e("123465879", "ShowRatingDialog " + ShowRatingDialog);
    }

    public boolean getAlreadyRateApp() {
        Log.e("123465879", "AlreadyRateApp " + appSharedPref.getBoolean(AlreadyRateApp, false));
        return appSharedPref.getBoolean(AlreadyRateApp, false);
    }

    public void setAlreadyRateApp(boolean text) {
        prefEditor.putBoolean(AlreadyRateApp, text).commit();
        Log.e("123465879", "AlreadyRateApp " + AlreadyRateApp);
    }

    public boolean getIsSplashVisible() {
        Log.e("123465879", "IsSplashVisible " + appSharedPref.getBoolean(IsSplashVisible, true));
        // Unlike the other flags, this one defaults to true, so the splash counts as visible until
        // setIsSplashVisible(false) is committed.
        return appSharedPref.getBoolean(IsSplashVisible, true);
    }

    public void setIsSplashVisible(boolean text) {
        prefEditor.putBoolean(IsSplashVisible, text).commit();
        Log.e("123465879", "IsSplashVisible " + IsSplashVisible);
    }

    public boolean getIsFilesCopy() {
        Log.e("123465879", "IsFilesCopy" + appSharedPref.getBoolean(IsFilesCopy, false));
        return appSharedPref.getBoolean(IsFilesCopy, false);
    }

    public void setIsFilesCopy(boolean text) {
        prefEditor.putBoolean(IsFilesCopy, text).commit();
        Log.e("123465879", "IsFilesCopy" + IsFilesCopy);
    }

    public boolean getIsAdsInsert() {
        Log.e("123465879", "IsAdsInsert" + appSharedPref.getBoolean(IsAdsInsert, false));
        return appSharedPref.getBoolean(IsAdsInsert, false);
    }

    public void setIsAdsInsert(boolean text) {
        prefEditor.putBoolean(IsAdsInsert, text).commit();
        Log.e("123465879", "IsAdsInsert" + IsAdsInsert);
    }

    /**
     * Returns the stored text under the key Inapp, or an empty string if none was saved.
     */
    public String getInapp() {
        return appSharedPref.getString(inapp, "");
    }

    public void setInapp(String text) {
        prefEditor.putString(inapp, text).commit();
    }


}
