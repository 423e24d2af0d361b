/*
 * Builds the editing form for HST proposal information. The layout depends on which fields the
 * model has. A "Phase II ID" field adds an ID and edit-number row. An "Availability" field selects
 * a block of coordinator rows. Otherwise the form gets orbit, size, budget, science and
 * coordinated-telescope rows. Two builder-owned labels are placed into that layout, and the two
 * @CosiConstraint methods later set their text from the model. A static block registers the nested
 * editors-info class as the FormCellEditorProvider adapter for this builder, so the Science
 * Keywords, Availability and Abstract fields get custom editors.
 */
package edu.belsavel.hst.apt.view;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.hst.apt.model.HSTProposalInformation;
import edu.belsavel.hst.apt.model.HstCosiConstrainedSelection;
import edu.belsavel.hst.apt.model.Phase1OrbitEstimates;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.form.TinaFormBuilder;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.fields.CosiConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.CosiTinaField;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.tina.table.BigDefaultTinaCosiFieldEditor;
import edu.belsavel.tina.table.CosiConstrainedMultiSelectionPopupEditor;
import edu.belsavel.tina.table.CosiConstrainedSelectionEditor;
import edu.belsavel.tina.util.HelpSets;
import edu.belsavel.util.datastructures.HelperFactory;

