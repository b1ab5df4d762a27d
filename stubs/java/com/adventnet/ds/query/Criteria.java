// Stand-in for the host server's query Criteria: a column compared with a value. Only the
// comparator EQUAL (0) is served; caseSensitive false compares without case.
package com.adventnet.ds.query;

public class Criteria {

    public static final int EQUAL = 0;

    private final Column column;
    private final Object value;
    private final boolean caseSensitive;

    public Criteria(Column column, Object value, int comparator, boolean caseSensitive) {
        if (comparator != EQUAL) {
            throw new IllegalArgumentException("Only the EQUAL comparator is served: " + comparator);
        }
        this.column = column;
        this.value = value;
        this.caseSensitive = caseSensitive;
    }

    /** The WHERE condition, with one JDBC parameter for the value. */
    public String toSQL() {
        String name = column.getColumnName();
        return caseSensitive ? name + " = ?" : "UPPER(" + name + ") = UPPER(?)";
    }

    public Object getValue() {
        return value;
    }
}
