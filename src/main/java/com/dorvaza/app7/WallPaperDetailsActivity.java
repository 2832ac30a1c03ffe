package com.dorvaza.app7;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.dorvaza.items.Wallpaper;
import com.dorvaza.utils.ApiConfig;
import com.dorvaza.utils.CacheHelper;

import java.util.ArrayList;

/**
 * Pages through ApiConfig.detailWallpapers from the extra "pos". The title is the shown
 * wallpaper's category, and every wallpaper shown is kept as recent, for Home to load again.
 * Home also passes "page", the list page the wallpapers came from; this screen pages only through
 * the list it was given.
 */
public class WallPaperDetailsActivity extends AppCompatActivity {

    private ArrayList<Wallpaper> wallpapers;
    private CacheHelper cacheHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper_details);

        // A copy, so a list screen refilling the shared list does not change these pages.
        wallpapers = new ArrayList<>(ApiConfig.detailWallpapers);
        cacheHelper = new CacheHelper(this);

        ArrayList<String> images = new ArrayList<>();
        for (Wallpaper wallpaper : wallpapers) {
            images.add(wallpaper.getImage());
        }
        int pos = getIntent().getIntExtra("pos", 0);

        ViewPager viewPager = findViewById(R.id.vp_wall_details);
        viewPager.setAdapter(new ImagePagerAdapter(images));
        viewPager.setCurrentItem(pos);
        showWallpaper(pos);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showWallpaper(position);
            }
        });
    }

    private void showWallpaper(int position) {
        Wallpaper wallpaper = wallpapers.get(position);
        getSupportActionBar().setTitle(wallpaper.getCategoryName());
        cacheHelper.addToRecent(wallpaper);
        ApiConfig.homeNeedsRefresh = true;
    }
}
