/*
 * Hosts five pages in a ViewPager with a bottom navigation bar, and keeps the two in step. A page
 * change selects the matching navigation item; selecting an item moves the pager and sets the
 * action bar title. The pages are child fragments created by DashboardPagerAdapter, so their
 * getParentFragment() is this fragment. viewPager and bottomNavigation are static and reassigned
 * on each view creation, so the last created view is the one other code reaches through the class.
 */
package com.dorvaza.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.dorvaza.app7.MainActivity;
import com.dorvaza.app7.R;
import com.dorvaza.utils.HomeNavigator;

public class DashboardFragment extends Fragment {

    public static ViewPager viewPager;

    public static BottomNavigationView bottomNavigation;
    private HomeNavigator helper;
    private FragmentManager fragmentManager;

    public DashboardFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dashboard, container, false);

        helper = new HomeNavigator(getActivity());

        fragmentManager = getParentFragmentManager();

        // Uses the child fragment manager so the pages are nested under this fragment.
        // CategoriesFragment relies on this when it hides its parent fragment.
        DashboardPagerAdapter pagerAdapter = new DashboardPagerAdapter(getChildFragmentManager());

        viewPager = view.findViewById(R.id.vp_bottom);
        viewPager.setAdapter(pagerAdapter);
        // A limit of 5 covers every other page on either side, so none of the five pages is
        // destroyed while the dashboard is shown.
        viewPager.setOffscreenPageLimit(5);
        // Keeps the bottom navigation in sync with the selected page
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Positions 0 to 4 follow the same order as getItem and the navigation cases.
                // Selecting an item here also runs navItemListener, which updates the title for
                // swipes too.
                switch (position) {
                    case 0:
                        bottomNavigation.setSelectedItemId(R.id.nav_bottom_home);
                        break;
                    case 1:
                        bottomNavigation.setSelectedItemId(R.id.nav_bottom_latest);
                        break;
                    case 2:
                        bottomNavigation.setSelectedItemId(R.id.nav_bottom_cat);
                        break;
                    case 3:
                        bottomNavigation.setSelectedItemId(R.id.nav_bottom_popular);
                        break;
                    case 4:
                        bottomNavigation.setSelectedItemId(R.id.nav_bottom_rated);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Assigned after the page listener is registered, which is fine because that listener
        // reads the field only when a page changes.
        bottomNavigation = view.findViewById(R.id.navigation_bottom);
        bottomNavigation.setOnNavigationItemSelectedListener(navItemListener);

        setHasOptionsMenu(true);
        return view;
    }

    private BottomNavigationView.OnNavigationItemSelectedListener navItemListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            // Returning true marks the item as selected. An unknown id returns false and leaves
            // the selection unchanged.
            switch (item.getItemId()) {
                case R.id.nav_bottom_home:
                    viewPager.setCurrentItem(0);
                    ((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.home));
                    return true;
                case R.id.nav_bottom_latest:
                    viewPager.setCurrentItem(1);
                    ((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.latest));
                    return true;
                case R.id.nav_bottom_cat:
                    viewPager.setCurrentItem(2);
                    ((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.categories));
                    return true;
                case R.id.nav_bottom_popular:
                    viewPager.setCurrentItem(3);
                    ((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.popular));
                    return true;
                case R.id.nav_bottom_rated:
                    viewPager.setCurrentItem(4);
                    ((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.rated));
                    return true;
            }
            return false;
        }
    };

    /**
     * The one-argument constructor keeps the setUserVisibleHint behaviour, which is what triggers
     * the first load in CategoriesFragment.
     */
    public class DashboardPagerAdapter extends FragmentStatePagerAdapter {

        DashboardPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // PagerFragment backs three pages, which differ by the int passed to newInstance: 0
            // for latest, 1 for popular and 2 for rated.
            switch (position) {
                case 0:
                    return new HomeFragment();
                case 1:
                    return PagerFragment.newInstance(0);
                case 2:
                    return new CategoriesFragment();
                case 3:
                    return PagerFragment.newInstance(1);
                case 4:
                    return PagerFragment.newInstance(2);
                // This is never reached while getCount() returns 5.
                default:
                    return new HomeFragment();
            }
        }

        @Override
        public int getCount() {
            // Must match the five switch cases and the five navigation items.
            return 5;
        }
    }

}
