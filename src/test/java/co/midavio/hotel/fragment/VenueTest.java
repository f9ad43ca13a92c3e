/*
 * Runs the venue back-end against canned replies, which each test gives by endpoint name with
 * answer. The test drives the forms through the base class's taps and waits, then reads what was
 * posted with sent or what the screen shows. Login leads to PasswordChange or Dash, and Dash's
 * cards lead to PrevEventList or to a snackbar offering AddEvent. Most tests therefore first reach
 * the dashboard with openDash.
 */
package co.midavio.hotel.fragment;

import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import co.midavio.hotel.R;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 17-20: login, password change, dashboard and the venue's lists. */
public class VenueTest extends VenueScreenTest {

    /**
     * In this dashboard reply, event counts come as quoted strings and deal counts as numbers, and
     * last_login is itself a JSON string whose device_id String.format fills in. From 3 and 2 the
     * screen must total 5, and from 1 and 0 a total of 1.
     */
    private static final String DASH_INFO = "{\"active_events\": \"3\", \"inactive_events\": \"2\", \"active_deals\": 1,"
            + " \"inactive_deals\": 0, \"last_login\": \"{\\\"device_id\\\": \\\"%s\\\"}\"}";

    @Test
    public void firstPasswordOpensPasswordChangeOtherwiseDash() {
        // The reply is a success whose message is a timestamp; because the password equals the
        // login ID, the app goes to PasswordChange instead of Dash.
        answer("getaway_login.php", "{\"message\": \"2026-12-01 10:00:00\", \"success\": true}");
        logIn("Sea View", "Sea View");
        waitUntil(() -> shown() instanceof PasswordChange);
        JsonObject post = sent("getaway_login.php");
        assertEquals("Sea View", post.get("g_name").getAsString());
        assertEquals("Sea View", post.get("pass").getAsString());
        // curr_login is posted as a JSON string nested in the body, built from the stored
        // device_id and msisdn.
        JsonObject login = new JsonParser().parse(post.get("curr_login").getAsString()).getAsJsonObject();
        assertEquals("dev-1", login.get("device_id").getAsString());
        assertEquals("0700000001", login.get("msisdn").getAsString());

        // The same login reply stays registered, so only the changed password decides that the
        // second login reaches Dash.
        shadowOf(b).clickMenuItem(android.R.id.home);
        waitUntil(() -> shown() instanceof Login);
        logIn("Sea View", "secret");
        waitUntil(() -> shown() instanceof Dash);
    }

    @Test
    public void loginRefusesBlankFieldsAndShowsFailures() {
        // The form takes the 540 passed in the intent's screen_w extra, not the 1080 stored in
        // preferences.
        assertEquals(540, b.findViewById(R.id.ll_form).getLayoutParams().width);
        // A lone space counts as a blank field for both the ID and the password.
        logIn(" ", "");
        waitForToast("Login ID is required");
        logIn("Sea View", " ");
        waitForToast("Password is required");
        // A failed call must not end the fab's stream: the next tap still reaches the server.
        answer("getaway_login.php", "not json");
        logIn("Sea View", "bad");
        waitForToast("Host unreachable! Please try again later");
        answer("getaway_login.php", "{\"message\": \"Wrong password\", \"success\": false}");
        logIn("Sea View", "bad");
        // On success false the server's message is shown as it is, and the screen stays on Login
        // with its fab.
        waitForToast("Wrong password");
        assertTrue(shown() instanceof Login);
        assertEquals(View.VISIBLE, b.findViewById(R.id.fab_next).getVisibility());
    }

    @Test
    public void passwordChangeChecksBothFieldsThenPostsAndGoesBack() {
        answer("getaway_login.php", "{\"message\": \"2026-12-01 10:00:00\", \"success\": true}");
        logIn("City Inn", "City Inn");
        waitUntil(() -> shown() instanceof PasswordChange);
        // Empty fields are refused first, then fields that differ.
        tap(R.id.fab_next);
        waitForToast("Required field!");
        setText(R.id.et_pass, "abc");
        setText(R.id.et_pass_confirm, "abd");
        tap(R.id.fab_next);
        waitForToast("Passwords do not match!");

        answer("change_pass.php", "{\"message\": \"Try again\", \"success\": false}");
        setText(R.id.et_pass_confirm, "abc");
        tap(R.id.fab_next);
        waitForToast("Try again");
        // A refused change keeps the form open so it can be sent again.
        assertTrue(shown() instanceof PasswordChange);
        answer("change_pass.php", "{\"message\": \"Password changed\", \"success\": true}");
        tap(R.id.fab_next);
        waitForToast("Password changed");
        waitUntil(() -> shown() instanceof Login);
        JsonObject post = sent("change_pass.php");
        // For City Inn the post's g_name is the number 2, not the venue name that the login sent.
        assertEquals(2, post.get("g_name").getAsInt());
        assertEquals("abc", post.get("pass").getAsString());
    }

