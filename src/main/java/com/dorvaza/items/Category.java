/*
 * One category as CategoryLoadTask parses it and CacheHelper caches it: an id, a name, image and
 * thumbnail URLs with spaces escaped as %20, and the wallpaper count kept as the server's string.
 */
package com.dorvaza.items;

public class Category {

    private String id, name, image, imageThumb, totalWall;

    public Category(String id, String name, String image, String imageThumb, String totalWall) {
        this.id = id;
        this.name = name;
        this.image = image;
        this.imageThumb = imageThumb;
        this.totalWall = totalWall;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getImageThumb() {
        return imageThumb;
    }

    public String getTotalWall() {
        return totalWall;
    }
}
