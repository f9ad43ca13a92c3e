/*
 * Holds an msisdn string together with a map of strings to strings. Both are set in the
 * constructor, and the getters return the stored references.
 */
package co.midavio.hotel.model;

import java.util.Map;

public class Review {

    private String msisdn;
    private Map<String, String> comment;

    public Review(String msisdn, Map<String, String> comment) {
        this.msisdn = msisdn;
        this.comment = comment;
    }

    // getters
    public Map<String, String> getComment() {
        return this.comment;
    }
    public String getMsisdn() {
        return this.msisdn;
    }
    // end getters
}
