/*
 * Builds the Swing editing form for a JWST proposal information model, laying it out row by row on
 * a FormLayout-style column spec. appendEditors walks the model top to bottom and picks sections
 * by category, proposal phase, flags and whether optional request sections already hold data;
 * optional sections the model leaves empty get an expander button instead of their fields.
 * shouldRebuildForm reads the model values whose changes must trigger a rebuild. CoSI constraints
 * keep the hint labels and the reset button in step with the model. The nested editors-info class
 * registers custom cell editors and commit hooks by field name, and the flag subform lays out
 * checkboxes against the same model.
 */
package edu.belsavel.jwst.apt.view;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Constraint;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.ConnectionLabel;
import edu.belsavel.apt.model.ProposalInformation;
import edu.belsavel.apt.model.TargetOfOpportunityActivations;
import edu.belsavel.apt.model.toolinterfaces.submissionclient.SubmittableProposal;
import edu.belsavel.apt.model.toolinterfaces.vtt.SuitabilityAnalyzer;
import edu.belsavel.apt.view.DbPropertyOverridePanel;
import edu.belsavel.apt.view.DocumentModelFormBuilder;
import edu.belsavel.apt.view.DocumentModelFormCellEditorsInfo;
import edu.belsavel.hst.database.DatabaseConnector;
import edu.belsavel.jwst.apt.model.JwstDataRequestFolder;
import edu.belsavel.jwst.apt.model.JwstProposalInformation;
import edu.belsavel.jwst.apt.model.JwstProposalPhase;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.tina.TinaConstants;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.controller.TinaController;
import edu.belsavel.tina.form.FieldLabel;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.form.GuiEditorHook;
import edu.belsavel.tina.form.TinaFormRequestField;
import edu.belsavel.tina.form.actions.RequestSaveAsAction;
import edu.belsavel.tina.form.actions.TinaAction;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.tina.model.fields.CosiConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiTinaField;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.tina.table.BigDefaultTinaCosiFieldEditor;
import edu.belsavel.tina.table.CosiConstrainedDoubleEditor;
import edu.belsavel.tina.table.CosiConstrainedMultiSelectionPopupEditor;
import edu.belsavel.tina.table.CosiConstrainedSelectionEditor;
import edu.belsavel.util.StringUtils;
import edu.belsavel.SystemProperties;
import edu.belsavel.tina.view.TinaOptionPane;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Optional;
import java.util.Properties;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;

/**
 * Every field name passed to the append helpers below must match a field name on the model, and
 * the same names key the editors registered in JwstProposalInformationEditorsInfo.
 */
public class JwstProposalInformationFormBuilder extends JwstFormBuilder<JwstProposalInformation> {
	private static final String ALLOW_RESTRICTED_DISCLAIMER = """
			<html>This option allows Restricted options to be specified for this session only.</html>""";

	private static final String TIME_REQUEST_POPUP_NOTE = """
			<html><body style=width:400>When you request a custom time allocation, you must fill in an explanation below.  This short explanation will appear on the proposal cover page. <p>Include details of your revised time request in the technical description section of your PDF proposal attachment.</html>""";

	private static final String PERCENT_OF_CYCLE = "% of Cycle ";
	private static final String OrLabel = "or";

	private static final String RUNNING_SMART_ACCOUNTING_POPUP_NOTE = """
			<html>This will: <br><ul><li>Switch to the Visit Planner Tool.</li><li>Change the Editor selection to the 'Observations' folder.</li><li>Run the smart accounting tool in the Visit Planner.</li></ul></html>""";


	// #region Fields
	private final JLabel fExclusiveAccessDefaultLabel = new JLabel();
	private final JLabel fOverridesStatusLabel = new JLabel();
	private final JLabel fScienceKeywordsLabel = new JLabel();


	/**
	 * modelCheck reports whether the model already holds a time request or its explanation;
	 * appendEditors asks shouldShow() to choose between laying out the section and inserting an
	 * expander button for it.
	 */
	private final TinaFormRequestField fTimeAllocationRequest =
			new TinaFormRequestField(this, "Request custom time allocation") {
				@Override
				protected boolean modelCheck() {
					return anyNonEmpty(getFormModel().getTimeRequestAsString(), getFormModel().getTimeRequestExplanationAsString());
				}
			};

	/**
	 * Shown when any next-cycle or cycle-plus-two hours or percent value is filled in, or either
	 * of their parallel checkboxes is set.
	 */
	private final TinaFormRequestField fFutureCyclesRequest =
			new TinaFormRequestField(this, "Future cycles") {
				@Override
				protected boolean modelCheck() {
					boolean shouldShow = anyNonEmpty(
							getFormModel().getNextCycleDurationAsString(),
							getFormModel().getNextCyclePercentAsString(),
							getFormModel().getCyclePlusTwoDurationAsString(),
							getFormModel().getCyclePlusTwoPercentAsString());

					// A parallel checkbox alone is enough to keep the section open: with every
					// hours and percent string empty but next-cycle parallels checked, shouldShow
					// stays true.
					shouldShow |= getFormModel().getParallelNextCycle() || getFormModel().getParallelCyclePlusTwo();

					// If this proposal is longTermMonitoring, then try to retain the already entered fields
					if (getFormModel().isLongTermMonitoring()) {
						// Cycle plus three and plus four values are only considered for long-term
						// monitoring proposals; otherwise data left in those fields does not keep
						// the section open.
						shouldShow |= anyNonEmpty(getFormModel().getCyclePlusThreeDurationAsString(),
								getFormModel().getCyclePlusThreePercentAsString(), getFormModel().getCyclePlusFourDurationAsString(),
								getFormModel().getCyclePlusFourPercentAsString());
						shouldShow |= getFormModel().getParallelCyclePlusThree() || getFormModel().getParallelCyclePlusFour();
					}
					return shouldShow;
				}
			};

