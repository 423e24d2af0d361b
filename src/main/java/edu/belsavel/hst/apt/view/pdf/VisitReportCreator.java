/*
 * Builds the "Visit" box of a PDF report. createReport asks each private format method for one
 * cell, adds the non-null ones in a fixed order to a one-column table, and wraps that table with
 * ITextUtilities.makeInfoBox. The report parts read only the VisitSpecification they are given and
 * keep no state, so the single shared instance can be reused for any visit.
 */
package edu.belsavel.hst.apt.view.pdf;

import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;

import edu.belsavel.apt.view.pdf.CustomPdfPCellCreator;
import edu.belsavel.apt.view.pdf.ITextUtilities;
import edu.belsavel.apt.view.pdf.PdfReportCreator;
import edu.belsavel.apt.view.pdf.PdfViewCreatorAdapter;
import edu.belsavel.hst.apt.model.ExposureSpecification;
import edu.belsavel.hst.apt.model.HstProposalSpecification;
import edu.belsavel.hst.apt.model.VisitRequirements;
import edu.belsavel.hst.apt.model.VisitSpecification;

import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class VisitReportCreator implements PdfReportCreator {

	/**
	 * Reached through getInstance; the private constructor stops other code from making more
	 * instances.
	 */
	private static final VisitReportCreator INSTANCE = new VisitReportCreator();

	private VisitReportCreator() {
	}

	/**
	 * When contentByte or visit is null, the table stays empty, but an info box titled "Visit" is
	 * still returned. Format methods that return null are skipped, so a missing part leaves no
	 * empty row.
	 */
	public final Element createReport(PdfContentByte contentByte, VisitSpecification visit, float totalWidth) throws DocumentException {
		PdfPTable visitInfo = new PdfPTable(1);
		if (contentByte != null && visit != null) {
			PdfPCell c;
			if ((c = formatVisitProposalIdandDate(visit)) != null) {
				visitInfo.addCell(c);
			}
			if ((c = formatDiagnosticStatus(visit)) != null) {
				visitInfo.addCell(c);
			}
			if ((c = formatInstruments(visit)) != null) {
				visitInfo.addCell(c);
			}
			if ((c = formatSpecialRequirements(visit)) != null) {
				visitInfo.addCell(c);
			}
			if ((c = formatComments(visit)) != null) {
				visitInfo.addCell(c);
			}
			if ((c = formatOnHoldComments(visit)) != null) {
				visitInfo.addCell(c);
			}
		}
		return ITextUtilities.makeInfoBox(contentByte, totalWidth, "Visit", new PdfPCell(visitInfo));
	}

	/**
	 * Visit is not null-checked here because createReport only calls this after checking it; null
	 * or empty comments give no row.
	 */
	private PdfPCell formatComments(VisitSpecification visit) {
		PdfPCell result = null;
		String comments = visit.getComments();
		if (comments != null && !comments.isEmpty()) {
			result = new PdfPCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.italic("Comments: " + comments));
		}
		return result;
	}

	private PdfPCell formatInstruments(VisitSpecification visit) {
		PdfPCell result = null;
		if (visit != null) {
			// A HashSet drops repeated config names, so each name appears once, but the output
			// order follows HashSet iteration. For exposures with configs A, B and A, the result
			// is "A, B" or "B, A".
			List configs = visit.getAllChildren(false);
			Set<String> instruments = new HashSet<String>();
			if (configs != null) {
				for (Object child : configs) {
					if (child instanceof ExposureSpecification) {
						ExposureSpecification config = (ExposureSpecification) child;
						String name = config.getConfig();
						if (name != null && !name.isEmpty()) {
							instruments.add(name);
						}
					}
				}
			}
			final StringBuilder str = new StringBuilder();
			// An empty set still yields a row reading "(none)", so this row is shown whenever the
			// visit is not null.
			if (instruments.isEmpty()) {
				str.append("(none)");
			} else {
				Iterator<String> itr = instruments.iterator();
				str.append(itr.next());
				while (itr.hasNext()) {
					str.append(", ").append(itr.next());
				}
			}

			result = CustomPdfPCellCreator.TINY_CELL_CREATOR.plain("Scientific Instruments: " + str);
		}
		return result;
	}

	private PdfPCell formatOnHoldComments(VisitSpecification visit) {
		PdfPCell result = null;
		if (visit != null) {
			String onHold = visit.getOnHoldComments();
			if (onHold != null && !onHold.isEmpty()) {
				result = new PdfPCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.italic("On Hold Comments: " + onHold));
			}
		}
		return result;
	}

	private PdfPCell formatSpecialRequirements(VisitSpecification visit) {
		PdfPCell result = null;
		if (visit != null) {
			VisitRequirements visitRequirements = visit.getRequirements();
			if (visitRequirements != null) {
				String requirements;
				// The strings are joined with "; ", so ["X","Y"] gives "Special Requirements: X;
				// Y". A null or empty array gives "(none)", and a null requirements object gives
				// no row at all.
				String[] strings = visitRequirements.getRequirementsAsStrings();
				if (strings != null && strings.length > 0) {
					requirements = strings[0];
					for (int i = 1; i < strings.length; i++) {
						requirements += "; " + strings[i];
					}
				} else {
					requirements = "(none)";
				}
				result = CustomPdfPCellCreator.TINY_CELL_CREATOR.plain("Special Requirements: " + requirements);
			}
		}
		return result;
	}

	private PdfPCell formatVisitProposalIdandDate(VisitSpecification visit) {
		PdfPCell result = null;
		if (visit != null) {
			// The text is built up as "Proposal <id>, <visit>, <status>". For example, id 123,
			// visit text V and status S give "Proposal 123, V, S". A part is left out when its
			// value is null.
			String visitProposalId = "";
			HstProposalSpecification program = visit.getTinaDocument();
			if (program != null) {
				Integer phase2Id = program.getPhase2ID();
				if (phase2Id != null) {
					visitProposalId += "Proposal " + phase2Id;
				}
			}
			// The comma is added only when a proposal part already precedes it, so text without a
			// Phase 2 id starts directly with the visit text.
			if (!visitProposalId.isEmpty()) {
				visitProposalId += ", ";
			}
			visitProposalId += visit.toString();
			String visitStatus = visit.getStatus();
			if (visitStatus != null) {
				if (!visitProposalId.isEmpty()) {
					visitProposalId += ", ";
				}
				visitProposalId += visitStatus;
			}
			PdfPCell cellOne = CustomPdfPCellCreator.TINY_CELL_CREATOR.bold(visitProposalId);
			// The date goes in the right-aligned second column. The outer cell has no border, so
			// only the inner cells draw lines.
			Date today = PdfViewCreatorAdapter.getCurrentDate();
			PdfPCell cellTwo = CustomPdfPCellCreator.TINY_CELL_CREATOR.plain(today.toString());
			cellTwo.setHorizontalAlignment(Element.ALIGN_RIGHT);

			PdfPTable rowTable = new PdfPTable(2);
			rowTable.addCell(cellOne);
			rowTable.addCell(cellTwo);
			result = new PdfPCell(rowTable);
			result.setBorder(Rectangle.NO_BORDER);
		}
		return result;
	}

	public static VisitReportCreator getInstance() {
		return INSTANCE;
	}

}
