/*
 * Shows a login form whose width comes from the arguments. On each tap of the floating button it
 * validates the two fields, posts them together with the current login value to the server, and
 * reports the outcome. onStart builds one RxJava chain driven by button clicks: validation and
 * progress run on the main thread, the request on an io thread, and result handling back on the
 * main thread. onStop disposes the chain, which also unhooks the button. On success it looks up
 * the getaway id for the entered login ID in the local database, passes the server message to the
 * host as the last login time, and asks the host to open either the password change screen or the
 * dashboard.
 */
package co.midavio.hotel.fragment;

import android.content.Context;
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
import co.midavio.hotel.interfaces.FragmentNavigationListener;
import co.midavio.hotel.model.ServerResponse1;
import co.midavio.hotel.utility.DbAdapter;
import co.midavio.hotel.utility.Functions;
import co.midavio.hotel.utility.K;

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

public class Login extends Fragment {

    @BindView(R.id.ll_content)
    LinearLayout llContent;

    @BindView(R.id.et_user)
    TextInputEditText etUser;

    @BindView(R.id.et_pass)
    TextInputEditText etPass;

    @BindView(R.id.fab_next)
    FloatingActionButton fab;

    @BindView(R.id.refresh)
    SwipeRefreshLayout refresh;

    @BindView(R.id.ll_form)
    LinearLayout llForm;

    private Functions fx = new Functions();

    private FragmentNavigationListener navListener;

    /**
     * Set in onAttach. notifyLastLoginTime checks it for null before use.
     */
    private OnLastLoginTimeReturnedListener lltListener;

    /**
     * Taken from the "data" argument and sent unchanged as curr_login.
     */
    private String currentLogin;

    /**
     * Holds the click-driven chain from onStart until onStop disposes it.
     */
    private Disposable dsp;

    public Login() {}

