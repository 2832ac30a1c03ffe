/*
 * Exercises the GIF screen against the local server: the three tabs and their orders, an empty
 * first answer, the details screen and its heart, stored favourites offline, search, and native ad
 * slots. Tiles are identified by the colour of pixel (1, 1) of their loaded image, which shown
 * maps to an id through COLOURS; shown and tapped also serve FavouriteFragmentTest.
 */
package com.dorvaza.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dorvaza.AppTestBase;
import com.dorvaza.app7.GIFsDetailsActivity;
import com.dorvaza.app7.MainActivity;
import com.dorvaza.app7.R;
import com.dorvaza.app7.SearchGIFActivity;
import com.dorvaza.items.GifItem;
import com.dorvaza.utils.ApiConfig;
import com.dorvaza.utils.CacheHelper;
import com.google.android.material.navigation.NavigationView;
import com.like.LikeButton;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GifsFragmentTest extends AppTestBase {

    /**
     * Index i holds the image colour of GIF id i + 1.
     */
    private static final List<Integer> COLOURS = Arrays.asList(0xffe53935, 0xff1e88e5, 0xff8e24aa, 0xff00897b,
            0xff43a047, 0xfffdd835);
    private static final int[] TABS = {R.id.tv_gif_latest, R.id.tv_gif_popular, R.id.tv_gif_rated};

    private MainActivity activity;
    private ViewPager pager;

    private void openGifs() {
        activity = startApp();
        waitFor(() -> activity.findViewById(R.id.pb_home).getVisibility() != View.VISIBLE);
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_gifs, 0);
        idle();
        pager = activity.findViewById(R.id.container_gifs);
    }

    private RecyclerView page(int pos) {
        return ((Fragment) pager.getAdapter().instantiateItem(pager, pos)).getView().findViewById(R.id.rv_wall);
    }

    /** Once loaded (no footer) and drawn: the GIF id of each tile by its image colour, or "ad". */
    static List<String> shown(RecyclerView list) {
        List<String> out = new ArrayList<>();
        // Each poll rebuilds the list, so a tile whose image has not arrived yet, reported as "?",
        // keeps the wait going, and so does an empty list.
        waitFor(() -> {
            out.clear();
            layout(list);
            for (int i = 0; i < list.getChildCount(); i++) {
                View child = list.getChildAt(i);
                ImageView image = child.findViewById(R.id.iv_gif);
                Drawable d = image == null ? null : image.getDrawable();
                // A drawable that is not a bitmap, such as a placeholder, or a colour not in the
                // list gives -1 and so "?".
                int c = d instanceof BitmapDrawable ? COLOURS.indexOf(((BitmapDrawable) d).getBitmap().getPixel(1, 1)) : -1;
                // A child that is itself a TextView is an ad slot.
                out.add(child instanceof TextView ? "ad" : c < 0 ? "?" : String.valueOf(c + 1));
            }
            return !out.isEmpty() && !out.contains("?");
        });
        return out;
    }

    private void assertTab(int selected) {
        assertEquals(selected, pager.getCurrentItem());
        for (int i = 0; i < TABS.length; i++) {
            // Only the selected tab uses the accent colour; the other two must be white.
            assertEquals(ContextCompat.getColor(activity, i == selected ? R.color.colorAccent : R.color.white),
                    ((TextView) activity.findViewById(TABS[i])).getCurrentTextColor());
        }
    }

    static String tapped(android.app.Activity screen, View tile) {
        tile.performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(GIFsDetailsActivity.class.getName(), intent.getComponent().getClassName());
        // The pos extra indexes ApiConfig.gifDetailsList, so the id returned is the GIF the
        // details screen opens on.
        return ApiConfig.gifDetailsList.get(intent.getIntExtra("pos", -1)).getId();
    }

    @Test
    public void eachTabListsItsGifsPageByPageAndTheHighlightFollows() {
        openGifs();
        // Expected ids per tab: Latest 6 down to 1, then the server's popular and rated orders,
        // each split into single digits.
        String[] orders = {"654321", "523416", "425136"};
        for (int i = 0; i < 3; i++) {
            activity.findViewById(TABS[i]).performClick();
            idle();
            assertTab(i);
            assertEquals(Arrays.asList(orders[i].split("")), shown(page(i)));
        }
        pager.setCurrentItem(0);
        idle();
        assertTab(0);
    }

    @Test // a server with no GIFs yet: the tab says that nothing was found
    public void aTabWhoseFirstAnswerIsEmptyShowsTheEmptyText() throws Exception {
        // Port 0 lets the system pick a free loopback port, read back to build baseUrl.
        HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        empty.createContext("/", ex -> {
            // The answer reports success but carries no GIF entries.
            byte[] body = "{\"HD_WALLPAPER\":[{\"success\":\"1\",\"MSG\":\"ok\"}]}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        empty.start();
        ApiConfig.baseUrl = "http://127.0.0.1:" + empty.getAddress().getPort() + "/api.php";
        openGifs();
        View root = (View) page(0).getParent();
        waitFor(() -> root.findViewById(R.id.tv_empty_wall).getVisibility() == View.VISIBLE);
        empty.stop(0);
    }

    @Test
    public void aTapOpensThatGifWhoseHeartKeepsOrDropsIt() {
        openGifs();
        RecyclerView list = page(0);
        shown(list);
        // The second tile is GIF 5 in the latest order, so the details pager must open at index 1.
        list.getChildAt(1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Robolectric only records the started intent, so the details screen is built from it
        // here.
        GIFsDetailsActivity details = Robolectric.buildActivity(GIFsDetailsActivity.class, intent).setup().get();
        ViewPager gifs = details.findViewById(R.id.vp_gif_details);
        LikeButton heart = details.findViewById(R.id.button_gif_fav);
        CacheHelper db = new CacheHelper(details);
        assertEquals(1, gifs.getCurrentItem());
        // Liking stores 5; on index 2, GIF 4, the heart shows its text for a GIF not yet liked;
        // after liking 4, the liked GIF 5 shows the other text; unliking 5 leaves only 4 stored.
        heart.performClick();
        assertEquals("5", db.getFavouriteIds());
        gifs.setCurrentItem(2);
        assertEquals("\u2661", heart.getText().toString());
        heart.performClick();
        gifs.setCurrentItem(1);
        assertEquals("\u2665", heart.getText().toString());
        heart.performClick();
        assertEquals("4", db.getFavouriteIds());
    }

    @Test
    public void offlineTheStoredGifsShowAndOpen() {
        CacheHelper db = new CacheHelper(context());
        String images = server.url().replace("api.php", "images/");
        // Stored as 3 then 1, the order the offline list must show.
        db.addFavGif(new GifItem("3", images + "purple.png", "0", "0", "0", ""));
        db.addFavGif(new GifItem("1", images + "red.png", "0", "0", "0", ""));
        setOnline(false);
        openGifs();
        RecyclerView list = page(0);
        assertEquals(Arrays.asList("3", "1"), shown(list));
        assertEquals("1", tapped(activity, list.getChildAt(1)));
    }

    @Test
    public void searchShowsTheMatchesPageByPageAndATapOpensTheirDetails() {
        openGifs();
        MenuItem item = ((Toolbar) activity.findViewById(androidx.appcompat.R.id.action_bar)).getMenu()
                .findItem(R.id.menu_search);
        item.expandActionView();
        ((SearchView) item.getActionView()).setQuery("a", true);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        SearchGIFActivity search = Robolectric.buildActivity(SearchGIFActivity.class, intent).setup().get();
        RecyclerView list = search.findViewById(R.id.rv_wall);
        assertEquals(Arrays.asList("6", "5", "4", "3", "2", "1"), shown(list)); // two pages
        // Child 4 is GIF 2 in the 6-to-1 order.
        assertEquals("2", tapped(search, list.getChildAt(4)));
    }

    @Test
    public void withAdsOnSlotsSitEveryIntervalAndTapsMapPastThem() {
        ApiConfig.isNativeAdEnabled = true;
        // With an interval of 3 the slot lands after the first three GIFs: 6, 5, 4, ad, 3, 2, 1.
        ApiConfig.nativeAdInterval = 3;
        openGifs();
        RecyclerView list = page(0);
        assertEquals(Arrays.asList("6", "5", "4", "ad", "3", "2", "1"), shown(list));
        // The ad slot spans the row, more than twice a tile's width.
        assertTrue(list.getChildAt(3).getWidth() > 2 * list.getChildAt(0).getWidth());
        // Child 4 sits after the slot yet opens GIF 3, so the position passed on skips the ad.
        assertEquals("3", tapped(activity, list.getChildAt(4)));
    }
}
