/*
 * Binds a Dash fragment to its layout. The constructor resolves sixteen required views into the
 * fragment's fields. It also wires the events card, the deals card and the floating button to
 * cvEventsClicked, cvDealsClicked and fabClicked. unbind, allowed once, nulls those fields and
 * strips the three listeners, so Dash's views must not be touched after it runs.
 */
package co.midavio.hotel.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.midavio.hotel.R;

import com.makeramen.roundedimageview.RoundedImageView;

public class Dash_ViewBinding implements Unbinder {
  /**
   * The fragment whose package-private fields are assigned; unbind nulls it to mark the binding as
   * spent.
   */
  private Dash target;

  /**
   * These three fields keep the click-only views, which have no field in Dash, so that unbind can
   * still reach them to remove their listeners.
   */
  private View view7f090076;

  private View view7f090077;

  private View view7f090071;

  /**
   * Must run on the main thread after the layout is inflated, because it reads views from source
   * and sets listeners on them.
   */
  @UiThread
  public Dash_ViewBinding(final Dash target, View source) {
    this.target = target;

    View view;
    // A missing id or a mismatched view class throws at once and names the field from the quoted
    // text, so the layout and Dash's annotations must agree.
    target.tvEventsTitle = Utils.findRequiredViewAsType(source, R.id.card_title_events, "field 'tvEventsTitle'", TextView.class);
    target.tvDealsTitle = Utils.findRequiredViewAsType(source, R.id.card_title_deals, "field 'tvDealsTitle'", TextView.class);
    target.tvGtName = Utils.findRequiredViewAsType(source, R.id.tv_getaway_name, "field 'tvGtName'", TextView.class);
    target.tvLLTime = Utils.findRequiredViewAsType(source, R.id.tv_last_login_time, "field 'tvLLTime'", TextView.class);
    target.tvLLInfo = Utils.findRequiredViewAsType(source, R.id.tv_last_login_info, "field 'tvLLInfo'", TextView.class);
    target.tvEventNumActive = Utils.findRequiredViewAsType(source, R.id.tv_event_num_active, "field 'tvEventNumActive'", TextView.class);
    target.tvEventNumInActive = Utils.findRequiredViewAsType(source, R.id.tv_event_num_inactive, "field 'tvEventNumInActive'", TextView.class);
    target.tvEventNumAll = Utils.findRequiredViewAsType(source, R.id.tv_event_num_all, "field 'tvEventNumAll'", TextView.class);
    target.tvOfferNumActive = Utils.findRequiredViewAsType(source, R.id.tv_offer_num_active, "field 'tvOfferNumActive'", TextView.class);
    target.tvOfferNumInActive = Utils.findRequiredViewAsType(source, R.id.tv_offer_num_inactive, "field 'tvOfferNumInActive'", TextView.class);
    target.tvOfferNumAll = Utils.findRequiredViewAsType(source, R.id.tv_offer_num_all, "field 'tvOfferNumAll'", TextView.class);
    target.refresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refresh'", SwipeRefreshLayout.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.fr_content, "field 'content'", FrameLayout.class);
    target.im = Utils.findRequiredViewAsType(source, R.id.im, "field 'im'", RoundedImageView.class);
    target.pb = Utils.findRequiredViewAsType(source, R.id.pb, "field 'pb'", ProgressBar.class);
    target.frContent = Utils.findRequiredViewAsType(source, R.id.fr_getaway_details, "field 'frContent'", FrameLayout.class);
    // The cards and the button are looked up as plain views because only their clicks matter. The
    // debouncing listener keeps a quick double tap from navigating twice.
    view = Utils.findRequiredView(source, R.id.cv_events, "method 'cvEventsClicked'");
    view7f090076 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cvEventsClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.cv_deals, "method 'cvDealsClicked'");
    view7f090077 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cvDealsClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.fab, "method 'fabClicked'");
    view7f090071 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.fabClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    Dash target = this.target;
    // Guards against a second call, which would otherwise find target already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvEventsTitle = null;
    target.tvDealsTitle = null;
    target.tvGtName = null;
    target.tvLLTime = null;
    target.tvLLInfo = null;
    target.tvEventNumActive = null;
    target.tvEventNumInActive = null;
    target.tvEventNumAll = null;
    target.tvOfferNumActive = null;
    target.tvOfferNumInActive = null;
    target.tvOfferNumAll = null;
    target.refresh = null;
    target.content = null;
    target.im = null;
    target.pb = null;
    target.frContent = null;

    // Clearing the listeners releases the anonymous handlers, each of which holds the final target
    // reference.
    view7f090076.setOnClickListener(null);
    view7f090076 = null;
    view7f090077.setOnClickListener(null);
    view7f090077 = null;
    view7f090071.setOnClickListener(null);
    view7f090071 = null;
  }
}
