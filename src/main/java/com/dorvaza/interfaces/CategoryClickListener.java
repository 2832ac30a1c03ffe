/*
 * Reports a tapped category by its list position and its name.
 */
package com.dorvaza.interfaces;

public interface CategoryClickListener {

    void onCategoryClick(int position, String name);
}
