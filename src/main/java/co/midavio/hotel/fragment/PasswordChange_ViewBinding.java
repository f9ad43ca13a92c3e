/*
 * Binds a PasswordChange screen's view fields, including the two password inputs etPass and
 * etPassConfirm, to the views in a layout, and clears them on unbind. Each lookup goes by resource
 * id through ButterKnife's Utils.findRequiredViewAsType, which throws when a view is missing or
 * has another type. unbind first drops the held target, so only the first call succeeds.
 */
package co.midavio.hotel.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TextInputEditText;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.midavio.hotel.R;

public class PasswordChange_ViewBinding implements Unbinder {
  private PasswordChange target;

  @UiThread
  public PasswordChange_ViewBinding(PasswordChange target, View source) {
    this.target = target;

    // Assigned straight onto the target, so PasswordChange has to keep these fields visible within
    // the package.
    target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
    target.etPass = Utils.findRequiredViewAsType(source, R.id.et_pass, "field 'etPass'", TextInputEditText.class);
    target.etPassConfirm = Utils.findRequiredViewAsType(source, R.id.et_pass_confirm, "field 'etPassConfirm'", TextInputEditText.class);
    target.fab = Utils.findRequiredViewAsType(source, R.id.fab_next, "field 'fab'", FloatingActionButton.class);
    target.refresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refresh'", SwipeRefreshLayout.class);
    target.llForm = Utils.findRequiredViewAsType(source, R.id.ll_form, "field 'llForm'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PasswordChange target = this.target;
    // The target becomes null after the first unbind, so a repeated call ends here with an
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llContent = null;
    target.etPass = null;
    target.etPassConfirm = null;
    target.fab = null;
    target.refresh = null;
    target.llForm = null;
  }
}
