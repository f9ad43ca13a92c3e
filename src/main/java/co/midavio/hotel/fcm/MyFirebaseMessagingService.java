/*
 * Handles an incoming push message by fetching the event named by its "id" field through
 * App.apiService.getEvent. A failed request becomes an empty object, and only a non-empty reply
 * goes on. That reply's "description" string is parsed as JSON and extended with five fields from
 * the reply. The result is shown as a notification that opens EventDetails with that JSON in its
 * "data" extra. The notification's title and text come from the message's "title" and "message"
 * fields.
 */
package co.midavio.hotel.fcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import co.midavio.hotel.App;
import co.midavio.hotel.R;
import co.midavio.hotel.activity.EventDetails;
import co.midavio.hotel.utility.K;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.Map;

import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage rm) {
        final Map<String, String> payload = rm.getData();
        JsonObject post = new JsonObject();
        post.addProperty("id", payload.get("id"));

        // Turning a failure into an empty JsonObject sends it to the success consumer, where the
        // size check drops it.
        App.apiService.getEvent(post).onErrorReturn(new Function<Throwable, JsonObject>() {
            @Override
            public JsonObject apply(Throwable throwable) throws Exception {
                return new JsonObject();
            }
        }).subscribe(new Consumer<JsonObject>() {
            @Override
            public void accept(JsonObject response) throws Exception {

                // An empty object here means the request failed, since onErrorReturn produced it.
                if (response.size() >= 1) {
                    JSONObject parent, child;
                    parent = new JSONObject(response.toString());
                    // "description" holds a JSON-encoded object in string form. It becomes the
                    // base of the extras, and the five puts below overwrite any keys of the same
                    // name inside it.
                    child = new JSONObject(parent.getString("description"));

                    child.put("image", parent.getString("media"));
                    child.put("id", parent.getInt("id"));
                    child.put("status", parent.getInt("status"));
                    child.put("g_name", parent.getString("g_name"));
                    child.put("tbl_event_type_id", parent.getInt("tbl_event_type_id"));

                    sendNotification(payload.get("title"), payload.get("message"), child.toString());
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // A reply that lacks a field or holds invalid JSON posts no notification either.
            }
        });
    }

    private void sendNotification(String title, String messageBody, String extras) {
        Intent intent = new Intent(this, EventDetails.class);
        intent.putExtra("data", extras);
        // CLEAR_TOP removes activities above an existing EventDetails in the task, so it comes to
        // the top instead of being stacked again.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The fixed request code 901 with FLAG_ONE_SHOT means the intent can be sent once;
        // FLAG_UPDATE_CURRENT puts this event's extras in an unsent earlier one.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 901, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, K.MSF_FIREBASE_CHANNEL)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title)
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The fixed id 901 makes each new event notification replace the one already shown rather
        // than add another.
        notificationManager.notify(901, notificationBuilder.build());
    }
}
