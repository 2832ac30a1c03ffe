package com.dorvaza.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvaza.app7.R;
import com.dorvaza.interfaces.OnItemClickListener;
import com.dorvaza.items.GifItem;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * GIF tiles. A null item is an ad slot (a plain stand-in row), and while the footer is shown a
 * loading row follows the items. The fragments give both of those the full grid width.
 */
public class GifAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_AD = 1000;
    private static final int TYPE_FOOTER = 1001;

    private ArrayList<GifItem> items;
    private OnItemClickListener listener;
    private boolean footerShown = true;

    /**
     * The views are built from the RecyclerView's own context, so the context is not kept.
     */
    public GifAdapter(Context context, ArrayList<GifItem> items, OnItemClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        if (isFooter(position)) {
            return TYPE_FOOTER;
        }
        return items.get(position) == null ? TYPE_AD : TYPE_ITEM;
    }

    /**
     * The footer sits at items.size() while it is shown and there are items above it.
     */
    public boolean isFooter(int position) {
        return position == items.size() && footerShown && items.size() > 0;
    }

    @Override
    public int getItemCount() {
        return (footerShown && items.size() > 0) ? items.size() + 1 : items.size();
    }

    /**
     * Removes the loading row for good (no more pages).
     */
    public void hideFooter() {
        boolean counted = getItemCount() > items.size();
        footerShown = false;
        if (counted) {
            notifyItemRemoved(items.size());
        }
    }

    /**
     * Index of the item at the adapter position pos in a list of the same items without the null
     * ad slots; -1 if it is not there.
     */
    public int getRealPosition(int pos, ArrayList<GifItem> listWithoutNulls) {
        return listWithoutNulls.indexOf(items.get(pos));
    }

    /**
     * Drops the click listener (called when the fragment is destroyed). The list belongs to the
     * fragment and is left as it is.
     */
    public void release() {
        listener = null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context ctx = parent.getContext();
        if (viewType == TYPE_FOOTER) {
            FrameLayout row = new FrameLayout(ctx);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(ctx, 56)));
            ProgressBar progressBar = new ProgressBar(ctx);
            row.addView(progressBar, new FrameLayout.LayoutParams(dp(ctx, 36), dp(ctx, 36), Gravity.CENTER));
            return new FooterHolder(row);
        } else if (viewType == TYPE_AD) {
            TextView ad = new TextView(ctx);
            ad.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(ctx, 60)));
            ad.setGravity(Gravity.CENTER);
            ad.setBackgroundColor(ContextCompat.getColor(ctx, R.color.ad_background));
            ad.setTextColor(ContextCompat.getColor(ctx, R.color.ad_text));
            ad.setText(R.string.ad_slot);
            return new AdHolder(ad);
        }

        View view = LayoutInflater.from(ctx).inflate(R.layout.layout_gif, parent, false);
        final GifHolder holder = new GifHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(holder.getAbsoluteAdapterPosition());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof GifHolder) {
            Picasso.get()
                    .load(items.get(position).getImage())
                    .placeholder(R.drawable.placeholder_wall)
                    .into(((GifHolder) holder).image);
        }
    }

    private static int dp(Context ctx, int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                ctx.getResources().getDisplayMetrics());
    }

    static class GifHolder extends RecyclerView.ViewHolder {

        ImageView image;

        GifHolder(View view) {
            super(view);
            image = view.findViewById(R.id.iv_gif);
        }
    }

    static class AdHolder extends RecyclerView.ViewHolder {

        AdHolder(View view) {
            super(view);
        }
    }

    static class FooterHolder extends RecyclerView.ViewHolder {

        FooterHolder(View view) {
            super(view);
        }
    }
}
