/*
 * Keeps all local data in one SQLite file: a wallpaper table shared by every section and told
 * apart by its section column, plus color, category and gif tables. Wallpaper rows go in through
 * save, which skips an id already in that section, and come out through readWallpapers in
 * WALL_COLUMNS order. The AUTOINCREMENT row column records insertion order: getWallpapers uses it
 * by default, getRecent reverses it and getFavourites follows it.
 */
package com.dorvaza.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorvaza.items.Category;
import com.dorvaza.items.FeaturedItem;
import com.dorvaza.items.GifItem;
import com.dorvaza.items.Wallpaper;

import java.util.ArrayList;

/**
 * The local database: wallpapers saved under a section name ("featured", "latest", "recent",
 * "fav"), the colours, the categories for offline use and the favourite GIFs.
 */
public class CacheHelper extends SQLiteOpenHelper {

    /**
     * This order must match both the fields array in save and the index reads in readWallpapers;
     * section and row are handled separately.
     */
    private static final String[] WALL_COLUMNS = {"id", "cid", "category_name", "image", "image_thumb", "colors",
            "total_views", "total_rate", "rate_avg", "tags", "type"};

    public CacheHelper(Context context) {
        super(context, "wallpapers.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // onCreate runs only when wallpapers.db does not exist yet, so a table change here reaches
        // existing installs only through the version number and onUpgrade.
        db.execSQL("CREATE TABLE wallpaper (row INTEGER PRIMARY KEY AUTOINCREMENT, section TEXT, id TEXT, cid TEXT,"
                + " category_name TEXT, image TEXT, image_thumb TEXT, colors TEXT, total_views TEXT, total_rate TEXT,"
                + " rate_avg TEXT, tags TEXT, type TEXT)");
        // These tables have no key. Colour rows are removed only by clearAll, and category rows
        // only when saveCategories replaces the whole table.
        db.execSQL("CREATE TABLE color (id TEXT, name TEXT, code TEXT)");
        db.execSQL("CREATE TABLE category (id TEXT, name TEXT, image TEXT, image_thumb TEXT, total_wall TEXT)");
        db.execSQL("CREATE TABLE gif (row INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT, image TEXT, total_views TEXT,"
                + " total_rate TEXT, rate_avg TEXT, tags TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void openDataBase() {
        // Opens the file, creating the tables on first use.
        getWritableDatabase();
    }

    /**
     * Keeps the wallpaper under the section once: a wallpaper already there stays where it is
     * (Home caches its popular list under "latest" too).
     */
    public void save(Wallpaper w, String section) {
        // The check is per section, so one id can sit in "fav" and "recent" at once; within a
        // section, the first saved values stay even if the server's counts change later.
        if (holds(section, w.getId())) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("section", section);
        // Same order as WALL_COLUMNS; a null getter value is stored as SQL NULL.
        String[] fields = {w.getId(), w.getCid(), w.getCategoryName(), w.getImage(), w.getImageThumb(), w.getColors(),
                w.getTotalViews(), w.getTotalRate(), w.getRateAvg(), w.getTags(), w.getType()};
        for (int i = 0; i < WALL_COLUMNS.length; i++) {
            values.put(WALL_COLUMNS[i], fields[i]);
        }
        getWritableDatabase().insert("wallpaper", null, values);
    }

    public void clear(String section) {
        // Removes every row of that section, whatever its type.
        getWritableDatabase().delete("wallpaper", "section = ?", new String[]{section});
    }

    /**
     * Empties the colour cache; favourites, recent and the sections stay.
     */
    public void clearAll() {
        getWritableDatabase().delete("color", null, null);
    }

    public void saveColor(FeaturedItem color) {
        ContentValues values = new ContentValues();
        values.put("id", color.getId());
        values.put("name", color.getName());
        values.put("code", color.getCode());
        getWritableDatabase().insert("color", null, values);
    }

    /**
     * A section's wallpapers of one type, in saved order or, with order "views", most viewed
     * first. An empty limit means all.
     */
    public ArrayList<Wallpaper> getWallpapers(String section, String order, String type, String limit) {
        // total_views is TEXT, so it is cast for a numeric sort: views "10" and "9" come out 10,
        // 9, whereas a text sort would give "9" first. Any other order value, "" included, gives
        // saved order.
        String orderBy = order.equals("views") ? "CAST(total_views AS INTEGER) DESC" : "row";
        // The limit string goes to SQLite as is, e.g. "10" returns at most ten rows.
        return readWallpapers("section = ? AND type = ?", new String[]{section, type}, orderBy, limit);
    }

    /**
     * The recently shown wallpapers of one type, newest first.
     */
    public ArrayList<Wallpaper> getRecent(String type, String order, String limit) {
        // Newest first relies on addToRecent re-inserting a shown wallpaper, which gives it the
        // highest row.
        return readWallpapers("section = 'recent' AND type = ?", new String[]{type}, "row DESC", limit);
    }

    public void addToRecent(Wallpaper w) {
        // The delete comes first so that save does not skip the wallpaper as already held; viewing
        // A, then B, then A again lists A before B.
        getWritableDatabase().delete("wallpaper", "section = 'recent' AND id = ?", new String[]{w.getId()});
        save(w, "recent");
    }

    private boolean holds(String section, String id) {
        // Any matching row count above zero means the wallpaper is held.
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), "wallpaper", "section = ? AND id = ?",
                new String[]{section, id}) > 0;
    }

