/*
 * Connects an UpdateDialog to its inflated view: the constructor looks up each required view by
 * id, stores it in the dialog's fields and attaches listeners that call the dialog's handler
 * methods, and unbind undoes all of it. Views that carry listeners are also kept in this object's
 * own fields, so unbind can detach the listeners after clearing the dialog's fields. unbind may
 * run only once; a second call throws.
 */
package co.midavio.hotel.utility;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.midavio.hotel.R;

public class UpdateDialog_ViewBinding implements Unbinder {
  private UpdateDialog target;

  private View viewTvWhatsNew;

  private View viewCheckbox;

  private View viewBtnDownloadNow;

  private View viewBtnLater;

  @UiThread
  public UpdateDialog_ViewBinding(UpdateDialog target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has another type, naming the field in
    // the message.
    target.tvVersionChange = Utils.findRequiredViewAsType(source, R.id.tv_version_change, "field 'tvVersionChange'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_whats_new, "field 'tvWhatsNew' and method 'clickText'");
    target.tvWhatsNew = Utils.castView(view, R.id.tv_whats_new, "field 'tvWhatsNew'", TextView.class);
    viewTvWhatsNew = view;
    // The debouncing listener drops a click that arrives before the main thread has re-enabled
    // clicks after an earlier one, so a double tap calls clickText once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickText();
      }
    });
    // The checkbox gets a plain checked-change listener, not a debounced one, and the new state p1
    // is not passed on; checkChange reads isChecked itself.
    view = Utils.findRequiredView(source, R.id.checkbox, "field 'checkBox' and method 'checkChange'");
    target.checkBox = Utils.castView(view, R.id.checkbox, "field 'checkBox'", CheckBox.class);
    viewCheckbox = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.checkChange();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_download_now, "field 'btnOk' and method 'clickOk'");
    target.btnOk = Utils.castView(view, R.id.btn_download_now, "field 'btnOk'", Button.class);
    viewBtnDownloadNow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickOk();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_later, "field 'btnCancel' and method 'clickCancel'");
    target.btnCancel = Utils.castView(view, R.id.btn_later, "field 'btnCancel'", Button.class);
    viewBtnLater = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCancel();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UpdateDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind fail at the guard above.
    this.target = null;

    target.tvVersionChange = null;
    target.tvWhatsNew = null;
    target.checkBox = null;
    target.btnOk = null;
    target.btnCancel = null;

    viewTvWhatsNew.setOnClickListener(null);
    viewTvWhatsNew = null;
    ((CompoundButton) viewCheckbox).setOnCheckedChangeListener(null);
    viewCheckbox = null;
    viewBtnDownloadNow.setOnClickListener(null);
    viewBtnDownloadNow = null;
    viewBtnLater.setOnClickListener(null);
    viewBtnLater = null;
  }
}
