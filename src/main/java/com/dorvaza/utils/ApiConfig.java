package com.dorvaza.utils;

import com.dorvaza.items.FeaturedItem;
import com.dorvaza.items.GifItem;
import com.dorvaza.items.Wallpaper;

import java.util.ArrayList;

/**
 * Settings and lists shared between the screens.
 */
public class ApiConfig {

    public static String baseUrl = "";
    public static String searchQuery = "";

    // The list a details screen pages through; filled by the screen that starts it.
    public static ArrayList<Wallpaper> detailWallpapers = new ArrayList<>();
    public static ArrayList<GifItem> gifDetailsList = new ArrayList<>();
    public static ArrayList<FeaturedItem> featuredItems = new ArrayList<>();

    public static Boolean portraitEnabled = true, landscapeEnabled = true, squareEnabled = true;
    public static Boolean isGifEnabled = true;

    public static Boolean isNativeAdEnabled = false, isSecondaryNativeAdEnabled = false;
    public static int nativeAdInterval = 6, secondaryNativeAdInterval = 6;

    public static Boolean homeNeedsRefresh = false;
}
