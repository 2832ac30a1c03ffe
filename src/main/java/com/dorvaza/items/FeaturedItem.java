package com.dorvaza.items;

/**
 * A wallpaper colour: its id, name and colour code.
 */
public class FeaturedItem {

    private String id, name, code;

    public FeaturedItem(String id, String name, String code) {
        this.id = id;
        this.name = name;
        this.code = code;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
