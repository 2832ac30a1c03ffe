/*
 * Shows the home screen for one wall type at a time: a featured pager plus horizontal rows of
 * recent, latest and popular wallpapers and of categories. onCreateView settles the wall type from
 * the enabled orientations, wires the buttons and rows, sizes the views and calls loadHomeData.
 * Online, that runs HomeLoadTask, which refills the shared lists through its callback; offline, it
 * reads them from the local cache. Either path ends in setupAdapters, which rebuilds the rows and
 * then hides the empty sections. The wall type button cycles the type, resizes the views and loads
 * again, and static ApiConfig fields carry lists and queries to other screens.
 */
package com.dorvaza.fragments;

import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import jp.wasabeef.recyclerview.adapters.AnimationAdapter;
import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.tiagosantos.enchantedviewpager.EnchantedViewPager;
import com.tiagosantos.enchantedviewpager.EnchantedViewPagerAdapter;
import com.dorvaza.adapter.CategoryAdapter2;
import com.dorvaza.adapter.WallpaperAdapter;
import com.dorvaza.interfaces.CategoryClickListener;
import com.dorvaza.interfaces.HomeDataCallback;
import com.dorvaza.interfaces.OnItemClickListener;
import com.dorvaza.items.Category;
import com.dorvaza.items.FeaturedItem;
import com.dorvaza.items.Wallpaper;
import com.dorvaza.app7.MainActivity;
import com.dorvaza.app7.R;
import com.dorvaza.app7.SearchWallActivity;
import com.dorvaza.app7.WallPaperDetailsActivity;
import com.dorvaza.tasks.HomeLoadTask;
import com.dorvaza.utils.ApiConfig;
import com.dorvaza.utils.CacheHelper;
import com.dorvaza.utils.DeviceInfo;
import com.dorvaza.utils.HomeNavigator;
import com.dorvaza.utils.RecyclerClickHelper;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;

public class HomeFragment extends Fragment {

    private LinearLayout recentLayout, latestLayout, popularLayout, categoryLayout;
    private Button recentAllButton, latestAllButton, popularAllButton, categoryAllButton;
    private RecyclerView recentRecycler, latestRecycler, popularRecycler, categoryRecycler;
    private EnchantedViewPager featuredPager;
    private FloatingActionButton wallTypeButton;
    private View recentView, latestView, popularView;

    /**
     * Local cache used for recent wallpapers, favourites and the offline lists. It is opened in
     * onCreateView and closed in onDestroyView, so it may only be used while the view exists.
     */
    private CacheHelper wallpaperDatabase;
    private DeviceInfo preferences;
    private HomeNavigator navigator;

