/*
 * Shows a swipeable favourites screen with a row of two text tabs that follow and change the
 * current page. onCreateView builds a FavouritePagerAdapter on the child fragment manager. Swipes
 * and tab taps both go through selectTab, so the tabs are restyled the same way either way. When
 * GIFs are turned off in ApiConfig, the tab row is hidden and the pager reports a single page.
 */
package com.dorvaza.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dorvaza.app7.R;
import com.dorvaza.utils.ApiConfig;

public class FavouriteFragment extends Fragment {

    private TextView wallTab, gifTab;
    /**
     * Page count returned by getCount. It drops to 1 in onCreateView, before the adapter is
     * attached, when GIFs are disabled.
     */
    private int tabCount = 2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_favourite, container, false);
        LinearLayout llFav = rootView.findViewById(R.id.ll_fav);

        // This runs before setAdapter, so the pager sees the reduced count from its first layout,
        // and only page 0 (a GifFragment) is reachable.
        if (!ApiConfig.isGifEnabled) {
            tabCount = 1;
            llFav.setVisibility(View.GONE);
        }
        FavouritePagerAdapter mSectionsPagerAdapter = new FavouritePagerAdapter(getChildFragmentManager());

        ViewPager mViewPager = rootView.findViewById(R.id.container_fav);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // With at most two pages, a limit of 3 keeps both page fragments alive instead of
        // recreating them on each swipe.
        mViewPager.setOffscreenPageLimit(3);

        wallTab = rootView.findViewById(R.id.tv_tab_wall);
        gifTab = rootView.findViewById(R.id.tv_tabs_gif);

        // Swipes only restyle the tabs. The tab click handlers below restyle the tabs and also
        // move the pager themselves.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int position) {

            }
        });

        wallTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(0);
                // The tab is styled before the page moves. If the page actually changes,
                // onPageSelected calls selectTab again with the same position, which has no
                // further effect.
                mViewPager.setCurrentItem(0);
            }
        });

        gifTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(1);
                mViewPager.setCurrentItem(1);
            }
        });

        return rootView;
    }

    /**
     * Position 0 gives wallTab accent text and the selected background, and gifTab white text and
     * the unselected background. Every other position swaps the two, so any value above 1 styles
     * like 1.
     */
    private void selectTab(int position) {
        if (position == 0) {
            wallTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
            gifTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
            wallTab.setBackgroundResource(R.drawable.bg_tab_fav_selected);
            gifTab.setBackgroundResource(R.drawable.bg_tab_fav_unselected);
        } else {
            gifTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
            wallTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
            gifTab.setBackgroundResource(R.drawable.bg_tab_fav_selected);
            wallTab.setBackgroundResource(R.drawable.bg_tab_fav_unselected);
        }
    }

    public class FavouritePagerAdapter extends FragmentStatePagerAdapter {

        FavouritePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Page 0 is a GifFragment and page 1 a WallpaperFragment, each given its own position as
         * the newInstance argument.
         */
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return GifFragment.newInstance(position);
                case 1:
                    return WallpaperFragment.newInstance(position);
                default:
                    // Falls back to GifFragment; positions above 1 are not requested while
                    // tabCount is at most 2.
                    return GifFragment.newInstance(position);
            }
        }

        @Override
        public int getCount() {
            return tabCount;
        }
    }

}
