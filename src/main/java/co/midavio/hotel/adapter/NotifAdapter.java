/*
 * Lists notifications held in a JSONArray. Each row shows a round event image, a source line of
 * g_name and the event name, a read/unread background, and a body chosen by event type. The array
 * is supplied through refresh and the list is empty until then. Each row's description field is
 * itself a JSON string, parsed on bind and again on click. A click sends that description, merged
 * with selected row fields, as a string to the hosting context, which must implement
 * OnItemSelectedListener.
 */
package co.midavio.hotel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.midavio.hotel.R;
import co.midavio.hotel.utility.Functions;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotifAdapter extends RecyclerView.Adapter<NotifAdapter.ViewHolder> {

  private JSONArray dataSet;
  private Functions fx = new Functions();
  private int edgeSize;
  private Context context;
  private OnItemSelectedListener clickListener;

  public NotifAdapter(Context context) {
    this.context = context;
    // The image side is a fifth of the saved screen width; for example, 1080 gives 216 pixels. A
    // missing screen_w gives 0.
    edgeSize = PreferenceManager.getDefaultSharedPreferences(context)
            .getInt("screen_w", 0) / 5;
  }

  /**
   * Swaps in the new array and redraws every row. Passing null empties the list.
   */
  public void refresh(JSONArray freshData) {

    dataSet = freshData;
    notifyDataSetChanged();
  }

  @Override public NotifAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View itemView = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.rl_notif, parent, false);
    return new NotifAdapter.ViewHolder(itemView);
  }

  @Override public void onBindViewHolder(NotifAdapter.ViewHolder holder, int position) {
    try {

      // Any failure while filling a row, such as a missing key or bad description JSON, is logged.
      // The rest of that row is left as it was.
      holder.setUpRow(dataSet.getJSONObject(position));
    } catch (Exception ex) {
      Log.d("na:obv", ex + "");
    }
  }

  @Override public int getItemCount() {
    return dataSet == null ? 0 : dataSet.length();
  }

  @Override public void onAttachedToRecyclerView(RecyclerView recyclerView) {
    super.onAttachedToRecyclerView(recyclerView);
    // Attaching with a context that does not implement OnItemSelectedListener throws at once.
    if (context instanceof OnItemSelectedListener) {

      clickListener = (OnItemSelectedListener) context;
    } else {
      throw new RuntimeException(context + " must implement OnItemSelectedListener");
    }
  }

  @Override public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
    super.onDetachedFromRecyclerView(recyclerView);
    clickListener = null;
  }

  private void notifyItemSelected(String data) {
    if (clickListener != null) {
      clickListener.onItemSelected(data);
    }
  }

  public interface OnItemSelectedListener {

    void onItemSelected(String data);
  }

  class ViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.tv_src) TextView tvSrc;
    @BindView(R.id.tv) TextView tvBody;
    @BindView(R.id.fr_image) FrameLayout frImage;
    @BindView(R.id.im) CircleImageView im;
    @BindView(R.id.pb) ProgressBar pb;
    @BindView(R.id.ll_content) LinearLayout llContent;

    public ViewHolder(View itemView) {
      super(itemView);

      // ButterKnife.bind must run first, since frImage stays null until it fills the annotated
      // fields.
      ButterKnife.bind(this, itemView);
      // Makes the image frame a square of edgeSize on each side.
      frImage.setLayoutParams(
              new LinearLayout.LayoutParams(edgeSize, edgeSize));
    }

    void setUpRow(JSONObject row) throws Exception {
      // Status 0 sets the grey background; other statuses clear what a recycled row showed.
      if (row.getInt("status") == 0) {
        llContent.setBackgroundColor(
                ContextCompat.getColor(context, R.color.lt_grey));
      } else {
        llContent.setBackgroundColor(Color.TRANSPARENT);
      }

      // The image load starts before the description is parsed, so it still runs if that JSON is
      // invalid.
      loadImage(row.getString("media"));
      JSONObject desc = new JSONObject(row.getString("description"));
      tvSrc.setText(String.format("%s - %s", row.getString("g_name"), desc.getString("e_name")));

      // type 1 shows the start time, type 2 the description
      tvBody.setVisibility(View.VISIBLE);
      switch (row.getInt("tbl_event_type_id")) {
        case 1:

          // The start time is shortened by fx.shortDate before display.
          tvBody.setText(fx.shortDate(desc.getString("e_time_from")));

          break;
        case 2:

          String doDesc = desc.getString("e_desc");

          // An empty description hides the body, until the row is bound again.
          if (fx.isEmptyStr(doDesc)) {

            tvBody.setVisibility(View.GONE);
          } else {
            tvBody.setText(doDesc);
          }
          break;
      }
    }

    /**
     * Rebuilds the payload from the array at click time: the description JSON plus image (from
     * media), id, status, g_name and tbl_event_type_id. These are passed on as one JSON string. On
     * a JSON failure the error is logged and nothing is sent.
     */
    @OnClick(R.id.ll_content) void rowClicked() {

      try {
        JSONObject row = dataSet.getJSONObject(getAdapterPosition());
        JSONObject desc = new JSONObject(row.getString("description"));
        desc.put("image", row.getString("media"));
        desc.put("id", row.getInt("id"));
        desc.put("status", row.getInt("status"));
        desc.put("g_name", row.getString("g_name"));
        desc.put("tbl_event_type_id", row.getInt("tbl_event_type_id"));

        notifyItemSelected(desc.toString());
      } catch (JSONException ex) {
        Log.d("na:oc", ex + "");
      }
    }

    /**
     * Loads the event image with Picasso. The progress bar hides on either outcome, and on error
     * the orange logo replaces the image.
     */
    void loadImage(String imageName) {
      Picasso.with(context).load(fx.getEventImagePath(imageName)).into(im, new Callback() {
        @Override public void onSuccess() {
          pb.setVisibility(View.GONE);
        }

        @Override public void onError() {
          pb.setVisibility(View.GONE);
          im.setImageResource(R.drawable.logo_orange);
        }
      });
    }
  }
}
