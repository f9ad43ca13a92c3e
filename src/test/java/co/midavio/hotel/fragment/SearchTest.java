/*
 * Drives the search screen opened from Nav's menu, where each setQuery with submit false stands
 * for typing. The test checks the result rows, the details activity a row starts, the empty-result
 * and blank-query states, and the animation a submit shows before its results. All steps share one
 * fragment view, so each query replaces what the one before it left.
 */
package co.midavio.hotel.fragment;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;

import co.midavio.hotel.R;
import co.midavio.hotel.activity.DetailsNoImage;
import co.midavio.hotel.activity.DetailsWithImage;

import java.time.Duration;

import org.junit.Test;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class SearchTest extends NavScreenTest {

    /** Job 9: prefix search as you type, results open details, no results, blank, submit. */
    @Test
    public void searchAsYouTypeOpensDetailsAndSubmitShowsGif() {
        fillCatalogue();
        startNav();
        shadowOf(nav).clickMenuItem(R.id.action_search);
        idle();
        View view = content().getView();
        SearchView sv = view.findViewById(R.id.sv);
        RecyclerView rv = view.findViewById(R.id.rv);

        // "mom" is the start of the county Mombasa, where Sea View and Spice Grill are.
        sv.setQuery("mom", false);
        // The count is read straight after setQuery with no idle, so the list is filled within the
        // query change itself.
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("Sea View", text(row(rv, 0), R.id.tv_name));
        assertEquals("Hotels", text(row(rv, 0), R.id.tv_price));
        row(rv, 0).performClick();
        // Both venues open under request 908 and pass the venue's id as the "id" extra; only the
        // details activity differs, with an image for Sea View and without one for the bush
        // result.
        assertEquals(1, started(DetailsWithImage.class, 908).getIntExtra("id", 0));
        sv.setQuery("bush", false);
        row(rv, 0).performClick();
        assertEquals(4, started(DetailsNoImage.class, 908).getIntExtra("id", 0));

        sv.setQuery("zzz", false);
        assertEquals("No results for zzz", text(view, R.id.tv));
        assertNull(rv.getAdapter());
        // Filling the list again first means the blank query has real results to clear, not an
        // already empty screen.
        sv.setQuery("mom", false);
        sv.setQuery("  ", false);
        assertEquals("", text(view, R.id.tv));
        assertNull(rv.getAdapter());

        sv.setQuery("sea", true);
        assertEquals(View.VISIBLE, view.findViewById(R.id.im_gif).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.ll_results).getVisibility());
        // Three seconds of main-looper time let the delayed swap from the animation back to the
        // results run.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, view.findViewById(R.id.im_gif).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.ll_results).getVisibility());
    }
}
