/*
 * Shows a list of review maps in a RecyclerView in reverse of the list's order. Each row gets a
 * relative date, the quoted text with its author, and a star rating. The list is replaced whole
 * through refresh and is empty until then.
 */
package co.midavio.hotel.adapter;

import android.support.v7.widget.AppCompatRatingBar;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import co.midavio.hotel.R;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.ocpsoft.prettytime.PrettyTime;

public class CommentsAdapter extends RecyclerView.Adapter<CommentsAdapter.ViewHolder> {

  private List<Map> dataSet;

  @Override public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.rl_comment, parent, false);
    return new ViewHolder(view);
  }

  @Override public void onBindViewHolder(ViewHolder holder, int position) {
    // Mirrors the position so the last map appears at the top. With 5 items, position 0 reads
    // index 4 and position 4 reads index 0.
    int pos = getItemCount() - (position + 1);
    holder.setUpRow(dataSet.get(pos));
  }

  @Override public int getItemCount() {
    return dataSet == null ? 0 : dataSet.size();
  }

  /**
   * Turns a millisecond timestamp string into relative text with PrettyTime. A null or non-numeric
   * value makes parseLong throw; that exception is swallowed, so "--" is shown instead.
   */
  private String elapsedTime(String millis) {
    PrettyTime pretty = new PrettyTime();
    String s = "--";

    try {
      s = pretty.format(new Date(Long.parseLong(millis)));
    } catch (Exception ignored) {

    }

    return s;
  }

  /**
   * Replaces the whole list and redraws every row. Passing null empties the view.
   */
  public void refresh(List<Map> dataSet) {
    this.dataSet = dataSet;
    notifyDataSetChanged();
  }

  class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    TextView tvDate, tvText;
    AppCompatRatingBar ratingBar;

    ViewHolder(View view) {
      super(view);
      tvDate = view.findViewById(R.id.tv_date);
      tvText = view.findViewById(R.id.tv_text);
      ratingBar = view.findViewById(R.id.rating_bar);
      view.setOnClickListener(this);
    }

    void setUpRow(Map row) {
      tvDate.setText(elapsedTime((String) row.get("date")));
      // Example: text Great stay by user guest1 is shown as "Great stay"  ~guest1.
      tvText.setText(String.format("\"%s\"  ~%s", row.get("text"), row.get("user")));
      ratingBar.setVisibility(View.VISIBLE);
      // The rating is stored as a numeric string such as "4.5" and parsed as a float for the bar.
      ratingBar.setRating(Float.parseFloat((String) row.get("rating")));
    }

    @Override public void onClick(View view) {

    }
  }
}
