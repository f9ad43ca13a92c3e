/*
 * Shows one event, passed in as a JSON string in the launching intent, with a backdrop image, a
 * bulleted text summary, a list of reviews fetched from the server, and a form for posting or
 * editing the user's own review. Two RxJava chains are built in onStart and disposed in onStop.
 * The fetch chain emits the event id once on subscribe, and again through the stored
 * fetchPrevEmitter after each successful submit. The submit chain turns Submit clicks into
 * validated payloads. The fetch chain records the current user's review in myReview, which the
 * floating button uses to prefill the form in edit mode, and the fab's visibility tells Back
 * whether the form or the details are showing.
 */
package co.midavio.hotel.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TextInputEditText;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.midavio.hotel.App;
import co.midavio.hotel.R;
import co.midavio.hotel.adapter.CommentsAdapter;
import co.midavio.hotel.model.Review;
import co.midavio.hotel.model.ServerResponse1;
import co.midavio.hotel.utility.Functions;

import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class EventDetails extends AppCompatActivity {

    /**
     * Views are injected by ButterKnife.bind in onCreate and stay null before that call.
     */
    @BindView(R.id.toolbar)     Toolbar  toolbar;
    @BindView(R.id.refresh)     SwipeRefreshLayout  refresh;
    @BindView(R.id.fr_content)  FrameLayout    frContent;
    @BindView(R.id.pb)          ProgressBar    pb;
    @BindView(R.id.fr_image)    FrameLayout    frImage;
    @BindView(R.id.im)          ImageView      im;
    @BindView(R.id.ll_event_details)
                                LinearLayout   llDetails;
    @BindView(R.id.tv_event_details)
                                TextView       tvEventDetails;
    @BindView(R.id.tv_reviews)  TextView       tvReviews;
    @BindView(R.id.rv)          RecyclerView   rv;
    @BindView(R.id.fab)         FloatingActionButton fab;

    @BindView(R.id.ll_new_comment)  LinearLayout   llNew;
    @BindView(R.id.et_comment)      TextInputEditText etComment;
    @BindView(R.id.rating_bar)      RatingBar   ratingBar;
    @BindView(R.id.btn_submit)      Button      btnSubmit;

    private Functions fx = new Functions();
    private Context context;
    private SharedPreferences sp;
    private String msisdn;
    /**
     * Emitter of the review fetch chain, set when that chain subscribes and cleared when it is
     * disposed; pushing an event id into it reloads the reviews.
     */
    private ObservableEmitter<Integer> fetchPrevEmitter;
    /**
     * Both disposables are held so onStop can end the chains that onStart created.
     */
    private Disposable dspButtonClick;
    private Disposable dspFetchReviews;
    private CommentsAdapter cAdapter = new CommentsAdapter();

    /**
     * Event parsed from the "data" extra; its "id" becomes eventId, which both the review fetch
     * and the submit payload send.
     */
    private JSONObject event;
    private int eventId;
    /**
     * Read from the "isChecked" extra; it decides whether leaving this screen pops back to the
     * previous activity or starts Nav.
     */
    private boolean onBackPressedReturnToEventList;
    /**
     * The current user's review, as returned by Review.getComment for the review whose msisdn
     * matches; its "text" and "rating" values prefill the edit form.
     */
    private Map myReview;
    /**
     * Snapshot of the form when editing starts; validate compares against it to reject a submit
     * with no changes.
     */
    private String initComment;
    private int initRating;

    /**
     * Becomes true the first time the form opens while myReview is present; nothing in this class
     * sets it back to false.
     */
    private boolean isEdit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_details);

        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Kept so the submit chain's subscriber can show a toast, since inside the anonymous
        // Consumer "this" is not the activity.
        context = this;
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        // Phone number saved in preferences, or an empty string when absent; the review fetch
        // compares each review's msisdn against it.
        msisdn = sp.getString("msisdn", "");

        // The swipe gesture triggers no reload here; the listener only clears the spinner the
        // gesture started. Reviews reload through fetchPrevEmitter instead.
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh.setRefreshing(false);
            }
        });

        // The backdrop sizing that follows reads "screen_w", which Launch.setParams saves. A width
        // of 1080 px gives a height of (int)(0.7 × 1080) = 756 px, and a missing value gives 0.
        refresh.setColorSchemeColors(getResources().getIntArray(R.array.refresh_colors));
        //image height as a fraction of the screen width
        frImage.setLayoutParams(new CollapsingToolbarLayout.LayoutParams(
                                           CollapsingToolbarLayout.LayoutParams.MATCH_PARENT,
                                           (int)(0.7 * sp.getInt("screen_w", 0))));

        //setting up the review recyclerView
        rv.setLayoutManager(new LinearLayoutManager(this));
        // Rows get vertical dividers; the adapter is attached empty and filled later by
        // cAdapter.refresh when reviews arrive.
        rv.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        rv.setAdapter(cAdapter);

        // Any failure while reading the extras or the event JSON is only logged, leaving the
        // screen with whatever views had been set before the exception.
        try {
            init();
        } catch (Exception ex) {
            Log.d("ed:oc", ex + "");
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its custom fonts to the views this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

/************************GET CONTENT - EVENT DETAILS AND BACKDROP************************************************************/

    void init() throws Exception {
        // With no extras, args is null, so getBoolean throws and the exception ends up in the
        // catch in onCreate.
        Bundle args = getIntent().getExtras();
        onBackPressedReturnToEventList = args.getBoolean("isChecked", false);
        // The event arrives as a JSON string; the JSONObject constructor throws if it is
        // malformed, skipping the rest of init.
        event = new JSONObject(args.getString("data"));
        // getInt throws JSONException if "id" is missing or not numeric.
        eventId = event.getInt("id");
        backDrop();
        // Sets the initial mode: details and fab visible, review form hidden.
        showPrev();
        showEventDetails();
    }

    void backDrop() throws JSONException {
        // The image path comes from fx.getEventImagePath applied to the event's "image" value.
        // fit() scales the image to the ImageView's bounds. The progress bar is hidden in both
        // callbacks, and on failure the app logo is shown instead.
        Picasso.with(this).load(fx.getEventImagePath(event.getString("image"))).fit().into(im, new com.squareup.picasso.Callback() {
            @Override public void onSuccess() {
                pb.setVisibility(View.GONE);
            }

            @Override public void onError() {
                im.setImageResource(R.drawable.logo);
                pb.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Details mode. onBackPressed relies on the fab being visible here and hidden in form mode.
     */
    void showPrev() {
        llNew.setVisibility(View.GONE);
        fab.setVisibility(View.VISIBLE);
        llDetails.setVisibility(View.VISIBLE);
    }

    /**
     * Form mode, the inverse of showPrev.
     */
    void showNew() {
        fab.setVisibility(View.GONE);
        llDetails.setVisibility(View.GONE);
        llNew.setVisibility(View.VISIBLE);
    }

    void showEventDetails() throws Exception {
        // Stays null, and the text view is left untouched, when event is null.
        String eventDetails = null;
        if (event != null) {
            // Each getString throws if its key is missing, so all seven keys must be present even
            // when a value is empty.
            String eventName    = event.getString("e_name");
            String eventDesc    = event.getString("e_desc");
            String eventFTime   = event.getString("e_time_from");
            String eventETime   = event.getString("e_time_to");
            String eventHost    = event.getString("g_name");
            String eventCharges = event.getString("e_charges");
            String eventOInfo   = event.getString("e_other_info");

            //eventDetails concatenated into a string
            eventDetails  = String.format("\u2022 %s - %s", eventName, eventHost);

            // A missing end time is printed as "*", giving a line like "• <start> - *"; other
            // event types get no time line at all.
            if (event.getInt("tbl_event_type_id") == 1) { //this event type shows its time range
                eventDetails  = eventDetails.concat(String.format("\n\u2022 %s - %s",
                        fx.shortDate(eventFTime),
                        ((fx.isEmptyStr(eventETime))? "*":fx.shortDate(eventETime))));
            }

            // Each optional field adds its own bullet line only when non-empty, in the order
            // description, charges, other info.
            if (!fx.isEmptyStr(eventDesc)) {
                eventDetails = eventDetails.concat(String.format("\n\u2022 %s", eventDesc));
            }

            if (!fx.isEmptyStr(eventCharges)) {
                eventDetails = eventDetails.concat(String.format("\n\u2022 %s", eventCharges));
            }

            if (!fx.isEmptyStr(eventOInfo)) {
                eventDetails = eventDetails.concat(String.format("\n\u2022 %s", eventOInfo));
            }

            tvEventDetails.setText(eventDetails);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow goes straight to backPressed, so it leaves the screen even while
        // the form is open, unlike the hardware Back.
        if (item.getItemId() == android.R.id.home)
            backPressed();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Back first closes the review form if it is open; only a press while the details are showing
     * leaves the screen.
     */
    @Override
    public void onBackPressed() {
        if (fab.getVisibility() == View.GONE) showPrev(); //the fab is only hidden on the new comment page
        else backPressed();
    }

    void backPressed() {
        // With the flag set, the default back behaviour returns to the previous activity;
        // otherwise this screen finishes and opens Nav.
        if (onBackPressedReturnToEventList)
            super.onBackPressed();
        else {
            finish();
            startActivity(new Intent(this, Nav.class));
        }
    }

/****************************************NEW COMMENT*************************
 ************************************************************************************************************/

    @OnClick(R.id.fab)
    void onFabClicked() {
        fab.setVisibility(View.GONE);
        showNew();

        // When this user already has a review, the form opens in edit mode prefilled with it. The
        // stored rating must be an integer string such as "4", or parseInt throws
        // NumberFormatException.
        if (myReview != null) {
            isEdit = true;
            initComment = (String) myReview.get("text");
            initRating  = Integer.parseInt((String) myReview.get("rating"));

            etComment.setText(initComment);
            ratingBar.setRating(initRating);
        }
    }

    /**
     * Returns true only when the text is non-blank and the rating is at least 1. For an edit, the
     * text or the whole-star rating must also differ from the prefilled values. Because the (int)
     * cast truncates, a rating of 4.5 against an initial 4 counts as unchanged. Each rejection
     * shows a toast.
     */
    boolean validate() {
        if (fx.isEditTextBlank(etComment)) {
            fx.showToast(this, "Please submit a valid text!", true);
        } else if (ratingBar.getRating() < 1) {
            fx.showToast(this, "Please rate on a scale of 1 to 5", true);
        } else {
            //make sure that there's something to submit if this is an
            //edit by comparing the edit with the initial comment
            if (!isEdit) return true;

            if (etComment.getText().toString().equals(initComment) &&
                    (int)ratingBar.getRating() == initRating) {
                fx.showToast(this, "No changes detected!", true);
            } else return true;
        }
        return false;
    }

    /**
     * Builds the body for reviewEvent. The review sits nested under "data" with a timestamp in
     * epoch milliseconds, the stored user name, the text, the float rating, and edit as 1 or 0.
     * The top level carries the event id, the msisdn and the same edit flag as a boolean.
     */
    JsonObject getReviewParams() {
        JsonObject json = new JsonObject();
        json.addProperty("date",   System.currentTimeMillis());
        json.addProperty("user",   sp.getString("user", ""));
        json.addProperty("text",   etComment.getText().toString());
        json.addProperty("rating", ratingBar.getRating());
        json.addProperty("edit",   (isEdit)? 1:0);

        JsonObject toUpload = new JsonObject();
        toUpload.add("data", json);
        toUpload.addProperty("item_id",  eventId); //event id as part of the main json
        toUpload.addProperty("msisdn",   msisdn);
        toUpload.addProperty("is_edit",  isEdit);
        return toUpload;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Both chains are rebuilt each time the activity starts, and the fetch chain emits on
        // subscribe, so reviews are fetched again whenever the screen returns to the foreground.
        dspFetchReviews = observeFetchReviews();
        dspButtonClick = observeBtnClicks();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Disposing cancels both Observable.create emitters, which removes the Submit listener and
        // sets fetchPrevEmitter to null.
        fx.disposeADisposable(dspButtonClick);
        fx.disposeADisposable(dspFetchReviews);
    }

    /**
     * Wraps the Submit button's click listener as an observable. Cancellation removes the
     * listener, so clicks after onStop do nothing until onStart subscribes again.
     */
    Observable<Boolean> createBtnClickObs() {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final ObservableEmitter<Boolean> e) throws Exception {

                //each click emits the result of the form validation
                btnSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        e.onNext(validate());
                    }
                });

                e.setCancellable(new Cancellable() {
                    @Override
                    public void cancel() throws Exception {
                        btnSubmit.setOnClickListener(null);
                    }
                });
            }
        });
    }

    /**
     * Click results arrive on the main thread, and failed validations are dropped. Progress is
     * shown and the payload built on the main thread, the post runs on an io thread, and the
     * outcome is reported back on the main thread.
     */
    Disposable observeBtnClicks() {
        return createBtnClickObs()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Predicate<Boolean>() {
                    @Override
                    public boolean test(Boolean aBoolean) throws Exception {
                        // Only clicks that passed validate go on; a rejected click has already
                        // shown its toast.
                        return aBoolean;
                    }
                })
                .map(new Function<Boolean, JsonObject>() {
                    @Override
                    public JsonObject apply(Boolean aBoolean) throws Exception {
                        // Runs on the main thread because of the observeOn above, which both calls
                        // need since they touch views.
                        showProgress();
                        return getReviewParams();
                    }
                })
                .observeOn(Schedulers.io())
                .map(new Function<JsonObject, ServerResponse1>() {
                    @Override
                    public ServerResponse1 apply(JsonObject post) throws Exception {
                        // The inner subscription copies the response's success flag and message
                        // into rtn, which is then passed downstream.
                        final ServerResponse1 rtn = new ServerResponse1();

                        App.apiService
                                .reviewEvent(post)
                                .onErrorReturn(new Function<Throwable, ServerResponse1>() {
                                    @Override
                                    public ServerResponse1 apply(Throwable throwable) throws Exception {
                                        // Any network or parsing error becomes an unsuccessful
                                        // response with a fixed message, so no error reaches the
                                        // outer chain and it keeps listening for clicks.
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
                        // Progress is hidden and the server's message is toasted whether the
                        // submit succeeded or not.
                        hideProgress();
                        fx.showToast(context, resp.getMessage(), true);
                        if (resp.isSuccessful()) {
                            clearNewForm();
                            //on a successful review: clear the form, return to the
                            //event details and reload the reviews
                            onBackPressed();
                            // The onBackPressed call above finds the fab hidden and so only calls
                            // showPrev. The id pushed here reloads the list, and with it myReview,
                            // for a later edit.
                            fetchPrevEmitter.onNext(eventId);
                        }
                    }
                });
    }

    /**
     * Used by both chains around their network calls. The content is hidden and the swipe spinner
     * is turned on through a posted runnable.
     */
    void showProgress() {
        frContent.setVisibility(View.GONE);

        refresh.post(new Runnable() {
            @Override
            public void run() {
                refresh.setRefreshing(true);
            }
        });
    }

    /**
     * Undoes showProgress; the isRefreshing check lets it run harmlessly when no spinner is
     * showing.
     */
    void hideProgress() {
        frContent.setVisibility(View.VISIBLE);
        // Posted like the show, so it runs after a show that is still waiting for the layout.
        refresh.post(new Runnable() {
            @Override
            public void run() {
                if (refresh.isRefreshing()) refresh.setRefreshing(false);
            }
        });
    }

    /**
     * Resets the form after a successful submit; isEdit and the edit snapshot fields keep their
     * values.
     */
    void clearNewForm() {
        etComment.setText("");
        ratingBar.setRating(0);
    }

   /*************************************REVIEWS - PREV - FETCH*******************
   ********************************************************************************/

    Observable<Integer> createFetchPrevObs() {
        // Emits eventId as soon as it is subscribed, so each onStart triggers a fetch. The emitter
        // is kept so a later successful submit can emit again.
        return Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                fetchPrevEmitter = e;
                fetchPrevEmitter.onNext(eventId);
                e.setCancellable(new Cancellable() {
                    @Override
                    public void cancel() throws Exception {
                        // Cleared when the chain is disposed in onStop.
                        fetchPrevEmitter = null;
                    }
                });
            }
        });
    }

    /**
     * Null ids are filtered out and progress is shown on the main thread. A {"id": eventId} body
     * then goes to prevEventReview on an io thread, each review's comment map is collected, and
     * the adapter is filled on the main thread.
     */
    Disposable observeFetchReviews() {
        return createFetchPrevObs()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Predicate<Integer>() {
                    @Override
                    public boolean test(Integer integer) throws Exception {
                        // Drops null ids before any progress is shown.
                        return integer != null;
                    }
                })
                .doOnNext(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        // Runs on the main thread because of the preceding observeOn.
                        showProgress();
                    }
                })
                .observeOn(Schedulers.io())
                .map(new Function<Integer, JsonObject>() {
                    @Override
                    public JsonObject apply(Integer integer) throws Exception {
                        JsonObject post = new JsonObject();
                        post.addProperty("id", integer);
                        return post;
                    }
                })
                .map(new Function<JsonObject, List<Map>>() {
                    @Override
                    public List<Map> apply(JsonObject post) throws Exception {
                        // Filled by the inner subscription. A failed request yields an empty list
                        // through onErrorReturn, so the subscriber only hides progress.
                        final List<Map> rtn = new ArrayList<>();
                        App.apiService
                                .prevEventReview(post)
                                .onErrorReturn(new Function<Throwable, List<Review>>() {
                                    @Override public List<Review> apply(Throwable t) throws Exception {
                                        return new ArrayList<>();
                                    }
                                })
                                .subscribe(new Consumer<List<Review>>() {
                                    @Override
                                    public void accept(List<Review> resp) throws Exception {
                                        if (!resp.isEmpty()) {
                                            for (Review rv : resp) {
                                                // Any review whose msisdn equals the stored one sets
                                                // myReview, and with several matches the last one
                                                // wins. Every review, the user's own included, still
                                                // goes into the list.
                                                if (rv.getMsisdn().equals(msisdn))
                                                    myReview = rv.getComment(); //get my own review
                                                rtn.add(rv.getComment());
                                            }
                                            // Only the comment maps in rtn go downstream; the
                                            // Review list is emptied once they are copied.
                                            resp.clear();
                                        }
                                    }
                                });
                        return rtn;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<Map>>() {
                    @Override
                    public void accept(List<Map> resp) throws Exception {
                        hideProgress();
                        // An empty result leaves the header and adapter as they were, so a list
                        // shown earlier stays on screen.
                        if (!resp.isEmpty()) {
                            tvReviews.setVisibility(View.VISIBLE);
                            cAdapter.refresh(resp);
                        }
                    }
                });
    }
}
