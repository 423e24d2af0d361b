/*
 * Writes a one-section overview of a proposal into an iText PDF document, as a single shared
 * instance reached through getInstance. addProposalSummary is the entry point. It opens the
 * document or starts a new page, then writes these parts in order: the logo, the title line, the
 * category lines, the investigators, a visits table, the abstract with any attachment link, and
 * the observing description. Each helper reads the proposal model through a chain of null checks
 * and falls back to "?", "" or false when a link is missing, so a partly filled proposal still
 * renders. getProposalHeader builds the separate header text with the edit number and a timestamp.
 */
package edu.belsavel.hst.apt.view.pdf;

import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;

import edu.belsavel.apt.model.CoInvestigator;
import edu.belsavel.apt.model.Investigator;
import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.apt.model.PrincipalInvestigator;
import edu.belsavel.apt.model.ProposalInformation;
import edu.belsavel.apt.model.ProposalSpecification;
import edu.belsavel.apt.model.Target;
import edu.belsavel.apt.view.pdf.CustomPdfPCellCreator;
import edu.belsavel.apt.view.pdf.PdfViewCreatorAdapter;
import edu.belsavel.apt.view.pdf.ProposalSummaryReportCreator;
import edu.belsavel.hst.apt.model.ExposureSpecification;
import edu.belsavel.hst.apt.model.HstProposalInformation;
import edu.belsavel.hst.apt.model.HstProposalSpecification;
import edu.belsavel.hst.apt.model.Phase1ProposalInformation;
import edu.belsavel.hst.apt.model.Phase2ProposalInformation;
import edu.belsavel.hst.apt.model.VisitSpecification;
import edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner.OpTicData;

import com.itextpdf.text.BaseColor;
import java.io.File;
import java.text.DateFormat;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.Vector;

/**
 * Specialises the shared summary report for HstProposalSpecification, supplying the HST-only
 * sections and the id lookup used by the inherited title helpers.
 */
public class HstProposalSummaryReportCreator extends ProposalSummaryReportCreator<HstProposalSpecification> {

	/**
	 * Created once when the class loads and returned by getInstance; the protected constructor
	 * still lets subclasses exist.
	 */
	private final static HstProposalSummaryReportCreator THE_PROPOSAL_SUMMARY_REPORT_CREATOR = new HstProposalSummaryReportCreator();

	/**
	 * Standard Type1 Times faces from FontFactory, used for the title and for the body text of
	 * every section.
	 */
	private Font TITLE_FONT = FontFactory.getFont("Times-Bold", 20);
	private Font NORMAL_FONT = FontFactory.getFont("Times", 12);
	private Font NORMAL_BOLD_FONT = FontFactory.getFont("Times-Bold", 12);

	protected HstProposalSummaryReportCreator() {
		super();
	}

	/**
	 * Null-safe: a null proposal or null proposal information yields null rather than an
	 * exception.
	 */
	@Override
	protected String getAbstract(HstProposalSpecification proposalSpecification) {
		ProposalInformation proposalInfo = proposalSpecification == null ? null : proposalSpecification.getProposalInformation();
		return proposalInfo == null ? null : proposalInfo.getAbstract();
	}

	/**
	 * The abstract block and the attachment line are independent. A proposal with no information
	 * but with a PDF attachment still gets the attachment line.
	 */
	@Override
	protected final void addAbstract(HstProposalSpecification proposalSpecification, Document document) throws DocumentException {
		if ((document != null) && (proposalSpecification != null)) {
			ProposalInformation proposalInfo = proposalSpecification.getProposalInformation();
			if (proposalInfo != null) {
				String proposalAbstract = proposalInfo.getAbstract();
				if ((proposalAbstract != null) && (proposalAbstract.length() > 0)) {
					// A single-space paragraph acts as a blank line separating this section from
					// the one above.
					document.add(new Paragraph(" "));
					document.add(new Paragraph("ABSTRACT", NORMAL_BOLD_FONT));
					document.add(new Paragraph(proposalAbstract, NORMAL_FONT));
				}
			}
			File pdfFile = proposalSpecification.getPDFAttachment();
			if (pdfFile != null) {
				document.add(new Paragraph(" "));
				String attachmentFileName = pdfFile.getAbsolutePath();
				Paragraph paragraph = new Paragraph("Attachment: ", NORMAL_FONT);
				Chunk chunk = null;
				// An existing file gets a blue underlined link that jumps to page 1 of that file.
				// A missing file is shown as italic plain text, so the path is still visible but
				// not clickable.
				if (pdfFile.exists()) {
					chunk = new Chunk(attachmentFileName, FontFactory.getFont("Times", 12, Font.UNDERLINE, new BaseColor(0, 0, 255))).setRemoteGoto(attachmentFileName, 1);
				} else {
					chunk = new Chunk(attachmentFileName, FontFactory.getFont("Times", 12, Font.ITALIC));
				}
				paragraph.add(chunk);
				document.add(paragraph);
			}
		}
	}

