// Stand-in for Google Maps (a host service with no support-library build served here): only the members the details screens call.
package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Draws nothing: the marker it gets is shown as text in its fragment's view.
 */
public class GoogleMap {
    TextView view;
    String text = "";

    public void addMarker(MarkerOptions options) {
        text = options.toString();
        if (view != null) view.setText(text);
    }

    public void moveCamera(CameraUpdate update) {
    }

    public void animateCamera(CameraUpdate update) {
    }
}
