package edu.belsavel.hst.apt.view.pdf;

import com.lowagie.text.BadElementException;
import com.lowagie.text.Cell;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Font;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Rectangle;
import com.lowagie.text.Table;
import com.lowagie.text.pdf.PdfWriter;

import edu.belsavel.apt.model.Address;
import edu.belsavel.apt.model.CoInvestigator;
import edu.belsavel.apt.model.FixedTarget;
import edu.belsavel.apt.model.Investigator;
import edu.belsavel.apt.model.ProposalInformation;
import edu.belsavel.apt.model.ProposalSpecification;
import edu.belsavel.apt.model.Target;
import edu.belsavel.apt.model.Targets;
import edu.belsavel.hst.apt.model.ARDataset;
import edu.belsavel.hst.apt.model.ARDatasets;
import edu.belsavel.hst.apt.model.HSTProposalInformation;
import edu.belsavel.hst.apt.model.HSTProposalSpecification;
import edu.belsavel.hst.apt.model.HstPrincipalInvestigator;
import edu.belsavel.hst.apt.model.Observations;
import edu.belsavel.hst.apt.model.Phase1Observation;
import edu.belsavel.hst.apt.model.Phase1ProposalInformation;
import edu.belsavel.util.ConcatPDF;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jsky.science.Coordinates;

public class Phase1PdfViewCreator extends PdfViewCreatorAdapter {

	//-------------------------------------------------------------------------
	//
	// Constructor
	//
	//-------------------------------------------------------------------------

	public Phase1PdfViewCreator(HSTProposalSpecification proposalSpec) {
		// Call our parent
		super(proposalSpec);
	}


	//-------------------------------------------------------------------------
	//
	// Basic Information capability
	//
	//-------------------------------------------------------------------------

	private final void addAbstractToPDF(Document document) throws DocumentException {
		if (document != null) {
			// Extract the Abstract from the proposal's ProposalInformation and add it to the PDF
			String defaultTextValue = "";
			String abstractText = null;

			// Extract the abstract text.
			ProposalSpecification aProposalSpec = this.getProposalSpec();
			if (aProposalSpec != null) {
				ProposalInformation proposalInformation = aProposalSpec.getProposalInformation();
				if (proposalInformation != null) {
					abstractText = proposalInformation.getAbstract();
				}
			}

			// Abstract
			if (abstractText == null) {
				abstractText = defaultTextValue;
			}
			Font heading = new Font(Font.TIMES_ROMAN, 16.0f, Font.BOLD);
			// The leading of 12 applies to the embedded newlines, which give two blank lines above
			// and below the heading.
			Paragraph headingParagraph = new Paragraph(12.0f, "\n\nAbstract\n\n", heading);
			document.add(headingParagraph);
			Font abstractFont = new Font(Font.TIMES_ROMAN, 12.0f);
			Paragraph abstractParagraph = new Paragraph(15.0f, abstractText, abstractFont);
			abstractParagraph.setAlignment(Paragraph.ALIGN_JUSTIFIED);
			document.add(abstractParagraph);
		}
	}

	/**
	 * Sections are written in this order on the same document. The investigators start a new page,
	 * and the last section depends on the category: targets and observations, or datasets for AR.
	 */
	private final void addBasicInformationToPDF(PdfWriter writer, Document document) throws DocumentException {
		if (document != null) {
			final String AR = "AR";

			// Add the Header (proposal type, date)
			this.addHeaderToPDF(document);

			// Add Proposal ID
			this.addFirstHeader(document);

			// Add the proposal's title
			this.addTitleToPDF(document);

			// Add the main table
			this.addMainTableToPDF(document);

			// Add the flag table
			this.addFlagTableToPDF(document);

			// Add the orbits table (not dependent on contents of Observations)
			this.addOrbitsTableToPdf(document);

			// Add the abstract
			this.addAbstractToPDF(document);

			// Add Investigators on new page
			document.newPage();
			this.addInvestigatorTableToPDF(document);

			// Determine the PDF category
			String pdfCategory = null;
			HSTProposalSpecification proposalSpec = this.getProposalSpec();
			if (proposalSpec != null) {
				HSTProposalInformation proposalInfo = proposalSpec.getProposalInformation();
				if (proposalInfo != null) {
					pdfCategory = proposalInfo.getCategory();
				}
			}

			// If we're not AR
			if (!AR.equals(pdfCategory)) {

				// Add the targets table
				this.addTargetsToPDF(writer, document);

				// Add the observations table
				this.addObservationsToPDF(document);
			} else {
				// For AR, add the Dataset Summary instead
				this.addDatasetsToPDF(document);
			}
		}
	}

