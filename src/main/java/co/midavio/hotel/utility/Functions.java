/*
 * Shared helpers used across the app. They cover reading cursor columns by name, checking strings
 * and fields, testing connectivity, hiding the keyboard, listing JSON keys, loading images with
 * Picasso, and toasts. They also include a hashed device id cached in the default
 * SharedPreferences, choosing the details screen through DbAdapter, and reformatting dates. The
 * only instance state is the two date formats used by shortDate. SimpleDateFormat is not thread
 * safe, so one instance should not call shortDate from several threads. onHost is static and
 * rewrites the host of every media URL built here.
 */
package co.midavio.hotel.utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.design.widget.TextInputEditText;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import co.midavio.hotel.R;
import co.midavio.hotel.activity.DetailsNoImage;
import co.midavio.hotel.activity.DetailsWithImage;
import co.midavio.hotel.interfaces.FragmentNavigationListener;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import io.reactivex.disposables.Disposable;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Functions {
    /**
     * Pattern for parsing stored timestamps in shortDate. The US locale keeps parsing the same on
     * every device locale.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    /**
     * Output format for shortDate: a medium-length date and a short time, in the US locale.
     */
    private DateFormat df = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, Locale.US);

    public String readColumn(Cursor crs, String columnName) {
        // getColumnIndexOrThrow throws IllegalArgumentException when the cursor has no column with
        // that name.
        return crs.getString(crs.getColumnIndexOrThrow(columnName));
    }

    public int readIntColumn(Cursor crs, String columnName) {
        return crs.getInt(crs.getColumnIndexOrThrow(columnName));
    }

    public String sentenceCase(String str) {
        // Turns "hELLO wORLD" into "Hello world". An empty string throws from charAt(0).
        return String.valueOf(str.charAt(0)).toUpperCase().concat(str.substring(1).toLowerCase());
    }

    public boolean isConnectionAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
            // Every check must pass; a null netInfo means there is no active network.
            if (netInfo != null && netInfo.isConnected() && netInfo.isConnectedOrConnecting() && netInfo.isAvailable()) {
                return true;
            }
        }
        return false;
    }

    public boolean isEditTextBlank(EditText et) {
        return et.getText().toString().trim().length() == 0;
    }

    public boolean isTILEditTextBlank(TextInputEditText et) {
        return et.getText().toString().trim().length() == 0;
    }


    public void hideKeyboard(Context context) {
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The cast requires an Activity context. When nothing has focus, the keyboard is left as
        // it is.
        View v = ((Activity) context).getCurrentFocus();
        if (v != null)
            inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    public List<String> getKeys(JSONObject jsonObj) {
        Iterator iterator = jsonObj.keys();
        List<String> list = new ArrayList<>();
        while (iterator.hasNext()) {
            // Keys come out in the order JSONObject iterates them.
            list.add((String) iterator.next());
        }
        return list;
    }

    /**
     * The system property "hotel.host" (host[:port]) replaces the host of a base URL, so a run can
     * point the app at a server on this machine. Without it the URL is returned as given.
     */
    public static String onHost(String baseUrl) {
        String host = System.getProperty("hotel.host");
        // Only the first "//host/" part is replaced, so "//old/media/" with the property "h:80"
        // becomes "//h:80/media/". A URL with no "/" after the host is left unchanged.
        return host == null ? baseUrl : baseUrl.replaceFirst("//[^/]+/", "//" + host + "/");
    }

    public void loadImage(final Context ctx, final ImageView im, final ProgressBar loader, String path, boolean fit) {
        if (fit) {
            // fit() resizes the image to the ImageView's bounds. Both branches hide the loader
            // once loading ends and show logo_orange on failure.
            Picasso.with(ctx).load(onHost(K.BASE_MEDIA_URL).concat(path)).fit().into(im, new Callback() {
                @Override
                public void onSuccess() {
                    loader.setVisibility(View.GONE);
                }

                @Override
                public void onError() {
                    loader.setVisibility(View.GONE);
                    im.setImageResource(R.drawable.logo_orange);
                }
            });
        } else {
            Picasso.with(ctx).load(onHost(K.BASE_MEDIA_URL).concat(path)).into(im, new Callback() {
                @Override
                public void onSuccess() {
                    loader.setVisibility(View.GONE);
                }

                @Override
                public void onError() {
                    loader.setVisibility(View.GONE);
                    im.setImageResource(R.drawable.logo_orange);
                }
            });

        }
    }

    public String getFirstImage(String imagesJArray) throws JSONException {
        // Throws JSONException for text that is not a JSON array, and for an empty array.
        return new JSONArray(imagesJArray).getString(0);
    }

    public void showToast(Context ctx, String msg, boolean isShort) {
        Toast.makeText(ctx, msg, isShort ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
    }

    public void notifyFragmentNavigationChanged(FragmentNavigationListener fragmentNavigationListener, int destinationFragmentPseudoID, int params) {
        if (fragmentNavigationListener != null) {
            // A null listener is simply ignored.
            fragmentNavigationListener.onNavigateTo(destinationFragmentPseudoID, params);
        }
    }

    public void disposeADisposable(Disposable dsp) {
        // Skips null and already disposed handles, so it can be called more than once.
        if (dsp != null && !dsp.isDisposed()) {
            dsp.dispose();
        }
    }

    public String getDeviceID(Context ctx) {
        String rtn;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
        // The flag is set after the first hash is computed. Later calls read the stored id instead
        // of hashing again.
        if (sp.getBoolean("isDeviceIdSet", false)) {
            rtn = sp.getString("device_id", "0000000000000000");
        } else {
            try {
                String android_id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
                MessageDigest digest = MessageDigest.getInstance("MD5");
                digest.update(android_id.getBytes());
                byte messageDigest[] = digest.digest();
                StringBuilder hexString = new StringBuilder();
                for (byte aMessageDigest : messageDigest) {
                    // toHexString drops leading zeros, so a byte of 0x0A adds just "a". The id can
                    // therefore be shorter than 32 characters.
                    hexString.append(Integer.toHexString(0xFF & aMessageDigest));
                }
                rtn = hexString.toString().toUpperCase();
                // Two separate edits; the id is written before the flag that marks it as set.
                sp.edit().putString("device_id", rtn).apply();
                sp.edit().putBoolean("isDeviceIdSet", true).apply();

            } catch (NoSuchAlgorithmException ex) {
                Log.d("fx-gdi", "" + ex);
                // The fallback id is not saved, so the next call tries hashing again.
                rtn = "0000000000000000";
            }
        }
        return rtn;
    }

    /**
     * The details screen of a getaway, by its id: DetailsNoImage when its gallery is blank, as the
     * search results decide.
     */
    public Intent detailsIntent(Context ctx, int getAwayId) {
        DbAdapter db = new DbAdapter(ctx);
        db.open();
        Cursor crs = db.getGetAway(getAwayId);
        db.close();
        boolean isNotHavingImage = readColumn(crs, "gallery").trim().length() == 0;
        crs.close();
        return new Intent(ctx, isNotHavingImage ? DetailsNoImage.class : DetailsWithImage.class).putExtra("id", getAwayId);
    }

    public String getEventImagePath(String fileName) {
        // fileName "a.jpg" gives the media base URL followed by "events/a.jpg", so the base must
        // end with "/".
        return String.format("%sevents/%s", onHost(K.BASE_MEDIA_URL), fileName);
    }

    public boolean isEmptyStr(String str) {
        // Whitespace-only text counts as empty. A null str throws.
        return str.trim().length() == 0;
    }

    public String shortDate(String dateInSDF) throws ParseException {
        // Parses with the "yyyy-MM-dd HH:mm:ss" pattern and then formats with df. Text that does
        // not fit the pattern throws ParseException.
        return df.format(sdf.parse(dateInSDF));
    }
}
