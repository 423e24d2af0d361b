/*
 * Lets a user check selected JWST visits for possible duplicates in the MAST archive. activate
 * validates every selected visit before anything is sent. It then asks for confirmation, writes
 * the visits' sky coverage to a temporary CSV using the Aladin tool as coverage provider, and
 * posts that file to MAST. leadElementChanged and isDocumentTypeSupported keep the tool enabled
 * only while the lead element is a JWST observation, data request folder, observation group or
 * visit.
 */
package edu.belsavel.apt;

import edu.belsavel.aladin.AladinTool;
import edu.belsavel.apt.io.MastExporter;
import edu.belsavel.apt.model.FixedTarget;
import edu.belsavel.apt.model.Target;
import edu.belsavel.apt.model.TargetGroup;
import edu.belsavel.apt.model.toolinterfaces.VisitCoverageProvider;
import edu.belsavel.jwst.apt.io.JwstVisitCoverageExporter;
import edu.belsavel.jwst.apt.model.JwstDataRequestFolder;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstObservationGroup;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.tina.TinaViewConstants;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.controller.AbstractTinaToolController;
import edu.belsavel.tina.controller.BackgroundTool;
import edu.belsavel.tina.controller.TinaLeadElementListener;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.view.TinaOptionPane;

import java.awt.event.KeyEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

public class DuplicationTool extends AbstractTinaToolController implements BackgroundTool, TinaLeadElementListener {

	/**
	 * Confirmation text shown by activate; the user must press OK before any data leaves the
	 * application.
	 */
	private static String POPUP_TEXT = "When you click OK, APT will open the MAST portal using a list of exposures generated from the\n" +
			"selected observations/visits. The MAST Portal will open and compare these exposures to\n" +
			"those in the archive. (Large selections may take a few minutes.)\n\n" +
			"Your exposures will be highlighted and will have an \"Observation ID\" to map to your proposal.\n\n" +
			"Candidate duplications will have:\n" +
			"- Same JWST Instrument Template\n" +
			"- At least one Filter in common\n" +
			"- Aperture overlap on the sky\n" +
			"- Exposure Time within a factor of 4\n\n" +
			"Review the full JWST Duplication Policy here:\n" +
			"<insert link here>";

