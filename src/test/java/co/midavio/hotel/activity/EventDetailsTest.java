/*
 * Tests the event details screen when it is opened from a list intent and from a Firebase push,
 * with the mock server answering the reviews, review and event scripts. waitForReviews holds each
 * test until the reviews header shows and submit has a listener, before any review is read or
 * edited. DESCRIPTION is the event description JSON. The first test merges it with list fields
 * into the data extra. The second test embeds it as a string inside the get_event.php reply. The
 * review fixtures ANN and MINE come from ReviewsTest.
 */
package co.midavio.hotel.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import co.midavio.hotel.ServerTest;
import co.midavio.hotel.fcm.MyFirebaseMessagingService;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static co.midavio.hotel.activity.DetailsTest.next;
import static co.midavio.hotel.activity.DetailsTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An event's details and reviews, from the list and from a push notification. */
public class EventDetailsTest extends ServerTest {

    /**
     * The empty fields here shape the text checks: the list-opened event's second line ends in " -
     * *", while the pushed one shows only the name and description lines.
     */
    static final String DESCRIPTION = "{\"e_name\":\"Gala\",\"e_desc\":\"Live band\",\"e_time_from\":\"2026-12-24 18:00:00\","
            + "\"e_time_to\":\"\",\"e_charges\":\"\",\"e_other_info\":\"\"}";

    EventDetails waitForReviews(EventDetails details) {
        // Polls with waitUntil, which advances the looper clock, so reviews that never load fail
        // here rather than at a later view check.
        waitUntil(() -> details.tvReviews.getVisibility() == View.VISIBLE && details.btnSubmit.hasOnClickListeners());
        return details;
    }

    @Test
    public void eventFromListShowsDetailsAndEditsOwnReview() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("msisdn", "0711").putInt("screen_w", 1080).apply();
        // Two served reviews, so the list below must hold two items; the fab later loads the text
        // Okay from one of them into etComment.
        answer("prev_event_reviews.php", "[" + ReviewsTest.ANN + "," + ReviewsTest.MINE + "]");
        // The data extra is one JSON object: the description fields plus image, id 3, status,
        // getaway name and type 1.
        String data = new org.json.JSONObject(DESCRIPTION).put("image", "event1.png").put("id", 3).put("status", 1)
                .put("g_name", "Sea View").put("tbl_event_type_id", 1).toString();
        EventDetails details = waitForReviews(start(EventDetails.class, new Intent().putExtra("data", data).putExtra("isChecked", true)));
        String text = details.tvEventDetails.getText().toString();
        // Only the start and end of the time line are pinned; its middle is formatted from
        // e_time_from.
        assertTrue(text, text.startsWith("\u2022 Gala - Sea View\n\u2022 ") && text.endsWith(" - *\n\u2022 Live band"));
        assertEquals(2, details.rv.getAdapter().getItemCount());
        // Waits for the progress bar to go, so the clicks below do not overlap the review loading.
        waitUntil(() -> details.pb.getVisibility() == View.GONE);

        details.fab.performClick();
        assertEquals("Okay", details.etComment.getText().toString());
        details.btnSubmit.performClick();
        // The unchanged comment is refused with this toast while review_event.php still has no
        // answer.
        assertEquals("No changes detected!", ShadowToast.getTextOfLatestToast());
        answer("review_event.php", "{\"message\":\"Review saved\",\"success\":true}");
        details.etComment.setText("Better");
        details.btnSubmit.performClick();
        waitUntil(() -> "Review saved".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject post = sent("review_event.php");
        // The posted body carries the event id as item_id, is_edit true for this edit, and the new
        // text under data.
        assertEquals(3, post.get("item_id").getAsInt());
        assertTrue(post.get("is_edit").getAsBoolean());
        assertEquals("Better", post.getAsJsonObject("data").get("text").getAsString());
        assertEquals(View.GONE, details.llNew.getVisibility());

        details.onBackPressed();
        assertTrue(details.isFinishing());
        // When the screen was opened from the list, back only finishes and starts nothing; after a
        // push it starts Nav, as below.
        assertNull(shadowOf(details).getNextStartedActivity());
    }

    /**
     * An unknown event ({}) or one without its fields posts nothing; a known one a notification that
     * opens its details; a later one, while that is unsent, opens its own event.
     */
    @Test
    public void pushPostsNotificationOpeningEventDetails() throws Exception {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        for (String reply : new String[]{"{}", "{\"id\":3}"}) {
            answer("get_event.php", reply);
            service.onMessageReceived(new RemoteMessage.Builder("x").addData("id", "3").build());
            // Neither reply, {} nor a bare id, leads to a posted notification.
            assertEquals(0, shadowOf(nm).size());
        }

        // JsonPrimitive's toString quotes and escapes DESCRIPTION, so the description reaches the
        // app as a JSON string value.
        String event = "{\"id\":3,\"media\":\"event1.png\",\"status\":1,\"g_name\":\"Sea View\",\"tbl_event_type_id\":2,"
                + "\"description\":" + new com.google.gson.JsonPrimitive(DESCRIPTION) + "}";
        answer("get_event.php", event);
        answer("prev_event_reviews.php", "[" + ReviewsTest.ANN + "]");
        service.onMessageReceived(new RemoteMessage.Builder("x").addData("id", "3").addData("title", "New deal").build());
        // sent reads the last get_event.php body, where the pushed id travels as the string "3".
        assertEquals("3", sent("get_event.php").get("id").getAsString());
        Notification notification = shadowOf(nm).getAllNotifications().get(0);
        // The channel must also exist on the manager, not just be named on the notification.
        assertEquals("updates_1", notification.getChannelId());
        assertNotNull(nm.getNotificationChannel("updates_1"));
        assertEquals("New deal", notification.extras.getString(Notification.EXTRA_TITLE));

        // getSavedIntent recovers the intent inside the notification's PendingIntent, so the
        // screen opens with exactly the extras the service packed.
        EventDetails details = waitForReviews(start(EventDetails.class, shadowOf(notification.contentIntent).getSavedIntent()));
        assertEquals("\u2022 Gala - Sea View\n\u2022 Live band", details.tvEventDetails.getText().toString());
        details.onBackPressed();
        assertTrue(details.isFinishing());
        // Back on an event opened from a notification finishes it and starts Nav.
        next(details, Nav.class);

        answer("get_event.php", event.replace("\"id\":3", "\"id\":4"));
        service.onMessageReceived(new RemoteMessage.Builder("x").addData("id", "4").build());
        notification = shadowOf(nm).getAllNotifications().get(0);
        // After the push for id 4, the notification at index 0 carries event 4 in its data extra.
        assertEquals(4, new JSONObject(shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("data")).getInt("id"));
    }
}
