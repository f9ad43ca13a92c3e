/*
 * Shows database rows as RecyclerView items in one of two layouts, chosen by isFav. The
 * constructor works out a square edge size for each item's image frame. onBindViewHolder fills the
 * name, the search-only text fields and an image from the current Cursor row. A click opens one of
 * two detail activities, chosen by whether the row's image column is blank, and passes the row id.
 * Binding and clicks share one Cursor and each moves its position before reading, and the click
 * handler casts the context to an Activity.
 */
package co.midavio.hotel.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import co.midavio.hotel.R;
import co.midavio.hotel.activity.DetailsNoImage;
import co.midavio.hotel.activity.DetailsWithImage;
import co.midavio.hotel.utility.Functions;
import co.midavio.hotel.utility.K;

import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;

public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.ViewHolder> {

    private Context context;
    private Cursor dataSet;
    /**
     * Picks the layout, which views are looked up and bound, and which column decides whether a
     * row has an image ("gallery" when true, "image" when false).
     */
    private boolean isFav;

    private Functions fx = new Functions();

    /**
     * Width and height given to each item's FrameLayout, so every image frame is square.
     */
    private int edgeSize;

    public SearchResultAdapter(Context context, Cursor dataSet, boolean isFav) {
        this.context = context;
        this.dataSet = dataSet;
        this.isFav = isFav;

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // In the favourites grid the edge comes straight from "grid_edge_2". Otherwise it is a
        // fifth of "screen_w", so 1080 gives 216 by integer division. A missing key gives 0 and a
        // zero-size frame.
        edgeSize = isFav ? sp.getInt("grid_edge_2", 0) : sp.getInt("screen_w", 0) / 5;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Both layouts must provide tv_name, civ, loader and fl, because ViewHolder looks them all
        // up without a null check.
        final View view = LayoutInflater.from(context).inflate(isFav ? R.layout.rl_fav : R.layout.rl_search, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int i) {

        // The Cursor is shared with the click handler, and readColumn reads whatever row is
        // current, so the position is set before every read.
        dataSet.moveToPosition(i);

        holder.tvName.setText(fx.readColumn(dataSet, "g_name"));

        // tvCounty and tvType are only looked up when isFav is false, so only that branch sets
        // them.
        if (!isFav) {
            holder.tvCounty.setText(fx.readColumn(dataSet, "c_name"));
            holder.tvType.setText(fx.readColumn(dataSet, "gt_name"));
            fx.loadImage(context, holder.civ, holder.progressBar, fx.readColumn(dataSet, "image"), true);
        } else {
            try {
                String tmp = fx.readColumn(dataSet, "gallery");
                // Shows the first entry of the "gallery" JSON array, and a blank value passes "".
                // If the array cannot be parsed or is empty, no image is loaded for this row, and
                // a recycled holder drops its previous image.
                fx.loadImage(context, holder.civ, holder.progressBar, (tmp.trim().length() == 0 ? "" : new JSONArray(tmp).getString(0)), true);
            } catch (JSONException ignored) {
                Picasso.with(context).cancelRequest(holder.civ);
                holder.civ.setImageDrawable(null);
            }
        }
    }

    @Override
    public int getItemCount() {
        // The item count follows the Cursor's row count directly.
        return dataSet.getCount();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvName, tvCounty, tvType;
        ImageView civ;
        ProgressBar progressBar;

        ViewHolder(View view) {

            super(view);

            tvName = view.findViewById(R.id.tv_name);
            civ = view.findViewById(R.id.civ);

            progressBar = view.findViewById(R.id.loader);
            FrameLayout fl = view.findViewById(R.id.fl);
            // The frame gets square LinearLayout params of edgeSize on both sides.
            fl.setLayoutParams(new LinearLayout.LayoutParams(edgeSize, edgeSize));

            if (!isFav) {
                tvCounty = view.findViewById(R.id.tv_seller);
                tvType = view.findViewById(R.id.tv_price);
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Binding other rows has moved the shared Cursor since this holder was bound,
                    // so it is moved back to this item's position before the id is read.
                    dataSet.moveToPosition(getAdapterPosition());

                    // A value that is empty or only whitespace counts as having no image. In
                    // favourites this tests the raw gallery string, so "[]" counts as having one.
                    boolean isNotHavingImage = (fx.readColumn(dataSet, (isFav ? "gallery" : "image")).trim().length() == 0);

                    ((Activity) context).startActivityForResult(
                            new Intent(context,
                                    isNotHavingImage ? DetailsNoImage.class : DetailsWithImage.class)
                                    .putExtra("id", fx.readIntColumn(dataSet, "id")), K.RQT_DETAILS
                    );
                }
            });
        }
    }
}
