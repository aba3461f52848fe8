/*
 * Drives a RecyclerView of Artist entries with three row kinds: position 0 is a header whose
 * button opens an email chooser for a wallpaper request, the last position is an empty spacer row,
 * and every position between shows a name and a Glide-loaded image and opens
 * WallpaperWithCollectionActivity on tap. getItemViewType decides the kind from the position
 * alone. onCreateViewHolder inflates the layout for that kind. onBindViewHolder works the kind out
 * again from the position to decide what to bind. One holder class serves all three layouts, so a
 * holder's fields for ids its layout lacks are null.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import com.crashlytics.android.Crashlytics;
import f.a.a.e_2;

import java.util.ArrayList;

import app.model.Artist;

import peldavex.yasan.wallpapers.activity.detail.WallpaperWithCollectionActivity;
import peldavex.yasan.wallpapers.tvwalls.R;

public class RequestCollectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Chooses between the dark and light placeholder and error drawables for row images.
     */
    public boolean darkTheme;
    public Context context;
    /**
     * Held by reference. Its first and last entries take the header and spacer positions, so their
     * data is never displayed.
     */
    public ArrayList<Artist> collections;
    public Activity activity;

    public RequestCollectionAdapter(Context context, ArrayList<Artist> collections, Activity activity, boolean darkTheme, SharedPreferences preferences) {
        this.context = context;
        this.collections = collections;
        this.activity = activity;
        this.darkTheme = darkTheme;
    }

    @Override
    public int getItemViewType(int position) {
        boolean isHeader = position == 0;
        boolean isFooter = position == collections.size() - 1;

        if (isHeader) {
            return 0;
        } else if (isFooter) {
            return 2;
        } else {
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder returns a CollectionViewHolder for every view
        // type.
        CollectionViewHolder viewHolder = (CollectionViewHolder) holder;

        switch (this.getItemViewType(position)) {

            case 0: { // Header
                // Only the header layout is expected to supply bt_request. The listener is set
                // again on each bind.
                viewHolder.requestButton.setOnClickListener(v -> {

                    Intent i = new Intent(android.content.Intent.ACTION_SEND);

                    i.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{activity.getString(R.string.link_email)});

                    // The pro flag is read at click time from the preferences file named after the
                    // package, not from the preferences given to the constructor, and is sent as
                    // "1" or "0".
                    String isPro = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).getBoolean("is_pro_user", false) ? "1" : "0";
                    i.putExtra(android.content.Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name) + " Wallpaper Request");
                    // For a pro user the body begins "<app name> v1.3.0_260_1", followed by a
                    // blank line and "Request:".
                    i.putExtra(android.content.Intent.EXTRA_TEXT, activity.getString(R.string.app_name) + " v1.3.0_260_" + isPro + "\n\nRequest:");

                    // message/rfc822 marks the intent as an email message, so the chooser offers
                    // mail apps.
                    i.setType("message/rfc822");
                    activity.startActivity(Intent.createChooser(i, "Choose an Email client:"));
                });
            }
            break;
            case 1: { // Normal
                Artist currentCollection = this.collections.get(position);

                // Both listeners are cleared first, so a recycled holder bound to a null entry
                // doesn't keep the click action of the item it showed before.
                viewHolder.backgroundLayout.setOnLongClickListener(null);
                viewHolder.backgroundLayout.setOnClickListener(null);

                if (currentCollection != null) {
                    // The label comes from the website field, and the image URL from the license
                    // field.
                    viewHolder.nameView.setText(currentCollection.website);

                    // The image is center-cropped and cross-faded in. The theme flag picks the
                    // loading and error drawables.
                    if (darkTheme) {
                        ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(context).load(currentCollection.license).centerCrop()).placeholder(R.drawable.collection_loading_dark)).error(R.drawable.collection_error_dark)).transition(DrawableTransitionOptions.withCrossFade()).into(viewHolder.imageView);
                    } else {
                        ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(context).load(currentCollection.license).centerCrop()).placeholder(R.drawable.collection_loading_light)).error(R.drawable.collection_error_light)).transition(DrawableTransitionOptions.withCrossFade()).into(viewHolder.imageView);
                    }

                    // The lambda captures this bind's entry, so a recycled row opens the item it
                    // currently shows.
                    viewHolder.backgroundLayout.setOnClickListener(v -> {
                        Intent i = new Intent(context, WallpaperWithCollectionActivity.class);

                        // Extras sent: name from website, desc from biography, tag from source,
                        // url from license, year from attribution.
                        i.putExtra("name", currentCollection.website);
                        i.putExtra("desc", currentCollection.biography);
                        i.putExtra("tag", currentCollection.source);
                        i.putExtra("url", currentCollection.license);
                        i.putExtra("year", currentCollection.attribution);

                        context.startActivity(i);
                    });

                } else {
                    // A null entry is logged and a short message is shown. Each later bind of that
                    // position repeats both, for example while scrolling back past it.
                    Crashlytics.log("Collection " + position + "is null");

                    viewHolder.nameView.setText("ERROR: NULL");
                    e_2.a(context, "Collection [" + position + "] is null, please report this if it keeps happening.", Toast.LENGTH_SHORT, true).show();

                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // View type 0 inflates the header layout, 2 the empty spacer, and 1 or any other value the
        // collection row.
        View rowView = null;

        switch (viewType) {
            case 0: {
                // Request button header
                rowView = LayoutInflater.from(context).inflate(R.layout.request_button_header, viewGroup, false);
            }
            break;
            case 1: {
                rowView = LayoutInflater.from(context).inflate(R.layout.single_collection, viewGroup, false);
            }
            break;
            case 2: {
                rowView = LayoutInflater.from(context).inflate(R.layout.empty_space, viewGroup, false);
            }
            break;
            default: {
                rowView = LayoutInflater.from(context).inflate(R.layout.single_collection, viewGroup, false);
            }
        }

        // All layouts share CollectionViewHolder, which is what the cast in onBindViewHolder
        // relies on.
        return new CollectionViewHolder(rowView);

    }

    @Override
    public int getItemCount() {
        // The count includes the header and spacer positions, so a list of n entries shows at most
        // n minus 2 collections.
        return collections.size();
    }

    /**
     * Custom RecyclerView ViewHolder class.
     */
    public class CollectionViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public ImageView imageView;
        public LinearLayout backgroundLayout;
        public Button requestButton;

        /**
         * findViewById returns null for ids a layout lacks. The header binds only requestButton,
         * and the spacer binds nothing.
         */
        public CollectionViewHolder(View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.tv_name);
            imageView = itemView.findViewById(R.id.iv_image);
            backgroundLayout = itemView.findViewById(R.id.background);
            requestButton = itemView.findViewById(R.id.bt_request);

        }
    }


}