	private final void addInvestigatorTableToPDF(Document document) throws DocumentException {
		if (document != null) {
			final String PI = "PI";

			// Add a header for the table
			document.add(new Paragraph("Investigators:", new Font(Font.TIMES_ROMAN, 14.0f, Font.BOLD)));

			// Create the table to hold our coinvestigators
			Table investigatorsTable = new Table(4);
			Cell cell = new Cell();

			// Configure the cell
			investigatorsTable.setDefaultCell(cell);
			// Relative weights of 20:100:120:40 (total 280) give about 7%, 36%, 43% and 14% of the
			// full width.
			investigatorsTable.setWidth(100); // percentage
			investigatorsTable.setWidths(new float[]{20.0f, 100.0f, 120.0f, 40.0f});
			investigatorsTable.setPadding(1);
			investigatorsTable.setBorder(0);

			// Change the border so headers can be done
			cell.setBorder(Rectangle.BOTTOM);
			investigatorsTable.addCell(" ");
			investigatorsTable.addCell("Investigator");
			investigatorsTable.addCell("Institution");
			investigatorsTable.addCell("Country");
			// Rows added before endHeaders form the table header, which iText repeats at the top
			// of each page when the table breaks across pages.
			investigatorsTable.endHeaders();

			// Now address the rest of the table as normal
			cell.setBorder(Rectangle.NO_BORDER);
			int investigatorCount = 0;
			int esaInvestigatorCount = 0;
			boolean hasContactCoI = false;
			boolean hasAdminCoI = false;

			ProposalSpecification aProposalSpec = this.getProposalSpec();
			HstPrincipalInvestigator pi = null;
			if (aProposalSpec != null) {
				ProposalInformation proposalInfo = aProposalSpec.getProposalInformation();
				if (proposalInfo != null) {
					// Add PI
					pi = (HstPrincipalInvestigator) proposalInfo.getPrincipalInvestigator();
					if (pi != null) {
						// Obtain the ESAMember attribute of the PI
						Boolean piIsESA = pi.getESAMember();
						if ((piIsESA != null) && (piIsESA.booleanValue())) {
							// This PI has been marked as an ESA investigator
							this.addInvestigatorToTable(investigatorsTable, PI + "*", pi);
							esaInvestigatorCount++;
						} else {
							this.addInvestigatorToTable(investigatorsTable, PI, pi);
						}
						// The count includes the PI, so it is one more than the number of CoIs
						// listed.
						investigatorCount++;
					}

					// Add CoIs and compute number of CoI's
					List cois = proposalInfo.getCoInvestigators();
					if (cois != null) {
						for (Object o1 : cois) {
							// Only CoInvestigator entries are listed and counted. Any other
							// objects in the list are skipped.
							if (o1 instanceof CoInvestigator) {
								CoInvestigator coi = (CoInvestigator) o1;

								// Reset the ESA reference for each investigator
								String esaReference = "";

								// Obtain the ESAMember attribute of the CoI
								Boolean coiIsESA = coi.getESAMember();
								if ((coiIsESA != null) && (coiIsESA.booleanValue())) {
									// This CoI has been marked as an ESA investigator
									esaReference = esaReference + "*";
									esaInvestigatorCount++;
								}

								// If we have a PI
								if (pi != null) {
									// The admin CoI?
									if (coi == pi.getAdminCoI()) {
										// This is the Admin CoI -- add a reference
										esaReference = esaReference + "#";
										hasAdminCoI = true;
									}

									// The contact CoI?
									if (coi == pi.getContactCoi()) {
										// This is the Contact CoI -- add a reference
										esaReference = esaReference + "&";
										hasContactCoI = true;
									}
								}

								// Add the CoI row with its references
								this.addInvestigatorToTable(investigatorsTable, "CoI" + esaReference, coi);
								investigatorCount++;
							}
						}
					}

					// Add Investigator totals
					Cell totalsCell = new Cell(new Paragraph("Number of investigators: " + investigatorCount, new Font(Font.TIMES_ROMAN, 11.0f)));
					totalsCell.setColspan(4);
					totalsCell.setBorder(Rectangle.TOP);
					investigatorsTable.addCell(totalsCell);

					// Add ESA Investigator footnote
					if (esaInvestigatorCount > 0) {
						totalsCell = new Cell(new Paragraph("* ESA investigators: " + esaInvestigatorCount, new Font(Font.TIMES_ROMAN, 11.0f)));
						totalsCell.setColspan(4);
						investigatorsTable.addCell(totalsCell);
					}

					// Add the Admin CoI and the Contact coi
					if (hasAdminCoI) {
						// hasAdminCoI is set only when a non-null CoI matched pi.getAdminCoI()
						// with pi non-null, so neither pi nor the admin CoI can be null here. The
						// same holds for the contact CoI below.
						totalsCell = new Cell(new Paragraph("# Admin CoI: " + pi.getAdminCoI().getFullName(), new Font(Font.TIMES_ROMAN, 11.0f)));
						totalsCell.setColspan(4);
						investigatorsTable.addCell(totalsCell);
					}

					if (hasContactCoI) {
						totalsCell = new Cell(new Paragraph("& Contact CoI: " + pi.getContactCoi().getFullName(), new Font(Font.TIMES_ROMAN, 11.0f)));
						totalsCell.setColspan(4);
						investigatorsTable.addCell(totalsCell);
					}

					// Now add the investigators table to the PDF
					document.add(investigatorsTable);
				}
			}
		}
	}

	private final void addInvestigatorToTable(Table table, String investigatorType, Investigator investigator) throws BadElementException {
		if ((table != null) && (investigator != null)) {
			String institution = null;
			String type = null;
			String name = null;
			String country = null;

			// Add a new CoI row for this structure
			Address address = investigator.getAddress();
			if (address != null) {
				institution = address.getInstitutionName();
				type = investigatorType;
				name = investigator.getFullName();
				// " (Co-PI)" is appended after the name, so it also shows up in the table as part
				// of the name.
				if ((investigator instanceof CoInvestigator) && (((CoInvestigator) investigator).getCoPI())) {
					name += " (Co-PI)";
				}
				country = address.getCountryAndState();
			}

			// Eliminate nulls
			if ((institution == null) || (institution.length() == 0)) {
				institution = "<INSTITUTION>";
			}
			if ((type == null) || (type.length() == 0)) {
				type = "<TYPE>";
			}
			if ((name == null) || (name.length() == 0)) {
				name = "<NAME>";
			}
			this.addDefaultCellToTable(table, type);
			this.addDefaultCellToTable(table, name);
			this.addDefaultCellToTable(table, institution);
			// The country is left blank whenever the institution fell back to its placeholder.
			if (institution.equals("<INSTITUTION>")) {
				this.addDefaultCellToTable(table, "");
			} else {
				this.addDefaultCellToTable(table, country);
			}
		}
	}