	/**
	 * Construct a new DuplicationTool that writes the visit coverage of the
	 * selected visits to a table and sends it to MAST. This allows the MAST tool to
	 * identify potential duplicate observations. 
	 */
	public DuplicationTool() {
		fToolName = "Check for Duplications";
		fToolShortName = "Duplications";
		fToolTipText = "Check for Duplications using the MAST Portal";
		try {
			// If loading the icon throws, the stack trace is printed and construction continues
			// without an icon.
			fToolIcon = new ImageIcon(getClass().getResource("/resources/images/DuplicationTool.png"));
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}

	public void activate() {
		// With no open document the tool does nothing.
		if(fContext.getCurrentDocument() != null) {
			Iterable<JwstVisit> selectedVisits = getSelectedVisits();
			// Validation stops at the first failing visit and returns after one error dialog, so a
			// send happens only when every selected visit passes all three checks.
			for (JwstVisit visit : selectedVisits) {
				Target target = visit.getObservation().getTarget();
				
				//Make sure the observation has a target selected
				if (target == null) {
					TinaOptionPane.showMessageDialog(null,
							"Observation " + visit.getObservation().getNumberAsString() + " does not have a target selected.",
							"Error",
							JOptionPane.ERROR_MESSAGE);
					return;
				}
				
					//Target needs to be a either Fixed Target or Target Group to be valid.
					if (!(target instanceof FixedTarget) && !(target instanceof TargetGroup)) { 
						TinaOptionPane.showMessageDialog(null,
								"The Duplication tool can only be used for Observations with Fixed Targets or Target Groups.\n",
								"Invalid Selection",
								JOptionPane.ERROR_MESSAGE);
						return;
					}

					//Make sure visit has a pointing
					for (JwstExposureSpecification spec : visit.getObservation().getScienceExposures()) {
						// A single science exposure with zero pointings is enough to reject the
						// observation, since no exposure list can be built for it.
						if (spec.getNumberOfPointings() == 0) {
							TinaOptionPane.showMessageDialog(null,
									"APT is unable to create a list of exposures for Observation " + visit.getObservation().getNumberAsString() + ".\n" +
											"If there are any outstanding diagnostics, fix them and try again.",
											"Error",
											JOptionPane.ERROR_MESSAGE);
							return;
						}
					}
			}
			
			// Any result other than OK, including closing the dialog, cancels without writing a
			// file.
			int sendVisToMast_OK = TinaOptionPane.showConfirmDialog(null, POPUP_TEXT, "Info", JOptionPane.OK_CANCEL_OPTION);
			if (sendVisToMast_OK != JOptionPane.OK_OPTION) {
				return;
			}

			//Send the selected visits to MAST
			startDuplicationCheck(selectedVisits);
		}
	}


	public Iterable<JwstVisit> getSelectedVisits() {
		// Resolves the document elements selected in the controller's context into the visits they
		// contain within the current document.
		return JwstVisitCoverageExporter.getVisits(fContext.getCurrentDocument(), AbstractTinaController.getController().getContext().getCurrentDocumentElements());
	}


	public File startDuplicationCheck(Iterable<JwstVisit> selectedVisits) {
		PrintWriter csv = null;
		File file = null;
		try {
			// A fresh temp file is created per run, with a "catalog" prefix and a ".csv" suffix.
			file = File.createTempFile("catalog", ".csv");
			csv = new PrintWriter(new BufferedWriter(new FileWriter(file)));
			// Requires at least one registered AladinTool; get(0) fails when none is registered,
			// and the first one is cast to VisitCoverageProvider.
			JwstVisitCoverageExporter.writeVisitCoverageForDuplicateCheck(csv, selectedVisits, (VisitCoverageProvider) AbstractTinaController.getController().getToolsOfType(AladinTool.class).get(0));
			// The writer is closed before posting so buffered rows are flushed to disk before MAST
			// reads the file.
			csv.close();

			MastExporter.postAndStartDuplicateCheck(file);

		} catch (IOException e) {
			e.printStackTrace();
			// Every IOException, including temp-file or write failures, is reported with this
			// network message.
			TinaOptionPane.showMessageDialog(
					null,
					"Unable to connect to MAST",
					"Network Failure",
					JOptionPane.ERROR_MESSAGE);
		} finally {
			// Closes the writer when an exception skipped the earlier close; on success this
			// second close has no further effect.
			if (csv != null) {
				csv.close();
			}
		}

		// Null if the temp file could not be created; otherwise the file's path, even when writing
		// or posting failed.
		return file;
	}

	public boolean isDocumentTypeSupported(List<String> listOfDocumentTypes) {
		// The supplied document-type list is ignored; support depends only on the current lead
		// element.
		return isLegalJwstSelection(fContext.getLeadDocumentElement());
	}

	public void leadElementChanged(TinaDocumentElement oldElement, TinaDocumentElement newElement) {
		// Both branches are skipped when no browser exists, leaving the enabled state untouched.
		if (isLegalJwstSelection(newElement) && AbstractTinaController.getController().getTinaBrowser() != null) {
			AbstractTinaController.getController().getTinaBrowser().setToolEnabled(this, true);
		} else if (AbstractTinaController.getController().getTinaBrowser() != null) {
			AbstractTinaController.getController().getTinaBrowser().setToolEnabled(this, false);
		}
	}

	private boolean isLegalJwstSelection(TinaDocumentElement selection) {
		return ((selection instanceof JwstObservation) ||
				(selection instanceof JwstDataRequestFolder) || 
				(selection instanceof JwstObservationGroup) || 
				(selection instanceof JwstVisit));
	}
	
	public KeyStroke getPreferredAccelerator() {
		// Binds the tool to the M key combined with the platform's action modifier mask.
		return KeyStroke.getKeyStroke(KeyEvent.VK_M, TinaViewConstants.ACTIONKEYMASK);
	}

	/**
	 * This tool has no view of its own, so this just returns null.
	 */
	public JComponent getNewView(int style) { return null; }

}
