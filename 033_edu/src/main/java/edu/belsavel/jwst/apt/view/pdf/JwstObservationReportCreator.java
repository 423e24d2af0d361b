/*
 * Builds the "Observation" info box that heads each observation's report as a one-column table.
 * Its rows come in this order: a proposal and observation line with the current date, the
 * diagnostic status, the template name, the planning start, planning end and show-windows fields
 * when they are specified, and the comments. Each private helper returns a cell or null, and
 * createReport adds only the non-null cells before passing the table to
 * ITextUtilities.makeInfoBox. One shared instance is used through getInstance.
 */
package edu.belsavel.jwst.apt.view.pdf;

import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;

import edu.belsavel.apt.view.pdf.CustomPdfPCellCreator;
import edu.belsavel.apt.view.pdf.ITextUtilities;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.tina.model.fields.CosiTinaField;
import edu.belsavel.util.diagnostics.Diagnostic;

import java.util.Date;
import java.util.List;

public class JwstObservationReportCreator {

	private static final JwstObservationReportCreator OBS_INFO_BOX_CREATOR = new JwstObservationReportCreator();

	private JwstObservationReportCreator() {}

	public static final JwstObservationReportCreator getInstance() {
		return OBS_INFO_BOX_CREATOR;
	}

	private static void addFieldIfSpecified(CosiTinaField field, PdfPTable table) {
		// An unspecified field adds no row at all; a specified one becomes a single "Name: value"
		// line.
		if (!field.isSpecified()) return;
		table.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.plain(field.getName() + ": " + field.getValueAsString()));
	}
	
	/**
	 * Creates an info box summarizing an observation.
	 * 
	 * @param cb the contents of the page
	 * @param observation
	 * @param pageWidth
	 * @return the info box.
	 * @throws DocumentException
	 */
	public final Element createReport(final PdfContentByte cb, final JwstObservation observation, float pageWidth) throws DocumentException {

		// Create a report on an observation using a one column table containing a header(usually), and a
		// row for a set of related properties or another table.
		PdfPTable table = new PdfPTable(1);

		PdfPCell cel;

		cel = formatObsProposalIdandDate(observation);
		if (cel != null) table.addCell(cel);
		
		cel = formatDiagnosticStatus(observation);
		if (cel != null) table.addCell(cel);
		
		// With no template the template row is left out.
		JwstTemplate template = observation.getTemplate();
		if (template != null) {
			String templateName = template.toString();
			cel = CustomPdfPCellCreator.TINY_CELL_CREATOR.plain("Observing Template: " + templateName);
			table.addCell(cel);
		}

		// Each windows field is read from the observing windows container and skipped when it is
		// not specified, so anywhere from zero to three of these rows appear.
		addFieldIfSpecified(observation.getObservingWindowsContainer().getMossPlanningStart(), table);
		addFieldIfSpecified(observation.getObservingWindowsContainer().getMossPlanningEnd(), table);
		
		addFieldIfSpecified(observation.getObservingWindowsContainer().getMossShowWindows(), table);
		
		cel = formatComments(observation);
		if (cel != null) table.addCell(cel);

		String title = "Observation";
		return ITextUtilities.makeInfoBox(cb, pageWidth, title, new PdfPCell(table));
	}

	private final PdfPCell formatObsProposalIdandDate(JwstObservation observation) {
		if (observation == null) {
			return null;
		}

		// prefix starts empty, so the ", " separator is added only after a proposal ID. ID "1234"
		// with observation 7 gives "Proposal 1234, Observation 7"; no ID gives "Observation 7".
		String prefix = "";
		JwstProposalSpecification parent = observation.getTinaDocument();
		if (parent != null && parent instanceof JwstProposalSpecification) {
			JwstProposalSpecification proposal = parent;
			String propId = proposal.getProposalID();
			if (propId != null) {
				prefix += "Proposal " + propId;
			}
		}

		if (prefix.length() > 0) {
			prefix += ", ";
		}

		Integer obsId = observation.getNumber();
		// String concatenation prints a null observation number as "null".
		prefix += "Observation " + obsId;

		PdfPCell cel = CustomPdfPCellCreator.TINY_CELL_CREATOR.bold(prefix);
		// The right-hand cell shows the moment the report is built, in Date's default toString
		// format.
		PdfPCell appendDate = CustomPdfPCellCreator.TINY_CELL_CREATOR.plain(new Date().toString());
		appendDate.setHorizontalAlignment(Element.ALIGN_RIGHT);
		PdfPTable tbl = new PdfPTable(2);
		tbl.addCell(cel);
		tbl.addCell(appendDate);

		PdfPCell cell = new PdfPCell(tbl);
		// Border 0 stops the nested two-column table from drawing an outer frame inside the box.
		cell.setBorder(0);

		return cell;
	}
	
	private final PdfPCell formatDiagnosticStatus(JwstObservation observation) {
		PdfPCell cell = null;
		String status = getDiagnosticStatus(observation);
		if (status != null) {
			cell = CustomPdfPCellCreator.TINY_CELL_CREATOR.bold("Diagnostic Status: " + status);
		}
		return cell;
	}

	/**
	 * Returns the maximum diagnostic severity as a formatted string.  Returns null if
	 * the observation or its list of diagnostics is null.
	 * @param observation
	 * @return May return null.
	 */
	private final String getDiagnosticStatus(final JwstObservation observation) {
		String answer = null;
		if (observation != null) {
			List children = observation.getDiagnosticsIncludingChildren();
			if (children != null) {
				// An empty list reports "No Diagnostics" without asking for a severity; otherwise
				// Diagnostic.getSeverityString turns the maximum severity into text.
				if (children.size() == 0) {
					answer = "No Diagnostics";
				} else {
					answer = Diagnostic.getSeverityString(observation.getMaximumDiagnosticSeverity(true));
				}
			}
		}
		return answer;
	}

	private final PdfPCell formatComments(JwstObservation observation) {
		PdfPCell cell = null;
		String comments = observation.getComments();
		// Null or empty comments add no row.
		if (comments != null && comments.length() > 0) {
			cell = new PdfPCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.italic("Comments: " + comments));
		}

		return cell;
	}
}
