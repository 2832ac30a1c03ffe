/*
 * Starts the app and checks its first screen: the Home title with the dashboard in the frame, a
 * drawing of the whole window saved to target/screen.png, and drawer navigation to the GIF and
 * favourite screens with their titles and pagers.
 */
package com.dorvaza.app7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.dorvaza.AppTestBase;
import com.dorvaza.fragments.DashboardFragment;
import com.dorvaza.fragments.FavouriteFragment;
import com.dorvaza.fragments.GifsFragment;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * NATIVE graphics mode makes drawing produce real pixels, so the saved PNG shows the screen as
 * laid out.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTestBase {

    @Test
    public void startsOnHomeAndShowsTheScreen() throws Exception {
        MainActivity activity = startApp();
        assertEquals("Home", activity.getSupportActionBar().getTitle().toString());
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
        assertTrue(shown instanceof DashboardFragment);
        // The home progress bar leaving view marks the end of the first server load.
        waitFor(() -> activity.findViewById(R.id.pb_home).getVisibility() != View.VISIBLE);

        View root = activity.getWindow().getDecorView();
        System.out.println("Title: " + activity.getSupportActionBar().getTitle());
        System.out.println("Screen: " + texts(root));
        // The decor view's size after layout sets the bitmap size, and drawing the decor view
        // copies the whole window into it.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        // The path is relative to the working directory, so a target directory must exist there or
        // the stream cannot be opened.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test // right after Home's lists show: its hint, posted for 2 s later, must not stop the app
    public void theDrawerOpensGifsAndFavourites() {
        MainActivity activity = startApp();
        waitFor(() -> activity.findViewById(R.id.pb_home).getVisibility() != View.VISIBLE);
        NavigationView drawer = activity.findViewById(R.id.nav_view);
        drawer.getMenu().performIdentifierAction(R.id.nav_gifs, 0);
        idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frame_layout) instanceof GifsFragment);
        assertEquals("GIFs", activity.getSupportActionBar().getTitle().toString());
        assertTrue(activity.findViewById(R.id.container_gifs).isShown());

        drawer.getMenu().performIdentifierAction(R.id.nav_favourite, 0);
        idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frame_layout) instanceof FavouriteFragment);
        assertEquals("Favourites", activity.getSupportActionBar().getTitle().toString());
        assertTrue(activity.findViewById(R.id.container_fav).isShown());
        // Three seconds of looper time let the hint posted two seconds after Home loaded run while
        // Favourites is shown; an exception thrown there fails the test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }
}
