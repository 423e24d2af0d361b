/*
 * Writes a landscape Letter PDF for selected Phase 2 proposals and visits. createPdfView groups
 * the selected model elements by their owning proposal and writes a proposal summary where a whole
 * proposal is selected. It then hands each visit to addVisitAnalysis, which starts a page and
 * appends the visit box followed by the diagnostics, pattern, target, exposure and orbit-structure
 * reports. The fCurrentHeader field is shared between these methods and the
 * HeaderAndPageNumberEvent inner class, which stamps it and the page number on each page as it
 * starts, so the header must be assigned before each page begins. Any exception is printed and the
 * file is still returned.
 */
package edu.belsavel.hst.apt.view.pdf;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfWriter;

import edu.belsavel.apt.model.ProposalSpecification;
import edu.belsavel.apt.view.pdf.DiagnosticsReportCreator;
import edu.belsavel.hst.apt.model.HSTProposalSpecification;
import edu.belsavel.hst.apt.model.PureParallelObservation;
import edu.belsavel.hst.apt.model.VisitSpecification;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public class Phase2PdfViewCreator extends PdfViewCreatorAdapter
{
	/* *************************** STATIC FIELDS **************************** */
	
	/**
	 * The HST logo image, or null if it could not be loaded.
	 */
	public static final Image ST_LOGO;
	
	/**
	 * Loads the logo from a resource beside this class and scales it to 54 by 54 points; any
	 * failure leaves ST_LOGO null and only prints an error, so the image cannot stop the class
	 * from loading.
	 */
	static
	{
		Image theLogo;
		
		try
		{
			theLogo = Image.getInstance(Phase2PdfViewCreator.class.getResource("HST.jpg"));
			theLogo.setAlignment(Image.LEFT);
			theLogo.scaleAbsolute(54f,54f);
		}
		catch (Exception e) 
		{
			theLogo = null;
			e.printStackTrace();
			System.err.println("Could not load BelsaVel logo.");
		}
		
		ST_LOGO = theLogo;
	}

	/** The header of the pages being written; the page event draws it at the top of each page. */
	private String fCurrentHeader = "";
	
	/* ******************************* METHODS ****************************** */
	
	public Phase2PdfViewCreator(HSTProposalSpecification phase2)
	{
		super(phase2);
	}
	
	/**
	 * Does nothing when any argument is null. The header is built as proposal part, visit part,
	 * then title, e.g. "Proposal 12345 - Visit 01 - Some title". A visit with no number gives " -
	 * Visit" alone, an empty title gives " - (no title)", and a visit under a
	 * PureParallelObservation gets that parent's text appended in parentheses.
	 */
	protected void addVisitAnalysis(PdfWriter writer, Document document, VisitSpecification visit)
	throws DocumentException, IOException, Exception
	{
		/* ********************** Build the visit report ********************* */
		
		if (writer != null && document != null && visit != null)
		{
			/* ********** Set the header of the pages this visit starts */
			
			// The header must be set before newPage or open, because the page event draws it on
			// each page as that page starts.
			String
			proposalIDString = "".intern();
			TinaDocument
			proposalObject = visit.getTinaDocument();
			if (proposalObject instanceof HSTProposalSpecification)
			{
				HSTProposalSpecification
				proposal = (HSTProposalSpecification)proposalObject;
				if (proposal != null)
				{
					Integer
					stscIdentifier = proposal.getPhase2ID();
					if (stscIdentifier != null)
						proposalIDString = "Proposal ".intern()+stscIdentifier;
				}
			}
			
			String
			visitLabelString = " - Visit".intern(),
			visitNumericalIdentifier = visit.getNumber();
			if (visitNumericalIdentifier != null && visitNumericalIdentifier.length() > 0)
				visitLabelString = " - Visit "+visitNumericalIdentifier;
			if (visit.getParent() instanceof PureParallelObservation)
				visitLabelString += " ("+(PureParallelObservation)visit.getParent()+") ";
			
			String
			proposalTitle = null;
			if (proposalObject instanceof HSTProposalSpecification)
			{
				ProposalSpecification
				proposal = (ProposalSpecification)proposalObject;
				if (proposal != null)
				{
					proposalTitle = proposal.getProposalInformation().getTitle();
					if (proposalTitle != null && proposalTitle.length() > 0)
					{
						// Titles longer than 90 characters keep their first 89 and gain "...", so
						// a 120-character title becomes 92 characters before the " - " prefix.
						if (proposalTitle.length() > 90)
							proposalTitle = proposalTitle.substring(0,89)+"...";
						proposalTitle = " - "+proposalTitle;
					}
					else
						proposalTitle = " - (no title)";
				}
			}
			fCurrentHeader = proposalIDString+visitLabelString+proposalTitle;
			
			// Opening the document creates its first page; if it is already open, newPage starts a
			// fresh one, so each visit's reports begin on a page of their own.
			if (document.isOpen())
				document.newPage();
			else
				document.open();
			
			PdfContentByte cb = writer.getDirectContent();
			Rectangle pageSize = document.getPageSize();
			// The visit box spans the full page width; it is skipped when the page size is
			// unavailable, but the other reports below are still added.
			if (pageSize != null)
			{
				float width = pageSize.getWidth();
				VisitReportCreator
				visitInfoCreator = VisitReportCreator.getInstance();
				if (visitInfoCreator != null)
				{
					Element infoBox = visitInfoCreator.createReport(cb, visit, width);
					if (infoBox != null)
						document.add(infoBox);
				}
			}
			// The reports follow in this fixed order, each writing into the document after the
			// previous one, so reordering these calls reorders the sections of every visit.
			DiagnosticsReportCreator
			thisDiagnosticsReportCreator = DiagnosticsReportCreator.getInstance();
			if (thisDiagnosticsReportCreator != null)
				thisDiagnosticsReportCreator.addReport(writer,document, visit);
			PatternReportCreator
			patternInfoPanelCreator = PatternReportCreator.getInstance();
			if (patternInfoPanelCreator != null)
				patternInfoPanelCreator.addReport(writer,document, visit);
			FixedTargetsReportCreator
			thisFixedTargetsReportCreator = FixedTargetsReportCreator.getInstance();
			if (thisFixedTargetsReportCreator != null)
				thisFixedTargetsReportCreator.addReport(writer,document, visit);
			SolarSystemTargetsReportCreator
			thisSolarSystemTargetsReportCreator = SolarSystemTargetsReportCreator.getInstance();
			if (thisSolarSystemTargetsReportCreator != null)
				thisSolarSystemTargetsReportCreator.addReport(writer,document, visit);
			GenericTargetsReportCreator
			thisGenericTargetsReportCreator = GenericTargetsReportCreator.getInstance();
			if (thisGenericTargetsReportCreator != null)
				thisGenericTargetsReportCreator.addReport(writer,document, visit);
			ExposuresReportCreator
			thisExposuresInfoPanelCreator = ExposuresReportCreator.getInstance();
			if (thisExposuresInfoPanelCreator != null)
				thisExposuresInfoPanelCreator.addReport(writer,document, visit);
			OrbitStructureReportCreator
			orbitStructureInfoPanelCreator = OrbitStructureReportCreator.getInstance();
			if (orbitStructureInfoPanelCreator != null)
				orbitStructureInfoPanelCreator.addReport(writer,document, visit, 0.9088234901428223, 0.75);
		}
	}
	
	/**
	 * Selects the whole proposal this creator was built with, so the PDF holds its summary and
	 * each of its visits.
	 */
	public File createPdfView(File file)
	{
		Object[]
		selection = {getProposalSpec()};
		return createPdfView(file,selection,null);
	}
	
	/**
	 * This method generates a PDF file containing, for each selected
	 * Phase 2 proposal, a proposal summary and, for each selected visit,
	 * a report of useful information about that visit, including its targets.
	 * @category PdfViewCreator
	 */
	public File createPdfView(final File file, final Object[] objectsToFlagAsSpecial, final Object expansionObject)
	{
		/* ****************** Create the PDF document itself ***************** */
		
		if (file != null)
		{
			// All three catch blocks only print the stack trace, so the caller receives the same
			// File whether or not writing succeeded.
			try
			{
				// Letter rotated to landscape, 792 by 612 points.
				Document
				document = new Document(PageSize.LETTER.rotate());
				
				/* ************** Initialize various structures */
				
				PdfWriter
				writer = PdfWriter.getInstance(document, new FileOutputStream(file));
				// The event is registered before the document opens, so the very first page
				// already receives a header and page number.
				writer.setPageEvent(new HeaderAndPageNumberEvent());
				
				if (writer != null)
				{
					boolean
					somethingCreated = false;
					
					Set<TinaDocument>
					selectedProposals = new HashSet<TinaDocument>();
					
					// Proposals are keyed in a TreeMap and visits held in TreeSets, so both are
					// processed in their natural ordering and a visit reached through several
					// selected elements is reported once.
					Map<TinaDocument, Set<VisitSpecification>>
					selectedVisits = new TreeMap<TinaDocument, Set<VisitSpecification>>();
					
					// Only TinaDocumentElements whose document is an HSTProposalSpecification
					// count. A selected proposal is flagged in selectedProposals, while any other
					// element contributes the visits related to it.
					if (objectsToFlagAsSpecial != null)
						for (int i = 0;i < objectsToFlagAsSpecial.length;i++)
							if (objectsToFlagAsSpecial[i] instanceof TinaDocumentElement)
							{
								TinaDocumentElement
								tde = (TinaDocumentElement)objectsToFlagAsSpecial[i];
								TinaDocument
								correspondingProposal = tde.getTinaDocument();
								if (correspondingProposal != null && correspondingProposal instanceof HSTProposalSpecification)
								{
									if (!selectedVisits.containsKey(correspondingProposal))
										selectedVisits.put(correspondingProposal,new TreeSet<VisitSpecification>());
									if (tde instanceof HSTProposalSpecification)
										selectedProposals.add((HSTProposalSpecification)tde);
									else
									{
										List<VisitSpecification>
										visits = tde.getRelatives(VisitSpecification.class);
										selectedVisits.get(correspondingProposal).addAll(visits);
									}
								}
							}
					
					for (TinaDocument thisTinaDocument : selectedVisits.keySet())
					{
						Set<VisitSpecification>
						visits = selectedVisits.get(thisTinaDocument);
						// A proposal gets its summary and all its visits when it was selected
						// itself or when its selected elements yielded no visits; e.g. selecting
						// only an element with no related visits still produces the full proposal.
						if ((visits.size() == 0 && thisTinaDocument instanceof HSTProposalSpecification) || selectedProposals.contains(thisTinaDocument))
						{
							HSTProposalSpecification
							phase2Proposal = (HSTProposalSpecification)thisTinaDocument;
							visits.addAll(phase2Proposal.getRelatives(VisitSpecification.class));
							ProposalSummaryReportCreator thisProposalSummaryReportCreator = ProposalSummaryReportCreator.getInstance();
							if (thisProposalSummaryReportCreator != null)
							{
								// The summary's header is set before its content is added so the
								// page event stamps it on the summary pages.
								fCurrentHeader = thisProposalSummaryReportCreator.getProposalHeader(phase2Proposal);
								thisProposalSummaryReportCreator.addProposalSummary(document,phase2Proposal);
								somethingCreated = true;
							}
						}
						for (VisitSpecification thisVisit : visits)
						{
							addVisitAnalysis(writer,document,thisVisit);
							somethingCreated = true;
						}
					}
					
					// With nothing written the document may never have been opened, so it is
					// opened here to hold a single message explaining that nothing was selected.
					if (!somethingCreated)
					{
						if (!document.isOpen())
							document.open();
						document.add(new Phrase("There are no items selected to display"));
					}
					
					document.close();
				}
			}
			catch (IOException ex)
			{
				ex.printStackTrace();
			}
			catch (DocumentException ex)
			{
				ex.printStackTrace();
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
		return(file);
	}

	/**
	 * Draws the current header at the top left and the page number centred at the bottom of every
	 * page, as each page starts.
	 */
	private class HeaderAndPageNumberEvent extends PdfPageEventHelper
	{
		/**
		 * Runs as each page begins, so it reads whichever header fCurrentHeader holds at that
		 * moment. The header sits 12 points above the top margin, starting at the left margin, and
		 * the page number is centred between the margins 20 points below the bottom margin.
		 */
		@Override
		public void onStartPage(PdfWriter writer, Document document)
		{
			Rectangle page = document.getPageSize();
			ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_LEFT, new Phrase(fCurrentHeader),
					document.left(), page.getTop() - document.topMargin() + 12f, 0);
			ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_CENTER,
					new Phrase(String.valueOf(writer.getPageNumber())),
					(document.left() + document.right()) / 2, document.bottom() - 20f, 0);
		}
	}
}
