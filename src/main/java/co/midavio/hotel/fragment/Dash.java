/*
 * Shows a dashboard for one getaway. On each start it sends the getaway id to the dash API and
 * merges the reply with the getaway's name, first gallery image and event-type names from the
 * local database. It then fills in the card titles, the active and inactive counts with their
 * totals, and a last-login status. The fetch runs on an io thread, with progress shown and hidden
 * on the main thread, and onStop disposes it. Taps on the cards or the button reach the host
 * activity through FragmentNavigationListener, which onAttach requires.
 */
package co.midavio.hotel.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.midavio.hotel.App;
import co.midavio.hotel.R;
import co.midavio.hotel.interfaces.FragmentNavigationListener;
import co.midavio.hotel.utility.DbAdapter;
import co.midavio.hotel.utility.Functions;
import co.midavio.hotel.utility.K;

import com.google.gson.JsonObject;
import com.makeramen.roundedimageview.RoundedImageView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Dash extends Fragment {
    @BindView(R.id.card_title_events)
    TextView tvEventsTitle;
    @BindView(R.id.card_title_deals)
    TextView tvDealsTitle;
    @BindView(R.id.tv_getaway_name)
    TextView tvGtName;
    @BindView(R.id.tv_last_login_time)
    TextView tvLLTime;
    @BindView(R.id.tv_last_login_info)
    TextView tvLLInfo;
    @BindView(R.id.tv_event_num_active)
    TextView tvEventNumActive;
    @BindView(R.id.tv_event_num_inactive)
    TextView tvEventNumInActive;
    @BindView(R.id.tv_event_num_all)
    TextView tvEventNumAll;
    @BindView(R.id.tv_offer_num_active)
    TextView tvOfferNumActive;
    @BindView(R.id.tv_offer_num_inactive)
    TextView tvOfferNumInActive;
    @BindView(R.id.tv_offer_num_all)
    TextView tvOfferNumAll;
    @BindView(R.id.refresh)
    SwipeRefreshLayout refresh;
    @BindView(R.id.fr_content)
    FrameLayout content;
    @BindView(R.id.im)
    RoundedImageView im;
    @BindView(R.id.pb)
    ProgressBar pb;
    @BindView(R.id.fr_getaway_details)
    FrameLayout frContent;

    private Functions fx = new Functions();

    /**
     * Holds the running fetch from onStart; onStop disposes it so that a reply arriving after the
     * fragment stops does not touch its views.
     */
    private Disposable dsp;

    private SharedPreferences sp;

    private String lastLoginTime;

    private FragmentNavigationListener navListener;

    /**
     * When false, the deals card shows a message and never opens the list, whatever the counts
     * are.
     */
    private boolean canAddDeals;

    /**
     * Key used both for the getaway-name column read from the cursor and for that name in the
     * merged map.
     */
    private static final String GT_NAME = "g_name";

    private int getAwayId;

    private static final String ID = "dashParam1";

    private DbAdapter db;

    public Dash() {
    }

    /**
     * Packs the arguments that onCreate reads back; lastLoginTime is later shown as given, not
     * taken from the server's reply.
     */
    public static Dash newInstance(int getAwayId, String lastLoginTime, boolean canAddDeals) {
        Dash fragment = new Dash();
        Bundle b = new Bundle();
        b.putInt(ID, getAwayId);
        b.putString("date", lastLoginTime);
        b.putBoolean("canAddDeals", canAddDeals);

        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        // Without arguments the id stays 0, canAddDeals stays false and lastLoginTime stays null.
        if (args != null) {
            getAwayId = args.getInt(ID);
            canAddDeals = args.getBoolean("canAddDeals");
            lastLoginTime = args.getString("date");
        }

        db = new DbAdapter(getContext());

        sp = PreferenceManager.getDefaultSharedPreferences(getContext());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dash, container, false);
        ButterKnife.bind(this, view);

        // A pull only stops the spinner; it does not fetch again, because the fetch is tied to
        // onStart.
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh.setRefreshing(false);
            }
        });
        refresh.setColorSchemeColors(getResources().getIntArray(R.array.refresh_colors));

        //Set height of getaway details view to half the screen width
        ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, sp.getInt("screen_w", 0) / 2);
        // screen_w defaults to 0 when it was never stored, which gives a height of 0; a stored
        // 1080 gives 540.
        frContent.setLayoutParams(params);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The chain switches threads: the request object is made on io, showProgress runs on main,
        // the API and database work run on io, and the result is drawn on main. Each onStart
        // builds a new chain, which matches the disposal in onStop.
        dsp = createFetchGTDetailsObs().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<JsonObject>() {
                    @Override
                    public void accept(JsonObject jsonObject) throws Exception {
                        showProgress();
                    }
                })
                .observeOn(Schedulers.io())
                .map(new Function<JsonObject, Map<String, String>>() {
                    @Override
                    public Map<String, String> apply(final JsonObject post) throws Exception {
                        final Map<String, String> rtn = new HashMap<>();

                        // A failed request becomes an empty map, which leaves rtn empty, so the
                        // render step only hides progress.
                        App.apiService.getDashInfo(post).onErrorReturn(new Function<Throwable, Map<String, String>>() {
                            @Override
                            public Map<String, String> apply(Throwable throwable) throws Exception {
                                return new HashMap<>();
                            }
                        }).subscribe(new Consumer<Map<String, String>>() {
                            @Override
                            public void accept(final Map<String, String> resp) throws Exception {
                                if (!resp.isEmpty()) {
                                    db.open();
                                    //getaway data
                                    final Cursor crs = db.getGetAway(getAwayId);

                                    //event types
                                    Map<String, String> eTypes = db.getEventTypesNames();

                                    db.close();

                                    // The merge order sets precedence. Event-type names go in
                                    // first, then the getaway name and image, and the server reply
                                    // last, so a server key with the same name overwrites a local
                                    // value.
                                    rtn.putAll(eTypes);

                                    rtn.put(GT_NAME, fx.readColumn(crs, GT_NAME));
                                    String gallery = fx.readColumn(crs, "gallery");
                                    // A blank gallery stores an empty image path; otherwise only
                                    // its first image is used.
                                    rtn.put("image", gallery.trim().length() == 0 ? "" : fx.getFirstImage(gallery));

                                    rtn.putAll(resp);
                                }
                            }
                        });

                        return rtn;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Map<String, String>>() {
                    @Override
                    public void accept(Map<String, String> resp) throws Exception {
                        hideProgress();
                        // An empty map means the request failed or returned nothing, so the views
                        // keep their current text.
                        if (!resp.isEmpty()) {
                            fx.loadImage(getContext(), im, pb, resp.get("image"), true);

                            //set names
                            tvEventsTitle.setText(resp.get("1"));
                            // The card titles are read under the keys "1" and "2", so those keys
                            // must be supplied by the event-type map or by the server reply.
                            tvDealsTitle.setText(resp.get("2"));
                            tvGtName.setText(resp.get(GT_NAME));

                            //set counts
                            String numActiveEvents = resp.get("active_events");
                            String numInActiveEvents = resp.get("inactive_events");
                            String numActiveDeals = resp.get("active_deals");
                            String numInactiveDeals = resp.get("inactive_deals");

                            tvEventNumActive.setText(numActiveEvents);
                            tvEventNumInActive.setText(numInActiveEvents);
                            tvOfferNumActive.setText(numActiveDeals);
                            tvOfferNumInActive.setText(numInactiveDeals);

                            // Each total is the sum of the parsed active and inactive counts, e.g.
                            // "3" and "2" give "5". A missing or non-numeric count throws and goes
                            // to the error consumer.
                            tvEventNumAll.setText(String.valueOf(Integer.parseInt(numActiveEvents) + Integer.parseInt(numInActiveEvents)));
                            tvOfferNumAll.setText(String.valueOf(Integer.parseInt(numActiveDeals) + Integer.parseInt(numInactiveDeals)));

                            //set last login details
                            JSONObject lastLogin = new JSONObject(resp.get("last_login"));

                            tvLLTime.setText(String.format("Last login : %s", fx.shortDate(lastLoginTime)));

                            // String.matches uses the server's device_id as a regular expression
                            // over the whole stored id. With no stored id the empty default is
                            // compared, so the status reports another device unless the pattern
                            // matches an empty string.
                            boolean isSameDevice = sp.getString("device_id", "").matches(lastLogin.getString("device_id"));

                            tvLLInfo.setText(String.format("Status : %s", isSameDevice ? "OK" : "Last login was not from this device!"));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A count or last_login that does not parse leaves the fields set so far.
                    }
                });
    }

    @Override
    public void onStop() {
        super.onStop();

        fx.disposeADisposable(dsp);
    }

    //================ show progress =========================================
    void showProgress() {
        fx.hideKeyboard(getContext());
        // setRefreshing is posted so that it runs after the layout pass; the content frame stays
        // hidden until hideProgress shows it again.
        refresh.post(new Runnable() {
            @Override
            public void run() {
                refresh.setRefreshing(true);
            }
        });
        content.setVisibility(View.GONE);
    }

    //================ hide progress =============================
    void hideProgress() {
        content.setVisibility(View.VISIBLE);
        // Always reveals the content, even when the reply was empty.
        if (refresh.isRefreshing()) {
            refresh.setRefreshing(false);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host must implement FragmentNavigationListener; any other host fails at attach
        // rather than on the first tap.
        if (context instanceof FragmentNavigationListener) {
            navListener = (FragmentNavigationListener) context;
        } else {
            throw new RuntimeException(context + " must implement FragmentNavigationListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach so the fragment no longer references the activity.
        navListener = null;
    }

    /**
     * Wraps the request body {"id": getAwayId} in a one-item Observable, so the id must be set in
     * onCreate before onStart subscribes.
     */
    Observable<JsonObject> createFetchGTDetailsObs() {
        JsonObject rtn = new JsonObject();

        rtn.addProperty("id", getAwayId);

        return Observable.just(rtn);
    }

    @OnClick(R.id.cv_events)
    void cvEventsClicked() {
        // Only a total of exactly "0" offers the post action. Any other text, including the
        // layout's text before a load, opens the event list with type 1.
        if (tvEventNumAll.getText().toString().matches("0")) {
            Snackbar.make(content, "You have not posted any event", Snackbar.LENGTH_LONG).setAction("POST", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    fabClicked();
                }
            }).show();
        } else
            fx.notifyFragmentNavigationChanged(navListener, K.FRAGMENT_EVENT_LIST, 1);
    }

    @OnClick(R.id.cv_deals)
    void cvDealsClicked() {
        // Deals follow the same rule with type 2, but only when canAddDeals is set; otherwise a
        // message appears with no action.
        if (!canAddDeals) {
            Snackbar.make(content, "You have not posted any deal/offer", Snackbar.LENGTH_LONG).setAction("", null).show();
        } else if (tvOfferNumAll.getText().toString().matches("0")) {
            Snackbar.make(content, "You have not posted any deal/offer", Snackbar.LENGTH_LONG).setAction("POST", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    fabClicked();
                }
            }).show();
        } else
            fx.notifyFragmentNavigationChanged(navListener, K.FRAGMENT_EVENT_LIST, 2);
    }

    @OnClick(R.id.fab)
    void fabClicked() {
        // Opens the add-event screen; the events and deals snackbars reuse this method for their
        // POST action.
        fx.notifyFragmentNavigationChanged(navListener, K.FRAGMENT_ADD_EVENT, 0);
    }
}
