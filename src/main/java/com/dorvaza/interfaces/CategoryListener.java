/*
 * Callback of CategoryLoadTask: onStart before the request, onResult with parsed categories.
 */
package com.dorvaza.interfaces;

import com.dorvaza.items.Category;

import java.util.ArrayList;

public interface CategoryListener {

    void onStart();

    void onResult(String result, String successCode, String message, ArrayList<Category> categories);
}
