/*
 * Shows one getaway record, loaded from the local database by the "id" extra. Its "g_name" becomes
 * the toolbar title, its "info" JSON array fills a list, and its "location" JSON places a marker
 * on a map. The cursor opened in onCreate is read again later by the asynchronous map callback and
 * is closed in onDestroy. The options menu flips the favourite flag, written as 1 or 0 through
 * makeFav, and opens Reviews. After a favourite is added, the snackbar action finishes the
 * activity with RESULT_OK so the caller can react.
 */
package co.midavio.hotel.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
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

import co.midavio.hotel.R;
import co.midavio.hotel.adapter.ItemDetailsAdapter;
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

public class DetailsNoImage extends AppCompatActivity implements OnMapReadyCallback {
    DbAdapter db;
    Cursor crs;
    int getAwayId;
    String getAwayName;
    Functions fx = new Functions();
    RecyclerView rv;
    MenuItem menuFav;
    /**
     * Mirrors the record's "fav" column; only toggleFav changes it afterwards.
     */
    boolean favStat;
    SharedPreferences sp;
    @BindView(R.id.ll_map)
    LinearLayout llMap;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);
        ButterKnife.bind(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        sp = PreferenceManager.getDefaultSharedPreferences(this);

        db = new DbAdapter(this);

        // Falls back to 0 when the caller sends no "id" extra.
        getAwayId = getIntent().getIntExtra("id", 0);
        db.open();
        // crs is kept as a field because onMapReady reads "location" from it later. onDestroy
        // closes it.
        crs = db.getGetAway(getAwayId);
        db.close();

        // Only a stored value of exactly 1 counts as a favourite; 0 or any other number does not.
        favStat = fx.readIntColumn(crs, "fav") == 1;

        rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rv.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        getAwayName = fx.readColumn(crs, "g_name");
        getSupportActionBar().setTitle(getAwayName);

        try {
            // "info" must be JSON array text. If parsing throws, the list gets no adapter and the
            // location check below is skipped, so the map container stays visible.
            rv.setAdapter(new ItemDetailsAdapter(new JSONArray(fx.readColumn(crs, "info"))));
            // A blank or whitespace-only location hides the map container. onMapReady still runs,
            // but its JSON parse fails and is swallowed.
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
            // Expects an object such as {"lat":-1.28,"lon":36.82}, which puts the marker at that
            // point. Bad JSON or a missing key leaves the map without a marker.
            JSONObject coords = new JSONObject(fx.readColumn(crs, "location"));
            LatLng lct = new LatLng(coords.getDouble("lat"), coords.getDouble("lon"));
            mMap.addMarker(new MarkerOptions().position(lct).title(getAwayName));
            // Centres the map on the point first, then animates to zoom level 15 on the same
            // target.
            mMap.moveCamera(CameraUpdateFactory.newLatLng(lct));
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(lct)
                    .zoom(15)
                    .build();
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
        // Items handled above still fall through to the superclass, whose result is returned.
        return super.onOptionsItemSelected(item);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_details, menu);
        menuFav = menu.findItem(R.id.action_fav);
        // The title offers the opposite action: a favourite shows remove_fav, anything else shows
        // add_fav.
        menuFav.setTitle(getString(favStat ? R.string.remove_fav : R.string.add_fav));


        return super.onCreateOptionsMenu(menu);
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    protected void onDestroy() {
        // Closes the cursor kept open since onCreate; the map callback must not read it after
        // this.
        crs.close();
        super.onDestroy();
    }
    void seeReviews(){
        // Passes both the id and the name so Reviews does not need to query the record again.
        startActivity(new Intent(this, Reviews.class).
                putExtra("id", getAwayId).putExtra("g_name", getAwayName));
    }
    void toggleFav(){
        // The flag is flipped before the write, so the stored 1 or 0 matches the new state.
        favStat = !favStat;
        db.open();
        db.makeFav(getAwayId, favStat?1:0);
        db.close();
        // menuFav is set in onCreateOptionsMenu, and toggleFav is reached only from that menu, so
        // it is non-null here.
        menuFav.setTitle(getString(favStat ? R.string.remove_fav : R.string.add_fav));

        showFavToggle();
    }
    void showFavToggle(){
        // On add, the "FAVOURITES" action finishes with RESULT_OK. On remove, the empty label and
        // null listener leave no action button.
        Snackbar.make(rv, favStat?"Added to favourites!":"Removed from favourites!", Snackbar.LENGTH_LONG).
                setAction(favStat ? "FAVOURITES" : "", favStat ? new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setResult(RESULT_OK);
                        finish();
                    }
                } : null).show();
    }
}
