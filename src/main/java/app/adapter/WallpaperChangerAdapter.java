/*
 * Lists Artist entries with checkboxes that choose which collections are selected for the
 * wallpaper changer. Each choice is stored in SharedPreferences under
 * "wallpaper_changer_collection_selected_" plus the entry's name. Every change is announced by
 * posting a CollectionsChangedEvent on the default EventBus. The last three positions are filler
 * rows that use the same layout but are hidden. onBindViewHolder works out the row kind again from
 * the position.
 */
package app.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import f.a.a.e_2;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import app.event.CollectionsChangedEvent;
import app.model.Artist;

import peldavex.yasan.wallpapers.tvwalls.R;

public class WallpaperChangerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    /**
     * The last three entries take filler positions, so their data is never shown.
     */
    public ArrayList<Artist> collections;
    /**
     * Store for the per-collection selection flags, read on bind and written on toggle.
     */
    public SharedPreferences preferences;

    public WallpaperChangerAdapter(Context context, ArrayList<Artist> collections, SharedPreferences preferences) {
        this.context = context;
        this.preferences = preferences;
        this.collections = collections;
    }

    @Override
    public int getItemViewType(int position) {

        // Marks the last three positions as filler. With five items, positions 2, 3 and 4 are
        // filler and 0 and 1 are normal. With three or fewer items, every row is filler.
        boolean isFooter = position == collections.size() - 1
                || position == collections.size() - 2
                || position == collections.size() - 3;

        if (isFooter) {
            return 2;
        } else {
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates only ChangerViewHolder.
        ChangerViewHolder viewHolder = (ChangerViewHolder) holder;

        switch (this.getItemViewType(position)) {

            case 1:
                Artist currentCollection = this.collections.get(position);
                // The old listener must go before setChecked below. Otherwise restoring a recycled
                // row's state would write the previous item's key and post an event.
                viewHolder.selectionCheckBox.setOnCheckedChangeListener(null);
                viewHolder.nameView.setText(currentCollection.website);

                final String description = currentCollection.biography;

                // A null description removes the long-press action. An empty one shows a fixed
                // message. Otherwise the description itself is shown. Returning false reports the
                // long press as not handled.
                if (description != null) {
                    if (!"".equals(description)) {
                        viewHolder.backgroundLayout.setOnLongClickListener(v -> {
                            e_2.b(context, description, Toast.LENGTH_SHORT, false).show();
                            return false;
                        });
                    } else {
                        viewHolder.backgroundLayout.setOnLongClickListener(v -> {
                            e_2.b(context, "No collection description available", Toast.LENGTH_SHORT, false).show();
                            return false;
                        });
                    }
                } else {
                    viewHolder.backgroundLayout.setOnLongClickListener(null);
                }

                // The default is true, so a collection that has never been toggled counts as
                // selected.
                viewHolder.selectionCheckBox.setChecked(preferences.getBoolean("wallpaper_changer_collection_selected_" + currentCollection.name, true));

                // Tapping the row flips the checkbox, which runs the checked listener below, so
                // row taps and box taps store the same way.
                viewHolder.backgroundLayout.setOnClickListener(v -> viewHolder.selectionCheckBox.setChecked(!viewHolder.selectionCheckBox.isChecked()));

                viewHolder.selectionCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    // apply() updates the in-memory preferences at once and writes to disk later,
                    // so subscribers to the event read the new value.
                    preferences.edit().putBoolean("wallpaper_changer_collection_selected_" + currentCollection.name, isChecked).apply();

                    EventBus.getDefault().post(new CollectionsChangedEvent());
                });

                // Visibility is restored because this holder may have been bound as a filler row
                // earlier.
                viewHolder.backgroundLayout.setVisibility(View.VISIBLE);
                viewHolder.selectionCheckBox.setVisibility(View.VISIBLE);

                break;
            case 2:
                // INVISIBLE keeps the row's height, while GONE removes the checkbox from the
                // layout.
                viewHolder.backgroundLayout.setVisibility(View.INVISIBLE);
                viewHolder.selectionCheckBox.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Filler and normal rows share one layout. They differ only in the visibility set on bind.
        View rowView = LayoutInflater.from(context).inflate(R.layout.single_wallpaper_changer_collection, parent, false);
        return new ChangerViewHolder(rowView);
    }

    @Override
    public int getItemCount() {
        return collections.size();
    }

    /**
     * Custom RecyclerView ViewHolder class.
     */
    public class ChangerViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout backgroundLayout;
        public TextView nameView;
        public CheckBox selectionCheckBox;

        public ChangerViewHolder(View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.tv_name);
            backgroundLayout = itemView.findViewById(R.id.background);
            selectionCheckBox = itemView.findViewById(R.id.checkBox);
        }
    }
}
