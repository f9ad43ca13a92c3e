/*
 * Pairs a list of TableItem with an app version code. The no-argument constructor leaves both
 * fields at their defaults, null and 0.
 */
package co.midavio.hotel.model;

import java.util.List;

public class SyncModel {

    private List<TableItem> data;
    private int version_code; // app version code

    public SyncModel() { }

    public SyncModel(List<TableItem> tableItems, int vCode) {
        this.data = tableItems;
        this.version_code = vCode;
    }

    // getters
    public List<TableItem> getTableItems() {
        return this.data;
    }
    public int getVersionCode() {
        return this.version_code;
    }
    // end getters

    public boolean isEmpty() {
        // Only a null list counts as empty; a list with no items returns false.
        return data == null;
    }
}
