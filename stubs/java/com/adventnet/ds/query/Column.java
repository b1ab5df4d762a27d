// Stand-in for the host server's query Column: one column of one table.
package com.adventnet.ds.query;

public class Column {

    private final String columnName;

    private Column(String columnName) {
        this.columnName = columnName;
    }

    /** The table is named again by the query that uses the column. */
    public static Column getColumn(String tableName, String columnName) {
        return new Column(columnName);
    }

    public String getColumnName() {
        return columnName;
    }
}
