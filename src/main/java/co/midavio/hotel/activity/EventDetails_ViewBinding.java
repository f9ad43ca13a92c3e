package co.midavio.hotel.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TextInputEditText;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.midavio.hotel.R;

public class EventDetails_ViewBinding implements Unbinder {
  private EventDetails target;

  private View fabView;

  @UiThread
  public EventDetails_ViewBinding(EventDetails target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EventDetails_ViewBinding(final EventDetails target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.refresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refresh'", SwipeRefreshLayout.class);
    target.frContent = Utils.findRequiredViewAsType(source, R.id.fr_content, "field 'frContent'", FrameLayout.class);
    target.pb = Utils.findRequiredViewAsType(source, R.id.pb, "field 'pb'", ProgressBar.class);
    target.frImage = Utils.findRequiredViewAsType(source, R.id.fr_image, "field 'frImage'", FrameLayout.class);
    target.im = Utils.findRequiredViewAsType(source, R.id.im, "field 'im'", ImageView.class);
    target.llDetails = Utils.findRequiredViewAsType(source, R.id.ll_event_details, "field 'llDetails'", LinearLayout.class);
    target.tvEventDetails = Utils.findRequiredViewAsType(source, R.id.tv_event_details, "field 'tvEventDetails'", TextView.class);
    target.tvReviews = Utils.findRequiredViewAsType(source, R.id.tv_reviews, "field 'tvReviews'", TextView.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    View view = Utils.findRequiredView(source, R.id.fab, "field 'fab' and method 'onFabClicked'");
    target.fab = Utils.castView(view, R.id.fab, "field 'fab'", FloatingActionButton.class);
    fabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFabClicked();
      }
    });
    target.llNew = Utils.findRequiredViewAsType(source, R.id.ll_new_comment, "field 'llNew'", LinearLayout.class);
    target.etComment = Utils.findRequiredViewAsType(source, R.id.et_comment, "field 'etComment'", TextInputEditText.class);
    target.ratingBar = Utils.findRequiredViewAsType(source, R.id.rating_bar, "field 'ratingBar'", RatingBar.class);
    target.btnSubmit = Utils.findRequiredViewAsType(source, R.id.btn_submit, "field 'btnSubmit'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EventDetails target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.refresh = null;
    target.frContent = null;
    target.pb = null;
    target.frImage = null;
    target.im = null;
    target.llDetails = null;
    target.tvEventDetails = null;
    target.tvReviews = null;
    target.rv = null;
    target.fab = null;
    target.llNew = null;
    target.etComment = null;
    target.ratingBar = null;
    target.btnSubmit = null;

    fabView.setOnClickListener(null);
    fabView = null;
  }
}
