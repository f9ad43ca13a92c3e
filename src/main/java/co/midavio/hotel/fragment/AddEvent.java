/*
 * Runs a form that creates or edits an event or deal for one getaway and sends it to the server.
 * The arguments from newInstance decide the mode: a non-empty edit string is parsed as JSON, which
 * fills the fields, enables a delete menu, and offers reactivation when its status is 0. A submit
 * click passes through an Observable built on the button. On the main thread it is validated,
 * progress is shown and JSON params are built. On an io thread the API is called, with or without
 * a multipart image. Back on the main thread the reply is shown as a toast, and on success the
 * screen goes back. The type spinner reads a database cursor that stays open, and that cursor
 * later maps the selected position to a type id.
 */
package co.midavio.hotel.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TimePicker;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.midavio.hotel.App;
import co.midavio.hotel.R;
import co.midavio.hotel.model.ServerResponse1;
import co.midavio.hotel.utility.DbAdapter;
import co.midavio.hotel.utility.Functions;

import com.google.gson.JsonObject;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Cancellable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gateway select must be of only 'Deals' and 'Event' type
 */
public class AddEvent extends Fragment implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {
    /**
     * Argument key for the edit JSON string; an empty value means add mode.
     */
    private static final String EDIT_DATA = "editData";
    /**
     * isEdit is derived in onCreate from a non-empty editData; canAddDeals limits how many type
     * rows the spinner lists.
     */
    private boolean isEdit, canAddDeals;
    /**
     * eventId is only set in edit mode, from the JSON "id", and is sent by both the update and the
     * status toggle.
     */
    private int getAwayId, eventId;
    /**
     * selectedImagePath stays null until a picked image resolves to a file path; null both selects
     * the no-image upload and counts as "no change" during edit validation.
     */
    private String editData, prevImageName, selectedImagePath;
    private Uri selectedImageUri;
    /**
     * Parsed edit data; noChangeInTIL compares the current field text against it.
     */
    private JSONObject prevData;
    /**
     * Request code matched in onActivityResult so only the image pick result is handled.
     */
    private final int PICK_IMAGE_REQUEST = 9873;
    private TimePickerDialog timePicker;
    private DatePickerDialog datePicker;
    /**
     * Chooses which time box the date-then-time picker chain writes into; the click handlers set
     * it before the date picker opens.
     */
    private boolean isFromTimeBox;
    private Functions fx = new Functions();
    /**
     * Shared non-cancelable builder for the permission dialogs; each use sets its own message and
     * neutral button again before showing.
     */
    private AlertDialog.Builder aDialog;
    /**
     * Kept open after the DbAdapter is closed; spinner position p maps to cursor row p - 1 because
     * index 0 is the "Select" placeholder.
     */
    private Cursor crsEventType;
    /**
     * Type position loaded from edit data; while it is nonzero in edit mode, the spinner listener
     * forces the selection back to it.
     */
    private int prevSpinnerPos = 0;

    /**
     * Holds the submit click stream and any status toggle request; onStop clears it, which
     * disposes both.
     */
    private CompositeDisposable cDisposable = new CompositeDisposable();
    private Disposable dspButtonClick, dspDeleteEvent;

    /**
     * Shared calendar: onDateSet writes the date fields and onTimeSet writes the time fields, so
     * the formatted text combines both picks; validateForm also overwrites it with parsed times.
     */
    private Calendar c = Calendar.getInstance(Locale.getDefault());
    /**
     * The same pattern formats the time boxes and parses them in validateForm, so the box text
     * must keep this exact layout.
     */
    private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    @BindView(R.id.sp_type)
    Spinner spType;
    @BindView(R.id.im_selected_image)
    ImageView im;
    @BindView(R.id.pb)
    ProgressBar pb;
    @BindView(R.id.et_event_name)
    TextInputEditText etName;
    @BindView(R.id.et_event_desc)
    TextInputEditText etDesc;
    @BindView(R.id.et_time_from)
    TextInputEditText etTimeFrom;
    @BindView(R.id.et_time_to)
    TextInputEditText etTimeTo;
    @BindView(R.id.et_charges)
    TextInputEditText etCharges;
    @BindView(R.id.et_other)
    TextInputEditText etOther;
    @BindView(R.id.btn_submit)
    Button btnSubmit;
    @BindView(R.id.ll_content)
    NestedScrollView llContent;
    @BindView(R.id.refresh)
    SwipeRefreshLayout refresh;
    @BindView(R.id.ll_form)
    LinearLayout llForm;
    @BindView(R.id.ll_event_specs)
    LinearLayout llEventSpecs;

