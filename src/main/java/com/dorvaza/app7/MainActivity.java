/*
 * Sets up the drawer toggle and the navigation drawer. Picking a drawer item clears every pushed
 * screen and then replaces frame_layout with that section's fragment under its title. On back, the
 * title is taken from the newest back stack entry's name or, once none are left, from the tab
 * selected in DashboardFragment's static bottomNavigation.
 */
package com.dorvaza.app7;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dorvaza.fragments.DashboardFragment;
import com.dorvaza.fragments.FavouriteFragment;
import com.dorvaza.fragments.GifsFragment;
import com.google.android.material.navigation.NavigationView;

/**
 * The start screen: frame_layout shows DashboardFragment, and the navigation drawer switches it
 * to the GIFs or the favourites. Fragments push their own screens onto frame_layout with
 * addToBackStack, named with their title; back pops them and the title names what shows again.
 */
public class MainActivity extends AppCompatActivity {

    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        drawerLayout = findViewById(R.id.drawer_layout);
        // Registered as the drawer's listener, the toggle's icon follows the drawer as it opens
        // and closes.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.nav_home:
                        showSection(new DashboardFragment(), R.string.home);
                        break;
                    case R.id.nav_gifs:
                        showSection(new GifsFragment(), R.string.gifs);
                        break;
                    case R.id.nav_favourite:
                        showSection(new FavouriteFragment(), R.string.favourites);
                        break;
                    default:
                        // An unknown item returns false, so the drawer stays open and the item is
                        // not shown as selected.
                        return false;
                }
                drawerLayout.closeDrawer(GravityCompat.START);
                return true;
            }
        });

        // On recreation the FragmentManager restores the fragment in frame_layout itself, so
        // adding one again would stack a second dashboard.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.frame_layout, new DashboardFragment())
                    .commit();
            getSupportActionBar().setTitle(R.string.home);
            navigationView.setCheckedItem(R.id.nav_home);
        }
    }

    /**
     * Drops the screens pushed onto frame_layout, then shows the section's fragment there.
     */
    private void showSection(Fragment fragment, int titleId) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Popping every entry and then committing are both queued and run in that order, so the
        // replace lands on an empty back stack.
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        fragmentManager.beginTransaction()
                .replace(R.id.frame_layout, fragment)
                .commit();
        getSupportActionBar().setTitle(titleId);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The toggle is synced after the drawer's state has been restored, so the icon matches it.
        drawerToggle.syncState();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle takes the home button, which opens and closes the drawer.
        return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            // This pops the newest pushed screen at once, or finishes the activity when none are
            // left.
            super.onBackPressed();
            FragmentManager fragmentManager = getSupportFragmentManager();
            int count = fragmentManager.getBackStackEntryCount();
            if (count > 0) {
                // The entry name is the title a fragment pushed with addToBackStack; with two
                // screens pushed, going back leaves count 1, and the first screen's title is
                // shown.
                getSupportActionBar().setTitle(fragmentManager.getBackStackEntryAt(count - 1).getName());
            } else if (!isFinishing()) {
                Menu tabs = DashboardFragment.bottomNavigation.getMenu();
                getSupportActionBar().setTitle(tabs.findItem(DashboardFragment.bottomNavigation.getSelectedItemId()).getTitle());
            }
        }
    }
}
