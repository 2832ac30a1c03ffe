/*
 * Callback of FetchFavouritesTask: onFetchStart before the request, onFetchResult with the parsed
 * GIFs.
 */
package com.dorvaza.interfaces;

import com.dorvaza.items.GifItem;

import java.util.ArrayList;

public interface OnFetchListener {

    void onFetchStart();

    void onFetchResult(String result, String successCode, String message, ArrayList<GifItem> gifs, int total);
}
