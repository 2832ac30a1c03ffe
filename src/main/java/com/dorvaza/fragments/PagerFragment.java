package com.dorvaza.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvaza.adapter.WallpaperAdapter;
import com.dorvaza.app7.R;
import com.dorvaza.app7.WallPaperDetailsActivity;
import com.dorvaza.interfaces.ApiRequests;
import com.dorvaza.interfaces.OnItemClickListener;
import com.dorvaza.items.Wallpaper;
import com.dorvaza.tasks.WallpaperListTask;
import com.dorvaza.utils.ApiConfig;
import com.dorvaza.utils.CacheHelper;
import com.dorvaza.utils.DeviceInfo;
import com.dorvaza.utils.EndlessScrollListener;
import com.dorvaza.utils.HomeNavigator;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

import jp.wasabeef.recyclerview.adapters.AnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

/**
 * A 3-column grid of wallpapers of the current wall type. With arg "pos" 0, 1 or 2 it pages through
 * the latest, most viewed or most rated wallpapers; with arg "cid" (CategoryFragment) through that
 * category's. Subclasses that return a stored list from getStoredWallpapers show that list instead,
 * read again each time the page is shown.
 * The first load starts when the page is shown: in onCreateView if the page is visible by then,
 * otherwise in setUserVisibleHint(true).
 */
public class PagerFragment extends Fragment {

    /**
     * Set by Home's wall type button: the page starts over from page 1 the next time it is shown.
     */
    public boolean reload = false;

    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private EndlessScrollListener pagingListener;
    private View progressBar;
    private TextView emptyView;
    private FloatingActionButton fab;
    private WallpaperAdapter adapter;

    private HomeNavigator navigator;
    private CacheHelper database;
    private DeviceInfo deviceInfo;

    private ArrayList<Wallpaper> wallpapers = new ArrayList<>();
    private String wallType;
    /**
     * The next server page to ask for.
     */
    private int page = 1;
    /**
     * loaded: a first load has run; loading: a page request is out; isEnd: no more pages;
     * stored: the list comes from getStoredWallpapers.
     */
    private boolean loaded = false, loading = false, isEnd = false, stored = false;

    public static PagerFragment newInstance(int pos) {
        PagerFragment fragment = new PagerFragment();
        Bundle args = new Bundle();
        args.putInt("pos", pos);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The stored wallpapers this page shows, or null when its pages come from the server.
     */
    protected ArrayList<Wallpaper> getStoredWallpapers(CacheHelper database, String wallType) {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_wallpaper, container, false);

        navigator = new HomeNavigator(getActivity());
        database = new CacheHelper(getActivity());
        deviceInfo = new DeviceInfo(getActivity());

        rootView.findViewById(R.id.layout_colors).setVisibility(View.GONE);
        progressBar = rootView.findViewById(R.id.pb_wall);
        emptyView = rootView.findViewById(R.id.tv_empty_wall);
        fab = rootView.findViewById(R.id.fab);
        recyclerView = rootView.findViewById(R.id.rv_wall);
        recyclerView.setHasFixedSize(true);

        layoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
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

        // A new view shows nothing yet, whatever an earlier view of this fragment had loaded.
        loaded = false;
        if (getUserVisibleHint()) {
            startOver();
        }
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before onCreateView there is no view yet; onCreateView then starts the load itself.
        if (isVisibleToUser && recyclerView != null && (!loaded || reload || stored)) {
            startOver();
        }
    }

    /**
     * Empties the grid and loads from page 1 for the current wall type.
     */
    private void startOver() {
        reload = false;
        loaded = true;
        loading = false;
        isEnd = false;
        page = 1;
        wallType = deviceInfo.getWallType();
        wallpapers.clear();
        setupAdapter();

        if (pagingListener != null) {
            recyclerView.removeOnScrollListener(pagingListener);
        }
        pagingListener = new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // Posted: this can run while the grid lays out.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isEnd && !loading) {
                            loadPage();
                        }
                    }
                });
            }
        };
        recyclerView.addOnScrollListener(pagingListener);

        ArrayList<Wallpaper> storedList = getStoredWallpapers(database, wallType);
        stored = storedList != null;
        if (stored) {
            isEnd = true;
            wallpapers.addAll(storedList);
            adapter.notifyDataSetChanged();
            progressBar.setVisibility(View.GONE);
            updateEmptyView();
        } else {
            loadPage();
        }
    }

    private void loadPage() {
        if (!navigator.isNetworkAvailable()) {
            // Offline: the empty view, and a new try the next time the page is shown.
            loaded = false;
            progressBar.setVisibility(View.GONE);
            updateEmptyView();
            return;
        }

        loading = true;
        String catId = getArguments().getString("cid", "");
        new WallpaperListTask(new ApiRequests() {
            @Override
            public void onStart() {
                if (wallpapers.size() == 0) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onResponse(String result, String successCode, String message,
                                   ArrayList<Wallpaper> list, int total) {
                if (getActivity() == null) {
                    return;
                }
                loading = false;
                progressBar.setVisibility(View.GONE);
                if (result.equals("1")) {
                    if (successCode.equals("-1")) {
                        navigator.showError(getString(R.string.error_unauth_access), message);
                    } else if (list.size() != 0) {
                        int start = wallpapers.size();
                        wallpapers.addAll(list);
                        page++;
                        adapter.notifyItemRangeInserted(start, list.size());
                    } else {
                        // An empty page ends paging.
                        isEnd = true;
                    }
                }
                updateEmptyView();
            }
        }, navigator.buildApiRequest(getMethod(), page, "", wallType, catId,
                "", "", "", "", "", "", "", "", "")).execute();
    }

    /**
     * The server method for this page: a category's wallpapers when "cid" is set, else by "pos".
     */
    private String getMethod() {
        Bundle args = getArguments();
        if (args.getString("cid") != null) {
            return "get_wallpaper";
        }
        switch (args.getInt("pos")) {
            case 1:
                return "get_wallpaper_most_viewed";
            case 2:
                return "get_wallpaper_most_rated";
            default:
                return "get_latest";
        }
    }

    /**
     * A new adapter for the current wall type over the (emptied) list; later pages only notify it.
     */
    private void setupAdapter() {
        adapter = new WallpaperAdapter(getActivity(), wallType, wallpapers, new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                ApiConfig.detailWallpapers.clear();
                ApiConfig.detailWallpapers.addAll(wallpapers);
                Intent intent = new Intent(getActivity(), WallPaperDetailsActivity.class);
                intent.putExtra("pos", position);
                startActivity(intent);
            }
        });
        AnimationAdapter animationAdapter = new ScaleInAnimationAdapter(adapter);
        animationAdapter.setFirstOnly(true);
        animationAdapter.setDuration(500);
        animationAdapter.setInterpolator(new OvershootInterpolator(.9f));
        recyclerView.setAdapter(animationAdapter);
    }

    /**
     * Either the empty text or the grid is visible, never both.
     */
    private void updateEmptyView() {
        if (wallpapers.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }
}