    public AddEvent() {
        //required
    }

    /**
     * The keys put here must match the ones onCreate reads back.
     */
    public static AddEvent newInstance(int getAwayId, String editData, boolean canAddDeals) {
        AddEvent fr = new AddEvent();
        Bundle args = new Bundle();
        args.putInt("getaway_id", getAwayId);
        args.putString(EDIT_DATA, editData);
        args.putBoolean("canAddDeals", canAddDeals);
        fr.setArguments(args);
        return fr;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built once and reused by the permission dialogs, so setCancelable(false) applies to each
        // of them.
        aDialog = new AlertDialog.Builder(getContext()).setCancelable(false);
        // 24-hour time picker starting at the current time; it opens only after a date is chosen
        // in onDateSet.
        timePicker = new TimePickerDialog(getContext(), this, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true);
        datePicker = new DatePickerDialog(getContext(), this, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        Bundle args = getArguments();

        // The "" default means a missing key gives add mode.
        editData = args.getString(EDIT_DATA, "");
        getAwayId = args.getInt("getaway_id");
        canAddDeals = args.getBoolean("canAddDeals");
        // matches("") is true only for the empty string, so any other text, even whitespace, turns
        // on edit mode.
        isEdit = !editData.matches("");
        // The options menu, which holds delete, is requested only in edit mode.
        setHasOptionsMenu(isEdit);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_event, container, false);
        // Binding must come before setUpSpinner and setUpForEdit, which both use the bound views.
        ButterKnife.bind(this, view);

        // Swipe-to-refresh does nothing except stop its spinner; the layout serves only as the
        // progress indicator for showProgress.
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh.setRefreshing(false);
            }
        });
        refresh.setColorSchemeColors(getResources().getIntArray(R.array.refresh_colors));

        // The adapter has to exist before setUpForEdit calls setSelection with the stored
        // position.
        setUpSpinner();
        if (isEdit) setUpForEdit();
        return view;
    }

    /**
     * Fills the form from the edit JSON. A missing or mistyped key throws JSONException, which is
     * only logged, so every field after the failing one stays unfilled.
     */
    void setUpForEdit() {
        try {
            btnSubmit.setText(getString(R.string.update));
            prevData = new JSONObject(editData);

            // A status of 0 asks to reactivate; Cancel leaves the screen instead of editing an
            // inactive item.
            if (prevData.getInt("status") == 0) {
                new AlertDialog.Builder(getContext())
                        .setMessage("This item is currently deactivated. Would you like to activate it now?")
                        .setCancelable(false)
                        .setPositiveButton("Activate", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                toggleEventStatus(true);
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                getActivity().onBackPressed();
                            }
                        }).show();
            }

            // The stored type id is used directly as the spinner position, so id 1 selects the
            // first entry after "Select".
            prevSpinnerPos = prevData.getInt("tbl_event_type_id");
            spType.setSelection(prevSpinnerPos);
            // Matches case 1 of the spinner listener, showing the event-only time fields.
            if (prevSpinnerPos == 1) llEventSpecs.setVisibility(View.VISIBLE);
            eventId = prevData.getInt("id");
            etName.setText(prevData.getString("e_name"));
            etDesc.setText(prevData.getString("e_desc"));
            etTimeFrom.setText(prevData.getString("e_time_from"));
            etTimeTo.setText(prevData.getString("e_time_to"));
            etCharges.setText(prevData.getString("e_charges"));
            etOther.setText(prevData.getString("e_other_info"));
            prevImageName = prevData.getString("image");
            // A blank image name skips loading and calls hideProgress directly.
            if (prevImageName.trim().length() > 0) {
                pb.setVisibility(View.VISIBLE);
                // The progress bar stays visible while Picasso loads, and both callbacks hide it.
                Picasso.with(getContext()).load(fx.getEventImagePath(prevImageName)).into(im, new Callback() {
                    @Override
                    public void onSuccess() {
                        pb.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError() {
                        pb.setVisibility(View.GONE);
                        fx.showToast(getContext(), "Image could not be loaded!", true);
                    }
                });
            } else
                hideProgress();
        } catch (JSONException ex) {
            Log.d("ae:sufe", "" + ex);
        }
    }

    /**
     * Hides the form and starts the refresh indicator; setRefreshing is posted to the view's
     * message queue so it runs on the UI thread after pending layout.
     */
    void showProgress() {
        fx.hideKeyboard(getContext());
        llContent.setVisibility(View.GONE);
        refresh.post(new Runnable() {
            @Override
            public void run() {
                refresh.setRefreshing(true);
            }
        });
    }

    /**
     * Reverses showProgress; setRefreshing(false) is only called when the indicator is running.
     */
    void hideProgress() {
        llContent.setVisibility(View.VISIBLE);
        if (refresh.isRefreshing())
            refresh.setRefreshing(false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_event, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the delete item is handled here; every item still goes on to super.
        if (item.getItemId() == R.id.menu_delete)
            deactivateEvent();

        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.btn_select_image)
    void onPickImage() {
        // Picking an image first passes the storage permission check; pickImage runs right away
        // only when both permissions are already granted.
        checkForAllRWPermissions();
    }

    /**
     * The chosen content URI comes back in onActivityResult under PICK_IMAGE_REQUEST.
     */
    void pickImage() {
        // Create intent to Open Image applications like Gallery, Google Photos
        Intent intent = new Intent();
        // Show only images, no videos or anything else
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, PICK_IMAGE_REQUEST);
    }

    @OnClick(R.id.et_time_from)
    void showTimeDialogFrom() {
        // Both time boxes open the date picker first; onDateSet then opens the time picker, and
        // onTimeSet writes into the box flagged here.
        isFromTimeBox = true;
        datePicker.show();
    }

    @OnClick(R.id.et_time_to)
    void showTimeDialogTo() {
        isFromTimeBox = false;
        datePicker.show();
    }

    @Override
    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
        // Seconds are zeroed so the written text always ends in ":00", matching the df pattern.
        c.set(Calendar.HOUR_OF_DAY, hourOfDay);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        (isFromTimeBox ? etTimeFrom : etTimeTo).setText(df.format(c.getTime()));
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear is 0-based, as Calendar.MONTH expects, so it is stored unchanged.
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, monthOfYear);
        c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        timePicker.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only handle the result of the image pick request.
        if (resultCode == Activity.RESULT_OK && requestCode == PICK_IMAGE_REQUEST) {
            // The URI of the selected image is contained in the returned intent.
            selectedImageUri = data.getData();
            // The path can be null when the provider exposes no file column; in that case no image
            // is uploaded.
            selectedImagePath = getFilePath(selectedImageUri);
            // The preview loads from the URI, not the path, so it shows even when no path was
            // resolved.
            Picasso.with(getContext()).load(selectedImageUri).into(im);
        }
    }

    /**
     * Queries the content resolver for the URI and reads the "_data" column of the first row. It
     * returns null for a null cursor, an empty cursor or a missing column, and a non-null cursor
     * is closed in every case.
     */
    String getFilePath(Uri uri) {
        String s = null;
        Cursor crs = getContext().getContentResolver().query(uri, null, null, null, null);
        if (crs != null && crs.moveToFirst()) {
            // A provider without a "_data" column gives no path, as when the query returns no row.
            int column_index = crs.getColumnIndex("_data");
            if (column_index >= 0) {
                // The column value goes through Uri.parse and getPath, so a plain file path passes
                // through as its path part.
                Uri filePathUri = Uri.parse(crs.getString(column_index));
                s = filePathUri.getPath();
            }
        }
        if (crs != null) crs.close();
        return s;
    }

    /**
     * Returns true only when every check passes; each failure toasts one message and returns
     * false. It throws ParseException if a time box does not match df. In edit mode it also fails
     * when all six texts equal the stored JSON values and no new image path exists.
     */
    boolean validateForm() throws ParseException {
        boolean rtn = false;

        // Position 0 is the "Select" placeholder added in setUpSpinner.
        if (spType.getSelectedItemPosition() == 0)
            showInvalidInput("Please specify type");
        else if (fx.isTILEditTextBlank(etName))
            showInvalidInput("Name is required");
        else {
            // The visibility of the event-specs block marks an event type; the spinner listener
            // and setUpForEdit both set it.
            if (llEventSpecs.getVisibility() == View.VISIBLE) {//event-specific conditions.
                if (fx.isTILEditTextBlank(etTimeFrom)) {
                    showInvalidInput("Please specify the time the event will start");
                    return rtn;
                }

                // Start times must lie in the future for new items only; edits may keep a past
                // time.
                c.setTime(df.parse(etTimeFrom.getText().toString()));
                if (Calendar.getInstance().after(c) && !isEdit) {
                    showInvalidInput("Invalid start time!");
                    return rtn;
                }

                String timeTo = etTimeTo.getText().toString();
                // The end time is optional; when given, it must be in the future for new items and
                // not before the start.
                if (timeTo.trim().length() > 0) {
                    c.setTime(df.parse(timeTo));
                    if (Calendar.getInstance().after(c) && !isEdit) {
                        showInvalidInput("Invalid end time!");
                        return rtn;
                    }

                    // Example: start 10:00 and end 09:30 on the same day make cFrom.after(c) true,
                    // so the form is rejected; equal times pass because after is strict.
                    String timeFrom = etTimeFrom.getText().toString();
                    Calendar cFrom = Calendar.getInstance();
                    cFrom.setTime(df.parse(timeFrom));
                    if (cFrom.after(c)) {
                        showInvalidInput("Illogical start and end times!");
                        return rtn;
                    }
                }
            } //event specific conditions ends

            //check for change in data
            if (isEdit &&
                    noChangeInTIL(etName, "e_name") &&
                    noChangeInTIL(etDesc, "e_desc") &&
                    noChangeInTIL(etTimeFrom, "e_time_from") &&
                    noChangeInTIL(etTimeTo, "e_time_to") &&
                    noChangeInTIL(etCharges, "e_charges") &&
                    noChangeInTIL(etOther, "e_other_info") &&
                    selectedImagePath == null)
                showInvalidInput("No change detected!");
            else
                rtn = true;
        }

        return rtn;
    }

    /**
     * True only when the text equals the stored string; a missing key leaves false, so that field
     * counts as changed.
     */
    boolean noChangeInTIL(TextInputEditText et, String key) {
        boolean rtn = false;
        try {
            rtn = et.getText().toString().equals(prevData.getString(key));
        } catch (JSONException ignore) {
        }

        return rtn;
    }

    void showInvalidInput(String msg) {
        fx.showToast(getContext(), msg, true);
    }

    /**
     * Text fields are nested under "description", while ids sit at top level; edit mode adds the
     * item id and the previous image name.
     */
    JsonObject getParams() {
        JsonObject rtn = new JsonObject();
        rtn.addProperty("e_name", etName.getText().toString());
        rtn.addProperty("e_desc", etDesc.getText().toString());
        rtn.addProperty("e_time_from", etTimeFrom.getText().toString());
        rtn.addProperty("e_time_to", etTimeTo.getText().toString());
        rtn.addProperty("e_charges", etCharges.getText().toString());
        rtn.addProperty("e_other_info", etOther.getText().toString());

        JsonObject toUpload = new JsonObject();
        toUpload.add("description", rtn);
        toUpload.addProperty("getaway_id", getAwayId);
        // The type id is read from the cursor row behind the current spinner position.
        toUpload.addProperty("tbl_event_type_id", getSelectedSpinnerItemId());
        toUpload.addProperty("is_edit", isEdit);
        if (isEdit) {
            toUpload.addProperty("id", eventId);
            toUpload.addProperty("prev_file_name", prevImageName);
        }

        return toUpload;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The click stream is rebuilt on each start; clearing it in onStop runs its cancellable,
        // which detaches the button listener.
        cDisposable.add(observeButtonClick());
    }

    @Override
    public void onStop() {
        super.onStop();
        cDisposable.clear();
    }

    /**
     * Each subscription installs a new click listener on the submit button; the emitted string is
     * a placeholder that the chain never reads.
     */
    Observable<String> createBtnClickObs() {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> e) throws Exception {
                btnSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        e.onNext("Hit me ;)");
                    }
                });

                // Disposing the subscription removes the listener, so clicks after onStop emit
                // nothing.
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
     * Thread hops: validation, progress and param building run on the main thread, the upload map
     * runs on io, and the result handling runs on main again.
     */
    Disposable observeButtonClick() {
        return createBtnClickObs().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Predicate<String>() {
                    @Override
                    public boolean test(String click) throws Exception {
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
                        return getParams();
                    }
                })
                .observeOn(Schedulers.io())
                .map(new Function<JsonObject, ServerResponse1>() {
                    @Override
                    public ServerResponse1 apply(JsonObject post) throws Exception {
                        // rtn is filled inside the inner subscriber's callback and returned right
                        // after subscribe returns, so it carries whatever that callback has set by
                        // then.
                        final ServerResponse1 rtn = new ServerResponse1();
                        if (selectedImagePath != null) {
                            // create Part using the image.
                            File file = new File(selectedImagePath);

                            // create RequestBody instance from file
                            RequestBody requestFile = RequestBody.create(MediaType.parse(getContext().getContentResolver().getType(selectedImageUri)), file);
                            // Example: getaway 7 and file "photo.jpg" give "7_<current
                            // millis>.jpg".
                            String fileName = String.format("%s_%s.%s", String.valueOf(getAwayId), String.valueOf(System.currentTimeMillis()), getFileExtension(file.getName()));

                            // The image goes as multipart form field "pic", together with the JSON
                            // post.
                            MultipartBody.Part image = MultipartBody.Part.createFormData("pic", fileName, requestFile);

                            // onErrorReturn turns a request failure into an unsuccessful response
                            // carrying a message, so the outer stream gets a normal value.
                            App.apiService.addEventWithImage(post, image)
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
                        } else {
                            // Same error mapping as the image branch, without the multipart part.
                            App.apiService.addEventNoImage(post)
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
                        }

                        return rtn;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ServerResponse1>() {
                    @Override
                    public void accept(ServerResponse1 resp) throws Exception {
                        // Runs on the main thread; the form is restored before the message is
                        // shown, and leaving happens only on success.
                        hideProgress();
                        fx.showToast(getContext(), resp.getMessage(), true);
                        if (resp.isSuccessful())
                            navigateBack();
                    }
                });
    }

    /**
     * Goes back through the activity's back handling.
     */
    void navigateBack() {
        getActivity().onBackPressed();
    }

    /**
     * Reverses the name, cuts it at the first dot, then reverses again, giving the text after the
     * last dot. Example: "a.b.jpg" becomes "gpj.b.a", then "gpj", then "jpg". A name without a dot
     * makes indexOf return -1 and substring throw.
     */
    String getFileExtension(String fileName) {
        StringBuilder sb = new StringBuilder(fileName);
        sb.reverse();
        String tmp = sb.toString();
        tmp = tmp.substring(0, tmp.indexOf("."));
        sb = new StringBuilder(tmp);
        sb.reverse();
        return sb.toString();
    }

    /**
     * Confirmation before deactivating; Cancel only closes the dialog.
     */
    void deactivateEvent() {
        new AlertDialog.Builder(getContext())
                .setMessage("Confirm deactivation?")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        toggleEventStatus(false);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                }).show();
    }

    /**
     * Sends only the id to deactivate, and adds is_reactivation=true to activate. The request is
     * added to cDisposable, so onStop disposes a pending call.
     */
    void toggleEventStatus(boolean newStatusIsActive) {
        showProgress();
        JsonObject post = new JsonObject();
        post.addProperty("id", eventId);
        if (newStatusIsActive)
            post.addProperty("is_reactivation", true);

        cDisposable.add(App.apiService.toggleEventStatus(post)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(new Function<Throwable, ServerResponse1>() {
                    @Override
                    public ServerResponse1 apply(Throwable thr) throws Exception {
                        // A failed request is told as such, and the screen stays for a retry.
                        return new ServerResponse1("Host unreachable! Please try again later", false);
                    }
                })
                .subscribe(new Consumer<ServerResponse1>() {
                    @Override
                    public void accept(ServerResponse1 resp) throws Exception {
                        hideProgress();
                        fx.showToast(getContext(), resp.getMessage(), true);
                        // Leaves the screen only after a successful response.
                        if (resp.isSuccessful())
                            navigateBack();
                    }
                }));
    }

    //ALL PERMISSIONS METHODS

    private final int MY_PERMISSIONS_REQUEST_CODE = 1001;

    /**
     * Collects whichever of the write and read storage permissions are not granted. If any are
     * missing, it explains first and then requests only those; otherwise it opens the picker.
     */
    void checkForAllRWPermissions() {
        final List<String> deniedPerms = new ArrayList<>();

        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            deniedPerms.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            deniedPerms.add(Manifest.permission.READ_EXTERNAL_STORAGE);

        if (!deniedPerms.isEmpty()) {
            // The shared builder gets a new message and neutral button each time it is shown.
            aDialog.setMessage("The app needs access to your files")
                    .setNeutralButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // The result arrives in onRequestPermissionsResult under
                            // MY_PERMISSIONS_REQUEST_CODE.
                            requestPermissions(deniedPerms.toArray(new String[deniedPerms.size()]), MY_PERMISSIONS_REQUEST_CODE);
                        }
                    }).show();
        } else
            pickImage();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CODE: {
                // An empty result array does nothing, so no picker and no dialog appear.
                if (grantResults.length > 0) {
                    boolean allPermsGranted = true;
                    // Once any entry is not granted the flag stays false, so [GRANTED, DENIED]
                    // gives false.
                    for (int grantResult : grantResults) {
                        if (allPermsGranted && grantResult == PackageManager.PERMISSION_GRANTED)
                            allPermsGranted = true;
                        else
                            allPermsGranted = false;
                    }

                    if (allPermsGranted)
                        pickImage();
                    else
                        aDialog.setMessage("Some file access permission denied. Image cannot be attached!")
                                .setNeutralButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                    }
                                }).show();
                }
            }
        }
    }
    //END PERMISSIONS METHODS

    void setUpSpinner() {
        // Opens the database, closes any previous cursor, fetches a fresh one and closes the
        // adapter; the cursor itself stays open for later position lookups.
        DbAdapter db = new DbAdapter(getContext());
        db.open();
        if (crsEventType != null) crsEventType.close();
        crsEventType = db.getEventTypes();
        db.close();

        if (crsEventType != null) {
            List<String> entries = new ArrayList<>();
            entries.add("Select");
            int tmp;
            // Without canAddDeals only the first type row is listed; for example, a cursor of 2
            // rows gives "Select" plus the first name.
            if (canAddDeals)
                tmp = crsEventType.getCount();
            else tmp = 1;

            for (int i = 0; i < tmp; i++) {
                crsEventType.moveToPosition(i);
                entries.add(fx.readColumn(crsEventType, "name"));
            }
            spType.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, entries));

            spType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    // In edit mode with a stored nonzero position, any new choice is reset to that
                    // position, so the type cannot change.
                    if (isEdit && prevSpinnerPos != 0)
                        spType.setSelection(prevSpinnerPos);
                    else if (position != 0) { //there is a selection
                        // Offset by one because of the "Select" placeholder at position 0.
                        crsEventType.moveToPosition(position - 1);

                        // Position 1 shows the event-time fields and position 2 hides them; other
                        // positions leave the visibility unchanged.
                        switch (position) {
                            case 1: //event
                                if (llEventSpecs.getVisibility() == View.GONE)
                                    llEventSpecs.setVisibility(View.VISIBLE);
                                break;
                            case 2: //deal
                                if (llEventSpecs.getVisibility() == View.VISIBLE)
                                    llEventSpecs.setVisibility(View.GONE);
                                break;
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
        }
    }

    /**
     * Moves the cursor to the selected position minus one and reads its "id"; validateForm has
     * already rejected position 0 before getParams calls this.
     */
    int getSelectedSpinnerItemId() {
        crsEventType.moveToPosition(spType.getSelectedItemPosition() - 1);
        return fx.readIntColumn(crsEventType, "id");
    }
}