	private final void addMainTableToPDF(Document document) throws DocumentException {
		if (document != null) {
			// 2 columns
			final int TABLE_COLUMN_COUNT = 2;
			Table table = new Table(TABLE_COLUMN_COUNT);

			// Normal, default formatted table
			setDefaultTableProperties(table, new float[]{27.0f, 73.0f});

			// Populate the table with lines
			this.populateMainTable(table);
			document.add(table);
		}
	}

	protected void addObservationsToPDF(Document document) throws DocumentException {
		if (document != null) {
			// Print the line containing the title
			document.add(new Paragraph(40.0f, "Observing Summary:", new Font(Font.TIMES_ROMAN, 14.0f, Font.BOLD)));

			// Prepare the table which could span pages
			Table observationLines = new Table(4);
			Cell cell = new Cell();
			observationLines.setDefaultCell(cell);
			observationLines.setWidth(100); // percentage
			// These widths add up to 100, so each value is a direct percentage.
			observationLines.setWidths(new float[]{25.0f, 40.0f, 28.0f, 7.0f});
			observationLines.setPadding(1);
			observationLines.setCellsFitPage(true); // force lines to stay on same page
			observationLines.setBorder(Rectangle.NO_BORDER);

			// Address the table a line at a time
			cell.setBorder(Rectangle.BOTTOM);
			observationLines.addCell("Target");
			observationLines.addCell("Config Mode and Spectral Elements");
			observationLines.addCell("Flags");
			observationLines.addCell("Orbits");
			observationLines.endHeaders();

			// Fill the rest of the table as usual
			cell.setBorder(Rectangle.NO_BORDER);

			// Now write out the observing rows for the PDF file
			HSTProposalSpecification proposalSpec = this.getProposalSpec();
			if (proposalSpec != null) {
				Observations observations = proposalSpec.getObservations();
				if (observations != null) {
					List obList = observations.getChildren();
					if (obList != null) {
						int totalCycle = 0;
						int totalParallel = 0;
						int coordinatedParallelTotal = 0; // keep track of coordinated Parallel observations

						// Only Phase1Observation children are listed and counted. An observation
						// with no non-empty instrument parameter adds no rows, but its orbits
						// still count toward the totals below.
						for (Iterator iter = obList.iterator(); iter.hasNext();) {
							Object obj = iter.next();
							if (obj instanceof Phase1Observation) {
								Phase1Observation obs = (Phase1Observation) obj;

								String flags = obs.getFlags();
								if ((flags == null) || (flags.length() == 0)) {
									flags = "";
								}
								String orbits = obs.getPDFOrbits();
								if ((orbits == null) || (orbits.length() == 0)) {
									orbits = "<ORBITS>";
								}
								Target target = obs.getTarget_2();
								String targetName = null;
								if (target != null) {
									targetName = target.getName();
								}
								if ((targetName == null) || (targetName.length() == 0)) {
									targetName = "<TARGET>";
								}

								// Grab the instrument parameterizations for this observation
								List instrParams = obs.getInstrParams();
								if (instrParams != null) {
									boolean firstLineOfObs = true;

									// Iterate through all instrument parameterizations
									for (Iterator i = instrParams.iterator(); i.hasNext();) {
										Object o = i.next();
										if (o instanceof String) {
											String instrParam = (String) o;
											if (instrParam.length() > 0) {
												// Add a line for the current instrument for the observation
												addDefaultCellToTable(observationLines, firstLineOfObs ? "" + targetName : " ");
												addDefaultCellToTable(observationLines, "" + instrParam);
												addDefaultCellToTable(observationLines, firstLineOfObs ? "" + flags : " ");
												addDefaultCellToTable(observationLines, firstLineOfObs ? "" + orbits : " ");
												firstLineOfObs = false;
											}
										}
									}
								}

								// Grab the orbit access information
								Integer quantity = obs.getTotalOrbits();
								if (quantity == null) {
									// A missing orbit count is taken as 0, so it adds nothing to
									// any total.
									quantity = new Integer(0);
								}

								// Get the parallel and coordinatedParallel attributes
								boolean parallel = obs.getPureParallel();
								boolean coordinatedParallel = obs.getCoordinatedParallel();

								// Tally up the totals
								if (parallel) {
									totalParallel += quantity.intValue();
								}
								if (coordinatedParallel) {
									coordinatedParallelTotal += quantity.intValue();
								}
								if (!coordinatedParallel && !parallel) {
									totalCycle += quantity.intValue();
								}
							}
						}

						// Add extra endspace
						cell.setBorder(Rectangle.TOP);
						addDefaultCellToTable(observationLines, " ");
						addDefaultCellToTable(observationLines, " ");
						// The prime total is always printed, even as 0. The parallel totals below
						// appear only when non-zero.
						addDefaultCellToTable(observationLines, "Total prime orbits: ", Cell.ALIGN_RIGHT);
						addDefaultCellToTable(observationLines, "" + totalCycle);
						cell.setBorder(Rectangle.NO_BORDER);

						// Add the coordinated parallel if one was added
						if (coordinatedParallelTotal != 0) {
							addDefaultCellToTable(observationLines, " ");
							addDefaultCellToTable(observationLines, " ");
							addDefaultCellToTable(observationLines, "Total coordinated parallel orbits: ", Cell.ALIGN_RIGHT);
							addDefaultCellToTable(observationLines, "" + coordinatedParallelTotal);
						}
						// Add the totalParallel if one was added
						if (totalParallel != 0) {
							addDefaultCellToTable(observationLines, " ");
							addDefaultCellToTable(observationLines, " ");
							addDefaultCellToTable(observationLines, "Total pure parallel orbits: ", Cell.ALIGN_RIGHT);
							addDefaultCellToTable(observationLines, "" + totalParallel);
						}
					}
				}

				// Now write the table to the document
				document.add(observationLines);
			}
		}
	}

