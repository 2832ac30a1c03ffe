package com.dorvaza.app7;

import android.content.Intent;
import android.os.Bundle;

import com.dorvaza.adapter.GifAdapter;
import com.dorvaza.interfaces.OnFetchListener;
import com.dorvaza.interfaces.OnItemClickListener;
import com.dorvaza.items.GifItem;
import com.dorvaza.tasks.FetchFavouritesTask;
import com.dorvaza.utils.ApiConfig;

import java.util.ArrayList;

/**
 * The GIFs that match the search (the first page of the server's answer). The list holds no ad
 * slots, so a tap position indexes it directly; a tap opens GIFsDetailsActivity.
 */
public class SearchGIFActivity extends SearchActivity {

    private ArrayList<GifItem> gifs = new ArrayList<>();
    private GifAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        adapter = new GifAdapter(this, gifs, new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                ApiConfig.gifDetailsList.clear();
                ApiConfig.gifDetailsList.addAll(gifs);
                Intent intent = new Intent(SearchGIFActivity.this, GIFsDetailsActivity.class);
                intent.putExtra("pos", position);
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(adapter);

        new FetchFavouritesTask(new OnFetchListener() {
            @Override
            public void onFetchStart() {
            }

            @Override
            public void onFetchResult(String result, String successCode, String message, ArrayList<GifItem> list, int total) {
                // Only the first page is loaded, so the loading footer goes either way.
                adapter.hideFooter();
                if (isAnswered(result, successCode, message)) {
                    gifs.addAll(list);
                    adapter.notifyDataSetChanged();
                }
                showResult(gifs.isEmpty());
            }
        }, navigator.buildApiRequest("get_search_gif", 1, "", "", "", "", "", query, "", "", "", "", "", "")).execute();
    }
}
