/*
 * A read-only record for one wallpaper, built from server lists and rebuilt by CacheHelper from
 * its wallpaper table, and passed from the list screens to the details screen through
 * ApiConfig.detailWallpapers.
 */
package com.dorvaza.items;

/**
 * One wallpaper as the server lists it. Images are URLs; counts stay the server's strings.
 */
public class Wallpaper {

    /**
     * All fields are set once in the constructor and never change.
     */
    private String id, cid, categoryName, image, imageThumb, colors, totalViews, totalRate, rateAvg, userRate, tags, type;

    /**
     * CacheHelper.readWallpapers calls this with its cursor columns in exactly this argument
     * order, so a reordering here must be matched there.
     */
    public Wallpaper(String id, String cid, String categoryName, String image, String imageThumb, String colors,
                     String totalViews, String totalRate, String rateAvg, String userRate, String tags, String type) {
        this.id = id;
        this.cid = cid;
        this.categoryName = categoryName;
        this.image = image;
        this.imageThumb = imageThumb;
        this.colors = colors;
        this.totalViews = totalViews;
        this.totalRate = totalRate;
        this.rateAvg = rateAvg;
        // CacheHelper does not store this value and rebuilds wallpapers with an empty userRate.
        this.userRate = userRate;
        this.tags = tags;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public String getCid() {
        return cid;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getImage() {
        return image;
    }

    public String getImageThumb() {
        return imageThumb;
    }

    public String getColors() {
        return colors;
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

    public String getType() {
        // CacheHelper's wallpaper queries match this value against the requested wall type.
        return type;
    }
}
