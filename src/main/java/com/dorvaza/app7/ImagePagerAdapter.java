/*
 * Builds one FIT_CENTER ImageView per page when the pager asks for it, and removes it when the
 * pager destroys that page. The ImageView itself is returned as the page's key object, so
 * isViewFromObject only needs an identity check. The page count follows the url list that is
 * passed in.
 */
package com.dorvaza.app7;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * The pages of the two details screens: one image per page, loaded with Picasso from its url.
 */
class ImagePagerAdapter extends PagerAdapter {

    private List<String> images;

    ImagePagerAdapter(List<String> images) {
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(container.getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The placeholder shows until Picasso has loaded the url.
        Picasso.get().load(images.get(position)).placeholder(R.drawable.placeholder_wall).into(imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
