// Stand-in for the host server's Persistence: reads and writes table rows in an embedded H2
// database. On its first connection it runs the framework's schema (schema/*.sql in src/main).
// Every value goes in as a JDBC parameter.
package com.adventnet.persistence;

import com.adventnet.ds.query.Criteria;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class Persistence {

    private final String url;
    private Connection connection;

    public Persistence(String url) {
        this.url = url;
    }

    private Connection connection() throws Exception {
        if (connection == null) {
            connection = DriverManager.getConnection(url);
            try (Statement statement = connection.createStatement()) {
                statement.execute("RUNSCRIPT FROM 'classpath:/schema/AgentMetaDataFiles.sql'");
            }
        }
        return connection;
    }

    public synchronized DataObject get(String tableName, Criteria criteria) throws Exception {
        DataObject dataObject = new DataObject();
        try (PreparedStatement statement = connection().prepareStatement("SELECT * FROM " + tableName + " WHERE " + criteria.toSQL())) {
            statement.setObject(1, criteria.getValue());
            ResultSet resultSet = statement.executeQuery();
            ResultSetMetaData metaData = resultSet.getMetaData();
            while (resultSet.next()) {
                Row row = new Row(tableName);
                for (int column = 1; column <= metaData.getColumnCount(); column++) {
                    row.set(metaData.getColumnLabel(column), resultSet.getObject(column));
                }
                dataObject.rows.add(row);
            }
        }
        return dataObject;
    }

    /** Inserts the rows given to addRow, and puts the key that the database generated into each. */
    public synchronized DataObject add(DataObject dataObject) throws Exception {
        for (Row row : dataObject.addedRows) {
            String sql = "INSERT INTO " + row.getTableName() + " (" + String.join(", ", row.values.keySet())
                + ") VALUES (" + String.join(", ", Collections.nCopies(row.values.size(), "?")) + ")";
            try (PreparedStatement statement = connection().prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)) {
                setParameters(statement, new ArrayList<>(row.values.values()));
                statement.executeUpdate();
                ResultSet keys = statement.getGeneratedKeys();
                if (keys.next()) {
                    row.set(keys.getMetaData().getColumnLabel(1), keys.getObject(1));
                }
            }
        }
        dataObject.addedRows.clear();
        return dataObject;
    }

    /** Writes back the rows given to updateRow; the first column of a row read from the table is its key. */
    public synchronized DataObject update(DataObject dataObject) throws Exception {
        for (Row row : dataObject.updatedRows) {
            List<String> columns = new ArrayList<>(row.values.keySet());
            Map.Entry<String, Object> key = row.values.entrySet().iterator().next();
            List<Object> values = new ArrayList<>(row.values.values());
            values.add(key.getValue());
            String sql = "UPDATE " + row.getTableName() + " SET " + String.join(" = ?, ", columns) + " = ? WHERE " + key.getKey() + " = ?";
            try (PreparedStatement statement = connection().prepareStatement(sql)) {
                setParameters(statement, values);
                statement.executeUpdate();
            }
        }
        dataObject.updatedRows.clear();
        return dataObject;
    }

    private static void setParameters(PreparedStatement statement, List<Object> values) throws Exception {
        for (int index = 0; index < values.size(); index++) {
            statement.setObject(index + 1, values.get(index));
        }
    }
}