	/**
	 * Shown as soon as any coordinated observatory amount has a value; an empty string for every
	 * one of them leaves only the expander.
	 */
	private final TinaFormRequestField fCoordinatedTelescopesRequest =
			new TinaFormRequestField(this, "Coordinated telescopes") {
				@Override
				protected boolean modelCheck() {
					return anyNonEmpty(
							getFormModel().getChandraKsecAsString(),
							getFormModel().getNOIRLabNightsAsString(),
							getFormModel().getXmmNewtonKsecAsString(),
							getFormModel().getNRAOHoursAsString(),
							getFormModel().getHstOrbitsAsString(),
							getFormModel().getTessTargetsAsString(),
							getFormModel().getALMAHoursAsString(),
							getFormModel().getNASAKeckNightsAsString());
				}
			};

	/**
	 * Order here is the layout order of the flag checkboxes; ProposalFlagsSubFormBuilder keeps
	 * only the names for which the model has a field, and names longer than 11 characters take a
	 * wide cell.
	 */
	private final static List<String> sProposalFlags =
			ImmutableList.of("Legacy", "Theory", "Calibration", "JWST-Roman Science (JRS)",
					"HWO Precursor Science (HPS)", "Cloud Computing", "Data Science Software", "Treasury", "GO-Archival",
					"Multi-Observatory", "Long-Term Monitoring");

	private final TinaFormRequestField fExplainUnschedulableObservations =
			new TinaFormRequestField(this, "Explain unschedulable observations") {
				@Override
				protected boolean modelCheck() {
					return getFormModel().isUnschedulabilityExplained();
				}
			};

	private final TinaFormRequestField fExplainMazUsage =
			new TinaFormRequestField(this, "Supply Meteoroid Zone Justification") {
				@Override
				protected boolean modelCheck() {
					return getFormModel().isMazUsageExplanationRequired();
				}
			};

	/**
	 * True when the model reports any of the four target-of-opportunity kinds: non-disruptive,
	 * disruptive, ultra-disruptive or flex.
	 */
	private final TinaFormRequestField fNumberOfActivation =
			new TinaFormRequestField(this, "Number of Target Of Opportunity Activations") {
				@Override
				protected boolean modelCheck() {
					TargetOfOpportunityActivations toos = getFormModel().getTargetOfOpportunityActivations();
					return toos.hasNonDisruptiveToO()
							|| toos.hasDisruptiveToO()
							|| toos.hasUltraDisruptiveToO()
							|| toos.hasFlexToO();
				}
			};

	private final JButton fSmartAccountingButton = new JButton("Run Smart Accounting");
	/**
	 * These final components are created in the constructor, which also wires their action
	 * listeners.
	 */
	private final JLabel fEditNumberLabel;
	private final JButton fOverridesButton;
	private final JButton fResetToDraftButton;
	private final ProposalFlagsSubFormBuilder fProposalFlagsSubformBuilder;
	// #endregion

	static {
		// Runs once at class load and registers JwstProposalInformationEditorsInfo with the
		// adapter factory against this builder class and FormCellEditorProvider.
		TinaAdapterFactory.registerTinaAdapter(
				JwstProposalInformationEditorsInfo.class,
				JwstProposalInformationFormBuilder.class,
				FormCellEditorProvider.class);
	}


	// #region Constructor
	public JwstProposalInformationFormBuilder() {
		fSmartAccountingButton.addActionListener(this::runSmartAccounting);

		fEditNumberLabel = new JLabel("BelsaVel Edit Number", SwingConstants.RIGHT);

		fOverridesButton = new JButton("Edit PPS DB Overrides...");
		fOverridesButton.addActionListener(this::showProposalOverridesDialog);

		fResetToDraftButton = new JButton("Reset to Draft...");
		fResetToDraftButton.addActionListener(this::resetToDraft);

		// The subform builder is created here, in the constructor, so it exists before
		// appendEditors first calls appendForm with it.
		fProposalFlagsSubformBuilder = new ProposalFlagsSubFormBuilder();

		// Keeps the exclusive access period hint in line with the default period.
		Propagator.addConstraint(new Constraint(this, "Update Default Label") {
			@Override
			public void run() {
				// The constraint is added in the constructor, so it can run while no model is
				// attached; the null check makes that a no-op.
				JwstProposalInformation model = JwstProposalInformationFormBuilder.this.getFormModel();
				if (model == null) {
					return;
				}
				String text;
				if (model.isDefaultExclusiveAccessPeriod()) {
					text = "Default is " + model.getDefaultExclusiveAccessPeriod().toString();
				} else if (model.getExclusiveAccessPeriod() == model.getDefaultExclusiveAccessPeriod()) {
					text = "";
				} else {
					text = "This overrides the default period of " + model.getDefaultExclusiveAccessPeriod();
				}
				// The HTML prefix greys the hint text; an empty text still sets the prefix,
				// leaving a blank label in the row.
				fExclusiveAccessDefaultLabel.setText("<html><font color=#404040>" + text);
			}

			@Override
			protected int getPriority() {
				return 40;
			}
		});

		// Called last, after every field and the explicit constraint above are in place.
		Cosi.completeInitialization(this, JwstProposalInformationFormBuilder.class);
	}
	// #endregion


	// #region JwstFormBuilder implementation
	@Override
	protected int[][] getColumnGroups() {
		// AR and GO-Archival proposals group columns 7, 9 and 11, the first three 40dlu columns in
		// getColumnSpec (1 label, 2 gap, 3 at 15dlu, 4 gap, 5 at 32dlu, 6 gap, then 7); other
		// proposals use one empty group.
		return (getFormModel().getCategory() != JwstProposalInformation.Category.AR && !getFormModel().isGoArchival()) ?
				new int[][] { {} } :
				new int[][] { { 7, 9, 11 } };
	}

