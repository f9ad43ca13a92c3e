/*
 * Builds a two-level navigation menu from a JSONArray of menu objects. Each row shows a label and
 * an icon; a row with a submenu also shows a nested list built by ItemTypesAdapter from its
 * subMenu array. Open, closed and checked state are read from the JSON on every bind, so callers
 * change those flags in the array and rebind to update the menu. Clicks at either level go through
 * notifyNavItemSelected to the hosting context, which must implement OnNavItemSelectedListener
 * while the list is attached.
 */
package co.midavio.hotel.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import co.midavio.hotel.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NavAdapter extends RecyclerView.Adapter<NavAdapter.ViewHolder> {

  private Context context;
  private JSONArray dataSetMenu;
  private OnNavItemSelectedListener nListener;
  /**
   * Background colour for unchecked rows; checked rows use lt_gray1 instead.
   */
  private int defaultBgColor;

  public NavAdapter(Context context, JSONArray array, int bg) {
    this.context = context;
    dataSetMenu = array;
    defaultBgColor = bg;
  }

  /**
   * The context becomes the selection listener on attach. A context that does not implement
   * OnNavItemSelectedListener throws immediately.
   */
  @Override public void onAttachedToRecyclerView(RecyclerView recyclerView) {
    super.onAttachedToRecyclerView(recyclerView);
    if (context instanceof OnNavItemSelectedListener) {

      nListener = (OnNavItemSelectedListener) context;
    } else {
      throw new RuntimeException(context + " must implement OnNavItemSelectedListener");
    }
  }

  @Override public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
    super.onDetachedFromRecyclerView(recyclerView);
    nListener = null;
  }

  @Override public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(context)
            .inflate(R.layout.rl_nav_menu, parent, false);

    return new ViewHolder(view);
  }

  /**
   * Each row needs menu, icon, hasSubmenu and isChecked, plus subMenu and isOpen when hasSubmenu
   * is true. A missing key throws JSONException, which is swallowed, so the later views keep
   * whatever the recycled row showed.
   */
  @Override public void onBindViewHolder(ViewHolder holder, int position) {
    try {
      JSONObject row = dataSetMenu.getJSONObject(position);
      holder.tv.setText(row.getString("menu"));
      holder.imLeft.setImageResource(row.getInt("icon"));

      // Rows without a submenu hide imRight and the nested list, which a recycled row may show.
      if (row.getBoolean("hasSubmenu")) {
        // A fresh nested adapter is made on every bind, so the submenu always shows the current
        // subMenu array.
        holder.rv.setAdapter(new ItemTypesAdapter(context, row.getJSONArray("subMenu")));
        holder.imRight.setVisibility(View.VISIBLE);

        // isOpen picks both the arrow and the list state: a down arrow with the list shown, or a
        // right arrow with it hidden.
        if (row.getBoolean("isOpen")) {
          holder.imRight.setImageResource(R.drawable.ic_nav_down);
          holder.rv.setVisibility(View.VISIBLE);
        } else {
          holder.imRight.setImageResource(R.drawable.ic_nav_next);
          holder.rv.setVisibility(View.GONE);
        }
      } else {
        holder.imRight.setVisibility(View.GONE);
        holder.rv.setVisibility(View.GONE);
      }

      boolean isSelected = row.getBoolean("isChecked");
      // A checked row gets the light grey background and an accent-tinted arrow. Otherwise it gets
      // the default colour and a secondary-text tint.
      holder.frBg.setBackgroundColor(
              isSelected ? ContextCompat.getColor(context, R.color.lt_gray1) : defaultBgColor);
      holder.imRight.setColorFilter(
              ContextCompat.getColor(context, isSelected ? R.color.color_accent : R.color.text_secondary));
    } catch (JSONException ignored) {

    }
  }

  @Override public int getItemCount() {
    return dataSetMenu.length();
  }

  /**
   * Forwards only while a listener is attached, so clicks that arrive after detach are dropped.
   */
  private void notifyNavItemSelected(int tierOnePos, int pos, int id) {
    if (nListener != null) {
      nListener.onNavItemSelected(tierOnePos, pos, id);
    }
  }

  /**
   * pos is -1 for a top-level row and the submenu index for a submenu row; id is the clicked
   * item's id.
   */
  public interface OnNavItemSelectedListener {

    void onNavItemSelected(int tierOnePos, int pos, int id);
  }

  class ViewHolder extends RecyclerView.ViewHolder {
    TextView tv;
    FrameLayout frBg;
    ImageView imLeft, imRight;
    RecyclerView rv;

    ViewHolder(View view) {
      super(view);
      tv = view.findViewById(R.id.tv);
      imLeft = view.findViewById(R.id.im_left);
      imRight = view.findViewById(R.id.im_right);
      frBg = view.findViewById(R.id.fr_nav_bg);

      imRight.setImageResource(R.drawable.ic_nav_next);

      rv = view.findViewById(R.id.rv);
      // The layout manager and dividers are set once per holder. Adding the divider on every bind
      // would stack decorations on recycled rows.
      rv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

      rv.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));

      view.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View view) {
          try {
            // Reports the top-level position, with -1 standing for "no submenu item".
            int tierOnePos = getAdapterPosition();
            JSONObject jObj = dataSetMenu.getJSONObject(tierOnePos);
            notifyNavItemSelected(tierOnePos, -1, jObj.getInt("id"));
          } catch (JSONException ignored) {

          }
        }
      });
    }
  }

  /**
   * An inner class, so its holders can call the outer notifyNavItemSelected and reach the same
   * listener.
   */
  class ItemTypesAdapter extends RecyclerView.Adapter<ItemTypesAdapter.ViewHolder> {

    private JSONArray dataSetSubMenu;
    private Context context;

    public ItemTypesAdapter(Context context, JSONArray array) {
      this.context = context;
      dataSetSubMenu = array;
    }

    @Override public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(context)
              .inflate(R.layout.rl_nav_submenu, parent, false);

      return new ViewHolder(view);
    }

    /**
     * Each item needs g_name and isChecked. A checked item tints both its text and its arrow with
     * the accent colour.
     */
    @Override public void onBindViewHolder(ViewHolder holder, int position) {
      try {
        JSONObject row = dataSetSubMenu.getJSONObject(position);
        holder.tv.setText(row.getString("g_name"));
        int colorRes =
                row.getBoolean("isChecked") ? R.color.color_accent : R.color.text_secondary;
        holder.tv.setTextColor(ContextCompat.getColor(context, colorRes));
        holder.imLeft.setColorFilter(ContextCompat.getColor(context, colorRes));
      } catch (JSONException ignored) {

      }
    }

    @Override public int getItemCount() {
      return dataSetSubMenu.length();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
      TextView tv;
      ImageView imLeft;

      ViewHolder(View view) {
        super(view);
        tv = view.findViewById(R.id.tv);
        imLeft = view.findViewById(R.id.im_left);
        imLeft.setImageResource(R.drawable.ic_nav_next);

        view.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View view) {
            try {
              JSONObject jObj = dataSetSubMenu.getJSONObject(getAdapterPosition());
              // Submenu items carry menuPos, their parent's position, which is passed first; the
              // item's own index in the nested list is passed second. Any exception, including a
              // missing key, drops the click.
              notifyNavItemSelected(jObj.getInt("menuPos"), getAdapterPosition(), jObj.getInt("id"));
            } catch (Exception ignored) {

            }
          }
        });
      }
    }
  }
}
