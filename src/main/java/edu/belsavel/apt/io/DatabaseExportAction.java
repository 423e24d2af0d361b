/*
 * Builds the document's SQL statements through the supplied factory, opens a connection from the
 * property set and the document's database properties, and runs the statements in order in one
 * transaction. It commits only after every statement has executed and rolls back on any exception.
 * Failures, including a missing connection, come back as a FAILURE result carrying a message
 * rather than being thrown, and progress is always driven from 0 to 100.
 */
package edu.belsavel.apt.io;

import edu.belsavel.apt.io.sql.SqlExportException;
import edu.belsavel.apt.io.sql.SqlExporter;
import edu.belsavel.apt.io.sql.SqlStatement;
import edu.belsavel.apt.model.ProposalSpecification;
import edu.belsavel.hst.database.DatabaseConnector;
import edu.belsavel.hst.database.DatabaseConnector.DbPropertySet;
import edu.belsavel.tina.model.TinaExportAction;
import edu.belsavel.util.progress.ProgressMonitor;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.List;
import java.util.function.Function;

/**
 * Exports a proposal's SQL statements to the database.
 *
 */
@SuppressWarnings("serial")
public class DatabaseExportAction<T extends ProposalSpecification> extends TinaExportAction<T> {
    private static final String PROGRESS_TASK_NAME = "Exporting to Database";

    private final Function<T, SqlExporter> fSqlExporterFactory;
    private final DbPropertySet fPropertySet;

    public DatabaseExportAction(T aDocument, Function<T, SqlExporter> aSqlExporterFactory, DbPropertySet aPropertySet) {
        super("Export Send To Database", aDocument);
        addEngineeringModeExportHint();
        fSqlExporterFactory = aSqlExporterFactory;
        fPropertySet = aPropertySet;
    }

    @Override
    public String getType() {
        return "database";
    }

    private Connection getConnection() {
        DatabaseConnector c = new DatabaseConnector();
        c.configureDBConnection(fPropertySet, getDocument().getDatabaseProperties());
        return c.getConnection(DatabaseConnector.DEFAULT_TIMEOUT);
    }

    private List<? extends SqlStatement<?>> getSqlStatements() throws SqlExportException {
        return fSqlExporterFactory.apply(getDocument()).getSqlStatements();
    }

    protected ExportResult doExport(String filename) throws Exception {
        ProgressMonitor.setProgress(PROGRESS_TASK_NAME, 0.0);
        String statementText = "<No statement sent>";
        try (Connection conn = getConnection()) {
            // The connector can hand back null instead of throwing, so that case gets its own
            // failure message.
            if (conn == null) {
                return new ExportResult(ExportStatus.FAILURE, "FAILED TO CONNECT to the database.\nCheck kerberos tickets (kinit) and connection to the internal network.\n");
            }
            // With auto-commit off, a failure partway through can be undone by the rollback below.
            conn.setAutoCommit(false);
            try {

            final List<? extends SqlStatement<?>> statements = getSqlStatements();
            float m = 0;
            // Spreads 99 percent across the statements, for example 4 statements report 24.75,
            // 49.5, 74.25 and 99, leaving the last step to the finally block; with no statements
            // the loop never runs.
            final float increment = 99f/statements.size();
            for (SqlStatement statement : statements) {
                ProgressMonitor.setProgress(PROGRESS_TASK_NAME, ++m * increment);
                final PreparedStatement st = conn.prepareStatement(statement.sql());

                st.execute();
            }

            conn.commit();
            } catch (Exception ex) {
                // Rethrown after rollback so the outer catch turns it into a failure result.
                conn.rollback();
                throw ex;
            }

        } catch (Exception ex) {
            return new ExportResult(ExportStatus.FAILURE, ex.getMessage());
        } finally {
            // Runs on every path, including the early return for a missing connection.
            ProgressMonitor.setProgress(PROGRESS_TASK_NAME, 100.0);
        }

        return new ExportResult(ExportStatus.SUCCESS);
    }
}
