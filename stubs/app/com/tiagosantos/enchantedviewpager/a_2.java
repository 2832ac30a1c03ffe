// Stand-in for the shrunk name `a` (here a_2) of the enchanted-viewpager library's PagerAdapter base (library not served): hands every call on to the real androidx PagerAdapter.
package com.tiagosantos.enchantedviewpager;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/** The PagerAdapter base of an EnchantedViewPager, built over the list it pages through. */
public abstract class a_2 extends PagerAdapter {

    /** The subclass reads its pages from the same list. */
    public a_2(List<?> items) {
    }

    /** getItemPosition. */
    public int a(Object object) {
        return super.getItemPosition(object);
    }

    /** instantiateItem. */
    public abstract Object a(ViewGroup container, int position);

    /** destroyItem. */
    public abstract void a(ViewGroup container, int position, Object object);

    /** isViewFromObject. */
    public abstract boolean a(View view, Object object);

    /** getCount. */
    public abstract int b();

    /** notifyDataSetChanged. */
    public void c() {
        notifyDataSetChanged();
    }

    /** Called once before the adapter is set on the pager; nothing to prepare here. */
    public void d() {
    }

    @Override
    public int getItemPosition(Object object) {
        return a(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return a(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        a(container, position, object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return a(view, object);
    }

    @Override
    public int getCount() {
        return b();
    }
}
