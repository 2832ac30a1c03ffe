/*
 * Runs one GIF list request off the main thread. onFetchStart is called before it; onFetchResult
 * afterwards gets the flag, the status, the message, the list and the total. Each HD_WALLPAPER
 * entry without a success key becomes a GifItem; an entry with it sets the status and message
 * instead. Nothing is cached.
 */
package com.dorvaza.tasks;

import android.os.AsyncTask;

import com.dorvaza.interfaces.OnFetchListener;
import com.dorvaza.items.GifItem;
import com.dorvaza.utils.ApiConfig;
import com.dorvaza.utils.HttpHelper;

import java.util.ArrayList;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches one list of GIFs, as WallpaperListTask does for wallpapers: "1" when the JSON parsed,
 * "0" when it did not, with the server's status and the total besides.
 */
public class FetchFavouritesTask extends AsyncTask<String, String, String> {

    private OnFetchListener listener;
    private RequestBody requestBody;
    private String successCode = "0", message = "";
    /**
     * Stays -1 when no entry has a "num" field, so callers can tell an unknown total from zero.
     */
    private int total = -1;
    private ArrayList<GifItem> gifs;

    public FetchFavouritesTask(OnFetchListener listener, RequestBody requestBody) {
        this.listener = listener;
        this.requestBody = requestBody;

        gifs = new ArrayList<>();
    }

    @Override
    protected String doInBackground(String... parms) {
        String response = HttpHelper.request(ApiConfig.baseUrl, requestBody);
        try {
            JSONArray jsonArray = new JSONObject(response).getJSONArray("HD_WALLPAPER");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject objJson = jsonArray.getJSONObject(i);
                if (!objJson.has("success")) {
                    if (objJson.has("num")) {
                        // Every item entry may carry "num", and the last one read wins; a
                        // non-numeric value throws, so the whole fetch reports "0".
                        total = Integer.parseInt(objJson.getString("num"));
                    }
                    gifs.add(new GifItem(objJson.getString("id"), objJson.getString("gif_image").replace(" ", "%20"),
                            objJson.getString("total_views"), objJson.getString("total_rate"),
                            objJson.getString("rate_avg"), objJson.getString("gif_tags")));
                } else {
                    successCode = objJson.getString("success");
                    message = objJson.getString("MSG");
                }
            }
            return "1";

        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }
    }

    @Override
    protected void onPostExecute(String result) {
        // Runs on the main thread; the gifs parsed before a failure are passed on too.
        listener.onFetchResult(result, successCode, message, gifs, total);
        super.onPostExecute(result);
    }

    @Override
    protected void onPreExecute() {
        listener.onFetchStart();
        super.onPreExecute();
    }
}
