/*
 * Robolectric tests of the Reviews activity, run against canned server replies. open() registers
 * the review-list reply, starts the activity for getaway 1, and waits until both the list and the
 * submit listener are ready. submit() fills the form, clicks submit and returns the toast that
 * ends the attempt. The stored user "Me" with number 0711 matches both fields of the MINE row, and
 * only that row's presence makes a review the user's own in these tests. Replies for review.php,
 * edit_review.php and sync.php are registered before submit, because the click triggers those
 * posts.
 */
package co.midavio.hotel.activity;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import co.midavio.hotel.ServerTest;
import co.midavio.hotel.utility.DbAdapter;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static co.midavio.hotel.activity.DetailsTest.assertSnackbar;
import static co.midavio.hotel.activity.DetailsTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A getaway's reviews: list, add, edit one's own, refusals. */
public class ReviewsTest extends ServerTest {

    /**
     * Each row nests the visible review under comment, with every value, the rating included, held
     * as a string.
     */
    static final String ANN = "{\"msisdn\":\"0700\",\"comment\":{\"date\":\"1700000000000\",\"user\":\"Ann\",\"text\":\"Lovely\",\"rating\":\"4\"}}";
    /**
     * Same shape as ANN, but with the msisdn and user that setUp stores, so this row stands for
     * the current user's review.
     */
    static final String MINE = "{\"msisdn\":\"0711\",\"comment\":{\"date\":\"1700000000000\",\"user\":\"Me\",\"text\":\"Okay\",\"rating\":\"3\"}}";

    Reviews reviews;

    @Before
    public void setUp() {
        fillCatalogue();
        // The msisdn stored here, 0711, is the one that review posts are expected to carry.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("user", "Me").putString("msisdn", "0711").apply();
    }

    void open(String... rows) {
        // The rows are joined into a JSON array, so open() with no rows answers an empty list.
        answer("prev_getaway_reviews.php", "[" + String.join(",", rows) + "]");
        // The id extra becomes the posted item_id, and g_name feeds the title and the snackbar
        // text.
        reviews = start(Reviews.class, new Intent().putExtra("id", 1).putExtra("g_name", "Sea View"));
        // Waiting on the click listener as well keeps submit() from clicking before the activity
        // has wired its button.
        waitUntil(() -> reviews.rvComments.getAdapter().getItemCount() == rows.length && reviews.btnSubmit.hasOnClickListeners());
    }

    /** Submits the form and returns the toast the submit ends with. */
    String submit(String text, float rating) {
        reviews.etComment.setText(text);
        reviews.ratingBar.setRating(rating);
        // Clearing earlier toasts makes the wait below end only on a toast raised by this click.
        ShadowToast.reset();
        reviews.btnSubmit.performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void listsAndAddsReviewThenResyncsGetaway() {
        open(ANN);
        // The title is the g_name extra followed by " reviews".
        assertEquals("Sea View reviews", reviews.getSupportActionBar().getTitle());
        reviews.fab.performClick();
        assertEquals(View.VISIBLE, reviews.llNewComment.getVisibility());

        // A blank text is refused before the rating is checked, so a rating of 5 does not help;
        // the next line passes text with rating 0 to reach the rating rule.
        assertEquals("Please submit a valid text!", submit(" ", 5));
        assertEquals("Please rate on a scale of 1 to 5", submit("Great stay", 0));

        answer("review.php", "{\"message\":\"Review added\",\"success\":true}");
        // The sync reply holds one tbl_getaway row whose last_update is what the stored sync stamp
        // is checked against below.
        answer("sync.php", "{\"version_code\":104,\"data\":[{\"tn\":\"tbl_getaway\",\"td\":[{\"id\":1,\"g_name\":\"Sea View\","
                + "\"tbl_getaway_type_id\":1,\"tbl_county_id\":2,\"gallery\":\"[]\",\"info\":\"[]\",\"location\":\"\",\"rating\":4.5,"
                + "\"status\":1,\"last_update\":\"2026-03-01 00:00:00\"}]}]}");
        // The list is answered again with two rows, so the refresh after a successful post shows
        // both.
        answer("prev_getaway_reviews.php", "[" + ANN + "," + MINE + "]");
        assertEquals("Review added", submit("Great stay", 5));

        JsonObject post = sent("review.php");
        assertEquals(1, post.get("item_id").getAsInt());
        assertEquals("0711", post.get("msisdn").getAsString());
        assertEquals("Great stay", post.getAsJsonObject("data").get("text").getAsString());
        assertEquals(5, post.getAsJsonObject("data").get("rating").getAsInt());
        // A new review carries no prev_rating; the edit test below shows that edits send one.
        assertFalse(post.has("prev_rating"));
        // The sync request carries the stamp stored before the post, and after the reply the
        // stored stamp becomes the reply row's last_update.
        assertEquals("2026-01-01 00:00:00", sent("sync.php").get("tbl_getaway").getAsString());
        // A separate adapter opened on the activity's context reads the same database that the
        // sync wrote.
        DbAdapter db = new DbAdapter(reviews).open();
        assertEquals("2026-03-01 00:00:00", db.getLastSync("tbl_getaway"));
        db.close();
        // After a success the list reloads to the two answered rows and the form is hidden.
        waitUntil(() -> reviews.rvComments.getAdapter().getItemCount() == 2);
        assertEquals(View.GONE, reviews.llNewComment.getVisibility());
    }

    @Test
    public void editsOwnReviewOnlyWhenChanged() {
        open(ANN, MINE);
        reviews.fab.performClick();
        // With MINE present, the fab raises a snackbar instead of an empty form, and its action
        // loads the user's own review into the form.
        assertSnackbar(reviews, "You have already reviewed Sea View");
        reviews.findViewById(android.support.design.R.id.snackbar_action).performClick();
        assertEquals("Okay", reviews.etComment.getText().toString());

        // The same text and rating as MINE ("Okay", 3) count as no change.
        assertEquals("No changes detected!", submit("Okay", 3));
        answer("edit_review.php", "{\"message\":\"Review updated\",\"success\":true}");
        // Changing only the text is enough for the edit to be posted.
        assertEquals("Review updated", submit("Better", 3));
        JsonObject post = sent("edit_review.php");
        // prev_rating is the old rating, 3, taken from MINE, and data.edit is 1 for an edit.
        assertEquals(3, post.get("prev_rating").getAsInt());
        assertEquals(1, post.getAsJsonObject("data").get("edit").getAsInt());
    }

    /** A refused post shows the server's message, keeps the form and syncs nothing; back first closes the form, then leaves with OK. */
    @Test
    public void refusedReviewKeepsFormWithoutResync() {
        open(ANN);
        reviews.fab.performClick();
        answer("review.php", "{\"message\":\"Try again\",\"success\":false}");
        assertEquals("Try again", submit("Great stay", 5));
        // Idling lets any follow-up work posted after the refusal run before the check that no
        // sync was sent.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(wasSent("sync.php"));
        assertEquals("Great stay", reviews.etComment.getText().toString());
        assertEquals(View.VISIBLE, reviews.llNewComment.getVisibility());
        reviews.onBackPressed();
        assertEquals(View.GONE, reviews.llNewComment.getVisibility());
        assertFalse(reviews.isFinishing());
        reviews.onBackPressed();
        assertTrue(reviews.isFinishing());
        // The result is OK even though the review was refused.
        assertEquals(Reviews.RESULT_OK, shadowOf(reviews).getResultCode());
    }
}
