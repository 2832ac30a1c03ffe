/*
 * Fetches one page of wallpapers in an AsyncTask and reports it to an ApiRequests listener.
 * Entries in the "HD_WALLPAPER" array that lack a "success" key become Wallpaper objects. An entry
 * that has one supplies the status code and message instead. onPreExecute calls onStart;
 * onPostExecute passes the result, code, message, list and total.
 */
package com.dorvaza.tasks;

import android.os.AsyncTask;

import com.dorvaza.interfaces.ApiRequests;
import com.dorvaza.items.Wallpaper;
import com.dorvaza.utils.ApiConfig;
import com.dorvaza.utils.HttpHelper;

import java.util.ArrayList;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class WallpaperListTask extends AsyncTask<String, String, String> {

    private ApiRequests listener;
    private RequestBody requestBody;
    /**
     * Stay "0" and empty when no status entry is present.
     */
    private String successCode = "0", message = "";
    /**
     * Stays -1 when no entry carries "num".
     */
    private int total = -1;
    private ArrayList<Wallpaper> wallpapers;

    public WallpaperListTask(ApiRequests listener, RequestBody requestBody) {
        this.listener = listener;
        this.requestBody = requestBody;

        wallpapers = new ArrayList<>();
    }

    protected String parseWallpaperResponse(String... parms) {
        String response = HttpHelper.request(ApiConfig.baseUrl, requestBody);
        try {
            JSONObject mainJson = new JSONObject(response);
            JSONArray jsonArray = mainJson.getJSONArray("HD_WALLPAPER");

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject objJson = jsonArray.getJSONObject(i);

                if (!objJson.has("success")) {

                    if (objJson.has("num")) {
                        // Each entry with "num" overwrites the total, so the last one wins. A
                        // value that is not a number throws and ends parsing with "0".
                        total = Integer.parseInt(objJson.getString("num"));
                    }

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
                    wallpapers.add(wallpaper);
                } else {
                    // A status entry adds no wallpaper. Its code and message go to the listener.
                    successCode = objJson.getString("success");
                    message = objJson.getString("MSG");
                }

            }
            // "1" only means the JSON was parsed. The caller checks successCode for a status the
            // server rejected.
            return "1";

        } catch (Exception e) {
            e.printStackTrace();
            // On failure, wallpapers parsed before the error are still delivered with "0".
            return "0";
        }
    }

    protected void deliverResult(String result) {
        listener.onResponse(result, successCode, message, wallpapers, total);
        super.onPostExecute(result);
    }

    @Override
    protected String doInBackground(String... parms) {
        return parseWallpaperResponse(parms);
    }

    @Override
    protected void onPostExecute(String result) {
        deliverResult(result);
    }

    @Override
    protected void onPreExecute() {
        listener.onStart();
        super.onPreExecute();
    }

}
