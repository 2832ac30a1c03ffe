/*
 * Robolectric tests that drive the Home dashboard of MainActivity and compare the wallpaper ids it
 * shows with fixed expected orders. Each test first calls start(). start() launches the app and
 * waits until the home progress bar pb_home is gone, which these tests take as the sign that the
 * feed has finished loading. The helpers read the adapters' private lists by reflection, find the
 * tip text of a showing ShowcaseView, and pop the intents that taps have started. Tests share
 * static state across calls: DashboardFragment.viewPager, ApiConfig.squareEnabled and
 * ApiConfig.detailWallpapers.
 */
package com.dorvaza.fragments;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dorvaza.AppTestBase;
import com.dorvaza.adapter.CategoryAdapter;
import com.dorvaza.app7.MainActivity;
import com.dorvaza.app7.R;
import com.dorvaza.app7.SearchWallActivity;
import com.dorvaza.app7.WallPaperDetailsActivity;
import com.dorvaza.items.Wallpaper;
import com.dorvaza.utils.ApiConfig;
import com.dorvaza.utils.CacheHelper;
import com.github.amlcurran.showcaseview.ShowcaseView;

import jp.wasabeef.recyclerview.adapters.AnimationAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

public class HomeFragmentTest extends AppTestBase {

    /**
     * The activity of the current test, set by start(); a second start() replaces it with a newly
     * launched one.
     */
    private MainActivity app;

    /**
     * The wait matters: without it the lists would be read before their adapters are filled.
     */
    private void start() {
        app = startApp();
        waitFor(() -> app.findViewById(R.id.pb_home).getVisibility() == View.GONE);
    }

    /**
     * Waits the same way after the click, so that a tap which reloads the feed, such as the type
     * switch, has finished before anything is asserted.
     */
    private void click(int id) {
        app.findViewById(id).performClick();
        waitFor(() -> app.findViewById(R.id.pb_home).getVisibility() == View.GONE);
    }

    private static List<String> ids(List<Wallpaper> list) {
        List<String> out = new ArrayList<>();
        list.forEach(w -> out.add(w.getId()));
        return out;
    }

    /**
     * The RecyclerView's adapter is an AnimationAdapter wrapping the app's own adapter. The list
     * comes from that inner adapter's private field "wallpapers", so renaming the field breaks
     * these tests at run time, not at compile time.
     */
    private List<String> ids(int recycler) {
        RecyclerView rv = app.findViewById(recycler);
        return ids(ReflectionHelpers.<List<Wallpaper>>getField(((AnimationAdapter) rv.getAdapter()).getWrappedAdapter(), "wallpapers"));
    }

    /**
     * Reads the private "featuredList" of the first dashboard page, the same way ids(int) reads an
     * adapter's list.
     */
    private List<String> featured() {
        return ids(ReflectionHelpers.<List<Wallpaper>>getField(page(DashboardFragment.viewPager, 0), "featuredList"));
    }

    /**
     * Gets the page fragment through instantiateItem, the call the pager itself makes for a page;
     * the cast assumes the adapter produces fragments.
     */
    private static Fragment page(ViewPager pager, int i) {
        return (Fragment) pager.getAdapter().instantiateItem(pager, i);
    }

    /**
     * Each argument lists ids in display order, separated by commas, and List.equals checks order
     * and length. For example, "4,2" passes only if the featured list is exactly [4, 2].
     */
    private void assertFeed(String featured, String latest, String popular) {
        assertEquals(asList(featured.split(",")), featured());
        assertEquals(asList(latest.split(",")), ids(R.id.rv_home_latest));
        assertEquals(asList(popular.split(",")), ids(R.id.rv_home_popular));
    }

    /**
     * list is either a view id, boxed as an Integer, or the RecyclerView itself.
     * findViewHolderForAdapterPosition gives null for a position that has no bound holder, so
     * position i must already be laid out.
     */
    private void tapItem(Object list, int i) {
        RecyclerView rv = list instanceof Integer ? app.findViewById((Integer) list) : (RecyclerView) list;
        layout(rv).findViewHolderForAdapterPosition(i).itemView.performClick();
    }

