package com.dorvaza.fragments;

import com.dorvaza.items.Wallpaper;
import com.dorvaza.utils.CacheHelper;

import java.util.ArrayList;

/**
 * The recently viewed wallpapers of the current wall type (Home's "all" button, arg "pos" 3), from
 * the database.
 */
public class RecentFragment extends GifFragment {

    @Override
    protected ArrayList<Wallpaper> getStoredWallpapers(CacheHelper database, String wallType) {
        return database.getRecent(wallType, "", "");
    }
}
