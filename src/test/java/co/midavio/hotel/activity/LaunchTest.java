/*
 * Tests the launch screen's start-up. It checks connectivity, asks request_ad.php for an ad and
 * sync.php for table changes, stores the rows and version code, and then starts Ad. When offline,
 * or when a call or the ad fails, it shows a dialog instead. SYNC is a sync.php reply with one row
 * each for three tables and an empty fourth. launch builds Launch without idling the looper, so
 * each test waits through waitUntil. Results are read back through DbAdapter, preferences, sent
 * and wasSent.
 */
package co.midavio.hotel.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import co.midavio.hotel.ServerTest;
import co.midavio.hotel.utility.DbAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends ServerTest {

    /**
     * version_code is stored as latest_version_code. gallery and info are JSON arrays sent as
     * strings, so their quotes are escaped once for JSON and once for Java.
     */
    static final String SYNC = "{\"version_code\":105,\"data\":["
            + "{\"tn\":\"tbl_county\",\"td\":[{\"id\":1,\"c_name\":\"Nairobi\",\"last_update\":\"2026-01-01 00:00:00\"}]},"
            + "{\"tn\":\"tbl_getaway_type\",\"td\":[{\"id\":2,\"gt_name\":\"Lodges\",\"last_update\":\"2026-01-01 00:00:00\"}]},"
            + "{\"tn\":\"tbl_getaway\",\"td\":[{\"id\":7,\"g_name\":\"Cedar Lodge\",\"tbl_getaway_type_id\":2,\"tbl_county_id\":1,"
            + "\"gallery\":\"[\\\"g/7.png\\\"]\",\"info\":\"[]\",\"location\":\"\",\"rating\":3,\"status\":1,\"last_update\":\"2026-01-02 00:00:00\"}]},"
            + "{\"tn\":\"tbl_event_type\",\"td\":[]}]}";

    Launch launch() {
        // Unlike DetailsTest.start, no looper idle follows, so callers wait for the network work
        // themselves.
        return Robolectric.buildActivity(Launch.class).setup().get();
    }

    String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    @Test
    public void syncFillsTablesAndSearchThenOpensAd() {
        // The ad.png segment has no answer, so the dispatcher serves its one-pixel PNG for this
        // image.
        String ad = server.url("/projects/hotel/media/ads/ad.png").toString();
        answer("request_ad.php", "{\"current_ad\":\"" + ad + "\",\"searching_gif\":\"gif\"}");
        answer("sync.php", SYNC);
        final Launch launch = launch();

        waitUntil(() -> launch.isFinishing());
        Intent next = shadowOf(launch).getNextStartedActivity();
        assertEquals(Ad.class.getName(), next.getComponent().getClassName());
        assertEquals(ad, next.getStringExtra("image"));
        // With no local rows, the request asks for tbl_getaway from "0".
        assertEquals("0", sent("sync.php").get("tbl_getaway").getAsString());
        assertEquals(105, PreferenceManager.getDefaultSharedPreferences(launch).getInt("latest_version_code", 0));

        DbAdapter db = new DbAdapter(launch).open();
        // The search table may still be filling after Launch has finished, so this polls until a
        // partial name finds the synced getaway.
        waitUntil(() -> db.search("ceda") != null);
        // The stored last sync is the synced row's last_update.
        assertEquals("2026-01-02 00:00:00", db.getLastSync("tbl_getaway"));
        assertEquals(7, db.getGetAwayId("Cedar Lodge"));
        db.close();
    }

    /** A second sync of a row already held updates it and keeps the local favourite. */
    @Test
    public void resyncUpdatesRowsAndKeepsFavourites() {
        fillCatalogue();
        DbAdapter db = new DbAdapter(RuntimeEnvironment.getApplication()).open();
        // Getaway 1 is made a favourite before the sync that renames it, so the test can check
        // that the flag survives.
        db.makeFav(1, 1);
        answer("request_ad.php", "{\"current_ad\":\"" + server.url("/ad.png") + "\",\"searching_gif\":\"gif\"}");
        answer("sync.php", "{\"version_code\":104,\"data\":[{\"tn\":\"tbl_getaway\",\"td\":[{\"id\":1,\"g_name\":\"Sea View Resort\","
                + "\"tbl_getaway_type_id\":1,\"tbl_county_id\":2,\"gallery\":\"\",\"info\":\"[]\",\"location\":\"\",\"rating\":2,\"status\":1,"
                + "\"last_update\":\"2026-02-01 00:00:00\"}]}]}");
        final Launch launch = launch();
        waitUntil(() -> launch.isFinishing());

        // With the catalogue present, the request carries the held rows' last_update instead of
        // "0".
        assertEquals("2026-01-01 00:00:00", sent("sync.php").get("tbl_getaway").getAsString());
        assertEquals(1, db.getGetAwayId("Sea View Resort"));
        // The row is listed among favourites under its new name, so the update kept fav.
        assertEquals("Sea View Resort", db.getFavs().getString(1));
        db.close();
    }

    @Test
    public void offlineAsksForInternet() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device appear offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        launch();

        assertEquals("Internet is required", dialogText(android.support.v7.appcompat.R.id.alertTitle));
        // Offline, the sync call is never made.
        assertEquals(false, wasSent("sync.php"));
    }

    /** A failed sync, or an ad that can't be loaded, ends in the failure dialog; OK closes. */
    @Test
    public void failuresShowHostUnreachable() {
        Launch launch = launch(); // nothing answered: 404 for both calls
        // Both calls get 404, since nothing was answered; waiting for the dialog covers the delay
        // until they fail.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("Host unreachable! Please try again later", dialogText(android.R.id.message));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the tasks queued by the OK click, so the finish has happened before it is checked.
        shadowOf(getMainLooper()).idle();
        assertEquals(true, launch.isFinishing());
        assertNull(shadowOf(launch).getNextStartedActivity());

        // Clears the earlier dialog, so the wait below sees only the one this launch shows.
        ShadowDialog.reset();
        // missing.jpg has no answer and ends in neither .png nor .gif, so the dispatcher returns
        // 404 for the ad.
        answer("request_ad.php", "{\"current_ad\":\"" + server.url("/missing.jpg") + "\",\"searching_gif\":\"gif\"}");
        answer("sync.php", SYNC);
        launch();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("Host unreachable! Please try again later", dialogText(android.R.id.message));
        // The sync itself succeeded and stored getaway 7; only the ad load failed.
        assertNotNull(new DbAdapter(RuntimeEnvironment.getApplication()).open().getGetAway(7));
    }
}
