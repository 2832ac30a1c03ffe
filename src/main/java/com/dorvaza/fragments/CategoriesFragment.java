/*
 * Shows wallpaper categories in a three-column grid, loaded once when the page first becomes
 * visible. When the network is up, the list comes from CategoryLoadTask; otherwise it comes from
 * CacheHelper. Both paths end in setupAdapter, which rebuilds the adapter and toggles the empty
 * view. A tap goes through RecyclerClickHelper to HomeNavigator, which holds
 * categoryClickListener; that listener opens a CategoryFragment over the parent fragment. The
 * search menu item filters the adapter as the query text changes.
 */
package com.dorvaza.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import jp.wasabeef.recyclerview.adapters.AnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

import com.dorvaza.adapter.CategoryAdapter;
import com.dorvaza.app7.MainActivity;
import com.dorvaza.app7.R;
import com.dorvaza.interfaces.CategoryClickListener;
import com.dorvaza.interfaces.CategoryListener;
import com.dorvaza.items.Category;
import com.dorvaza.tasks.CategoryLoadTask;
import com.dorvaza.utils.CacheHelper;
import com.dorvaza.utils.DeviceInfo;
import com.dorvaza.utils.HomeNavigator;
import com.dorvaza.utils.RecyclerClickHelper;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;

public class CategoriesFragment extends Fragment {

    private RecyclerView categoryList;
    private TextView emptyView;
    private CircularProgressBar progressBar;
    private ArrayList<Category> categories;
    private CategoryAdapter adapter;

    private CacheHelper database;
    private DeviceInfo deviceInfo;
    private HomeNavigator clickHelper;
    private Boolean loading = false;
    private SearchView searchView;

