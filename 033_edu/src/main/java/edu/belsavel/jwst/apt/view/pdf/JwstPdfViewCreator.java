/*
 * Writes a proposal, or a selection of its observations, to a PDF file in landscape letter size.
 * createPdfView groups the selected tree objects by owning proposal through
 * getObservationsToDisplay. It writes a proposal summary when the proposal itself was selected or
 * no observations were found for it. It then puts each observation on its own page through
 * addObservationAnalysis, which stacks the info boxes from the other report creators. The inner
 * page event prints the shared currentHeader field as a running header whenever a page ends, so
 * the field must be set before the page it labels is finished.
 */
package edu.belsavel.jwst.apt.view.pdf;

import com.google.common.collect.ImmutableList;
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

import edu.belsavel.apt.model.Target;
import edu.belsavel.apt.view.pdf.DiagnosticsReportCreator;
import edu.belsavel.apt.view.pdf.FixedTargetsReportCreator;
import edu.belsavel.apt.view.pdf.GenericTargetsReportCreator;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification.ExposureType;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecTargetAcqTemplate;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public class JwstPdfViewCreator extends JwstPdfViewCreatorAdapter {
	/**
	 * Read by JwstPdfPageEvent.onEndPage; it starts empty, so a page that ends before any header
	 * is set gets a blank header line.
	 */
	String currentHeader = "";
	
	/**
	 * Loaded once when the class is initialised; it is null if the image cannot be loaded.
	 */
	public static final Image JWST_LOGO = loadJwstLogo();
	
	private static Image loadJwstLogo() {
		Image jwstLogo = null;

		try {
			jwstLogo = Image.getInstance(JwstPdfViewCreator.class.getResource("JWST.jpg"));
			jwstLogo.setAlignment(Image.LEFT);
			// 54 by 54 points is three quarters of an inch at 72 points per inch.
			jwstLogo.scaleAbsolute(54, 54);
		} catch (Exception e) {
			jwstLogo = null;
			e.printStackTrace();
			System.err.println("Could not load JWST logo.");
		}

		return jwstLogo;
	}
	
	public JwstPdfViewCreator(JwstProposalSpecification proposalSpec) {
		super(proposalSpec);
	}
	
	/**
	 * Appends the report for one observation, starting on a new page, to a PDF document.
	 * 
	 * @param writer
	 * @param document
	 * @param observation the observation to report on.
	 * @throws DocumentException
	 */
	protected void addObservationAnalysis(PdfWriter writer, Document document, JwstObservation observation) throws DocumentException {
		// A null writer, document or observation returns without writing anything. Otherwise the
		// document is opened on first use, or moved to a fresh page if it is already open.
		if (writer != null && document != null && observation != null) {
			if (document.isOpen()) {
				document.newPage();
			} else {
				document.open();
			}
		} else {
			return;
		}

		final PdfContentByte cb = writer.getDirectContent();

		Rectangle pageSize = document.getPageSize();
		if (pageSize == null) {
			return;
		}

		float pageWidth = pageSize.getWidth();
		// Observation
		Element element = JwstObservationReportCreator.getInstance().createReport(cb, observation, pageWidth);
		if (element != null) {
			document.add(element);
		}

		// Problems.
		{
			DiagnosticsReportCreator creator = DiagnosticsReportCreator.getInstance();
			if (creator != null) {
				creator.addReport(writer, document, observation);
			}
		}

		// Fixed Targets.
		{
			// Each target creator receives its own one-element array holding the observation's
			// target.
			Target[] targets = new Target[1];
			targets[0] = observation.getTarget();
			FixedTargetsReportCreator creator = JwstFixedTargetsReportCreator.getInstance();
			if (creator != null) {
				creator.addReport(writer, document, targets);
			}
		}

		{
			Target[] targets = new Target[1];
			targets[0] = observation.getTarget();
			JwstSolarSystemTargetsReportCreator creator = JwstSolarSystemTargetsReportCreator.getInstance();
			if (creator != null) {
				creator.addReport(writer, document, targets);
			}
		}

		{
			Target[] targets = new Target[1];
			targets[0] = observation.getTarget();
			GenericTargetsReportCreator creator = GenericTargetsReportCreator.getInstance();
			if (creator != null) {
				creator.addReport(writer, document, targets);
			}
		}

		// Template
		element = JwstTemplatePropertyReportCreator.getInstance().createReport(cb, observation.getTemplate(), pageWidth);
		if (element != null) {
			document.add(element);
		}

		// NIRSpec Target acquisition
		JwstTemplate template = observation.getTemplate();
		if (template != null && template instanceof NirSpecTargetAcqTemplate) {
			element = NirspecReferenceStarReportCreator.getInstance().createReport(cb, (NirSpecTargetAcqTemplate) template, pageWidth);
			if (element != null) {
				document.add(element);
			}
		}

		// Dithers
		element = JwstDitherReportCreator.getInstance().createReport(cb, observation, pageWidth);
		if (element != null) {
			document.add(element);
		}

		// Without a template, the exposure and special-requirements boxes are not written, but the
		// earlier boxes have already been added.
		if (template == null) {
			return;
		}

		// Image exposures
		JwstExposureReportCreator expRptCreatorInstance = JwstExposureReportCreator.getInstance();
		List<? extends JwstExposureSpecification> exposures = template.getExposures();
		for (JwstExposureSpecification expSpec : exposures) {
			ExposureType expType = expSpec.getExposureType();
			// Each direct-image exposure gets a separate box titled with its exposure type's
			// printable string. It is wrapped in a one-element ImmutableList to fit createReport.
			if (expType == ExposureType.DIRECT_IMAGE) {
				List<JwstExposureSpecification> elements = ImmutableList.of(expSpec);
				String title = expType.getPrintableString();
				element = expRptCreatorInstance.createReport(cb, elements, pageWidth, title);
				if (element != null) {
					document.add(element);
				}
			}
		}

		// Exposures.
		element = expRptCreatorInstance.createReport(cb, exposures, pageWidth, "Spectral Elements");
		if (element != null) {
			document.add(element);
		}

		element = JwstSpecialRequirementsReportCreator.getInstance().createReport(cb, observation, pageWidth);
		if (element != null) {
			document.add(element);
		}
	}

	private String getObservationHeader(JwstObservation observation) {
		// The defaults cover an observation whose document is not a proposal. ID "1234",
		// observation 5 and title "Deep Field" give "Proposal 1234 - Observation 5 - Deep Field";
		// a missing ID gives " - Observation 5 - Deep Field".
		String proposalLine = "".intern();
		String obsLine = " - Observation".intern();
		String proposalTitle = getProposalTitle();
		JwstProposalSpecification parent = observation.getTinaDocument();
		if (parent instanceof JwstProposalSpecification) {
			JwstProposalSpecification proposal = parent;
			String propId = proposal.getProposalID();
			if (propId != null) {
				proposalLine = "Proposal " + propId;
			}
			Integer obsNum = observation.getNumber();
			if (obsNum != null) {
				obsLine = " - Observation " + obsNum;
			}
		}
		return proposalLine + obsLine + " - " + proposalTitle;
	}

	/**
	 * Creates a PDF view of the whole proposal.
	 */
	@Override
	public File createPdfView(File pdfFile) {
		// Passes the proposal as the only tree object. It lands in matchingProposals when its
		// getTinaDocument returns a JwstProposalSpecification, and every observation is then
		// reported.
		return createPdfView(pdfFile, new Object[] { this.getProposalSpec() }, null);
	}

	@Override
	public File createPdfView(File pdfFile, Object[] treeObjects, Object subExt) {
		if (pdfFile != null) {
			try {
				Document document = new Document(PageSize.LETTER.rotate());

				PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(pdfFile));
				if (writer != null) {
					writer.setPageEvent(new JwstPdfPageEvent());
					// On the rotated 792 by 612 point letter page, the art box leaves 36 points on
					// the left, 33 on the right, 54 at the bottom and 52 at the top. The page
					// event places the header and footer relative to this box.
					Rectangle mediabox = new Rectangle(36, 54, 759, 560);
					writer.setBoxSize("art", mediabox);
					boolean hasContent = false;
					Set<TinaDocumentElement> matchingProposals = new HashSet<TinaDocumentElement>();
	
					Map<TinaDocument, Set<JwstObservation>> obsToDisplayTable = getObservationsToDisplay(treeObjects, matchingProposals);
					
					for (TinaDocument doc : obsToDisplayTable.keySet()) {
						Set<JwstObservation> elementsToDisplay = obsToDisplayTable.get(doc);
						// A selected proposal, or a proposal for which the selection yielded no
						// observations, gets a summary and all its observations. The TreeSet
						// ignores any observation that compares equal to one already present.
						if (matchingProposals.contains(doc) || (elementsToDisplay.size() == 0 && (doc instanceof JwstProposalSpecification))) {
							// The current parent is actually the proposal.
							JwstProposalSpecification proposal = (JwstProposalSpecification) doc;
							List<JwstObservation> obs = proposal.getRelatives(JwstObservation.class);
							elementsToDisplay.addAll(obs);
							JwstProposalSummaryReportCreator creator =
								JwstProposalSummaryReportCreator.getInstance();
							currentHeader = creator.getProposalHeader(proposal);
							creator.addProposalSummary(document, proposal);
							hasContent = true;
						}
						for (Iterator it = elementsToDisplay.iterator(); it.hasNext(); ) {
							JwstObservation observation = (JwstObservation) it.next();
							// newPage ends the previous page first, so its onEndPage still prints
							// the old header before currentHeader switches to this observation.
							document.newPage();
							currentHeader = getObservationHeader(observation);
							this.addObservationAnalysis(writer, document, observation);
							hasContent = true;
						}
					}
					// When nothing was written, the document is still opened and given one
					// message, so the output holds at least that line.
					if (!hasContent) {
						if (!document.isOpen()) {
							document.open();
						}
						document.add(new Phrase("There are no items selected to display"));
					}
					document.close();
				}
			} catch (IOException ioe) {
				ioe.printStackTrace();
			} catch (DocumentException de) { // Handle errors generated by iText.
				de.printStackTrace();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		return pdfFile;
	}
	
	private Map<TinaDocument, Set<JwstObservation>> getObservationsToDisplay(Object[] treeObjects, Set<TinaDocumentElement> matchingProposals) {
		// No comparator is given, so the TreeMap keys and the observations in each TreeSet must be
		// Comparable. Their ordering decides the order of proposals and observations in the PDF.
		Map<TinaDocument, Set<JwstObservation>> obsDocToDisplay = new TreeMap<TinaDocument, Set<JwstObservation>>();
		if (treeObjects != null) {
			for (int i = 0; i < treeObjects.length; ++i) {
				if (treeObjects[i] instanceof TinaDocumentElement) {
					TinaDocumentElement tde = (TinaDocumentElement) treeObjects[i];
					TinaDocument parent = tde.getTinaDocument();
					if (parent != null && parent instanceof JwstProposalSpecification) {
						if (!obsDocToDisplay.containsKey(parent)) {
							obsDocToDisplay.put(parent, new TreeSet<JwstObservation>());
						}
						// Selecting the proposal itself only marks it for a full report; any other
						// element adds the observations that getRelatives returns for
						// JwstObservation.
						if (tde instanceof JwstProposalSpecification) {
							matchingProposals.add(tde);
						} else {
							List<JwstObservation> elements = tde.getRelatives(JwstObservation.class);
							obsDocToDisplay.get(parent).addAll(elements);
						}
					}
				}
			}
		}
		return obsDocToDisplay;
	}

	private class JwstPdfPageEvent extends PdfPageEventHelper {
		public void onEndPage(final PdfWriter writer, final Document document) {
			Rectangle mediabox = writer.getBoxSize("art");
			PdfContentByte cb = writer.getDirectContent();

			// Header at the top left of the art box.
			int alignment = Element.ALIGN_LEFT;

			Phrase textPhrase = convertStringToPhrase(currentHeader, mediabox.getWidth(), "...");

			// The header sits 18 points above the art box top, at y = 560 + 18 = 578. Its text
			// comes from convertStringToPhrase, called with the art box width and "...".
			ColumnText.showTextAligned(cb, alignment, textPhrase, mediabox.getLeft(), mediabox.getTop() + 18, 0);

			// Footer
			StringBuilder sb = new StringBuilder(64);
			alignment = Element.ALIGN_CENTER;

			sb.append("%d");
			textPhrase = new Phrase(String.format(sb.toString(), writer.getPageNumber()));

			// The page number is centred at x = (36 + 759) / 2 = 397.5 and placed at y = 54 - 30 =
			// 24.
			ColumnText.showTextAligned(cb, alignment, textPhrase, (mediabox.getLeft() + mediabox.getRight()) / 2, mediabox.getBottom() - 30, 0);
		}
	}

}
