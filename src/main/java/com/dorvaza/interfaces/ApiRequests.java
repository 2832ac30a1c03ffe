/*
 * Callback pair for a wallpaper list request: its start, then the parsed result.
 */
package com.dorvaza.interfaces;

import com.dorvaza.items.Wallpaper;

import java.util.ArrayList;

public interface ApiRequests {

    void onStart();

    void onResponse(String result, String successCode, String message, ArrayList<Wallpaper> wallpapers, int total);
}
