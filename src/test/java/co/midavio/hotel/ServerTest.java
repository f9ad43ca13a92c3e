package co.midavio.hotel;

import android.content.ContentValues;
import android.provider.Settings;

import co.midavio.hotel.utility.DbAdapter;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.plugins.RxJavaPlugins;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests: one MockWebServer per test class stands for the app's server (the
 * "hotel.host" setting points the app at it before the App is created), answering each script or
 * media file by the last segment of its path; a small catalogue can be put in the local tables.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    /** A 1x1 PNG, served for any image. */
    protected static final String PNG_BASE64 = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";
    protected static MockWebServer server;
    private static final Map<String, MockResponse> answers = new ConcurrentHashMap<>();
    private static final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();
    /** Rx errors that no consumer takes, which on a phone end the app. */
    private static final List<Throwable> crashes = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void startServer() throws IOException {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add(request);
                String path = request.getPath();
                MockResponse answer = answers.get(path.substring(path.lastIndexOf('/') + 1));
                if (answer != null) return answer;
                if (path.endsWith(".png") || path.endsWith(".gif"))
                    return new MockResponse().setBody(new Buffer().write(okio.ByteString.decodeBase64(PNG_BASE64)));
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        System.setProperty("hotel.host", server.getHostName() + ":" + server.getPort());
    }

    @AfterClass
    public static void stopServer() throws IOException {
        System.clearProperty("hotel.host");
        server.shutdown();
    }

    /** Also gives the device the ANDROID_ID that a phone has and Robolectric lacks. */
    @Before
    public void forgetRequests() {
        answers.clear();
        requests.clear();
        crashes.clear();
        RxJavaPlugins.setErrorHandler(crashes::add);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
    }

    /**
     * Runs what a test's last click left queued: ButterKnife's debounced clicks stay off for every
     * later test until their re-enable task has run. Then fails on an Rx error that no consumer
     * took.
     */
    @After
    public void drainMainLooper() {
        shadowOf(getMainLooper()).idle();
        if (!crashes.isEmpty()) fail("The app would crash: " + crashes);
    }

    /** The server answers this script (or media file name) with this JSON text. */
    protected static void answer(String name, String json) {
        answers.put(name, new MockResponse().setBody(json));
    }

    /** The JSON body of the last request to this script, or fails when none came. */
    protected static JsonObject sent(String script) {
        for (int i = requests.size() - 1; i >= 0; i--)
            if (requests.get(i).getPath().endsWith("/" + script))
                return new JsonParser().parse(requests.get(i).getBody().clone().readUtf8()).getAsJsonObject();
        fail("no request to " + script);
        return null;
    }

    protected static boolean wasSent(String script) {
        for (RecordedRequest r : requests) if (r.getPath().endsWith("/" + script)) return true;
        return false;
    }

    /** Runs the main looper (and its clock) until the condition holds, for at most 10 s. */
    protected static void waitUntil(Callable<Boolean> condition) {
        try {
            for (int i = 0; i < 500; i++) {
                shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
                if (condition.call()) return;
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("condition not met in time");
    }

    /**
     * Counties 1 Nairobi and 2 Mombasa; types 1-4; event types 1 Events and 2 Deals; getaways
     * 1 Sea View (hotel, Mombasa, two images, located), 2 City Inn (hotel, Nairobi), 3 Hill Lodge
     * (lodge, Nairobi), 4 Bush Tour (tour, Nairobi, no images), 5 Spice Grill (restaurant,
     * Mombasa); then the search table is rebuilt as the app does after a sync.
     */
    protected static void fillCatalogue() {
        DbAdapter db = new DbAdapter(RuntimeEnvironment.getApplication()).open();
        String t = "2026-01-01 00:00:00";
        String[][] counties = {{"1", "Nairobi"}, {"2", "Mombasa"}};
        for (String[] c : counties) db.addEntry("tbl_county", row("id", c[0], "c_name", c[1], "last_update", t));
        String[] types = {"Hotels", "Lodges", "Tours", "Restaurants"};
        for (int i = 0; i < types.length; i++)
            db.addEntry("tbl_getaway_type", row("id", "" + (i + 1), "gt_name", types[i], "last_update", t));
        db.addEntry("tbl_event_type", row("id", "1", "name", "Events", "last_update", t));
        db.addEntry("tbl_event_type", row("id", "2", "name", "Deals", "last_update", t));
        String[][] getaways = {
                {"1", "Sea View", "1", "2", "[\"g/1a.png\",\"g/1b.png\"]", "[\"Pool\",\"Wifi\"]", "{\"lat\":-4.05,\"lon\":39.66}", "4.5"},
                {"2", "City Inn", "1", "1", "[\"g/2a.png\"]", "[\"Parking\"]", "", "3"},
                {"3", "Hill Lodge", "2", "1", "[\"g/3a.png\"]", "[]", "", "4"},
                {"4", "Bush Tour", "3", "1", "", "[\"Guide\"]", "", "2"},
                {"5", "Spice Grill", "4", "2", "[\"g/5a.png\"]", "[\"Seafood\"]", "", "5"}};
        for (String[] g : getaways)
            db.addEntry("tbl_getaway", row("id", g[0], "g_name", g[1], "tbl_getaway_type_id", g[2], "tbl_county_id", g[3],
                    "gallery", g[4], "info", g[5], "location", g[6], "rating", g[7], "status", "1", "last_update", t));
        db.replicateForSearch();
        db.close();
    }

    private static ContentValues row(String... keysAndValues) {
        ContentValues cv = new ContentValues();
        for (int i = 0; i < keysAndValues.length; i += 2) cv.put(keysAndValues[i], keysAndValues[i + 1]);
        return cv;
    }
}
