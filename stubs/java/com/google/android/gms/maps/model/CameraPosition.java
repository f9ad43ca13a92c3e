// Stand-in for Google Maps (a host service with no support-library build served here): only the members the details screens call.
package com.google.android.gms.maps.model;

public class CameraPosition {
    public static class Builder {
        public Builder target(LatLng target) {
            return this;
        }

        public Builder zoom(float zoom) {
            return this;
        }

        public CameraPosition build() {
            return new CameraPosition();
        }
    }
}
