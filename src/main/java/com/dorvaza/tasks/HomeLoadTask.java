/*
 * Loads all home screen data with one request, run as an AsyncTask. onPreExecute clears the cached
 * wallpapers and calls onPreLoad on the main thread. doInBackground fetches and parses the
 * "HD_WALLPAPER" object into five lists, saving wallpapers and colours to CacheHelper as it goes.
 * onPostExecute passes the lists and a "true" or "false" result to HomeDataCallback. The lists are
 * instance fields filled in the background and read only after parsing ends.
 */
package com.dorvaza.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.dorvaza.interfaces.HomeDataCallback;
import com.dorvaza.items.Category;
import com.dorvaza.items.FeaturedItem;
import com.dorvaza.items.Wallpaper;
import com.dorvaza.utils.ApiConfig;
import com.dorvaza.utils.CacheHelper;
import com.dorvaza.utils.HttpHelper;

import java.util.ArrayList;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeLoadTask extends AsyncTask<String, String, Boolean> {

    private CacheHelper database;
    private RequestBody requestBody;

    private HomeDataCallback callback;
    private ArrayList<Wallpaper> featured, popular, latest;
    private ArrayList<Category> categories;
    private ArrayList<FeaturedItem> colors;

    /**
     * Creates empty lists so the callback always gets non-null lists, even when parsing fails at
     * once.
     */
    public HomeLoadTask(Context context, HomeDataCallback listener, RequestBody requestBody) {
        database = new CacheHelper(context);
        this.callback = listener;
        this.requestBody = requestBody;

        featured = new ArrayList<>();
        popular = new ArrayList<>();
        latest = new ArrayList<>();
        categories = new ArrayList<>();
        colors = new ArrayList<>();
    }

    /**
     * Reads the arrays in a fixed order: featured, latest, popular, categories, colours. An
     * exception, such as a failed request, malformed JSON or a missing key, returns false. Items
     * added before the failure stay in the lists and the cache.
     */
    protected Boolean parseHomeResponse(String... parms) {
        // A blocking network call, allowed here because this method runs from doInBackground.
        String response = HttpHelper.request(ApiConfig.baseUrl, requestBody);
        try {

            JSONObject mainJson = new JSONObject(response);
            JSONObject jsonObject = mainJson.getJSONObject("HD_WALLPAPER");

            JSONArray FeaturedWallpaper = jsonObject.getJSONArray("featured_wallpaper");
            for (int i = 0; i < FeaturedWallpaper.length(); i++) {
                JSONObject objJson = FeaturedWallpaper.getJSONObject(i);

                String wid = objJson.getString("id");
                String cid = objJson.getString("cid");
                String category_name = objJson.getString("category_name");
                // Spaces in image paths are encoded as %20 so the strings can be used as URLs.
                String wallpaper_image = objJson.getString("wallpaper_image").replace(" ", "%20");
                String wallpaper_image_thumb = objJson.getString("wallpaper_image_thumb").replace(" ", "%20");
                String total_views = objJson.getString("total_views");
                String total_rate = objJson.getString("total_rate");
                String rate_avg = objJson.getString("rate_avg");
                String tags = objJson.getString("wall_tags");
                String type = objJson.getString("wallpaper_type");
                String colors = objJson.getString("wall_colors");

                Wallpaper wallpaper = new Wallpaper(wid, cid, category_name, wallpaper_image, wallpaper_image_thumb,
                        colors, total_views, total_rate, rate_avg, "", tags, type);
                featured.add(wallpaper);
                // Each featured wallpaper is cached under the "featured" key as it is parsed.
                database.save(wallpaper, "featured");
            }

            // Same fields as the featured array. Each entry is cached, then added to latest.
            JSONArray LatestWallpaper = jsonObject.getJSONArray("latest_wallpaper");
            for (int i = 0; i < LatestWallpaper.length(); i++) {
                JSONObject objJson = LatestWallpaper.getJSONObject(i);

                String wid = objJson.getString("id");
                String cid = objJson.getString("cid");
                String category_name = objJson.getString("category_name");
                String wallpaper_image = objJson.getString("wallpaper_image").replace(" ", "%20");
                String wallpaper_image_thumb = objJson.getString("wallpaper_image_thumb").replace(" ", "%20");
                String total_views = objJson.getString("total_views");
                String total_rate = objJson.getString("total_rate");
                String rate_avg = objJson.getString("rate_avg");
                String tags = objJson.getString("wall_tags");
                String type = objJson.getString("wallpaper_type");
                String colors = objJson.getString("wall_colors");

                Wallpaper wallpaper = new Wallpaper(wid, cid, category_name, wallpaper_image, wallpaper_image_thumb,
                        colors, total_views, total_rate, rate_avg, "", tags, type);
                database.save(wallpaper, "latest");
                latest.add(wallpaper);
            }

            // Same fields again. Entries are collected into popular.
            JSONArray PopularWallpaper = jsonObject.getJSONArray("popular_wallpaper");
            for (int i = 0; i < PopularWallpaper.length(); i++) {
                JSONObject objJson = PopularWallpaper.getJSONObject(i);

                String wid = objJson.getString("id");
                String cid = objJson.getString("cid");
                String category_name = objJson.getString("category_name");
                String wallpaper_image = objJson.getString("wallpaper_image").replace(" ", "%20");
                String wallpaper_image_thumb = objJson.getString("wallpaper_image_thumb").replace(" ", "%20");
                String total_views = objJson.getString("total_views");
                String total_rate = objJson.getString("total_rate");
                String rate_avg = objJson.getString("rate_avg");
                String tags = objJson.getString("wall_tags");
                String type = objJson.getString("wallpaper_type");
                String colors = objJson.getString("wall_colors");

                Wallpaper wallpaper = new Wallpaper(wid, cid, category_name, wallpaper_image, wallpaper_image_thumb,
                        colors, total_views, total_rate, rate_avg, "", tags, type);
                database.save(wallpaper, "latest");
                this.popular.add(wallpaper);
            }

            // Categories are built only for the callback and are not written to the cache here.
            JSONArray WallpaperCategory = jsonObject.getJSONArray("wallpaper_category");
            for (int i = 0; i < WallpaperCategory.length(); i++) {
                JSONObject objJson = WallpaperCategory.getJSONObject(i);
                String id = objJson.getString("cid");
                String name = objJson.getString("category_name");
                String image = objJson.getString("category_image").replace(" ", "%20");
                String image_thumb = objJson.getString("category_image_thumb").replace(" ", "%20");
                String total_wall = objJson.getString("category_total_wall");

                Category category = new Category(id, name, image, image_thumb, total_wall);
                this.categories.add(category);
            }

            // Colours are cached one at a time with saveColor and also returned to the callback.
            JSONArray WallpaperColors = jsonObject.getJSONArray("wallpaper_colors");
            for (int i = 0; i < WallpaperColors.length(); i++) {
                JSONObject objJson = WallpaperColors.getJSONObject(i);
                String cid = objJson.getString("color_id");
                String name = objJson.getString("color_name");
                String code = objJson.getString("color_code");
                FeaturedItem color = new FeaturedItem(cid, name, code);
                this.colors.add(color);
                database.saveColor(color);
            }

            // Reached only when all five arrays were present and every entry had its fields.
            return true;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    protected void deliverResult(Boolean result) {
        // The Boolean is passed as the string "true" or "false".
        callback.onDataLoaded(String.valueOf(result), featured, latest, popular, categories, colors);
        super.onPostExecute(result);
    }

    @Override
    protected Boolean doInBackground(String... parms) {
        return parseHomeResponse(parms);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        deliverResult(result);
    }

    @Override
    protected void onPreExecute() {
        // Runs on the main thread before the request, so the cache stays empty for these keys if
        // the request then fails.
        database.clear("latest");
        database.clear("featured");
        database.clearAll();

        // onPreLoad runs after the caches are cleared and before any network work.
        callback.onPreLoad();
        super.onPreExecute();
    }
}