	@Override
	protected String getColumnSpec() {
		// Fifteen columns alternating content and gap: the right-aligned label column, then
		// content columns of 15, 32 and four of 40dlu, each followed by a 3dlu gap, and a final
		// growing column that absorbs spare width.
		return "right:max(85dlu;pref), 5dlu," +
				"fill:max(15dlu;pref), 3dlu," +
				"fill:max(32dlu;pref), 3dlu," +
				"fill:max(40dlu;pref), 3dlu," +
				"fill:max(40dlu;pref), 3dlu, " +
				"fill:max(40dlu;pref), 3dlu, " +
				"fill:max(40dlu;pref), 3dlu, " +
				"fill:max(20dlu;pref):grow";
	}
	// #endregion


	// #region Listen to changes that should trigger a form rebuild
	@Override
	protected boolean shouldRebuildForm() {
		// The base decision is returned unchanged; the reads below only record which model values
		// were accessed alongside it.
		boolean shouldRebuild = super.shouldRebuildForm();

		// The result is discarded; the smart-accounting flag is read on every call, whether or not
		// a rebuild is due, and the Optional keeps a null model from throwing.
		Optional.ofNullable(getFormModel())
				.map(JwstProposalInformation::isSmartAccountingUpToDate);

		// Access the values whose changes should trigger a form rebuild.
		if (shouldRebuild) {
			JwstProposalInformation model = getFormModel();
			model.getCycle();
			model.getPureParallelProposal();
			model.isLongTermMonitoring();

			// Each request field records an access, so changes to what its modelCheck reads are
			// tied to the rebuild decision like the model reads around it.
			fTimeAllocationRequest.valueAccessed();
			fFutureCyclesRequest.valueAccessed();
			fCoordinatedTelescopesRequest.valueAccessed();
			fExplainUnschedulableObservations.valueAccessed();
			fExplainMazUsage.valueAccessed();
			fNumberOfActivation.valueAccessed();
			model.isMultiObservatory();
			model.getMultiObservatoryRole();
			model.getProposalPhase();
			model.isSubcategoryAllowed();
			model.getCoordinatedTelescopesConfirmation();

			// Observe CoSI diagnostic values.
			if (model.getCoordinatedTimeDiagnosticConstraint() != null) {
				model.getCoordinatedTimeDiagnosticConstraint().isDiagNeeded();
			}
		}

		return shouldRebuild;
	}

	/**
	 * Assumes a model is attached; getFormModel() is dereferenced without a null check.
	 */
	protected boolean isArProp() {
		return getFormModel().getCategory() == JwstProposalInformation.Category.AR;
	}
	// #endregion


