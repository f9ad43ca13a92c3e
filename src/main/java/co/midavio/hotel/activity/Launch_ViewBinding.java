/*
 * ButterKnife binding for Launch. The constructor looks up both ImageViews by id in the window's
 * decor view, or in a given view, assigns them to the activity's fields and fails if either is
 * missing. unbind clears both fields and throws if it is called a second time.
 */
package co.midavio.hotel.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.midavio.hotel.R;

public class Launch_ViewBinding implements Unbinder {
  private Launch target;

  @UiThread
  public Launch_ViewBinding(Launch target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Launch_ViewBinding(Launch target, View source) {
    this.target = target;

    target.imTracks = Utils.findRequiredViewAsType(source, R.id.im_tracks, "field 'imTracks'", ImageView.class);
    target.imAd = Utils.findRequiredViewAsType(source, R.id.im_ad, "field 'imAd'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Launch target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imTracks = null;
    target.imAd = null;
  }
}