	/**
	 * Writes the section only when every link in the chain is present and the text is non-empty;
	 * otherwise the document is left untouched.
	 */
	private final void addObservingDescription(HstProposalSpecification proposalSpecification, Document document) throws DocumentException {
		if ((document != null) &&
				(proposalSpecification != null) &&
				(proposalSpecification.getProposalInformation() != null) &&
				(proposalSpecification.getProposalInformation().getProposalDescription() != null) &&
				(proposalSpecification.getProposalInformation().getProposalDescription().getObservingDescription() != null) &&
				(!proposalSpecification.getProposalInformation().getProposalDescription().getObservingDescription().isEmpty()) ) {
			String observingDescription = proposalSpecification.getProposalInformation().getProposalDescription().getObservingDescription();
			document.add(new Paragraph(" "));
			document.add(new Paragraph("OBSERVING DESCRIPTION", NORMAL_BOLD_FONT));
			document.add(new Paragraph(observingDescription, NORMAL_FONT));
		}
	}

	/**
	 * Builds the display name from its parts plus role and flag tags, then hands it to the
	 * inherited row writer with whether this is the PI. Tag order is role, ESA, CSA, AdminUSPI
	 * (CoI only), Contact. A null member of this list is passed as null to appendString.
	 */
	protected final void insertInvestigator(Investigator investigator, PdfPTable investigatorPdfTable) {
		String name = "?";
		String institution = "";

		if (investigator != null) {
			String honorific = investigator.getHonorific();
			String firstName = investigator.getFirstName();
			String middleInitial = investigator.getMiddleInitial();
			String lastName = investigator.getLastName();
			String suffix = investigator.getSuffix();
			String indicator = "";
			if (investigator instanceof PrincipalInvestigator) {
				indicator = " (PI)";
			} else if (investigator instanceof CoInvestigator) {
				indicator = " (CoI)";
			}
			String esaMember = null;
			// Boolean.TRUE.equals treats a null flag the same as false, so unset memberships add
			// no tag.
			if (Boolean.TRUE.equals(investigator.getESAMember())) {
				esaMember = "(ESA Member)";
			}
			String csaMember = null;
			if (Boolean.TRUE.equals(investigator.getCSAMember())) {
				csaMember = "(CSA Member)";
			}
			String adminUSPI = null;
			String contact = null;
			if (investigator instanceof CoInvestigator) {
				Boolean adminUspiBoolean = ((CoInvestigator)investigator).getAdminUSPI();
				if ((adminUspiBoolean != null) && (adminUspiBoolean.booleanValue())) {
					adminUSPI = "(AdminUSPI)";
				}
			}
			Boolean contactBoolean = investigator.getContact();
			if ((contactBoolean != null) && (contactBoolean.booleanValue())) {
				contact = "(Contact)";
			}
			// Name parts are joined with spaces, then the role and membership tags are added. A
			// null investigator is shown as "?" with an empty institution.
			name = honorific;
			name = appendString(name, firstName, " ");
			name = appendString(name, middleInitial, " ");
			name = appendString(name, lastName, " ");
			name = appendString(name, suffix, " ");
			name = appendString(name, indicator, " ");
			name = appendString(name, esaMember, " ");
			name = appendString(name, csaMember, " ");
			name = appendString(name, adminUSPI, " ");
			name = appendString(name, contact, " ");
			institution = investigator.getInstitution();
		}

		// For a null investigator this passes "?", "" and false, because instanceof is false for
		// null.
		insertInvestigator(name, institution, investigatorPdfTable, investigator instanceof PrincipalInvestigator);
	}

