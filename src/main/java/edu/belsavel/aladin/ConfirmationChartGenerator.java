/*
 * Builds a PDF target confirmation chart for each chosen fixed target of an Aladin proposal.
 * exportToFiles picks the targets: first the current selection, else the numbers in a system
 * property, else every fixed target. exportHstTargetConfirmationFiles then sorts them by number,
 * reports progress and calls exportConfirmationFile once per target. Each call has Aladin render a
 * wide and a zoomed sky image, either from a script or through a live SAMP session, lays them out
 * with the target details in a PdfPTable, writes a landscape PDF and deletes the temporary images.
 * Each target that gets a chart is marked as having one, its document may be flagged as changed,
 * and a summary is logged and can be shown in a dialog offering to open the files.
 */
package edu.belsavel.aladin;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import edu.belsavel.apt.model.FixedTarget;
import edu.belsavel.apt.model.Targets;
import edu.belsavel.apt.model.toolinterfaces.TargetConfExportHelper;
import edu.belsavel.apt.model.toolinterfaces.aladin.AladinProposal;
import edu.belsavel.hst.apt.model.HstProposalSpecification;
import edu.belsavel.tina.controller.TinaContext;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.util.BrowserLauncher;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.io.Fits;
import edu.belsavel.util.progress.ProgressMonitor;
import edu.belsavel.tina.view.TinaOptionPane;

import gov.nasa.gsfc.util.MessageLogger;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import jwstdates.EpochUtil;

import org.astrogrid.samp.client.SampException;

public class ConfirmationChartGenerator implements TargetConfExportHelper {

	/**
	 * Source tag for this class's per-target log messages.
	 */
	static final String CCG_MSG = "Confirmation Chart Generator";
	/**
	 * System property whose value is a comma-separated list of target numbers to export when
	 * nothing is selected.
	 */
	private static final String CONFIRMATION_CHART_TARGETS = "confirmation.chart.targets";
	/**
	 * Supplies the current selection that decides which targets are exported.
	 */
	private final TinaContext fContext;

	public ConfirmationChartGenerator(TinaContext context) {
		// A null context is rejected here, so later calls can use fContext without checks.
		fContext = Preconditions.checkNotNull(context);
	}

	/**
	 * Always returns outputDir, whether or not any file was written; the list of written files is
	 * dropped.
	 */
	@Override
	public File exportTargetConfirmationFiles(File outputDir, TinaDocument doc, boolean displayPopups) {
		exportToFiles(outputDir, doc, displayPopups);
		return outputDir;
	}