	/**
	 * Add the Archive Dataset summary to the PDF document.
	 */
	protected void addDatasetsToPDF(Document document) throws DocumentException {
		if (document != null) {
			// Print the line containing the title
			document.add(new Paragraph(40.0f, "Dataset Summary:", new Font(Font.TIMES_ROMAN, 14.0f, Font.BOLD)));

			// Prepare the table which could span pages
			Table datasetLines = new Table(4);
			Cell cell = new Cell();
			datasetLines.setDefaultCell(cell);
			datasetLines.setWidth(100); // percentage
			datasetLines.setWidths(new float[]{15.0f, 20.0f, 20.0f, 45.0f});
			datasetLines.setPadding(1);
			datasetLines.setCellsFitPage(true); // force lines to stay on same page
			datasetLines.setBorder(Rectangle.NO_BORDER);

			// Address the table a line at a time
			cell.setBorder(Rectangle.BOTTOM);
			datasetLines.addCell("Instrument");
			datasetLines.addCell("No. of Datasets");
			datasetLines.addCell("Retrieval Method");
			datasetLines.addCell("Retrieval Plan");
			datasetLines.endHeaders();

			// Fill the rest of the table as usual
			cell.setBorder(Rectangle.NO_BORDER);

			// Now write out the dataset rows for the PDF file
			HSTProposalSpecification proposalSpec = this.getProposalSpec();
			if (proposalSpec != null) {
				ARDatasets datasetsStructure = proposalSpec.getDatasets();
				if (datasetsStructure != null) {
					List datasetsList = datasetsStructure.getChildren();
					if (datasetsList != null) {
						for (Iterator iter = datasetsList.iterator(); iter.hasNext();) {
							Object obj = iter.next();
							if (obj instanceof ARDataset) {
								// Get references to the dataset
								ARDataset dataset = (ARDataset) obj;

								// Grab relevant information about the dataset
								String instrument = dataset.getInstrument();
								if ((instrument == null) || (instrument.length() == 0)) {
									instrument = "";
								}
								Integer quantity = dataset.getQuantity();
								if (quantity == null) {
									// A missing quantity is printed as 0. Other missing fields are
									// printed as empty cells.
									quantity = new Integer(0);
								}
								String retrievalMethod = dataset.getRetrivalMethod();
								if ((retrievalMethod == null) || (retrievalMethod.length() == 0)) {
									retrievalMethod = "";
								}
								String retrievalPlan = dataset.getRetrivalPlan();
								if ((retrievalPlan == null) || (retrievalPlan.length() == 0)) {
									retrievalPlan = "";
								}

								// Add the dataset line
								this.addDefaultCellToTable(datasetLines, "" + instrument);
								this.addDefaultCellToTable(datasetLines, "" + quantity);
								this.addDefaultCellToTable(datasetLines, "" + retrievalMethod);
								this.addDefaultCellToTable(datasetLines, "" + retrievalPlan);
							}
						}
					}
				}

				// Now add the dataset lines to the document
				document.add(datasetLines);
			}
		}
	}

