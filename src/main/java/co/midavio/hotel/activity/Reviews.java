/*
 * Shows the reviews of one getaway, whose id and name come from the launching intent, and lets the
 * user add a review or edit their own. onStart subscribes two Rx chains and onStop disposes them:
 * one fetches reviews for getAwayId, and the other reacts to the submit button, posts the review
 * and, on success, resyncs the local getaway table. The submit chain pushes getAwayId back into
 * the fetch chain through fetchPrevEmitter to reload the list. Both chains share isEdit, myReview
 * and initRating, which decide the endpoint, the validation and the request body.
 */
package co.midavio.hotel.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteConstraintException;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputEditText;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.midavio.hotel.App;
import co.midavio.hotel.R;
import co.midavio.hotel.adapter.CommentsAdapter;
import co.midavio.hotel.model.Review;
import co.midavio.hotel.model.ServerResponse1;
import co.midavio.hotel.model.SyncModel;
import co.midavio.hotel.model.TableItem;
import co.midavio.hotel.utility.DbAdapter;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class Reviews extends AppCompatActivity {

    private CommentsAdapter cAdapter;
    private Context context;
    Functions fx;
    /**
     * Created in onStart and disposed in onStop, so both chains live only while the activity is
     * started.
     */
    private Disposable dspFetchReviews, dspButtonClick;
    /**
     * Taken from the "id" extra; it is the value emitted to load reviews and is sent as "item_id".
     */
    int getAwayId;
    String  getAwayName;
    /**
     * Set when the fetch chain is subscribed and set to null when that subscription is cancelled.
     * While it is set, calling onNext with an id triggers another fetch.
     */
    private ObservableEmitter<Integer> fetchPrevEmitter;
    /**
     * The comment map of the fetched review whose msisdn equals the stored one. When it is
     * non-null, the FAB offers to edit instead of opening a blank form.
     */
    private Map myReview;
    private SharedPreferences sp;
    /**
     * Chooses editReview or submitReview, turns on the no-change check in validate, and adds
     * "prev_rating" to the request.
     */
    boolean isEdit;
    /**
     * Values loaded into the editor by initEdit. They are compared in validate and initRating is
     * sent as "prev_rating".
     */
    String initComment;
    int initRating;
    String msisdn;

    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.fab) FloatingActionButton fab;
    @BindView(R.id.ll_new_comment) LinearLayout llNewComment;
    @BindView(R.id.et_comment) TextInputEditText etComment;
    @BindView(R.id.rating_bar) RatingBar ratingBar;
    @BindView(R.id.btn_submit) Button btnSubmit;
    @BindView(R.id.rv_comments) RecyclerView rvComments;
    @BindView(R.id.refresh) SwipeRefreshLayout refresh;
    @BindView(R.id.fr_content) FrameLayout frContent;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so Calligraphy can apply its custom fonts to this activity's
        // views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * The adapter is created here so it exists before onCreate attaches it to the RecyclerView.
     */
    public Reviews(){
        fx = new Functions();
        cAdapter = new CommentsAdapter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reviews);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        context = this;
        sp = PreferenceManager.getDefaultSharedPreferences(context);

        // Expects extras "id" (int) and "g_name" (string); the name is used for the title and the
        // snackbar text.
        Bundle args = getIntent().getExtras();
        getAwayId = args.getInt("id");
        getAwayName = args.getString("g_name");
        msisdn = sp.getString("msisdn","");

        getSupportActionBar().setTitle(String.format("%s reviews",getAwayName));

        // A pull gesture only clears the spinner and does not refetch. Reloads come from onStart
        // or from fetchPrevEmitter.
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh.setRefreshing(false);
            }
        });
        refresh.setColorSchemeColors(getResources().getIntArray(R.array.refresh_colors));

        rvComments.setLayoutManager(new LinearLayoutManager(this));
        rvComments.addItemDecoration(new DividerItemDecoration(this,DividerItemDecoration.VERTICAL));
        rvComments.setAdapter(cAdapter);
        // Set now, as finish delivers the result before onDestroy runs.
        setResult(RESULT_OK);
    }

    void showEditor(){
        rvComments.setVisibility(View.GONE);
        fab.setVisibility(View.GONE);
        llNewComment.setVisibility(View.VISIBLE);
    }

    void showPrev(){
        llNewComment.setVisibility(View.GONE);
        rvComments.setVisibility(View.VISIBLE);
        fab.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.fab)
    void onFabClick(){
        // When the user already has a review, the EDIT action switches to edit mode and prefills
        // the form. Otherwise a blank form opens in add mode.
        if(myReview!=null)
        {
            Snackbar.make(fab,"You have already reviewed " + getAwayName,Snackbar.LENGTH_LONG)
                    .setAction("EDIT", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            isEdit = true;
                            showEditor();
                            initEdit();
                        }
                    }).show();
        }
        else {
            isEdit = false;
            showEditor();
        }

    }

    /**
     * Checks run in order and only the first failure shows a toast. In edit mode the rating is
     * cast to int before comparing: with the same text, initRating 4 and a bar at 4.5, (int)4.5 is
     * 4, so the edit is reported as unchanged.
     */
    boolean validate(){
        boolean validates = false;
        if(fx.isEditTextBlank(etComment))
            fx.showToast(this,"Please submit a valid text!",true);
        else if(ratingBar.getRating()<1)
            fx.showToast(this,"Please rate on a scale of 1 to 5",true);
        else if(isEdit && (etComment.getText().toString().equals(initComment) && (int)ratingBar.getRating()==initRating))
            fx.showToast(this,"No changes detected!",true);
        else
            validates = true;
        return validates;
    }

    /**
     * Reads "text" and "rating" from myReview. The rating must be an integer string for parseInt,
     * because a value like "4.5" throws NumberFormatException.
     */
    void initEdit(){
        if(myReview!= null){
            initComment = (String) myReview.get("text");
            initRating = Integer.parseInt((String) myReview.get("rating"));

            showEditor();
            etComment.setText(initComment);
            ratingBar.setRating(initRating);
        }
    }

    /**
     * Each subscription to the fetch observable emits getAwayId at once, so every onStart reloads
     * the reviews.
     */
    @Override
    protected void onStart() {
        super.onStart();
        //fetch all reviews of an away
        dspFetchReviews = observeFetchReviews();
        //send review to server
        dspButtonClick = observeBtnClicks();
    }

    @Override
    protected void onStop() {
        super.onStop();
        fx.disposeADisposable(dspButtonClick);
        fx.disposeADisposable(dspFetchReviews);
    }

    /**
     * Stores the emitter so later code can push ids into the same stream. Because of
     * subscribeOn(io), the first emission and the assignment happen on an io thread.
     */
    Observable<Integer> createFetchPrevObs(){
        return Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(final ObservableEmitter<Integer> e) throws Exception {
                fetchPrevEmitter = e;
                fetchPrevEmitter.onNext(getAwayId);
                e.setCancellable(new Cancellable() {
                    @Override
                    public void cancel() throws Exception {
                        fetchPrevEmitter = null;
                    }
                });
            }
        });
    }

    /**
     * showProgress runs on the main thread, the network call runs on io, and the list is shown
     * back on the main thread.
     */
    Disposable observeFetchReviews() {
        return createFetchPrevObs()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Predicate<Integer>() {
                    @Override
                    public boolean test(Integer integer) throws Exception {
                        // Drops null ids pushed through the emitter.
                        return integer !=null;
                    }
                }).doOnNext(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        showProgress();
                    }
                }).observeOn(Schedulers.io())
                .map(new Function<Integer, JsonObject>() {
                    @Override
                    public JsonObject apply(Integer integer) throws Exception {
                        JsonObject post = new JsonObject();
                        post.addProperty("id",integer);
                        return post;
                    }
                }).map(new Function<JsonObject, List<Map>>() {
                    @Override
                    public List<Map> apply(JsonObject post) throws Exception {
                        final List<Map> rtn = new ArrayList<>();
                        // A failed request becomes an empty list, so a network error looks the
                        // same as a getaway with no reviews. rtn is filled by the inner subscriber
                        // and returned right after subscribe returns.
                        App.apiService.prevGetAwayReview(post)
                                .onErrorReturn(new Function<Throwable, List<Review>>() {
                                    @Override
                                    public List<Review> apply(Throwable t) throws Exception {
                                        return new ArrayList<>();
                                    }
                                }).subscribe(new Consumer<List<Review>>() {
                            @Override
                            public void accept(List<Review> resp) throws Exception {
                                if(!resp.isEmpty())
                                {
                                    for(Review rv : resp){
                                        // Each review is added to the list; the one whose msisdn
                                        // matches the stored msisdn also becomes myReview.
                                        if(rv.getMsisdn().equals(msisdn))
                                            myReview = rv.getComment();
                                        rtn.add(rv.getComment());
                                    }
                                    resp.clear();
                                }
                            }
                        });
                        return rtn;
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<Map>>() {
                    @Override
                    public void accept(List<Map> resp) throws Exception {
                        hideProgress();
                        showPrev();
                        // The adapter is refreshed only for a non-empty result, so an empty or
                        // failed fetch leaves the previous rows on screen.
                        if(!resp.isEmpty())
                            cAdapter.refresh(resp);
                    }
                });
    }

    /**
     * Each click emits the result of validate, which also shows its own toast on failure.
     * Cancelling removes the listener, so clicks after onStop emit nothing.
     */
    Observable<Boolean> createBtnClickObs(){
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final ObservableEmitter<Boolean> e) throws Exception {

                btnSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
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
     * Only valid submissions get past the filter. Building the params stays on the main thread
     * because it reads the EditText and RatingBar, and the network call and resync run on io.
     */
    Disposable observeBtnClicks(){
        return createBtnClickObs()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Predicate<Boolean>() {
                    @Override
                    public boolean test(Boolean aBoolean) throws Exception {
                        return aBoolean;
                    }
                }).map(new Function<Boolean, JsonObject>() {
                    @Override
                    public JsonObject apply(Boolean aBoolean) throws Exception {
                        showProgress();
                        return getReviewParams();
                    }
                }).observeOn(Schedulers.io())
                .map(new Function<JsonObject, ServerResponse1>() {
                    @Override
                    public ServerResponse1 apply(JsonObject post) throws Exception {
                        final ServerResponse1 rtn = new ServerResponse1();
                        // get the appropriate endpoint
                        Observable<ServerResponse1> resp = isEdit ? App.apiService.editReview(post) :
                                App.apiService.submitReview(post);
                        resp.onErrorReturn(new Function<Throwable, ServerResponse1>() {
                                    @Override
                                    public ServerResponse1 apply(Throwable t) throws Exception {
                                        // Turns a network failure into an unsuccessful response,
                                        // so the user sees this message in a toast instead of the
                                        // chain failing.
                                        return new ServerResponse1("Host unreachable! Please try again later",false);
                                    }
                                }).subscribe(new Consumer<ServerResponse1>() {
                                    @Override
                                    public void accept(ServerResponse1 resp) throws Exception {
                                        rtn.setSuccess(resp.isSuccessful());
                                        rtn.setMessage(resp.getMessage());
                                    }
                                });
                        // The resync runs on this io thread before the result reaches the main
                        // thread.
                        if(rtn.isSuccessful())
                            reSyncGetAways(new DbAdapter(context)); //refresh local ratings
                        return rtn;
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ServerResponse1>() {
                    @Override
                    public void accept(ServerResponse1 resp) throws Exception {
                        hideProgress();
                        fx.showToast(context,resp.getMessage(),true);
                        if(resp.isSuccessful()){
                            clearNewForm();
                            // Reloads the list through the fetch chain, which also calls showPrev
                            // to leave the editor.
                            fetchPrevEmitter.onNext(getAwayId);
                        }
                    }
                });
    }

    /**
     * Builds {"data":{date in ms, user, text, rating, edit 0/1}, "item_id", "msisdn"}. In edit
     * mode it also adds "prev_rating". For example, changing a review from 3 to 5 sends rating 5.0
     * inside data and prev_rating 3.
     */
    JsonObject getReviewParams(){
        JsonObject json = new JsonObject();
        json.addProperty("date",System.currentTimeMillis());
        json.addProperty("user",sp.getString("user",""));
        json.addProperty("text",etComment.getText().toString());
        json.addProperty("rating",ratingBar.getRating());
        json.addProperty("edit",(isEdit? 1 : 0));

        JsonObject toUpload = new JsonObject();
        toUpload.add("data",json);
        toUpload.addProperty("item_id",getAwayId);
        toUpload.addProperty("msisdn",msisdn);

        if(isEdit)
            toUpload.addProperty("prev_rating",initRating);

        return toUpload;
    }

    void showProgress(){
        fx.hideKeyboard(context);
        frContent.setVisibility(View.GONE);

        // Posting to the view queues the change on the UI thread after any pending layout, so the
        // spinner shows even if the layout has not been done yet.
        refresh.post(new Runnable() {
            public void run() {
                refresh.setRefreshing(true);
            }
        });
    }

    void hideProgress(){
        frContent.setVisibility(View.VISIBLE);
        if(refresh.isRefreshing())
            refresh.setRefreshing(false);
    }


    void clearNewForm(){
        etComment.setText("");
        ratingBar.setRating(0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Sends the toolbar up arrow through onBackPressed, so it closes the editor before it
        // closes the activity.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // While the form is visible, back returns to the review list instead of leaving the
        // screen.
        if(llNewComment.getVisibility()==View.VISIBLE){
            showPrev();
        }
        else
            super.onBackPressed();
    }

    /**
     * Requests rows changed since the last recorded sync of "tbl_getaway" and merges them into the
     * local table. It runs on the io thread that called it, and the database is opened only around
     * each use.
     */
    void reSyncGetAways(final DbAdapter db){
        JsonObject post = new JsonObject();
        String lastSync;
        db.open();
        lastSync = db.getLastSync("tbl_getaway");
        post.addProperty("tbl_getaway",lastSync);
        db.close();
        //populate the local getaway table with fresh updates from server
        App.apiService.reSyncGetAways(post)
                .onErrorReturn(new Function<Throwable, SyncModel>() {
                    @Override
                    public SyncModel apply(Throwable throwable) throws Exception {
                        // On error an empty SyncModel is used, so nothing is written.
                        return new SyncModel();
                    }
                }).subscribe(new Consumer<SyncModel>() {
            @Override
            public void accept(SyncModel resp) throws Exception {
                if(!resp.isEmpty()){

                    List<TableItem> tableItems = resp.getTableItems();

                    if(!tableItems.isEmpty()){
                        // Only the first table in the response is applied.
                        TableItem tbl = tableItems.get(0);
                        String tblName = tbl.getTableName();
                        db.open();
                        //get columns from our table that is going to be affected
                        List<String>  columns = new ArrayList<>(Arrays.asList(db.getTableColumnNames(tblName)));
                        // The column list given to getContentValuesList omits "fav", so the user's
                        // local favourites flag is kept.
                        columns.remove("fav");  //exclude the local favourites column

                        for (ContentValues cv : tbl.getContentValuesList(columns)) {
                            // A row that violates a table constraint on insert, such as an
                            // existing key, is written with updateEntry instead.
                            try {
                                //attempt to add a new row to the table
                                db.addEntry(tblName, cv);
                            } catch (SQLiteConstraintException e) {
                                //else there must be an updated item
                                db.updateEntry(tblName, cv);
                            }
                        }
                        db.close();
                    }
                }
            }
        });
    }
}
