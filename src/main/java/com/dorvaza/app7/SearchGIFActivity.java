/*
 * Plugs GIF search into SearchActivity through a GifAdapter over gifs and a span lookup that gives
 * the loading footer the full width. loadPage runs a FetchFavouritesTask with a get_search_gif
 * request for the page and query, and hands each answer to addPage; the footer is hidden once
 * addPage reports the end. A tap refills ApiConfig.gifDetailsList before opening the details
 * screen.
 */
package com.dorvaza.app7;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;

import com.dorvaza.adapter.GifAdapter;
import com.dorvaza.interfaces.OnFetchListener;
import com.dorvaza.interfaces.OnItemClickListener;
import com.dorvaza.items.GifItem;
import com.dorvaza.tasks.FetchFavouritesTask;
import com.dorvaza.utils.ApiConfig;

import java.util.ArrayList;

/**
 * The GIFs that match the search, page by page, with the loading footer across the grid until the
 * last page. The list holds no ad slots, so a tap position indexes it directly; a tap opens
 * GIFsDetailsActivity.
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
                // The details screen copies this shared list, so it is refilled with the current
                // results right before starting.
                ApiConfig.gifDetailsList.clear();
                ApiConfig.gifDetailsList.addAll(gifs);
                Intent intent = new Intent(SearchGIFActivity.this, GIFsDetailsActivity.class);
                intent.putExtra("pos", position);
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(adapter);
        ((GridLayoutManager) recyclerView.getLayoutManager()).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // 3 matches the column count of the grid that SearchActivity sets up.
                return adapter.isFooter(position) ? 3 : 1;
            }
        });
        // The first page is requested only after the adapter and span lookup are set, because
        // addPage notifies the adapter.
        loadMore();
    }

    @Override
    protected void loadPage(int page) {
        new FetchFavouritesTask(new OnFetchListener() {
            @Override
            public void onFetchStart() {
            }

            @Override
            public void onFetchResult(String result, String successCode, String message, ArrayList<GifItem> list, int total) {
                // addPage returns true once a page comes back empty or the total is reached.
                if (addPage(result, successCode, message, gifs, list, total)) {
                    adapter.hideFooter();
                }
            }
        }, navigator.buildApiRequest("get_search_gif", page, "", "", "", "", "", query, "", "", "", "", "", "")).execute();
    }
}
