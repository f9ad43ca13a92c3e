/*
 * Robolectric tests of the AddEvent form, reached from a venue's Dash screen through the
 * VenueScreenTest helpers openDash, shown, tap, setText, text and waitForToast. A new item starts
 * from the Dash fab, and an edit starts from onItemSelected with a ROW string. Each submit is
 * checked against the form's rules in turn, and the toast names the first rule that fails. New
 * items and edits both post to add_event_no_image.php, while deactivation and reactivation post to
 * delete_event.php. Each reply is registered before the click that sends it, and a success is
 * expected to return to Dash.
 */
package co.midavio.hotel.fragment;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import co.midavio.hotel.R;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 21-22: a venue posts a new event or deal, edits, deactivates and reactivates one. */
public class AddEventTest extends VenueScreenTest {

    /** A row of the venue's list as NotifAdapter hands it on, with this status. */
    private static final String ROW = "{\"id\": 7, \"image\": \"e7.png\", \"status\": %d, \"g_name\": \"Sea View\","
            + " \"tbl_event_type_id\": 1, \"e_name\": \"Jazz night\", \"e_desc\": \"Live band\", \"e_time_from\":"
            + " \"2026-01-10 20:00:00\", \"e_time_to\": \"\", \"e_charges\": \"500\", \"e_other_info\": \"\"}";

    /**
     * A successful reply whose message, "Saved", is the toast every successful submit waits for.
     */
    private static final String OK = "{\"message\": \"Saved\", \"success\": true}";

    /**
     * Goes from the venue's Dash through its fab to a new form and returns the type spinner, whose
     * count shows which types this venue may post.
     */
    private Spinner openNew(String venue) {
        openDash(venue);
        b.findViewById(R.id.fab).performClick();
        waitUntil(() -> shown() instanceof AddEvent);
        return b.findViewById(R.id.sp_type);
    }

    private void selectType(Spinner sp, int position) {
        // Idling lets the selection listener run, so the event fields have been shown or hidden
        // before the test inspects them.
        sp.setSelection(position);
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void newEventOffersDealsOnlyWhereAllowedValidatesAndPosts() {
        // One venue offers two entries and the other three, the third being Deals, so the deal
        // type depends on the venue.
        assertEquals(2, openNew("Hill Lodge").getCount());
        // The first back leaves the form and the second leaves Dash, returning to Login so that
        // another venue can be opened.
        b.onBackPressed();
        b.onBackPressed();
        waitUntil(() -> shown() instanceof Login);

        Spinner sp = openNew("Sea View");
        assertEquals(3, sp.getCount());
        assertEquals("Deals", sp.getItemAtPosition(2));
        // Position 0 is not a usable type, since submitting with it gives "Please specify type";
        // each later submit fixes one field and meets the next rule: type, then name, then start
        // time.
        tap(R.id.btn_submit);
        waitForToast("Please specify type");
        selectType(sp, 1);
        assertEquals(View.VISIBLE, b.findViewById(R.id.ll_event_specs).getVisibility());
        tap(R.id.btn_submit);
        waitForToast("Name is required");
        setText(R.id.et_event_name, "Jazz night");
        tap(R.id.btn_submit);
        waitForToast("Please specify the time the event will start");

        answer("add_event_no_image.php", OK);
        // A start time far in the future passes the past-time check shown in the next test.
        setText(R.id.et_time_from, "2099-12-24 20:00:00");
        tap(R.id.btn_submit);
        waitForToast("Saved");
        waitUntil(() -> shown() instanceof Dash);
        JsonObject post = sent("add_event_no_image.php");
        assertEquals("Jazz night", post.getAsJsonObject("description").get("e_name").getAsString());
        assertEquals("2099-12-24 20:00:00", post.getAsJsonObject("description").get("e_time_from").getAsString());
        // getaway_id 1 comes from the venue opened, and type 1 from spinner position 1; position 2
        // posts type 2 in the next test.
        assertEquals(1, post.get("getaway_id").getAsInt());
        assertEquals(1, post.get("tbl_event_type_id").getAsInt());
        // A new item posts is_edit false and no id at all.
        assertFalse(post.get("is_edit").getAsBoolean());
        assertFalse(post.has("id"));
    }

    /** After OK to the file-access question and the grant, the image picker opens. */
    @Test
    public void fileAccessGrantedOpensImagePicker() {
        openNew("Sea View");
        tap(R.id.tv_pick_image);
        // The file-access explanation dialog; its neutral button, not the positive one, leads on
        // to the permission request.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(getMainLooper()).idle();
        // The test both grants the permissions on the shadow application and calls
        // onRequestPermissionsResult itself, with a granted result for each of the two entries
        // passed.
        ShadowActivity.PermissionsRequest request = shadowOf(b).getLastRequestedPermission();
        shadowOf(b.getApplication()).grantPermissions(request.requestedPermissions);
        b.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent pick = shadowOf(b).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        // An image from a document provider, which has no "_data" column, is taken without a path.
        ShadowContentResolver.registerProviderInternal("docs", new ContentProvider() {
            @Override public boolean onCreate() { return true; }
            // Whatever projection is asked for, only _display_name comes back, so a lookup of
            // _data finds no such column.
            @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                MatrixCursor crs = new MatrixCursor(new String[]{"_display_name"});
                crs.addRow(new Object[]{"1.png"});
                return crs;
            }
            // Reports a PNG type for any uri.
            @Override public String getType(Uri uri) { return "image/png"; }
            @Override public Uri insert(Uri uri, ContentValues values) { return null; }
            @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
            @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        });
        // After taking the picked image, the fragment is expected to stay on the form.
        shadowOf(b).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://docs/image/1")));
        assertTrue(shown() instanceof AddEvent);
    }

