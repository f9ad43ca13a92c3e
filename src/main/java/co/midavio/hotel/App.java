/*
 * Builds the shared Retrofit client when the process starts and exposes it through the static
 * apiService, then installs the default font and, on API 26 and later, registers a notification
 * channel. Each ApiEndpoint method POSTs to a PHP script resolved against the base URL; the JSON
 * body is serialized by Gson. Most methods return RxJava Observables, while sync and getAd return
 * plain Calls to be executed or enqueued directly. apiService is assigned only in onCreate, so it
 * is null until Application.onCreate has run, which Android does before any activity starts.
 */
package co.midavio.hotel;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import co.midavio.hotel.model.Review;
import co.midavio.hotel.model.ServerResponse1;
import co.midavio.hotel.model.SyncModel;
import co.midavio.hotel.utility.Functions;
import co.midavio.hotel.utility.K;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

/**
 * Responsible for initializing application level variables
 */

public class App extends Application {

    /**
     * Null until onCreate assigns the Retrofit-generated implementation; shared by every caller in
     * the process.
     */
    public static ApiEndpoint apiService; // API service
    public interface ApiEndpoint { // Endpoint definitions
        @POST("review.php")
        Observable<ServerResponse1> submitReview(@Body JsonObject body);

        @POST("review_event.php")
        Observable<ServerResponse1> reviewEvent(@Body JsonObject body);

        @POST("getaway_login.php")
        Observable<ServerResponse1> getAwayLogin(@Body JsonObject body);

        @POST("change_pass.php")
        Observable<ServerResponse1> changeGetAwayAcPassword(@Body JsonObject body);

        @POST("getaway_dash_info.php")
        Observable<Map<String, String>> getDashInfo(@Body JsonObject body);

        @POST("log_access_time.php")
        Observable<ServerResponse1> logAccessTime(@Body JsonObject body);

        @POST("prev_getaway_reviews.php")
        Observable<List<Review>> prevGetAwayReview(@Body JsonObject body);

        @POST("prev_event_reviews.php")
        Observable<List<Review>> prevEventReview(@Body JsonObject body);

        @POST("delete_event.php")
        Observable<ServerResponse1> toggleEventStatus(@Body JsonObject body);

        @POST("prev_getaway_events.php")
        Observable <JsonArray> getPrevEvents(@Body JsonObject body);

        @POST("get_event.php")
        Observable <JsonObject> getEvent(@Body JsonObject body);

        @POST("edit_review.php")
        Observable<ServerResponse1> editReview(@Body JsonObject body);

        /**
         * Same script as sync below, but wrapped as an Observable so it can be composed in an Rx
         * chain.
         */
        @POST("sync.php")
        Observable<SyncModel> reSyncGetAways(@Body JsonObject body);

        /**
         * Same endpoint as reSyncGetAways, returned as a Call for callers that execute or enqueue
         * it themselves.
         */
        @POST("sync.php")
        Call<SyncModel> sync(@Body JsonObject body);

        /**
         * Sends no request body.
         */
        @POST("request_ad.php")
        Call<Map<String, String>> getAd();

        /**
         * Multipart request: the JsonObject travels as the part named "text_part" through the Gson
         * converter, and the image part carries its own name and content inside
         * MultipartBody.Part.
         */
        @Multipart
        @POST("add_event_with_image.php")
        Observable <ServerResponse1> addEventWithImage(@Part("text_part") JsonObject data, @Part MultipartBody.Part requestImage);

        @POST("add_event_no_image.php")
        Observable <ServerResponse1> addEventNoImage(@Body JsonObject body);
    }


    @Override
    public void onCreate() {
        super.onCreate();

        /**
         * Initialize the API endpoint service
         */
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Functions.onHost(K.BASE_API_URL))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        // Retrofit requires the base URL to end in "/", or build() throws. The Gson factory turns
        // JsonObject arguments into request bodies, and the RxJava2 adapter is what lets
        // Observable return types work at all.
        apiService = retrofit.create(ApiEndpoint.class);
        /**
         * Initialize default font configuration
         */
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/Brandon_med.otf")
                .setFontAttrId(R.attr.fontPath)
                .build());

        // Notification channels exist only from API 26. Creating a channel whose ID already exists
        // does not duplicate it, so repeating this on every start is harmless.
        if (Build.VERSION.SDK_INT >= 26)
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel(K.MSF_FIREBASE_CHANNEL, "Updates", NotificationManager.IMPORTANCE_DEFAULT));
    }
}
