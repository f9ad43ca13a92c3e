/*
 * Binds DetailsWithImage's map container and floating button for ButterKnife, and routes button
 * clicks to openGallery. unbind clears both fields and detaches the click listener. target is
 * nulled on the first unbind, so a second call throws IllegalStateException.
 */
package co.midavio.hotel.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.midavio.hotel.R;

public class DetailsWithImage_ViewBinding implements Unbinder {
  private DetailsWithImage target;

  /**
   * Kept separately so unbind can remove the listener after target.fab has been cleared.
   */
  private View fabView;

  @UiThread
  public DetailsWithImage_ViewBinding(DetailsWithImage target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DetailsWithImage_ViewBinding(final DetailsWithImage target, View source) {
    this.target = target;

    target.llMap = Utils.findRequiredViewAsType(source, R.id.ll_map, "field 'llMap'", LinearLayout.class);
    View view = Utils.findRequiredView(source, R.id.fab, "field 'fab' and method 'openGallery'");
    target.fab = Utils.castView(view, R.id.fab, "field 'fab'", FloatingActionButton.class);
    fabView = view;
    // The debouncing listener drops rapid repeat clicks, so openGallery is not started twice by a
    // double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openGallery();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DetailsWithImage target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llMap = null;
    target.fab = null;

    // Removing the listener drops the view's reference to the anonymous class, and through it to
    // the activity.
    fabView.setOnClickListener(null);
    fabView = null;
  }
}