	private final void addOrbitsTableToPdf(Document document) throws DocumentException {
		if (document != null) {
			// 3 columns
			final int TABLE_COLS = 3;
			final String GO = "GO";
			final String GODD = "GO/DD";

			// Prepare the table
			Table orbitsTable = new Table(TABLE_COLS);

			// Set the default properties for the table
			setDefaultTableProperties(orbitsTable, new float[]{50.0f, 40.0f, 60.0f});

			// Begin plopping in table cells
			HSTProposalSpecification proposalSpec = this.getProposalSpec();
			if (proposalSpec != null) {
				HSTProposalInformation proposalInfo = proposalSpec.getProposalInformation();
				if (proposalInfo != null) {
					int currCyclePrime = 0;
					Integer ccp = proposalInfo.getOrbitsThisCyclePrimary();
					if (ccp != null) {
						currCyclePrime = ccp.intValue();
					}
					int currCycleParallel = 0;
					Integer ccpp = proposalInfo.getOrbitsThisCycleParallel();
					if (ccpp != null) {
						currCycleParallel = ccpp.intValue();
					}
					int nextCyclePrime = 0;
					Integer ncp = proposalInfo.getOrbitsNextCyclePrimary();
					if (ncp != null) {
						nextCyclePrime = ncp.intValue();
					}
					int nextCycleParallel = 0;
					Integer ncpp = proposalInfo.getOrbitsNextCycleParallel();
					if (ncpp != null) {
						nextCycleParallel = ncpp.intValue();
					}
					int afterNextCyclePrime = 0;
					Integer ancp = proposalInfo.getOrbitsAfterNextPrimary();
					if (ancp != null) {
						afterNextCyclePrime = ancp.intValue();
					}
					int afterNextCycleParallel = 0;
					Integer ancpp = proposalInfo.getOrbitsAfterNextParallel();
					if (ancpp != null) {
						afterNextCycleParallel = ancpp.intValue();
					}

					// Print out orbit access information for a cycle only if GO or GODD
					String category = proposalInfo.getCategory();
					// For categories other than GO and GO/DD, the orbits table stays empty, with
					// no header row, but is still added to the document.
					if (GO.equals(category) || GODD.equals(category)) {
						// Determine the actual cycle number if possible
						int theCycle = -1;
						boolean cycleFound;
						try {
							// A null or non-numeric cycle makes the Integer constructor throw.
							// That falls back to the generic labels. For example, cycle "17"
							// yields "Cycle 17", "Cycle 18" and "Cycle 19".
							theCycle = new Integer(proposalInfo.getCycle()).intValue(); // check for integer parse
							cycleFound = true;
						} catch (Throwable t) {
							// Use the generic labels
							cycleFound = false;
						}

						String currLabelCycle = null;
						if (cycleFound) {
							currLabelCycle = "Cycle " + theCycle;
						} else {
							currLabelCycle = "Current cycle";
						}

						String nextLabelCycle = null;
						if (cycleFound) {
							nextLabelCycle = "Cycle " + (theCycle + 1);
						} else {
							nextLabelCycle = "Next cycle";
						}

						String afterNextLabelCycle = null;
						if (cycleFound) {
							afterNextLabelCycle = "Cycle " + (theCycle + 2);
						} else {
							afterNextLabelCycle = "Cycle after next ";
						}

						// Add the first row
						this.addCellToTable(orbitsTable, "Orbit Request", Cell.ALIGN_CENTER);
						this.addCellToTable(orbitsTable, "Prime", Cell.ALIGN_CENTER);
						this.addCellToTable(orbitsTable, "Parallel", Cell.ALIGN_CENTER);

						// How many lines are we adding?
						int lineCount = 0;
						if (GO.equals(category)) {
							// For GO, a cycle row is shown only when its prime or parallel count
							// is non-zero.
							if ((currCyclePrime != 0) || (currCycleParallel != 0)) {
								// Add line for current cycle
								this.addCellToTable(orbitsTable, currLabelCycle, Cell.ALIGN_CENTER);
								this.addCellToTable(orbitsTable, "" + currCyclePrime, Cell.ALIGN_CENTER);
								this.addCellToTable(orbitsTable, "" + currCycleParallel, Cell.ALIGN_CENTER);
								lineCount++;
							}
							if ((nextCyclePrime != 0) || (nextCycleParallel != 0)) {
								// Add line for next
								this.addCellToTable(orbitsTable, nextLabelCycle, Cell.ALIGN_CENTER);
								this.addCellToTable(orbitsTable, "" + nextCyclePrime, Cell.ALIGN_CENTER);
								this.addCellToTable(orbitsTable, "" + nextCycleParallel, Cell.ALIGN_CENTER);
								lineCount++;
							}
							if ((afterNextCyclePrime != 0) || (afterNextCycleParallel != 0)) {
								// Add line for after next
								this.addCellToTable(orbitsTable, afterNextLabelCycle, Cell.ALIGN_CENTER);
								this.addCellToTable(orbitsTable, "" + afterNextCyclePrime, Cell.ALIGN_CENTER);
								this.addCellToTable(orbitsTable, "" + afterNextCycleParallel, Cell.ALIGN_CENTER);
								lineCount++;
							}

							// Add the grand total
							if (lineCount > 1) {
								this.addCellToTable(orbitsTable, "Total", Cell.ALIGN_CENTER);
								this.addCellToTable(orbitsTable, (currCyclePrime + nextCyclePrime + afterNextCyclePrime) + "", Cell.ALIGN_CENTER);
								this.addCellToTable(orbitsTable, (currCycleParallel + nextCycleParallel + afterNextCycleParallel) + "", Cell.ALIGN_CENTER);
							}
						} else if (GODD.equals(category)) {
							// Only allow for the current cycle
							this.addCellToTable(orbitsTable, currLabelCycle, Cell.ALIGN_CENTER);
							this.addCellToTable(orbitsTable, "" + currCyclePrime, Cell.ALIGN_CENTER);
							this.addCellToTable(orbitsTable, "" + currCycleParallel, Cell.ALIGN_CENTER);
						}
					}
				}
			}

			// Add the table to the document -- set offset to 0 to prevent indentation
			orbitsTable.setOffset(0.0f);
			document.add(orbitsTable);
		}
	}