	@Override
	public void appendEditors() {

		// A span of -1000 is used for the full-width rows such as title and abstract, while small
		// numbers give a fixed count of layout columns.
		appendFieldRow("Title", -1000);
		appendFieldRow("Abstract", -1000, true);

		appendFieldLabel("Proposal ID");
		appendFieldEditor("Proposal ID", 3);

		JwstProposalPhase phase = getFormModel().getProposalPhase();

		// The edit number label and editor only appear once the proposal phase reports it has been
		// submitted.
		if (phase.isSubmitted()) {
			registerHelpTopic(fEditNumberLabel, JwstHelpInfo.PROP_EDIT_NUM);
			append(fEditNumberLabel, 1);
			appendFieldEditor("BelsaVel Edit Number", 3);
		}

		nextLine();

		appendCategoryAndFlags();
		// The flag checkboxes come from a separate subform sharing this model; its border is
		// removed so it sits flush in the parent form.
		JComponent proposalFlagsPanel = (JComponent) appendForm(getFormModel(), fProposalFlagsSubformBuilder, -1000);
		proposalFlagsPanel.setBorder(null);

		// The multi-observatory section is dropped from the form once the proposal is approved,
		// even when the flag is set.
		if (getFormModel().isMultiObservatory()
				&& getFormModel().getProposalPhase() != JwstProposalPhase.APPROVED) {
			appendMultiObservatoryForm();
		}

		appendFieldRow("Pure Parallel Proposal", 3);

		if (getFormModel().getPureParallelProposal()) {
			appendPureParallelDurations();
		}

		appendEditorAndLabel("Cycle", 3);
		append(new ConnectionLabel());
		append(fResetToDraftButton, 1);
		nextLine();

		// Archival (AR) proposals skip this whole block: unschedulable and meteoroid explanations,
		// activations, time and data rows, time requests, future cycles, proposal size, exclusive
		// access and the restricted option.
		if (!isArProp()) {
			if (fExplainUnschedulableObservations.shouldShow()) {
				appendFieldRow("Explain Unschedulable", -1000);
			} else {
				// Insert an Expander button for the field:
				setLeadingColumnOffset(2);
				fExplainUnschedulableObservations.insertExpanderButton();
				setLeadingColumnOffset(0);
			}

			if (fExplainMazUsage.shouldShow()) {
				appendFieldRow("Meteoroid Zone Justification", -1000);
			} else {
				// Insert an Expander button for the field:
				setLeadingColumnOffset(2);
				fExplainMazUsage.insertExpanderButton();
				setLeadingColumnOffset(0);
			}

			// Target of opportunity activations are not shown for surveys
			if (fNumberOfActivation.shouldShow() && !isSurvey()) {
				registerHelpTopic(appendFieldLabel("<html>Target Of Opportunity<br>Number Of Activations</html>"),
						JwstHelpInfo.PROP_NO_OF_ACTIVATIONS);
				appendForm(getFormModel().getTargetOfOpportunityActivations(), -1000);
			} else if (!isSurvey()) {
				setLeadingColumnOffset(2);
				fNumberOfActivation.insertExpanderButton();
				setLeadingColumnOffset(0);
			}

			appendFieldRow("Science Time (hours)", 3);

			// The parallel time row only appears when the model reports more than zero parallel
			// hours.
			if (getFormModel().getParallelTime() > 0.) {
				appendFieldRow("Parallel Time (hours)", 3);
			}

			// The charged-time row is built only when the model has that named property; the smart
			// accounting button joins it only when accounting is out of date and the parent
			// proposal uses smart accounting.
			if (getFormModel().getNamedProperty("Charged Time (hours)") != null) {
				appendFieldLabel("Charged Time (hours)");
				appendFieldEditor("Charged Time (hours)", 3);
				if (!getFormModel().isSmartAccountingUpToDate() && getFormModel().getParent().isSmartAccountingProposal()) {
					append(fSmartAccountingButton);
				}
				nextLine();
			}

			appendFieldLabel("Data Volume (MB)");
			appendFieldEditor("Data Volume (MB)", 3);
			nextLine();

			appendFieldRow("Total Targets Requested", 3);
			appendFieldRow("Target Allocation", 3);

			// Approved proposals show the allocated time instead of the request and future-cycle
			// sections.
			if (phase.isApproved()) {
				// Surveys don't receive allocated time
				if (!isSurvey()) {
					appendFieldRow("Allocated Time (hours)", 3);
				}
			} else {
				if (fTimeAllocationRequest.shouldShow() && !isSurvey()) { //surveys dont request time
					appendSeparatorSameColumnSpec("Time Allocation Request");

					// Appends an empty label spanning three columns past the label area, leaving a
					// blank spacer row under the separator.
					setLeadingColumnOffset(2);
					append(new JLabel(), 3);
					nextLine();
					setLeadingColumnOffset(0);

					// The request row holds the science-time editor, a spacer label, then the
					// parallel-time request editor, each editor spanning five columns.
					appendFieldLabel("Requested Time");
					appendFieldEditor("Time Allocation Request", 5);
					append(new JLabel());
					appendFieldEditor("Parallel Time Allocation Request", 5);
					nextLine();

					appendFieldLabel("Time Req Explanation");
					appendFieldEditor("Time Request Explanation", -1000);
					nextLine();
				} else if (!isSurvey()) {
					setLeadingColumnOffset(2);
					fTimeAllocationRequest.insertExpanderButton();
					setLeadingColumnOffset(0);
				}

				// Pure parallel proposals get only a separator here, no future cycles.
				if (!getFormModel().isPureParallelProposal()) {
					appendFutureCycles();
				} else {
					appendSeparatorSameColumnSpec();
				}
			}

			if (!isSurvey()) {
				appendProposalSize();
			}

			// The editor is followed by the default-period hint that the constructor's constraint
			// keeps current.
			if (!phase.isApproved()) {
				appendFieldLabel("Exclusive Access Period");
				appendFieldEditor("Exclusive Access Period", 5);
				append(fExclusiveAccessDefaultLabel, -1000);
				nextLine();
			}

			appendFieldLabel("Allow Restricted");
			appendFieldEditor("Allow Restricted", 1);
			append(new JLabel("<html><font color=#404040>(this session only)"), -1000);
			nextLine();
		}

		// Category, keywords and the PDF attachment are edited only before approval; this applies
		// to every category, AR included.
		if (!phase.isApproved()) {
			appendFieldRow("Scientific Category", 9);
			appendEditorAndLabel("Alternate Category", 9);
			appendExplanatoryText("<html><font color=#404040><i>(Optional)", -1000);
			appendFieldRow("Science Keywords", -1000);
			setLeadingColumnOffset(2);
			append(fScienceKeywordsLabel, -1000);
			nextLine();
			setLeadingColumnOffset(0);

			appendSeparatorSameColumnSpec();
			appendFieldRow("PDF Attachment", -1000);
			// Yields an empty row text while no page count is known; otherwise
			// StringUtils.pluralize formats the attachment file name with the page count.
			appendExplanatoryTextRow(info ->
					Optional.ofNullable(info.getPdfAttachmentPageCount())
							.map(pageCount ->
									StringUtils.pluralize("%s: %d page%2p", info.getPdfAttachment().getName(), pageCount))
							.orElse(""));
		}

		// The overrides section is built only in BelsaVel mode.
		if (SystemProperties.isBelsaVelMode()) {
			appendSeparatorSameColumnSpec("BelsaVel Only PPS DB Overrides");
			setLeadingColumnOffset(2);
			append(fOverridesButton, 5);
			append(fOverridesStatusLabel, -1000);
			nextLine();
		}
	}

	/**
	 * @return true if category of proposal is Survey
	 */
	private boolean isSurvey() {
		// Returns false when no model is attached rather than throwing.
		return Optional.ofNullable((JwstProposalInformation) getFormModel())
				.map(form -> form.getCategory() == JwstProposalInformation.Category.SURVEY)
				.orElse(false);
	}

	private void appendProposalSize() {
		appendEditorAndLabel("Proposal Size", 3);
		// The external-panel note is shown only for VERY_SMALL proposals; for any other size the
		// supplied text is empty.
		appendExplanatoryText(
				info -> JwstProposalInformation.ProposalSize.VERY_SMALL.equals(info.getProposalSize())
						? "(This proposal will be reviewed by an external panel)"
						: "",
				-1000);
	}

