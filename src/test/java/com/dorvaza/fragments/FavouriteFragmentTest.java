/*
 * Checks the favourites screen: a wallpaper liked on Home appears on the first tab, stored
 * favourite GIFs appear on the second tab online and offline, an empty GIF answer lets that tab
 * ask again, and with GIFs off a single page shows. openFavourites starts the app, optionally
 * presses Home's heart, opens Favourites from the drawer and keeps its pager.
 */
package com.dorvaza.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dorvaza.AppTestBase;
import com.dorvaza.app7.MainActivity;
import com.dorvaza.app7.R;
import com.dorvaza.items.GifItem;
import com.dorvaza.utils.ApiConfig;
import com.dorvaza.utils.CacheHelper;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.List;

/**
 * NATIVE graphics lets GifsFragmentTest.shown read real pixel colours from the loaded images.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FavouriteFragmentTest extends AppTestBase {

    private MainActivity activity;
    private ViewPager pager;

    private void openFavourites(boolean liking) {
        activity = startApp();
        waitFor(() -> activity.findViewById(R.id.pb_home).getVisibility() != View.VISIBLE);
        if (liking) {
            // Home's pager heart likes the wallpaper it shows, which the first test expects to be
            // id 4.
            activity.findViewById(R.id.button_pager_fav).performClick();
        }
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_favourite, 0);
        idle();
        pager = activity.findViewById(R.id.container_fav);
    }

    private RecyclerView page(int pos) {
        return ((Fragment) pager.getAdapter().instantiateItem(pager, pos)).getView().findViewById(R.id.rv_wall);
    }

    @Test
    public void aWallpaperLikedOnHomeShowsOnTheWallpapersTab() {
        openFavourites(true);
        RecyclerView list = layout(page(0));
        assertEquals(1, list.getChildCount());
        list.getChildAt(0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The pos extra indexes ApiConfig.detailWallpapers, so the one tile must lead back to the
        // liked id 4.
        assertEquals("4", ApiConfig.detailWallpapers.get(intent.getIntExtra("pos", -1)).getId());
    }

    @Test
    public void keptGifsShowOnTheGifTabFetchedByIdsOnlineAndStoredOffline() {
        String[] files = {"red", "blue", "purple", "teal", "green", "yellow"};
        // Splitting "25136" gives 2, 5, 1, 3, 6, and each id n is stored with image files[n - 1],
        // e.g. 5 with green.png, so its colour identifies it on screen.
        for (String id : "25136".split("")) {
            new CacheHelper(context()).addFavGif(new GifItem(id, server.url().replace("api.php", "images/")
                    + files[Integer.parseInt(id) - 1] + ".png", "0", "0", "0", ""));
        }
        for (boolean online : new boolean[]{true, false}) {
            setOnline(online);
            openFavourites(false);
            TextView gifTab = activity.findViewById(R.id.tv_tabs_gif);
            gifTab.performClick();
            idle();
            assertEquals(1, pager.getCurrentItem());
            assertEquals(activity.getColor(R.color.colorAccent), gifTab.getCurrentTextColor());
            RecyclerView list = page(1);
            List<String> ids = GifsFragmentTest.shown(list);
            // Online the favourites come back from the server as 6, 5, 3, 2, 1; offline they show
            // in the order stored, 2, 5, 1, 3, 6.
            assertEquals(Arrays.asList((online ? "65321" : "25136").split("")), ids);
            assertEquals(ids.get(2), GifsFragmentTest.tapped(activity, list.getChildAt(2)));
        }
        // Moving the pager back to page 0 must move the accent colour back to the wallpapers tab.
        pager.setCurrentItem(0);
        idle();
        assertEquals(activity.getColor(R.color.colorAccent),
                ((TextView) activity.findViewById(R.id.tv_tab_wall)).getCurrentTextColor());
    }

    @Test // an empty answer lets the GIF tab ask again when it is shown again
    public void theGifTabAsksAgainAfterAnEmptyAnswer() {
        openFavourites(false);
        TextView gifTab = activity.findViewById(R.id.tv_tabs_gif);
        gifTab.performClick();
        // The empty text sits in the GIF list's parent and shows because no GIF favourite was
        // stored yet.
        waitFor(() -> ((View) page(1).getParent()).findViewById(R.id.tv_empty_wall).getVisibility() == View.VISIBLE);
        new CacheHelper(context()).addFavGif(new GifItem("3", server.url().replace("api.php", "images/purple.png"),
                "0", "0", "0", ""));
        // Leaving for the wallpapers tab and coming back makes the GIF tab ask again, now finding
        // id 3.
        activity.findViewById(R.id.tv_tab_wall).performClick();
        idle();
        gifTab.performClick();
        assertEquals(Arrays.asList("3"), GifsFragmentTest.shown(page(1)));
    }

    @Test
    public void withGifsOffOnlyTheWallpapersPageShowsWithoutTabs() {
        // With GIFs off the tab bar is gone and the adapter has one page, which is a GifFragment.
        ApiConfig.isGifEnabled = false;
        openFavourites(false);
        assertEquals(View.GONE, activity.findViewById(R.id.ll_fav).getVisibility());
        assertEquals(1, pager.getAdapter().getCount());
        assertTrue(pager.getAdapter().instantiateItem(pager, 0) instanceof GifFragment);
    }
}
