/*
 * Shows search results of the device's wall type in the grid that SearchActivity sets up. onCreate
 * attaches a WallpaperAdapter over the wallpapers list and calls loadMore. loadPage asks the
 * server for one page, and each response goes to addPage together with that same list. A tap
 * copies the whole list into ApiConfig.detailWallpapers and opens WallPaperDetailsActivity at the
 * tapped position.
 */
package com.dorvaza.app7;

import android.content.Intent;
import android.os.Bundle;

import com.dorvaza.adapter.WallpaperAdapter;
import com.dorvaza.interfaces.ApiRequests;
import com.dorvaza.interfaces.OnItemClickListener;
import com.dorvaza.items.Wallpaper;
import com.dorvaza.tasks.WallpaperListTask;
import com.dorvaza.utils.ApiConfig;
import com.dorvaza.utils.DeviceInfo;

import java.util.ArrayList;

/**
 * The wallpapers of the chosen wall type that match the search, page by page. A tap opens them in
 * WallPaperDetailsActivity.
 */
public class SearchWallActivity extends SearchActivity {

    private ArrayList<Wallpaper> wallpapers = new ArrayList<>();
    private String wallType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        wallType = new DeviceInfo(this).getWallType();
        recyclerView.setAdapter(new WallpaperAdapter(this, wallType, wallpapers, new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The details screen pages through this shared list, so it is emptied and refilled
                // with this screen's results just before starting it; the tapped position then
                // indexes the same wallpaper there.
                ApiConfig.detailWallpapers.clear();
                ApiConfig.detailWallpapers.addAll(wallpapers);
                Intent intent = new Intent(SearchWallActivity.this, WallPaperDetailsActivity.class);
                intent.putExtra("pos", position);
                startActivity(intent);
            }
        }));
        loadMore();
    }

    @Override
    protected void loadPage(int page) {
        new WallpaperListTask(new ApiRequests() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResponse(String result, String successCode, String message, ArrayList<Wallpaper> list, int total) {
                // The activity's own list is passed, so appended items reach the adapter given in
                // onCreate.
                addPage(result, successCode, message, wallpapers, list, total);
            }
        }, navigator.buildApiRequest("get_search", page, "", wallType, "", "", "", query, "", "", "", "", "", "")).execute();
    }
}
