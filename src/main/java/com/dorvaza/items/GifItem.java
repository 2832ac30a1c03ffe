/*
 * One GIF as FetchFavouritesTask parses it and CacheHelper keeps it among favourites. All values
 * are strings: the image is a URL with spaces escaped as %20, and the counts and average stay as
 * the server sent them.
 */
package com.dorvaza.items;

public class GifItem {

    private String id, image, totalViews, totalRate, rateAvg, tags;

    public GifItem(String id, String image, String totalViews, String totalRate, String rateAvg, String tags) {
        this.id = id;
        this.image = image;
        this.totalViews = totalViews;
        this.totalRate = totalRate;
        this.rateAvg = rateAvg;
        this.tags = tags;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getTotalViews() {
        return totalViews;
    }

    public String getTotalRate() {
        return totalRate;
    }

    public String getRateAvg() {
        return rateAvg;
    }

    public String getTags() {
        return tags;
    }
}