    public boolean isFav(String id) {
        // Matches a favourite of any type, since only section and id are checked.
        return holds("fav", id);
    }

    public void addToFav(Wallpaper w) {
        save(w, "fav");
    }

    public void removeFav(String id) {
        getWritableDatabase().delete("wallpaper", "section = 'fav' AND id = ?", new String[]{id});
    }

    public ArrayList<Wallpaper> getFavWallpapers(String type) {
        // Empty order and limit: all favourites of the type, in the order they were added.
        return getWallpapers("fav", "", type, "");
    }

    private ArrayList<Wallpaper> readWallpapers(String where, String[] args, String orderBy, String limit) {
        ArrayList<Wallpaper> list = new ArrayList<>();
        // The cursor is closed on exit; an empty limit becomes null, i.e. no LIMIT clause.
        try (Cursor c = getReadableDatabase().query("wallpaper", WALL_COLUMNS, where, args, null, null, orderBy,
                limit.isEmpty() ? null : limit)) {
            while (c.moveToNext()) {
                // Indexes follow WALL_COLUMNS, with 9 as tags and 10 as type; "" fills the
                // unstored user rate.
                list.add(new Wallpaper(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4),
                        c.getString(5), c.getString(6), c.getString(7), c.getString(8), "", c.getString(9),
                        c.getString(10)));
            }
        }
        return list;
    }

    public ArrayList<Category> getCategories() {
        ArrayList<Category> list = new ArrayList<>();
        // Null columns means all columns in table order (id, name, image, image_thumb,
        // total_wall), which matches the Category constructor.
        try (Cursor c = getReadableDatabase().query("category", null, null, null, null, null, null)) {
            while (c.moveToNext()) {
                list.add(new Category(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4)));
            }
        }
        return list;
    }

    /**
     * Replaces the cached categories with these.
     */
    public void saveCategories(ArrayList<Category> categories) {
        SQLiteDatabase db = getWritableDatabase();
        // The old rows go first, so an empty list leaves no cached categories.
        db.delete("category", null, null);
        for (Category category : categories) {
            ContentValues values = new ContentValues();
            values.put("id", category.getId());
            values.put("name", category.getName());
            values.put("image", category.getImage());
            values.put("image_thumb", category.getImageThumb());
            values.put("total_wall", category.getTotalWall());
            db.insert("category", null, values);
        }
    }

    public boolean isFavGif(String id) {
        // GIF favourites are keyed by id alone.
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), "gif", "id = ?", new String[]{id}) > 0;
    }

    public void addFavGif(GifItem gif) {
        // Adding a GIF that is already kept does nothing, so it keeps its place in getFavourites
        // order.
        if (isFavGif(gif.getId())) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("id", gif.getId());
        values.put("image", gif.getImage());
        values.put("total_views", gif.getTotalViews());
        values.put("total_rate", gif.getTotalRate());
        values.put("rate_avg", gif.getRateAvg());
        values.put("tags", gif.getTags());
        getWritableDatabase().insert("gif", null, values);
    }

    public void removeFavGif(String id) {
        getWritableDatabase().delete("gif", "id = ?", new String[]{id});
    }

    /**
     * The favourite GIFs, in the order they were kept.
     */
    public ArrayList<GifItem> getFavourites() {
        ArrayList<GifItem> list = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query("gif", new String[]{"id", "image", "total_views", "total_rate",
                "rate_avg", "tags"}, null, null, null, null, "row")) {
            while (c.moveToNext()) {
                list.add(new GifItem(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4),
                        c.getString(5)));
            }
        }
        return list;
    }

    public String getFavouriteIds() {
        StringBuilder ids = new StringBuilder();
        for (GifItem gif : getFavourites()) {
            // Builds comma-separated ids in kept order, e.g. ids 4, 7 and 9 give "4,7,9"; with no
            // favourites the result is an empty string.
            ids.append(ids.length() == 0 ? "" : ",").append(gif.getId());
        }
        return ids.toString();
    }
}
