/*
 * Writes a SQL script for one proposal: a header comment, transaction error-handling setup, the
 * exporter's statements and a closing section. If the exporter raises SqlExportException, the
 * message is logged and written as a comment block instead. Any other exception is logged and
 * rethrown as an IOException.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.apt.io.sql.SqlExportException;
import edu.belsavel.apt.io.sql.SqlWriter;
import edu.belsavel.jwst.apt.model.JwstProposalInformation;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.tina.model.TinaExportActionImproved;

import gov.nasa.gsfc.util.MessageLogger;

import java.io.IOException;
import java.io.Writer;
import java.util.List;
import java.util.Optional;

/**
 * Writer for JWST SQL files.
 */
public class JwstSqlWriter implements SqlWriter {

	public void write(JwstProposalSpecification propSpec, JwstSqlExporter exporter, String outputFilename
		, TinaExportActionImproved.HeaderProvider headers, Writer writer) throws IOException {

		// A null proposal specification, proposal information or proposal ID yields 0, which is
		// then printed in the header.
		int propID = (Integer) Optional.ofNullable(propSpec)
			.map(JwstProposalSpecification::getProposalInformation)
			.map(JwstProposalInformation::getProposalID)
			.orElse(0);

		try {

			// The statements are fetched before anything is written, so a SqlExportException here
			// leaves the error comment as the only output.
			List statements = exporter.getSqlStatements();
			writeHeader(propID, outputFilename, headers, writer);
			writeTransactionErrorHandlingStart(writer);
			writeRecords(statements, writer);
			writeTransactionErrorHandlingCloseout(propID, writer);

		} catch (SqlExportException e) {
			MessageLogger.getInstance().writeError(this, e.getMessage());
			writeError(e.getMessage(), headers, writer);
		} catch (Exception e) {
			MessageLogger.getInstance().writeError(this, e.getMessage());

			// The underlying message goes only to MessageLogger; this IOException carries a fixed
			// text and no cause.
			throw new IOException("No records written. Please check your program for errors.");
		}

	}


	private void writeHeader(int inPropID, String inOutputFilename, TinaExportActionImproved.HeaderProvider inHeaders, Writer inWriter) throws IOException {

		inWriter.append("-- -*- mode:sql; eval: (sql-highlight-ms-keywords) -*-\n")
			.append("--\n")
			.append("/*\n")
			.append("** ").append(inOutputFilename).append(": SQL to load proposal ").append(String.valueOf(inPropID)).append(" into a PPSDB.").append("\n")
			.append("** Compatible with PPSDB Version ").append(JwstSqlExporter.getPmdbVersion()).append("\n")
			.append(inHeaders.getHeader("**"))
			.append("** USAGE: isql -D pps_apt_dev < ").append(inOutputFilename).append("\n")
			.append("*/\n")
		;
	}

	private void writeError(String inMessage, TinaExportActionImproved.HeaderProvider inHeaders, Writer inWriter) throws IOException {

		inWriter.append("/*\n");

		inWriter.append(inHeaders.getHeader(" **"));

		inWriter.append(" **\n");
		// Each newline in the message is followed by the " ** " prefix, so a multi-line message
		// stays inside the comment block, e.g. "a\nb" becomes " ** a\n ** b".
		inWriter.append(" ** ").append(inMessage.replace("\n", "\n ** "));
		inWriter.append("\n");
		inWriter.append(" */\n");

	}


}
