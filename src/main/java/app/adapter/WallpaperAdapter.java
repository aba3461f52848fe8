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

import c.c.a.c_2;
import c.c.a.j_2;

import java.util.ArrayList;

import app.model.Wallpaper;

import peldavex.yasan.wallpapers.activity.detail.WallpaperActivity;
import peldavex.yasan.wallpapers.tvwalls.R;

public class WallpaperAdapter extends RecyclerView.g_2 {

    public boolean darkTheme;
    public Context context;
    public ArrayList<Wallpaper> wallpapers;

    public WallpaperAdapter(Context context, ArrayList<Wallpaper> wallpapers, boolean darkTheme) {
        this.context = context;
        this.wallpapers = wallpapers;
        this.darkTheme = darkTheme;
    }

    @Override
    public void a(RecyclerView.d0 holder, int position) {
        WallpaperViewHolder viewHolder = (WallpaperViewHolder) holder;

        // Every position maps straight to a list entry, with no header or footer. A null entry
        // would throw here.
        Wallpaper currentWallpaper = wallpapers.get(position);
        // The title text comes from imageUrl.
        viewHolder.nameView.setText(currentWallpaper.imageUrl);

        // The row image is loaded from description. The same value is passed below as "url_thumb".
        if (darkTheme) {
            ((j_2) ((j_2) ((j_2) c_2.b(context).a(currentWallpaper.description).c()).b(R.drawable.wallpaper_loading_dark)).a(R.drawable.wallpaper_error_dark)).a(c.c.a.o.p.e.c_2.b()).a(viewHolder.imageView);
        } else {
            ((j_2) ((j_2) ((j_2) c_2.b(context).a(currentWallpaper.description).c()).b(R.drawable.wallpaper_loading_light)).a(R.drawable.wallpaper_error_light)).a(c.c.a.o.p.e.c_2.b()).a(viewHolder.imageView);
        }

        // The listener is reset on each bind and captures this position's wallpaper, so a recycled
        // row opens the item it now shows.
        viewHolder.backgroundLayout.setOnClickListener(v -> {
            Intent i = new Intent(context, WallpaperActivity.class);

            // Extra keys differ from the field names: "url_main" carries thumbnailUrl, "url_raw"
            // carries sourceUrl, "collection" carries fileName, "id" carries title.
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
    public RecyclerView.d0 a(ViewGroup parent, int viewType) {

        // All rows use one layout, so viewType is ignored.
        View rowView = LayoutInflater.from(context).inflate(R.layout.single_wallpaper_home, parent, false);

        return new WallpaperViewHolder(rowView);
    }

    @Override
    public int a() {
        return wallpapers.size();
    }

    /**
     * Custom RecyclerView ViewHolder class.
     */
    public class WallpaperViewHolder extends RecyclerView.d0 {
        public TextView nameView;
        public ImageView imageView;
        public LinearLayout backgroundLayout;

        public WallpaperViewHolder(View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.tv_name);
            imageView = itemView.findViewById(R.id.iv_image);
            backgroundLayout = itemView.findViewById(R.id.background);
        }
    }
}
