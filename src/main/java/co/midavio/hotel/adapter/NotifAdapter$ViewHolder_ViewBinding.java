/*
 * Wires a NotifAdapter.ViewHolder to its row views for ButterKnife. The constructor finds each
 * required view by id and stores it in the holder's fields. It also routes clicks on ll_content to
 * rowClicked through a debouncing listener, which ignores rapid repeat clicks. unbind reverses
 * this, nulling the holder's fields and removing the click listener.
 */
package co.midavio.hotel.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.midavio.hotel.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class NotifAdapter$ViewHolder_ViewBinding implements Unbinder {
  private NotifAdapter.ViewHolder target;

  private View llContentView;

  @UiThread
  public NotifAdapter$ViewHolder_ViewBinding(final NotifAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each required lookup fails with an error naming the field if the view is missing or has
    // another type.
    target.tvSrc = Utils.findRequiredViewAsType(source, R.id.tv_src, "field 'tvSrc'", TextView.class);
    target.tvBody = Utils.findRequiredViewAsType(source, R.id.tv, "field 'tvBody'", TextView.class);
    target.frImage = Utils.findRequiredViewAsType(source, R.id.fr_image, "field 'frImage'", FrameLayout.class);
    target.im = Utils.findRequiredViewAsType(source, R.id.im, "field 'im'", CircleImageView.class);
    target.pb = Utils.findRequiredViewAsType(source, R.id.pb, "field 'pb'", ProgressBar.class);
    View view = Utils.findRequiredView(source, R.id.ll_content, "field 'llContent' and method 'rowClicked'");
    target.llContent = Utils.castView(view, R.id.ll_content, "field 'llContent'", LinearLayout.class);
    // Kept so unbind can remove the click listener from the same view later.
    llContentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rowClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NotifAdapter.ViewHolder target = this.target;
    // A second unbind throws, since the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSrc = null;
    target.tvBody = null;
    target.frImage = null;
    target.im = null;
    target.pb = null;
    target.llContent = null;

    llContentView.setOnClickListener(null);
    llContentView = null;
  }
}