    /**
     * Created once per view. An online load clears and refills these same objects in place, while
     * an offline load replaces them with new lists from the cache.
     */
    private ArrayList<Wallpaper> featuredList, recentList, latestList, popularList;
    private ArrayList<Category> categoryList;
    private WallpaperAdapter recentAdapter, latestAdapter, popularAdapter;
    private CategoryAdapter2 categoryAdapter;
    /**
     * Built on the first setupAdapters call for a view and reused afterwards; later loads only
     * notify it of changes.
     */
    private HomePagerAdapter featuredPagerAdapter;
    /**
     * Most recent wall type hint, kept so dismissShowcase can hide it when the user navigates away
     * or toggles the type.
     */
    private ShowcaseView showcaseView;
    private LinearLayout mainLayout;
    private CircularProgressBar progressBar;
    /**
     * True when only one orientation is enabled; in that case the toggle button is hidden and the
     * hint is skipped.
     */
    private Boolean singleOrientation = false;
    /**
     * Last started home load, kept so the next loadHomeData call can cancel it.
     */
    private AsyncTask<String, String, Boolean> homeLoad;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_home, container, false);

        // Opened before anything reads the cache; the matching close is in onDestroyView.
        wallpaperDatabase = new CacheHelper(getActivity());
        wallpaperDatabase.openDataBase();
        preferences = new DeviceInfo(getActivity());
        // The names handled in this switch are the same strings this fragment passes to
        // navigator.handleItemClick: "recent", "latest", "popular", "featured" and "cat".
        navigator = new HomeNavigator(getActivity(), new CategoryClickListener() {
            @Override
            public void onCategoryClick(int position, String name) {
                // Any open hint is hidden first, so it does not stay over the next screen.
                dismissShowcase();
                switch (name) {
                    case "recent":
                        // Each wallpaper row opens the detail screen the same way. The tapped
                        // row's list goes through the static ApiConfig.detailWallpapers, while
                        // only the position and page 0 go in the intent.
                        Intent detailIntent = new Intent(getActivity(), WallPaperDetailsActivity.class);
                        // Cleared before filling, so the shared list holds only the tapped row and
                        // not items left from an earlier screen.
                        ApiConfig.detailWallpapers.clear();
                        ApiConfig.detailWallpapers.addAll(recentList);
                        detailIntent.putExtra("pos", position);
                        detailIntent.putExtra("page", 0);
                        startActivity(detailIntent);
                        break;

                    case "latest":
                        Intent detailIntent1 = new Intent(getActivity(), WallPaperDetailsActivity.class);
                        ApiConfig.detailWallpapers.clear();
                        ApiConfig.detailWallpapers.addAll(latestList);
                        detailIntent1.putExtra("pos", position);
                        detailIntent1.putExtra("page", 0);
                        startActivity(detailIntent1);
                        break;

                    case "popular":
                        Intent detailIntent2 = new Intent(getActivity(), WallPaperDetailsActivity.class);
                        ApiConfig.detailWallpapers.clear();
                        ApiConfig.detailWallpapers.addAll(popularList);
                        detailIntent2.putExtra("pos", position);
                        detailIntent2.putExtra("page", 0);
                        startActivity(detailIntent2);
                        break;

                    case "featured":
                        Intent detailIntent3 = new Intent(getActivity(), WallPaperDetailsActivity.class);
                        ApiConfig.detailWallpapers.clear();
                        ApiConfig.detailWallpapers.addAll(featuredList);
                        detailIntent3.putExtra("pos", position);
                        detailIntent3.putExtra("page", 0);
                        startActivity(detailIntent3);
                        break;

                    case "cat":
                        // A tapped category opens a CategoryFragment, given the category's id and
                        // name from categoryList at the tapped position.
                        CategoryFragment categoryFragment = new CategoryFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("cid", categoryList.get(position).getId());
                        bundle.putString("cname", categoryList.get(position).getName());
                        bundle.putString("from", "");
                        categoryFragment.setArguments(bundle);

                        // The transaction runs on the parent fragment's manager. It hides the
                        // parent instead of replacing it and is added to the back stack under the
                        // category name, so Back shows the parent again.
                        FragmentTransaction ft = getParentFragment().getParentFragmentManager().beginTransaction();
                        ft.hide(getParentFragment());
                        ft.add(R.id.frame_layout, categoryFragment, categoryList.get(position).getName());
                        ft.addToBackStack(categoryList.get(position).getName());
                        ft.commit();

                        ((MainActivity) getActivity()).getSupportActionBar().setTitle(categoryList.get(position).getName());
                        break;
                }
            }
        });

        featuredList = new ArrayList<>();
        recentList = new ArrayList<>();
        latestList = new ArrayList<>();
        popularList = new ArrayList<>();
        categoryList = new ArrayList<>();

        wallTypeButton = root.findViewById(R.id.fab_wallType);
        String wall_type_temp = "";
        // Settles which wall type the screen starts with. When all three orientations are enabled,
        // or portrait plus one other, the stored type is kept. When only square and landscape are
        // enabled, a stored Portrait becomes Landscape. When a single orientation is enabled, that
        // orientation is forced and the toggle is hidden. Example: with only landscape enabled and
        // "Portrait" stored, wall_type_temp becomes "Landscape" and singleOrientation becomes
        // true.
        if (ApiConfig.portraitEnabled && ApiConfig.landscapeEnabled && ApiConfig.squareEnabled) {
            singleOrientation = false;
            wall_type_temp = preferences.getWallType();

        } else if ((ApiConfig.portraitEnabled && ApiConfig.landscapeEnabled) ||
                (ApiConfig.portraitEnabled && ApiConfig.squareEnabled)) {
            //two enabled
            singleOrientation = false;
            wall_type_temp = preferences.getWallType();

        } else if (ApiConfig.squareEnabled && ApiConfig.landscapeEnabled) {
            singleOrientation = false;
            // Portrait is not enabled in this branch, so a stored Portrait is moved to Landscape;
            // Landscape or Square stay as stored.
            if (preferences.getWallType().equals("Portrait")) {
                wall_type_temp = "Landscape";
            } else {
                wall_type_temp = preferences.getWallType();
            }

        } else {
            //single enabled,so fit the wallpaper as per it
            singleOrientation = true;
            if (ApiConfig.portraitEnabled) {
                wall_type_temp = "Portrait";
            } else if (ApiConfig.landscapeEnabled) {
                wall_type_temp = "Landscape";
            } else if (ApiConfig.squareEnabled) {
                wall_type_temp = "Square";
            }
            wallTypeButton.setVisibility(View.GONE);
        }
        // Written back before anything reads preferences.getWallType(), so the icon, the sizes,
        // the adapters and the load all see the settled value.
        preferences.setWallType(wall_type_temp);
        updateWallTypeIcon();
        // Each tap moves the wall type to the next enabled orientation, then refreshes this screen
        // and marks the other dashboard tabs for reload.
        wallTypeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // let the other tabs reload for the new wall type
                try {
                    ((PagerFragment) DashboardFragment.viewPager.getAdapter().instantiateItem(DashboardFragment.viewPager, 1)).reload = true;
                    ((PagerFragment) DashboardFragment.viewPager.getAdapter().instantiateItem(DashboardFragment.viewPager, 3)).reload = true;
                    ((PagerFragment) DashboardFragment.viewPager.getAdapter().instantiateItem(DashboardFragment.viewPager, 4)).reload = true;
                    ((CategoriesFragment) DashboardFragment.viewPager.getAdapter().instantiateItem(DashboardFragment.viewPager, 2)).firstLoad = true;
                } catch (Exception e) {
                    // A failure in reaching the other tabs is only printed, so the toggle still
                    // goes ahead.
                    e.printStackTrace();
                }

                dismissShowcase();
                // Order is Portrait, Landscape, Square and back, skipping disabled types. Example:
                // with only portrait and square enabled, Portrait goes to Square because landscape
                // is off, and Square goes back to Portrait. A stored value outside these three
                // cases is left unchanged.
                switch (preferences.getWallType()) {
                    case "Portrait":
                        if (ApiConfig.landscapeEnabled) {
                            preferences.setWallType("Landscape");
                        } else if (ApiConfig.squareEnabled) {
                            preferences.setWallType("Square");
                        }
                        break;

                    case "Landscape":
                        if (ApiConfig.squareEnabled) {
                            preferences.setWallType("Square");
                        } else if (ApiConfig.portraitEnabled) {
                            preferences.setWallType("Portrait");
                        }
                        break;

                    case "Square":
                        if (ApiConfig.portraitEnabled) {
                            preferences.setWallType("Portrait");
                        } else if (ApiConfig.landscapeEnabled) {
                            preferences.setWallType("Landscape");
                        }
                        break;
                }

                // This order matters: loadHomeData reads the new wall type from preferences, and
                // the sizes must match it before the new rows are drawn.
                updateWallTypeIcon();
                updateLayoutSizes();
                loadHomeData();
            }
        });

        recentLayout = root.findViewById(R.id.ll_recent);
        latestLayout = root.findViewById(R.id.ll_latest);
        popularLayout = root.findViewById(R.id.ll_popular);
        categoryLayout = root.findViewById(R.id.ll_cat);

        categoryAllButton = root.findViewById(R.id.button_cat_all);
        recentAllButton = root.findViewById(R.id.button_recent_all);
        latestAllButton = root.findViewById(R.id.button_latest_all);
        popularAllButton = root.findViewById(R.id.button_popular_all);

        recentView = root.findViewById(R.id.view_recent);
        latestView = root.findViewById(R.id.view_latest);
        popularView = root.findViewById(R.id.view_popular);

        LinearLayout adLayout = root.findViewById(R.id.ll_adView1);
        // The ad container is filled by the navigator; this fragment only supplies the layout.
        navigator.showBannerAd(adLayout);

        recentRecycler = root.findViewById(R.id.rv_home_recent);
        // Each row gets its own LinearLayoutManager, because a RecyclerView layout manager can be
        // attached to only one RecyclerView at a time.
        recentRecycler.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recentRecycler.setLayoutManager(layoutManager);

        latestRecycler = root.findViewById(R.id.rv_home_latest);
        latestRecycler.setHasFixedSize(true);
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        latestRecycler.setLayoutManager(layoutManager1);

        popularRecycler = root.findViewById(R.id.rv_home_popular);
        popularRecycler.setHasFixedSize(true);
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        popularRecycler.setLayoutManager(layoutManager2);

        categoryRecycler = root.findViewById(R.id.rv_home_cat);
        categoryRecycler.setHasFixedSize(true);
        LinearLayoutManager layoutManager3 = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        categoryRecycler.setLayoutManager(layoutManager3);

        mainLayout = root.findViewById(R.id.ll_main_home);
        progressBar = root.findViewById(R.id.pb_home);

        // A fresh load starts below, so a refresh requested earlier is cleared; otherwise onResume
        // would start a second load right away.
        ApiConfig.homeNeedsRefresh = false;

        // Opens the full recent list as a new fragment over the parent, on the back stack so Back
        // returns here.
        recentAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RecentFragment recentFragment = new RecentFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("pos", 3);
                recentFragment.setArguments(bundle);

                FragmentTransaction ft = getParentFragment().getParentFragmentManager().beginTransaction();
                ft.hide(getParentFragment());
                ft.add(R.id.frame_layout, recentFragment, getString(R.string.recent_wallpaper));
                ft.addToBackStack(getString(R.string.recent_wallpaper));
                ft.commit();

                ((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.recent_wallpaper));
            }
        });

        // "See all" for latest moves the dashboard pager to page 1. The null check and the catch
        // keep the tap harmless when the pager is not set up.
        latestAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (DashboardFragment.viewPager != null) {
                        DashboardFragment.viewPager.setCurrentItem(1);
                        ((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.latest));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Same as the latest button, but for page 3.
        popularAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (DashboardFragment.viewPager != null) {
                        DashboardFragment.viewPager.setCurrentItem(3);
                        ((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.popular));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Same as the latest button, but for page 2.
        categoryAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (DashboardFragment.viewPager != null) {
                        DashboardFragment.viewPager.setCurrentItem(2);
                        ((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.categories));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Category taps are caught by a touch helper on the recycler, not by the adapter, and are
        // routed through the navigator with the name "cat".
        categoryRecycler.addOnItemTouchListener(new RecyclerClickHelper(getActivity(), new RecyclerClickHelper.OnItemClickCallback() {
            @Override
            public void onItemClick(View view, int position) {
                navigator.handleItemClick(position, "cat");
            }
        }));

        featuredPager = root.findViewById(R.id.infinitViewPager);
        // Turns on the pager's scale and alpha effects for side pages before any adapter is
        // attached.
        featuredPager.useScale();
        featuredPager.useAlpha();

        // Sizes are set before the first load so the pager and side views already fit the settled
        // wall type. setHasOptionsMenu is what makes onCreateOptionsMenu get called for this
        // fragment.
        updateLayoutSizes();
        loadHomeData();
        setHasOptionsMenu(true);
        return root;
    }

    /**
     * Shown again after a wallpaper was kept as recent: the data loads again for the recent row.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (ApiConfig.homeNeedsRefresh) {
            ApiConfig.homeNeedsRefresh = false;
            loadHomeData();
        }
    }

    @Override
    public void onDestroyView() {
        // Closes the cache opened in onCreateView. A view created again opens a new one.
        wallpaperDatabase.close();
        super.onDestroyView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Cleared first so items already in the menu are not kept next to this fragment's search
        // item.
        menu.clear();
        inflater.inflate(R.menu.menu_search, menu);
        menu.findItem(R.id.menu_search).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        searchView.setOnQueryTextListener(queryListener);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Submitting a search stores the text in the static ApiConfig.searchQuery, not in the intent,
     * and then opens the search screen.
     */
    private SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {

        @Override
        public boolean onQueryTextSubmit(String query) {
            ApiConfig.searchQuery = query;
            Intent intent = new Intent(getActivity(), SearchWallActivity.class);
            startActivity(intent);
            // Returning true marks the submit as handled by this listener.
            return true;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // Returning false leaves text changes to the SearchView's default handling.
            return false;
        }
    };

    /**
     * Sets the featured pager height and the size of the three side views from the wall type.
     * Portrait uses 55% of screen height (2000 px gives 1100 px) and 230 dp side views. Landscape
     * uses 30% (2000 px gives 600 px) and 120 dp. Square uses screen width minus 200 px (1080
     * gives 880) and 160 dp. Any other value falls back to the portrait sizes.
     */
    private void updateLayoutSizes() {
        Resources resources = getResources();

        LinearLayout.LayoutParams pagerParams;
        RelativeLayout.LayoutParams viewParams;
        int pixels;

        // The type is compared with string resources here, while the other methods compare it with
        // literal names.
        if (preferences.getWallType().equals(getString(R.string.portrait))) {
            double height = 0.55 * navigator.getScreenHeight();
            pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 230, resources.getDisplayMetrics());
            pagerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) height);
        } else if (preferences.getWallType().equals(getString(R.string.landscape))) {
            double height = 0.3 * navigator.getScreenHeight();
            pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, resources.getDisplayMetrics());
            pagerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) height);
        } else if (preferences.getWallType().equals(getString(R.string.square))) {
            int fullHeight = navigator.getScreenWidth();
            pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 160, resources.getDisplayMetrics());
            pagerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, fullHeight - 200);
        } else {
            double height = 0.55 * navigator.getScreenHeight();
            pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 230, resources.getDisplayMetrics());
            pagerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) height);
        }

        // These margins are raw pixels, not dp, so their visual size changes with screen density.
        pagerParams.setMargins(0, 50, 0, 50);
        featuredPager.setLayoutParams(pagerParams);

        // One LayoutParams object is shared by all three side views, 90 px wide, so a later change
        // to it would affect all three.
        viewParams = new RelativeLayout.LayoutParams(90, pixels);
        viewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        viewParams.addRule(RelativeLayout.ALIGN_PARENT_END);

        popularView.setLayoutParams(viewParams);
        latestView.setLayoutParams(viewParams);
        recentView.setLayoutParams(viewParams);
    }

    private void loadHomeData() {
        // A load still running for an earlier wall type is cancelled, so its lists never arrive.
        if (homeLoad != null) {
            homeLoad.cancel(false);
        }
        // Without a network, the lists are read straight from the local cache and no task is
        // started.
        if (navigator.isNetworkAvailable()) {
            // Requests "get_home" for the current wall type through HomeLoadTask. Its callbacks
            // run in order: onPreLoad resets the screen, and onDataLoaded fills the lists and
            // draws them.
            homeLoad = new HomeLoadTask(getActivity(), new HomeDataCallback() {
                @Override
                public void onPreLoad() {
                    // Every list is emptied before loading, so the new results replace the old
                    // ones instead of being appended to them.
                    ApiConfig.featuredItems.clear();
                    featuredList.clear();
                    recentList.clear();
                    latestList.clear();
                    popularList.clear();
                    categoryList.clear();
                    // The pager is told its list is now empty, so it drops pages whose items are
                    // gone.
                    if (featuredPagerAdapter != null) {
                        featuredPagerAdapter.notifyDataSetChanged();
                    }
                    // Content is hidden behind the progress bar until updateSectionVisibility
                    // shows it again.
                    mainLayout.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onDataLoaded(String message, ArrayList<Wallpaper> featured,
                                         ArrayList<Wallpaper> latest, ArrayList<Wallpaper> popular,
                                         ArrayList<Category> categories, ArrayList<FeaturedItem> sliderItems) {
                    // When getActivity() returns null, the results are dropped and nothing is drawn.
                    if (getActivity() != null) {
                        // Results are appended into the lists that were cleared in onPreLoad,
                        // keeping the same list objects.
                        featuredList.addAll(featured);
                        latestList.addAll(latest);
                        popularList.addAll(popular);
                        categoryList.addAll(categories);

                        try {
                            // Recent comes from the local cache, limited to "10" for the current
                            // wall type. If the read throws, recent stays empty, and its section
                            // is then hidden.
                            recentList.addAll(wallpaperDatabase.getRecent(preferences.getWallType(), "", "10"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The slider items go only into the static ApiConfig.featuredItems, for
                        // use outside this fragment.
                        ApiConfig.featuredItems.addAll(sliderItems);
                        setupAdapters();
                    }
                }
            }, navigator.buildApiRequest("get_home", 0, "", preferences.getWallType(), "",
                    "", "", "", "", "", "", "", "",
                    "")).execute();
        } else {
            // Each list field is replaced with a new list from the cache. setupAdapters runs right
            // after, so the new adapters are built on these new lists.
            recentList = wallpaperDatabase.getRecent(preferences.getWallType(), "", "10");
            featuredList = wallpaperDatabase.getWallpapers("featured", "", preferences.getWallType(), "");
            latestList = wallpaperDatabase.getWallpapers("latest", "", preferences.getWallType(), "");
            popularList = wallpaperDatabase.getWallpapers("latest", "views", preferences.getWallType(), "");
            categoryList = wallpaperDatabase.getCategories();
            setupAdapters();
        }
    }

    /**
     * Builds new adapters for the four rows on every call, because an offline load may have
     * replaced the list objects. Each row is wrapped in a fade-in animation adapter.
     */
    private void setupAdapters() {
        recentAdapter = new WallpaperAdapter(getActivity(), preferences.getWallType(), recentList, new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                navigator.handleItemClick(position, "recent");
            }
        });
        AnimationAdapter recentAnimAdapter = new AlphaInAnimationAdapter(recentAdapter);
        // With setFirstOnly(true), items fade in only the first time they appear, not each time
        // they are scrolled back into view.
        recentAnimAdapter.setFirstOnly(true);
        recentAnimAdapter.setDuration(500);
        recentAnimAdapter.setInterpolator(new OvershootInterpolator(.9f));
        recentRecycler.setAdapter(recentAnimAdapter);

        latestAdapter = new WallpaperAdapter(getActivity(), preferences.getWallType(), latestList, new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                navigator.handleItemClick(position, "latest");
            }
        });
        AnimationAdapter latestAnimAdapter = new AlphaInAnimationAdapter(latestAdapter);
        latestAnimAdapter.setFirstOnly(true);
        latestAnimAdapter.setDuration(500);
        latestAnimAdapter.setInterpolator(new OvershootInterpolator(.9f));
        latestRecycler.setAdapter(latestAnimAdapter);

        popularAdapter = new WallpaperAdapter(getActivity(), preferences.getWallType(), popularList, new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                navigator.handleItemClick(position, "popular");
            }
        });
        AnimationAdapter popularAnimAdapter = new AlphaInAnimationAdapter(popularAdapter);
        popularAnimAdapter.setFirstOnly(true);
        popularAnimAdapter.setDuration(500);
        popularAnimAdapter.setInterpolator(new OvershootInterpolator(.9f));
        popularRecycler.setAdapter(popularAnimAdapter);

        // No click listener here: category taps come from the touch helper added in onCreateView.
        categoryAdapter = new CategoryAdapter2(getActivity(), categoryList);
        AnimationAdapter categoryAnimAdapter = new AlphaInAnimationAdapter(categoryAdapter);
        categoryAnimAdapter.setFirstOnly(true);
        categoryAnimAdapter.setDuration(500);
        categoryAnimAdapter.setInterpolator(new OvershootInterpolator(.9f));
        categoryRecycler.setAdapter(categoryAnimAdapter);

        // The pager adapter is kept across loads. On later loads it is only notified, and because
        // getItemPosition returns POSITION_NONE every page is rebuilt from the current list.
        if (featuredPagerAdapter == null) {
            featuredPagerAdapter = new HomePagerAdapter();
            featuredPagerAdapter.d();
            featuredPager.setAdapter(featuredPagerAdapter);
        } else {
            featuredPagerAdapter.notifyDataSetChanged();
            // Goes back to the first page so the pager is not left past the end of a shorter new
            // list.
            featuredPager.setCurrentItem(0);
        }

        // Run after the adapters are set, so each section is shown or hidden to match the lists
        // just bound.
        updateSectionVisibility();
        // The hint is only shown when more than one orientation is enabled, because the button is
        // hidden otherwise. It is posted 2000 ms later so the sections are already visible, and
        // does nothing if Home is gone by then.
        if (!singleOrientation) {
            // hint at the wall type button once the page is shown
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isAdded()) {
                        return;
                    }
                    // Each wall type uses its own single-shot id (111, 222 or 333), so each type's
                    // hint is shown at most once. The message names the type the next tap will
                    // switch to, in the same order as the toggle.
                    long id = 1L;
                    String msg = "";
                    switch (preferences.getWallType()) {
                        case "Portrait":
                            id = 111;
                            if (ApiConfig.landscapeEnabled) {
                                msg = getString(R.string.click_chage_landscape);
                            } else if (ApiConfig.squareEnabled) {
                                msg = getString(R.string.click_chage_square);
                            }
                            showcaseView = new ShowcaseView.Builder(getActivity())
                                    .withMaterialShowcase()
                                    .setStyle(R.style.CustomShowcaseTheme)
                                    .setTarget(new ViewTarget(wallTypeButton))
                                    .setContentTitle(getString(R.string.toggle_wall_type))
                                    .setContentText(msg)
                                    .hideOnTouchOutside()
                                    .singleShot(id)
                                    .build();

                            // With no button, the hint is closed only by touching outside it or
                            // through dismissShowcase.
                            showcaseView.hideButton();
                            showcaseView.forceTextPosition(ShowcaseView.ABOVE_SHOWCASE);
                            break;

                        case "Landscape":
                            id = 222;
                            if (ApiConfig.squareEnabled) {
                                msg = getString(R.string.click_chage_square);
                            } else if (ApiConfig.portraitEnabled) {
                                msg = getString(R.string.click_chage_portrait);
                            }
                            showcaseView = new ShowcaseView.Builder(getActivity())
                                    .withMaterialShowcase()
                                    .setStyle(R.style.CustomShowcaseTheme)
                                    .setTarget(new ViewTarget(wallTypeButton))
                                    .setContentTitle(getString(R.string.toggle_wall_type))
                                    .setContentText(msg)
                                    .hideOnTouchOutside()
                                    .singleShot(id)
                                    .build();

                            showcaseView.hideButton();
                            showcaseView.forceTextPosition(ShowcaseView.ABOVE_SHOWCASE);

                            break;

                        case "Square":
                            id = 333;
                            if (ApiConfig.portraitEnabled) {
                                msg = getString(R.string.click_chage_portrait);
                            } else if (ApiConfig.landscapeEnabled) {
                                msg = getString(R.string.click_chage_landscape);
                            }

                            showcaseView = new ShowcaseView.Builder(getActivity())
                                    .withMaterialShowcase()
                                    .setStyle(R.style.CustomShowcaseTheme)
                                    .setTarget(new ViewTarget(wallTypeButton))
                                    .setContentTitle(getString(R.string.toggle_wall_type))
                                    .setContentText(msg)
                                    .hideOnTouchOutside()
                                    .singleShot(id)
                                    .build();

                            showcaseView.hideButton();
                            showcaseView.forceTextPosition(ShowcaseView.ABOVE_SHOWCASE);
                            break;
                    }
                }
            }, 2000);
        }
    }

    /**
     * Puts the icon of the current wall type on the toggle button. A value outside the three names
     * leaves the icon unchanged.
     */
    private void updateWallTypeIcon() {
        switch (preferences.getWallType()) {
            case "Portrait":
                wallTypeButton.setImageDrawable(getResources().getDrawable(R.drawable.portrait));
                break;
            case "Landscape":
                wallTypeButton.setImageDrawable(getResources().getDrawable(R.drawable.landscape));
                break;
            case "Square":
                wallTypeButton.setImageDrawable(getResources().getDrawable(R.drawable.square));
                break;
        }
    }

    /**
     * Shows the content in place of the progress bar, then hides each section that has nothing to
     * show.
     */
    private void updateSectionVisibility() {
        mainLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);

        // Recent needs at least two items, while the other sections need only one. Example: a
        // single recent wallpaper hides the recent row, but a single latest wallpaper still shows
        // the latest row.
        if (recentList.size() < 2) {
            recentLayout.setVisibility(View.GONE);
        } else {
            recentLayout.setVisibility(View.VISIBLE);
        }

        if (latestList.size() == 0) {
            latestLayout.setVisibility(View.GONE);
        } else {
            latestLayout.setVisibility(View.VISIBLE);
        }

        if (popularList.size() == 0) {
            popularLayout.setVisibility(View.GONE);
        } else {
            popularLayout.setVisibility(View.VISIBLE);
        }

        if (categoryList.size() == 0) {
            categoryLayout.setVisibility(View.GONE);
        } else {
            categoryLayout.setVisibility(View.VISIBLE);
        }

        if (featuredList.size() == 0) {
            featuredPager.setVisibility(View.GONE);
        } else {
            featuredPager.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the current hint if one is showing. Errors are only printed, so callers can go on to
     * navigate.
     */
    private void dismissShowcase() {
        try {
            if (showcaseView != null && showcaseView.isShowing())
                showcaseView.hide();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds featured pages from the fragment's featuredList field. Each page has the image, the
     * category name and a favourite toggle backed by the local cache.
     */
    private class HomePagerAdapter extends EnchantedViewPagerAdapter {

        private LayoutInflater inflater;

        private HomePagerAdapter() {
            // getCount and instantiateItem read the featuredList field, not this constructor
            // argument, so they follow the list even after an offline load replaces it.
            super(featuredList);
            inflater = getLayoutInflater();
        }

        // POSITION_NONE: pages are always recreated when the data changes
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = inflater.inflate(R.layout.layout_viewpager_home, container, false);

            RoundedImageView wall_image = view.findViewById(R.id.iv_vp_home);
            TextView textView = view.findViewById(R.id.tv_pager_cat);
            RelativeLayout relativeLayout = view.findViewById(R.id.rl);
            LikeButton likeButton = view.findViewById(R.id.button_pager_fav);
            // The heart starts from the cache's favourite state for this wallpaper's id.
            likeButton.setLiked(wallpaperDatabase.isFav(featuredList.get(position).getId()));
            likeButton.setOnLikeListener(new OnLikeListener() {
                @Override
                public void liked(LikeButton likeButton) {
                    // The position is the one this page was created for, so liking and unliking
                    // act on that page's wallpaper.
                    wallpaperDatabase.addToFav(featuredList.get(position));
                    navigator.showSnackBar(relativeLayout, getActivity().getString(R.string.added_to_fav));
                }

                @Override
                public void unLiked(LikeButton likeButton) {
                    wallpaperDatabase.removeFav(featuredList.get(position).getId());
                    navigator.showSnackBar(relativeLayout, getActivity().getString(R.string.removed_from_fav));
                }
            });
            textView.setText(featuredList.get(position).getCategoryName());

            // The image URL is built by the navigator from the image name and a key made of the
            // "home" string plus the wall type; the placeholder shows until it loads.
            Picasso.get()
                    .load(navigator.getImageUrl(featuredList.get(position).getImage(),
                            getString(R.string.home).concat(preferences.getWallType())))
                    .placeholder(R.drawable.placeholder_wall)
                    .into(wall_image);

            relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The detail screen opens at the pager's current page, taken from
                    // featuredPager.getCurrentItem(), rather than at this page's own position.
                    navigator.handleItemClick(featuredPager.getCurrentItem(), "featured");
                }
            });
            view.setTag("ENCHANTED_VIEWPAGER_POSITION" + position);
            // The page is added to the container here, and destroyItem removes it again.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so the key object and the view are the
            // same object.
            return view == object;
        }

        @Override
        public int getCount() {
            // Read from the field on every call, so a list emptied in onPreLoad reports zero
            // pages.
            return featuredList.size();
        }
    }
}
