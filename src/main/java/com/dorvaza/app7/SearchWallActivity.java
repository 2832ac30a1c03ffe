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
 * The wallpapers of the chosen wall type that match the search (the first page of the server's
 * answer). A tap opens them in WallPaperDetailsActivity.
 */
public class SearchWallActivity extends SearchActivity {

    private ArrayList<Wallpaper> wallpapers = new ArrayList<>();
    private WallpaperAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String wallType = new DeviceInfo(this).getWallType();
        adapter = new WallpaperAdapter(this, wallType, wallpapers, new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                ApiConfig.detailWallpapers.clear();
                ApiConfig.detailWallpapers.addAll(wallpapers);
                Intent intent = new Intent(SearchWallActivity.this, WallPaperDetailsActivity.class);
                intent.putExtra("pos", position);
                intent.putExtra("page", 0);
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(adapter);

        new WallpaperListTask(new ApiRequests() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResponse(String result, String successCode, String message, ArrayList<Wallpaper> list, int total) {
                if (isAnswered(result, successCode, message)) {
                    wallpapers.addAll(list);
                    adapter.notifyDataSetChanged();
                }
                showResult(wallpapers.isEmpty());
            }
        }, navigator.buildApiRequest("get_search", 1, "", wallType, "", "", "", query, "", "", "", "", "", "")).execute();
    }
}
