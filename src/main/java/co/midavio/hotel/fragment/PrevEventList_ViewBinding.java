/*
 * Binds a PrevEventList's list, refresh layout and content frame to the views in a layout by
 * resource id, and nulls them on unbind. A missing or mistyped view makes the constructor throw,
 * and unbind throws when it is called a second time.
 */
package co.midavio.hotel.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.midavio.hotel.R;

public class PrevEventList_ViewBinding implements Unbinder {
  private PrevEventList target;

  @UiThread
  public PrevEventList_ViewBinding(PrevEventList target, View source) {
    this.target = target;

    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    target.refresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refresh'", SwipeRefreshLayout.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.fr_content, "field 'content'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PrevEventList target = this.target;
    // The held target is cleared just below, so this check rejects any unbind after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv = null;
    target.refresh = null;
    target.content = null;
  }
}
