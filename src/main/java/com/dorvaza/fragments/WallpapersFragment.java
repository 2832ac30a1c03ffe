/*
 * Shows one GIF category, the position passed to newInstance, as a three-column grid that loads
 * page by page. The first request waits until the tab is visible, through setUserVisibleHint or
 * onCreateView, and later pages come from EndlessScrollListener after a short delay. Each fetched
 * page is appended to items with null ad placeholders mixed in, while loadedItems keeps the same
 * GIFs without them, and the two must stay in step for click positions to map correctly. Offline,
 * GIFs from CacheHelper.getFavourites replace the list and loading stops. showItems relies on
 * pageLoaded to choose between building a new adapter and refreshing the current one.
 */
package com.dorvaza.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.dorvaza.adapter.GifAdapter;
import com.dorvaza.app7.GIFsDetailsActivity;
import com.dorvaza.app7.R;
import com.dorvaza.interfaces.CategoryClickListener;
import com.dorvaza.interfaces.OnFetchListener;
import com.dorvaza.interfaces.OnItemClickListener;
import com.dorvaza.items.GifItem;
import com.dorvaza.tasks.FetchFavouritesTask;
import com.dorvaza.utils.ApiConfig;
import com.dorvaza.utils.CacheHelper;
import com.dorvaza.utils.EndlessScrollListener;
import com.dorvaza.utils.HomeNavigator;

import java.util.ArrayList;

import jp.wasabeef.recyclerview.adapters.AnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

import okhttp3.RequestBody;

public class WallpapersFragment extends Fragment {

    /**
     * Set once this tab has no more pages.
     */
    public Boolean endReached = false;
    /**
     * Backing list of the adapter: fetched GIFs plus null entries that mark native ad slots.
     */
    private ArrayList<GifItem> items;
    /**
     * Only the real GIFs in fetch order; used for click-position mapping, for the details screen
     * and for the end-of-list check against total.
     */
    private ArrayList<GifItem> loadedItems;
    /**
     * pageLoaded tells showItems to build a new adapter (false) or notify the current one (true);
     * initialLoadDone and visibleToUser make the first load run once, only when the tab is
     * visible.
     */
    private Boolean pageLoaded = false, initialLoadDone = false, visibleToUser = false;
    private GifAdapter adapter;
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private TextView emptyView;
    private RelativeLayout colorsLayout;
    private FloatingActionButton fab;
    private ProgressBar progressBar;
    /**
     * category comes from the pager position; page is the next page to request, starting at 1;
     * adInterval stays 0 unless a native ad type is enabled.
     */
    private int category, page = 1, adInterval = 0;
    private CacheHelper cacheHelper;
    private HomeNavigator apiClient;

