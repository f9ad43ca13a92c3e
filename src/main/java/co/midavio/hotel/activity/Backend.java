/*
 * Hosts the venue-side screens as fragments in the activity's content area. It starts with a Login
 * fragment built from the stored device_id, user and msisdn, then swaps in the dashboard,
 * password-change, add-event and event-list fragments as they call back through onNavigateTo,
 * onItemSelected and onLastLoginTimeReturned. The getaway id and its deal permission are captured
 * only when the dashboard or password screen is reached, and the add-event and event-list screens
 * reuse them. Those later screens therefore need a non-zero id to have been set first.
 */
package co.midavio.hotel.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import co.midavio.hotel.adapter.NotifAdapter;
import co.midavio.hotel.fragment.AddEvent;
import co.midavio.hotel.fragment.Dash;
import co.midavio.hotel.fragment.PasswordChange;
import co.midavio.hotel.fragment.PrevEventList;
import co.midavio.hotel.interfaces.FragmentNavigationListener;
import co.midavio.hotel.utility.DbAdapter;
import co.midavio.hotel.utility.K;

import com.google.gson.JsonObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Activity class that holds the back-end of app, i.e. that part which serves
 * only the hot-spot venue
 */


public class Backend extends AppCompatActivity implements FragmentNavigationListener,
        NotifAdapter.OnItemSelectedListener, co.midavio.hotel.fragment.Login.OnLastLoginTimeReturnedListener{

    private SharedPreferences sp;
    private DbAdapter db;
    /**
     * Taken from the "screen_w" intent extra and forwarded to Login and PasswordChange; it is 0
     * when the extra is absent.
     */
    private int screenW;
    /**
     * Stays 0 until onNavigateTo receives a non-zero id for the dashboard or password screen.
     */
    private int getAwayId;
    private String lastLoginTime;
    /**
     * Read from the local database for the current getAwayId and passed to Dash and AddEvent.
     */
    private boolean canAddDeals;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        sp = PreferenceManager.getDefaultSharedPreferences(this);
        db = new DbAdapter(this);

        screenW = getIntent().getIntExtra("screen_w", 0);
        JsonObject currentLogin = new JsonObject();

        // Any missing preference becomes an empty string in the JSON handed to Login.
        currentLogin.addProperty("device_id", sp.getString("device_id", ""));
        currentLogin.addProperty("user", sp.getString("user", ""));
        currentLogin.addProperty("msisdn", sp.getString("msisdn", ""));
        // Not added to the back stack, so pressing back from the login screen leaves the activity
        // rather than showing an empty container.
        replaceWith(co.midavio.hotel.fragment.Login.newInstance(screenW, currentLogin.toString()), false);
    }
    /**
     * Swaps whatever fragment occupies android.R.id.content. With isAddToBackStack true, back
     * restores the previous fragment.
     */
    void replaceWith(Fragment fr, boolean isAddToBackStack)
    {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(android.R.id.content, fr);
        if(isAddToBackStack){
            ft.addToBackStack(null);
        }

        ft.commit();
    }
    @Override
    public void onNavigateTo(int destinationFragmentPseudoID, int params) {
        switch (destinationFragmentPseudoID){
            case K.FRAGMENT_CHANGE_PASSWORD://password change
            case K.FRAGMENT_DASH://dashboard
                // A zero id skips the whole branch, so neither the state nor the screen changes.
                if(params != 0){//it is not possible to have zero id
                    getAwayId = params;
                    // Also persisted under "getaway_id" so other components can read the current
                    // venue.
                    sp.edit().putInt("getaway_id", getAwayId).apply();

                    db.open();
                    canAddDeals = db.canGetAwayAddDeals(getAwayId);
                    db.close();
                    // A single branch serves both destinations; the destination id chooses between
                    // Dash, which receives the stored lastLoginTime, and PasswordChange.
                    replaceWith(destinationFragmentPseudoID == K.FRAGMENT_DASH?Dash.newInstance(params, lastLoginTime, canAddDeals):
                            PasswordChange.newInstance(screenW, params), true);
                }
                break;

            case K.FRAGMENT_ADD_EVENT://new event
               // Uses the id and deal flag captured earlier; onItemSelected passes a selected
               // row's data in the second slot instead of the empty string.
               replaceWith(AddEvent.newInstance(getAwayId, "", canAddDeals), true);
                break;

            case K.FRAGMENT_EVENT_LIST://previous events
                replaceWith(PrevEventList.newInstance(getAwayId, params), true);
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Treats the toolbar Up arrow like back, which pops the fragment back stack or
            // finishes the activity.
            super.onBackPressed();
        }
        return super.onOptionsItemSelected(item);

    }


    @Override
    public void onItemSelected(String rowData) {
        replaceWith(AddEvent.newInstance(getAwayId, rowData, canAddDeals), true);
    }
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onLastLoginTimeReturned(String lastLoginTime) {
        // Only stored here. Dash reads it when it is created, so it is null if the dashboard is
        // reached before Login reports the time.
        this.lastLoginTime = lastLoginTime;
    }
}