	/**
	 * Falls back to "?" when the proposal or its cycle is missing, so the "Cycle:" line always has
	 * a value.
	 */
	private final String getCycle(ProposalSpecification proposal) {
		String cycle = null;
		if (proposal != null) {
			cycle = proposal.getProposalCycle();
		}
		if (cycle == null) {
			cycle = "?";
		}
		return cycle;
	}

	/**
	 * This and the following flag readers return false when any link in the chain is null.
	 * Otherwise they return the stored Boolean as is, which may itself be null; addOtherInfo
	 * treats null as false.
	 */
	private final Boolean isCalibration(HstProposalSpecification proposal) {
		Boolean calPath = new Boolean(false);
		if (proposal != null) {
			HstProposalInformation proposalInfo = proposal.getProposalInformation();
			if (proposalInfo != null) {
				Phase1ProposalInformation phase1Info = proposalInfo.getPhase1Information();
				if (phase1Info != null) {
					calPath = phase1Info.getCalibProp();
				}
			}
		}
		return calPath;
	}

	private final Boolean isUvInit(HstProposalSpecification proposal) {
		Boolean uvInitPath = new Boolean(false);
		if (proposal != null) {
			HstProposalInformation proposalInfo = proposal.getProposalInformation();
			if (proposalInfo != null) {
				Phase1ProposalInformation phase1Info = proposalInfo.getPhase1Information();
				if (phase1Info != null) {
					uvInitPath = phase1Info.getUvInit();
				}
			}
		}
		return uvInitPath;
	}

	private final Boolean isTreasury(HstProposalSpecification proposal) {
		Boolean treasuryPath = new Boolean(false);
		if (proposal != null) {
			HstProposalInformation proposalInfo = proposal.getProposalInformation();
			if (proposalInfo != null) {
				Phase1ProposalInformation phase1Info = proposalInfo.getPhase1Information();
				if (phase1Info != null) {
					treasuryPath = phase1Info.getTreasury();
				}
			}
		}
		return treasuryPath;
	}
	private final Boolean isJwstInitiative(HstProposalSpecification proposal) {
		if (proposal != null) {
			HstProposalInformation proposalInfo = proposal.getProposalInformation();
			if (proposalInfo != null) {
				Phase1ProposalInformation phase1Info = proposalInfo.getPhase1Information();
				if (phase1Info != null) {
					return phase1Info.getJwstPreparatoryScience();
				}
			}
		}
		return false;
	}

	private final Boolean isTheory(HstProposalSpecification proposal) {
		Boolean theoryPath = new Boolean(false);
		if (proposal != null) {
			HstProposalInformation proposalInfo = proposal.getProposalInformation();
			if (proposalInfo != null) {
				Phase1ProposalInformation phase1Info = proposalInfo.getPhase1Information();
				if (phase1Info != null) {
					theoryPath = phase1Info.getTheory();
				}
			}
		}
		return theoryPath;
	}

	private final Boolean isLarge(HstProposalSpecification proposal) {
		Boolean largePath = new Boolean(false);
		if (proposal != null) {
			HstProposalInformation proposalInfo = proposal.getProposalInformation();
			if (proposalInfo != null) {
				largePath = proposalInfo.isLarge();
			}
		}
		return largePath;
	}

	private final Boolean isPureParallel(ProposalSpecification proposal) {
		Boolean pureParallelPath = new Boolean(false);
		if (proposal != null) {
			ProposalInformation proposalInfo = proposal.getProposalInformation();
			if (proposalInfo != null) {
				pureParallelPath = proposalInfo.getPureParallelProposal();
			}
		}
		return pureParallelPath;
	}

