/*
 * Robolectric tests of the Nav activity. Each test seeds the default shared preferences and then
 * builds a fresh Nav with nav(), so the values written beforehand decide which dialogs appear at
 * launch. Tests that need no first-run prompt call knownUser() first. Results from child
 * activities are injected with receiveResult, and the main looper is idled before the content
 * fragment is read. Server replies are registered with answer before the code that posts runs, and
 * the posted JSON bodies are read back with sent.
 */
package co.midavio.hotel.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;

import co.midavio.hotel.R;
import co.midavio.hotel.ServerTest;
import co.midavio.hotel.fragment.Favs;
import co.midavio.hotel.fragment.Landing;
import co.midavio.hotel.service.LogAccessTime;
import co.midavio.hotel.utility.UpdateDialog;

import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NavTest extends ServerTest {
    /**
     * Shared by the helpers and tests; fetched again before each test, and read by the assertions
     * that check what Nav stored.
     */
    SharedPreferences sp;

    @Before
    public void catalogue() {
        // The catalogue is filled before any Nav is built, so every screen that reads getaways
        // starts from the same rows.
        fillCatalogue();
        sp = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    Nav nav() {
        // Each call builds and launches a new instance, so one test can launch Nav again after
        // changing the preferences; any dialog opened at launch already exists when this returns.
        return Robolectric.buildActivity(Nav.class).setup().get();
    }

    void knownUser() {
        // With both name and phone stored, no first-run prompt is expected, and the width of 1080
        // is what the venue login test halves to 540; apply() updates the in-memory preferences at
        // once, so the next launch sees them.
        sp.edit().putString("user", "Ann").putString("msisdn", "0722000111").putInt("screen_w", 1080).apply();
    }

    boolean showsUpdateDialog(Nav nav) {
        // Idling first lets any posted fragment transaction run before the fragments are listed;
        // otherwise a dialog committed asynchronously would be missed.
        shadowOf(getMainLooper()).idle();
        // Only the type is tested, so any UpdateDialog held by the manager counts as shown.
        for (Fragment f : nav.getSupportFragmentManager().getFragments())
            if (f instanceof UpdateDialog) return true;
        return false;
    }

    /** The name and phone are asked once and stored; the access log then carries them. */
    @Test
    public void asksUserOnceAndLogsAccess() {
        // The getaway id stored here, 3, is what the access log is expected to post as getaway_id.
        sp.edit().putInt("getaway_id", 3).apply();
        nav();
        // No user is stored yet, so the latest dialog after launch is expected to be the
        // name-and-phone form.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The custom area's first child is the form layout, whose children 0 and 1 are the name
        // and phone fields, in that order.
        ViewGroup form = (ViewGroup) ((ViewGroup) dialog.findViewById(android.support.v7.appcompat.R.id.custom)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText("Ann");
        ((EditText) form.getChildAt(1)).setText("0722000111");
        // The click is followed by an idle so that saving the values and starting the logging
        // service have run before the preferences are read.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("Ann", sp.getString("user", null));
        assertEquals("0722000111", sp.getString("msisdn", null));

        // The service is only recorded as started, not run, so its Intent is taken from the shadow
        // application and handled by hand below.
        Intent log = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(LogAccessTime.class.getName(), log.getComponent().getClassName());
        // The reply must be registered before handleIntent, because the service posts while it
        // handles the Intent.
        answer("log_access_time.php", "{\"message\":\"ok\",\"success\":true}");
        Robolectric.buildIntentService(LogAccessTime.class, log).handleIntent();
        // The post can complete after handleIntent returns, so the body is read only once it has
        // been recorded.
        waitUntil(() -> wasSent("log_access_time.php"));
        JsonObject body = sent("log_access_time.php");
        // device_id is never set by the test, so it is compared with whatever value the app
        // stored.
        assertEquals(sp.getString("device_id", null), body.get("device_id").getAsString());
        assertEquals(3, body.get("getaway_id").getAsInt());
        assertEquals("Ann", body.get("u_name").getAsString());
        assertEquals("0722000111", body.get("msisdn").getAsString());

        // Clearing the dialog record lets the null check below tell whether the second launch
        // opened any dialog at all.
        ShadowDialog.reset();
        nav();
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void updateDialogOnlyForNewerVersionUnlessDeclined() {
        knownUser();
        // No latest_version_code is stored yet, so no update dialog is expected.
        assertFalse(showsUpdateDialog(nav()));
        // Once 105 is stored as the latest version code, the next launch is expected to show the
        // dialog.
        sp.edit().putInt("latest_version_code", 105).apply();
        assertTrue(showsUpdateDialog(nav()));
        // The decline flag overrides the newer version, even though 105 is still stored.
        sp.edit().putBoolean("dont_show_update_dialog", true).apply();
        assertFalse(showsUpdateDialog(nav()));
    }

    /** FAVOURITES on the details' snackbar (RESULT_OK for 908) shows Favs; back from reviews (909) reloads Top rated. */
    @Test
    public void resultsOfDetailsAndReviews() {
        knownUser();
        Nav nav = nav();
        Intent details = new Intent(nav, DetailsWithImage.class);
        // Starting for a result records the intent with code 908, so receiveResult can route the
        // reply to onActivityResult with that code.
        nav.startActivityForResult(details, 908);
        // A cancelled return from details is expected to leave the Landing screen in place.
        shadowOf(nav).receiveResult(details, Activity.RESULT_CANCELED, null);
        shadowOf(getMainLooper()).idle();
        assertTrue(content(nav) instanceof Landing);
        shadowOf(nav).receiveResult(details, Activity.RESULT_OK, null);
        shadowOf(getMainLooper()).idle();
        assertTrue(content(nav) instanceof Favs);

        Intent reviews = new Intent(nav, Reviews.class);
        nav.startActivityForResult(reviews, 909);
        // For 909 the result code does not matter: even a cancelled return swaps in the reviews
        // fragment, which is named fully because the Reviews activity is also in scope.
        shadowOf(nav).receiveResult(reviews, Activity.RESULT_CANCELED, null);
        shadowOf(getMainLooper()).idle();
        assertTrue(content(nav) instanceof co.midavio.hotel.fragment.Reviews);
    }

    @Test
    public void venueLoginOpensBackendForHalfTheScreen() {
        knownUser();
        Nav nav = nav();
        // clickMenuItem calls the options-item handler directly, without opening the menu.
        shadowOf(nav).clickMenuItem(R.id.action_venue_login);
        Intent backend = shadowOf(nav).getNextStartedActivity();
        assertEquals(Backend.class.getName(), backend.getComponent().getClassName());
        // 540 is half of the width of 1080 stored by knownUser.
        assertEquals(540, backend.getIntExtra("screen_w", 0));
    }

    Fragment content(Nav nav) {
        // Looked up by container id, so it shows the last committed transaction only after the
        // looper has been idled.
        return nav.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Events of all venues: the list asks for every venue's items and a row opens EventDetails. */
    @Test
    public void eventsListOpensEventDetails() throws Exception {
        knownUser();
        // One event row whose description is itself a JSON string, so its fields are escaped
        // twice.
        answer("prev_getaway_events.php", "[{\"id\":9,\"media\":\"e.png\",\"status\":1,\"g_name\":\"Sea View\",\"tbl_event_type_id\":1,"
                + "\"description\":\"{\\\"e_name\\\":\\\"Jazz\\\",\\\"e_desc\\\":\\\"Live\\\",\\\"e_time_from\\\":\\\"2030-06-20 19:00:00\\\","
                + "\\\"e_time_to\\\":\\\"2030-06-20 23:00:00\\\",\\\"e_charges\\\":\\\"500\\\",\\\"e_other_info\\\":\\\"\\\"}\"}]");
        final Nav nav = Robolectric.buildActivity(Nav.class).setup().visible().get();
        shadowOf(nav).clickMenuItem(R.id.action_events);
        shadowOf(getMainLooper()).idle();
        final RecyclerView rv = (RecyclerView) nav.findViewById(R.id.content_frame).findViewById(R.id.rv);
        // Rows are bound only after the reply arrives, so the test waits until exactly one child
        // view exists.
        waitUntil(() -> rv.getChildCount() == 1);
        JsonObject body = sent("prev_getaway_events.php");
        assertTrue(body.get("is_all_getaways").getAsBoolean());
        assertEquals(1, body.get("tbl_event_type_id").getAsInt());

        // The click target is the row's ll_content view, not the row root.
        rv.getChildAt(0).findViewById(R.id.ll_content).performClick();
        Intent details = shadowOf(nav).getNextStartedActivity();
        assertEquals(EventDetails.class.getName(), details.getComponent().getClassName());
        // A row opened from this list is expected to carry isChecked true.
        assertTrue(details.getBooleanExtra("isChecked", false));
        // The data extra is a flat JSON string: the description's fields (e_name) sit beside the
        // row's own id, 9.
        JSONObject data = new JSONObject(details.getStringExtra("data"));
        assertEquals("Jazz", data.getString("e_name"));
        assertEquals(9, data.getInt("id"));
    }
}
