/*
 * Before each test this starts a local ApiServer, points ApiConfig.baseUrl at it and turns every
 * wallpaper type and GIFs on with native ads off; after each test it stops the server. Subclasses
 * start MainActivity through startApp, drive the main looper with idle or waitFor, force the
 * network state with setOnline, and read the screen through layout and texts.
 */
package com.dorvaza;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.dorvaza.app7.MainActivity;
import com.dorvaza.server.ApiServer;
import com.dorvaza.utils.ApiConfig;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs the app under Robolectric against the server stand-in on a loopback port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected ApiServer server;
    protected ActivityController<MainActivity> controller;

    @Before
    public void startServer() {
        server = ApiServer.start(false);
        // These static flags are set again before every test, so each test starts from the same
        // settings whatever an earlier one changed.
        ApiConfig.baseUrl = server.url();
        ApiConfig.portraitEnabled = ApiConfig.landscapeEnabled = ApiConfig.squareEnabled = ApiConfig.isGifEnabled = true;
        ApiConfig.isNativeAdEnabled = ApiConfig.isSecondaryNativeAdEnabled = false;
        // Registers Picasso's content provider so Picasso has a context when screens load images.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected MainActivity startApp() {
        // setup() takes the activity through create, start and resume to visible, and idle then
        // runs the work it posted.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller.get();
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    protected static void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Online installs a connected Wi-Fi NetworkInfo as the active network; offline installs
        // none, so HomeNavigator.isNetworkAvailable sees null and returns false.
        shadowOf(manager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Lets tasks, their threads and delayed posts run until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        // Up to 200 rounds of 100 ms looper time plus 25 ms real sleep give background threads
        // such as HTTP calls time to finish; after that the condition is asserted once more so the
        // test fails with "timed out".
        for (int i = 0; i < 200; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Lays out a list the size of a screen so it binds its rows. */
    protected static RecyclerView layout(RecyclerView list) {
        // Measuring and laying out at exactly 1080 by 1920 makes the list create and bind the rows
        // that fit without waiting for a layout pass.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** The texts shown in a view tree, in order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // A hidden or gone subtree adds nothing, so only visible text is listed; empty TextViews
        // are skipped as well.
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
