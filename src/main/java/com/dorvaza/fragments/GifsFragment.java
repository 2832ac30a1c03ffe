/*
 * Hosts three pages of GIFs in a ViewPager under three text tabs, each page a WallpapersFragment
 * whose pager position becomes its category. Tab clicks and page swipes both go through selectTab,
 * so the highlighted tab follows the current page. The options menu adds a search field, and
 * submitting a query stores it in the static ApiConfig.searchQuery and opens SearchGIFActivity.
 */
package com.dorvaza.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dorvaza.app7.R;
import com.dorvaza.app7.SearchGIFActivity;
import com.dorvaza.utils.ApiConfig;

public class GifsFragment extends Fragment {

    // widgets
    private TextView latestTab, popularTab, ratedTab;
    private ViewPager viewPager;

    /**
     * Attached to the SearchView built in onCreateOptionsMenu; submitting returns true to mark the
     * query as handled.
     */
    private SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            // The query goes through the static ApiConfig.searchQuery before SearchGIFActivity
            // starts, so it must be set first.
            ApiConfig.searchQuery = query;
            Intent intent = new Intent(getActivity(), SearchGIFActivity.class);
            startActivity(intent);
            return true;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // Returning false leaves text changes to the SearchView's default behaviour, so typing
            // alone opens nothing.
            return false;
        }
    };

    /**
     * Gives one tab the accent colour and selected background and resets the other two to white on
     * the plain background; 0 is latest, 1 popular, and any other value, including 2, falls
     * through to the rated tab.
     */
    private void selectTab(int position) {
        switch (position) {
            case 0:
                latestTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
                popularTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                ratedTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));

                latestTab.setBackgroundResource(R.drawable.bg_tab_gifs_selected);
                popularTab.setBackgroundResource(R.drawable.bg_tab_gifs);
                ratedTab.setBackgroundResource(R.drawable.bg_tab_gifs);
                break;
            case 1:
                popularTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
                latestTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                ratedTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));

                popularTab.setBackgroundResource(R.drawable.bg_tab_gifs_selected);
                latestTab.setBackgroundResource(R.drawable.bg_tab_gifs);
                ratedTab.setBackgroundResource(R.drawable.bg_tab_gifs);

                break;
            default:
                ratedTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
                popularTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                latestTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));

                ratedTab.setBackgroundResource(R.drawable.bg_tab_gifs_selected);
                popularTab.setBackgroundResource(R.drawable.bg_tab_gifs);
                latestTab.setBackgroundResource(R.drawable.bg_tab_gifs);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_gif, container, false);

        // The child fragment manager is used because the pages are nested inside this fragment, so
        // their lifecycle follows it.
        GifsPagerAdapter gifsPagerAdapter = new GifsPagerAdapter(getChildFragmentManager());

        latestTab = rootView.findViewById(R.id.tv_gif_latest);
        popularTab = rootView.findViewById(R.id.tv_gif_popular);
        ratedTab = rootView.findViewById(R.id.tv_gif_rated);

        viewPager = rootView.findViewById(R.id.container_gifs);
        viewPager.setAdapter(gifsPagerAdapter);
        // A limit of 3 is larger than the greatest distance between the three pages, so the pager
        // keeps every page's fragment alive instead of destroying and reloading it when swiping.
        viewPager.setOffscreenPageLimit(3);


        // Matches the pager's starting page 0 before any listener has fired.
        selectTab(0);

        // Tab clicks restyle at once and move the pager; the page listener below then receives the
        // same position, so both paths end in the same tab state.
        latestTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(0);
                viewPager.setCurrentItem(0);
            }
        });

        popularTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(1);
                viewPager.setCurrentItem(1);
            }
        });

        ratedTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(2);
                viewPager.setCurrentItem(2);
            }
        });

        // Keeps the tabs in step when the user swipes between pages; only onPageSelected does
        // anything.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Without this the fragment's onCreateOptionsMenu is not called, so the search item would
        // never appear.
        setHasOptionsMenu(true);

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first removes items already in the host's menu, so only the search menu
        // remains.
        menu.clear();
        inflater.inflate(R.menu.menu_search, menu);
        // COLLAPSE_ACTION_VIEW lets the search field collapse to its icon until tapped.
        menu.findItem(R.id.menu_search).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        ((SearchView) menu.findItem(R.id.menu_search).getActionView()).setOnQueryTextListener(queryListener);
        super.onCreateOptionsMenu(menu, inflater);
    }

    public class GifsPagerAdapter extends FragmentStatePagerAdapter {

        GifsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The position becomes the child's category, so page order 0, 1, 2 matches the latest,
            // most viewed and most rated requests in loadData.
            return WallpapersFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            // Must stay equal to the three tabs handled by selectTab and the three categories
            // loadData builds requests for.
            return 3;
        }
    }
}