	/**
	 * Returns null when doc is not an AladinProposal or no fixed target is chosen; otherwise
	 * returns the files written, which is empty if every target failed.
	 */
	public Collection<File> exportToFiles(File outputDir, TinaDocument doc, boolean displayPopups) {
		if (!(doc instanceof AladinProposal)) return null;

		AladinProposal proposal = (AladinProposal) doc;

		Vector<FixedTarget> fixedTargets = new Vector<FixedTarget>();
		Collection<FixedTarget> inprop = ((Targets) proposal.getTargets()).getChildren(FixedTarget.class);

		// Raw double cast over the context's element list; elements that are not FixedTarget are
		// skipped by the loop below.
		List<TinaDocumentElement> selectedElements = (List<TinaDocumentElement>) (List) fContext.getCurrentDocumentElements();

		// Collect the currently selected fixed targets
		for (TinaDocumentElement selectedObject : selectedElements) {
			if (selectedObject instanceof FixedTarget) {
				fixedTargets.add((FixedTarget) selectedObject);
			}
		}

		// If no targets currently selected, use the targets named in the system property, or else all targets
		if (fixedTargets.size() == 0) {
			// Consulted only when the selection held no fixed target; a selection always wins over
			// the property.
			String targetNumbers = System.getProperty(CONFIRMATION_CHART_TARGETS);
			if (targetNumbers != null) {
				// This warning dialog is shown whatever displayPopups says, and it is shown
				// directly rather than through invokeLater.
				String wmsg = targetsToExportGivenTargetNumbersProperty(inprop, targetNumbers, fixedTargets);
				if (!wmsg.isEmpty())
					TinaOptionPane.showMessageDialog(null, wmsg, "Warning", JOptionPane.WARNING_MESSAGE);
			} else {
				fixedTargets.addAll(inprop);
			}
		}

		// Can still be empty: the property named no matching target, or the proposal has no fixed
		// targets.
		if (fixedTargets.isEmpty()) {
			if (displayPopups) {
				// The warning is queued on the Swing event thread, and the method returns null
				// without waiting for it.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						TinaOptionPane.showMessageDialog(null, "No fixed targets selected.", "Warning", JOptionPane.WARNING_MESSAGE);
					}
				});
			}
			return null;
		}
		// A missing (null or empty) proposal ID falls back to "target", which becomes the file name prefix.
		String proposalId = proposal.getProposalID();
		return exportHstTargetConfirmationFiles(outputDir, proposalId == null || proposalId.isEmpty() ? "target" : proposalId, fixedTargets, displayPopups);
	}

	/**
	 * Appends into the caller's collection every target whose number string equals a trimmed
	 * token, and returns the warning text, or "" when all tokens matched. Each token takes only
	 * the first matching target, so "3,3" adds target 3 twice. For example, with targets 3 and 5
	 * and the value "3, 7" the result holds target 3, and the text is "No fixed target with number
	 * 7. ".
	 */
	public static String targetsToExportGivenTargetNumbersProperty(Collection<FixedTarget> inprop, String targetNumbers, Collection<FixedTarget> fixedTargets) {
		assert inprop != null;
		assert targetNumbers != null;
		assert fixedTargets != null;
		Collection<FixedTarget> include = new Vector<FixedTarget>();
		StringBuilder wmsg = new StringBuilder();

		for (String targetNumber : targetNumbers.split(",")) {
			String trimmedNumber = targetNumber.trim();
			// An empty token ends the whole parse, so "3,,5" exports only target 3. String.split
			// drops trailing empty tokens, so "3,5," still yields both numbers.
			if (trimmedNumber.isEmpty())
				break;
			boolean found = false;
			for (FixedTarget tn : inprop) {
				if (tn.getNumberAsString().equals(trimmedNumber)) {
					include.add(tn);
					found = true;
					break;
				}
			}
			if (!found) {
				wmsg.append("No fixed target with number ");
				// The untrimmed token goes into the message, which keeps any leading space.
				wmsg.append(targetNumber);
				wmsg.append(". ");
			}
		}
		if (include.isEmpty()) {
			// Added when nothing matched, after any per-token warnings, so the caller always gets
			// non-empty text in that case.
			wmsg.append("confirmation.chart.targets was specified, but no targets were found to export.");
		}
		fixedTargets.addAll(include);
		return wmsg.toString();
	}

	/**
	 * Sorts the caller's list in place, then exports each target. Returns an immutable list of the
	 * files written, which is empty when the list was empty or every target failed.
	 */
	public Collection<File> exportHstTargetConfirmationFiles(File outputDir, String propId, List<FixedTarget> fixedTargets, boolean displayPopups) {
		ImmutableList.Builder<File> returnedFilesBuilder = ImmutableList.builder();

		if (fixedTargets.size() > 0) {
			// Sort target list in ascending target num order
			Collections.sort(fixedTargets, new FixedTargetComparator());

			// Create confirmation file for each target and note any changes we make to the TINA doc
			int cntr = 0;
			// Held as a double so that cntr / ntargets divides in floating point. With 3 targets,
			// progress reads 0, 33.3 and 66.7 before each target, then 100.
			double ntargets = fixedTargets.size();
			StringBuilder exportedFileList = new StringBuilder();
			Collection<File> confFiles = new Vector<File>();

			int numFailed = 0;
			// for each target, export to file
			for (FixedTarget target : fixedTargets) {
				final Integer targetNumber = target.getNumber();
				String targetName = target.getName() == null ? "" : target.getName();
				// The post-increment makes the percentage count only the targets finished before
				// this one.
				ProgressMonitor.setProgress("Target Confirmation Exporter", 100.0 * (cntr++ / ntargets), "Exporting target " + targetNumber + " (" + targetName + ")");
				File confFile = exportConfirmationFile(outputDir, target, propId);
				// A failed target is counted, and the export goes on to the next one.
				if (confFile == null) {
					numFailed += 1;
				} else {
					returnedFilesBuilder.add(confFile);
					exportedFileList.append("\n").append(confFile.getAbsolutePath());
				}

				// If a new (composite) confirmation chart was exported for the given fixed target, request that a status
				// flag be set to accurately indicate that the TinaDocument rep of the .apt file for the proposal has been
				// modified.
				if (confFile != null) {
					confFiles.add(confFile);
					// The document is flagged as changed only the first time a chart is made, so
					// re-exporting an up-to-date target leaves the flag alone.
					if (!target.isTargetConfirmationChartUpToDate()) {
						target.targetConfirmationChartIsMade();
						target.getTinaDocument().setChanged(true);
					}
				}
			}
			ProgressMonitor.setProgress("Target Confirmation Exporter", 100.0, "Export complete");

			String message = null;
			String title = null;
			// The double is compared with the int count, so this branch runs only when every
			// target failed. With 2 failures the message is "2 Target Confirmation exports
			// failed."
			if (ntargets == numFailed) {
				message = numFailed + " Target Confirmation export" + (numFailed > 1 ? "s" : "") + " failed.";
				title = "Export Failed";
			} else {
				// With 3 targets and 1 failure, the text reads "Exported Target Confirmation
				// Charts:" followed by 2 paths, then "*** 1 Target failed to export. ***", under
				// the title "Export Partially Succeeded".
				message = "Exported Target Confirmation Chart" + (ntargets - numFailed > 1 ? "s" : "") + ":\n" + exportedFileList;
				if (numFailed > 0) {
					message += "\n\n*** " + numFailed + " Target" + (numFailed > 1 ? "s" : "") + " failed to export. ***";
					title = "Export Partially Succeeded";
				} else {
					title = "Export Succeeded";
				}
			}

			// Final copies so the anonymous Runnable can capture them.
			final String msg = message;
			final String ttl = title;

			// Print exported file(s) to command window
			MessageLogger.getInstance().writeInfo("ConfirmationChartGenerator", message);

			if (displayPopups) {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						showExportConfirmationChartsPopup(confFiles, msg, ttl);
					}
				});
			}
		}
		return returnedFilesBuilder.build();
	}

	/**
	 * Runs on the event thread through invokeLater. When files exist, it shows the message in a
	 * 400x300 scroll pane with OK and an open-files button; otherwise it shows a warning with OK
	 * alone. Only index 1 of options can pass the answer > 0 test, so only the open-files button
	 * launches viewers.
	 */
	private void showExportConfirmationChartsPopup(Collection<File> confFiles, String message, String title) {
		String OK = "OK";
		String OPEN_FILES = "Open all exported files in pdf viewer";
		String[] options = new String[] { OK, OPEN_FILES };
		String[] optionsReadOnly = new String[] { OK };

		JTextArea textArea = new JTextArea(message);
		textArea.setOpaque(false);
		textArea.setEditable(false);
		textArea.setCursor(new Cursor(Cursor.TEXT_CURSOR));

		final int answer;
		JScrollPane sPane = new JScrollPane(textArea);
		sPane.setPreferredSize(new Dimension(400, 300));
		if (!confFiles.isEmpty()) {
			// Display scrollable message dialog
			int type = JOptionPane.INFORMATION_MESSAGE;

			answer = TinaOptionPane.showOptionDialog(null, sPane, title, -1, type, null, options, OK);
		} else {
			answer = TinaOptionPane.showOptionDialog(null, message, title, -1, JOptionPane.WARNING_MESSAGE, null, optionsReadOnly, OK);
		}
		if (answer > 0) {
			if (OPEN_FILES.equals(options[answer])) {
				for (final File file : confFiles) {
					// Each file is opened on its own thread, so the dialog's thread does not run
					// the launcher calls itself.
					Thread thread = new Thread(new Runnable() {
						public void run() {
							BrowserLauncher.openFile(file, true);
						}
					});
					thread.start();
				}
				try {
					// The event thread is held for two seconds after the launch threads start; an
					// interrupt only cuts the wait short.
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					assert true; // squashed
				}
			}
		}
	}

	/**
	 * Returns the PDF file only when a table was built and written. It returns null when the
	 * chosen table builder gave null or an IOException or DocumentException was thrown, and logs
	 * each failure with the target name. With canonical dir "/out", proposal "12345" and target 3,
	 * the base is "/out/12345_3", so the PDF is "/out/12345_3.pdf" and the temporary images share
	 * that base.
	 */
	private File exportConfirmationFile(File outputDir, FixedTarget target, String proposalId) {
		File theFile = null;
		Integer targetNumber = target.getNumber();
		String targetName = target.getName() == null ? "" : target.getName();
		boolean success = false;
		try {
			// A directory that cannot be created is only logged; the write below then fails with
			// an exception that the IOException handler catches.
			ensureTargetConfirmationDirectory(outputDir);

			// Filename format is program_id_target_number.pdf
			final String outputBasename = outputDir.getCanonicalPath() + "/" + proposalId + "_" + targetNumber;
			final String theFileName = outputBasename + ".pdf";

			theFile = new File(theFileName);

			// Create PDF document
			PdfPTable pdfTable = null;
			// Boolean.getBoolean is true only when the property equals "true", ignoring case, so
			// by default the script-based builder runs.
			if (Boolean.getBoolean("apt.aladin.usesamp"))
				pdfTable = createTargetConfirmationPdfTableIncludingPM(target, proposalId, outputBasename);
			else
				pdfTable = createTargetConfirmationPdfTableIncludingPMNoSamp(target, proposalId, outputBasename);

			if (pdfTable != null) {
				createPdfFileForTable(pdfTable, theFileName);
				success = true;
			}
		} catch (IOException ioE) {
			System.err.println("Exception exporting confirmation file: " + ioE);
		} catch (DocumentException e) {
			System.err.println("Exception exporting confirmation file: " + e);
		}

		if (success && theFile != null) {
			MessageLogger.getInstance().writeInfo(CCG_MSG, "Wrote to file: " + theFile);
		} else {
			MessageLogger.getInstance().writeError(CCG_MSG, "Failed to write confirmation chart for target: " + targetName);
			theFile = null;
		}
		return theFile;
	}

	/** The target's position, "" when unknown; an HST Phase I target holds it as its Provisional Coordinates. */
	private static String getCoordinateString(FixedTarget target) {
		Coords coords = target.getTinaDocument() instanceof HstProposalSpecification proposal && proposal.isPhaseOne()
				? target.getProvisionalCoordinates() : target.getCoordinates();
		return coords == null ? "" : coords.getCoordinateString();
	}

	/**
	 * Script mode: saves a 10 arcmin DSS image to a FITS file and takes the image epoch from its
	 * DATE-OBS header, defaulting to 2000.0. It then runs one Aladin script that saves a 500x500
	 * wide view and a 400x400 view zoomed 4x. Returns null when the target has no coordinates or
	 * an IOException occurs. The three temporary files are deleted only when no exception was
	 * thrown.
	 */
	private PdfPTable createTargetConfirmationPdfTableIncludingPMNoSamp(FixedTarget target, String proposalId, String outputBasename) throws DocumentException {
		PdfPTable pdfTable = null;
		final String pngFilePathname = outputBasename + ".png";
		final String pngFilePathnameZoomed = outputBasename + "_zoomed.png";
		final String dssFitsFileName = outputBasename + "_dss.fits";

		String coordStr = getCoordinateString(target);
		// Reference target for an offset target; its proper motion also turns on the motion
		// drawings here.
		FixedTarget tuNoswMoving = target.getOffsetFromTarget();
		if (!"".equals(coordStr)) {
			final String imageDiameter = "10";
			try {
				final String dateObs = Fits.saveDSS(coordStr, imageDiameter, dssFitsFileName).getValue("DATE-OBS");
				// Quote characters are stripped from the header value before conversion; a null
				// header or a null conversion both lead to the 2000.0 default.
				String imageEpoch = dateObs == null ? null : EpochUtil.convertDateTimeToEpoch(dateObs.replaceAll("'", ""));
				boolean imageEpochEstimated = false;
				if (imageEpoch == null) {
					imageEpochEstimated = true;
					imageEpoch = "2000.0";
				}

				boolean pmSucceeded = true;
				String modifiedTarget = coordStr;
				// && binds tighter than ||, so this is true when either the target or its
				// reference has proper motion.
				final boolean hasPM = target.hasPM() || tuNoswMoving != null && tuNoswMoving.hasPM();
				if (hasPM) {
					try {
						// The position at the image epoch is always computed from the target
						// itself, even when the motion comes from its reference.
						modifiedTarget = target.getCoordinateStringAtEpoch(imageEpoch);
					} catch (Exception exception) {
						// Any failure keeps the specified position, and clearing pmSucceeded makes
						// row 3 of the chart say the position could not be computed.
						pmSucceeded = false;
					}
				}
				// Despite its name, this is the command that loads the saved FITS image into a
				// plane named DSS.
				String reticle = String.format("DSS=load %s", dssFitsFileName);
				Vector<String> cmds = new Vector<String>();
				cmds.add(reticle);
				cmds.add("sync");
				cmds.add("zoom 1x");
				cmds.add("sync");
				cmds.add("reticle on");
				cmds.add(modifiedTarget);
				if (hasPM) {
					// Circle at the specified position and a line to the epoch-corrected one, both
					// in orange. The radius 0.08 arcmin at zoom 1x becomes 0.02 arcmin at zoom 4x
					// (0.08 / 4), so the marker keeps the same size in both images.
					cmds.add("draw circle(" + coordStr + " 0.08arcmin");
					cmds.add("draw line(" + coordStr + " " + modifiedTarget);
					cmds.add("set Color=rgb(255,128,0)");
				}
				cmds.add("grid on");
				cmds.add("scale off");
				cmds.add("save 500x500 " + pngFilePathname);
				cmds.add("sync");
				if (hasPM) {
					// Clears the wide-view drawings so the zoomed image gets only the smaller
					// circle.
					cmds.add("rm Drawing*");
					cmds.add("draw circle(" + coordStr + " 0.02arcmin");
					cmds.add("draw line(" + coordStr + " " + modifiedTarget);
					cmds.add("set Color=rgb(255,128,0)");
				}
				cmds.add("zoom 4x");
				cmds.add("sync");
				cmds.add("save 400x400 " + pngFilePathnameZoomed);
				cmds.add("sync");
				cmds.add("quit");
				AladinScriptExecutor.executeAladinScript(cmds);
				PdfInfo pdfInfo = new PdfInfo.Builder().setTarget(target).setPropId(proposalId).setPngPath(pngFilePathname).setPngZoomedPath(pngFilePathnameZoomed)
						.setPMSucceeded(pmSucceeded).setModifiedTarget(modifiedTarget).setImageEpoch(imageEpoch).setImageEpochEstimated(imageEpochEstimated).build();
				pdfTable = createPdfTableFromImages(pdfInfo);
				// remove the images that were created
				File pngImageFile = new File(pngFilePathname);
				pngImageFile.delete();
				File pngImageFileZoomed = new File(pngFilePathnameZoomed);
				pngImageFileZoomed.delete();
				new File(dssFitsFileName).delete();

			} catch (IOException ioE) {
				System.err.println("Exception caught generating confirmation chart for coordinate string " + coordStr);
				System.err.println(ioE);
			}
		}

		return pdfTable;
	}

	/**
	 * SAMP mode: runs the same drawing steps as live commands to a started Aladin instance and
	 * reads the image epoch from its "status" reply. Unlike script mode, only the target's own
	 * proper motion turns on the motion drawings. Returns null when there are no coordinates,
	 * Aladin cannot be started, or any exception is thrown; temporary PNGs are deleted only on
	 * success.
	 */
	private PdfPTable createTargetConfirmationPdfTableIncludingPM(FixedTarget target, String proposalId, String outputBasename) {

		PdfPTable pdfTable = null;
		final String pngFilePathname = outputBasename + ".png";
		final String pngFilePathnameZoomed = outputBasename + "_zoomed.png";

		String coordStr = getCoordinateString(target);
		if (!"".equals(coordStr)) {
			final double width = 10;
			final double height = 10;
			// The field is 10 by 10 arcmin, formatted as " 10.00"; for example the command reads
			// get DSS.BelsaVel(POSS2UKSTU_Red, 10.00, 10.00) followed by the coordinates.
			String cmd = String.format("get DSS.BelsaVel(POSS2UKSTU_Red,%5.2f,%5.2f) %s", width, height, coordStr);
			AladinScriptExecutor exec = new AladinScriptExecutor();

			if (exec.startAladinWithSamp()) {
				try {
					exec.sendAladinCmd(cmd, 15000);
					// ensure command finished before continuing
					exec.sendAladinCmd("sync");

					String aladinStatus = exec.sendAladinCmd("status");

					// Null when the status reply has no usable DateObs, which leads to the 2000.0
					// default below.
					String imageEpoch = getImageEpochFromAladinStatus(aladinStatus);
					boolean imageEpochEstimated = false;
					if (imageEpoch == null) {
						imageEpochEstimated = true;
						imageEpoch = "2000.0";
					}

					boolean pmSucceeded = true;
					String modifiedTarget = coordStr;
					final boolean hasPM = target.hasPM();
					if (hasPM) {
						try {
							modifiedTarget = target.getCoordinateStringAtEpoch(imageEpoch);
						} catch (Exception exception) {
							pmSucceeded = false;
						}
					}
					exec.sendAladinCmd("zoom 1x");
					exec.sendAladinCmd("sync");
					exec.sendAladinCmd("reticle on");
					exec.notifyAladin(modifiedTarget);
					if (hasPM) {
						exec.sendAladinCmd("draw circle(" + coordStr + " 0.08arcmin");
						exec.sendAladinCmd("draw line(" + coordStr + " " + modifiedTarget);
						exec.sendAladinCmd("set Color=rgb(255,128,0)");
					}
					exec.sendAladinCmd("grid on");
					exec.sendAladinCmd("scale off");

					exec.sendAladinCmd("save 500x500 " + pngFilePathname);
					exec.sendAladinCmd("sync");
					if (hasPM) {
						exec.sendAladinCmd("rm Drawing*");
						exec.sendAladinCmd("draw circle(" + coordStr + " 0.02arcmin");
						exec.sendAladinCmd("draw line(" + coordStr + " " + modifiedTarget);
						exec.sendAladinCmd("set Color=rgb(255,128,0)");
					}
					exec.sendAladinCmd("zoom 4x");
					exec.sendAladinCmd("sync");
					exec.sendAladinCmd("save 400x400 " + pngFilePathnameZoomed);
					exec.sendAladinCmd("sync");
					exec.quitAladin();

					PdfInfo pdfInfo = new PdfInfo.Builder().setTarget(target).setPropId(proposalId).setPngPath(pngFilePathname).setPngZoomedPath(pngFilePathnameZoomed)
							.setPMSucceeded(pmSucceeded).setModifiedTarget(modifiedTarget).setImageEpoch(imageEpoch).setImageEpochEstimated(imageEpochEstimated).build();

					pdfTable = createPdfTableFromImages(pdfInfo);

					// remove the images that were created
					File pngImageFile = new File(pngFilePathname);
					pngImageFile.delete();
					File pngImageFileZoomed = new File(pngFilePathnameZoomed);
					pngImageFileZoomed.delete();
				} catch (SampException sampExc) {
					System.err.println("SampException sending command to Aladin: " + sampExc);
				} catch (Exception other) {
					System.err.println("other exception caught: " + other);
					other.printStackTrace();
					System.err.println("");
				} finally {
					try {
						// Runs on every path, including after an exception; on success it follows
						// the explicit quit above, and any error it throws is ignored.
						exec.quitAladin();
					} catch (Exception exc) {
						assert true; // squashed
					}
				}
			}
		}
		return pdfTable;
	}

	/**
	 * Writes a single landscape Letter page with 20-point margins on the left, right and top and
	 * none at the bottom. The table must fit on that page: setKeepTogether keeps it from
	 * splitting.
	 */
	private void createPdfFileForTable(PdfPTable table, String theFileName) throws DocumentException, FileNotFoundException {
		File theFile = new File(theFileName);

		Document doc = new Document(PageSize.LETTER.rotate());
		PdfWriter writer = PdfWriter.getInstance(doc, new FileOutputStream(theFile));
		doc.setMargins(20, 20, 20, 0);

		doc.open();
		if (writer != null) {
			doc.add(table);
			doc.close();
		}
	}

	/**
	 * Lays out a three-column table with widths in the ratio 5:1:4 across the full page width. The
	 * rows are: a heading across all columns; the specified position in column 1 beside the
	 * computed position across columns 2 and 3; proper motion and parallax across all columns; the
	 * wide image over two columns beside the zoomed image; and a UTC timestamp footer.
	 */
	private PdfPTable createPdfTableFromImages(PdfInfo pdfInfo) throws DocumentException {

		// First, get the various fonts that will be used to write out text info
		// ---------------------------------------------------------------------

		Font fontHelvetica18b = FontFactory.getFont("Helvetica", 18, Font.BOLD);
		Font fontHelvetica10 = FontFactory.getFont("Helvetica", 10, Font.NORMAL);
		Font fontTimes14b = FontFactory.getFont("Times", 14, Font.BOLD);
		Font fontCircOrange = FontFactory.getFont("Times", 24, Font.NORMAL, new Color(255, 128, 0));
		Font fontCircMagenta = FontFactory.getFont("Times", 24, Font.NORMAL, Color.MAGENTA);
		Font fontCourier12 = FontFactory.getFont("Courier", 12, Font.NORMAL);

		// Create table (3 columns and 5 Rows)
		// -----------------------------------

		PdfPTable table = new PdfPTable(3);
		table.setWidthPercentage(100.0f);
		table.setSpacingBefore(0f);
		table.setKeepTogether(true);
		table.setWidths(new int[] { 5, 1, 4 });// make table 3 columns wide of size 5:1:4

		FixedTarget target = pdfInfo.fTarget;

		String coordStr = getCoordinateString(target);
		Integer targetNumber = target.getNumber();
		String targetName = target.getName();

		FixedTarget tuNoswMoving = target.getOffsetFromTarget();
		// Same test as in script mode, so the legend matches the drawings made in that mode.
		final boolean hasPM = target.hasPM() || tuNoswMoving != null && tuNoswMoving.hasPM();

		// Proper motion, parallax and epoch are read from the reference target when there is one.
		FixedTarget tuSourceForCoor = tuNoswMoving != null ? tuNoswMoving : target;

		// proper motions and epoch are on TargetUnit or FixedOffsetTarget
		//
		String pmRAPlx = tuSourceForCoor.getRAPM() != null ? tuSourceForCoor.getRAPMValueAsString() + " " + tuSourceForCoor.getRAPMUnitsAsFriendlyString() : "";
		String pmDecPlx = tuSourceForCoor.getDecPM() != null ? tuSourceForCoor.getDecPMValueAsString() + " " + tuSourceForCoor.getDecPMUnitsAsFriendlyString() : "";
		String parallax = tuSourceForCoor.getParallax() != null ? tuSourceForCoor.getParallaxAsString() + " arcsec" : "";
		String sourceEpoch = tuSourceForCoor.getEpochAsString() != null ? tuSourceForCoor.getEpochAsString() : "";

		// Top (Cell Row 1) - table heading
		// result is box with line at bottom
		// --------------------------------
		PdfPCell topHeadingCell = new PdfPCell();
		topHeadingCell.setColspan(3);
		topHeadingCell.setBorder(Rectangle.BOTTOM);
		topHeadingCell.setPaddingBottom(15.0f);
		topHeadingCell.setPaddingTop(0.0f);

		Paragraph topHeadingRow = new Paragraph();
		topHeadingRow.setFont(fontHelvetica18b);
		topHeadingRow.setIndentationLeft(0);

		topHeadingRow.add("Target " + targetNumber + " (" + targetName + ") - Program " + pdfInfo.fPropId);

		topHeadingCell.addElement(topHeadingRow);
		table.addCell(topHeadingCell);

		// Create Row 2
		// -------------------------------------

		PdfPCell row2 = new PdfPCell();
		row2.setColspan(1);
		row2.setBorder(0);
		row2.setPaddingTop(3.0f);
		row2.setPaddingBottom(10f);

		Paragraph rowPara = new Paragraph();
		// Legend glyph: an orange "o" matches the orange motion circle, and a magenta "+" marks a
		// position without motion.
		if (hasPM) {
			rowPara.setFont(fontCircOrange);
			rowPara.add("o");
			rowPara.setFont(fontTimes14b);
			rowPara.add(" - ");
		} else {
			rowPara.setFont(fontCircMagenta);
			rowPara.add("+");
			rowPara.setFont(fontTimes14b);
			rowPara.add(" - ");
		}

		rowPara.setFont(fontTimes14b);
		rowPara.setIndentationLeft(0);
		rowPara.add("Specified ICRS Position");
		if (hasPM) {
			rowPara.add(" at Specified Epoch");
		}

		rowPara.add(":\n");
		rowPara.setFont(fontCourier12);
		rowPara.add(coordStr + "  [RA(HMS) Dec(DMS)]\n");

		if (hasPM) {
			rowPara.add("Specified Epoch:  " + sourceEpoch + "\n");
		}

		row2.addElement(rowPara);
		table.addCell(row2);

		// ------- Create row 3 -------
		PdfPCell row3 = new PdfPCell();

		row3.setBorder(0);
		row3.setColspan(2);
		row3.setPaddingTop(3f);
		row3.setPaddingBottom(10f);

		Paragraph row3Para = new Paragraph();
		row3Para.setIndentationLeft(5);

		// if there is a moving target
		if (hasPM) {
			// draw border line at left
			row3.setBorder(Rectangle.LEFT);

			row3Para.setFont(fontCircMagenta);
			row3Para.add("+");
			row3Para.setFont(fontTimes14b);
			row3Para.add(" - ");

			row3Para.add("Computed ICRS Position at Image Epoch: ");
			row3Para.add("\n");
			row3Para.setFont(fontCourier12);
			if (pdfInfo.fPMSucceeded) {
				row3Para.add(pdfInfo.fModifiedTarget + "  [RA(HMS) Dec(DMS)]\n");
			} else {
				row3Para.add("Unable to compute.  Using specified target position.\n");
			}

			if (!pdfInfo.fImageEpochEstimated) {
				row3Para.add("Image Epoch:  " + pdfInfo.fImageEpoch + "\n");
			} else {
				row3Para.add("Image Epoch:  Unknown.  (Assuming 2000.0)\n");
			}

		}

		row3.addElement(row3Para);
		table.addCell(row3);

		// Create row 4
		PdfPCell row4 = new PdfPCell();
		row4.setColspan(3);
		row4.setBorder(Rectangle.BOTTOM);

		Paragraph row4Para = new Paragraph();
		row4Para.setMultipliedLeading(1.1f);
		row4Para.setFont(fontCourier12);
		// The 200-point indent shifts the motion lines away from the left edge; without motion,
		// the cell is only a bottom border line.
		row4Para.setIndentationLeft(200);
		if (hasPM) {
			row4.setPaddingTop(5.0f);
			row4.setPaddingBottom(10);
			row4.setBorder(Rectangle.TOP | Rectangle.BOTTOM);

			row4Para.add("RA Proper Motion:   " + pmRAPlx + "\n");
			row4Para.add("Dec Proper Motion:  " + pmDecPlx + "\n");
			row4Para.add("Annual Parallax:    " + parallax + "\n");
		}

		row4.addElement(row4Para);
		table.addCell(row4);

		// Create row 5 - regular size image
		PdfPCell row5 = new PdfPCell();
		row5.setColspan(2);
		row5.setBorder(0);
		row5.setPaddingTop(10.0f);
		row5.setPaddingBottom(10);

		Image bigball = null;
		try {
			bigball = Image.getInstance(pdfInfo.fPngPath);
			bigball.setAlignment(Image.LEFT);
			// The 500x500 wide PNG at 75 percent becomes 375 by 375 points.
			bigball.scalePercent(75.0f);
		} catch (Exception e) {
			e.printStackTrace();
			MessageLogger.getInstance().writeError(CCG_MSG, "Could not load png file.");
		}
		row5.addElement(bigball);
		table.addCell(row5);

		// Create row 5 - zoomed image
		PdfPCell row5small = new PdfPCell();
		row5small = new PdfPCell();
		row5small.setColspan(1);
		row5small.setBorder(0);
		row5small.setPaddingTop(10.0f);

		Image smallball = null;
		try {
			smallball = Image.getInstance(pdfInfo.fPngZoomedPath);
			smallball.setAlignment(Image.RIGHT);
			// The 400x400 zoomed PNG at 80 percent becomes 320 by 320 points, which sits in the
			// narrow right column.
			smallball.scalePercent(80f);
		} catch (Exception e) {
			e.printStackTrace();
			MessageLogger.getInstance().writeError(CCG_MSG, "Could not load zoomed png file.");
		}

		row5small.addElement(smallball);
		table.addCell(row5small);

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z");
		// The timestamp is formatted in UTC, and the z pattern letter appends the zone name.
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		final String nowTimeStampString = sdf.format(new java.util.Date());

		PdfPCell row6 = new PdfPCell();
		row6.setColspan(3);
		row6.setBorder(Rectangle.TOP);
		Phrase phrase = new Phrase("Target Confirmation Chart generated " + nowTimeStampString, fontHelvetica10);
		Paragraph p = new Paragraph(phrase);
		p.setAlignment(Image.RIGHT);
		row6.addElement(p);
		table.addCell(row6);

		return table;
	}

	// checks to see if the target confirmation directory already exists - if not, creates it
	private void ensureTargetConfirmationDirectory(File outputDir) {
		if (!outputDir.isDirectory()) {
			if (!outputDir.mkdir()) {
				MessageLogger.getInstance().writeError("Confirmation Chart Generator", "Cannot create target confirmation output directory:  " + outputDir);
			}
		}
	}

	private String getImageEpochFromAladinStatus(String aladinStatus) {
		String epoch = null;
		if (aladinStatus != null) {
			// (?s) lets the dots span line breaks in a multi-line reply. Because the leading .* is
			// greedy, the last "DateObs" wins, and the capture is the non-space run after it that
			// begins with four digits.
			Matcher m = Pattern.compile("(?s).*DateObs\\s+(\\d{4}\\S*).*").matcher(aladinStatus);
			if (m.matches()) {
				epoch = EpochUtil.convertDateTimeToEpoch(m.group(1));
			}
		}
		return epoch;
	}

	/**
	 * Orders targets by number. A pair in which either number is null compares as equal, so
	 * Collections.sort, which is stable, leaves such targets in their incoming order.
	 */
	static class FixedTargetComparator implements Comparator<FixedTarget> {
		public int compare(FixedTarget ft1, FixedTarget ft2) {
			int result = 0;
			Integer tn1 = ft1.getNumber();
			Integer tn2 = ft2.getNumber();
			if (tn1 != null && tn2 != null) {
				result = tn1.compareTo(tn2);
			}
			return result;
		}
	}

}
