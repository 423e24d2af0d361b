/*
 * Builds the editing form for an HST solar-system target. Column layout and the level-information
 * widgets come from a shared SolarSystemTargetFormBuilder created with this builder. Every target
 * gets the basic rows and an embedded flux form. When the model has an "Ephemeris Uncertainty"
 * field, the form adds the level, observing-window, ephemeris, uncertainty and MOSS rows.
 * appendMissingEditors then adds any remaining allowed or specified cells except the three Level
 * cells. The nested editors info gives Comments a large editor and links each Level Type editor to
 * the matching level specification.
 */
package edu.belsavel.hst.apt.view;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.SolarSystemTarget;
import edu.belsavel.apt.view.SolarSystemTargetFormBuilder;
import edu.belsavel.hst.apt.model.solarsystem.HstSolarSystemTarget;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.form.FormModel;
import edu.belsavel.tina.form.GuiEditorContextChangeHook;
import edu.belsavel.tina.form.TinaFormBuilder;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.tina.table.BigDefaultTinaCosiFieldEditor;
import edu.belsavel.tina.util.HelpSets;

import java.util.Collection;
import java.util.Set;

import javax.swing.Box;
import javax.swing.JLabel;

public class HstSolarSystemTargetFormBuilder extends HstFormBuilder<HstSolarSystemTarget> {

	/**
	 * The helper receives this builder and the leading label-and-gap column spec; getColumnSpec
	 * returns the helper's full spec.
	 */
	private final SolarSystemTargetFormBuilder<HstSolarSystemTarget> fSSTBuilder = new SolarSystemTargetFormBuilder<HstSolarSystemTarget>(this, "right:max(pref;75dlu), 5dlu, ");

	static {
		TinaAdapterFactory.registerTinaAdapter(HstSolarSystemTargetEditorsInfo.class,
				HstSolarSystemTargetFormBuilder.class, FormCellEditorProvider.class);
	}

	public HstSolarSystemTargetFormBuilder() {
		Cosi.completeInitialization(this, HstSolarSystemTargetFormBuilder.class);
	}

	@Override
	protected String getColumnSpec() {
		return fSSTBuilder.getColumnSpec();
	}

	@Override
	protected int[][] getColumnGroups() {
		// A single group pairing columns 3 and 9 of the helper's spec.
		return new int[][] {{3, 9}}; 
	}

	@Override
	protected void appendEditors() {
		appendFieldRow("Number", -1000);
		appendFieldRow("Name", -1000);
		appendFieldRow("Keyword", 1);
		appendFieldRow("Description", -1000);
		// The flux information is appended as a nested form, not as separate field rows.
		appendForm(((HstSolarSystemTarget) getFormModel()).getFluxInformation(), -1000);
		appendFieldRow("Comments", -1000);

		if (isPhase2()) {

			appendFieldLabel("Level 1 Type"); 
			// Levels 2 and 3 have their labels and editors packed into one horizontal box, so all
			// three level types share the row started by the Level 1 label.
			final Box levelTypes = Box.createHorizontalBox();
			levelTypes.add(prepareEditorComponent("Level 1 Type"));
			levelTypes.add(createFieldLabel("Level 2 Type"));
			levelTypes.add(prepareEditorComponent("Level 2 Type"));
			levelTypes.add(createFieldLabel("Level 3 Type"));
			levelTypes.add(prepareEditorComponent("Level 3 Type"));
			append(levelTypes, -1000);
			nextLine();

			append(fSSTBuilder.getLevelInformationLabel());
			append(fSSTBuilder.getLevelInformation(), -1000);
			nextLine();

			appendForm(((HstSolarSystemTarget) getFormModel()).getObservingWindows(), -1000);

			appendFieldRow("Ephemeris Center", 1);

			// The header row skips the label columns. Its nextColumn(2) gap matches the one in the
			// editor row below, so each header sits over its value-and-units pair.
			setLeadingColumnOffset(2);
			final JLabel ephemerisLabel = new JLabel("Ephemeris Uncertainty");
			append(ephemerisLabel, 3);
			TinaFormBuilder.registerHelpTopic(ephemerisLabel, "MTAR_Ephemeris", HelpSets.PII_INSTR);

			nextColumn(2);
			final JLabel acquisitionLabel = new JLabel("Acquisition Uncertainty");
			TinaFormBuilder.registerHelpTopic(acquisitionLabel, "MTAR_Acquisition", HelpSets.PII_INSTR);
			append(acquisitionLabel, 3);
			nextLine(1);

			// The offset is reset so the Uncertainty label lands in the label column.
			setLeadingColumnOffset(0);
			appendFieldLabel("Uncertainty");
			appendFieldEditor("Ephemeris Uncertainty", 1);
			appendFieldEditor("Ephemeris Uncertainty Units", 1);

			nextColumn(2);
			appendFieldEditor("Acquisition Uncertainty", 1);
			appendFieldEditor("Acquisition Uncertainty Units", 1);
			nextLine();

			appendFieldRow("MOSS Planning Start", -1000);
			appendFieldRow("MOSS Planning End", -1000);
			appendFieldRow("MOSS Show Windows", -1000);
		}
	}

	private boolean isPhase2() {
		// Phase 2 is inferred from the field's presence rather than read from the document's
		// phase.
		return getTinaField("Ephemeris Uncertainty") != null;
	}

	@Override
	protected void appendMissingEditors() {
		Collection<String> embeddedCellNames = getEmbeddedCellNames();
		for (String cellName : (Set<String>) (Set) ((FormModel) fFormModel.get()).getFormCells().keySet()) {
			if (!cellName.equals("Level 1") && !cellName.equals("Level 2") && !cellName.equals("Level 3")) {
				if (!embeddedCellNames.contains(cellName) && (getExistingCellEditor(cellName) == null) && (getTinaField(cellName) != null)) {
					if (getTinaField(cellName).isAllowedMode() || getTinaField(cellName).isSpecified()) {
						appendFieldRowAutoSpan(cellName);
					}
				}
			}
		}
	}

	@Override
	protected boolean shouldRebuildForm() {
		if ((getFormModel() != null) && (((HstSolarSystemTarget) getFormModel()).getTinaDocument() != null)) {
			((HstSolarSystemTarget) getFormModel()).getTinaDocument().getProposalPhase();
		}
		return super.shouldRebuildForm();
	}

	public static class HstSolarSystemTargetEditorsInfo extends HstFormCellEditorsInfo<HstSolarSystemTargetFormBuilder> {

		public HstSolarSystemTargetEditorsInfo() {
			setEditorForField(TinaCosiStringField.class,
							"Comments",
							BigDefaultTinaCosiFieldEditor.DEFAULT_BIG_STRING_EDITOR_FACTORY);
			// Each hook returns the target's matching level specification as the element to select
			// for that Level Type editor.
			registerEditorHookForField("Level 1 Type", new GuiEditorContextChangeHook<SolarSystemTarget>() {

				@Override
				public TinaDocumentElement getElementToSelect(SolarSystemTarget target) {
					return target.getLevel1Specification();
				}
			});

			registerEditorHookForField("Level 2 Type", new GuiEditorContextChangeHook<SolarSystemTarget>() {

				@Override
				public TinaDocumentElement getElementToSelect(SolarSystemTarget target) {
					return target.getLevel2Specification();
				}
			});

			registerEditorHookForField("Level 3 Type", new GuiEditorContextChangeHook<SolarSystemTarget>() {

				@Override
				public TinaDocumentElement getElementToSelect(SolarSystemTarget target) {
					return target.getLevel3Specification();
				}
			});
		}
	}
}