	/**
	 * Each cycle row reads: label, hours editor over five columns, a centred "or", percent editor,
	 * then a "% of Cycle" suffix; if getCycleAsString returned 4 the suffix would read "% of Cycle
	 * 4".
	 */
	private void appendFutureCycles() {
		if (fFutureCyclesRequest.shouldShow()) {
			appendSeparatorSameColumnSpec("Future Cycles");

			setLeadingColumnOffset(0);
			appendFieldLabel("Next Cycle");
			appendFieldEditor("Next Cycle Hours", 5);
			append(new JLabel(OrLabel, SwingConstants.CENTER));
			appendFieldEditor("Next Cycle Percent", 1);
			String cycleAsString = getFormModel().getCycleAsString();
			append(new JLabel(PERCENT_OF_CYCLE + cycleAsString, SwingConstants.LEFT));
			nextLine();

			setLeadingColumnOffset(2);
			appendCheckboxWithLabel("Next Cycle will include Coordinated Parallels", 7);
			setLeadingColumnOffset(0);
			nextLine();

			appendFieldLabel("Cycle Plus 2");
			appendFieldEditor("Cycle Plus Two Hours", 5);
			append(new JLabel(OrLabel, SwingConstants.CENTER));
			appendFieldEditor("Cycle Plus Two Percent", 1);
			append(new JLabel(PERCENT_OF_CYCLE + cycleAsString, SwingConstants.LEFT));

			nextLine();
			setLeadingColumnOffset(2);

			appendCheckboxWithLabel("Cycle Plus Two will include Coordinated Parallels", 7);
			setLeadingColumnOffset(0);
			nextLine();
			// Long-term monitoring rows follow cycle plus two inside the same section, before the
			// closing separator.
			longTermMonitoring();
			appendSeparatorSameColumnSpec();

		} else {
			setLeadingColumnOffset(2);
			// A pure parallel proposal has its request reset instead of being offered an expander.
			if (!getFormModel().isPureParallelProposal()) {
				fFutureCyclesRequest.insertExpanderButton();
			} else {
				fFutureCyclesRequest.reset();
			}
			setLeadingColumnOffset(0);
		}
	}

	/**
	 * Adds cycle plus three and plus four rows only for long-term monitoring proposals; otherwise
	 * nothing is appended.
	 */
	private void longTermMonitoring() {
		if (getFormModel().isLongTermMonitoring()) {
			appendFieldLabel("Cycle Plus 3");
			appendFieldEditor("Cycle Plus Three Hours", 5);

			JLabel orLabel = new JLabel(OrLabel, SwingConstants.CENTER);
			// Right alignment on the "or" label; the plus-two and next-cycle rows leave theirs at
			// the default.
			orLabel.setAlignmentX(1.0f);
			append(orLabel);

			appendFieldEditor("Cycle Plus Three Percent", 1);
			String cycleAsString = getFormModel().getCycleAsString();
			append(new JLabel(PERCENT_OF_CYCLE + cycleAsString, SwingConstants.LEFT));
			nextLine();

			setLeadingColumnOffset(2);
			appendCheckboxWithLabel("Cycle Plus Three will include Coordinated Parallels", 7);
			nextLine();
			setLeadingColumnOffset(0);

			appendFieldLabel("Cycle Plus 4");
			appendFieldEditor("Cycle Plus Four Hours", 5);

			JLabel orLabel2 = new JLabel(OrLabel, SwingConstants.CENTER);
			orLabel2.setAlignmentX(1.0f);
			append(orLabel2);

			appendFieldEditor("Cycle Plus Four Percent", 1);
			append(new JLabel(PERCENT_OF_CYCLE + cycleAsString, SwingConstants.LEFT));
			nextLine();

			setLeadingColumnOffset(2);
			appendCheckboxWithLabel("Cycle Plus Four will include Coordinated Parallels", 7);
			nextLine();
			setLeadingColumnOffset(0);
		}
	}

	private void appendCategoryAndFlags() {
		appendFieldLabel("Category");
		appendFieldEditor("Category", 3);
		clearCurrentFieldLabel();
		nextLine();

		appendFieldRow("DD Type", 5);

		// The sub-category row is added only when the model allows one.
		if (getFormModel().isSubcategoryAllowed()) {
			appendFieldRow("Sub-Category", 5);
		}
	}

	private void appendMultiObservatoryForm() {
		JwstProposalInformation info = getFormModel();

		appendSeparatorSameColumnSpec("Multi-Observatory Information");
		appendFieldLabel("JWST is");
		appendFieldEditor("JWST is", 5);
		ProposalInformation.MultiObservatoryRole multiObservatoryRole = info.getMultiObservatoryRole();
		if (multiObservatoryRole != null) {
			// The role's explanatory text is a format template into which "JWST" is substituted;
			// no text is shown while no role is chosen.
			String text = multiObservatoryRole.getExplanatoryText().formatted("JWST");
			appendExplanatoryText(text, -1000);
		}

		nextLine();

		// A primary role lists the coordinated telescopes; a secondary role asks for the primary
		// proposal's TAC and ID; no role adds neither.
		if (info.getMultiObservatoryRole() == ProposalInformation.MultiObservatoryRole.PRIMARY) {
			appendCoordinatedTelescopes();
		} else if (info.getMultiObservatoryRole() == ProposalInformation.MultiObservatoryRole.SECONDARY) {
			appendSeparatorSameColumnSpec("Primary Proposal Information", TinaConstants.SUB_SEPARATOR_FONT);
			appendFieldRow("Primary TAC", 5);
			appendFieldRow("Primary Proposal ID", 3);
		}

		// Closes the section with a separator that starts a new column spec.
		appendSeparatorNewColumnSpec();
	}

	private void appendPureParallelDurations() {
		appendFieldRow("Number of Slots", 3);
		appendFieldRow("Minimum Slot Duration (hours)", 3);
		appendFieldRow("Preferred Slot Duration (hours)", 3);
		appendFieldRow("Maximum Slot Duration (hours)", 3);
	}

