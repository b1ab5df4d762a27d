// Stand-in for the host server's persistence Row: column values of one table row, by column name
// (case does not matter).
package com.adventnet.persistence;

import java.util.LinkedHashMap;
import java.util.Map;

public class Row {

    private final String tableName;
    final Map<String, Object> values = new LinkedHashMap<>();

    public Row(String tableName) {
        this.tableName = tableName;
    }

    public String getTableName() {
        return tableName;
    }

    public void set(String columnName, Object value) {
        values.put(columnName.toUpperCase(), value);
    }

    public Object get(String columnName) {
        return values.get(columnName.toUpperCase());
    }
}
