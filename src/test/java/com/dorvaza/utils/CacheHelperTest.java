/*
 * Tests CacheHelper's stored sections, recent list and favourites. loadHome runs a Portrait
 * get_home request through HomeLoadTask, which fills the cache, and waits until the callback has
 * reported "true". Each test checks what a fresh CacheHelper then returns. wallpaper(id) builds a
 * Portrait wallpaper, so it matches the Portrait queries of getRecent and getFavWallpapers.
 */
package com.dorvaza.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorvaza.AppTestBase;
import com.dorvaza.interfaces.HomeDataCallback;
import com.dorvaza.items.Category;
import com.dorvaza.items.FeaturedItem;
import com.dorvaza.items.GifItem;
import com.dorvaza.items.Wallpaper;
import com.dorvaza.tasks.HomeLoadTask;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class CacheHelperTest extends AppTestBase {

    /**
     * JUnit creates a new test instance for each test, so each test gets its own CacheHelper over
     * the context of that run.
     */
    private final CacheHelper cache = new CacheHelper(context());

    private void loadHome() {
        List<String> done = new ArrayList<>();
        new HomeLoadTask(context(), new HomeDataCallback() {
            @Override
            public void onPreLoad() {
            }

            @Override
            public void onDataLoaded(String message, ArrayList<Wallpaper> featured, ArrayList<Wallpaper> latest,
                                     ArrayList<Wallpaper> popular, ArrayList<Category> categories,
                                     ArrayList<FeaturedItem> colors) {
                done.add(message);
            }
        }, new HomeNavigator(context()).buildApiRequest("get_home", 0, "", "Portrait", "", "", "", "", "", "", "",
                "", "", "")).execute();
        // Waits until the only message is "true"; a different or extra message keeps it waiting.
        waitFor(() -> done.equals(List.of("true")));
    }

    private static List<String> ids(List<Wallpaper> list) {
        List<String> ids = new ArrayList<>();
        for (Wallpaper wallpaper : list) {
            ids.add(wallpaper.getId());
        }
        return ids;
    }

    private static Wallpaper wallpaper(String id) {
        return new Wallpaper(id, "1", "Nature", "a.png", "a.png", "", "0", "0", "0", "", "", "Portrait");
    }

    @Test
    public void aSectionLoadedAgainHoldsOnlyTheNewRows() {
        loadHome();
        // The second load must replace the sections, not append to them: featured stays [4, 2] and
        // latest stays 6 to 1, with no duplicates.
        loadHome();
        assertEquals(List.of("4", "2"), ids(cache.getWallpapers("featured", "", "Portrait", "")));
        assertEquals(List.of("6", "5", "4", "3", "2", "1"), ids(cache.getWallpapers("latest", "", "Portrait", "")));
    }

    @Test
    public void offlinePopularIsTheLatestSectionByViews() {
        loadHome();
        // The latest section ordered by views with a limit of "3" gives 2, 4, 6, the first three
        // of the popular order. No Landscape rows exist, since only Portrait was loaded.
        assertEquals(List.of("2", "4", "6"), ids(cache.getWallpapers("latest", "views", "Portrait", "3")));
        assertTrue(cache.getWallpapers("latest", "", "Landscape", "").isEmpty());
    }

    @Test
    public void clearAllKeepsFavouritesAndRecent() {
        cache.addToFav(wallpaper("7"));
        cache.addToRecent(wallpaper("8"));
        // The home load clears the cached sections. The favourite and recent entries added before
        // it must survive.
        loadHome();
        assertTrue(cache.isFav("7"));
        assertEquals(List.of("8"), ids(cache.getRecent("Portrait", "", "10")));
    }

    @Test
    public void recentKeepsTheNewestFirstEachWallpaperOnce() {
        cache.addToRecent(wallpaper("1"));
        cache.addToRecent(wallpaper("2"));
        // Adding 1 again moves it to the front instead of adding a second copy. A limit of "1"
        // then gives only the newest.
        cache.addToRecent(wallpaper("1"));
        assertEquals(List.of("1", "2"), ids(cache.getRecent("Portrait", "", "10")));
        assertEquals(List.of("1"), ids(cache.getRecent("Portrait", "", "1")));
    }

    @Test
    public void favouritesAreAddedOnceAndRemoved() {
        cache.addToFav(wallpaper("3"));
        // The second add of the same id is ignored, so the favourites list holds 3 once.
        cache.addToFav(wallpaper("3"));
        assertEquals(List.of("3"), ids(cache.getFavWallpapers("Portrait")));
        cache.removeFav("3");
        assertFalse(cache.isFav("3"));

        cache.addFavGif(new GifItem("5", "g.png", "1", "1", "1", ""));
        cache.addFavGif(new GifItem("2", "g.png", "1", "1", "1", ""));
        // GIF favourite ids are joined by commas in the order they were added. After 5 is removed,
        // only "2" remains, with no stray comma.
        assertEquals("5,2", cache.getFavouriteIds());
        cache.removeFavGif("5");
        assertFalse(cache.isFavGif("5"));
        assertEquals("2", cache.getFavouriteIds());
    }
}
