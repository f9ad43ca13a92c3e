/*
 * Fetches the previous events for one getaway and event type from the API and lists them through
 * NotifAdapter. onCreate reads the arguments and derives isAllGWEvents. createFetchPrevObs turns
 * those values into a request body. observeFetchPrev moves across threads: on the main thread it
 * shows progress, on an io thread it calls getPrevEvents, and back on the main thread it hides
 * progress and then refreshes the adapter or shows a toast. onStart starts the subscription and
 * onStop disposes it, so every start triggers a new fetch.
 */
package co.midavio.hotel.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.midavio.hotel.App;
import co.midavio.hotel.R;
import co.midavio.hotel.adapter.NotifAdapter;
import co.midavio.hotel.utility.Functions;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONArray;
import org.json.JSONObject;

public class PrevEventList extends Fragment {

    /**
     * getAwayId is sent as getaway_id and eventTypeId as tbl_event_type_id in the request body.
     */
    private int getAwayId, eventTypeId;
    /**
     * True only when getAwayId is 0; it is sent as is_all_getaways and also picks the empty-list
     * message.
     */
    private boolean isAllGWEvents;
    /**
     * Holds the fetch started in onStart so that onStop can dispose it.
     */
    private Disposable dspFetchPrev;
    private Functions fx = new Functions();
    private NotifAdapter rvAdapter;

    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.refresh)
    SwipeRefreshLayout refresh;
    @BindView(R.id.fr_content)
    FrameLayout content;

    public PrevEventList() { }

    /**
     * The keys "getaway_id" and "id" must match the ones onCreate reads back.
     */
    public static PrevEventList newInstance(int getAwayId, int id) {
        PrevEventList fragment = new PrevEventList();
        Bundle args = new Bundle();

        args.putInt("getaway_id", getAwayId);
        args.putInt("id", id);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adapter is created once per fragment instance, so onCreateView can reattach the same
        // adapter when the view is recreated.
        rvAdapter = new NotifAdapter(getContext());
        getAwayId = getArguments().getInt("getaway_id");
        eventTypeId = getArguments().getInt("id");
        // For example, newInstance(0, 5) gives isAllGWEvents = true, while newInstance(3, 5) gives
        // false.
        isAllGWEvents = getAwayId == 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_prev_event_list, container, false);
        ButterKnife.bind(this, view);

        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe does not refetch; it only stops the spinner again.
                refresh.setRefreshing(false);
            }
        });

        refresh.setColorSchemeColors(getResources().getIntArray(R.array.refresh_colors));

        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rv.setAdapter(rvAdapter);

        return view;
    }

    void showProgress() {
        fx.hideKeyboard(getContext());

        // Posted to the view's queue, so the indicator is turned on after the current call instead
        // of during it.
        refresh.post(new Runnable() {
            @Override
            public void run() {
                refresh.setRefreshing(true);
            }
        });

        // The list area stays hidden until hideProgress makes it visible again.
        content.setVisibility(View.GONE);
    }

    void hideProgress() {
        content.setVisibility(View.VISIBLE);

        if (refresh.isRefreshing()) refresh.setRefreshing(false);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start, including when the fragment comes back from the background.
        dspFetchPrev = observeFetchPrev();
    }

    @Override
    public void onStop() {
        super.onStop();

        fx.disposeADisposable(dspFetchPrev);
    }

    Observable<JsonObject> createFetchPrevObs() {
        JsonObject rtn = new JsonObject();

        rtn.addProperty("getaway_id", getAwayId);
        rtn.addProperty("tbl_event_type_id", eventTypeId);
        rtn.addProperty("is_all_getaways", isAllGWEvents);

        // Emits the single request body once; the threading is applied by observeFetchPrev.
        return Observable.just(rtn);
    }

    Disposable observeFetchPrev() {
        // The first main-thread hop lets showProgress touch views; the io hop runs the API call;
        // the last main-thread hop is needed for hideProgress and the adapter update.
        return createFetchPrevObs()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<JsonObject>() {
                    @Override
                    public void accept(JsonObject jsonObject) throws Exception {
                        showProgress();
                    }
                })
                .observeOn(Schedulers.io())
                .map(new Function<JsonObject, JSONObject>() {
                    @Override
                    public JSONObject apply(JsonObject post) throws Exception {
                        // Declared final so the error and success callbacks can write into it;
                        // net-err starts as false.
                        final JSONObject rtn = new JSONObject();

                        rtn.put("net-err", false);

                        App.apiService.getPrevEvents(post)
                                .onErrorReturn(new Function<Throwable, JsonArray>() {
                                    @Override
                                    public JsonArray apply(Throwable throwable) throws Exception {
                                        // A failed call sets the flag and substitutes an empty
                                        // array, so the subscriber sees zero items and shows the
                                        // network message.
                                        rtn.put("net-err", true);
                                        return new JsonArray();
                                    }
                                })
                                .subscribe(new Consumer<JsonArray>() {
                                    @Override
                                    public void accept(JsonArray resp) throws Exception {
                                        rtn.put("data", resp);
                                    }
                                });

                        return rtn;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JSONObject>() {
                    @Override
                    public void accept(JSONObject resp) throws Exception {
                        hideProgress();

                        // "data" holds a Gson JsonArray, so getString gives its JSON text, which
                        // is then parsed again into an org.json JSONArray.
                        final JSONArray data = new JSONArray(resp.getString("data"));

                        // With zero items: if net-err is true the toast says host unreachable;
                        // otherwise isAllGWEvents picks "no actives events" or "no previous
                        // events". isNetErr is also passed as the last argument to showToast.
                        if (data.length() == 0) {
                            boolean isNetErr = resp.getBoolean("net-err");

                            fx.showToast(getContext(), isNetErr ? "Host unreachable! Please try again later" :
                                    isAllGWEvents ? "There are no actives events at the moment" : "You have no previous events!", isNetErr);
                        } else rvAdapter.refresh(data);
                    }
                });
    }
}
