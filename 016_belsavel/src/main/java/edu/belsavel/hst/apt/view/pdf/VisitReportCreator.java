/*
 * Builds the "Visit" summary box of a visit report as a one-column table of stacked rows: an
 * identification and timestamp row, the diagnostic status, the instruments used, the special
 * requirements, and the visit's comments and on-hold comments. createReport calls one private
 * formatter per row in that fixed order. Each formatter returns null when it has nothing to show,
 * and that row is then left out. The class holds no state, so the single shared instance from
 * getInstance can serve every visit.
 */
package edu.belsavel.hst.apt.view.pdf;

import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;

import edu.belsavel.hst.apt.model.ExposureSpecification;
import edu.belsavel.hst.apt.model.HSTProposalSpecification;
import edu.belsavel.hst.apt.model.VisitRequirements;
import edu.belsavel.hst.apt.model.VisitSpecification;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.util.diagnostics.Diagnostic;

import java.io.IOException;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Provides a low-level service that builds the PDF summary box of an
 * APT Phase 2 visit.
 */
public class VisitReportCreator
{
	/* ************************ INSTANCE METHODS/CONSTRUCTORS ************** */
	
	/**
	 * Private constructor to enforce use of factory method.
	 */
	private VisitReportCreator() { }
	
	/**
	 * Method to create a visit summary box.
	 * @param cb Direct content of the PDF writer.
	 * @param visit Visit to summarize.
	 * @param width Width of the page.
	 * @return The visit summary box.
	 */
	public final Element createReport(PdfContentByte cb, VisitSpecification visit, float width) throws IOException, DocumentException
	{
		// Rows are added top to bottom in the order of the calls below; if cb or visit is null the
		// table stays empty but is still wrapped and returned as an info box.
		PdfPTable
			panelTable = new PdfPTable(1);
		if (cb != null && visit != null)
		{
			PdfPCell
				visitID = formatVisitProposalIdandDate(visit);
			if (visitID != null)
				panelTable.addCell(visitID);
			PdfPCell
				diagnosticStatus = formatDiagnosticStatus(visit);
			if (diagnosticStatus != null)
				panelTable.addCell(diagnosticStatus);
			PdfPCell
				instruments = formatInstruments(visit);
			if (instruments != null)
				panelTable.addCell(instruments);
			PdfPCell
				specialRequirements = formatSpecialRequirements(visit);
			if (specialRequirements != null)
				panelTable.addCell(specialRequirements);
			PdfPCell
				comments = formatComments(visit);
			if (comments != null)
				panelTable.addCell(comments);
			PdfPCell
				onholdcomments = formatOnHoldComments(visit);
			if (onholdcomments != null)
				panelTable.addCell(onholdcomments);
		}
		return(ITextUtilities.makeInfoBox(cb,width,"Visit",new PdfPCell(panelTable)));
	}
	
