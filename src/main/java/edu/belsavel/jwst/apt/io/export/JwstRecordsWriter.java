package edu.belsavel.jwst.apt.io.export;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import edu.belsavel.apt.io.sql.DatabaseDeleteRecord;
import edu.belsavel.apt.io.sql.MultiValueDatabaseRecord;
import edu.belsavel.apt.io.sql.SqlSpecialValue;
import edu.belsavel.apt.io.sql.SqlStatement;
import edu.belsavel.jwst.apt.io.sql.JwstDbTable;
import edu.belsavel.jwst.apt.io.sql.JwstSqlExporter;

import java.io.IOException;
import java.io.Writer;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * <p>JwstRecordsWriter takes the output of {@link JwstSqlExporter} and
 * writes it as JSON, grouped by table name.
 *
 * @see JwstSqlExporter
 */

public class JwstRecordsWriter {
    
    /**
     * Write a set of SQL records in an intermediate form to a stream as JSON
     *
     * @param sqlExporter The SQL exporter that contains all of the SQL statements.
     * @param writer The writer to write the text into.
     * @throws java.io.IOException if the records could not be written
     */
    public void write(JwstSqlExporter sqlExporter, Writer writer) throws IOException {
        
        // Any failure, checked or runtime, is reported as one IOException with a fixed message.
        try {
            
            // Delete records are dropped, so the JSON holds only the rows that are written.
            final List<SqlStatement<?>> records = 
                    sqlExporter.getSqlStatements().stream()
                               .filter( s -> !(s instanceof DatabaseDeleteRecord) )
                               .toList();
            
            writeRecords(records, writer);
        }
        catch (Exception e) {
           throw new IOException("No records written. Please check your program for errors.");
        }
        
    }
    
    private void writeRecords(final List<SqlStatement<?>> records, final Writer writer) throws IOException
    {
        final var tableToRecordsMap
                = records.stream().collect(Collectors.groupingBy(s -> s.getTableName()));
        
        final var mapper = new ObjectMapper();
        
        final ObjectNode rootNode = mapper.createObjectNode();
        
        // Walking the enum puts the output keys in JwstDbTable declaration order. Tables without
        // records get no key. Records whose table name matches no JwstDbTable constant are left
        // out.
        Arrays.stream(JwstDbTable.values()).forEach(jwstDbTable ->
        {
            String tableName = jwstDbTable.tableName();
            
            if (tableToRecordsMap.containsKey(tableName)) {
                final ArrayNode rootArray = rootNode.putArray(tableName);
                
                // Records of a table keep the order they had in getSqlStatements().
                tableToRecordsMap.get(jwstDbTable.tableName()).forEach(record ->
                {
                    // A multi-value record expands to one JSON object per value rather than one
                    // per record.
                    if (record instanceof MultiValueDatabaseRecord<?> multiRecord) {
                        addStatementsToArray(rootArray, multiRecord);
                    } else {
                        addStatementToArray(rootArray, record);
                    }
                    
                });
            }
            
        });
        
        // With Jackson's default settings, writeValue also closes the writer.
        mapper.writerWithDefaultPrettyPrinter().writeValue(writer, rootNode);
    }
    

    /**
     * Add a single simple table statement to the parent array by
     * creating a new node in the array for this statement. The new
     * node is itself an object which has a field for each column and
     * that column's value.
     *
     * @param parentArray The array of the table the statement belongs to.
     * @param statement One record of a simple table defined by the statement.
     */
    private void addStatementToArray(ArrayNode parentArray, SqlStatement<?> statement) {

        final ObjectNode arrayNode = parentArray.addObject();

        for (var columnName : statement.getColumnNames()) {
            addColumnToObject(arrayNode, statement, columnName);
        }
    }

    /**
     * Add a multi-value records table statement to the parent array by
     * creating a new object in the array for each of its values. Each
     * object holds the columns of the record followed by the columns
     * of the value.
     *
     * @param parentArray The array of the table the statement belongs to.
     * @param multiRecord The multi-value record to add.
     */
    private void addStatementsToArray(ArrayNode parentArray, MultiValueDatabaseRecord<?> multiRecord) {
        
        final var valueRecords = multiRecord.getValues();
        
        // Specific to this table, add a JSON object for each value
        valueRecords.forEach(valueRecord -> {
            
            // Record columns go in first and value columns after them. If a value has a column of
            // the same name, its put replaces the record's entry.
            final ObjectNode arrayNode = parentArray.addObject();
            
            // Add the columns shared by all values of the record
            for (var columnName : multiRecord.getColumnNames()) {
                addColumnToObject(arrayNode, multiRecord, columnName);
            }
            
            // Add the columns of this value
            for (var columnName : valueRecord.getColumnNames()) {
                // Each value must also be a SqlStatement, or this cast throws and write reports it
                // as an IOException.
                addColumnToObject(arrayNode, (SqlStatement<?>) valueRecord, columnName);
            }            
        });
    }
    
    /**
     * Add a column to an object node. The type of the value is preserved by
     * attempting to parse it as an Integer and then as a Double. If neither
     * of those succeed, the value is added as a String, unless it is an
     * SQL special value, in which case the column is left out.
     * 
     * @param arrayNode The node to receive the column
     * @param statement The statement that contains the column value
     * @param columnName  Name of the column
     */
    private void addColumnToObject(ObjectNode arrayNode, SqlStatement<?> statement, String columnName) {
        final String value = statement.getFieldValue(columnName);

        // Integer is tried before double, so "42" stays the JSON integer 42 and not 42.0. Text
        // beyond int range, such as "3000000000", falls through to a double.
        if (canParseAsInteger(value)) {
            arrayNode.put(columnName, Integer.parseInt(value));
        } else if (canParseAsDouble(value)) {
            arrayNode.put(columnName, Double.parseDouble(value));
        } else if (!Arrays.stream(SqlSpecialValue.values()).anyMatch(sv -> value.matches(sv.sqlName()))){
            arrayNode.put(columnName, stripSqlFormatting(value));
        }

    }


    private String stripSqlFormatting(String value) {
        // Strips the SQL quoting and unescapes doubled quotes. For example, 'it''s' becomes it's
        // and N'abc' becomes abc. Unquoted text only has its doubled quotes collapsed.
        if (value.startsWith("'") && value.endsWith("'")) {
            value = value.substring(1, value.length() - 1);
        } else if (value.startsWith("N'") && value.endsWith("'")) {
            value = value.substring(2, value.length() - 1);
        }
        return value.replaceAll("''", "'");
    }

    private boolean canParseAsInteger(String value) {
        try {
            Integer.parseInt(value);
        } catch (NumberFormatException ignored) {
            return false;
        }
        return true;
    }

    private boolean canParseAsDouble(String value) {
        try {
            Double.parseDouble(value);
        } catch (NumberFormatException ignored) {
            return false;
        }
        return true;
    }

}
