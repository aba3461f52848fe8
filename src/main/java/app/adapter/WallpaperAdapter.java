/*
 * Binds a list of Wallpaper items to identical rows, each showing a label and a Glide-loaded
 * thumbnail, and opens WallpaperActivity with that item's fields when a row is tapped.
 * onCreateViewHolder inflates one layout for every position. onBindViewHolder fills that row from
 * the item at its position and replaces the row's click listener.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import java.util.ArrayList;

import app.model.Wallpaper;

import peldavex.yasan.wallpapers.activity.detail.WallpaperActivity;
import peldavex.yasan.wallpapers.tvwalls.R;

public class WallpaperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Selects the dark or light loading and error drawables.
     */
    public boolean darkTheme;
    public Context context;
    public ArrayList<Wallpaper> wallpapers;

    public WallpaperAdapter(Context context, ArrayList<Wallpaper> wallpapers, boolean darkTheme) {
        this.context = context;
        this.wallpapers = wallpapers;
        this.darkTheme = darkTheme;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates WallpaperViewHolder.
        WallpaperViewHolder viewHolder = (WallpaperViewHolder) holder;

        Wallpaper currentWallpaper = wallpapers.get(position);
        // The label is taken from imageUrl, while the thumbnail below is loaded from description.
        viewHolder.nameView.setText(currentWallpaper.imageUrl);

        // Center-cropped with a cross-fade. The theme flag decides which placeholder and error
        // drawables are used.
        if (darkTheme) {
            ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(context).load(currentWallpaper.description).centerCrop()).placeholder(R.drawable.wallpaper_loading_dark)).error(R.drawable.wallpaper_error_dark)).transition(DrawableTransitionOptions.withCrossFade()).into(viewHolder.imageView);
        } else {
            ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(context).load(currentWallpaper.description).centerCrop()).placeholder(R.drawable.wallpaper_loading_light)).error(R.drawable.wallpaper_error_light)).transition(DrawableTransitionOptions.withCrossFade()).into(viewHolder.imageView);
        }

        // A new listener replaces the old one on each bind. It captures this item, so a recycled
        // row opens what it currently displays.
        viewHolder.backgroundLayout.setOnClickListener(v -> {
            Intent i = new Intent(context, WallpaperActivity.class);

            // Extras sent: name from imageUrl, url_main from thumbnailUrl, url_thumb from
            // description (the value shown in the list), url_raw from sourceUrl, collection from
            // fileName, id from title.
            i.putExtra("name", currentWallpaper.imageUrl);
            i.putExtra("url_main", currentWallpaper.thumbnailUrl);
            i.putExtra("url_thumb", currentWallpaper.description);
            i.putExtra("url_raw", currentWallpaper.sourceUrl);
            i.putExtra("collection", currentWallpaper.fileName);
            i.putExtra("id", currentWallpaper.title);

            context.startActivity(i);
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View rowView = LayoutInflater.from(context).inflate(R.layout.single_wallpaper_home, parent, false);

        return new WallpaperViewHolder(rowView);
    }

    @Override
    public int getItemCount() {
        // One row per item, with no header or footer positions.
        return wallpapers.size();
    }

    /**
     * Custom RecyclerView ViewHolder class.
     */
    public class WallpaperViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public ImageView imageView;
        public LinearLayout backgroundLayout;

        /**
         * Looks up the label, image and tappable background once per holder, so binding doesn't
         * search the view tree again.
         */
        public WallpaperViewHolder(View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.tv_name);
            imageView = itemView.findViewById(R.id.iv_image);
            backgroundLayout = itemView.findViewById(R.id.background);
        }
    }
}
