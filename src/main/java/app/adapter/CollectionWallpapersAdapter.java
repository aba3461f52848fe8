/*
 * Feeds a RecyclerView with one collection's wallpapers. The row at position 0 shows the
 * collection header, the last row is blank padding, and every row between them shows a wallpaper
 * that opens WallpaperActivity when tapped. getItemViewType picks the row kind from the position
 * alone, and onCreateViewHolder inflates the matching layout. onBindViewHolder then fills the row
 * from items, reading the header from the artist of the first element. The list passed in is
 * stored as is, and darkTheme, fixed at construction, selects the loading and error drawables.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import app.model.Artist;
import app.model.Wallpaper;
import app.model.WallpaperWithArtist;

import peldavex.yasan.wallpapers.activity.detail.WallpaperActivity;
import peldavex.yasan.wallpapers.tvwalls.R;

public class CollectionWallpapersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /*
     * View type 0: collection info header
     * View type 1: single collection wallpaper
     * View type 2: empty space at the end for padding
     */
    public Context context;
    public ArrayList<WallpaperWithArtist> items;
    public boolean darkTheme;

    public CollectionWallpapersAdapter(Context context, ArrayList<WallpaperWithArtist> items, SharedPreferences sharedPreferences, boolean darkTheme) {
        this.context = context;
        this.items = items;
        this.darkTheme = darkTheme;
    }

    @Override
    public int getItemViewType(int position) {

        // The footer test runs first, so a list of one element yields only the padding row and no
        // header. With three elements, positions 0, 1 and 2 give types 0, 1 and 2.
        boolean isFooter = position == items.size() - 1;

        if (isFooter) {
            return 2;
        }

        if (position == 0) {
            return 0;
        }

        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout;

        if (viewType == 0) {
            layout = R.layout.collection_info_header;
        } else if (viewType == 2) {
            layout = R.layout.empty_space;
        } else {
            layout = R.layout.single_wallpaper;
        }
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(context).inflate(layout, parent, false);

        return new CollectionHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CollectionHolder holderWallpaper = (CollectionHolder) holder;

        // The type is recomputed from the position with the same footer-first rule. Type 2 has no
        // case, so padding rows are never bound.
        int viewType = getItemViewType(position);
        int placeholder;
        int errorImg;

        switch (viewType) {

            case 0:
                // Header data comes from the artist of element 0, not from the position. When that
                // artist is null, the header keeps whatever its layout shows.
                Artist artist = items.get(0).artist;
                if (artist != null) {
                    String name = artist.website;
                    holderWallpaper.nameText.setText(name);

                    String imgUrl = artist.license;
                    if (imgUrl != null) {
                        // The header image is centre-cropped and uses theme-specific placeholder
                        // and error drawables. No image request is made when license is null.
                        com.bumptech.glide.request.BaseRequestOptions options = new RequestOptions().centerCrop();
                        if (darkTheme) {
                            options.placeholder(R.drawable.collection_loading_dark);
                            options.error(R.drawable.collection_error_dark);
                        } else {
                            options.placeholder(R.drawable.collection_loading_light);
                            options.error(R.drawable.collection_error_light);
                        }

                        Glide.with(context).load(imgUrl).apply(options).into(holderWallpaper.imageView);
                    }

                    String year = artist.attribution;
                    Log.d("WallpapersWithCollectio", "bindViewHolderHeader: year = " + year);
                    // A null or empty year hides the view with GONE instead of leaving a blank
                    // line. The description below follows the same rule.
                    if (year != null && !year.equals("")) {
                        holderWallpaper.yearText.setText(year);
                    } else {
                        holderWallpaper.yearText.setVisibility(View.GONE);
                    }

                    String desc = artist.biography;
                    if (desc != null && !desc.equals("")) {
                        holderWallpaper.descText.setText(desc);
                    } else {
                        holderWallpaper.descText.setVisibility(View.GONE);
                    }

                }
                break;

            case 1:
                // The position indexes items directly, so wallpaper rows use elements 1 onward,
                // while element 0 backs the header.
                Wallpaper wallpaper = items.get(position);
                holderWallpaper.nameText.setText(wallpaper.imageUrl);

                if (darkTheme) {
                    placeholder = R.drawable.wallpaper_loading_dark;
                    errorImg = R.drawable.wallpaper_error_dark;
                } else {
                    placeholder = R.drawable.wallpaper_loading_light;
                    errorImg = R.drawable.wallpaper_error_light;
                }

                // The thumbnail is loaded from the description field and cross-faded in once it is
                // ready.
                Glide.with(context).load(wallpaper.description).centerCrop().placeholder(placeholder).error(errorImg).transition(DrawableTransitionOptions.withCrossFade()).into(holderWallpaper.imageView);

                // The listener captures this row's wallpaper. Rebinding a recycled row replaces
                // the listener with one for the new data.
                holderWallpaper.backgroundLayout.setOnClickListener(view -> {
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when context is not an
                    // Activity.
                    Intent intent = new Intent(context, WallpaperActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // These extra keys and the fields they carry match WallpaperGridAdapter, so both
                    // lists open the detail screen in the same way.
                    intent.putExtra("name", wallpaper.imageUrl);
                    intent.putExtra("url_main", wallpaper.thumbnailUrl);
                    intent.putExtra("url_thumb", wallpaper.description);
                    intent.putExtra("url_raw", wallpaper.sourceUrl);
                    intent.putExtra("collection", wallpaper.fileName);
                    intent.putExtra("id", wallpaper.title);

                    context.startActivity(intent);
                });
                break;
        }
    }

    @Override
    public int getItemCount() {
        // The count includes the header and footer, since both occupy positions in items.
        return items.size();
    }

    public class CollectionHolder extends RecyclerView.ViewHolder {
        public TextView yearText, descText;
        public TextView nameText;
        public LinearLayout backgroundLayout;
        public ImageView imageView;

        /**
         * All three layouts share this holder, and findViewById returns null for any id the
         * inflated layout lacks. The padding row is never bound, and each other row type touches
         * only its own fields.
         */
        public CollectionHolder(View view) {
            super(view);

            yearText = view.findViewById(R.id.tv_year);
            descText = view.findViewById(R.id.tv_desc);
            nameText = view.findViewById(R.id.tv_name);
            backgroundLayout = view.findViewById(R.id.background);
            imageView = view.findViewById(R.id.iv_image);
        }
    }
}
