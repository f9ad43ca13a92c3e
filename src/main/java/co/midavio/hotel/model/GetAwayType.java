/*
 * Holds an id, a name and a last-update string. The constructor sets them once and the getters
 * read them back, since there are no setters.
 */
package co.midavio.hotel.model;

public class GetAwayType {

    private int id;
    private String name, lastUpdate;

    /**
     * The parameter gt_name is stored as name and last_update as lastUpdate.
     */
    public GetAwayType(int id, String gt_name, String last_update) {
        this.id = id;
        this.name = gt_name;
        this.lastUpdate = last_update;
    }

    // getters
    public int getId() {
        return this.id;
    }
    public String getName() {
        return this.name;
    }
    public String getLastUpdate() {
        return this.lastUpdate;
    }
    // end getters
}
