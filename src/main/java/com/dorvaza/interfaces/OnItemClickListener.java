/*
 * Reports a tapped item by its position in the shown list.
 */
package com.dorvaza.interfaces;

public interface OnItemClickListener {

    void onItemClick(int position);
}
