package edu.belsavel.apt.io.sql;

import java.io.IOException;
import java.io.Writer;
import java.util.List;

/**
 * Handles writing SQL statements to a file. Provides base methods to standardize the SQL file format.
 */
public interface SqlWriter {

    /**
     * Writes the start of a transaction along with a temporary table that counts SQL errors.
     */
    default void writeTransactionErrorHandlingStart(Writer writer) throws IOException {
        // The temp table is created before the transaction opens, so it sits outside the work that
        // a rollback undoes.
        writer.append("\n");
        writer.append("create table #AOK (aok int)\n");
        writer.append("go\n");
        writer.append("begin transaction\n");
        writer.append("go\n");
        // The counter starts at zero. The closeout commits only if it is still zero after every
        // statement.
        writer.append("insert into #AOK values (0)\n");
        writer.append("go\n");
        writer.append("\n");
    }

    public static String ERROR_HANDLING = "go\n" +
                                          "update #AOK set aok = aok+@@error\n" +
                                          "go";

    default void writeRecords(List<? extends SqlStatement<?>> records, Writer writer) throws IOException {
        // Write the statement of each record, followed by the error counting.
        for (SqlStatement<?> record : records) {
            // Each record's text comes from sql(), so a decorator chooses between update, upsert
            // or insert without changing the record.
            writer.append(record.sql());
            writer.append("\n");
            writer.append(ERROR_HANDLING);
            writer.append("\n\n");
        }

    }

    /**
     * Call this once, after writeRecords, to pair with the start. The proposal number appears only
     * in the rollback message.
     */
    default void writeTransactionErrorHandlingCloseout(int proposalNumber, Writer writer) throws IOException {
        writer.append("declare @aok int\n");
        writer.append("select @aok = aok from #AOK\n");
        writer.append("if @aok = 0\n");
        writer.append("   begin\n");
        writer.append("      commit transaction\n");
        writer.append("      print 'No SQL Errors occurred...The transaction has been committed.'\n");
        writer.append("   end\n");
        writer.append("else\n");
        writer.append("   begin\n");
        writer.append("      rollback transaction\n");
        writer.append("      raiserror('>>> There were SQL Errors for proposal ");
        writer.append(String.valueOf(proposalNumber));
        writer.append("...The transaction has been rolled back.', 10, 1)\n");
        writer.append("   end\n");
        writer.append("go\n");
        // The temp table is dropped after the commit or rollback, so a later script can create
        // #AOK again.
        writer.append("drop table #AOK\n");
        writer.append("go\n");
    }

}