    @Test
    public void dashShowsCountsTotalsLastLoginAndDeviceStatus() {
        answer("getaway_dash_info.php", String.format(DASH_INFO, "dev-1"));
        openDash("Sea View");
        // Waiting on the total lets the reply land before the other fields are read.
        waitUntil(() -> text(R.id.tv_event_num_all).equals("5"));
        // Sea View's dashboard is asked for with id 1.
        assertEquals(1, sent("getaway_dash_info.php").get("id").getAsInt());
        assertEquals("Sea View", text(R.id.tv_getaway_name));
        assertEquals("Events", text(R.id.card_title_events));
        assertEquals("Deals", text(R.id.card_title_deals));
        assertEquals("3", text(R.id.tv_event_num_active));
        assertEquals("2", text(R.id.tv_event_num_inactive));
        assertEquals("1", text(R.id.tv_offer_num_active));
        assertEquals("0", text(R.id.tv_offer_num_inactive));
        assertEquals("1", text(R.id.tv_offer_num_all));
        // The prefix carries the login reply's timestamp reformatted, and the status is OK because
        // last_login's device_id matches the stored dev-1.
        assertTrue(text(R.id.tv_last_login_time).startsWith("Last login : Dec 1, 2026"));
        assertEquals("Status : OK", text(R.id.tv_last_login_info));
    }

    /** A venue with a blank gallery still gets its dashboard. */
    @Test
    public void dashOfVenueWithBlankGalleryShowsItsCounts() {
        answer("getaway_dash_info.php", String.format(DASH_INFO, "dev-1"));
        // Only the venue differs from the Sea View test; the same counts must still arrive.
        openDash("Bush Tour");
        waitUntil(() -> text(R.id.tv_event_num_all).equals("5"));
        assertEquals("Bush Tour", text(R.id.tv_getaway_name));
    }

    /** A reply without last_login still shows its counts. */
    @Test
    public void dashReplyWithoutLastLoginShowsItsCounts() {
        // Cuts DASH_INFO at the comma before last_login and closes the object again, leaving only
        // the four counts.
        answer("getaway_dash_info.php", DASH_INFO.substring(0, DASH_INFO.indexOf(", \"last_login\"")) + "}");
        openDash("Sea View");
        waitUntil(() -> text(R.id.tv_event_num_all).equals("5"));
        assertEquals("1", text(R.id.tv_offer_num_all));
    }

    @Test
    public void dashCardsOpenTheVenuesLists() {
        // last_login names dev-2 while the device stores dev-1, which turns the status into a
        // warning.
        answer("getaway_dash_info.php", String.format(DASH_INFO, "dev-2"));
        answer("prev_getaway_events.php", "[]");
        openDash("Sea View");
        waitUntil(() -> text(R.id.tv_event_num_all).equals("5"));
        assertEquals("Status : Last login was not from this device!", text(R.id.tv_last_login_info));

        b.findViewById(R.id.cv_events).performClick();
        waitUntil(() -> shown() instanceof PrevEventList);
        waitForToast("You have no previous events!");
        JsonObject post = sent("prev_getaway_events.php");
        assertEquals(1, post.get("getaway_id").getAsInt());
        // Events are type 1 and are asked for this venue only; deals are asked for with type 2.
        assertEquals(1, post.get("tbl_event_type_id").getAsInt());
        assertFalse(post.get("is_all_getaways").getAsBoolean());

        b.onBackPressed();
        // Back returns to Dash, whose deal total is awaited before its card is tapped.
        waitUntil(() -> text(R.id.tv_offer_num_all).equals("1"));
        b.findViewById(R.id.cv_deals).performClick();
        waitUntil(() -> shown() instanceof PrevEventList);
        // Waits until the recorded post for the list carries type 2 in place of the earlier 1.
        waitUntil(() -> sent("prev_getaway_events.php").get("tbl_event_type_id").getAsInt() == 2);
    }

    @Test
    public void cardsWithNothingPostedOfferToPostAndDealsNeedTheRight() {
        // A lodge may not add deals; it has posted nothing.
        answer("getaway_dash_info.php", "{\"active_events\": 0, \"inactive_events\": 0, \"active_deals\": 0,"
                + " \"inactive_deals\": 0, \"last_login\": \"{\\\"device_id\\\": \\\"dev-1\\\"}\"}");
        // With every count at zero, a card tap shows a snackbar instead of a list.
        openDash("Hill Lodge");
        waitUntil(() -> text(R.id.tv_event_num_all).equals("0"));
        b.findViewById(R.id.cv_deals).performClick();
        waitUntil(() -> b.findViewById(R.id.snackbar_text) != null);
        assertEquals("You have not posted any deal/offer", text(R.id.snackbar_text));
        // The deals snackbar has no visible action for this venue, while the events one offers
        // posting.
        assertFalse(b.findViewById(R.id.snackbar_action).getVisibility() == View.VISIBLE);

        b.findViewById(R.id.cv_events).performClick();
        // Waits on the new text, because the events snackbar takes the place of the deals one.
        waitUntil(() -> text(R.id.snackbar_text).equals("You have not posted any event"));
        b.findViewById(R.id.snackbar_action).performClick();
        waitUntil(() -> shown() instanceof AddEvent);
        // Posting from the snackbar opens AddEvent without ever asking for the list.
        assertFalse(wasSent("prev_getaway_events.php"));
    }

