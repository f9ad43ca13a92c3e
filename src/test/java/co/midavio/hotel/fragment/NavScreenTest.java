package co.midavio.hotel.fragment;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import co.midavio.hotel.R;
import co.midavio.hotel.ServerTest;
import co.midavio.hotel.activity.Nav;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Starts Nav over the test catalogue, as a user whose name and screen sizes are stored. */
public abstract class NavScreenTest extends ServerTest {

    Nav nav;

    Nav startNav() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("user", "Ann").putString("msisdn", "0700000001").putInt("screen_w", 1080)
                .putInt("grid_edge_2", 540).putInt("grid_edge_3", 360).commit();
        nav = Robolectric.buildActivity(Nav.class).setup().get();
        idle();
        return nav;
    }

    static void idle() {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    Fragment content() {
        return nav.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** The row at this position, after a layout pass. */
    static View row(RecyclerView rv, int pos) {
        idle();
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Checks that the last started activity is this one for this request, and gives its intent. */
    Intent started(Class<?> activity, int requestCode) {
        ShadowActivity.IntentForResult next = shadowOf(nav).getNextStartedActivityForResult();
        assertEquals(activity.getName(), next.intent.getComponent().getClassName());
        assertEquals(requestCode, next.requestCode);
        return next.intent;
    }
}