	private void appendCoordinatedTelescopes() {
		// Nothing is appended for archival proposals or when the model has no HST orbits field.
		if (isArProp()) return;
		if (getTinaField(JwstProposalInformation.HSTORBITS) == null) return;

		appendSeparatorSameColumnSpec("Coordinated Telescopes", TinaConstants.SUB_SEPARATOR_FONT);

		if (getFormModel().getCategory() == JwstProposalInformation.Category.GO) {
			// For a GO proposal, show the coordinated observatories two per row; NRAO only from cycle 3 on
			List<ProposalInformation.CoordinatedTac> coordinatedTacs = ProposalInformation.CoordinatedTac.coordinatedWithJwst().stream()
					.filter(tac -> tac != ProposalInformation.CoordinatedTac.NRAO
							|| (getFormModel().getCycle() != null && getFormModel().getCycle().getCycle() >= 3))
					.toList();
			// Observatories are laid out in pairs; with five entries the rows are (0,1), (2,3) and
			// (4 alone), the last passing null for the second slot.
			for (int i = 0; i < coordinatedTacs.size(); i += 2) {
				ProposalInformation.CoordinatedTac tac1 = coordinatedTacs.get(i);
				ProposalInformation.CoordinatedTac tac2 = i + 1 < coordinatedTacs.size() ? coordinatedTacs.get(i + 1) : null;
				insertCoordinatedTelescopeRow(
						tac1.toString(), tac1.units(),
						tac2 != null ? tac2.toString() : null, tac2 != null ? tac2.units() : null);
			}
		} else if (getFormModel().getCategory() == JwstProposalInformation.Category.DD) {
			// For DD proposals, show only HST
			insertCoordinatedTelescopeRow(ProposalInformation.CoordinatedTac.HST.toString(),
					ProposalInformation.CoordinatedTac.HST.units(), null, null);
		}

		// The confirmation checkbox follows the telescope rows for every category that reaches
		// this point, including one that added no rows.
		appendNoSimilarSubmissionsCheckbox();
	}

	private void appendNoSimilarSubmissionsCheckbox() {
		JwstProposalInformation info = getFormModel();
		// The checkbox is visible when a diagnostic says it is needed or when it is already
		// confirmed; a null model hides it.
		boolean alwaysShow = info != null &&
				(info.getCoordinatedTimeDiagnosticConstraint().isDiagNeeded() ||
						info.getCoordinatedTelescopesConfirmation());

		// Instead of using appendCheckboxWithLabel, append the field label,
		// followed by a Box containing both the "Joint Unique" editor and its label.
		append(createFieldLabel(""));

		Box editorsBox = new Box(BoxLayout.X_AXIS);
		JLabel textLabel = new JLabel("""
				<html>We have not submitted a similar coordinated proposal for another observatory's peer review this year.""");
		// The editor for the "Joint Unique" field is built directly so it can sit in the box
		// beside its text.
		Component editor = prepareEditorComponent("Joint Unique");

		editorsBox.add(editor);
		editorsBox.add(textLabel);
		append(editorsBox, -1000);
		editorsBox.setVisible(alwaysShow);

		// Both the box AND the editor have to be explicitly set visible / invisible.
		editor.setVisible(alwaysShow);

		nextLine(1);
	}

	private void insertCoordinatedTelescopeRow(String label1, String units1, String label2, String units2) {
		// The label text doubles as the field name, so each coordinated observatory label must
		// match a model field name.
		appendFieldLabel(label1);
		appendFieldEditor(label1, 3);

		// With no second observatory the units follow the first editor alone; otherwise the first
		// units and second label share one cell.
		if (label2 == null) {
			append(new JLabel("<html><font color=#404040>" + units1));
		} else {
			insertUnitsAndFieldLabel(units1, label2);
			appendFieldEditor(label2, 3);
			append(new JLabel("<html><font color=#404040>" + units2));
		}

		nextLine(1);
	}

	/**
	 * Appends the units of the previous field and the label of the next field together in one cell.
	 */
	private void insertUnitsAndFieldLabel(String units, String label) {
		Box labelBox = new Box(BoxLayout.X_AXIS);
		// Bottom alignment lines the text up with the editors; the glue pushes the field label
		// right, next to the editor it names.
		labelBox.setAlignmentY(Component.BOTTOM_ALIGNMENT);

		JLabel unitsLabel = new JLabel("<html><font color=#404040>" + units);
		FieldLabel fieldLabel = createFieldLabel(label);
		labelBox.add(unitsLabel);
		labelBox.add(Box.createHorizontalGlue());
		labelBox.add(fieldLabel);

		append(labelBox, 1);
	}

	private void runSmartAccounting(ActionEvent ae) {
		// Hands the action to the controller through performAction, with the proposal document the
		// model belongs to.
		performAction(new RunSmartAccountingAction(getFormModel().getTinaDocument()));
	}

