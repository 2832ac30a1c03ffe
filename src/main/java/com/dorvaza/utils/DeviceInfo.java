/*
 * Keeps the chosen wallpaper type in the private "settings" preferences, read back as "Portrait"
 * when none was saved and written asynchronously with apply().
 */
package com.dorvaza.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored choices.
 */
public class DeviceInfo {

    private SharedPreferences preferences;

    public DeviceInfo(Context context) {
        preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public String getWallType() {
        return preferences.getString("wall_type", "Portrait");
    }

    public void setWallType(String type) {
        preferences.edit().putString("wall_type", type).apply();
    }
}
