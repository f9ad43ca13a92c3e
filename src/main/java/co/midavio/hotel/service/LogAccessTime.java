/*
 * Handles each queued intent on the IntentService worker thread by building a JSON access-log
 * record and sending it through App.apiService.logAccessTime. The record takes the device id,
 * getaway id, user name and msisdn from the intent extras, and adds a version string of 104 and
 * the platform SDK level. Any error from the call becomes a failure ServerResponse1, and the
 * response is then ignored.
 */
package co.midavio.hotel.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import co.midavio.hotel.App;
import co.midavio.hotel.model.ServerResponse1;

import com.google.gson.JsonObject;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public class LogAccessTime extends IntentService {

    public LogAccessTime() {
        super("LogAccessTime");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            // Missing extras fall back to Bundle defaults: getString gives null, which is stored
            // as a JSON null, and getInt gives 0.
            final Bundle args = intent.getExtras();
            final JsonObject json = new JsonObject();
            json.addProperty("device_id", args.getString("device_id"));
            json.addProperty("getaway_id", args.getInt("getaway_id"));
            // Built as "104 : " followed by the SDK level, so a device on SDK 28 sends "104 : 28".
            json.addProperty("version_code", String.format("%s : %s", 104, Build.VERSION.SDK_INT));
            json.addProperty("u_name", args.getString("user"));
            json.addProperty("msisdn", args.getString("msisdn"));
            // onErrorReturn turns a network or server failure into a normal value, so the empty
            // consumer below never gets an error and nothing is thrown.
            App.apiService.logAccessTime(json).onErrorReturn(new Function<Throwable, ServerResponse1>() {
                @Override
                public ServerResponse1 apply(Throwable throwable) throws Exception {
                    return new ServerResponse1("Host unreachable! Please try again later", false);
                }
            }).subscribe(new Consumer<ServerResponse1>() {
                @Override
                public void accept(ServerResponse1 serverResponse) throws Exception {

                }
            });
        }
    }
}
