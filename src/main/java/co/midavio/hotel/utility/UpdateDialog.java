/*
 * Shows an update prompt as a dialog fragment: newInstance stores the installed and new version
 * strings as arguments, and onCreateDialog inflates the layout, binds its views through
 * ButterKnife and prints both versions. The click handlers either open the store page or just
 * close the dialog. onCreate must fetch the default SharedPreferences first, because the checkbox
 * handler writes the don't-show flag there on every toggle.
 */
package co.midavio.hotel.utility;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import co.midavio.hotel.R;

public class UpdateDialog extends DialogFragment {
    @BindView(R.id.tv_whats_new)
    TextView tvWhatsNew;
    @BindView(R.id.checkbox)
    CheckBox checkBox;
    @BindView(R.id.tv_version_change)
    TextView tvVersionChange;
    @BindView(R.id.btn_download_now)
    Button btnOk;
    @BindView(R.id.btn_later)
    Button btnCancel;
    static final String V_OLD = "oldVersion";
    static final String V_NEW = "newVersion";
    SharedPreferences sp;

    /**
     * Arguments survive fragment recreation, unlike constructor fields; a null code shows as
     * "null" in the text.
     */
    public static UpdateDialog newInstance(String oldCode, String newCode) {
        UpdateDialog fr = new UpdateDialog();
        Bundle args = new Bundle();
        args.putString(V_OLD, oldCode);
        args.putString(V_NEW, newCode);
        fr.setArguments(args);
        return fr;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder aDialog = new AlertDialog.Builder(getActivity());
        View v = getActivity().getLayoutInflater().inflate(R.layout.fragment_custom_dialog, null, false);
        // Must run before the text is set, since tvVersionChange stays null until it is bound.
        ButterKnife.bind(this, v);

        Bundle b = getArguments();
        // With codes "12" and "13" this reads "Installed v 12 => New v 13".
        tvVersionChange.setText(String.format("Installed v %s => New v %s", b.getString(V_OLD), b.getString(V_NEW)));

        aDialog.setView(v);

        return aDialog.create();
    }

    @OnClick(R.id.tv_whats_new)
    void clickText() {
        viewInStore();
        dismiss();
    }

    @OnClick(R.id.btn_download_now)
    void clickOk() {
        viewInStore();
        dismiss();
    }

    @OnClick(R.id.btn_later)
    void clickCancel() {
        dismiss();
    }

    @OnCheckedChanged(R.id.checkbox)
    void checkChange() {
        // apply saves asynchronously; the stored value mirrors the current state, so unticking the
        // box writes false.
        sp.edit().putBoolean(K.DONT_SHOW_UPDATE_DIALOG, checkBox.isChecked()).apply();
    }

    void viewInStore() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.play_store_url)));
        startActivity(intent);
    }
}
