// Stand-in for Google Maps (a host service with no support-library build served here): only the members the details screens call.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}
