package co.midavio.hotel;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import co.midavio.hotel.activity.Nav;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Not a test of a job: the app's start on its host, Robolectric. With the stand-in server running,
 * `mvn -B test -Dtest=StartApp -Dhotel.host=127.0.0.1:8000` starts the app from its launcher intent
 * and follows it screen by screen to Nav, printing what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A phone has an ANDROID_ID; Robolectric has none until it is given one.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = null;
        while (!(screen instanceof Nav)) {
            screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().visible().get();
            for (int i = 0; i < 300 && !screen.isFinishing() && !(screen instanceof Nav); i++) {
                shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
            }
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
            System.out.println("== " + screen.getClass().getSimpleName());
            print(screen.getWindow().getDecorView(), "  ");
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("== dialog");
                print(dialog.getWindow().getDecorView(), "  ");
            }
            intent = shadowOf(screen).getNextStartedActivity();
            assertTrue("the app stopped at " + screen.getClass().getSimpleName(), screen instanceof Nav || intent != null);
        }
        ((DrawerLayout) screen.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        System.out.println("== Nav's drawer");
        print(screen.findViewById(R.id.rv_nav), "  ");
    }

    /** Prints the texts and images that are shown, indented by depth. */
    static void print(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            System.out.println(indent + ((TextView) v).getText());
        if (v instanceof ImageView && ((ImageView) v).getDrawable() != null)
            System.out.println(indent + "[image " + v.getResources().getResourceEntryName(v.getId() == View.NO_ID ? android.R.id.icon : v.getId()) + "]");
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i), indent + " ");
    }
}
