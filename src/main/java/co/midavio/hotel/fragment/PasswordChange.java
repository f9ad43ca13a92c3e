/*
 * Shows a new-password form with a confirmation field and, on each tap of the floating button,
 * validates the form and sends the new password to the server for the getaway id given in the
 * arguments. The click-driven RxJava chain built in onStart and disposed in onStop follows the
 * same thread path as the login screen. Validation and progress run on the main thread, the
 * request on an io thread, and the result is shown back on the main thread. Every result's message
 * is shown as a toast, and a successful change triggers the activity's back navigation.
 */
package co.midavio.hotel.fragment;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.midavio.hotel.App;
import co.midavio.hotel.R;
import co.midavio.hotel.model.ServerResponse1;
import co.midavio.hotel.utility.Functions;

import com.google.gson.JsonObject;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Cancellable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

public class PasswordChange extends Fragment {

    @BindView(R.id.ll_content)
    LinearLayout llContent;

    @BindView(R.id.et_pass)
    TextInputEditText etPass;

    @BindView(R.id.et_pass_confirm)
    TextInputEditText etPassConfirm;

    @BindView(R.id.fab_next)
    FloatingActionButton fab;

    @BindView(R.id.refresh)
    SwipeRefreshLayout refresh;

    @BindView(R.id.ll_form)
    LinearLayout llForm;

    private Functions fx = new Functions();

    /**
     * Read from the arguments in onCreateView and sent to the server as g_name.
     */
    private int getAwayId;

    private Disposable dsp;

    public PasswordChange() {}

    /**
     * screenW becomes the form's layout width.
     */
    public static PasswordChange newInstance(int screenW, int getAwayId) {
        PasswordChange fr = new PasswordChange();
        Bundle args = new Bundle();
        args.putInt("screen_w", screenW);
        args.putInt("getaway_id", getAwayId);
        fr.setArguments(args);
        return fr;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_password_change, container, false);
        ButterKnife.bind(this, view);

        // Assumes the fragment was built through newInstance, because getArguments() is
        // dereferenced without a null check.
        getAwayId = getArguments().getInt("getaway_id");

        LinearLayout.LayoutParams frParams = new LinearLayout.LayoutParams(getArguments().getInt("screen_w"),
                LinearLayout.LayoutParams.WRAP_CONTENT);
        frParams.gravity = Gravity.CENTER;

        llForm.setLayoutParams(frParams);

        // Pull-to-refresh is cancelled at once. The layout acts only as a progress spinner.
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh.setRefreshing(false);
            }
        });
        refresh.setColorSchemeColors(getResources().getIntArray(R.array.refresh_colors));

        return view;
    }

    /**
     * The checks run in a fixed order: password blank, confirmation blank, then mismatch. Only the
     * first failure is reported. For example, "abc" and "abd" pass both blank checks and fail with
     * "Passwords do not match!". The comparison is exact and case-sensitive.
     */
    boolean validateForm() {
        if (fx.isTILEditTextBlank(etPass))
            return showInvalidInput(etPass, "Required field!");
        if (fx.isTILEditTextBlank(etPassConfirm))
            return showInvalidInput(etPassConfirm, "Required field!");

        if (!etPass.getText().toString().equals(etPassConfirm.getText().toString()))
            return showInvalidInput(null, "Passwords do not match!");

        return true;
    }

    /**
     * Always returns false, so each validateForm branch can return its result directly.
     */
    boolean showInvalidInput(TextInputEditText et, String msg) {
        fx.showToast(getContext(), msg, true);
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();

        // subscribeOn(io) runs the emitter setup on an io thread. Clicks are moved to the main
        // thread for validation and view changes. Invalid clicks are filtered out without ending
        // the chain.
        dsp = createObs()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Predicate<String>() {
                    @Override
                    public boolean test(String value) throws Exception {
                        return validateForm();
                    }
                })
                .doOnNext(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        showProgress();
                    }
                })
                .map(new Function<String, JsonObject>() {
                    @Override
                    public JsonObject apply(String s) throws Exception {
                        // The fields are read on the main thread before the switch to an io
                        // thread.
                        return getParams();
                    }
                })
                .observeOn(Schedulers.io())
                .map(new Function<JsonObject, ServerResponse1>() {
                    @Override
                    public ServerResponse1 apply(final JsonObject post) throws Exception {

                        // The inner request's result is copied into rtn. Any error becomes an
                        // unsuccessful response with a fixed message, so a network failure does
                        // not terminate the click chain.
                        final ServerResponse1 rtn = new ServerResponse1();

                        App.apiService.changeGetAwayAcPassword(post)
                                .onErrorReturn(new Function<Throwable, ServerResponse1>() {
                                    @Override
                                    public ServerResponse1 apply(Throwable throwable) throws Exception {
                                        return new ServerResponse1("Host unreachable! Please try again later", false);
                                    }
                                })
                                .subscribe(new Consumer<ServerResponse1>() {
                                    @Override
                                    public void accept(ServerResponse1 resp) throws Exception {
                                        rtn.setSuccess(resp.isSuccessful());
                                        rtn.setMessage(resp.getMessage());
                                    }
                                });

                        return rtn;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ServerResponse1>() {
                    @Override
                    public void accept(ServerResponse1 resp) throws Exception {

                        hideProgress();

                        // The message is shown for both outcomes.
                        fx.showToast(getContext(), resp.getMessage(), true);
                        // Only on success does the screen go back. On failure the form stays for
                        // another try.
                        if (resp.isSuccessful())
                            getActivity().onBackPressed();
                    }
                });
    }

    @Override
    public void onStop() {
        super.onStop();
        // Disposing runs the emitter's cancellable, which removes the button's listener until the
        // next onStart.
        fx.disposeADisposable(dsp);
    }

    /**
     * A cold source: each subscription installs a new click listener on the button, and each click
     * emits a string that downstream ignores.
     */
    Observable<String> createObs() {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> e) throws Exception {
                fab.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        e.onNext("Hit me ;)");
                    }
                });
                e.setCancellable(new Cancellable() {
                    @Override
                    public void cancel() throws Exception {
                        fab.setOnClickListener(null);
                    }
                });
            }
        });
    }

    /**
     * g_name carries the numeric getaway id here, not a login name. The confirmation is not sent,
     * because validation has already required it to equal the password.
     */
    JsonObject getParams() {
        JsonObject rtn = new JsonObject();
        rtn.addProperty("g_name", getAwayId);
        rtn.addProperty("pass", etPass.getText().toString());
        return rtn;
    }

    void showProgress() {
        // Posted so the spinner starts after pending layout work. The form and button are hidden
        // to prevent resubmission during the request.
        refresh.post(new Runnable() {
            @Override
            public void run() {
                refresh.setRefreshing(true);
            }
        });
        llContent.setVisibility(View.GONE);
        fab.setVisibility(View.GONE);
    }

    /**
     * Restores the form and stops the spinner only if it is running.
     */
    void hideProgress() {
        llContent.setVisibility(View.VISIBLE);
        fab.setVisibility(View.VISIBLE);
        if (refresh.isRefreshing())
            refresh.setRefreshing(false);
    }
}
