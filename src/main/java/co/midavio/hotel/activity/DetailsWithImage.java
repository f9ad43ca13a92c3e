/*
 * Shows one getaway record from the local database, chosen by the "id" extra, under a collapsing
 * app bar. The app bar holds an image slideshow built from the "gallery" JSON array, and a
 * floating button opens those images in a grid. The "info" list, the map marker from "location",
 * the favourite toggle and the Reviews link work as in the image-less details screen. The cursor
 * stays open for the asynchronous map callback until onDestroy.
 */
package co.midavio.hotel.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.midavio.hotel.R;
import co.midavio.hotel.adapter.ItemDetailsAdapter;
import co.midavio.hotel.adapter.SlideShowAdapter;
import co.midavio.hotel.utility.DbAdapter;
import co.midavio.hotel.utility.Functions;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class DetailsWithImage extends AppCompatActivity implements OnMapReadyCallback {
    DbAdapter db;
    Cursor crs;
    int getAwayId;
    String getAwayName;
    Functions fx = new Functions();
    MenuItem menuFav;
    boolean favStat;
    SharedPreferences sp;
    @BindView(R.id.ll_map) LinearLayout llMap;
    @BindView(R.id.fab) FloatingActionButton fab;
    /**
     * Stays null unless "gallery" is non-blank and parses as an array; openGallery then sends a
     * null "imgs" extra.
     */
    String[] images;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details_with_image);
        ButterKnife.bind(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        sp = PreferenceManager.getDefaultSharedPreferences(this);

        db = new DbAdapter(this);

        getAwayId = getIntent().getIntExtra("id", 0);
        db.open();
        crs = db.getGetAway(getAwayId);
        db.close();
        // Only a stored "fav" of exactly 1 counts as a favourite.
        favStat = fx.readIntColumn(crs, "fav") == 1;
        /* Set height of app bar depending on screen width */
        AppBarLayout appBar = findViewById(R.id.app_bar);
        // The app bar height is 0.9 times the stored screen width, so screen_w 1080 gives 972
        // pixels. A missing preference gives 0, which collapses the app bar to zero height.
        CoordinatorLayout.LayoutParams params =
                new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.MATCH_PARENT,
                        (int)(.9 * sp.getInt("screen_w", 0)));
        appBar.setLayoutParams(params);

        CollapsingToolbarLayout ctbl = findViewById(R.id.ctbl);
        ViewPager vp = findViewById(R.id.vp);

        RecyclerView rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rv.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        getAwayName = fx.readColumn(crs, "g_name");
        // CollapsingToolbarLayout draws its own title text, so the same asset font is loaded and
        // set explicitly for both the collapsed and expanded states.
        Typeface tfBrandon = Typeface.createFromAsset(getAssets(), "fonts/Brandon_med.otf");
        ctbl.setTitle(getAwayName);

        ctbl.setCollapsedTitleTypeface(tfBrandon);
        ctbl.setExpandedTitleTypeface(tfBrandon);

        try {
            // "info" is parsed first. A JSONException there skips the gallery and the location
            // check below, leaving no slideshow and the map visible.
            rv.setAdapter(new ItemDetailsAdapter(new JSONArray(fx.readColumn(crs, "info"))));
            String gallery = fx.readColumn(crs, "gallery");
            // A blank gallery leaves the ViewPager without an adapter and images null.
            if (gallery.trim().length() > 0) {
                JSONArray jImgs = new JSONArray(gallery);
                // For example, ["a.jpg","b.jpg"] gives a two-element array filled in order.
                images = new String[jImgs.length()];//number of images in array
                for (int i = 0; i < jImgs.length(); i++) {
                    images[i] = jImgs.getString(i);
                }
                vp.setAdapter(new SlideShowAdapter(images, true));
            }
            // A blank location hides the map container; the map callback's parse then fails
            // silently.
            if (fx.readColumn(crs, "location").trim().length() == 0) {
                llMap.setVisibility(View.GONE);

            }
        } catch (JSONException ignored) {
        }

    }
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
    @Override
    public void onMapReady(GoogleMap mMap) {
        try{
            // Expects "lat" and "lon" keys. Any parse or key error is swallowed, leaving the map
            // without a marker.
            JSONObject coords = new JSONObject(fx.readColumn(crs, "location"));
            LatLng lct = new LatLng(coords.getDouble("lat"), coords.getDouble("lon"));
            mMap.addMarker(new MarkerOptions().position(lct).title(getAwayName));
            mMap.moveCamera(CameraUpdateFactory.newLatLng(lct));
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(lct)
                    .zoom(15)
                    .build();
            // Animates to zoom 15 on the same point the camera was just moved to.
            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }
        catch (Exception e){

        }

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                super.onBackPressed();
                break;

            case R.id.action_reviews:
                seeReviews();
                break;

            case R.id.action_fav:
                toggleFav();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_details, menu);
        menuFav = menu.findItem(R.id.action_fav);
        // The title offers the opposite of the current state.
        menuFav.setTitle(getString(favStat ? R.string.remove_fav : R.string.add_fav));

        return super.onCreateOptionsMenu(menu);
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    protected void onDestroy() {
        // Closes the cursor that onCreate left open for onMapReady.
        crs.close();
        super.onDestroy();
    }
    void seeReviews(){
        startActivity(new Intent(this, Reviews.class).
                putExtra("id", getAwayId).putExtra("g_name", getAwayName));
    }
    /**
     * Wired by the generated binding to fab clicks; it passes the parsed image URLs and the name
     * to the grid screen.
     */
    @OnClick(R.id.fab)
    public void openGallery(){
        startActivity(new Intent(this, ItemImagesGrid.class).
                putExtra("imgs", images).putExtra("g_name", getAwayName));
    }
    void toggleFav(){
        // Flipped before the database write so the stored 1 or 0 matches the new state; menuFav
        // exists because this is reached only from the menu.
        favStat = !favStat;
        db.open();
        db.makeFav(getAwayId, favStat?1:0);
        db.close();
        menuFav.setTitle(getString(favStat ? R.string.remove_fav : R.string.add_fav));

        showFavToggle();
    }
    void showFavToggle(){
        // Anchored on the floating button. Only an add gets the "FAVOURITES" action, which returns
        // RESULT_OK and finishes the activity.
        Snackbar.make(fab, favStat?"Added to favourites!":"Removed from favourites!", Snackbar.LENGTH_LONG).
                setAction(favStat ? "FAVOURITES" : "", favStat ? new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setResult(RESULT_OK);
                        finish();
                    }
                } : null).show();

    }
}