    /**
     * halfScreenW becomes the form's layout width, and currentLogin is passed through to the
     * request body.
     */
    public static Login newInstance(int halfScreenW, String currentLogin) {
        Login fr = new Login();
        Bundle args = new Bundle();
        args.putInt("screen_w", halfScreenW);
        args.putString("data", currentLogin);
        fr.setArguments(args);
        return fr;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        ButterKnife.bind(this, view);

        // Assumes the fragment was built through newInstance, because the bundle is dereferenced
        // without a null check.
        Bundle args = getArguments();

        currentLogin = args.getString("data");

        LinearLayout.LayoutParams frParams = new LinearLayout.LayoutParams(args.getInt("screen_w"),
                LinearLayout.LayoutParams.WRAP_CONTENT);
        frParams.gravity = Gravity.CENTER;

        llForm.setLayoutParams(frParams);

        // Pull-to-refresh is cancelled at once. The layout serves only as a spinner driven by
        // showProgress and hideProgress.
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh.setRefreshing(false);
            }
        });
        refresh.setColorSchemeColors(getResources().getIntArray(R.array.refresh_colors));

        return view;
    }

    void showProgress() {
        // Posted to the view's queue so the spinner starts after pending layout work, not during
        // the click callback.
        refresh.post(new Runnable() {
            @Override
            public void run() {
                refresh.setRefreshing(true);
            }
        });
        // Hiding the form and button prevents a second submission while a request is running.
        llContent.setVisibility(View.GONE);
        fab.setVisibility(View.GONE);
    }

    void hideProgress() {
        llContent.setVisibility(View.VISIBLE);
        fab.setVisibility(View.VISIBLE);
        if (refresh.isRefreshing())
            refresh.setRefreshing(false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FragmentNavigationListener) {
            navListener = (FragmentNavigationListener) context;
        } else {
            throw new RuntimeException(context + " must implement FragmentNavigationListener");
        }

        if (context instanceof OnLastLoginTimeReturnedListener) {
            lltListener = (OnLastLoginTimeReturnedListener) context;
        } else {
            throw new RuntimeException(context + " must implement OnLastLoginTimeReturnedListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        navListener = null;
    }

    /**
     * Only the first blank field is reported. For example, if both fields are blank, only "Login
     * ID is required" is shown. The method returns true only when both fields are non-blank.
     */
    boolean validateForm() {
        boolean valid = false;

        if (fx.isTILEditTextBlank(etUser))
            showInvalidInput(etUser, "Login ID is required");
        else if (fx.isTILEditTextBlank(etPass))
            showInvalidInput(etPass, "Password is required");
        else
            valid = true;

        return valid;
    }

    /**
     * Reports the problem as a toast.
     */
    void showInvalidInput(TextInputEditText et, String msg) {
        fx.showToast(getContext(), msg, true);
    }

    @Override
    public void onStart() {
        super.onStart();

        // subscribeOn(io) runs the emitter setup on an io thread. Each click is then moved to the
        // main thread, because validation, toasts and view changes must run there. Invalid clicks
        // are filtered out without ending the chain, so the user can simply tap again.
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
                        // The fields are read here on the main thread, before the switch to an io
                        // thread below.
                        return getParams();
                    }
                })
                .observeOn(Schedulers.io())
                .map(new Function<JsonObject, ServerResponse1>() {
                    @Override
                    public ServerResponse1 apply(final JsonObject post) throws Exception {

                        // The inner request's result is copied into rtn. Any error becomes an
                        // unsuccessful response carrying a fixed message, so network failures
                        // never terminate the outer chain.
                        final ServerResponse1 rtn = new ServerResponse1();

                        App.apiService.getAwayLogin(post)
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

                        // The form is restored before the result is handled, whether the result is
                        // a success or a failure.
                        hideProgress();

                        // On failure, the server's or the substituted message is shown and the
                        // user stays on the form.
                        if (!resp.isSuccessful())
                            fx.showToast(getContext(), resp.getMessage(), true);
                        else {
                            String loginID = etUser.getText().toString();

                            // The database is opened only for this single lookup and closed again
                            // immediately.
                            DbAdapter db = new DbAdapter(getContext());
                            db.open();
                            int getAwayId = db.getGetAwayId(loginID);
                            db.close();

                            // the initial password equals the login ID until it is changed
                            boolean passwordStillNotChanged = loginID.equals(etPass.getText().toString());
                            // Clears the password field so the password is not left on screen if
                            // the user returns to this form.
                            etPass.setText("");

                            // On success, the response's message field is handed to the host as
                            // the last login time.
                            notifyLastLoginTime(resp.getMessage());

                            // The getaway id from the local lookup travels with the navigation
                            // request to whichever screen is chosen.
                            fx.notifyFragmentNavigationChanged(navListener,
                                    passwordStillNotChanged ? K.FRAGMENT_CHANGE_PASSWORD : K.FRAGMENT_DASH,
                                    getAwayId);
                        }
                    }
                });
    }

    @Override
    public void onStop() {
        super.onStop();
        // Disposing runs the emitter's cancellable, which removes the button's click listener. The
        // next onStart builds a fresh chain.
        fx.disposeADisposable(dsp);
    }

    /**
     * A cold source: each subscription replaces the button's click listener and emits one string
     * per click. Downstream ignores the string's content and treats it only as a click signal.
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
     * Builds the request body from the three keys g_name, pass and curr_login, using the current
     * text of the fields.
     */
    JsonObject getParams() {
        JsonObject rtn = new JsonObject();
        rtn.addProperty("g_name", etUser.getText().toString());
        rtn.addProperty("pass", etPass.getText().toString());
        rtn.addProperty("curr_login", currentLogin);
        return rtn;
    }

    void notifyLastLoginTime(String lastLoginTime) {
        if (this.lltListener != null)
            this.lltListener.onLastLoginTimeReturned(lastLoginTime);
    }

    /**
     * Implemented by the host, which receives the last login time from a successful login.
     */
    public interface OnLastLoginTimeReturnedListener {
        void onLastLoginTimeReturned(String lastLoginTime);
    }
}
