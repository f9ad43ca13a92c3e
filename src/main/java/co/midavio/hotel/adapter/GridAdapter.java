/*
 * Fills a grid with either counties or destinations from a database cursor; the mode is fixed at
 * construction by contentType. Each bind moves the cursor to the row, writes the name and loads
 * one image. For counties the image is a random one looked up through DbAdapter; for destinations
 * it is the first image in the row's gallery JSON. Cell height comes from a saved grid edge size.
 * Clicks move the same cursor again and either ask the hosting context to switch fragment or start
 * the details screen. So the context must implement FragmentNavigationListener and, for
 * destinations, also be an Activity.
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.midavio.hotel.R;
import co.midavio.hotel.activity.DetailsWithImage;
import co.midavio.hotel.interfaces.FragmentNavigationListener;
import co.midavio.hotel.utility.DbAdapter;
import co.midavio.hotel.utility.Functions;
import co.midavio.hotel.utility.K;

import com.squareup.picasso.Picasso;

import org.json.JSONException;

public class GridAdapter extends RecyclerView.Adapter<GridAdapter.ViewHolder> {

  private Context context;
  /**
   * Shared by binding and click handling. Each use moves the cursor first, so its current position
   * is never relied on between calls.
   */
  private Cursor dataSet;
  private DbAdapter db;
  private Functions fx = new Functions();
  private FragmentNavigationListener fListener;
  // 10 shows counties, 11 shows destinations
  private int contentType;
  /**
   * Cell height in pixels, read from preferences. It stays 0 if the key is absent or the type is
   * neither county nor destination.
   */
  private int gridItemEdgeSize;

  public GridAdapter(Context context, Cursor cursor, int type) {
    this.context = context;
    contentType = type;
    dataSet = cursor;
    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
    db = new DbAdapter(context);

    switch (contentType) {
      case K.CONTENT_COUNTY:
        gridItemEdgeSize = sp.getInt("grid_edge_3", 0);
        break;
      case K.CONTENT_DESTINATION:
        gridItemEdgeSize = sp.getInt("grid_edge_2", 0);
        break;
    }
  }

  /**
   * The context becomes the navigation listener while the adapter is attached. Attaching with a
   * context that does not implement it throws at once.
   */
  @Override public void onAttachedToRecyclerView(RecyclerView recyclerView) {
    super.onAttachedToRecyclerView(recyclerView);
    if (context instanceof FragmentNavigationListener) {

      fListener = (FragmentNavigationListener) context;
    } else {
      throw new RuntimeException(
              context + " must implement FragmentNavigationListener");
    }
  }

  @Override public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
    super.onDetachedFromRecyclerView(recyclerView);
    // Drops the reference to the host when the grid is detached.
    fListener = null;
  }

  @Override public GridAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext())
            .inflate(
                    contentType == K.CONTENT_COUNTY ? R.layout.rl_county : R.layout.rl_destination,
                    parent, false);

    return new ViewHolder(view);
  }

  @Override public void onBindViewHolder(GridAdapter.ViewHolder holder, int position) {
    dataSet.moveToPosition(position);
    // Counties read c_name and destinations read g_name. For a county, the format below turns a
    // name such as Lakeview into "Lakeview County".
    String tmp = fx.readColumn(dataSet, contentType == K.CONTENT_COUNTY ? "c_name" : "g_name");

    if (contentType == K.CONTENT_COUNTY) {
      tmp = String.format("%s County", tmp);
    }

    holder.tvName.setText(tmp);

    if (contentType == K.CONTENT_COUNTY) {
      // Opens and closes the database on each bind to pick one random image for the county. When
      // none is found, nothing is loaded and a recycled holder drops its previous image.
      db.open();
      String imgPath = db.getRandomImage(true, fx.readIntColumn(dataSet, "tbl_county_id"));
      db.close();

      if (imgPath != null) {
        fx.loadImage(context, holder.im, holder.pb, imgPath, true);
      } else {
        Picasso.with(context).cancelRequest(holder.im);
        holder.im.setImageDrawable(null);
      }
    } else {
      // If the gallery JSON cannot be parsed, the image is skipped and a recycled holder drops its
      // previous image.
      try {
        fx.loadImage(context, holder.im, holder.pb, fx.getFirstImage(
                fx.readColumn(dataSet, "gallery")), true);
      } catch (JSONException ignored) {
        Picasso.with(context).cancelRequest(holder.im);
        holder.im.setImageDrawable(null);
      }
    }
  }

  /**
   * The count comes straight from the cursor, so the cursor passed to the constructor must not be
   * null.
   */
  @Override public int getItemCount() {
    return dataSet.getCount();
  }

  public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    ImageView im;
    ProgressBar pb;
    TextView tvName;

    public ViewHolder(View view) {
      super(view);

      im = view.findViewById(R.id.im);
      pb = view.findViewById(R.id.pb);
      tvName = view.findViewById(R.id.tv_name);
      RelativeLayout content = view.findViewById(R.id.rl_content);

      // Destination cells get a fixed height under FrameLayout params, with the name strip pinned
      // to the bottom at one fifth of that height. With an edge of 300, the strip is 60 pixels
      // high. County cells only set the height, using RelativeLayout params.
      if (contentType == K.CONTENT_DESTINATION) {
        content.setLayoutParams(
                new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, gridItemEdgeSize));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, gridItemEdgeSize / 5);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        tvName.setLayoutParams(params);
      } else {
        content.setLayoutParams(
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, gridItemEdgeSize));
      }

      view.setOnClickListener(this);
    }

    @Override public void onClick(View v) {
      // Re-positions the cursor at this holder's adapter position before reading ids, since later
      // binds may have moved it elsewhere.
      dataSet.moveToPosition(getAdapterPosition());

      switch (contentType) {
        case K.CONTENT_COUNTY:
          // Asks the host to show the destination fragment for this county's tbl_county_id.
          fx.notifyFragmentNavigationChanged(fListener, K.FRAGMENT_DESTINATION,
                  fx.readIntColumn(dataSet, "tbl_county_id"));
          break;
        case K.CONTENT_DESTINATION:
          ((Activity) context).startActivityForResult(
                  new Intent(context, DetailsWithImage.class)
                  .putExtra("id",
                  fx.readIntColumn(dataSet, "id")), K.RQT_DETAILS);
          break;
      }
    }
  }
}