    /**
     * Online, requests the current page for the category and appends the result; offline, shows
     * cached GIFs instead. The same page number is requested again until a fetch returns items.
     */
    private void loadData() {
        if (apiClient.isNetworkAvailable()) {
            RequestBody call = null;
            switch (category) {
                case 0:
                    call = apiClient.buildApiRequest("get_latest_gif", page, "", "", "", "", "", "", "", "", "", "", "", "");
                    break;

                case 1:
                    call = apiClient.buildApiRequest("get_gif_wallpaper_most_viewed", page, "", "", "", "", "", "", "", "", "", "", "", "");
                    break;

                case 2:
                    call = apiClient.buildApiRequest("get_gif_wallpaper_most_rated", page, "", "", "", "", "", "", "", "", "", "", "", "");
                    break;
            }

            new FetchFavouritesTask(new OnFetchListener() {
                @Override
                public void onFetchStart() {
                    // The spinner shows only while the list is still empty, so later pages load
                    // without it.
                    if (items.size() == 0) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFetchResult(String success, String msg, String errorMsg, ArrayList<GifItem> itemsList, int total) {
                    // The result arrives asynchronously; if the fragment has been detached by
                    // then, getString and the views are not touched.
                    if (getActivity() != null) {
                        if (success.equals("1")) {
                            // A msg of -1 is shown as an unauthorised-access error and nothing is
                            // appended.
                            if (msg.equals("-1")) {
                                apiClient.showError(getString(R.string.error_unauth_access), errorMsg);
                            } else {
                                if (itemsList.size() != 0) {
                                    for (int i = 0; i < itemsList.size(); i++) {
                                        items.add(itemsList.get(i));
                                        // a null entry is inserted as a placeholder every adInterval items
                                        if (ApiConfig.isNativeAdEnabled || ApiConfig.isSecondaryNativeAdEnabled) {
                                            // Example with adInterval 4 and a batch of 4 on an
                                            // empty list: at the fourth item lastAdIndex is -1 and
                                            // itemsFromLastAd is 4, so a null follows it, unless
                                            // it is the batch's last item and loadedItems.size()
                                            // plus the batch size equals total, meaning no GIF
                                            // would follow the slot.
                                            int lastAdIndex = items.lastIndexOf(null);
                                            int itemsFromLastAd = items.size() - (lastAdIndex + 1);
                                            if (itemsFromLastAd % adInterval == 0 &&
                                                    (!(itemsList.size() - 1 == i) ||
                                                            loadedItems.size() + itemsList.size() != total)) {
                                                items.add(null);
                                            }
                                        }
                                    }

                                    // Added only after the loop because the check above needs
                                    // loadedItems to still hold the count from before this batch.
                                    loadedItems.addAll(itemsList);
                                    // Advanced only on a non-empty result, so the next onLoadMore
                                    // asks for the following page.
                                    page++;
                                    showItems();
                                } else {
                                    // An empty page marks the end; the empty view appears only if
                                    // nothing was loaded before.
                                    endReached = true;
                                    if (adapter != null) {
                                        adapter.hideFooter();
                                    }
                                    updateEmptyView();
                                }
                            }
                        } else {
                            updateEmptyView();
                        }
                        // Hidden after every result that arrives while the fragment is attached,
                        // whatever its outcome.
                        progressBar.setVisibility(View.GONE);
                    }
                }
            }, call).execute();
        } else {
            // Replaces the list with the cached GIFs in a new adapter, and endReached below stops
            // onLoadMore from trying the network again.
            items = cacheHelper.getFavourites();
            // A separate copy, so the adapter's list and the click-mapping list are distinct
            // objects.
            loadedItems = new ArrayList<>(items);
            pageLoaded = false;
            showItems();
            endReached = true;
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shows the empty message instead of the grid when items has no entries; ad placeholders count
     * as entries.
     */
    private void updateEmptyView() {
        if (items.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * The position is kept in the arguments so the category survives the pager recreating this
     * fragment.
     */
    static WallpapersFragment newInstance(int position) {
        WallpapersFragment f = new WallpapersFragment();
        Bundle b = new Bundle();
        b.putInt("pos", position);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onDestroy() {
        if (adapter != null) {
            // adapter is null if showItems never ran, for example when the tab was never loaded.
            adapter.release();
        }
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_wallpaper, container, false);

        // The primary native ad interval wins when both ad types are enabled.
        if (ApiConfig.isNativeAdEnabled) {
            adInterval = ApiConfig.nativeAdInterval;
        } else if (ApiConfig.isSecondaryNativeAdEnabled) {
            adInterval = ApiConfig.secondaryNativeAdInterval;
        }

        category = getArguments().getInt("pos");

        CategoryClickListener listener = new CategoryClickListener() {
            @Override
            public void onCategoryClick(int index, String key) {
                // The index counts adapter rows, which include ad placeholders, so it is converted
                // against loadedItems before being passed on.
                int clickedPos = adapter.getRealPosition(index, loadedItems);
                Intent intent = new Intent(getActivity(), GIFsDetailsActivity.class);
                intent.putExtra("pos", clickedPos);
                // The details screen is given the list through the static
                // ApiConfig.gifDetailsList, so it is emptied first and then holds only this tab's
                // GIFs, in the order clickedPos refers to.
                ApiConfig.gifDetailsList.clear();
                ApiConfig.gifDetailsList.addAll(loadedItems);
                startActivity(intent);
            }
        };

        cacheHelper = new CacheHelper(getActivity());
        apiClient = new HomeNavigator(getActivity(), listener);
        items = new ArrayList<>();
        loadedItems = new ArrayList<>();
        colorsLayout = rootView.findViewById(R.id.layout_colors);
        colorsLayout.setVisibility(View.GONE);
        progressBar = rootView.findViewById(R.id.pb_wall);
        emptyView = rootView.findViewById(R.id.tv_empty_wall);
        fab = rootView.findViewById(R.id.fab);

        recyclerView = rootView.findViewById(R.id.rv_wall);
        recyclerView.setHasFixedSize(true);

        layoutManager = new GridLayoutManager(getActivity(), 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Views with type below 1000 that are not the footer take one of the 3 columns.
                // Every other view gets layoutManager.getSpanCount() spans.
                return (adapter.getItemViewType(position) < 1000 && !adapter.isFooter(position)) ? 1 : layoutManager.getSpanCount();
            }
        });

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int current_page, int totalItemsCount) {
                if (!endReached) {
                    // The next page is requested 500 ms later on the main thread.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Set before loadData so that showItems notifies the existing adapter of
                            // a fetched page instead of replacing it and its animation wrapper.
                            pageLoaded = true;
                            loadData();
                        }
                    }, 500);
                } else {
                    // Once the end is reached, a scroll to the bottom only hides the footer.
                    adapter.hideFooter();
                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The back-to-top button appears once the first visible item is past position 6;
                // tapping it scrolls smoothly to the top.
                if (layoutManager.findFirstVisibleItemPosition() > 6) {
                    fab.show();
                } else {
                    fab.hide();
                }
            }
        });

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.smoothScrollToPosition(0);
            }
        });

        // setUserVisibleHint can arrive before the view exists, while isAdded() is false; the
        // stored visibleToUser flag lets the first load run here instead.
        if (visibleToUser && !initialLoadDone) {
            loadData();
            initialLoadDone = true;
        }

        return rootView;
    }

    public void showItems() {
        if (!pageLoaded) {
            // First display or offline reload: a new GifAdapter over items is wrapped in a
            // scale-in animation adapter that animates each row only the first time it appears.
            adapter = new GifAdapter(getActivity(), items, new OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    apiClient.handleItemClick(position, "");
                }
            });
            AnimationAdapter animator = new ScaleInAnimationAdapter(adapter);
            animator.setFirstOnly(true);
            animator.setDuration(500);
            animator.setInterpolator(new OvershootInterpolator(.9f));
            recyclerView.setAdapter(animator);
            updateEmptyView();
        } else {
            // Later pages reuse the adapter, which already holds the items list, so a refresh is
            // enough.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        this.visibleToUser = isVisibleToUser;
        // Mirrors the check in onCreateView, and additionally requires isAdded() to be true.
        if (isVisibleToUser && isAdded() && !initialLoadDone) {
            loadData();
            initialLoadDone = true;
        }
        super.setUserVisibleHint(isVisibleToUser);
    }
}
