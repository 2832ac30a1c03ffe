package com.dorvaza.fragments;

import android.os.Bundle;

import com.dorvaza.items.Wallpaper;
import com.dorvaza.utils.CacheHelper;

import java.util.ArrayList;

/**
 * The favourite wallpapers of the current wall type, from the database: no paging, read again each
 * time the page is shown.
 */
public class GifFragment extends PagerFragment {

    public static GifFragment newInstance(int pos) {
        GifFragment fragment = new GifFragment();
        Bundle args = new Bundle();
        args.putInt("pos", pos);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected ArrayList<Wallpaper> getStoredWallpapers(CacheHelper database, String wallType) {
        return database.getFavWallpapers(wallType);
    }
}
