/*
 * Callback of a home data load: onPreLoad first, then onDataLoaded with the message and the
 * featured, latest, popular, category and colour lists.
 */
package com.dorvaza.interfaces;

import com.dorvaza.items.Category;
import com.dorvaza.items.FeaturedItem;
import com.dorvaza.items.Wallpaper;

import java.util.ArrayList;

public interface HomeDataCallback {

    void onPreLoad();

    void onDataLoaded(String message, ArrayList<Wallpaper> featured, ArrayList<Wallpaper> latest,
                      ArrayList<Wallpaper> popular, ArrayList<Category> categories, ArrayList<FeaturedItem> colors);
}
