/*
 * Binds DetailsNoImage's map container for ButterKnife. The constructor finds ll_map in the given
 * root, the window decor view by default, and assigns it to llMap; unbind clears it. target is
 * nulled on the first unbind, so a second call throws IllegalStateException.
 */
package co.midavio.hotel.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.midavio.hotel.R;

public class DetailsNoImage_ViewBinding implements Unbinder {
  private DetailsNoImage target;

  @UiThread
  public DetailsNoImage_ViewBinding(DetailsNoImage target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DetailsNoImage_ViewBinding(DetailsNoImage target, View source) {
    this.target = target;

    // Throws if the layout has no ll_map view or if that view is not a LinearLayout.
    target.llMap = Utils.findRequiredViewAsType(source, R.id.ll_map, "field 'llMap'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DetailsNoImage target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llMap = null;
  }
}
