/*
 * Checks that the dashboard's bottom navigation and its view pager stay in step both ways, with
 * the action bar title following the page.
 */
package com.dorvaza.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorvaza.AppTestBase;
import com.dorvaza.app7.MainActivity;
import com.dorvaza.app7.R;

import org.junit.Test;

public class DashboardFragmentTest extends AppTestBase {

    private static final int[] ITEMS = {R.id.nav_bottom_home, R.id.nav_bottom_latest, R.id.nav_bottom_cat,
            R.id.nav_bottom_popular, R.id.nav_bottom_rated};
    private static final String[] TITLES = {"Home", "Latest", "Categories", "Popular", "Rated"};

    @Test
    public void eachBottomItemShowsItsPageAndTitle() {
        MainActivity activity = startApp();
        // Walking from the last item down to the first makes every step a real change of page,
        // ending with the return to Home at index 0, where the app starts.
        for (int i = ITEMS.length - 1; i >= 0; i--) {
            DashboardFragment.bottomNavigation.setSelectedItemId(ITEMS[i]);
            idle();
            assertEquals(i, DashboardFragment.viewPager.getCurrentItem());
            assertEquals(TITLES[i], activity.getSupportActionBar().getTitle().toString());
        }
    }

    @Test
    public void swipingThePagerSelectsItsBottomItem() {
        MainActivity activity = startApp();
        // Starts at 1 because the pager already shows page 0.
        for (int i = 1; i < ITEMS.length; i++) {
            DashboardFragment.viewPager.setCurrentItem(i);
            idle();
            assertEquals(ITEMS[i], DashboardFragment.bottomNavigation.getSelectedItemId());
            assertEquals(TITLES[i], activity.getSupportActionBar().getTitle().toString());
        }
        // The page at position 4, Rated, is expected to be a PagerFragment.
        Object page = DashboardFragment.viewPager.getAdapter().instantiateItem(DashboardFragment.viewPager, 4);
        assertTrue(page instanceof PagerFragment);
    }
}
