/*
 * Writes the full SQL script in a fixed order: header lines prefixed with "--", an RPSDB
 * compatibility comment, the transaction error-handling start, the QUOTED_IDENTIFIER setting,
 * every statement from the exporter, and the closeout. The records are written between the start
 * and closeout calls, so moving either call changes what the script wraps.
 */
package edu.belsavel.apt.roman.io.sql;

import edu.belsavel.apt.io.sql.SqlExportException;
import edu.belsavel.apt.io.sql.SqlExporter;
import edu.belsavel.apt.io.sql.SqlWriter;
import edu.belsavel.roman.apt.model.RomanProposalSpecification;
import edu.belsavel.roman.apt.versioning.RomanCompatibility;
import edu.belsavel.tina.model.TinaExportActionImproved;

import java.io.IOException;
import java.io.Writer;
import java.util.Optional;

public class RomanSqlWriter implements SqlWriter {

    public void write(RomanProposalSpecification document, SqlExporter exporter, TinaExportActionImproved.HeaderProvider headerProvider, Writer writer) throws IOException, SqlExportException {
        writer.append(headerProvider.getHeader("--"));
        writer.append(String.format(
            "%n-- Compatible with RPSDB version %s%n%n",
            RomanCompatibility.RPSDB.getVersion()
        ));

        writeTransactionErrorHandlingStart(writer);

        //Tells SQL server to use double quotes (") for identifiers that are keywords, and allow double quotes to be used as delimiters in a query.
        writer.append("SET QUOTED_IDENTIFIER ON;\n\n");

        writeRecords(exporter.getSqlStatements(), writer);

        // The closeout receives the proposal ID, or 0 when the proposal has none.
        writeTransactionErrorHandlingCloseout(
            Optional.ofNullable(document.getProposalInformation().getProposalID()).orElse(0),
            writer
        );
    }

}
