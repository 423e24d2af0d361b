package edu.belsavel.hst.apt.io;

import edu.belsavel.hst.apt.model.HSTProposalSpecification;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaExportAction;
import edu.belsavel.tina.view.TinaOptionPane;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JOptionPane;

public class ExportTextProp extends TinaExportAction {

	public static final String EXPORT_PROP = "prop";

	private HSTProposalSpecification fProposal = null;
	private boolean fWriteSubExposures = true;

	private static final String DEFAULT_ACTION_STRING = "Export Text proposal [.prop]...";

	/**
	 * By default subexposures are written, so no confirmation dialog appears.
	 */
	public ExportTextProp(final HSTProposalSpecification inProp) {
		this(inProp, true, DEFAULT_ACTION_STRING);
	}

	public ExportTextProp(final HSTProposalSpecification inProp, final boolean inWriteSubExposures, final String inActionText) {
		super(inActionText);
		fWriteSubExposures = inWriteSubExposures;
		fProposal = inProp;
	}

	@Override
	protected TinaDocument getDocument() {
		return fProposal;
	}

	/**
	 * If SubExposures are not to be written,
	 * Display a warning popup giving the user a chance to cancel
	 */
	@Override
	public void actionPerformed(final ActionEvent e) {
		// Subexposures are written without asking; only an export that drops them needs the user's
		// confirmation first.
		if (fWriteSubExposures || okToNotWriteSubExposures()) {
			super.actionPerformed(e);
		}
	}

	public File exportFile(final File inFile) {
		return fProposal.exportPropFile(inFile, fWriteSubExposures);
	}

	public String getType() {
		return EXPORT_PROP;
	}

	/**
	 * Turn the check for export off if the SubExposure button is in a non-targeted state
	 */
	@Override
	public boolean canExport(String inTitle) {
		if (super.canExport(inTitle)) {
			// A sub-exposure export is offered only when the controller is not in no-subexposure
			// mode, and the plain export only when it is, so exactly one of the two variants is
			// available at any time.
			return  AbstractTinaController.isNoSubExposures() != fWriteSubExposures;
		} else {
			return false;
		}
	}


	/**
	 * Display a warning popup explaining what is lost when SubExposures
	 * are not written, giving the user a chance to cancel
	 *
	 * @return true if the user chose OK
	 */
	private boolean okToNotWriteSubExposures() {
		final String leButton = "OK";
		String[] lButton = new String[]{leButton, "CANCEL"};

		// The dialog returns the index of the chosen button, which selects the label. Closing the
		// dialog returns -1, which selects no label and counts as a cancel.
		final int lChoice = TinaOptionPane.showOptionDialog(
				null,
				"When you export without the sub-exposure information, you lose all\n" +
						"knowledge of your Orbit Planner processing.  This means that all orbit\n" +
						"numbers and actual durations are lost.  This is particularly important\n" +
						"if you used the Auto-Adjust feature, since the results from the\n" +
						"adjustments are stored in the actual duration fields.\n" +
						"\n" +
				"Click on " +"OK"+ " to proceed",
				"Don't Write SubExposures Confirmation?",
				JOptionPane.DEFAULT_OPTION,
				JOptionPane.WARNING_MESSAGE,
				null,
				lButton,
				lButton[0]);
		String lResponse = lChoice >= 0 ? lButton[lChoice] : null;

		// Only an explicit OK proceeds; any other choice cancels the export.
		if (leButton.equals(lResponse)) {
			return true;
		}
		return false;
	}

}
