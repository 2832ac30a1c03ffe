package com.dorvaza.fragments;

/**
 * One category's wallpapers of the current wall type, paged. The callers set the args "cid",
 * "cname" and "from"; PagerFragment asks for "get_wallpaper" with that cid. Added straight onto the
 * activity's frame, it is visible from the start and loads in onCreateView.
 */
public class CategoryFragment extends PagerFragment {
}
