// Stand-in for com.tiagosantos.enchantedviewpager.EnchantedViewPager (library not served): a ViewPager with two page effects.
package com.tiagosantos.enchantedviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose pages shrink and fade as they move away from the centre. useScale() and
 * useAlpha() switch the two effects on.
 */
public class EnchantedViewPager extends ViewPager {

    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.5f;

    private boolean scaleEnabled, alphaEnabled;

    public EnchantedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setPageMargin((int) (8 * getResources().getDisplayMetrics().density));
        setPageTransformer(false, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                float distance = Math.min(1f, Math.abs(position));
                float scale = scaleEnabled ? 1f - (1f - MIN_SCALE) * distance : 1f;
                page.setScaleX(scale);
                page.setScaleY(scale);
                page.setAlpha(alphaEnabled ? 1f - (1f - MIN_ALPHA) * distance : 1f);
            }
        });
    }

    /** Switches the scale effect on. */
    public void useScale() {
        scaleEnabled = true;
    }

    /** Switches the fade effect on. */
    public void useAlpha() {
        alphaEnabled = true;
    }
}
