package com.dorvaza.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvaza.app7.R;
import com.dorvaza.items.Category;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Category tiles: image, name and wallpaper count. The filter narrows the shown items by name over
 * the full list; clicks are handled outside (RecyclerClickHelper), which maps a shown position back
 * through getItem.
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> implements Filterable {

    protected Context context;
    private ArrayList<Category> allCategories;
    /**
     * The full list itself while no filter is set, so changes the caller makes to it show after a
     * notify; a filtered copy otherwise.
     */
    private ArrayList<Category> shownCategories;

    public CategoryAdapter(Context context, ArrayList<Category> categories) {
        this.context = context;
        this.allCategories = categories;
        this.shownCategories = categories;
    }

    /**
     * Width of one tile in dp, or 0 to fill the grid column.
     */
    protected int getItemWidthDp() {
        return 0;
    }

    /**
     * The id of the category shown at this position.
     */
    public String getItem(int position) {
        return shownCategories.get(position).getId();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_category, parent, false);
        int widthDp = getItemWidthDp();
        if (widthDp > 0) {
            view.getLayoutParams().width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, widthDp,
                    context.getResources().getDisplayMetrics());
        }
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Category category = shownCategories.get(position);
        holder.name.setText(category.getName());
        holder.count.setText(category.getTotalWall());

        Picasso.get()
                .load(category.getImageThumb())
                .placeholder(R.drawable.placeholder_wall)
                .into(holder.image);
    }

    @Override
    public int getItemCount() {
        return shownCategories.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String query = constraint.toString().toLowerCase(Locale.ROOT);
                FilterResults results = new FilterResults();
                if (query.isEmpty()) {
                    // No filter: show the caller's list itself again.
                    results.values = allCategories;
                    results.count = allCategories.size();
                    return results;
                }
                ArrayList<Category> matches = new ArrayList<>();
                for (Category category : allCategories) {
                    if (category.getName().toLowerCase(Locale.ROOT).contains(query)) {
                        matches.add(category);
                    }
                }
                results.values = matches;
                results.count = matches.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                shownCategories = (ArrayList<Category>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView image;
        TextView name, count;

        ViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.iv_cat);
            name = view.findViewById(R.id.tv_cat_name);
            count = view.findViewById(R.id.tv_cat_count);
        }
    }
}