	private void showProposalOverridesDialog(ActionEvent event) {
		JwstProposalSpecification proposal = getFormModel().getTinaDocument();
		// The panel starts from the proposal's current server properties for the PPS property set.
		DbPropertyOverridePanel propertyPanel = new DbPropertyOverridePanel(
				proposal.getServerPropertiesForMode(),
				DatabaseConnector.DbPropertySet.PPS);
		// Only OK applies the edited properties; cancelling or closing leaves the proposal
		// unchanged.
		if (TinaOptionPane.showConfirmDialog(
				this.fOverridesButton, propertyPanel, "PPS DB Overrides",
				JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
			proposal.setServerProperties(propertyPanel.getProperties());
		}
	}

	private void resetToDraft(ActionEvent event) {
		JwstProposalSpecification proposal = getFormModel().getParent();
		// Nothing happens unless the proposal allows the reset; after resetting, a save-as action
		// is requested for the proposal.
		if (proposal.isResetToDraftOk()) {
			proposal.resetToDraft();
			performAction(new RequestSaveAsAction(proposal));
		}
	}

	/**
	 * Shares priority 40 with the exclusive-access hint constraint; a null properties object shows
	 * "None".
	 */
	@CosiConstraint(priority = 40)
	protected void updatePpsDbStatusLabel() {
		if (getFormModel() == null) return;
		Properties props = getFormModel().getServerPropertiesForMode();
		String text = (props == null) ? "None" : props.toString();
		fOverridesStatusLabel.setText("<html><small><i>Overrides: " + text);
	}

	@CosiConstraint
	private void cosiUpdateLabel() {
		if (getFormModel() == null) return;
		// The keyword limit comes from the model, so the hint tracks it when the maximum changes.
		fScienceKeywordsLabel.setText(
				"<html><small><i>To aid proposal review, please select as many keywords as can be applied.<br>" +
						"Select up to " + getFormModel().getMaxScienceKeywords() + " science keywords.");
	}

	@CosiConstraint
	private void cosiEnableResetToDraft() {
		// With no model nothing changes; otherwise the button is enabled exactly when submission
		// data exists, and its tooltip comes from the parent proposal.
		Optional<JwstProposalInformation> form = Optional.ofNullable(getFormModel());
		form.map(JwstProposalInformation::hasSubmissionData).ifPresent(fResetToDraftButton::setEnabled);
		form.map(JwstProposalInformation::getParent)
				.map(SubmittableProposal::getResetToDraftToolTip)
				.ifPresent(fResetToDraftButton::setToolTipText);
	}


	// #region Editor impementation (non-GUI operations - e.g., registering editors)
	public static class JwstProposalInformationEditorsInfo extends DocumentModelFormCellEditorsInfo<JwstProposalInformationFormBuilder> {
		public JwstProposalInformationEditorsInfo() {
			registerEditorHookForField("Allow Restricted", new WarnOnAllowRestrictedSelected());

			registerEditorHookForField("Time Allocation Request", new TimeRequestInfoPopup());

			// The abstract editor is limited to the proposal's maximum abstract length.
			setEditorForField(TinaCosiStringField.class, "Abstract", field -> {
				// The maximum length is read lazily through the supplier from the field's
				// container, which is cast to JwstProposalInformation, so the limit follows the
				// model.
				BigDefaultTinaCosiFieldEditor abstractEditor = new BigDefaultTinaCosiFieldEditor(
						8,
						() -> ((JwstProposalInformation) ((CosiTinaField<?>) field).getContainer()).getAbstractMaxLength());
				return abstractEditor;
			});

			// The slot durations and cycle percents use the constrained double editor.
			setEditorForField(CosiConstrainedDouble.class, "Minimum Slot Duration (hours)", CosiConstrainedDoubleEditor.FACTORY);
			setEditorForField(CosiConstrainedDouble.class, "Preferred Slot Duration (hours)", CosiConstrainedDoubleEditor.FACTORY);
			setEditorForField(CosiConstrainedDouble.class, "Maximum Slot Duration (hours)", CosiConstrainedDoubleEditor.FACTORY);

			setEditorForField(CosiConstrainedDouble.class, "Next Cycle Percent", CosiConstrainedDoubleEditor.FACTORY);
			setEditorForField(CosiConstrainedDouble.class, "Cycle Plus Two Percent", CosiConstrainedDoubleEditor.FACTORY);
			setEditorForField(CosiConstrainedDouble.class, "Cycle Plus Three Percent", CosiConstrainedDoubleEditor.FACTORY);
			setEditorForField(CosiConstrainedDouble.class, "Cycle Plus Four Percent", CosiConstrainedDoubleEditor.FACTORY);

			setEditorForField(TinaCosiStringField.class, "Explain Unschedulable",
					BigDefaultTinaCosiFieldEditor.DEFAULT_BIG_STRING_EDITOR_FACTORY);

			setEditorForField(TinaCosiStringField.class, "Meteoroid Zone Justification",
					BigDefaultTinaCosiFieldEditor.DEFAULT_BIG_STRING_EDITOR_FACTORY);

			setEditorForField(CosiConstrainedMultiSelection.class, "Science Keywords", CosiConstrainedMultiSelectionPopupEditor.FACTORY);

			setEditorForField(CosiConstrainedSelection.class, "Scientific Category", field -> {
				// The factory result is cast to the selection editor so its visible row count can
				// be set to 10.
				CosiConstrainedSelectionEditor<?> editor = (CosiConstrainedSelectionEditor<?>) CosiConstrainedSelectionEditor.FACTORY_SOMETIMES_HAS_NONE_SELECTED.makeInstance((CosiConstrainedSelection<?>) field);
				editor.setNumberOfRows(10);
				return editor;
			});

			// Uses a selection editor given false, an "Illegal Period: " text and a supplier
			// returning "Default".
			setEditorForField(CosiConstrainedSelection.class, "Exclusive Access Period",
					field -> new CosiConstrainedSelectionEditor<>(
							(CosiConstrainedSelection<?>) field, false, "Illegal Period: ", () -> "Default"));

		}
	}
	// #endregion


	// #region Helper methods / classes
	private static class WarnOnAllowRestrictedSelected extends GuiEditorHook<JwstProposalInformation> {
		@Override
		public void afterValueCommitted() {
			if (fContainer.isAllowRestrictedSelected()) {
				TinaOptionPane.showMessageDialog(null, ALLOW_RESTRICTED_DISCLAIMER, "Warning", JOptionPane.WARNING_MESSAGE, "Allow Restricted", new Action[0]);
			}
		}
	}

	/**
	 * Shows the custom-time note only when the request goes from empty to set; for example null to
	 * 10 hours shows it, 10 to 12 does not.
	 */
	private static class TimeRequestInfoPopup extends GuiEditorHook<JwstProposalInformation> {
		/**
		 * Starts true and is overwritten before each commit, so it holds the state just before the
		 * latest value.
		 */
		boolean fOldValueWasEmpty = true;

		@Override
		public void beforeValueCommitted() {
			fOldValueWasEmpty = getContainer().getTimeRequest() == null;
		}

		@Override
		public void afterValueCommitted() {
			if (fOldValueWasEmpty && fContainer.getTimeRequest() != null) {
				TinaOptionPane.showMessageDialog(null, TIME_REQUEST_POPUP_NOTE, "Custom Time Allocation Request",
						JOptionPane.INFORMATION_MESSAGE, TinaConstants.INFORMATIONALICON);
			}
		}
	}

	/*
	 * This sub-form builder provides the ability to have a subform with
	 * a JwstProposalInformation, that can be passed as a parameter to appendForm() call.
	 * Since the JwstProposalInformation datamodel is already in use for the current form,
	 * we create a new container (view state) object, but share the same data model.
	 */
	private class ProposalFlagsSubFormBuilder extends DocumentModelFormBuilder<JwstProposalInformation> {

		private ProposalFlagsSubFormBuilder() {
			// Copies the outer builder's current model at construction time into this subform.
			fFormModel.set(JwstProposalInformationFormBuilder.this.getFormModel());
		}

		@Override
		protected String getColumnSpec() {
			// A label column and gap, then four 70dlu checkbox cells separated by 3dlu gaps, and a
			// final 5dlu column.
			return "right:max(85dlu;pref), 5dlu," +
					"fill:70dlu, 3dlu, " +
					"fill:70dlu, 3dlu, " +
					"fill:70dlu, 3dlu, " +
					"fill:70dlu, 3dlu, " +
					"fill:5dlu";
		}

		@Override
		protected void appendEditors() {
			appendProposalFlags3();
			nextLine();
		}

		/**
		 * This layout control dynamically accommodates whatever proposal flags are in the model.
		 * It appends checkboxes until the end of the current line is reached, then starts the next line.
		 */
		public void appendProposalFlags3() {
			// Layout debugging is switched off for this subform.
			debugFormLayout(false);

			final int numberOfColumns = 4; // Number of columns in this subPanel (apart from offset.)
			final int columnSpanNarrow = 1;
			final int columnSpanWide = 3;
			final int leadingColumnOffset = 2;
			// column counts the four checkbox cells, not layout columns; a wide flag spans 3
			// layout columns, which is two cells plus the gap between them.
			int column = 1; // current one-origined column
			final int maxWordLengthNarrow = 11;


			// Labels w/checkboxes are appended on the same line until the row is full.
			// Labels longer than maxWordLengthNarrow are given a wider span and take two columns;
			// if they don't fit in the rest of the row, they start on the next row.
			this.setLeadingColumnOffset(leadingColumnOffset);

			List<String> flagsToShow =
					sProposalFlags.stream().filter(flag -> getTinaField(flag) != null).toList();

			for (String flag : flagsToShow) {
				boolean wide = flag.length() > maxWordLengthNarrow;
				int rowSpan = wide ? columnSpanWide : columnSpanNarrow;
				int advanceOffset = wide ? 2 : 1;
				// With every flag shown: Legacy, Theory and Calibration (11 characters, not wide)
				// fill cells 1 to 3; Treasury-length checks aside, the wide JRS flag at cell 4
				// would need cell 5, so a new row starts and it takes cells 1 and 2.
				if (column + (advanceOffset - 1) > numberOfColumns) {
					nextLine(); // NOTICE we force a new row, if this row couldn't handle advance offset
					column = 1;
				}
				appendCheckboxWithLabel(flag, rowSpan);
				column += advanceOffset;
				// Once the row is filled the next flag starts a fresh line; for example a wide
				// flag at cell 3 ends at cell 5, forcing the break here.
				if (column > numberOfColumns) {
					nextLine();
					column = 1;
				}
			}
			// Reset so later appends are not shifted two columns.
			this.setLeadingColumnOffset(0);
		}
	}

	/**
	 * Switches to the suitability analyzer tool and prepares it to run linksets over the
	 * document's observation folder.
	 */
	private class RunSmartAccountingAction extends TinaAction {

		private final JwstProposalSpecification fDocument;

		private RunSmartAccountingAction(JwstProposalSpecification document) {
			fDocument = document;
		}

		@Override
		public void performAction(TinaController aController) {
			List<SuitabilityAnalyzer> suitabilityAnalyzers = aController.getToolsOfType(SuitabilityAnalyzer.class);
			// Expects exactly one analyzer; the check only runs with assertions enabled, and an
			// empty list would make getFirst throw NoSuchElementException.
			assert suitabilityAnalyzers.size() == 1;

			// The note describing the upcoming steps is shown before any tool switch happens.
			TinaOptionPane.showMessageDialog(null, new JLabel(RUNNING_SMART_ACCOUNTING_POPUP_NOTE), RUNNING_SMART_ACCOUNTING_POPUP_NOTE);

			SuitabilityAnalyzer suitabilityAnalyzer = suitabilityAnalyzers.getFirst();
			// The analyzer is told to run linksets on its next change before it becomes active and
			// the data request folder is selected.
			suitabilityAnalyzer.forceRunLinksetsOnNextChange();
			aController.setActiveTool(suitabilityAnalyzer);
			aController.getContext().setSelections(new JwstDataRequestFolder[] { fDocument.getDataRequestFolder() });
		}

		@Override
		public String getActionDescription() {
			return "Running Smart Accounting";
		}
	}
	// #endregion

}
