/*
 * Binds a Search screen's search view, result list, image, text and results block to the views in
 * a layout by resource id, and clears them on unbind. Utils.findRequiredViewAsType throws when a
 * view is absent or has another type. After unbind the target is dropped, so a later unbind
 * throws.
 */
package co.midavio.hotel.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.midavio.hotel.R;

public class Search_ViewBinding implements Unbinder {
  private Search target;

  @UiThread
  public Search_ViewBinding(Search target, View source) {
    this.target = target;

    target.sv = Utils.findRequiredViewAsType(source, R.id.sv, "field 'sv'", SearchView.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    target.imGif = Utils.findRequiredViewAsType(source, R.id.im_gif, "field 'imGif'", ImageView.class);
    target.tv = Utils.findRequiredViewAsType(source, R.id.tv, "field 'tv'", TextView.class);
    // The field is named llRes, but it is bound to the ll_results id; renaming either one means
    // changing this lookup.
    target.llRes = Utils.findRequiredViewAsType(source, R.id.ll_results, "field 'llRes'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Search target = this.target;
    // The target is nulled after this check, which turns a repeated unbind into an
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sv = null;
    target.rv = null;
    target.imGif = null;
    target.tv = null;
    target.llRes = null;
  }
}
