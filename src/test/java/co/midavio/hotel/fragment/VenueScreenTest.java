package co.midavio.hotel.fragment;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import co.midavio.hotel.R;
import co.midavio.hotel.ServerTest;
import co.midavio.hotel.activity.Backend;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Opens the venue back-end as Nav does, over the test catalogue, on a device with a stored id. */
public abstract class VenueScreenTest extends ServerTest {

    Backend b;

    /**
     * Robolectric's stand-in spinner calls the selection listener on every setSelection, even of the
     * position already selected; a phone notifies only a change, after layout. AddEvent's edit mode
     * re-selects the stored type from its listener, so the phone's behaviour is asked for.
     */
    @Before
    public void openBackend() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        fillCatalogue();
        Context ctx = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putInt("screen_w", 1080)
                .putString("device_id", "dev-1").putString("user", "Ann").putString("msisdn", "0700000001").commit();
        b = Robolectric.buildActivity(Backend.class, new Intent(ctx, Backend.class).putExtra("screen_w", 540)).setup().get();
    }

    @After
    public void forgetSpinnerMode() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    Fragment shown() {
        return b.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /** Fills the login form and taps its fab. */
    void logIn(String id, String pass) {
        setText(R.id.et_user, id);
        setText(R.id.et_pass, pass);
        tap(R.id.fab_next);
    }

    /** Logs in with a changed password and waits for the dashboard. */
    void openDash(String venue) {
        answer("getaway_login.php", "{\"message\": \"2026-12-01 10:00:00\", \"success\": true}");
        logIn(venue, "secret");
        waitUntil(() -> shown() instanceof Dash);
    }

    /** Clicks the view once its listener is set (the forms set theirs on an io thread). */
    void tap(int id) {
        View v = b.findViewById(id);
        waitUntil(v::hasOnClickListeners);
        v.performClick();
    }

    void setText(int id, String text) {
        ((TextView) b.findViewById(id)).setText(text);
    }

    String text(int id) {
        return ((TextView) b.findViewById(id)).getText().toString();
    }

    static void waitForToast(String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
