/*
 * Runs WallpaperListTask for one list method and records its callbacks as strings in answer:
 * "start" from onStart, then one line from onResponse with the result, code, message, ids and
 * total. fetch builds a Portrait request with HomeNavigator and waits until both entries are
 * present.
 */
package com.dorvaza.tasks;

import static org.junit.Assert.assertEquals;

import com.dorvaza.AppTestBase;
import com.dorvaza.interfaces.ApiRequests;
import com.dorvaza.items.Wallpaper;
import com.dorvaza.utils.ApiConfig;
import com.dorvaza.utils.HomeNavigator;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class WallpaperListTaskTest extends AppTestBase {

    private final List<String> answer = new ArrayList<>();

    private void fetch(String method, int page) {
        new WallpaperListTask(new ApiRequests() {
            @Override
            public void onStart() {
                answer.add("start");
            }

            @Override
            public void onResponse(String result, String successCode, String message, ArrayList<Wallpaper> list, int total) {
                List<String> ids = new ArrayList<>();
                for (Wallpaper wallpaper : list) {
                    ids.add(wallpaper.getId());
                }
                answer.add(result + " " + successCode + " " + message + " " + ids + " " + total);
            }
        }, new HomeNavigator(context()).buildApiRequest(method, page, "", "Portrait", "", "", "", "", "", "", "", "",
                "", "")).execute();
        // Two entries mean onStart and onResponse have both run.
        waitFor(() -> answer.size() == 2);
    }

    @Test
    public void givesThePageTheTotalAndTheServerStatus() {
        fetch("get_wallpaper_most_viewed", 2);
        // The line reads result 1, code 1, message ok, ids [5, 3], total 6. With
        // ApiServer.PAGE_SIZE at four, page 2 of six wallpapers holds the fifth and sixth by
        // views, matching the end of the popular order 2,4,6,1,5,3.
        assertEquals("[start, 1 1 ok [5, 3] 6]", answer.toString());
    }

    @Test
    public void aReplyThatIsNotJsonGivesZero() {
        // Pointing the base URL at a PNG gives a reply that is not JSON. Result and code come back
        // 0, the message is empty (hence the two spaces), there are no ids, and the total is -1.
        ApiConfig.baseUrl = server.url().replace("api.php", "images/red.png");
        fetch("get_latest", 1);
        assertEquals("[start, 0 0  [] -1]", answer.toString());
    }
}
