/*
 * Runs the category request off the main thread. onPreExecute calls listener.onStart,
 * doInBackground posts the request body to ApiConfig.baseUrl and parses the HD_WALLPAPER array,
 * and onPostExecute passes the result, status and list to listener.onResult. Unless the status is
 * -1, the parsed list replaces the cached categories, so an empty list empties the cache.
 */
package com.dorvaza.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.dorvaza.interfaces.CategoryListener;
import com.dorvaza.items.Category;
import com.dorvaza.utils.ApiConfig;
import com.dorvaza.utils.CacheHelper;
import com.dorvaza.utils.HttpHelper;

import java.util.ArrayList;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the categories and caches them for offline use. The result "1" means the JSON parsed;
 * the server's own status comes separately, as successCode and message.
 */
public class CategoryLoadTask extends AsyncTask<String, String, String> {

    private CacheHelper database;
    private CategoryListener listener;
    private RequestBody requestBody;
    /**
     * These stay "0" and empty when no entry carries a success key; with several such entries, the
     * last one wins.
     */
    private String successCode = "0", message = "";
    private ArrayList<Category> categories;

    public CategoryLoadTask(Context context, CategoryListener listener, RequestBody requestBody) {
        database = new CacheHelper(context);
        this.listener = listener;
        this.requestBody = requestBody;

        categories = new ArrayList<>();
    }

    @Override
    protected String doInBackground(String... parms) {
        String response = HttpHelper.request(ApiConfig.baseUrl, requestBody);
        try {
            // A response that is not JSON, or a missing key, lands in the catch and gives "0";
            // categories parsed before the failure are still passed on, but nothing is cached.
            JSONArray jsonArray = new JSONObject(response).getJSONArray("HD_WALLPAPER");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject objJson = jsonArray.getJSONObject(i);
                if (!objJson.has("success")) {
                    // Only spaces are escaped, e.g. "a b.jpg" becomes "a%20b.jpg".
                    categories.add(new Category(objJson.getString("cid"), objJson.getString("category_name"),
                            objJson.getString("category_image").replace(" ", "%20"),
                            objJson.getString("category_image_thumb").replace(" ", "%20"),
                            objJson.getString("category_total_wall")));
                } else {
                    successCode = objJson.getString("success");
                    message = objJson.getString("MSG");
                }
            }
            // The list screens treat -1 as unauthorised access; in that case the previously cached
            // categories are kept.
            if (!successCode.equals("-1")) {
                database.saveCategories(categories);
            }
            return "1";

        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }
    }

    @Override
    protected void onPostExecute(String result) {
        // Runs on the main thread after doInBackground, so the listener may touch views.
        listener.onResult(result, successCode, message, categories);
        super.onPostExecute(result);
    }

    @Override
    protected void onPreExecute() {
        listener.onStart();
        super.onPreExecute();
    }
}
