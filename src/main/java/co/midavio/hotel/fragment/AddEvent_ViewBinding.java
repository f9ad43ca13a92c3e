/*
 * Connects an AddEvent instance to its inflated layout. The constructor looks up each required
 * view by id, casts it and stores it in the target's fields. It also attaches click listeners that
 * forward taps on the two time fields and the image picker to the target's methods. unbind
 * reverses this by nulling every field and detaching those listeners, and it may run only once per
 * binding.
 */
package co.midavio.hotel.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputEditText;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.midavio.hotel.R;

/**
 * Implements Unbinder so the owner can release all of these view references through one call when
 * its view is torn down.
 */
public class AddEvent_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null here marks a binding that has already been
   * released.
   */
  private AddEvent target;

  /**
   * This and the next two fields keep the clickable views so that unbind can remove their
   * listeners after the target's fields are nulled.
   */
  private View view7f090071;

  private View view7f090072;

  private View view7f0900c3;

  @UiThread
  public AddEvent_ViewBinding(final AddEvent target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing from source or the view has another class, and the
    // quoted text names the field in that error.
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_event_name, "field 'etName'", TextInputEditText.class);
    target.etDesc = Utils.findRequiredViewAsType(source, R.id.et_event_desc, "field 'etDesc'", TextInputEditText.class);
    // The first time field needs both a typed field and a click handler, so the view is found
    // once, cast for the field and kept for the listener.
    view = Utils.findRequiredView(source, R.id.et_time_from, "field 'etTimeFrom' and method 'showTimeDialogFrom'");
    target.etTimeFrom = Utils.castView(view, R.id.et_time_from, "field 'etTimeFrom'", TextInputEditText.class);
    view7f090071 = view;
    // The debouncing listener drops a second tap that arrives before the first is handled, so a
    // double tap opens one time dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showTimeDialogFrom();
      }
    });
    view = Utils.findRequiredView(source, R.id.et_time_to, "field 'etTimeTo' and method 'showTimeDialogTo'");
    target.etTimeTo = Utils.castView(view, R.id.et_time_to, "field 'etTimeTo'", TextInputEditText.class);
    view7f090072 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showTimeDialogTo();
      }
    });
    target.etCharges = Utils.findRequiredViewAsType(source, R.id.et_charges, "field 'etCharges'", TextInputEditText.class);
    target.etOther = Utils.findRequiredViewAsType(source, R.id.et_other, "field 'etOther'", TextInputEditText.class);
    target.im = Utils.findRequiredViewAsType(source, R.id.im_selected_image, "field 'im'", ImageView.class);
    target.refresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refresh'", SwipeRefreshLayout.class);
    target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", NestedScrollView.class);
    target.llForm = Utils.findRequiredViewAsType(source, R.id.ll_form, "field 'llForm'", LinearLayout.class);
    target.btnSubmit = Utils.findRequiredViewAsType(source, R.id.btn_submit, "field 'btnSubmit'", Button.class);
    target.pb = Utils.findRequiredViewAsType(source, R.id.pb, "field 'pb'", ProgressBar.class);
    target.llEventSpecs = Utils.findRequiredViewAsType(source, R.id.ll_event_specs, "field 'llEventSpecs'", LinearLayout.class);
    target.spType = Utils.findRequiredViewAsType(source, R.id.sp_type, "field 'spType'", Spinner.class);
    // The image picker has a click handler but no field, so only the listener is attached.
    view = Utils.findRequiredView(source, R.id.tv_pick_image, "method 'onPickImage'");
    view7f0900c3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPickImage();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddEvent target = this.target;
    // A second unbind fails here instead of going on to clear fields on a null target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etName = null;
    target.etDesc = null;
    target.etTimeFrom = null;
    target.etTimeTo = null;
    target.etCharges = null;
    target.etOther = null;
    target.im = null;
    target.refresh = null;
    target.llContent = null;
    target.llForm = null;
    target.btnSubmit = null;
    target.pb = null;
    target.llEventSpecs = null;
    target.spType = null;

    // Removing the listeners releases the anonymous handlers, each of which captured target as a
    // final parameter.
    view7f090071.setOnClickListener(null);
    view7f090071 = null;
    view7f090072.setOnClickListener(null);
    view7f090072 = null;
    view7f0900c3.setOnClickListener(null);
    view7f0900c3 = null;
  }
}
