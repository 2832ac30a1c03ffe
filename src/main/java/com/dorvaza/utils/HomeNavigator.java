package com.dorvaza.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.LinearLayout;

import com.dorvaza.interfaces.CategoryClickListener;
import com.google.android.material.snackbar.Snackbar;

import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * What the screens share: the network check, the server request, messages and the hand-on of
 * item clicks to the listener the navigator was built with.
 */
public class HomeNavigator {

    private Context context;
    private CategoryClickListener listener;

    public HomeNavigator(Context context) {
        this.context = context;
    }

    public HomeNavigator(Context context, CategoryClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The form posted to ApiConfig.baseUrl; method names the list the server answers with.
     */
    public RequestBody buildApiRequest(String method, int page, String wallId, String type, String catId, String colorId,
                                       String ids, String searchText, String rate, String deviceId, String userId,
                                       String name, String email, String extra) {
        return new FormBody.Builder()
                .add("method_name", method)
                .add("page", String.valueOf(page))
                .add("wall_id", wallId)
                .add("type", type)
                .add("cat_id", catId)
                .add("color_id", colorId)
                .add("ids", ids)
                .add("search_text", searchText)
                .add("rate", rate)
                .add("device_id", deviceId)
                .add("user_id", userId)
                .add("name", name)
                .add("email", email)
                .add("extra", extra)
                .build();
    }

    public void showError(String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public void handleItemClick(int position, String key) {
        listener.onCategoryClick(position, key);
    }

    /**
     * Stand-in for the banner ad service: no ads are served, so the slot stays hidden.
     */
    public void showBannerAd(LinearLayout adLayout) {
        adLayout.setVisibility(View.GONE);
    }

    public int getScreenHeight() {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public int getScreenWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public void showSnackBar(View view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show();
    }

    /**
     * The image is served at its own url; the tag names the screen that shows it.
     */
    public String getImageUrl(String url, String tag) {
        return url;
    }
}
