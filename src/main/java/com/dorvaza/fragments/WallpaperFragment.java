/*
 * Shows favourite items in a three-column grid, loaded page by page from the server when the
 * network is up and from the local CacheHelper store when it is not. The first fetch is scheduled
 * by setUserVisibleHint and later ones by the endless scroll listener; both go through
 * fetchFavorites, which appends results and calls setupAdapter. Shared fields carry the state
 * between these steps. items holds the grid entries with null ad placeholders, allItems holds the
 * same entries without them, and page is the next page to ask for. isLoad, isEnd and reloading
 * gate fetching and adapter reuse. A submitted search query opens SearchGIFActivity.
 */
package com.dorvaza.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.dorvaza.adapter.GifAdapter;
import com.dorvaza.app7.GIFsDetailsActivity;
import com.dorvaza.app7.R;
import com.dorvaza.app7.SearchGIFActivity;
import com.dorvaza.interfaces.CategoryClickListener;
import com.dorvaza.interfaces.OnFetchListener;
import com.dorvaza.interfaces.OnItemClickListener;
import com.dorvaza.items.GifItem;
import com.dorvaza.tasks.FetchFavouritesTask;
import com.dorvaza.utils.ApiConfig;
import com.dorvaza.utils.CacheHelper;
import com.dorvaza.utils.EndlessScrollListener;
import com.dorvaza.utils.HomeNavigator;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import jp.wasabeef.recyclerview.adapters.AnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

import java.util.ArrayList;

public class WallpaperFragment extends Fragment {

    private GridLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private TextView emptyText;
    private GifAdapter adapter;
    private CircularProgressBar progressBar;

    /**
     * items feeds the adapter and may hold null ad slots. allItems mirrors it without those slots
     * and is what detail clicks index into.
     */
    private ArrayList<GifItem> items, allItems;
    private CacheHelper favouritesStore;
    private HomeNavigator wallpaperHelper;

    /**
     * Number of real items between ad placeholders. It stays 0 when neither native ad option is
     * on, and then no placeholders are inserted.
     */
    private int adInterval = 0;
    /**
     * isLoad blocks a second initial fetch while one is pending, isEnd stops paging, and reloading
     * makes setupAdapter refresh the current adapter instead of creating one.
     */
    private Boolean isLoad = false, isEnd = false, reloading = false;
    /**
     * Next server page to request. It starts at 1 and grows by one after each non-empty page.
     */
    private int page = 1;
    private SearchView searchView;
    private FloatingActionButton scrollTopFab;

