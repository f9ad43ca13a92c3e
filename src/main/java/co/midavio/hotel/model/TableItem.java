/*
 * Holds one table name and its rows, where each row maps a column name to a string.
 * getContentValuesList turns the rows into ContentValues for the requested columns only, keeping
 * the row order.
 */
package co.midavio.hotel.model;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

    public class TableItem {

        private String tn; // table name
        private List<HashMap<String, String>> td; // table data

        public TableItem(String tableName, List<HashMap<String, String>> tableData) {
            this.tn = tableName;
            this.td = tableData;
        }

        public String getTableName() {
            return this.tn;
        }

        /**
         * For example, columns [id, name] and the row {id:"1", x:"y"} give the values id="1" and
         * name=null; x is dropped. A null row list throws.
         */
        public List<ContentValues> getContentValuesList(List<String> columnNames) {
            List<ContentValues> lcv = new ArrayList<>();

            for (HashMap<String, String> hm : this.td) {
                ContentValues cv = new ContentValues();

                for (String columnName : columnNames)
                    cv.put(columnName, hm.get(columnName));

                lcv.add(cv);
            }

            return lcv;
        }

        private HashSet<String> getKeys(HashMap<String, String> hm) {
            HashSet<String> hs = new HashSet<>();

            // The loop body is empty; each key is added in the update clause.
            for (Iterator<String> itr = hm.keySet().iterator(); itr.hasNext(); hs.add(itr.next()));

            return hs;
        }
    }
