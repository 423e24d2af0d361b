/*
 * Builds the input form shown inside the ephemeris retrieval dialog. The form has start, end,
 * centre and step-size fields, a hint on choosing the step size, and a Generate button. Generate
 * first hides the shared popup through EphemerisContainerFormBuilder. It then runs the model's
 * generateEphemeris between two progress reports made under one task label. A constraint method
 * enables the button only when the start, end and step-size inputs are all non-null.
 */
package edu.belsavel.apt.view;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.model.EphemerisRetriever;
import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.tina.undo.AnalyticsAction;
import edu.belsavel.util.progress.ProgressMonitor;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;

/**
 * Form Builder for the EphemerisRetriever POJO.
 */
public class EphemerisRetrieverFormBuilder extends DocumentModelFormBuilder<EphemerisRetriever>
{
	private static final String EPHEMERIS_TASK_LABEL = "Generate Ephemeris";

	private AbstractAction fGenerateEphemerisAction =
		new AbstractAction("Generate")
		{
			public void actionPerformed(ActionEvent aE)
			{
				// The dialog is hidden before generation starts, so it is already gone while
				// generateEphemeris runs on the event thread.
				EphemerisContainerFormBuilder.hideEphemerisPopupWindow();
				
				ProgressMonitor.setProgress(EPHEMERIS_TASK_LABEL, -1.0, "Generating Ephemeris");
				try
				{
					getFormModel().generateEphemeris();
				}
				catch (Exception e)
				{
					throw e;
				}
				finally
				{
					// Sits in finally, so the task is reported at 100.0 whether generation returns
					// normally or throws.
					ProgressMonitor.setProgress(EPHEMERIS_TASK_LABEL, 100.0, "Generating Ephemeris");
				}
			}
		};

	private JButton fGenerateEphemerisButton = new JButton(fGenerateEphemerisAction);
	private final JLabel fAllFieldsRequiredText = new JLabel("<html><small><i>" + "All fields are required ");


	public EphemerisRetrieverFormBuilder()
	{
		Cosi.completeInitialization(this, EphemerisRetrieverFormBuilder.class);
	}

	@Override
	protected String getColumnSpec()
	{
		// Four visible columns. Labels are right-aligned in the first; the other three are
		// left-aligned, and only the last one grows to take extra width.
		return "right:max(85dlu;pref), 5dlu," +
				"left:max(10dlu;pref), 3dlu, " +
				"left:max(50dlu;pref), 3dlu, " +
				"left:max(10dlu;pref):grow";
	}

	@Override
	protected void appendEditors()
	{
		appendFieldRow("Start", 1);
		appendFieldRow("End", 1);
		appendFieldRow("Ephemeris Center", 1);
		appendFieldRow("Step Size", 1);

		// The empty label fills the label column, so the step-size hint lines up under the field
		// editors.
		append(new JLabel(""));
		append(createStepSizeHint());
		nextLine();

		append(fAllFieldsRequiredText);

		append(AnalyticsAction.addAnalytics(fGenerateEphemerisButton, AnalyticsTracker.Category.ER));

		nextLine();
	}
	
	@CosiConstraint
	private void disableEphemerisButtonConstraint() {
		EphemerisRetriever fModel = getFormModel();
		if (fModel==null) return;
		// Only start, end and step size are checked. The ephemeris-centre input does not affect
		// whether the button is enabled.
		if(fModel.getEphemerisStartInput() == null || fModel.getEphemerisEndInput() ==null || fModel.getStepSizeInput() == null){
			fGenerateEphemerisButton.setEnabled(false);
		} else {
			fGenerateEphemerisButton.setEnabled(true);
		}
	}

	/**
	 * Creates the hint explaining the step size, a required input field.
	 */
	private static Component createStepSizeHint()
	{
		String title = "Step Size Advice";
		return createHintLabel(
				"How do I choose a Step Size? ",
				"<html>"
					+ " <head>"
					+ " <title>" + title + "</title>"
					+ " </head>"
					+ " <body style='width:350px; text-align:justify'>"
					+ "<p> On the first run for a given target, we recommend specifying a time range and step size so that there are 5 - 20 steps. A smaller number of steps is preferred for short (less than an hour) windows unless the target is moving very quickly; more steps are better for longer times. If you are running the BOT after the Moving Target Tool, you will want to adjust the size in order to ensure adequate overlap between adjacent macroapertures."
					+ "</body>" 
					+ " </html>",
					title, null);
	}
}
