/*
 * Shows a list of Wallpaper objects as a RecyclerView grid whose last row is a blank spacer, and
 * makes each wallpaper cell open the detail screen. getItemViewType picks the row kind from the
 * position. onCreateViewHolder inflates the matching layout, and onBindViewHolder fills only
 * wallpaper cells. It picks the placeholder and error drawables from darkTheme, loads the picture
 * with Glide and attaches the click that starts WallpaperActivity. items and darkTheme are public
 * fields read at bind time, so changes to them reach only cells bound afterwards. Nothing in this
 * class notifies the RecyclerView of such changes.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.model.Wallpaper;

import peldavex.yasan.wallpapers.activity.detail.WallpaperActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import peldavex.yasan.wallpapers.tvwalls.R;

/**
 * Adapter for a wallpaper grid. The last position is always treated as a padding footer, so the
 * list needs a trailing entry that holds no wallpaper to show.
 */
public class WallpaperGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /*
     * View type 1: single wallpaper
     * View type 2: empty space at the end for padding
     */

    public Context context;
    /**
     * The caller's list itself is held, not a copy, so items it adds or removes are seen here once
     * the view rebinds.
     */
    public ArrayList<Wallpaper> items;
    /**
     * Read on every bind, so it must be set before cells are bound to get the right placeholder
     * and error drawables.
     */
    public boolean darkTheme;

    public WallpaperGridAdapter(Context context, ArrayList<Wallpaper> items, boolean darkTheme) {
        this.context = context;
        this.items = items;
        this.darkTheme = darkTheme;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position is the footer, whatever it holds. In a one-item list that single
        // item is the footer. In an empty list the check is against -1, so no position matches.
        boolean isFooter = position == items.size() - 1;
        // Example: with four items, positions 0 to 2 give 1 and position 3 gives 2.
        return isFooter ? 2 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout;
        if (viewType == 2) {
            layout = R.layout.empty_space;
        } else {
            layout = R.layout.single_wallpaper;
        }
        // attachToRoot is false because RecyclerView adds the row view itself; attaching here too
        // would give the view a second parent.
        View view = LayoutInflater.from(context).inflate(layout, parent, false);
        // Footer rows also get a WallpaperHolder. Its lookups are never read, because footer
        // positions bind nothing.
        return new WallpaperHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is worked out again from the position, using the same rule onCreateViewHolder
        // was given.
        int viewType = getItemViewType(position);
        int placeholder, errorImg;

        // Footer positions (type 2) match no case and bind nothing.
        switch (viewType) {
            case 1:
                WallpaperHolder holderWallpaper = (WallpaperHolder) holder;
                Wallpaper wallpaper = items.get(position);

                // The label shows the imageUrl field as it stands.
                holderWallpaper.nameText.setText(wallpaper.imageUrl);

                if (darkTheme) {
                    placeholder = R.drawable.wallpaper_loading_dark;
                    errorImg = R.drawable.wallpaper_error_dark;
                } else {
                    placeholder = R.drawable.wallpaper_loading_light;
                    errorImg = R.drawable.wallpaper_error_light;
                }

                // centerCrop fills the cell, the placeholder shows while loading, the error
                // drawable replaces a failed load, and the image cross-fades in when it arrives.
                // The source is the description field.
                Glide.with(context).load(wallpaper.description).centerCrop().placeholder(placeholder).error(errorImg).transition(DrawableTransitionOptions.withCrossFade()).into(holderWallpaper.imageView);

                // The listener is set again on every bind, so a recycled holder opens the
                // wallpaper now shown in it.
                holderWallpaper.backgroundLayout.setOnClickListener(view -> {
                    // No FLAG_ACTIVITY_NEW_TASK is added here, so the context given to this
                    // adapter must be an Activity.
                    Intent intent = new Intent(context, WallpaperActivity.class);
                    // The extras are read by these key names. Each key must stay paired with the
                    // same field as in CollectionWallpapersAdapter.
                    intent.putExtra("name", wallpaper.imageUrl);
                    intent.putExtra("url_main", wallpaper.thumbnailUrl);
                    intent.putExtra("url_thumb", wallpaper.description);
                    intent.putExtra("url_raw", wallpaper.sourceUrl);
                    intent.putExtra("collection", wallpaper.fileName);
                    intent.putExtra("id", wallpaper.title);

                    // The lambda captures this bind's wallpaper, so a later rebind of the holder
                    // replaces it with the new one.
                    context.startActivity(intent);
                });
                break;
        }
    }

    @Override
    public int getItemCount() {
        // The count includes the trailing footer entry, so N wallpapers need a list of N + 1.
        return items.size();
    }

    /**
     * Inner, non-static class, so each holder keeps a reference to its adapter.
     */
    public class WallpaperHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public ImageView imageView;
        public LinearLayout backgroundLayout;

        public WallpaperHolder(View view) {
            super(view);

            // Looked up once when the holder is created and reused on every rebind.
            nameText = view.findViewById(R.id.tv_name);
            imageView = view.findViewById(R.id.iv_image);
            backgroundLayout = view.findViewById(R.id.background);
        }
    }
}
