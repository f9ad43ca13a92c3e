/*
 * Connects Landing's image and progress-bar fields and its four card click handlers to the views
 * under a given root, and undoes all of it in unbind. The constructor looks up each required view
 * by id and keeps the four clickable views in its own fields so their listeners can be removed
 * later. unbind can succeed once. It clears target first, then the target's view fields, then
 * removes and forgets each click listener.
 */
package co.midavio.hotel.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.midavio.hotel.R;

public class Landing_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, and it doubles as the flag that says whether bindings
   * are still live.
   */
  private Landing target;

  /**
   * Kept only so unbind can detach the listener from the hotel card. The three fields below play
   * the same role for the other cards.
   */
  private View view2131624152;

  private View view2131624155;

  private View view2131624158;

  private View view2131624161;

  @UiThread
  public Landing_ViewBinding(final Landing target, View source) {
    this.target = target;

    View view;
    // A missing view or a view of the wrong type raises an exception whose message includes the
    // quoted field description.
    target.imHotel = Utils.findRequiredViewAsType(source, R.id.im_hotel, "field 'imHotel'", ImageView.class);
    target.imTour = Utils.findRequiredViewAsType(source, R.id.im_tour, "field 'imTour'", ImageView.class);
    target.imLodge = Utils.findRequiredViewAsType(source, R.id.im_lodge, "field 'imLodge'", ImageView.class);
    target.imRest = Utils.findRequiredViewAsType(source, R.id.im_restaurant, "field 'imRest'", ImageView.class);
    target.pbHotel = Utils.findRequiredViewAsType(source, R.id.pb_hotel, "field 'pbHotel'", ProgressBar.class);
    target.pbLodge = Utils.findRequiredViewAsType(source, R.id.pb_lodge, "field 'pbLodge'", ProgressBar.class);
    target.pbTour = Utils.findRequiredViewAsType(source, R.id.pb_tour, "field 'pbTour'", ProgressBar.class);
    target.pbRest = Utils.findRequiredViewAsType(source, R.id.pb_restaurant, "field 'pbRest'", ProgressBar.class);
    // The same local variable is reused for each clickable view. Each one is copied into its own
    // field before being overwritten.
    view = Utils.findRequiredView(source, R.id.cv_hotel, "method 'selectedHotel'");
    view2131624152 = view;
    // The debouncing listener ignores further clicks until the current one has been dispatched, so
    // a quick double tap calls the handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectedHotel();
      }
    });
    view = Utils.findRequiredView(source, R.id.cv_lodges, "method 'selectedLodge'");
    view2131624155 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectedLodge();
      }
    });
    view = Utils.findRequiredView(source, R.id.cv_tours, "method 'selectedTour'");
    view2131624158 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectedTour();
      }
    });
    view = Utils.findRequiredView(source, R.id.cv_restaurant, "method 'selectedRest'");
    view2131624161 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectedRest();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    Landing target = this.target;
    // A second call throws here instead of dereferencing the already-cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding is marked unbound before the Landing fields are cleared.
    this.target = null;

    target.imHotel = null;
    target.imTour = null;
    target.imLodge = null;
    target.imRest = null;
    target.pbHotel = null;
    target.pbLodge = null;
    target.pbTour = null;
    target.pbRest = null;

    // Removing each listener stops the views from calling back into Landing after unbinding.
    view2131624152.setOnClickListener(null);
    view2131624152 = null;
    view2131624155.setOnClickListener(null);
    view2131624155 = null;
    view2131624158.setOnClickListener(null);
    view2131624158 = null;
    view2131624161.setOnClickListener(null);
    view2131624161 = null;
  }
}
