/*
 * Robolectric tests for the ad screen, the getaway detail screens, the gallery grid and the
 * slideshow, run against the catalogue that setUp writes to the local tables. start builds a
 * screen with an explicit component and drains the main looper, and next checks which screen was
 * started. fav reads a getaway's favourite flag straight from the database, and assertSnackbar
 * steps the looper until the snackbar text matches. EventDetailsTest reuses start and next. Each
 * test opens a screen, acts through clicks or menu items, and checks the resulting intents, rows
 * and views.
 */
package co.midavio.hotel.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import co.midavio.hotel.R;
import co.midavio.hotel.ServerTest;
import co.midavio.hotel.utility.DbAdapter;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Ad, getaway details (with and without images), the gallery grid and the slideshow. */
public class DetailsTest extends ServerTest {

    @Before
    public void setUp() {
        fillCatalogue();
        // grid_edge_3 is the 338 that the grid test later expects as a cell height, so the two
        // values must change together.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("screen_w", 1080).putInt("grid_edge_3", 338).apply();
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setClass overwrites any component already in the intent, so an intent taken from next or
        // from a notification can be replayed on the given screen. The idle then runs whatever
        // start-up posted to the main looper.
        T activity = Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().visible().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    static Intent next(Activity activity, Class<?> expected) {
        // Only the oldest start not yet consumed is taken, so each call checks and removes one
        // started screen.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Opens the database, reads the fav column of this getaway, and closes the cursor. The tests
     * expect 1 after one toggle and 0 after a second.
     */
    static int fav(int id) {
        DbAdapter db = new DbAdapter(RuntimeEnvironment.getApplication()).open();
        Cursor crs = db.getGetAway(id);
        db.close();
        int fav = crs.getInt(crs.getColumnIndexOrThrow("fav"));
        crs.close();
        return fav;
    }

    /**
     * Runs the main looper a task at a time until the snackbar shows: idling at once would also
     * run the frames of its whole life in a CoordinatorLayout, to its timeout.
     */
    /** Runs the main looper task by task until the snackbar that shows has this text. */
    static void assertSnackbar(Activity activity, String text) {
        TextView tv = null;
        // Capped at 300 tasks, so a snackbar that never shows cannot keep the test running.
        for (int i = 0; i < 300 && (tv == null || !text.equals(tv.getText().toString())); i++) {
            shadowOf(getMainLooper()).runOneTask();
            // Looked up again after each task, because the snackbar text view exists only once its
            // show task has run.
            tv = (TextView) activity.findViewById(android.support.design.R.id.snackbar_text);
        }
        assertEquals(text, tv.getText().toString());
    }

    @Test
    public void adOpensNavAfterThreeSeconds() {
        Ad ad = start(Ad.class, new Intent().putExtra("image", server.url("/ads/ad.png").toString()));
        // The ad image request must reach the mock server first; the dispatcher answers ad.png
        // with the one-pixel PNG.
        waitUntil(() -> wasSent("ad.png"));
        // Moving the looper clock on three seconds fires the delayed start of Nav.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        next(ad, Nav.class);
        assertTrue(ad.isFinishing());
    }

    @Test
    public void detailsWithImageShowInfoTogglesFavouriteAndOpenReviews() {
        DetailsWithImage details = start(DetailsWithImage.class, new Intent().putExtra("id", 1));
        // Getaway 1 has two info entries (Pool, Wifi), two gallery images and a location in
        // fillCatalogue, so there are two list rows, two pager pages and a visible map block.
        assertEquals(2, ((RecyclerView) details.findViewById(R.id.rv)).getAdapter().getItemCount());
        assertEquals(2, ((ViewPager) details.findViewById(R.id.vp)).getAdapter().getCount());
        assertEquals(View.VISIBLE, details.findViewById(R.id.ll_map).getVisibility());

        shadowOf(details).clickMenuItem(R.id.action_reviews);
        Intent reviews = next(details, Reviews.class);
        assertEquals(1, reviews.getIntExtra("id", 0));
        assertEquals("Sea View", reviews.getStringExtra("g_name"));

        shadowOf(details).clickMenuItem(R.id.action_fav);
        // The toggle writes to the table at once, before the snackbar appears.
        assertEquals(1, fav(1));
        assertSnackbar(details, "Added to favourites!");
        // The snackbar's action finishes the screen with RESULT_OK.
        details.findViewById(android.support.design.R.id.snackbar_action).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());
        assertTrue(details.isFinishing());
    }

    /** Getaway 4 has no images and no location; a second toggle removes the favourite. */
    @Test
    public void detailsWithoutImageHideMapAndUnfavourite() {
        DetailsNoImage details = start(DetailsNoImage.class, new Intent().putExtra("id", 4));
        assertEquals("Bush Tour", details.getSupportActionBar().getTitle());
        // The single row is the one info entry, Guide; getaway 4 has an empty gallery and
        // location.
        assertEquals(1, ((RecyclerView) details.findViewById(R.id.rv)).getAdapter().getItemCount());
        assertEquals(View.GONE, details.findViewById(R.id.ll_map).getVisibility());

        shadowOf(details).clickMenuItem(R.id.action_fav);
        assertEquals(1, fav(4));
        shadowOf(details).clickMenuItem(R.id.action_fav);
        // Two toggles on the same getaway bring fav back to 0, and the menu title returns to its
        // add text.
        assertEquals(0, fav(4));
        assertSnackbar(details, "Removed from favourites!");
        assertEquals("Add to favourites", shadowOf(details).getOptionsMenu().findItem(R.id.action_fav).getTitle());
    }

    @Test
    public void galleryGridAndHeaderOpenSlideShowAtTheTappedImage() {
        DetailsWithImage details = start(DetailsWithImage.class, new Intent().putExtra("id", 1));
        ((ViewPager) details.findViewById(R.id.vp)).getChildAt(1).performClick();
        // The second pager page was clicked, so SlideShow gets pos 1.
        assertEquals(1, next(details, SlideShow.class).getIntExtra("pos", 0));
        // Runs the tasks the pager click left queued, so ButterKnife's click debounce is lifted
        // before the fab click.
        shadowOf(getMainLooper()).idle();

        details.findViewById(R.id.fab).performClick();
        Intent gallery = next(details, ItemImagesGrid.class);
        String[] images = {"g/1a.png", "g/1b.png"};
        assertArrayEquals(images, gallery.getStringArrayExtra("imgs"));

        ItemImagesGrid grid = start(ItemImagesGrid.class, gallery);
        assertEquals("Sea View", grid.getTitle());
        RecyclerView rv = (RecyclerView) grid.findViewById(R.id.rv);
        // Each cell takes its height from the grid_edge_3 preference set in setUp.
        assertEquals(338, rv.getChildAt(1).getHeight());
        rv.getChildAt(1).performClick();
        Intent slides = next(grid, SlideShow.class);
        assertArrayEquals(images, slides.getStringArrayExtra("imgs"));

        SlideShow slideShow = start(SlideShow.class, slides);
        // The slideshow opens on the image at pos 1, the one tapped in the grid.
        assertEquals(1, ((ViewPager) slideShow.findViewById(R.id.view_pager)).getCurrentItem());
    }
}