import java.util.Arrays;
import java.util.Collection;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class HstProposalInformationFormBuilder<T extends HSTProposalInformation> extends HstFormBuilder<HSTProposalInformation> {

	/**
	 * Created once per builder and reused across rebuilds; defaultProprietaryPeriodCheck sets its
	 * text, and appendEditors places it beside the Proprietary Period editor.
	 */
	private final JLabel fLabelToDisplayDefaultProprietaryPeriod = new JLabel();
	/**
	 * Placed beside the Proposal Size editor; its text is "Pure Parallel" or empty, set by
	 * pureParallelCheck.
	 */
	private final JLabel fPureParallelLabel = new JLabel();

	static {
		TinaAdapterFactory.registerTinaAdapter(HstProposalInformationEditorsInfo.class,
				HstProposalInformationFormBuilder.class, FormCellEditorProvider.class);
	}

	/**
	 * Field initializers run before this body, so both labels already exist when Cosi setup
	 * finishes.
	 */
	public HstProposalInformationFormBuilder() {
		Cosi.completeInitialization(this, HstProposalInformationFormBuilder.class);
	}

	@Override
	protected String getColumnSpec() {
		// Nine columns: a right-aligned label column and a 5dlu gap, then four field columns
		// separated by 3dlu gaps; only the last column grows when the form widens.
		return "right:pref, 5dlu,fill:max(50dlu;pref), 3dlu, max(50dlu;pref), 3dlu, fill:max(100dlu;pref), 3dlu, fill:max(50dlu;pref):grow";
	}

	@Override
	protected void appendEditors() {

		appendFieldRow("Title", -1000);
		appendFieldRow("Abstract", -1000);

		// The help topic is registered on the edit-number label by hand because that label is
		// built here, not through appendFieldLabel.
		if (getTinaField("Phase II ID") != null) {
			//Phase II ID & BelsaVel Edit Number on a single row
			appendFieldLabel("Phase II ID");
			appendFieldEditor("Phase II ID", 1);
			final JLabel belsaVelEditNumberLabel = new JLabel("BelsaVel Edit Number");
			append(belsaVelEditNumberLabel);
			TinaFormBuilder.registerHelpTopic(belsaVelEditNumberLabel, "BelsaVel_Edit_Number", edu.belsavel.tina.util.HelpSets.PII_INSTR);
			appendFieldEditor("BelsaVel Edit Number", 1);
			nextLine(1); 
		}

		appendFieldRow("Category", 1);

		appendFieldRow("Pure Parallel Proposal", 1);
		appendFieldLabel("Cycle");
		appendFieldEditor("Cycle", 1);
		// The Multi-Cycle Treasury editor goes on the Cycle line, before the nextLine below. It
		// appears only in Phase 1 mode when the Phase 1 information is flagged multi-cycle. It is
		// also named in getEmbeddedCellNames because it is placed here conditionally.
		if (TinaDocument.ProposalPhase.PHASE1MODE == ((HSTProposalInformation) getFormModel()).getProposalPhase()) {

			if (((HSTProposalInformation) getFormModel()).getPhase1Information().isMultiCycleTreasury()) {

				appendFieldLabel("Multi-Cycle Treasury (GO only)");
				appendFieldEditor("Multi-Cycle Treasury (GO only)", -1000);
			}
		}
		nextLine(1); 

		// A model with an Availability field gets the coordinator rows; any other model falls
		// through to the else branch, so the two blocks never both appear.
		if (getTinaField("Availability") != null) {

			appendFieldLabel("Availability");
			appendFieldEditor("Availability", 1);
			append(new JLabel("Program Coordinator Use Only", SwingConstants.RIGHT), 3);
			appendFieldEditor("Program Coordinator Use Only", 1);
			nextLine(1); 

			appendFieldLabel("Allow Restricted");
			// The returned editor is cast to JPanel, so this field's editor must be a panel; the
			// italic note is added inside it rather than as a separate cell.
			final JPanel panel = (JPanel) appendFieldEditor("Allow Restricted", -1000);
			panel.add(new JLabel("<html><i>(this session only)"));
			nextLine(1); 

			appendFieldLabel("Orbit Allocation");
			appendFieldEditor("Orbits Allocated", 1);
			append(new JLabel("Orbits Used"));
			appendFieldEditor("Orbits Used", 1);
			nextLine(1); 
		}
		else {

			// The header labels are shifted two columns, past the label and gap, so they sit over
			// the primary and parallel editors below. The offset is reset to 0 so that later rows
			// start in the label column again.
			if (getTinaField("Primary Orbits This Cycle") != null) {
				setLeadingColumnOffset(2);
				append(new JLabel("Primary Orbits"), 1);
				append(new JLabel("Parallel Orbits"), 1);
				nextLine(1);
				setLeadingColumnOffset(0);

				appendFieldLabel("Orbits This Cycle");
				appendFieldEditor("Primary Orbits This Cycle", 1);
				appendFieldEditor("Parallel Orbits This Cycle", 1);
				nextLine(1); 

				// The next-cycle and after-next rows are only checked for when this-cycle orbits
				// exist.
				if (getTinaField("Primary Orbits Next Cycle") != null) {
					appendFieldLabel("Orbits Next Cycle");
					appendFieldEditor("Primary Orbits Next Cycle", 1);
					appendFieldEditor("Parallel Orbits Next Cycle", 1);
					nextLine(1); 

					appendFieldLabel("Orbits After Next Cycle");
					appendFieldEditor("Primary Orbits After Next", 1);
					appendFieldEditor("Parallel Orbits After Next", 1);
					nextLine(1); 
				}
			}

			if (getTinaField("Proposal Size") != null) {
				appendFieldLabel("Proposal Size");
				appendFieldEditor("Proposal Size", 1);
				append(fPureParallelLabel, -1000);
				nextLine(1); 
			}

			appendFieldRow("Budget", 1);
			appendFieldRow("Total Targets", 1);

			if (getTinaField("Proprietary Period") != null) {
				appendFieldLabel("Proprietary Period");
				appendFieldEditor("Proprietary Period", 1); 
				append(fLabelToDisplayDefaultProprietaryPeriod, -1000);
				nextLine();
			}

			// The keyword hint goes on its own row directly under the keyword editor.
			appendFieldRow("Scientific Category", 5);
			appendFieldRow("Science Keywords", -1000);
			appendExplanatoryTextRow("Choose 3 to 5 keywords.");

			appendFieldRow("Theory", 1);
			appendFieldRow("Calibration", 1);

			appendFieldRow("Treasury", 1);
			appendFieldRow("UV Initiative", 1);

			// Each telescope row pairs its editor with a grey unit label: ksec, hours or nights.
			if (getTinaField("Chandra") != null) {
				appendSeparatorSameColumnSpec("Coordinated Telescopes");

				appendFieldLabel("Chandra");
				appendFieldEditor("Chandra", 1);
				append(new JLabel("<html><font color=#404040>ksec"));
				nextLine(1);

				appendFieldLabel("XMM-Newton");
				appendFieldEditor("XMM-Newton", 1);
				append(new JLabel("<html><font color=#404040>ksec"));
				nextLine(1);

				appendFieldLabel("Spitzer");
				appendFieldEditor("Spitzer", 1);
				append(new JLabel("<html><font color=#404040>hours"));
				nextLine(1);

				appendFieldLabel("NOAO");
				appendFieldEditor("NOAO", 1);
				append(new JLabel("<html><font color=#404040>nights"));
				nextLine(1);
			}

			appendSeparatorSameColumnSpec();
			appendFieldRow("Proposal PDF Attachment", -1000);
		}
	}

	@Override
	protected boolean shouldRebuildForm() {
		boolean shouldRebuildForm = super.shouldRebuildForm();
		if (shouldRebuildForm) {
			if (TinaDocument.ProposalPhase.PHASE1MODE == ((HSTProposalInformation) getFormModel()).getProposalPhase()) {
				if (((HSTProposalInformation) getFormModel()).getPhase1Information().isMultiCycleTreasury()) {

				}
			}
		}
		return shouldRebuildForm;
	}

	@Override
	protected Collection<String> getEmbeddedCellNames() {
		// Listed because appendEditors places this cell itself, and only in Phase 1 multi-cycle
		// treasury proposals.
		return Arrays.asList("Multi-Cycle Treasury (GO only)");
	}

	/**
	 * Returns early when there is no model or in Phase 2 mode. The orbit estimates are read before
	 * the phase check, so Phase 1 information must be present even in Phase 2.
	 */
	@CosiConstraint(priority = 40)
	private void pureParallelCheck() {
		HSTProposalInformation formModel = ((HSTProposalInformation) getFormModel());
		if (formModel == null)
			return;
		Phase1OrbitEstimates orbitEstimates = formModel.getPhase1Information().getOrbitEstimates();
		if (TinaDocument.ProposalPhase.PHASE2MODE == ((HSTProposalInformation) getFormModel()).getProposalPhase()) {
			return;
		}
		if (orbitEstimates.isOnlyParallel())
			fPureParallelLabel.setText("Pure Parallel");
		else
			fPureParallelLabel.setText("");
	}

	/**
	 * Chooses one of three texts. Suppose the default is "12". If the period is flagged default,
	 * the label shows "Default is 12 months". If the stored period equals "12" without the flag,
	 * only a grey "months" appears. If it is "24", the label shows "This overrides the default
	 * period of 12 months". The method skips a null model, Phase 2 mode and a broken category
	 * link, and needs getProprietaryPeriod to be non-null.
	 */
	@CosiConstraint(priority = 40)
	private void defaultProprietaryPeriodCheck() {
		HSTProposalInformation formModel = ((HSTProposalInformation) getFormModel());
		if (formModel == null)
			return;
		if (TinaDocument.ProposalPhase.PHASE2MODE == ((HSTProposalInformation) getFormModel()).getProposalPhase()) {
			return;
		}
		if (formModel.isCategoryBrokenLink()) {
			return;
		}
		String defaultPeriod = formModel.calculateDefaultProprietaryPeriod();
		if ( formModel.isDefaultProprietaryPeriod())
			fLabelToDisplayDefaultProprietaryPeriod.setText("Default is " + defaultPeriod + " months");
		else if (formModel.getProprietaryPeriod().equals(defaultPeriod))
			fLabelToDisplayDefaultProprietaryPeriod.setText("<html><font color=#404040>months");
		else
			fLabelToDisplayDefaultProprietaryPeriod.setText("This overrides the default period of " + defaultPeriod + " months");
	}

	public static class HstProposalInformationEditorsInfo extends HstFormCellEditorsInfo<HstProposalInformationFormBuilder> {

		public HstProposalInformationEditorsInfo() {
			// Each call binds a field class and field name to an editor factory; here Science
			// Keywords gets a popup multi-selection editor.
			setEditorForField(CosiConstrainedMultiSelection.class,
							"Science Keywords",
							CosiConstrainedMultiSelectionPopupEditor.FACTORY);
			setEditorForField(HstCosiConstrainedSelection.class,
							"Availability", 
							CosiConstrainedSelectionEditor.makeFactory(true, ""));
			setEditorForField(TinaCosiStringField.class,
							"Abstract",
							new HelperFactory<BigDefaultTinaCosiFieldEditor, CosiTinaField<?>>() {
								@Override
								public BigDefaultTinaCosiFieldEditor makeInstance(final CosiTinaField field) {
									// The maximum length is read from the field's container on
									// each getMaxLength call, so the limit follows the model
									// instead of being fixed when the editor is made.
									return new BigDefaultTinaCosiFieldEditor(8, new BigDefaultTinaCosiFieldEditor.MaxLengthProvider() {
										@Override
										public int getMaxLength() {
											return ((HSTProposalInformation) field.getContainer()).getAbstractMaxLength();
										}
									});
								}
							});
		}
	}
}