    /**
     * Stores the pager position in the arguments under "pos".
     */
    static WallpaperFragment newInstance(int position) {
        WallpaperFragment fragment = new WallpaperFragment();
        Bundle args = new Bundle();
        args.putInt("pos", position);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Lets the adapter release its resources before teardown. The null check covers a fragment
     * destroyed before any fetch created an adapter.
     */
    @Override
    public void onDestroy() {
        if (adapter != null) {
            adapter.release();
        }
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_wallpaper, container, false);

        // The primary native ad interval wins when both ad options are enabled.
        if (ApiConfig.isNativeAdEnabled) {
            adInterval = ApiConfig.nativeAdInterval;
        } else if (ApiConfig.isSecondaryNativeAdEnabled) {
            adInterval = ApiConfig.secondaryNativeAdInterval;
        }

        CategoryClickListener listener = new CategoryClickListener() {
            @Override
            public void onCategoryClick(int position, String name) {
                // The click position is mapped against allItems, which has no placeholders, so the
                // extra indexes the same list copied into gifDetailsList below.
                int pos = adapter.getRealPosition(position, allItems);
                Intent intent = new Intent(getActivity(), GIFsDetailsActivity.class);
                intent.putExtra("pos", pos);
                ApiConfig.gifDetailsList.clear();
                ApiConfig.gifDetailsList.addAll(allItems);
                startActivity(intent);
            }
        };

        // These helpers are built here because they need the activity. HomeNavigator receives the
        // detail-click listener above.
        favouritesStore = new CacheHelper(getActivity());
        wallpaperHelper = new HomeNavigator(getActivity(), listener);
        items = new ArrayList<>();
        allItems = new ArrayList<>();

        RelativeLayout colorsLayout = rootView.findViewById(R.id.layout_colors);
        // The colour row in this layout is not used on this screen and is hidden.
        colorsLayout.setVisibility(View.GONE);
        progressBar = rootView.findViewById(R.id.pb_wall);
        emptyText = rootView.findViewById(R.id.tv_empty_wall);
        scrollTopFab = rootView.findViewById(R.id.fab);

        recyclerView = rootView.findViewById(R.id.rv_wall);
        recyclerView.setHasFixedSize(true);

        layoutManager = new GridLayoutManager(getActivity(), 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Ordinary items fill one of the 3 columns; ad items and item types of 1000 or
                // more use the span value from layoutManager.getSpanCount().
                if (adapter.getItemViewType(position) < 1000 && !adapter.isFooter(position)) {
                    return 1;
                } else {
                    return layoutManager.getSpanCount();
                }
            }
        });

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // More pages load after a 1000 ms delay with reloading set, so the grid keeps its
                // adapter while online; once isEnd is set, reaching the end only calls hideFooter.
                if (!isEnd) {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            reloading = true;
                            fetchFavorites();
                        }
                    }, 1000);
                } else {
                    adapter.hideFooter();
                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                // The scroll-to-top button appears once the first visible position is 7 or more
                // and hides again nearer the top.
                if (firstVisibleItem > 6) {
                    scrollTopFab.show();
                } else {
                    scrollTopFab.hide();
                }
            }
        });

        scrollTopFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.smoothScrollToPosition(0);
            }
        });

        // Required for onCreateOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true);

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops items added by the host or other fragments, so only the search item
        // remains.
        menu.clear();
        inflater.inflate(R.menu.menu_search, menu);
        MenuItem item = menu.findItem(R.id.menu_search);

        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

        searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        searchView.setOnQueryTextListener(queryListener);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        if (isVisibleToUser) {
            // Only an empty list with no load pending schedules a fetch, 500 ms later; each
            // result resets isLoad.
            if (items.size() == 0 && !isLoad) {
                isLoad = true;
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        fetchFavorites();
                    }
                }, 500);
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Online, the request is built from the stored favourite ids and the current page, and the
     * listener handles the result asynchronously. Offline, the whole local list is shown at once.
     */
    private void fetchFavorites() {
        if (wallpaperHelper.isNetworkAvailable()) {
            String favIds = favouritesStore.getFavouriteIds();
            FetchFavouritesTask fetchFavourites = new FetchFavouritesTask(new OnFetchListener() {
                @Override
                public void onFetchStart() {
                    // The spinner only covers the first load, while the list is still empty.
                    if (items.size() == 0) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFetchResult(String success, String errNo, String msg
                        , ArrayList<GifItem> allItems, int total) {
                    // Results that arrive while getActivity() returns null are dropped without
                    // touching any view.
                    if (getActivity() != null) {
                        // success "1" with errNo "-1" shows an unauthorized-access error with the
                        // server message and leaves the list unchanged.
                        if (success.equals("1")) {
                            if (errNo.equals("-1")) {
                                wallpaperHelper.showError(getString(R.string.error_unauth_access), msg);
                            } else {
                                if (allItems.size() != 0) {
                                    // The callback parameter allItems shadows the field, so the
                                    // field is reached through WallpaperFragment.this.
                                    WallpaperFragment.this.allItems.addAll(allItems);
                                    for (int i = 0; i < allItems.size(); i++) {
                                        items.add(allItems.get(i));

                                        // insert a null placeholder after every adInterval items, except after the very last item
                                        if (ApiConfig.isNativeAdEnabled || ApiConfig.isSecondaryNativeAdEnabled) {
                                            int last_index = items.lastIndexOf(null);
                                            // This counts the items added since the last
                                            // placeholder. With adInterval 3, a null follows the
                                            // 3rd, 6th and 9th items. For a page holding all 6 of
                                            // 6 total items, the 6th gets none because it is the
                                            // last item overall.
                                            if ((items.size() - (last_index + 1)) % adInterval == 0) {
                                                if (!((allItems.size() - 1 == i) && (WallpaperFragment.this.allItems.size() == total))) {
                                                    items.add(null);
                                                }
                                            }
                                        }
                                    }
                                    // page advances only after a non-empty result. setupAdapter
                                    // then either builds the adapter or, while reloading,
                                    // refreshes it.
                                    page = page + 1;
                                    setupAdapter();
                                } else {
                                    // An empty page ends paging. Failures from hideFooter are caught
                                    // so updateEmptyView still runs.
                                    isEnd = true;
                                    try {
                                        adapter.hideFooter();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    updateEmptyView();
                                }
                            }
                        } else {
                            updateEmptyView();
                        }
                        // This runs for every result not dropped above, so a later visibility
                        // change with an empty list can fetch again.
                        isLoad = false;
                        progressBar.setVisibility(View.GONE);
                    }
                }
            }, wallpaperHelper.buildApiRequest("get_check_favorite", page, "", "gif", "", "", favIds, "", "", "", "", "", "", ""));
            fetchFavourites.execute();
        } else {
            // Offline, items is replaced by the local favourites with no ad placeholders in a new
            // adapter, and paging stops.
            items = favouritesStore.getFavourites();
            allItems = new ArrayList<>(items);
            reloading = false;
            setupAdapter();
            // isEnd is set after setupAdapter, so from then on the scroll listener only hides the
            // footer.
            isEnd = true;
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * With reloading false (first load or offline), this builds a new GifAdapter wrapped in a
     * scale-in animation: 500 ms with a 0.9 overshoot, played only the first time items appear.
     * With reloading true, it only notifies the existing adapter. Either way the empty view and
     * spinner are updated and isLoad is cleared.
     */
    private void setupAdapter() {
        isLoad = false;
        if (!reloading) {
            adapter = new GifAdapter(getActivity(), items, new OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    wallpaperHelper.handleItemClick(position, "");
                }
            });
            AnimationAdapter animationAdapter = new ScaleInAnimationAdapter(adapter);
            animationAdapter.setFirstOnly(true);
            animationAdapter.setDuration(500);
            animationAdapter.setInterpolator(new OvershootInterpolator(.9f));
            recyclerView.setAdapter(animationAdapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        updateEmptyView();
        progressBar.setVisibility(View.GONE);
    }

    /**
     * An empty items list hides the grid and shows the empty text; otherwise the reverse.
     */
    private void updateEmptyView() {
        if (items.size() == 0) {
            emptyText.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
        }
    }

    /**
     * Submitting stores the query in ApiConfig.searchQuery before starting SearchGIFActivity and
     * returns true to mark it handled. Text changes return false and are left to the SearchView's
     * default handling.
     */
    private SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            ApiConfig.searchQuery = query;
            Intent intent = new Intent(getActivity(), SearchGIFActivity.class);
            startActivity(intent);
            return true;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            return false;
        }
    };
}
