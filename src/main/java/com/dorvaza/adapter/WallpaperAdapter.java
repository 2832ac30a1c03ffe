/*
 * Inflates layout_wallpaper for each item and sizes its rounded image once, when the view is
 * created, from the wall type and from whether the RecyclerView scrolls horizontally. Each bind
 * only loads the thumbnail through Picasso with a placeholder. Taps report the holder's adapter
 * position at click time to the listener. The list is held by reference, so the owner changes it
 * and then notifies.
 */
package com.dorvaza.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvaza.app7.R;
import com.dorvaza.interfaces.OnItemClickListener;
import com.dorvaza.items.Wallpaper;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Wallpaper thumbnails, shaped by the wall type. In a horizontal row each item has a fixed size;
 * in a grid it fills its column and only the height follows the wall type.
 */
public class WallpaperAdapter extends RecyclerView.Adapter<WallpaperAdapter.ViewHolder> {

    private Context context;
    /**
     * "Landscape" and "Square" get their own sizes, and any other value gets the tall default.
     */
    private String wallType;
    private ArrayList<Wallpaper> wallpapers;
    private OnItemClickListener listener;

    public WallpaperAdapter(Context context, String wallType, ArrayList<Wallpaper> wallpapers,
                            OnItemClickListener listener) {
        this.context = context;
        this.wallType = wallType;
        this.wallpapers = wallpapers;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_wallpaper, parent, false);
        final ViewHolder holder = new ViewHolder(view);

        // The parent must be a RecyclerView whose layout manager is already set; a vertical grid
        // gives false here.
        boolean inRow = ((RecyclerView) parent).getLayoutManager().canScrollHorizontally();
        int width, height;
        // For example, "Square" gives a 150 by 150 dp image in a row, and the column width by 115
        // dp in a grid.
        switch (wallType) {
            case "Landscape":
                width = inRow ? dp(200) : ViewGroup.LayoutParams.MATCH_PARENT;
                height = inRow ? dp(110) : dp(80);
                break;
            case "Square":
                width = inRow ? dp(150) : ViewGroup.LayoutParams.MATCH_PARENT;
                height = inRow ? dp(150) : dp(115);
                break;
            default:
                width = inRow ? dp(130) : ViewGroup.LayoutParams.MATCH_PARENT;
                height = inRow ? dp(220) : dp(180);
                break;
        }
        // A match_parent item would fill the whole width of a horizontal row.
        view.getLayoutParams().width = inRow ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT;
        ViewGroup.LayoutParams imageParams = holder.image.getLayoutParams();
        imageParams.width = width;
        imageParams.height = height;
        holder.image.setLayoutParams(imageParams);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, so it stays right after items above have
                // been inserted or removed.
                listener.onItemClick(holder.getAbsoluteAdapterPosition());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Picasso.get()
                .load(wallpapers.get(position).getImageThumb())
                .placeholder(R.drawable.placeholder_wall)
                .into(holder.image);
    }

    @Override
    public int getItemCount() {
        return wallpapers.size();
    }

    /**
     * The value is converted with the display density and truncated, so 150 dp at density 2.0
     * gives 300 px.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        RoundedImageView image;

        ViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.iv_wall);
        }
    }
}