    public CategoriesFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_categories, container, false);

        // Resolves the tapped row to a category and pushes a CategoryFragment for it. The action
        // bar title is set to the category name.
        CategoryClickListener categoryClickListener = new CategoryClickListener() {
            @Override
            public void onCategoryClick(int position, String name) {

                // The adapter position can refer to a filtered list, so the item's id is matched
                // back to its index in the full categories list.
                int index = indexOfCategory(adapter.getItem(position));

                Fragment categoryFragment = new CategoryFragment();
                Bundle bundle = new Bundle();
                bundle.putString("cid", categories.get(index).getId());
                bundle.putString("cname", categories.get(index).getName());
                bundle.putString("from", "");
                categoryFragment.setArguments(bundle);
                // Uses the parent fragment's manager because this fragment is a pager page. Hiding
                // the parent and adding to the back stack means Back pops the category page and
                // shows the parent again. The tag and back stack entry are both the category name.
                FragmentTransaction transaction = getParentFragment().getParentFragmentManager().beginTransaction();
                transaction.hide(getParentFragment());
                transaction.add(R.id.frame_layout, categoryFragment, categories.get(index).getName());
                transaction.addToBackStack(categories.get(index).getName());
                transaction.commit();
                ((MainActivity) getActivity()).getSupportActionBar().setTitle(categories.get(index).getName());
            }
        };

        // These helpers are built on every view creation, so they are not ready until onCreateView
        // has run.
        deviceInfo = new DeviceInfo(getActivity());
        database = new CacheHelper(getActivity());
        clickHelper = new HomeNavigator(getActivity(), categoryClickListener);

        // Starts empty. loadCategories later fills it from the network or replaces it with the
        // cached list.
        categories = new ArrayList<>();

        progressBar = view.findViewById(R.id.pb_cat);
        emptyView = view.findViewById(R.id.tv_empty_cat);
        categoryList = view.findViewById(R.id.rv_cat);
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(getActivity(), 3);
        categoryList.setLayoutManager(mGridLayoutManager);

        // Row taps pass only the position, with an empty string, to HomeNavigator. The navigation
        // itself happens in categoryClickListener.
        categoryList.addOnItemTouchListener(new RecyclerClickHelper(getActivity(), new RecyclerClickHelper.OnItemClickCallback() {
            @Override
            public void onItemClick(View v, int position) {
                clickHelper.handleItemClick(position, "");
            }
        }));

        // Without this call the fragment never gets onCreateOptionsMenu, so the search item would
        // not appear.
        setHasOptionsMenu(true);
        return view;
    }

    /**
     * Cleared when the first load starts, so later visibility changes never reload. It is not
     * reset when the view is recreated.
     */
    Boolean firstLoad = true;

    // Loads the categories the first time the page becomes visible
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The loading flag stops a second request while one is still running.
        if (isVisibleToUser && firstLoad && !loading) {
            loading = true;
            firstLoad = false;
            // Empties the list and refreshes any existing adapter so stale rows are not shown
            // during the reload.
            categories.clear();

            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            loadCategories();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }


    private void loadCategories() {
        if (clickHelper.isNetworkAvailable()) {
            CategoryLoadTask categoryLoadTask = new CategoryLoadTask(getActivity(), new CategoryListener() {
                @Override
                public void onStart() {
                    progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onResult(String result, String successCode, String message, ArrayList<Category> categories) {
                    // All view work is skipped when getActivity() returns null.
                    if (getActivity() != null) {
                        // result "1" means the response was parsed. A successCode of "-1" marks an
                        // unauthorised request, and its message is shown as an error. Any other
                        // result leaves the list as it is and only updates the empty view.
                        if (result.equals("1")) {
                            if (!successCode.equals("-1")) {
                                // Qualified with the class name because the callback parameter has
                                // the same name as the field.
                                CategoriesFragment.this.categories.addAll(categories);
                                setupAdapter();
                            } else {
                                clickHelper.showError(getString(R.string.error_unauth_access), message);
                            }
                        } else {
                            updateEmptyView();
                        }
                        progressBar.setVisibility(View.GONE);
                        // Reset only inside the getActivity() check, so a result that arrives
                        // after detach leaves loading set to true.
                        loading = false;
                    }

                }
            }, clickHelper.buildApiRequest("get_category", 0, "", deviceInfo.getWallType(), "", "", "", "", "", "", "", "", "", ""));
            categoryLoadTask.execute();
        } else {
            // Offline, the field is replaced by the cached list. When that returns null, no
            // adapter is set and the grid stays as it was.
            categories = database.getCategories();
            if (categories != null) {
                setupAdapter();
            }
            progressBar.setVisibility(View.GONE);
            loading = false;
        }
    }

    private void updateEmptyView() {
        if (categories.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            categoryList.setVisibility(View.GONE);
        } else {
            categoryList.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Compares the id with each category's id. It returns 0 when nothing matches, so the first
     * category is used; callers need a non-empty list.
     */
    private int indexOfCategory(String id) {
        int index = 0;
        // Example: with ids ["4", "9", "12"] and id "9", the loop stops at i = 1 and returns 1.
        for (int i = 0; i < categories.size(); i++) {
            if (id.equals(categories.get(i).getId())) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Builds a new adapter over the current list each time. ScaleInAnimationAdapter wraps it so
     * items scale in over 500 ms with a slight overshoot. setFirstOnly(true) animates each
     * position only on its first display, not on scroll back.
     */
    public void setupAdapter() {
        adapter = new CategoryAdapter(getActivity(), categories);
        AnimationAdapter animAdapter = new ScaleInAnimationAdapter(adapter);
        animAdapter.setFirstOnly(true);
        animAdapter.setDuration(500);
        animAdapter.setInterpolator(new OvershootInterpolator(.9f));
        categoryList.setAdapter(animAdapter);
        updateEmptyView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removes items already in the menu before inflating the search menu, so only the search
        // item is shown.
        menu.clear();
        inflater.inflate(R.menu.menu_search, menu);
        // The item stays in the action bar when there is room and expands into its action view,
        // collapsing again when closed.
        menu.findItem(R.id.menu_search).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

        searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        searchView.setOnQueryTextListener(queryListener);

        super.onCreateOptionsMenu(menu, inflater);
    }

    private SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String newText) {
            // Submitting is consumed with no action, because filtering already happens on each
            // text change.
            return true;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // Filters only while the search view is expanded. Returning false leaves SearchView's
            // default handling in place.
            if (!searchView.isIconified()) {
                if (adapter != null) {
                    adapter.getFilter().filter(newText);
                    adapter.notifyDataSetChanged();
                }
            }
            return false;
        }
    };

}
