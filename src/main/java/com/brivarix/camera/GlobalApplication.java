package com.brivarix.camera;

import android.app.Application;

import com.brivarix.camera.Utils.AppPrefs;
import com.brivarix.camera.adapter.DatabaseAdapter;

/**
 * The application: creates the database tables and counts the day's starts.
 */
public class GlobalApplication extends Application {
    private static GlobalApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        DatabaseAdapter.createDatabase(this);
    }

    /** Adds one to the day's start count, which the splash resets each day. */
    public static void activityStarted() {
        AppPrefs prefs = new AppPrefs(instance);
        prefs.setAppCount(prefs.getAppCount() + 1);
    }
}
