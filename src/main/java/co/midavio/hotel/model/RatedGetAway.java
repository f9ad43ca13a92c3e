/*
 * Pairs a string key with a database Cursor. Reviews receives a list of these from
 * getAllRatedGetAways and passes it to RatingAdapter.
 */
package co.midavio.hotel.model;

import android.database.Cursor;

public class RatedGetAway {

    private String key;
    private Cursor value;

    public RatedGetAway(String key, Cursor value) {
        this.key = key;
        this.value = value;
    }

    // getters
    public String getKey() {
        return this.key;
    }
    /**
     * Returns the stored cursor itself, so callers share its position and open state.
     */
    public Cursor getValue() {
        return this.value;
    }
    // end getters
}