	/**
	 * Returns "" rather than null so addCycleType can test the length directly.
	 */
	private final String getAvailability(HstProposalSpecification proposal) {
		String availability = null;
		if (proposal != null) {
			HstProposalInformation proposalInfo = proposal.getProposalInformation();
			if (proposalInfo != null) {
				Phase2ProposalInformation phase2Information = proposalInfo.getPhase2Information();
				if (phase2Information != null) {
					availability = phase2Information.getTemporaryAvailability();
				}
			}
		}
		if (availability == null) {
			availability = "";
		}
		return availability;
	}

	/**
	 * Writes up to three lines. The first is always the cycle and category. The second lists set
	 * flags, e.g. Calibration and Theory set gives "(Calibration, Theory)", and is omitted when
	 * none are set. The third is "(Availability Mode: X)" only when a temporary availability is
	 * recorded.
	 */
	private final void addCycleType(HstProposalSpecification proposal, Document document) throws DocumentException {
		if (document != null) {
			document.add(new Paragraph("Cycle: " + getCycle(proposal) + ", Proposal Category: " + getType(proposal), NORMAL_FONT));
			String secondaryCategory = "";
			// Each call appends its label only when its flag is true, so the order of these calls
			// is the order of the labels in the line.
			secondaryCategory = addOtherInfo(isCalibration(proposal), "Calibration", secondaryCategory);
			secondaryCategory = addOtherInfo(isUvInit(proposal), "UV Initiative", secondaryCategory);
			secondaryCategory = addOtherInfo(isTreasury(proposal), "Treasury", secondaryCategory);
			secondaryCategory = addOtherInfo(isJwstInitiative(proposal), "JWST Initative", secondaryCategory);
			secondaryCategory = addOtherInfo(isTheory(proposal), "Theory", secondaryCategory);
			secondaryCategory = addOtherInfo(isLarge(proposal), "Large Program", secondaryCategory);
			secondaryCategory = addOtherInfo(isPureParallel(proposal), "Pure Parallel", secondaryCategory);
			if (secondaryCategory.length() > 0) {
				document.add(new Paragraph("(" + secondaryCategory + ")", NORMAL_FONT));
			}
			// Starts a fresh accumulator so the availability text appears on its own parenthesised
			// line.
			secondaryCategory = "";
			String availabilityMode = getAvailability(proposal);
			if (availabilityMode.length() > 0) {
				if (secondaryCategory.length() > 0) {
					secondaryCategory += ", ";
				}
				secondaryCategory += "Availability Mode: " + availabilityMode;
			}
			if (secondaryCategory.length() > 0) {
				document.add(new Paragraph("(" + secondaryCategory + ")", NORMAL_FONT));
			}
		}
	}

	/**
	 * Appends stringToAppend with a ", " separator only when b is true. A null b counts as false
	 * and a null string counts as "". Example: ("", true, "Treasury") gives "Treasury", then
	 * feeding that back with "Theory" gives "Treasury, Theory".
	 */
	private final String addOtherInfo(Boolean b, String stringToAppend, String string) {
		String result = string;
		if (result == null) {
			result = "";
		}
		if ((b != null) && (b.booleanValue())) {
			if (result.length() > 0) {
				result += ", ";
			}
			result += stringToAppend;
		}
		return result;
	}

	/**
	 * A null document does nothing. The section order below is the order in which the parts appear
	 * in the PDF.
	 */
	public final void addProposalSummary(Document document, HstProposalSpecification proposal) throws DocumentException {
		if (document != null) {
			// An already open document gets a page break so this summary starts on its own page; a
			// closed one is opened first.
			if (document.isOpen()) {
				document.newPage();
			} else {
				document.open();
			}
			Paragraph logoParagraph = new Paragraph();
			// A small leading keeps the logo line compact above the title.
			logoParagraph.setLeading(6);
			logoParagraph.add(HstPhase2PdfViewCreator.ST_LOGO);
			logoParagraph.add(" ");
			document.add(logoParagraph);
			document.add(new Paragraph(new Chunk(getPhase2IdString(proposal) + " - " + getTitle(proposal), TITLE_FONT)));
			addCycleType(proposal, document);
			addInvestigators(proposal, document);
			addVisitSummary(proposal, document);
			addAbstract(proposal, document);
			addObservingDescription(proposal, document);
		}
	}