    @Test
    public void listRowOpensAddEventToEdit() {
        answer("getaway_dash_info.php", String.format(DASH_INFO, "dev-1"));
        // There are three rows: an active event with media, a deactivated deal with a description,
        // and an active deal with an empty description.
        answer("prev_getaway_events.php", "[{\"id\": 7, \"media\": \"e7.png\", \"status\": 1, \"g_name\": \"Sea View\","
                + " \"tbl_event_type_id\": 1, \"description\": \"{\\\"e_name\\\": \\\"Jazz night\\\", \\\"e_desc\\\": \\\"Live band\\\","
                + " \\\"e_time_from\\\": \\\"2026-01-10 20:00:00\\\", \\\"e_time_to\\\": \\\"\\\", \\\"e_charges\\\": \\\"500\\\","
                + " \\\"e_other_info\\\": \\\"\\\"}\"}, {\"id\": 8, \"media\": \"\", \"status\": 0, \"g_name\": \"Sea View\","
                + " \"tbl_event_type_id\": 2, \"description\": \"{\\\"e_name\\\": \\\"Half board\\\", \\\"e_desc\\\": \\\"Two for one\\\"}\"},"
                + " {\"id\": 9, \"media\": \"\", \"status\": 1, \"g_name\": \"Sea View\", \"tbl_event_type_id\": 2,"
                + " \"description\": \"{\\\"e_name\\\": \\\"Free wifi\\\", \\\"e_desc\\\": \\\"\\\"}\"}]");
        openDash("Sea View");
        waitUntil(() -> text(R.id.tv_event_num_all).equals("5"));
        b.findViewById(R.id.cv_events).performClick();
        waitUntil(() -> shown() instanceof PrevEventList);
        RecyclerView rv = b.findViewById(R.id.rv);
        waitUntil(() -> rv.getAdapter().getItemCount() == 3);
        // An explicit measure and layout at 1080 by 1920 turns the rows into child views, so their
        // holders can be read.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        // A deactivated deal is greyed and shows its description.
        View deal = rv.getChildAt(1);
        assertEquals("Two for one", ((TextView) deal.findViewById(R.id.tv)).getText().toString());
        assertEquals(0xFFEEEEEE, ((ColorDrawable) deal.getBackground()).getColor());
        // Its row, bound again to an active deal without a description, is no longer grey and hides
        // the body; bound to the event, it shows the body again.
        RecyclerView.Adapter adapter = rv.getAdapter();
        // Rebinding one holder shows that bind sets colour and visibility on every call, so a
        // recycled row keeps nothing from its last item.
        adapter.bindViewHolder(rv.getChildViewHolder(deal), 2);
        assertEquals(0, ((ColorDrawable) deal.getBackground()).getColor());
        assertEquals(View.GONE, deal.findViewById(R.id.tv).getVisibility());
        adapter.bindViewHolder(rv.getChildViewHolder(deal), 0);
        assertEquals(View.VISIBLE, deal.findViewById(R.id.tv).getVisibility());
        View event = rv.getChildAt(0);
        // The source line joins g_name and e_name with a spaced dash, and the body starts with
        // e_time_from reformatted as a date.
        assertEquals("Sea View - Jazz night", ((TextView) event.findViewById(R.id.tv_src)).getText().toString());
        assertTrue(((TextView) event.findViewById(R.id.tv)).getText().toString().startsWith("Jan 10, 2026"));
        event.performClick();
        // Tapping the event opens AddEvent in edit mode, with its fields filled from the row's
        // description and its button reading Update.
        waitUntil(() -> shown() instanceof AddEvent);
        assertEquals("Jazz night", text(R.id.et_event_name));
        assertEquals("500", text(R.id.et_charges));
        assertEquals("Update", text(R.id.btn_submit));
    }

    @Test
    public void listReportsAFailedCall() {
        answer("getaway_dash_info.php", String.format(DASH_INFO, "dev-1"));
        answer("prev_getaway_events.php", "not json");
        openDash("Sea View");
        waitUntil(() -> text(R.id.tv_event_num_all).equals("5"));
        b.findViewById(R.id.cv_events).performClick();
        waitForToast("Host unreachable! Please try again later");
        // The list reply is not JSON, so the same unreachable-host toast as at login appears, and
        // the content frame stays visible.
        assertEquals(View.VISIBLE, b.findViewById(R.id.fr_content).getVisibility());
    }
}