    /**
     * Each call consumes one intent from the Robolectric shadow, so two started activities need
     * two calls, in the order they were started.
     */
    private Intent started(android.app.Activity from, Class<?> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Waits until a ShowcaseView is showing anywhere under the decor view, then reads the tip text
     * from its private textDrawer and textString fields.
     */
    private String hint() {
        waitFor(() -> showcase(app.getWindow().getDecorView()) != null);
        Object drawer = ReflectionHelpers.getField(showcase(app.getWindow().getDecorView()), "textDrawer");
        return ReflectionHelpers.getField(drawer, "textString").toString();
    }

    /**
     * Searches depth first, visiting children in index order, and returns the first ShowcaseView
     * that is showing; one that is not showing is passed over, and its children are still
     * searched.
     */
    private static ShowcaseView showcase(View v) {
        if (v instanceof ShowcaseView && ((ShowcaseView) v).isShowing()) return (ShowcaseView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ShowcaseView found = showcase(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test // the five lists of the wall type, recent from the database
    public void feedFillsTheSectionsOfTheType() {
        // The default type is Portrait. Latest is ordered by id, highest first; popular follows
        // the server's views order; the category adapter yields the ids 1, 2 and 3.
        start();
        assertFeed("4,2", "6,5,4,3,2,1", "2,4,6,1,5,3");
        CategoryAdapter cats = (CategoryAdapter) (Object) ((AnimationAdapter) ((RecyclerView) app.findViewById(R.id.rv_home_cat)).getAdapter()).getWrappedAdapter();
        assertEquals(asList("1", "2", "3"), asList(cats.getItem(0), cats.getItem(1), cats.getItem(2)));
        // Nothing has been opened yet, so the recent section stays hidden.
        assertEquals(View.GONE, app.findViewById(R.id.ll_recent).getVisibility());
    }

    @Test
    public void offlineFeedComesFromTheCache() {
        start();
        // The first start filled the cache. The second start runs offline, so the same three lists
        // must come from that cache.
        setOnline(false);
        start();
        assertFeed("4,2", "6,5,4,3,2,1", "2,4,6,1,5,3");
    }

    @Test // Portrait -> Landscape, then Square disabled: Landscape -> Portrait; other tabs marked to reload
    public void typeSwitchReloadsWithTheNextTypeAndSkipsADisabledOne() {
        start();
        // Opening tab 2 and waiting until its first load is done makes the later firstLoad check
        // meaningful: it is true again only because the type switch reset it.
        DashboardFragment.viewPager.setCurrentItem(2);
        waitFor(() -> !((CategoriesFragment) page(DashboardFragment.viewPager, 2)).firstLoad);
        DashboardFragment.viewPager.setCurrentItem(0);
        // The tip names the type that the next tap switches to.
        assertEquals("Tap to switch to landscape wallpapers", hint());
        click(R.id.fab_wallType);
        assertFeed("10,8", "12,11,10,9,8,7", "10,8,12,9,7,11");
        for (int i : new int[]{1, 3, 4}) assertTrue(((PagerFragment) page(DashboardFragment.viewPager, i)).reload);
        assertTrue(((CategoriesFragment) page(DashboardFragment.viewPager, 2)).firstLoad);
        // With Square disabled, the tip offers Portrait next, and after the tap the Portrait
        // latest ids 6 to 1 show again.
        ApiConfig.squareEnabled = false;
        assertEquals("Tap to switch to portrait wallpapers", hint());
        click(R.id.fab_wallType);
        assertEquals(asList("6", "5", "4", "3", "2", "1"), ids(R.id.rv_home_latest));
        ApiConfig.squareEnabled = true;
        // The first tap goes to Landscape without waiting, and the second goes on to Square. The
        // final assertion checks that the Landscape load started in between never shows.
        app.findViewById(R.id.fab_wallType).performClick(); // two quick taps: only Square's feed shows
        click(R.id.fab_wallType);
        assertFeed("16,14", "18,17,16,15,14,13", "15,13,18,17,14,16");
    }

    @Test
    public void likeAddsAndUnlikeRemovesTheFeaturedFavourite() {
        start();
        // The first featured page holds wallpaper 4 (the featured list is 4,2), so its heart
        // toggles favourite 4. A new CacheHelper then reads the stored state.
        View like = DashboardFragment.viewPager.findViewWithTag("ENCHANTED_VIEWPAGER_POSITION0").findViewById(R.id.button_pager_fav);
        like.performClick();
        waitFor(() -> texts(app.getWindow().getDecorView()).contains("Added to favourites"));
        assertTrue(new CacheHelper(app).isFav("4"));
        like.performClick();
        waitFor(() -> texts(app.getWindow().getDecorView()).contains("Removed from favourites"));
        assertFalse(new CacheHelper(app).isFav("4"));
    }

    @Test // a latest item and the featured page open the details there; back on Home the shown ones fill recent
    public void tapOpensTheDetailsAndTheyShowInRecent() {
        start();
        ViewPager featuredPager = app.findViewById(R.id.infinitViewPager);
        // Page 1 is wallpaper 2. The tap passes position 1 and sets detailWallpapers to the
        // featured list [4, 2].
        featuredPager.setCurrentItem(1);
        featuredPager.findViewWithTag("ENCHANTED_VIEWPAGER_POSITION1").findViewById(R.id.rl).performClick();
        assertEquals(1, started(app, WallPaperDetailsActivity.class).getIntExtra("pos", -1));
        assertEquals(asList("4", "2"), ids(ApiConfig.detailWallpapers));
        // Only this second intent is built into a details activity, so wallpaper 2 from the
        // featured tap never reaches recent. Latest position 1 is wallpaper 5; paging to position
        // 2 shows wallpaper 4, and the title follows each one's category.
        tapItem(R.id.rv_home_latest, 1);
        Intent intent = started(app, WallPaperDetailsActivity.class);
        WallPaperDetailsActivity details = Robolectric.buildActivity(WallPaperDetailsActivity.class, intent).setup().get();
        assertEquals("City", details.getSupportActionBar().getTitle().toString());
        ((ViewPager) details.findViewById(R.id.vp_wall_details)).setCurrentItem(2);
        assertEquals("Nature", details.getSupportActionBar().getTitle().toString());
        // Pausing and resuming brings Home back and reloads it. Recent lists the shown wallpapers
        // newest first: 4, viewed last, then 5.
        controller.pause().resume();
        waitFor(() -> app.findViewById(R.id.pb_home).getVisibility() == View.GONE);
        assertEquals(asList("4", "5"), ids(R.id.rv_home_recent));
        assertEquals(View.VISIBLE, app.findViewById(R.id.ll_recent).getVisibility());
    }

    @Test
    public void seeAllOpensRecentAndSwitchesTabs() {
        start();
        app.findViewById(R.id.button_recent_all).performClick();
        // Lets the fragment transaction run, since a commit is not applied at once.
        idle();
        assertTrue(app.getSupportFragmentManager().findFragmentById(R.id.frame_layout) instanceof RecentFragment);
        assertEquals("Recent wallpapers", app.getSupportActionBar().getTitle().toString());
        app.onBackPressed();
        idle();
        Fragment shown = app.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
        assertTrue(shown instanceof DashboardFragment && shown.isVisible());
        assertEquals("Home", app.getSupportActionBar().getTitle().toString());
        app.findViewById(R.id.button_popular_all).performClick();
        // See all for popular changes no fragment; it moves the dashboard pager to tab 3.
        assertEquals(3, DashboardFragment.viewPager.getCurrentItem());
        assertEquals("Popular", app.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void searchShowsTheMatchesPageByPageAndATapOpensTheDetails() {
        start();
        Toolbar bar = app.findViewById(androidx.appcompat.R.id.action_bar);
        android.view.MenuItem item = bar.getMenu().findItem(R.id.menu_search);
        item.expandActionView();
        ((SearchView) item.getActionView()).setQuery("e", true);
        SearchWallActivity search = Robolectric.buildActivity(SearchWallActivity.class, started(app, SearchWallActivity.class)).setup().get();
        RecyclerView rv = search.findViewById(R.id.rv_wall);
        // Six children mean both result pages are loaded: four on the first page and two on the
        // second.
        waitFor(() -> layout(rv).getChildCount() == 6); // two pages
        tapItem(rv, 4);
        // Position 4 is the first item of the second page. The details get all six loaded matches
        // in id order, not just the page that was tapped.
        assertEquals(4, started(search, WallPaperDetailsActivity.class).getIntExtra("pos", -1));
        assertEquals(asList("6", "5", "4", "3", "2", "1"), ids(ApiConfig.detailWallpapers));
    }
}
