package com.syneren.parkingfee;

import android.content.Context;

/**
 * Process-wide values shared by the screens, the preferences and the toast helpers.
 */
public class GlobalConstants {

    /**
     * Application context, set by ParkApplication.onCreate; SettingPreferences and CheckTopInfo
     * read it when they are first touched, TagUtil shows no toast while it is null.
     */
    public static Context app;

    /**
     * Session id of the logged-in user, kept in memory by SettingPreferences.setSid.
     */
    public static String sessionId;
}