	protected void addTargetsToPDF(PdfWriter writer, Document document) throws DocumentException {
		if ((writer != null) && (document != null)) {
			// Print the line containing the title
			document.add(new Paragraph(40.0f, "Target Summary:", new Font(Font.TIMES_ROMAN, 14.0f, Font.BOLD)));

			// Prepare the table which could span pages
			Table targetList = new Table(4);
			Cell cell = new Cell();
			targetList.setDefaultCell(cell);
			targetList.setWidth(100); // percentage
			targetList.setWidths(new float[]{25.0f, 15.0f, 15.0f, 45.0f});
			targetList.setPadding(1);
			targetList.setCellsFitPage(true); // force lines to stay on same page
			targetList.setBorder(Rectangle.NO_BORDER);

			// Address the table a line at a time
			cell.setBorder(Rectangle.BOTTOM);
			targetList.addCell("Target");
			targetList.addCell("RA");
			targetList.addCell("Dec");
			targetList.addCell("Magnitude");
			targetList.endHeaders();

			// Fill the rest of the table as usual
			cell.setBorder(Rectangle.NO_BORDER);

			// Now write out the target rows for the PDF file
			ProposalSpecification aProposalSpec = this.getProposalSpec();
			if (aProposalSpec != null) {
				Targets targetsStructure = aProposalSpec.getTargets();
				if (targetsStructure != null) {
					List targetsVector = targetsStructure.getChildren(Target.class);
					// The target table is added only when the target list exists. The observation
					// table, by contrast, is added even without observations.
					if (targetsVector != null) {
						// Iterate through the targets
						for (Iterator iter = targetsVector.iterator(); iter.hasNext();) {
							Object object = iter.next();
							if (object != null) {
								Target aTarget = (Target) object;

								// Extract the target name
								String targetName = aTarget.getName();
								// Only a null name is replaced. An empty name is printed as is,
								// which differs from the observation table.
								if (targetName == null) {
									// Add a fake name
									targetName = "<TARGET>";
								}

								// Add the target name to the table
								this.addDefaultCellToTable(targetList, targetName);

								// Check if the target is fixed.  If yes, add the RA and Dec
								if (aTarget instanceof FixedTarget) {
									// Extract the provisional coordinates
									FixedTarget aFixedTarget = (FixedTarget) aTarget;
									Coordinates coords = aFixedTarget.getProvisionalCoordinates();
									if (coords != null) {
										// Add the RA
										String ra = coords.raToString();
										if ((ra == null) || (ra.length() == 0)) {
											ra = "<RA>";
										}
										this.addDefaultCellToTable(targetList, ra);

										// Add the dec
										String dec = coords.decToString();
										if ((dec == null) || (dec.length() == 0)) {
											dec = "<DEC>";
										}
										this.addDefaultCellToTable(targetList, dec);
									} else {
										// Add fake placeholders
										this.addDefaultCellToTable(targetList, "<RA>");
										this.addDefaultCellToTable(targetList, "<DEC>");
									}
								} else {
									// Non-fixed target -- add two placeholders
									this.addDefaultCellToTable(targetList, " ");
									this.addDefaultCellToTable(targetList, " ");
								}

								// Add the magnitude
								String magnitude = aTarget.getPDFMagnitude();
								if ((magnitude == null) || (magnitude.length() == 0)) {
									magnitude = "<MAG>";
								}
								this.addDefaultCellToTable(targetList, magnitude);
							}
						}

						// Add the totals line -- add a line
						cell.setBorder(Rectangle.TOP);
						this.addDefaultCellToTable(targetList, " ");
						this.addDefaultCellToTable(targetList, " ");
						this.addDefaultCellToTable(targetList, " ");
						this.addDefaultCellToTable(targetList, " ");

						// Add the target list to the PDF document
						document.add(targetList);
					}
				}
			}
		}
	}


	//-------------------------------------------------------------------------
	//
	// Public methods
	//
	//-------------------------------------------------------------------------

	public File createPdfView(File destinationFile) {
		// Returns the written file, or null when nothing could be written to it.
		return this.createConcatenatedPDF(destinationFile);
	}

	/**
	 * objectList and startObject are ignored. The whole proposal is always rendered.
	 */
	public File createPdfView(File destinationFile, Object[] objectList, Object startObject) {
		// Just default to the other method..
		return this.createPdfView(destinationFile);
	}


	//-------------------------------------------------------------------------
	//
	// HST Phase I Proper
	//
	//-------------------------------------------------------------------------

	private final File createConcatenatedPDF(File outputFile) {
		File combinedPDF = null;
		if (outputFile != null) {
			try {
				// Create a temporary file and see if we can use it
				File tempPDFFile = File.createTempFile("CoverPage", "pdf");
				if (tempPDFFile != null) {
					// Setup the document for writing using the letter page size
					Document document = new Document(PageSize.LETTER);
					this.addMetaDataToPDF(document);
					PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(tempPDFFile));
					if (writer != null) {
						// Write out the cover page PDF file
						document.open();
						this.addBasicInformationToPDF(writer, document);
						// The document must be closed before concatenation so that the cover page
						// is completely written to the temporary file.
						document.close();

						// Check to see if we have an attached PDF file
						HSTProposalSpecification proposalSpec = this.getProposalSpec();
						if (proposalSpec != null) {
							File attachedPdfDocument = proposalSpec.getPDFAttachment();
							if ((attachedPdfDocument != null) && (attachedPdfDocument.exists())) {
								// PDF attachment exists, so concatenate into a single PDF using ConcatPDF utility
								String entries[] = new String[]{
									tempPDFFile.getAbsolutePath(),
									getProposalSpec().getPDFAttachment().getAbsolutePath(),
								};
								ConcatPDF.concatenate(entries, outputFile.getAbsolutePath());
							} else {
								// No attached PDF document, so write out proposal summary
								String entries[] = {tempPDFFile.getAbsolutePath()};

								// Concatenate only if the paths exist.  ConcatPDF also requires absolute paths
								String inputPDFPath = tempPDFFile.getAbsolutePath();
								String outputPDFPath = outputFile.getAbsolutePath();
								if ((inputPDFPath != null) && (inputPDFPath.length() > 0) && (outputPDFPath != null) && (outputPDFPath.length() > 0)) {
									ConcatPDF.concatenate(entries, outputFile.getAbsolutePath());
								}
							}

							// Delete the temporary file and return the location of our final file
							tempPDFFile.delete();
							combinedPDF = outputFile;
						}
					}
				}
			} catch (IOException ioe) {
				ioe.printStackTrace();
			} catch (DocumentException de) {
				de.printStackTrace();
			}
		}