	/**
	 * Returns null when the visit has no comments or only an empty string, which drops the row;
	 * visit is not null-checked here because createReport only calls this with a non-null visit.
	 * The italic result is wrapped in a new PdfPCell, unlike the bold and plain results, which are
	 * used as cells directly.
	 */
	private final PdfPCell formatComments(VisitSpecification visit)
	{
		PdfPCell
		cell = null;
		String
		comments = visit.getComments();
		if ((comments != null) && (comments.length() > 0))
			cell = new PdfPCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.italic("Comments: "+comments));
		return(cell);
	}
	
	/**
	 * The row is skipped only when getDiagnosticStatus returns null, that is when the visit's
	 * diagnostics list itself is null.
	 */
	private final PdfPCell formatDiagnosticStatus(VisitSpecification visit)
	{
		PdfPCell
		cell = null;
		String
		diagnosticStatus = getDiagnosticStatus(visit);
		if (diagnosticStatus != null)
			cell = CustomPdfPCellCreator.TINY_CELL_CREATOR.bold("Diagnostic Status: "+diagnosticStatus);
		return(cell);
	}
	
	/**
	 * Collects the configurations of exposure children into a HashSet so each appears once, e.g.
	 * configs "A", "A", "B" give "Scientific Instruments: A, B", in the set's iteration order
	 * rather than exposure order. Non-exposure children and null or empty configs are ignored, and
	 * when none remain the row reads "(none)" instead of being dropped.
	 */
	private final PdfPCell formatInstruments(VisitSpecification visit)
	{
		PdfPCell
			cell = null;
		if (visit != null)
		{
			List allPatternSteps = visit.getAllChildren(false);
			Set instrumentsUsedSet = new HashSet();
			if (allPatternSteps != null)
				for (int i = 0;i < allPatternSteps.size();i++)
					if (allPatternSteps.get(i) instanceof ExposureSpecification)
					{
						String
						thisInstrument = ((ExposureSpecification)allPatternSteps.get(i)).getConfig();
						if (thisInstrument != null && thisInstrument.length() > 0)
							instrumentsUsedSet.add(thisInstrument);
					}
			StringBuffer
			instrumentsUsedList = new StringBuffer();
			if (instrumentsUsedSet.size() == 0)
				instrumentsUsedList.append("(none)");
			else
			{
				Iterator
				i = instrumentsUsedSet.iterator();
				// The set is non-empty here; the first entry is written bare and each later one
				// with a leading ", ", so no trailing separator appears.
				instrumentsUsedList.append((String)i.next());
				while (i.hasNext())
					instrumentsUsedList.append(", "+(String)i.next());
			}
			cell = CustomPdfPCellCreator.TINY_CELL_CREATOR.plain("Scientific Instruments: "+instrumentsUsedList.toString());
		}
		return(cell);
	}

	/**
	 * Same rule as formatComments: null or empty on-hold comments produce no row.
	 */
	private final PdfPCell formatOnHoldComments(VisitSpecification visit)
	{
		PdfPCell
		cell = null;
		if (visit != null)
		{
			String
			comments = visit.getOnHoldComments();
			if (comments!=null && comments.length() > 0)
				cell = new PdfPCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.italic("On Hold Comments: "+comments));
		}
		return(cell);
	}
	
	/**
	 * A null requirements object drops the row entirely, while a null or empty string array still
	 * produces "Special Requirements: (none)".
	 */
	private final PdfPCell formatSpecialRequirements(VisitSpecification visit)
	{
		PdfPCell
			cell = null;
		if (visit != null)
		{
			VisitRequirements
				requirements = visit.getRequirements();
			if (requirements != null)
			{
				String[]
					reqsAsStrings = requirements.getRequirementsAsStrings();
				
				String
					result = null;
				
				if (reqsAsStrings != null && reqsAsStrings.length > 0)
				{
					// Joins entries with "; ", e.g. {"X", "Y", "Z"} becomes "X; Y; Z".
					result = reqsAsStrings[0];
					for (int i=1; i<reqsAsStrings.length; i++)
						result += "; "+reqsAsStrings[i];
				}
				else
					result = "(none)";
				cell = CustomPdfPCellCreator.TINY_CELL_CREATOR.plain("Special Requirements: "+result);
			}
		}
		return(cell);
	}
	
	/**
	 * Builds a borderless nested two-column table whose left cell holds bold text such as
	 * "Proposal 12345, Visit 01, status" and whose right cell holds the current date and time,
	 * right-aligned. The proposal part appears only when the visit belongs to an
	 * HSTProposalSpecification with a Phase 2 ID, and a missing or empty visit number shows as
	 * "(?)".
	 */
	private final PdfPCell formatVisitProposalIdandDate(VisitSpecification visit)
	{
		PdfPCell
			cell = null;
		if (visit != null)
		{
			String descriptionString = "";
			TinaDocument proposalObject = visit.getTinaDocument();
			if (proposalObject != null && proposalObject instanceof HSTProposalSpecification)
			{
				Integer proposalId = ((HSTProposalSpecification)proposalObject).getPhase2ID();
				if (proposalId != null)
					descriptionString += "Proposal "+proposalId;
			}
			
			if (descriptionString.length() > 0)
				descriptionString += ", ";
			String visitId = visit.getNumber();
			if (visitId == null || visitId.length()==0)
				visitId = "(?)";
			descriptionString += "Visit "+visitId;
			
			String status = visit.getStatus();
			if (status != null)
			{
				if (descriptionString.length() > 0)
					descriptionString += ", ";
				descriptionString += status;
			}
			PdfPCell
			visitId_cell = CustomPdfPCellCreator.TINY_CELL_CREATOR.bold(descriptionString);
			PdfPCell
			date_cell = CustomPdfPCellCreator.TINY_CELL_CREATOR.plain((new Date()).toString());
			date_cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
			PdfPTable
			table = new PdfPTable(2);
			table.addCell(visitId_cell);
			table.addCell(date_cell);
			cell = new PdfPCell(table);
			cell.setBorder(Rectangle.NO_BORDER);
		}
		return(cell);
	}
	
	/**
	 * Returns null when the diagnostics list is null, "No Diagnostics" when it is empty, and
	 * otherwise the severity name of the highest severity among the visit's diagnostics; both
	 * calls pass the same true flag.
	 */
	private final String getDiagnosticStatus(VisitSpecification visit)
	{
		String
		diagnosticStatus = null;
		if (visit != null)
		{
			List diagnosticVector = visit.getDiagnostics(true);
			if (diagnosticVector != null)
			{
				if (diagnosticVector.size() == 0)
					diagnosticStatus = "No Diagnostics";
				else
					diagnosticStatus = Diagnostic.getSeverityString(visit.getMaximumDiagnosticSeverity(true));
			}
		}
		return(diagnosticStatus);
	}
	
	/* ******************************** STATIC **************************** */
	
	/* ************************* STATIC VARIABLES *********************** */
	
	/**
	 * The Singleton instance created and shared by this class.
	 */
	private static final VisitReportCreator THE_VISIT_INFO_BOX_CREATOR = new VisitReportCreator();
	
	/* ****************************** METHODS ***************************** */
	
	/**
	 * Method to get a reference to this class's shared instance.
	 * @return The shared instance of this class.
	 */
	public static final VisitReportCreator getInstance()
	{
		return(THE_VISIT_INFO_BOX_CREATOR);
	}
}
