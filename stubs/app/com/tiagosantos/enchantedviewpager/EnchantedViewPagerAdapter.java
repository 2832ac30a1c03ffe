// Stand-in for EnchantedViewPagerAdapter of the enchanted-viewpager library (library not served): the androidx PagerAdapter that an EnchantedViewPager pages with.
package com.tiagosantos.enchantedviewpager;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/** The PagerAdapter base of an EnchantedViewPager, built over the list it pages through. */
public abstract class EnchantedViewPagerAdapter extends PagerAdapter {

    /** The subclass reads its pages from the same list. */
    public EnchantedViewPagerAdapter(List<?> items) {
    }

    /** Called once before the adapter is set on the pager; nothing to prepare here. */
    public void d() {
    }
}