    @Test
    public void newEventChecksTimesOnlyForEventsAndStaysOnFailure() {
        Spinner sp = openNew("Sea View");
        selectType(sp, 1);
        setText(R.id.et_event_name, "Jazz night");
        // A start time in the past is refused first; then a valid start paired with an end two
        // hours before it is refused.
        setText(R.id.et_time_from, "2020-01-01 10:00:00");
        tap(R.id.btn_submit);
        waitForToast("Invalid start time!");
        setText(R.id.et_time_from, "2099-12-24 20:00:00");
        setText(R.id.et_time_to, "2099-12-24 18:00:00");
        tap(R.id.btn_submit);
        waitForToast("Illogical start and end times!");

        // A reply that is not JSON is expected to end in the host-unreachable toast while the form
        // and its content stay visible.
        answer("add_event_no_image.php", "not json");
        // An empty end time is accepted, so only the server reply can fail this submit.
        setText(R.id.et_time_to, "");
        tap(R.id.btn_submit);
        waitForToast("Host unreachable! Please try again later");
        assertTrue(shown() instanceof AddEvent);
        assertEquals(View.VISIBLE, b.findViewById(R.id.ll_content).getVisibility());

        // A deal has no times to check.
        answer("add_event_no_image.php", OK);
        // Position 2 selects Deals, which hides the event fields; the start time is then cleared,
        // and the submit still succeeds.
        selectType(sp, 2);
        assertEquals(View.GONE, b.findViewById(R.id.ll_event_specs).getVisibility());
        setText(R.id.et_time_from, "");
        tap(R.id.btn_submit);
        waitForToast("Saved");
        // The deal posts type 2, matching its spinner position.
        assertEquals(2, sent("add_event_no_image.php").get("tbl_event_type_id").getAsInt());
    }

    @Test
    public void editIsPrefilledRefusesNoChangeAndPostsTheUpdate() {
        openDash("Sea View");
        // A row with status 1 opens the form filled from its fields, with the submit button
        // reading Update.
        b.onItemSelected(String.format(ROW, 1));
        waitUntil(() -> shown() instanceof AddEvent);
        assertEquals("Jazz night", text(R.id.et_event_name));
        assertEquals("Live band", text(R.id.et_event_desc));
        assertEquals("2026-01-10 20:00:00", text(R.id.et_time_from));
        // tbl_event_type_id 1 in the row selects spinner position 1.
        assertEquals(1, ((Spinner) b.findViewById(R.id.sp_type)).getSelectedItemPosition());
        assertEquals("Update", text(R.id.btn_submit));
        // Submitting the prefilled form unchanged is refused.
        tap(R.id.btn_submit);
        waitForToast("No change detected!");

        answer("add_event_no_image.php", OK);
        setText(R.id.et_event_name, "Jazz night live");
        tap(R.id.btn_submit);
        waitForToast("Saved");
        waitUntil(() -> shown() instanceof Dash);
        JsonObject post = sent("add_event_no_image.php");
        assertTrue(post.get("is_edit").getAsBoolean());
        assertEquals(7, post.get("id").getAsInt());
        // prev_file_name carries the row's image, e7.png, and id carries the row id, 7.
        assertEquals("e7.png", post.get("prev_file_name").getAsString());
        assertEquals(1, post.get("tbl_event_type_id").getAsInt());
        assertEquals("Jazz night live", post.getAsJsonObject("description").get("e_name").getAsString());
    }

    @Test
    public void menuDeactivatesAndADeactivatedItemOffersReactivation() {
        openDash("Sea View");
        answer("delete_event.php", OK);
        b.onItemSelected(String.format(ROW, 1));
        waitUntil(() -> shown() instanceof AddEvent);
        // Deactivating from the options menu asks for confirmation, and the positive button posts
        // the row's id without is_reactivation.
        shadowOf(b).clickMenuItem(R.id.menu_delete);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Confirm deactivation?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> shown() instanceof Dash);
        JsonObject post = sent("delete_event.php");
        assertEquals(7, post.get("id").getAsInt());
        assertFalse(post.has("is_reactivation"));

        // Opening a row with status 0 is expected to bring up a dialog whose positive button reads
        // Activate.
        b.onItemSelected(String.format(ROW, 0));
        waitUntil(() -> shown() instanceof AddEvent);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Activate", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The earlier deactivation body has no is_reactivation, so the wait ends only once a newer
        // post to the same endpoint has been recorded.
        waitUntil(() -> sent("delete_event.php").has("is_reactivation"));
        assertEquals(7, sent("delete_event.php").get("id").getAsInt());
        waitUntil(() -> shown() instanceof Dash);
    }
}
