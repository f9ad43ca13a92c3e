/*
 * Robolectric tests of the browsing screens inside Nav: Landing tiles, the county and getaway
 * grids, the drawer menu with its submenus, Favourites and Top rated. Most tests fill or edit the
 * local getaway table through DbAdapter before startNav, then click views and read the fragment in
 * the content frame through content() and shown(). change() rewrites one column of one tbl_getaway
 * row, which is how tests deactivate, retype or rerate getaways. Details and reviews are checked
 * only as started activities, by their request code and id extra.
 */
package co.midavio.hotel.fragment;

import android.content.ContentValues;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import co.midavio.hotel.R;
import co.midavio.hotel.activity.DetailsNoImage;
import co.midavio.hotel.activity.DetailsWithImage;
import co.midavio.hotel.activity.Nav;
import co.midavio.hotel.utility.DbAdapter;
import co.midavio.hotel.utility.Functions;
import co.midavio.hotel.utility.K;

import com.squareup.picasso.Picasso;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class BrowseTest extends NavScreenTest {

    /**
     * Opens and closes its own adapter, so it works both before and after Nav is started; the id
     * is put into the values beside the changed column, and values are passed as strings, such as
     * "0" for status.
     */
    static void change(int getAwayId, String column, String value) {
        DbAdapter db = new DbAdapter(RuntimeEnvironment.getApplication()).open();
        ContentValues cv = new ContentValues();
        cv.put("id", getAwayId);
        cv.put(column, value);
        db.updateEntry("tbl_getaway", cv);
        db.close();
    }

    RecyclerView shown() {
        // Idles first so that the last fragment transaction has been committed; the content
        // fragment's root view is expected to be the RecyclerView itself.
        idle();
        return (RecyclerView) content().getView();
    }

    /** Jobs 3 and 4: Landing tiles, a type's counties, a county's getaways, then details. */
    @Test
    public void landingTilesOpenCountiesDestinationsAndDetails() {
        fillCatalogue();
        // The lodge and restaurant tiles each show the image of their only getaway (fetched, not
        // taken from the memory cache an earlier test filled).
        for (String img : new String[]{"3a.png", "5a.png"})
            Picasso.with(RuntimeEnvironment.getApplication()).invalidate(Functions.onHost(K.BASE_MEDIA_URL) + "g/" + img);
        startNav();
        waitUntil(() -> wasSent("3a.png") && wasSent("5a.png"));

        nav.findViewById(R.id.cv_hotel).performClick();
        RecyclerView rv = shown();
        // The county grid uses three columns, and the getaway grid after the next click uses two.
        assertEquals(3, ((GridLayoutManager) rv.getLayoutManager()).getSpanCount());
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("Mombasa County", text(row(rv, 0), R.id.tv_name));

        row(rv, 0).performClick();
        rv = shown();
        assertEquals(2, ((GridLayoutManager) rv.getLayoutManager()).getSpanCount());
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("Sea View", text(row(rv, 0), R.id.tv_name));
        row(rv, 0).performClick();
        // Getaway 1 opens DetailsWithImage with request code 908, the code NavTest routes back
        // from details.
        assertEquals(1, started(DetailsWithImage.class, 908).getIntExtra("id", 0));

        shadowOf(nav).clickMenuItem(R.id.action_home);
        idle();
        nav.findViewById(R.id.cv_tours).performClick();
        rv = shown();
        // Tours are listed in plain text1 rows and open DetailsNoImage; getaway 4 is the tour.
        assertEquals("Bush Tour", text(row(rv, 0), android.R.id.text1));
        row(rv, 0).performClick();
        assertEquals(4, started(DetailsNoImage.class, 908).getIntExtra("id", 0));
    }

    /** A type, or a drawer's county, whose getaways are all inactive has nothing to list. */
    @Test
    public void countyOfTypeWithoutActiveGetawaysSaysUnavailable() {
        fillCatalogue();
        // Deactivating getaways 4 and 2 leaves nothing active under Tours or under the second
        // county of the drawer's row 1, as the two toasts below expect.
        change(4, "status", "0");
        change(2, "status", "0");
        startNav();
        nav.findViewById(R.id.cv_tours).performClick();
        idle();
        assertEquals("Unavailable. Kindly check later", ShadowToast.getTextOfLatestToast());

        // Reset so that the second assertion sees only the toast from the drawer.
        ShadowToast.reset();
        RecyclerView menu = nav.findViewById(R.id.rv_nav);
        // A drawer row with a submenu expands in place, and its nested list sits in the row's rv
        // view.
        row(menu, 1).performClick();
        RecyclerView sub = row(menu, 1).findViewById(R.id.rv);
        assertEquals("Nairobi County", text(row(sub, 1), R.id.tv));
        row(sub, 1).performClick();
        idle();
        assertEquals("Unavailable. Kindly check later", ShadowToast.getTextOfLatestToast());
    }

    /** Job 5: the drawer's pages, submenus, their rows and Share. */
    @Test
    public void drawerOpensPagesSubmenusAndShare() {
        fillCatalogue();
        startNav();
        RecyclerView menu = nav.findViewById(R.id.rv_nav);
        // Of the seven rows, this test uses 0 and 6 as pages, 1 and 3 as submenus and 5 as Share.
        assertEquals(7, menu.getAdapter().getItemCount());

        row(menu, 0).performClick();
        idle();
        assertEquals("About Us", text(content().getView(), R.id.tv_title));
        row(menu, 6).performClick();
        idle();
        assertEquals("Terms & Conditions", text(content().getView(), R.id.tv_title));

        row(menu, 1).performClick();
        RecyclerView sub = row(menu, 1).findViewById(R.id.rv);
        assertEquals(View.VISIBLE, sub.getVisibility());
        row(sub, 0).performClick();
        RecyclerView rv = shown();
        assertEquals("Sea View", text(row(rv, 0), R.id.tv_name));
        // A second click on an expanded row collapses it again.
        row(menu, 1).performClick();
        assertEquals(View.GONE, row(menu, 1).findViewById(R.id.rv).getVisibility());

        row(menu, 3).performClick();
        sub = row(menu, 3).findViewById(R.id.rv);
        assertEquals("Bush Tour", text(row(sub, 0), R.id.tv));
        row(sub, 0).performClick();
        assertEquals(4, started(DetailsNoImage.class, 908).getIntExtra("id", 0));
        // Rows without a submenu show no arrow or list, whichever row they were bound to before.
        row(menu, 0).performClick();
        idle();
        for (int pos : new int[]{0, 5, 6}) {
            assertEquals(View.GONE, row(menu, pos).findViewById(R.id.im_right).getVisibility());
            assertEquals(View.GONE, row(menu, pos).findViewById(R.id.rv).getVisibility());
        }

        row(menu, 5).performClick();
        Intent share = shadowOf(nav).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text is the play_store_url string resource.
        assertEquals(nav.getString(R.string.play_store_url), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** With no hotels the menu has no Hotels entry, and a Lodges county still opens lodges. */
    @Test
    public void submenuRowAfterMissingTypeOpensItsOwnType() {
        fillCatalogue();
        // Both getaways of type 1 move to type 2, so row 1 now holds type 2's counties, and its
        // county must open type 2 getaways.
        change(1, "tbl_getaway_type_id", "2");
        change(2, "tbl_getaway_type_id", "2");
        startNav();
        RecyclerView menu = nav.findViewById(R.id.rv_nav);
        row(menu, 1).performClick();
        RecyclerView sub = row(menu, 1).findViewById(R.id.rv);
        assertEquals("Mombasa County", text(row(sub, 0), R.id.tv));
        row(sub, 0).performClick();
        idle();
        // The county click only swaps the content fragment; no activity is started.
        assertNull(shadowOf(nav).getNextStartedActivity());
        RecyclerView rv = shown();
        assertEquals("Sea View", text(row(rv, 0), R.id.tv_name));
    }

    /** Job 8: a toast while nothing is starred, then the grid of starred getaways. */
    @Test
    public void favouritesListStarredGetaways() {
        fillCatalogue();
        startNav();
        shadowOf(nav).clickMenuItem(R.id.action_favs);
        idle();
        assertEquals("You currently have no favourites", ShadowToast.getTextOfLatestToast());

        DbAdapter db = new DbAdapter(nav).open();
        // makeFav stars getaways 1 and 4 in the database; the next menu click reads them again.
        db.makeFav(1, 1);
        db.makeFav(4, 1);
        db.close();
        shadowOf(nav).clickMenuItem(R.id.action_favs);
        RecyclerView rv = shown();
        // Row 0 is getaway 1 and row 1 is getaway 4.
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("Sea View", text(row(rv, 0), R.id.tv_name));
        row(rv, 1).performClick();
        assertEquals(4, started(DetailsNoImage.class, 908).getIntExtra("id", 0));
    }

    /** Job 10: the three best rated of each type; a tile opens its reviews; the return reloads. */
    @Test
    public void topRatedShowsBestThreePerTypeAndReloadsOnReturn() {
        fillCatalogue();
        DbAdapter db = new DbAdapter(RuntimeEnvironment.getApplication()).open();
        // Two extra hotels in county 1, rated 5 and 1: Palm Court must come first, and Low Inn
        // must be left out of the top three.
        for (String[] g : new String[][]{{"6", "Palm Court", "5"}, {"7", "Low Inn", "1"}}) {
            ContentValues cv = new ContentValues();
            cv.put("id", g[0]);
            cv.put("g_name", g[1]);
            cv.put("rating", g[2]);
            cv.put("tbl_getaway_type_id", 1);
            cv.put("tbl_county_id", 1);
            // The gallery is a JSON array of media paths, and the tile loads its image from it, as
            // the wait for 6.png below shows.
            cv.put("gallery", "[\"g/" + g[0] + ".png\"]");
            cv.put("status", 1);
            db.addEntry("tbl_getaway", cv);
        }
        db.close();
        startNav();
        shadowOf(nav).clickMenuItem(R.id.action_top_rated);
        RecyclerView rv = shown();
        // Four rows, the first for Hotels, each holding at most three tiles.
        assertEquals(4, rv.getAdapter().getItemCount());
        View hotels = row(rv, 0);
        assertEquals("Hotels", text(hotels, R.id.tv));
        LinearLayout tiles = hotels.findViewById(R.id.ll_content);
        assertEquals(3, tiles.getChildCount());
        assertEquals("Palm Court", text(tiles.getChildAt(0), R.id.tv_name));
        assertEquals("City Inn", text(tiles.getChildAt(2), R.id.tv_name));
        waitUntil(() -> wasSent("6.png"));

        // The middle tile is getaway 1, and it opens its reviews with request code 909.
        tiles.getChildAt(1).performClick();
        Intent reviews = started(co.midavio.hotel.activity.Reviews.class, 909);
        assertEquals(1, reviews.getIntExtra("id", 0));
        assertEquals("Sea View", reviews.getStringExtra("g_name"));

        // Raising Low Inn to 4.8 before the result is delivered lets the reload after RESULT_OK
        // place it second, behind Palm Court's 5.
        change(7, "rating", "4.8");
        shadowOf(nav).receiveResult(reviews, Nav.RESULT_OK, null);
        tiles = row(shown(), 0).findViewById(R.id.ll_content);
        assertEquals("Low Inn", text(tiles.getChildAt(1), R.id.tv_name));
    }

    /** Before the first sync there are no getaway types, and top rated lists nothing. */
    @Test
    public void topRatedBeforeAnySyncIsEmpty() {
        startNav();
        shadowOf(nav).clickMenuItem(R.id.action_top_rated);
        // shown() still finds a RecyclerView, just with zero rows.
        assertEquals(0, shown().getAdapter().getItemCount());
    }
}