		return combinedPDF;
	}

	private final void populateMainTable(Table mainTable) throws DocumentException {
		final String SNAP = "SNAP";
		final String GO = "GO";
		final String GO_DD = "GO/DD";

		HSTProposalSpecification proposalSpec = this.getProposalSpec();
		if ((mainTable != null) && (proposalSpec != null)) {
			HSTProposalInformation proposalInfo = proposalSpec.getProposalInformation();
			if (proposalInfo == null) {
				return;
			}

			// Extract the values from the proposal information
			HstPrincipalInvestigator pi = proposalInfo.getPrincipalInvestigator();
			String piName = (pi != null) ? pi.getFullName() : null;

			// Intentionally declare here
			String institution = null;
			String electronicMail = null;

			String scientificCategory = proposalInfo.getScientificCategory();
			String keywords = proposalInfo.getKeywordList();

			Address piAddress = (pi != null) ? pi.getAddress() : null;
			if (piAddress != null) {
				institution = piAddress.getInstitutionName();
				electronicMail = piAddress.getEMail();
			}

			// Ensure that only valid content from above gets written out
			piName = ensureContent(piName, "<PI NAME>");
			institution = ensureContent(institution, "<INSTITUTION>");
			electronicMail = ensureContent(electronicMail, "<EMAIL>");
			scientificCategory = ensureContent(scientificCategory, "<SCIENTIFIC CATEGORY>");
			keywords = ensureContent(keywords, "<KEYWORD>");

			// Now populate the main table with lines
			addLineToTable(mainTable, "Principal Investigator:", piName);
			addLineToTable(mainTable, "Institution:", institution);
			addLineToTable(mainTable, "Electronic Mail:", electronicMail);
			addLineToTable(mainTable, "Scientific Category:", scientificCategory);
			addLineToTable(mainTable, "Scientific Keywords:", keywords);

			// Determine the proposal category
			String category = proposalInfo.getCategory();
			// For AR the budget line reads as "amount (details)". The details are appended only
			// when both parts are non-empty.
			if ("AR".equals(category)) {
				String budgetAmount = proposalInfo.getFormattedBudget();
				String budgetDetails = proposalInfo.getBudgetExplanation();

				// Append the budget details to the budget value
				if ((budgetAmount != null) && (budgetAmount.length() > 0)) {
					if ((budgetDetails != null) && (budgetDetails.length() > 0)) {
						// Concatenate the budget details only if it exists
						budgetAmount = budgetAmount + " (" + budgetDetails + ")";
					}
				}

				// And write out the budget information
				addLineToTable(mainTable, "Total Budget Amount:", budgetAmount);
			}

			// If this is a GO, GO/DD, or SNAP, save the instruments and number of targets
			if ((GO.equals(category)) || (GO_DD.equals(category)) || (SNAP.equals(category))) {
				// Extract the instruments from Observations
				Observations observations = proposalSpec.getObservations();
				if (observations != null) {
					String instruments = observations.getInstruments();
					instruments = ensureContent(instruments, "<INSTRUMENTS>");
					addLineToTable(mainTable, "Instruments:", instruments);
				}

				// IF SNAP
				if (category.equals(SNAP)) {
					// get Phase 1 information
					Phase1ProposalInformation phase1ProposalInfo = proposalInfo.getPhase1Information();
					if (phase1ProposalInfo != null) {
						// Extract the total number of targets
						int totalTargets = 0;
						Integer totalTargetCount = phase1ProposalInfo.getTotalTargets();
						if (totalTargetCount != null) {
							totalTargets = totalTargetCount.intValue();
						}

						// Add the total to the PDF
						addLineToTable(mainTable, "Number of targets:", "" + totalTargets);
					}
				}
			}
		}
	}

	private void addFlagTableToPDF(Document document) throws DocumentException {
		HSTProposalSpecification proposalSpec = this.getProposalSpec();
		if ((document != null) && (proposalSpec != null)) {
			HSTProposalInformation proposalInfo = proposalSpec.getProposalInformation();
			if (proposalInfo == null) {
				return;
			}
			Phase1ProposalInformation phase1ProposalInfo = proposalInfo.getPhase1Information();

			// 3 columns in the table
			Table flagTable = new Table(3);

			// Set the default cell properties
			setDefaultTableProperties(flagTable, new float[]{39.0f, 33.0f, 33.0f});

			// Set stuff for filling the table
			Vector smallTables = new Vector();
			// Within each flag the label and value split 20:7, roughly 74% to 26%.
			float[] width = new float[]{20.0f, 7.0f};

			// Extract the category
			String category = proposalInfo.getCategory();
			final String AR = "AR";
			final String GO = "GO";
			final String SNAP = "SNAP";

			// Add Category
			if (!AR.equals(category)) {
				String proprietaryPeriod = proposalInfo.getProprietaryPeriod();
				proprietaryPeriod = ensureContent(proprietaryPeriod, "<PROPRIETARY PERIOD>");
				smallTables.add(cellPairToTable("Proprietary Period: ", proprietaryPeriod, width));
			}

			// If GO or SNAP, do the coordinated observation flags
			if ((GO.equals(category) || SNAP.equals(category)) && (phase1ProposalInfo != null)) {
				// Add coordinated observations
				Double chandraTime = phase1ProposalInfo.getChandraCoord();
				double chandraTimeValue = 0.0;
				if (chandraTime != null) {
					chandraTimeValue = chandraTime.doubleValue();
					// Only positive values are shown. Zero or negative time is left out, and the
					// value prints in Double form, for example "25.0".
					if (chandraTimeValue > 0) {
						smallTables.add(cellPairToTable("Chandra ksecs: ", chandraTime.toString(), width));
					}
				}

				// Add the Spitzer hours if it was specified
				Double spitzerHours = phase1ProposalInfo.getSpitzerHours();
				double spitzerHoursValue = 0.0;
				if (spitzerHours != null) {
					spitzerHoursValue = spitzerHours.doubleValue();
					if (spitzerHoursValue > 0) {
						smallTables.add(cellPairToTable("Spitzer Hours:", spitzerHours.toString(), width));
					}
				}

				Double noao = phase1ProposalInfo.getNOAONights();
				double nights = 0.0;
				if (noao != null) {
					nights = noao.doubleValue();
					if (nights > 0) {
						smallTables.add(cellPairToTable("NOAO Nights: ", noao.toString(), width));
					}
				}
			}

			// Figure out whether or not a calibration request was made
			Boolean calibrationRequested = (phase1ProposalInfo != null) ? phase1ProposalInfo.getCalibProp() : null;
			boolean calProp = false;
			if ((calibrationRequested != null) && (calibrationRequested.booleanValue())) {
				calProp = true;
			}

			// Add the calibration proposal indicator if it was requested
			if ((GO.equals(category)) || (SNAP.equals(category)) || (AR.equals(category))) {
				if (calProp) {
					smallTables.add(cellPairToTable("Calibration: ", "Yes", width));
				}
			}

			// Give Treasury Program designation
			Boolean treasuryProgram = (phase1ProposalInfo != null) ? phase1ProposalInfo.getTreasury() : null;
			boolean treasury = false;
			if ((treasuryProgram != null) && (treasuryProgram.booleanValue())) {
				treasury = true;
			}

			// Give coordinated HST-Spitzer designation
			Boolean spitzerProgram = (phase1ProposalInfo != null) ? phase1ProposalInfo.getSpitzer() : null;
			boolean spitzer = false;
			if ((spitzerProgram != null) && (spitzerProgram.booleanValue())) {
				spitzer = true;
			}
			if (GO.equals(category)) {
				if (treasury) {
					smallTables.add(cellPairToTable("Treasury: ", "Yes", width));
				}

				if (spitzer) {
					smallTables.add(cellPairToTable("Coordinated HST-Spitzer: ", "Yes", width));
				}
			}

			// See if this is a theory or legacy proposal
			Boolean theoryProgram = (phase1ProposalInfo != null) ? phase1ProposalInfo.getTheory() : null;
			boolean theory = false;
			if ((theoryProgram != null) && (theoryProgram.booleanValue())) {
				theory = true;
			}
			Boolean legacyProgram = (phase1ProposalInfo != null) ? phase1ProposalInfo.getLegacy() : null;
			boolean legacy = false;
			if ((legacyProgram != null) && (legacyProgram.booleanValue())) {
				legacy = true;
			}
			if (AR.equals(category)) {
				if (theory) {
					// Add the theory indicator
					smallTables.add(cellPairToTable("Theory: ", "Yes", width));
				}

				if (legacy) {
					// Add the legacy indicator
					smallTables.add(cellPairToTable("Legacy: ", "Yes", width));
				}
			}

			// Now insert the cellTables
			for (Iterator iter = smallTables.iterator(); iter.hasNext();) {
				Table cellTable = (Table) iter.next();
				flagTable.insertTable(cellTable);
			}

			// Add the table to the document -- set offset to 0 to prevent indentation
			flagTable.setOffset(0.0f);
			document.add(flagTable);
		}
	}

	/**
	 * Null or empty input returns the placeholder. A whitespace-only string counts as content and
	 * is kept.
	 */
	private String ensureContent(String actualContent, String placeHolder) {
		// Default to the content given
		String content = actualContent;

		// But override if actualContent is bad
		if ((content == null) || (content.length() == 0)) {
			// Use the place holder template
			content = placeHolder;
		}

		// Pass it on
		return content;
	}

	/**
	 * The label is right-aligned and the value left-aligned, so each label sits next to its value.
	 */
	private Table cellPairToTable(String firstCell, String secondCell, float[] width) throws DocumentException {
		Table returnMe = new Table(2);
		setDefaultTableProperties(returnMe, width);
		addCellToTable(returnMe, firstCell, Cell.ALIGN_RIGHT);
		addCellToTable(returnMe, secondCell, Cell.ALIGN_LEFT);

		// Send me back
		return returnMe;
	}

	private void setDefaultTableProperties(Table aTable, float widths[]) {
		// Set some primitive table formatting variables
		Cell cell = new Cell();
		// Tables set up here use a borderless default cell, so their cells carry no rules unless a
		// cell sets its own.
		cell.setBorder(Rectangle.NO_BORDER);
		aTable.setDefaultCell(cell);
		aTable.setWidth(100); // percentage

		// TRY and set the table widths
		try {
			aTable.setWidths(widths);
		} catch (Exception me) {
			// Not worth the problem
		}

		// Finish up the rest of the properties
		aTable.setPadding(1);
		aTable.setBorder(Rectangle.NO_BORDER);
	}
}