	/**
	 * Example result: "Proposal 12345 (BelsaVel Edit Number: 7, Created: <date>) - Overview". The
	 * edit number is "?" when it is unknown.
	 */
	public String getProposalHeader(HstProposalSpecification proposal) {
		// The FULL date and time style includes the weekday and the zone name. The zone is set
		// explicitly, so the time does not depend on the JVM default zone.
		DateFormat df = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL);
		df.setTimeZone(TimeZone.getTimeZone("EST"));  // should be EDT or EST???
		String date = df.format(PdfViewCreatorAdapter.getCurrentDate());
		String header = "Proposal " + getPhase2IdString(proposal) + " (BelsaVel Edit Number: " + getBelsaVelEditNumber(proposal) + ", Created: " + date + ") - Overview";
		return header;
	}

	private final String getPhase2IdString(HstProposalSpecification proposal) {
		return getProposalIdString(proposal);
	}

	/**
	 * Gives null when either the proposal or its Phase 2 id is null; otherwise gives the id's
	 * toString.
	 */
	@Override
	protected String getProposalId(HstProposalSpecification proposal) {
		return Optional.ofNullable(proposal).map(HstProposalSpecification::getPhase2ID).map(Object::toString).orElse(null);
	}

	/**
	 * Keeps "?" unless a non-null edit number is stored.
	 */
	private final String getBelsaVelEditNumber(HstProposalSpecification proposal) {
		String belsavelEditNumber = "?";
		if (proposal != null) {
			HstProposalInformation proposalInfo = proposal.getProposalInformation();
			if (proposalInfo != null) {
				Integer editNumber = proposalInfo.getBelsavelEditNumber();
				if (editNumber != null) {
					belsavelEditNumber = editNumber.toString();
				}
			}
		}
		return belsavelEditNumber;
	}

	/**
	 * Adds a "VISITS" label, then a six-column table with one row per non-null visit. A row holds
	 * the visit number, its sorted targets, its distinct configurations, and the orbit count, last
	 * run and currency read from the orbit planner data. A total line follows only if every visit
	 * contributed a valid orbit count.
	 */
	@SuppressWarnings("unchecked")
	private final void addVisitSummary(HstProposalSpecification proposal, Document document) throws DocumentException {
		if ((proposal != null) && (document != null)) {
			List<VisitSpecification> visits = proposal.getVisits().getRelatives(VisitSpecification.class);
			// A null list becomes empty, so the table then holds only its header row. Because
			// nothing clears the flag, "0 Total Orbits Used" is printed.
			if (visits == null) {
				visits = new Vector<VisitSpecification>();
			}
			document.add(new Paragraph(" "));
			PdfPTable visitTable = new PdfPTable(1);
			visitTable.addCell(CustomPdfPCellCreator.NORMAL_CELL_CREATOR.bold("VISITS"));
			visitTable.setHorizontalAlignment(PdfPTable.ALIGN_LEFT);
			document.add(visitTable);
			// Relative widths {1,6,6,2,6,2} sum to 23, so for example the Visit column takes 1/23
			// of the full page width.
			PdfPTable visitsTable = new PdfPTable(6);
			visitsTable.setWidthPercentage(100);
			int[] widths = {1, 6, 6, 2, 6, 2};
			visitsTable.setWidths(widths);
			// Marks the first row as a header so iText repeats it when the table breaks across
			// pages.
			visitsTable.setHeaderRows(1);
			visitsTable.addCell(CustomPdfPCellCreator.NORMAL_CELL_CREATOR.custom("Visit", true, true, true, ""));
			visitsTable.addCell(CustomPdfPCellCreator.NORMAL_CELL_CREATOR.custom("Targets used in Visit",  true, true, true, ""));
			visitsTable.addCell(CustomPdfPCellCreator.NORMAL_CELL_CREATOR.custom("Configurations used in Visit", true, true, true, ""));
			visitsTable.addCell(CustomPdfPCellCreator.NORMAL_CELL_CREATOR.custom("Orbits Used", true, true, true, ""));
			visitsTable.addCell(CustomPdfPCellCreator.NORMAL_CELL_CREATOR.custom("Last Orbit Planner Run", true, true, true, ""));
			visitsTable.addCell(CustomPdfPCellCreator.NORMAL_CELL_CREATOR.custom("OP Current with Visit?", true, true, true, ""));
			// Sums parsed orbit counts. The flag is cleared by a null visit, missing planner data,
			// an empty planner string, a missing key or a non-numeric value, and any one of these
			// suppresses the total line.
			int totalOrbits = 0;
			boolean orbitCountFullKnown = true;
			for (int i = 0; i < visits.size(); i++) {
				VisitSpecification visit = visits.get(i);
				if (visit != null) {
					String visitNumber = visit.getNumber();
					if (visitNumber == null) {
						visitNumber = "?";
					}
					visitsTable.addCell(CustomPdfPCellCreator.NORMAL_CELL_CREATOR.custom(visitNumber, true, false, false, ""));
					Target[] targets = visit.getTargets();
					PdfPTable targetsTable = new PdfPTable(1);
					List<String> unnumberedTargets = new LinkedList<String>();
					List<Integer> targetNumbers = new LinkedList<Integer>();
					// Target rows come out in three groups. First are numbered targets with a null
					// number, in array order; then numbered targets by ascending number; then
					// non-numbered names in alphabetical order. Example: [#5, "B", #2, #null X]
					// gives "(?) X", "(2) ..", "(5) ..", "B".
					if (targets != null) {
						for (int j = 0; j < targets.length; j++) {
							// Handled entries are set to null in the array, so the later pass sees
							// only numbered targets with a non-null number.
							if (targets[j] instanceof NumberedTarget) {
								NumberedTarget numberedTarget = (NumberedTarget)targets[j];
								if (numberedTarget.getNumber() == null) {
									targetsTable.addCell(CustomPdfPCellCreator.NORMAL_CELL_CREATOR.plain(targetToString(numberedTarget)));
									targets[j] = null;
								} else {
									targetNumbers.add(numberedTarget.getNumber());
								}
							} else {
								unnumberedTargets.add(targets[j].getName());
								targets[j] = null;
							}
						}
						Collections.sort(targetNumbers);
						for (Integer targetNumber : targetNumbers) {
							// The cast and intValue are valid here because only numbered targets
							// with numbers are still non-null. If two targets share a number, the
							// first pass for that number adds both and nulls them, and the repeat
							// pass finds nothing.
							for (int j = 0; j < targets.length; j++) {
								if (targets[j] != null) {
									NumberedTarget numberedTarget = (NumberedTarget)targets[j];
									if (numberedTarget.getNumber().intValue() == targetNumber.intValue()) {
										targetsTable.addCell(CustomPdfPCellCreator.NORMAL_CELL_CREATOR.plain(targetToString(numberedTarget)));
										targets[j] = null;
									}
								}
							}
						}
						Collections.sort(unnumberedTargets);
						for (String targetName : unnumberedTargets) {
							targetsTable.addCell(CustomPdfPCellCreator.NORMAL_CELL_CREATOR.plain(targetName));
						}
					}
					visitsTable.addCell(new PdfPCell(targetsTable));
					PdfPTable configsTable = new PdfPTable(1);
					List<ExposureSpecification> exposures = visit.getExposures();
					if (exposures != null) {
						// The TreeSet drops duplicate configurations and yields them sorted. Null
						// exposures and null configs are skipped.
						List<ExposureSpecification> exposuresVector = new Vector<ExposureSpecification>(exposures);
						Set<String> configs = new TreeSet<String>();
						for (int j = 0; j < exposuresVector.size(); j++) {
							ExposureSpecification exposureSpec = exposuresVector.get(j);
							if (exposureSpec != null) {
								String config = exposureSpec.getConfig();
								if (config != null) {
									configs.add(config);
								}
							}
						}
						Iterator<String> nameIterator = configs.iterator();
						while (nameIterator.hasNext()) {
							configsTable.addCell(CustomPdfPCellCreator.NORMAL_CELL_CREATOR.plain(nameIterator.next().toString()));
						}
					}
					visitsTable.addCell(new PdfPTable(configsTable));
					String numberOfOrbits = "?";
					String dateLastRun = "?";
					String ticDataCurrent = "?";
					OpTicData opTicData = visit.getOpTicData();
					if (opTicData != null) {
						String ticFileString = opTicData.getTicFileString();
						// The planner text is searched for ":number-of-orbits ". The first
						// whitespace-separated token after it is shown, and it is added to the
						// total if it parses as an int. Example: ":number-of-orbits 3 ..." gives
						// "3" and adds 3.
						if ((ticFileString != null) && (ticFileString.length() > 0)) {
							String numberOfOrbitsKey = ":number-of-orbits ";
							int positionOfNumberOfOrbitsKey = ticFileString.indexOf(numberOfOrbitsKey);
							if (positionOfNumberOfOrbitsKey >= 0) {
								String valueString = ticFileString.substring(positionOfNumberOfOrbitsKey + numberOfOrbitsKey.length());
								numberOfOrbits = new StringTokenizer(valueString).nextToken();
								if (numberOfOrbits.length() == 0) {
									numberOfOrbits = "?";
									orbitCountFullKnown = false;
								} else {
									try {
										totalOrbits += Integer.parseInt(numberOfOrbits);
									} catch (NumberFormatException e) {
										// A non-numeric token is still shown in the cell but stops
										// the total from being printed.
										orbitCountFullKnown = false;
									}
								}
							} else {
								orbitCountFullKnown = false;
							}
							// The date is the text after ":date " up to the next double quote.
							// Leading quotes are skipped as delimiters, so ':date "X Y"' gives "X
							// Y".
							String dateKey = ":date ";
							int dateStringPosition = ticFileString.indexOf(dateKey);
							if (dateStringPosition >= 0) {
								String valueString = ticFileString.substring(dateStringPosition + dateKey.length());
								dateLastRun = new StringTokenizer(valueString, "\"").nextToken();
								if (dateLastRun.length() == 0) {
									dateLastRun = "?";
								}
							}
						} else {
							orbitCountFullKnown = false;
						}
						// Currency is reported whenever planner data exists, even when its text
						// string is empty.
						if (opTicData.isTicDataCurrent()) {
							ticDataCurrent = "yes";
						} else {
							ticDataCurrent = "no";
						}
					} else {
						orbitCountFullKnown = false;
					}
					visitsTable.addCell(CustomPdfPCellCreator.NORMAL_CELL_CREATOR.custom(numberOfOrbits, true, false, false, ""));
					visitsTable.addCell(CustomPdfPCellCreator.NORMAL_CELL_CREATOR.custom(dateLastRun, true, false, false, ""));
					visitsTable.addCell(CustomPdfPCellCreator.NORMAL_CELL_CREATOR.custom(ticDataCurrent, true, false, false, ""));
				} else {
					orbitCountFullKnown = false;
				}
			}
			visitsTable.setHorizontalAlignment(PdfPTable.ALIGN_LEFT);
			document.add(visitsTable);
			// Example: visits with 2 and 3 orbits give "5 Total Orbits Used"; any visit whose
			// count is unknown suppresses this line.
			if (orbitCountFullKnown) {
				document.add(new Phrase(totalOrbits + " Total Orbits Used", NORMAL_FONT));
			}
		}
	}

	/**
	 * Formats as "(number) name" with "?" for either missing part. Example: number 3 and name "A"
	 * give "(3) A"; a null number gives "(?) A".
	 */
	private String targetToString(NumberedTarget target) {
		String theString = null;
		Integer number = target.getNumber();
		String numberString = null;
		if (number != null) {
			numberString = number.toString();
		} else {
			numberString = "?";
		}
		String result = "(" + numberString + ")";
		theString = target.getName();
		if (theString == null) {
			theString = "?";
		}
		result += " " + theString;
		return result;
	}

	/**
	 * Always returns the same instance created at class load.
	 */
	public static HstProposalSummaryReportCreator getInstance() {
		return (THE_PROPOSAL_SUMMARY_REPORT_CREATOR);
	}

}
