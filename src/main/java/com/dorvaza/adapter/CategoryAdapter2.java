package com.dorvaza.adapter;

import android.content.Context;

import com.dorvaza.items.Category;

import java.util.ArrayList;

/**
 * The category tiles of Home's horizontal row: the grid's tiles at a fixed width.
 */
public class CategoryAdapter2 extends CategoryAdapter {

    public CategoryAdapter2(Context context, ArrayList<Category> categories) {
        super(context, categories);
    }

    @Override
    protected int getItemWidthDp() {
        return 130;
    }
}
