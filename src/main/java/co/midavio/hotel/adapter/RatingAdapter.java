package co.midavio.hotel.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import co.midavio.hotel.R;
import co.midavio.hotel.activity.Reviews;
import co.midavio.hotel.model.RatedGetAway;
import co.midavio.hotel.utility.Functions;
import co.midavio.hotel.utility.K;

import java.util.List;

import org.json.JSONException;

/**
 * A row per getaway type: its name and a tile for each of its best rated getaways. A tile opens
 * that getaway's reviews for request 909.
 */
public class RatingAdapter extends RecyclerView.Adapter<RatingAdapter.ViewHolder> {

    private Context context;
    private List<RatedGetAway> dataSet;
    private int edge;
    private Functions fx = new Functions();

    public RatingAdapter(Context context, List<RatedGetAway> dataSet, int edge) {
        this.context = context;
        this.dataSet = dataSet;
        this.edge = edge;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.rl_rating, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int i) {
        RatedGetAway type = dataSet.get(i);
        holder.tv.setText(type.getKey());
        holder.llContent.removeAllViews();

        Cursor crs = type.getValue();
        for (int j = 0; j < crs.getCount(); j++) {
            crs.moveToPosition(j);
            final int id = fx.readIntColumn(crs, "id");
            final String name = fx.readColumn(crs, "g_name");

            View tile = LayoutInflater.from(context).inflate(R.layout.rl_rated, holder.llContent, false);
            // The image frame is a square of the given edge inside the tile's LinearLayout.
            tile.findViewById(R.id.fl).setLayoutParams(new LinearLayout.LayoutParams(edge, edge));
            ((TextView) tile.findViewById(R.id.tv_name)).setText(name);
            ((RatingBar) tile.findViewById(R.id.rating_bar)).setRating(crs.getFloat(crs.getColumnIndexOrThrow("rating")));
            try {
                fx.loadImage(context, tile.findViewById(R.id.im), tile.findViewById(R.id.pb),
                        fx.getFirstImage(fx.readColumn(crs, "gallery")), true);
            } catch (JSONException ignored) {
            }

            tile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((Activity) context).startActivityForResult(
                            new Intent(context, Reviews.class).putExtra("id", id).putExtra("g_name", name), K.RQT_REVIEWS);
                }
            });
            holder.llContent.addView(tile);
        }
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv;
        LinearLayout llContent;

        ViewHolder(View view) {
            super(view);
            tv = view.findViewById(R.id.tv);
            llContent = view.findViewById(R.id.ll_content);
        }
    }
}
