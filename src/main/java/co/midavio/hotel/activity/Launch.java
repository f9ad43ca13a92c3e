/*
 * Splash screen that starts two network tasks together and moves on only when both succeed. One is
 * a sync that sends four tables' last sync markers and writes the returned rows into the local
 * database; the other asks for the current ad image path and loads that image into a view. Each
 * task reports to checkResult, which sets that task's done flag. Once both are set, it either
 * opens Ad with the image path or shows a dialog whose OK finishes this activity. On first run it
 * also stores the screen width, grid cell sizes and the theme background colour in preferences for
 * other screens.
 */
package co.midavio.hotel.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteConstraintException;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.midavio.hotel.App;
import co.midavio.hotel.R;
import co.midavio.hotel.model.SyncModel;
import co.midavio.hotel.model.TableItem;
import co.midavio.hotel.utility.DbAdapter;
import co.midavio.hotel.utility.Functions;

import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Launch extends Activity {

    @BindView(R.id.im_tracks)
    ImageView imTracks;
    @BindView(R.id.im_ad)
    ImageView imAd;

    SharedPreferences sp;
    Functions fx = new Functions();
    DbAdapter db;
    AlertDialog.Builder aDialog;
    /**
     * Each pair tracks one task: "done" means its callback has reported and "successful" means it
     * succeeded. checkResult acts only once both done flags are true.
     */
    boolean isImgSuccessful, isImgDone;
    boolean isSyncSuccessful, isSyncDone;
    /**
     * Ad image URL from the server; it is loaded here and passed to Ad as the "image" extra.
     */
    String adPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_launch);
        ButterKnife.bind(this);

        sp = PreferenceManager.getDefaultSharedPreferences(this);
        db = new DbAdapter(this);
        isImgSuccessful = false;
        isImgDone = false;
        isSyncSuccessful = false;
        isSyncDone = false;

        //AlertDialog standard
        aDialog = new AlertDialog.Builder(this);
        // The dialog is not cancelable, so OK is the only way out of either error dialog, and it
        // finishes this activity.
        aDialog.setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });

        // Screen metrics are computed once and kept in preferences; a stored width of 0 counts as
        // not yet set.
        if (sp.getInt("screen_w", 0) == 0)
            setParams();

        //place the tracks image at the bottom right, sized to half the screen width
        int halfScreen = sp.getInt("screen_w", 0) / 2;
        // For example, a 1080 px wide screen gives a 540 × 540 px image.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(halfScreen, halfScreen);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        imTracks.setLayoutParams(params);

        // Without a connection neither task starts, so checkResult never runs and only this dialog
        // is shown.
        if (fx.isConnectionAvailable(this)) {
            loadAdTemporarily();
            sync();
        } else
            aDialog.setTitle("Internet is required")
                    .setIcon(R.drawable.ic_dialog_info)
                    .show();
    }

    //stores screen dimensions and the default background color for later layouts
    @SuppressWarnings("deprecation")
    void setParams() {
        // getMetrics on the default display gives the full width in pixels, which becomes
        // screen_w.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowmanager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        windowmanager.getDefaultDisplay().getMetrics(displayMetrics);

        int horMargin = getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
        int width = displayMetrics.widthPixels;
        // For example, 1080 px with 16 px margins leaves 1048 px, giving 524 for two columns and
        // 349 for three, since integer division drops the remainder.
        int widthLessMargins = width- (horMargin * 2);
        int grid2edge = widthLessMargins / 2;
        int grid3edge = widthLessMargins / 3;

        sp.edit().putInt("screen_w", width).apply();
        sp.edit().putInt("grid_edge_2", grid2edge).apply();
        sp.edit().putInt("grid_edge_3", grid3edge).apply();

        //default background color for some views, eg cards in a recyclerView
        TypedValue a = new TypedValue();
        getTheme().resolveAttribute(android.R.attr.windowBackground, a, true);
        // Requires the theme's windowBackground to be a plain colour, whose string form from
        // coerceToString parseColor accepts.
        int defaultBg = Color.parseColor(a.coerceToString().toString());
        sp.edit().putInt("defBgColor", defaultBg).apply();
    }

    void sync() {
        // The body maps each of the four table names to the value db.getLastSync returns for that
        // table.
        JsonObject jsonObject = new JsonObject();
        db.open();
        jsonObject.addProperty("tbl_county",         db.getLastSync("tbl_county"));
        jsonObject.addProperty("tbl_getaway_type",   db.getLastSync("tbl_getaway_type"));
        jsonObject.addProperty("tbl_getaway",        db.getLastSync("tbl_getaway"));
        jsonObject.addProperty("tbl_event_type",     db.getLastSync("tbl_event_type"));
        db.close();

        //net
        App.apiService.sync(jsonObject).enqueue(new Callback<SyncModel>() {
            @Override
            public void onResponse(Call<SyncModel> call, Response<SyncModel> response) {

                //put the version code aside
                final SyncModel syncModel = response.body();
                // A missing body counts as the sync being done without success, since
                // isSyncSuccessful stays false.
                if (syncModel == null) {
                    checkResult(true);
                    return;
                }
                sp.edit().putInt("latest_version_code", syncModel.getVersionCode()).apply();

                //do the actual sync stuff
                final List<TableItem> tableItems = syncModel.getTableItems();
                // Rows are written only when the server returned table items; replication then
                // runs on a background thread.
                if (!tableItems.isEmpty()) {
                    db.open();

                    for (TableItem tbl : tableItems) {
                        String tblName = tbl.getTableName();

                        // Copied into an ArrayList because Arrays.asList returns a fixed-size list
                        // on which remove would throw.
                        List<String> tblColNames =
                                new ArrayList<>(Arrays.asList(db.getTableColumnNames(tblName)));

                        // This regex is a literal name, so it is true only for exactly
                        // "tbl_getaway".
                        if (tblName.matches("tbl_getaway")) tblColNames.remove("fav");

                        //actually sync
                        for (ContentValues cv : tbl.getContentValuesList(tblColNames)) {
                            // When addEntry throws SQLiteConstraintException, the same values are
                            // applied with updateEntry instead.
                            try {
                                db.addEntry(tblName, cv);
                            } catch (SQLiteConstraintException e) {
                                db.updateEntry(tblName, cv);
                            }
                        }
                    }

                    db.close();
                    // An AsyncTask instance can be executed only once; sync is called only from
                    // onCreate, so this runs at most once per Launch instance.
                    replicate.execute();
                }
                // Success follows the HTTP status and is set after the database work;
                // checkResult(true) marks the sync done in every case.
                isSyncSuccessful = response.isSuccessful();
                checkResult(true);
            }

            @Override
            public void onFailure(Call<SyncModel> call, Throwable t) {
                checkResult(true);
            }
        });
    }

    //reads the current ad path and the search gif path from the server
    void loadAdTemporarily() {
        App.apiService.getAd().enqueue(new Callback<Map<String, String>>() {
            @Override
            public void onResponse(Call<Map<String, String>> call, Response<Map<String, String>> response) {
                // A failed status or a network error marks the image task done without setting
                // isImgSuccessful, so the error dialog follows once the sync also reports.
                if (response.isSuccessful()) {
                    Map<String, String> resp = response.body();
                    adPath = resp.get("current_ad"); //get the current ad path and prepare it
                    //put the search gif path in shared preferences
                    sp.edit().putString("searching_gif", resp.get("searching_gif")).apply();
                    // The image task is not done yet; prepareImg reports once Picasso finishes
                    // loading adPath.
                    prepareImg();
                } else checkResult(false);
            }

            @Override
            public void onFailure(Call<Map<String, String>> call, Throwable t) {
                checkResult(false);
            }
        });
    }

    void proceedToAd() {
        // The screen finishes after starting Ad, so Back does not return to it.
        startActivity(new Intent(this, Ad.class).putExtra("image", adPath));
        finish();
    }

    /**
     * isFromSync picks which done flag to set; Retrofit and Picasso deliver these callbacks on the
     * main thread. For example, if the image succeeds first and the sync then fails, the second
     * call sees both done with the sync unsuccessful and shows the dialog.
     */
    void checkResult(boolean isFromSync) {
        if (isFromSync) isSyncDone = true;
        else isImgDone = true;

        if (isImgDone && isSyncDone) {
            if (isSyncSuccessful && isImgSuccessful) {
                proceedToAd();
            } else {
                aDialog.setMessage("Host unreachable! Please try again later").show();
            }
        }
    }


    void prepareImg() {
        Picasso.with(this).load(adPath).into(imAd, new com.squareup.picasso.Callback() {
            @Override
            public void onSuccess() {
                isImgSuccessful = true;
                checkResult(false);
            }

            @Override
            public void onError() {
                isImgSuccessful = false;
                checkResult(false);
            }
        });
    }

    /********REPLICATION**********/
    //copies the synced items into the search tables

    AsyncTask<Void, Void, Void> replicate = new AsyncTask<Void, Void, Void>() {
        // Runs on a background thread, opening and closing its own database connection around
        // db.replicateForSearch.
        @Override
        protected Void doInBackground(Void... params) {
            db.open();
            db.replicateForSearch();
            db.close();
            return null;
        }
    };
}
