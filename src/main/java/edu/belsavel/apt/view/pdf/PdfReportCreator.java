/*
 * Turns a document element's diagnostics into a status text and, through it, a bold tiny PDF cell;
 * implementers inherit both as default methods.
 */
package edu.belsavel.apt.view.pdf;

import com.itextpdf.text.pdf.PdfPCell;

import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.util.diagnostics.Diagnostic;

public interface PdfReportCreator {

	/**
	 * Returns null when there is no status, so callers must handle a missing cell.
	 */
	default PdfPCell formatDiagnosticStatus(AbstractTinaDocumentElement childElement) {
		String status = getDiagnosticStatus(childElement);
		if (status != null) {
			return CustomPdfPCellCreator.TINY_CELL_CREATOR.bold("Diagnostic Status: " + status);
		} else {
			return null;
		}
	}

	/**
	 * A null element gives null, which is the only way formatDiagnosticStatus returns no cell.
	 */
	default String getDiagnosticStatus(AbstractTinaDocumentElement element) {
		if (element == null) {
			return null;
		} else if (element.getDiagnosticsIncludingChildren().isEmpty()) {
			return "No Diagnostics";
		} else {
			return Diagnostic.getSeverityString(element.getMaximumDiagnosticSeverity(true));
		}
	}
}
