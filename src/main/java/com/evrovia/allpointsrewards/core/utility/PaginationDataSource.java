/*
 * Holds one lazily created instance whose list is filled with 74 strings, "row 1" through "row
 * 74".
 */
package com.evrovia.allpointsrewards.core.utility;

import java.util.ArrayList;
import java.util.List;

public class PaginationDataSource {
    private static PaginationDataSource datasource;
    private List<String> data;

    private PaginationDataSource() {
        // The list is sized to exactly the number of rows the loop adds.
        data = new ArrayList<>(74);
        for (int i = 1; i <= 74; i++) {
            data.add("row " + i);
        }
    }

    public static PaginationDataSource getInstance() {
        // The first call creates the instance, and later calls return that same object.
        if (datasource == null) {
            datasource = new PaginationDataSource();
        }
        return  datasource;
    }
}
