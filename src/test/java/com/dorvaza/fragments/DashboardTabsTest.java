/*
 * Drives the dashboard pages against the local server: the Latest, Popular and Rated grids and
 * their orders, reloading after the wall type changes, the category list with its search and
 * drill-down, cached categories offline, and the dialogs and empty views shown when the server
 * refuses or is gone. The helpers select a bottom item, fetch the page fragment from the pager
 * adapter, wait for rows to bind and tap them.
 */
package com.dorvaza.fragments;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvaza.AppTestBase;
import com.dorvaza.app7.MainActivity;
import com.dorvaza.app7.R;
import com.dorvaza.app7.WallPaperDetailsActivity;
import com.dorvaza.server.ApiServer;
import com.dorvaza.utils.ApiConfig;
import com.dorvaza.utils.DeviceInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.stream.Collectors;

public class DashboardTabsTest extends AppTestBase {

    private MainActivity activity;

    private Fragment show(int item, int page) {
        DashboardFragment.bottomNavigation.setSelectedItemId(item);
        idle();
        return page(page);
    }

    private static Fragment page(int i) {
        return (Fragment) DashboardFragment.viewPager.getAdapter().instantiateItem(DashboardFragment.viewPager, i);
    }

    // Waits for n bound tiles, taps the second and gives the ids the details screen gets.
    private List<String> grid(Fragment page, int n) {
        RecyclerView list = page.getView().findViewById(R.id.rv_wall);
        // layout runs on every poll so rows bound after the data arrives are counted; the wait
        // ends only at exactly n tiles.
        waitFor(() -> layout(list).getChildCount() == n);
        list.getChildAt(1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallPaperDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("pos", -1));
        // detailWallpapers is static and holds what the last tap stored, so reading it right after
        // the click ties the ids to this grid.
        return ApiConfig.detailWallpapers.stream().map(w -> w.getId()).collect(Collectors.toList());
    }

    private RecyclerView categories(Fragment page, List<String> shown) {
        RecyclerView list = page.getView().findViewById(R.id.rv_cat);
        // texts gives each row's name then its count, e.g. Nature, 2, City, 2, so the wait
        // compares the whole visible list in order.
        waitFor(() -> texts(layout(list)).equals(shown));
        return list;
    }

    private static void tap(RecyclerView list, View child) {
        // A down and an up 10 ms apart at the row's centre form a single tap that reaches the
        // list's touch listeners, which performClick on the row would not.
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private AlertDialog dialogAfter(int item, int page) {
        // Clearing the recorded dialog first means the wait ends only on a dialog raised by this
        // page.
        ShadowAlertDialog.reset();
        show(item, page);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void eachGridPagesThroughItsListAndATapOpensTheDetails() {
        activity = startApp();
        // Each grid must bind six tiles: Latest from id 6 down to 1, Popular and Rated in the
        // server's own orders.
        assertEquals(asList("6", "5", "4", "3", "2", "1"), grid(show(R.id.nav_bottom_latest, 1), 6));
        assertEquals("Latest", activity.getSupportActionBar().getTitle().toString());
        assertEquals(asList("2", "4", "6", "1", "5", "3"), grid(show(R.id.nav_bottom_popular, 3), 6));
        assertEquals(asList("2", "4", "5", "1", "3", "6"), grid(show(R.id.nav_bottom_rated, 4), 6));
    }

    @Test
    public void aPageStartsOverForTheNewWallTypeOnlyWhenToldToReload() {
        activity = startApp();
        PagerFragment latest = (PagerFragment) show(R.id.nav_bottom_latest, 1);
        grid(latest, 6);
        // Storing a new wall type alone does not refresh a page that has loaded, so Latest still
        // shows 6 to 1.
        new DeviceInfo(context()).setWallType("Landscape");
        show(R.id.nav_bottom_home, 0);
        assertEquals(asList("6", "5", "4", "3", "2", "1"), grid(show(R.id.nav_bottom_latest, 1), 6));
        // Once its reload flag is set, Latest starts over for Landscape and shows ids 12 down to
        // 7.
        latest.reload = true;
        show(R.id.nav_bottom_home, 0);
        assertEquals(asList("12", "11", "10", "9", "8", "7"), grid(show(R.id.nav_bottom_latest, 1), 6));
    }

    @Test
    public void categoriesFilterByNameAndATapListsThatCategoryUntilBack() {
        activity = startApp();
        RecyclerView list = categories(show(R.id.nav_bottom_cat, 2), asList("Nature", "2", "City", "2", "Abstract", "2"));
        MenuItem search = ((Toolbar) activity.findViewById(androidx.appcompat.R.id.action_bar)).getMenu().findItem(R.id.menu_search);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("cit", false);
        waitFor(() -> texts(layout(list)).equals(asList("City", "2")));
        tap(list, list.getChildAt(0));
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
        assertTrue(shown instanceof CategoryFragment);
        assertEquals("City", activity.getSupportActionBar().getTitle().toString());
        assertEquals(asList("5", "2"), grid(shown, 2));
        // Back pops the category screen and shows the dashboard again on Categories with its
        // title.
        activity.onBackPressed();
        idle();
        Fragment back = activity.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
        assertTrue(back instanceof DashboardFragment && back.isVisible());
        assertEquals("Categories", activity.getSupportActionBar().getTitle().toString());
    }

    @Test // and back online, a new wall type loads them again
    public void offlineTheCachedCategoriesShow() {
        List<String> all = asList("Nature", "2", "City", "2", "Abstract", "2");
        activity = startApp();
        categories(show(R.id.nav_bottom_cat, 2), all);
        // Destroying the first activity and starting a fresh one offline makes the second list
        // come from what the first run stored.
        controller.pause().stop().destroy();
        setOnline(false);
        activity = startApp();
        categories(show(R.id.nav_bottom_cat, 2), all);
        setOnline(true);
        show(R.id.nav_bottom_home, 0);
        // Online again, the wall-type button brings a fresh load whose counts differ: 3, 1, 2.
        activity.findViewById(R.id.fab_wallType).performClick();
        categories(show(R.id.nav_bottom_cat, 2), asList("Nature", "3", "City", "1", "Abstract", "2"));
    }

    @Test
    public void aRefusedRequestShowsTheServersTextAndAFailedOneTheEmptyView() {
        // This server refuses, and both Latest and Categories must show its title and message in
        // an alert dialog.
        server.stop();
        server = ApiServer.start(true);
        ApiConfig.baseUrl = server.url();
        activity = startApp();
        waitFor(() -> activity.findViewById(R.id.pb_home).getVisibility() != View.VISIBLE);
        for (AlertDialog dialog : asList(dialogAfter(R.id.nav_bottom_latest, 1), dialogAfter(R.id.nav_bottom_cat, 2))) {
            assertEquals("Unauthorised access", shadowOf(dialog).getTitle().toString());
            assertEquals("Unauthorised access: this app is not registered", shadowOf(dialog).getMessage().toString());
        }
        // With the server stopped, requests fail outright; setting firstLoad again lets Categories
        // ask once more, and both pages then show their empty views.
        server.stop();
        ((CategoriesFragment) page(2)).firstLoad = true;
        View popular = show(R.id.nav_bottom_popular, 3).getView();
        waitFor(() -> popular.findViewById(R.id.tv_empty_wall).getVisibility() == View.VISIBLE);
        View catsView = show(R.id.nav_bottom_cat, 2).getView();
        waitFor(() -> catsView.findViewById(R.id.tv_empty_cat).getVisibility() == View.VISIBLE);
    }
}
