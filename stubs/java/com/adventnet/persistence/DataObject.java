// Stand-in for the host server's DataObject: the rows that a query read, with the rows added to
// it or marked as updated, which Persistence.add and Persistence.update write.
package com.adventnet.persistence;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

public class DataObject {

    final List<Row> rows = new ArrayList<>();
    final List<Row> addedRows = new ArrayList<>();
    final List<Row> updatedRows = new ArrayList<>();

    public boolean isEmpty() {
        return rows.isEmpty();
    }

    public void addRow(Row row) {
        rows.add(row);
        addedRows.add(row);
    }

    public void updateRow(Row row) {
        if (!updatedRows.contains(row)) {
            updatedRows.add(row);
        }
    }

    public Row getRow(String tableName) {
        Iterator rowsOfTable = getRows(tableName);
        return rowsOfTable.hasNext() ? (Row) rowsOfTable.next() : null;
    }

    public Iterator getRows(String tableName) {
        return rows.stream().filter(row -> row.getTableName().equalsIgnoreCase(tableName))
            .collect(Collectors.toList()).iterator();
    }
}
