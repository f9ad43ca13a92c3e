/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package co.midavio.hotel;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="co.midavio.hotel.permission.C2D_MESSAGE";
    }
}
