package com.dorvaza.app7;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.dorvaza.items.GifItem;
import com.dorvaza.utils.ApiConfig;
import com.dorvaza.utils.CacheHelper;
import com.like.LikeButton;
import com.like.OnLikeListener;

import java.util.ArrayList;

/**
 * Pages through ApiConfig.gifDetailsList from the extra "pos". The like button below the pager
 * shows whether the shown GIF is a favourite, and keeps it as one or drops it.
 */
public class GIFsDetailsActivity extends AppCompatActivity {

    private ArrayList<GifItem> gifs;
    private CacheHelper cacheHelper;
    private ViewPager viewPager;
    private LikeButton likeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gif_details);

        // A copy, so a list screen refilling the shared list does not change these pages.
        gifs = new ArrayList<>(ApiConfig.gifDetailsList);
        cacheHelper = new CacheHelper(this);
        getSupportActionBar().setTitle(R.string.gifs);

        ArrayList<String> images = new ArrayList<>();
        for (GifItem gif : gifs) {
            images.add(gif.getImage());
        }
        int pos = getIntent().getIntExtra("pos", 0);

        likeButton = findViewById(R.id.button_gif_fav);
        likeButton.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(LikeButton button) {
                cacheHelper.addFavGif(gifs.get(viewPager.getCurrentItem()));
            }

            @Override
            public void unLiked(LikeButton button) {
                cacheHelper.removeFavGif(gifs.get(viewPager.getCurrentItem()).getId());
            }
        });

        viewPager = findViewById(R.id.vp_gif_details);
        viewPager.setAdapter(new ImagePagerAdapter(images));
        viewPager.setCurrentItem(pos);
        showGif(pos);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showGif(position);
            }
        });
    }

    private void showGif(int position) {
        likeButton.setLiked(cacheHelper.isFavGif(gifs.get(position).getId()));
    }
}
