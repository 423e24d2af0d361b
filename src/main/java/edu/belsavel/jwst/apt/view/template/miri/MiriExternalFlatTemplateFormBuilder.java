/*
 * Builds the editing form for a MIRI external flat template. The form has pointing, detector,
 * subarray and dither rows, a lamp row, an optional grating wheel row and a table of active lamp
 * exposures. When the lamp goes off then on, a second table mirrors the lamp-on exposures. Which
 * rows appear depends on the detector, pointing type and lamp use read from the form model, and
 * shouldRebuildForm reads those values before the base decision. A Cosi constraint narrows the
 * legal lamp use values for parallel pointing, and a hook on the Pointing Type field resets
 * dither, lamp use and target after a change and records undoable edits for them.
 */
package edu.belsavel.jwst.apt.view.template.miri;

import static edu.belsavel.jwst.apt.model.instrument.JwstInstrument.CalibrationPointingType.PARALLEL;
import static edu.belsavel.jwst.apt.model.instrument.JwstInstrument.CalibrationPointingType.PRIME;
import static edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriDetector.ALL;
import static edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriDetector.IMAGER;
import static edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriDetector.MRS;
import static edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriGratingWheelDirection.NONE;
import static edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriLampUse.ON_ONLY;
import static edu.belsavel.jwst.apt.model.template.JwstExposureSpecification.ExposureType.SCIENCE;
import static edu.belsavel.jwst.apt.model.template.miri.MiriExternalFlatTemplate.LEGAL_LAMPUSE;
import static edu.belsavel.tina.form.table.DocumentElementColumnModel.SpecialColumn.DIAGNOSTICS;
import static edu.belsavel.tina.form.table.DocumentElementColumnModel.SpecialColumn.MULTI_ROW_NUMBER;
import static edu.belsavel.tina.form.table.DocumentElementColumnModel.SpecialColumn.MULTI_SHADOW_ROW_NUMBER;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.model.Target;
import edu.belsavel.apt.view.DocumentModelFormCellEditorsInfo;
import edu.belsavel.jwst.apt.model.PredefinedTarget;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriDetector;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriGratingWheelDirection;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriLampUse;
import edu.belsavel.jwst.apt.model.requirements.ParallelRequirement;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriExternalFlatChildExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriExternalFlatPrimaryExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriExternalFlatShadowExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriExternalFlatTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriGratingWheelTemplate;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;
import edu.belsavel.jwst.apt.view.template.etc.EtcActionColumn;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.controller.TinaContext;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.GuiEditorHook;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementColumnModel.SpecialColumn;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.undo.AbstractTinaFieldUndoableEdit;
import edu.belsavel.tina.undo.TinaUndoManager;
import edu.belsavel.util.StringUtils;
import edu.belsavel.SystemProperties;

import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.JLabel;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class MiriExternalFlatTemplateFormBuilder<T extends MiriExternalFlatTemplate> extends JwstFormBuilder<MiriExternalFlatTemplate> {

    /**
     * Editors info for this builder, so that a commit to the Pointing Type field runs a
     * PointingChangeHook before and after the value is written.
     */
    public static class MiriExternalFlatEditorsInfo extends DocumentModelFormCellEditorsInfo<MiriExternalFlatTemplateFormBuilder> {
        public MiriExternalFlatEditorsInfo() {
            registerEditorHookForField("Pointing Type", new PointingChangeHook());
        }
    }

    static {
        // Runs once when the class loads and registers the editors info as the
        // FormCellEditorProvider adapter for this builder class, so every instance gets the
        // Pointing Type hook.
        TinaAdapterFactory.registerTinaAdapter(
                MiriExternalFlatEditorsInfo.class,
                MiriExternalFlatTemplateFormBuilder.class,
                new Class[]{FormCellEditorProvider.class});
    }

    public MiriExternalFlatTemplateFormBuilder() {
        // Hands this instance to Cosi for the members declared in this class, which include the
        // @CosiConstraint method updateLampUseLegalValues.
        Cosi.completeInitialization(this, MiriExternalFlatTemplateFormBuilder.class);
    }

    @Override
    protected String getColumnSpec() {
        // Seven columns: a right-aligned label column at least 85 dialog units wide, two fill
        // columns for editors with gaps between them, and a last left-aligned column that takes
        // spare width.
        return "right:max(85dlu;pref), 5dlu,"
                + "fill:pref, 3dlu,"
                + "fill:pref, 3dlu, left:max(10dlu;pref):grow";
    }

    @Override
    protected void appendEditors() {
        appendFieldRow("Pointing Type", 1);
        appendFieldRow("Detector", 1);
        // ALL counts as using the imager, so the subarray row also appears when every detector is
        // selected.
        if (usesDetector(IMAGER)) appendFieldRow("Imager Subarray", 1);
        // The dither selector is shown only for PRIME pointing, and a null pointing type hides it.
        if (getFormModel().getPointingType() != null && getFormModel().getPointingType().equals(PRIME)) {
            appendFieldRow("Dither", 1);
        }
        // The dither subform is appended whenever the model holds a dither object, whether or not
        // the selector row above was shown.
        if (getFormModel().getDither() != null) {
            appendForm(getFormModel().getDither(), -1000);
        }
        // An offset of 2 puts the two headings over the editor columns instead of the label
        // column. It is reset to 0 before the lamp row so that the Lamp label lands in the first
        // column.
        setLeadingColumnOffset(2);
        append(new JLabel("Lamp Use", JLabel.CENTER), 1);
        append(new JLabel("Lamp On Time (secs)", JLabel.CENTER), 1);
        nextLine(1);
        setLeadingColumnOffset(0);
        appendFieldLabel("Lamp");
        appendFieldEditor("Lamp Use", 1);
        appendFieldEditor(MiriExternalFlatTemplate.LAMP_ON_TIME_FIELD, 1);
        nextLine();
         // The grating wheel row appears only for the MRS detector or ALL.
         if (usesDetector(MRS)) {
             appendGratingWheel();
         }
        // An empty detector string means no detector is chosen yet, so no exposure table is built.
        if (!getFormModel().getDetectorAsString().isEmpty()) {
            appendPrimaryExposureTable(getFormModel().getDetector());
        }
        // Only OFF_THEN_ON gets the second table, and that table uses the same column headers as
        // the primary one.
        if (getFormModel().getLampUse() == MiriInstrument.MiriLampUse.OFF_THEN_ON) {
            appendExplanatoryTextRow("The table below mirrors the wavelength and readout pattern selections from the table above.");
            appendThreeDetectorShadowTable(buildColumnHeaders(getFormModel().getDetector()),
                    getFormModel().getExposureContainer(), FormFactory.getContext(),
                    getFormModel().getExposureContainer().getFactory(),"Lamp On Exposures", 600, 120);
            nextLine();
        }
        // The grating wheel A positions are shown only in developer mode with MRS or ALL selected.
        if (SystemProperties.isDeveloperMode() && usesDetector(MRS)) {
            setLeadingColumnOffset(2);
            appendExplanatoryText(template -> "MIRI Grating Wheel Positions: " + getGratingWheelAPositions(), -1000);
            nextLine();
        }
    }

    private String getGratingWheelAPositions() {
        // Gives "-" when no form model is set or when the template returns null for the positions.
        return Optional.ofNullable(getFormModel()).map(MiriGratingWheelTemplate::getGratingWheelAPositions).orElse("-");
    }

    private boolean usesDetector(MiriDetector detector) {
        final MiriDetector currentDetector = getFormModel().getDetector();
        // Example: with detector ALL, usesDetector(IMAGER) and usesDetector(MRS) are both true.
        // With MRS selected, only the second is true.
        return currentDetector == detector || currentDetector == MiriDetector.ALL;
    }

    protected void appendGratingWheel() {
        appendEditorAndLabel("Grating Wheel Direction", 1);
        final MiriGratingWheelDirection plannedGratingWheelADirection = getFormModel().getPlannedGratingWheelADirection();
        // The note is added only when a direction other than NONE is planned. The enum name is
        // lower-cased before capitalizeEachWord formats it for display.
        if (plannedGratingWheelADirection != NONE)
            appendExplanatoryText("This observation has a planned MIRI grating wheel direction of " + StringUtils.capitalizeEachWord(plannedGratingWheelADirection.name().toLowerCase()), -1000);
        nextLine();
    }

    /**
     * Builds the editable table of lamp exposures, with diagnostics and row-number columns, an ETC
     * action column and the detector-specific headers.
     */
    void appendPrimaryExposureTable(MiriDetector detector) {
        final DocumentElementColumnModel columnModel = DocumentElementColumnModel.makeDocumentElementColumnModel(new SpecialColumn[]{DIAGNOSTICS, MULTI_ROW_NUMBER}, new EtcActionColumn(), buildColumnHeaders(detector));
        final DocumentElementRowModel rowModel = new DocumentElementRowModel(getFormModel().getExposureContainer(), new Calculator<List<MiriExternalFlatChildExposureSpecification>>() {
            @Override
            public List<MiriExternalFlatChildExposureSpecification> calculate() {
                // Rows are the active children of each primary exposure specification, flattened
                // in container order, so inactive children never appear as rows.
                return getFormModel().getExposureContainer().getChildren(MiriExternalFlatPrimaryExposureSpecification.class).stream()
                        .map(parent -> parent.getImmediateChildren(MiriExternalFlatChildExposureSpecification.class))
                        .flatMap(list -> list.stream())
                        .filter(child -> child.isActive())
                        .collect(Collectors.toList());
            }
        }, columnModel);
        rowModel.setTableAllowsEditing(true);
        final DocumentElementJTable table = new DocumentElementJTable(rowModel);
        final DocumentElementTableControls<?> controls = new DocumentElementTableControls<>(table, getFormModel().getExposureContainer().getFactory(), FormFactory.getContext());
        // Remove and ordering buttons act on a row's parent, the primary specification, not on the
        // child row itself.
        controls.setManipulableTde(tde -> tde.getParent());
        controls.setTablePreferredSize(600, 120);
        controls.setShowRemoveButton(true);
        controls.setShowOrderingButtons(true);
        // Adds the Sort button, whose direction and enabled state track the template's grating
        // wheel settings.
        controls.setCustomAction(new MiriGratingWheelSortAction<>(getFormModel()));
        // The label reads "Lamp On Exposures" for ON_ONLY and "Lamp Off Exposures" for any other
        // lamp use. With OFF_THEN_ON, the second table carries the On label.
        appendFieldLabel(String.format("Lamp %s Exposures", getFormModel().getLampUse() == ON_ONLY ? "On" : "Off"));
        addTdeToCurrentLabelAndSeparator(getFormModel().getExposureContainer());
        append(controls, -1000);
        nextLine(1);
    }

    @Override
    protected boolean shouldRebuildForm() {
        // Reads detector, lamp use and dither use without keeping the results, and only when a
        // form model is set, then returns the superclass decision.
        if (getFormModel() != null) {
            getFormModel().getDetector();
            getFormModel().getLampUse();
            getFormModel().getUseDither();
        }
        return super.shouldRebuildForm();
    }

    private String[] buildColumnHeaders(MiriDetector detector) {
        // The predicate returns true for headers to keep. IMAGER drops Detector, MRS Subarray and
        // both wavelength columns, leaving 9 of 13. MRS drops only Filter, leaving 12. ALL or any
        // other value keeps all 13.
        Predicate<String> iExcludedColumnName;
        if (detector == IMAGER)
            iExcludedColumnName = header -> header != "Detector" && header != "MRS Subarray" && header != "Wavelength 1 & 4" && header != "Wavelength 2 & 3";
        else if (detector == MRS)
            iExcludedColumnName = header -> header != "Filter";
        else
            iExcludedColumnName = header -> true;

        // This order fixes the column order in both the primary and the mirror tables.
        return Stream.of(
                "Detector",
                "Filter",
                "Wavelength 1 & 4",
                "Wavelength 2 & 3",
                "MRS Subarray",
                SCIENCE.getReadoutPatternFieldName(),
                SCIENCE.getNumberOfGroupsFieldName(),
                SCIENCE.getNumberOfIntegrationsFieldName(),
                SCIENCE.getNumberOfExposuresFieldName(),
                SCIENCE.getTotalDithersFieldName(),
                SCIENCE.getTotalIntegrationsFieldName(),
                SCIENCE.getTotalExposureTimeFieldName(),
                SCIENCE.getEtcIdFieldName())
                .filter(iExcludedColumnName)
                .toArray(i -> new String[i]);
    }

    /**
     * Builds the lamp-on mirror table from the shadow specifications in the given container, using
     * the column headers passed in.
     */
    private void appendThreeDetectorShadowTable(String[] columnHeaders, TinaDocumentElement iExpContainer, TinaContext context, CreationAction action, String label, Integer width, Integer height) {
        final DocumentElementColumnModel columnModel = DocumentElementColumnModel.makeDocumentElementColumnModel(new SpecialColumn[]{DIAGNOSTICS, MULTI_SHADOW_ROW_NUMBER}, new EtcActionColumn(), columnHeaders);
        final Calculator rowCalculator = new Calculator<List<MiriExternalFlatChildExposureSpecification>>() {
            @Override
            public List<MiriExternalFlatChildExposureSpecification> calculate() {
                // Only ACTIVE children of each shadow specification become rows.
                return iExpContainer.getChildren(MiriExternalFlatShadowExposureSpecification.class).stream()
                        .map(sdw -> sdw.getChildren(MiriExternalFlatChildExposureSpecification.class, TinaDocumentElement.ACTIVE))
                        .flatMap(list -> list.stream())
                        .collect(Collectors.toList());
            }
        };
        final DocumentElementRowModel rowModel = new DocumentElementRowModel(iExpContainer, rowCalculator, columnModel);
        rowModel.setTableAllowsEditing(true);
        final DocumentElementJTable table = new DocumentElementJTable(rowModel);
        final DocumentElementTableControls controls = new DocumentElementTableControls(table, action, context);
        // If either dimension is null, the size falls back to 600 by 120, which is the size the
        // single caller passes anyway.
        if (height != null && width != null) {
            controls.setTablePreferredSize(width, height);
        } else {
            controls.setTablePreferredSize(600, 120);
        }
        // Add, insert, duplicate and remove buttons are hidden, so rows can be edited in place but
        // not created or deleted from this table.
        controls.setShowRemoveButton(false);
        controls.setShowAddButton(false);
        controls.setShowDuplicateButton(false);
        controls.setShowInsertButton(false);
        appendFieldLabel(label);
        addTdeToCurrentLabelAndSeparator(iExpContainer);
        append(controls, -1000);
    }

    /*
     * During a parallel observation the only legal Lamp Use value is ON_ONLY.
     */
    @CosiConstraint(priority = 40)
    private void updateLampUseLegalValues() {
        if (getFormModel() != null) {
            // PARALLEL.equals also copes with a null pointing type, which falls through to the
            // full LEGAL_LAMPUSE list.
            if (PARALLEL.equals(getFormModel().getPointingType())) {
                getFormModel().setLampUseLegalValues(ImmutableList.of(MiriLampUse.ON_ONLY));
            } else {
                getFormModel().setLampUseLegalValues(LEGAL_LAMPUSE);
            }
        }
    }

    /**
     * Undoable edit that sets the observation's target from a string: fOld on undo and fNew on
     * redo.
     */
    private static class TargetEdit extends AbstractTinaFieldUndoableEdit {
        final MiriExternalFlatTemplate fContainer;
        final String fOld;
        final String fNew;

        protected TargetEdit(MiriExternalFlatTemplate aContainer, String aOld, String aNew) {
            super(aContainer.getTinaDocument());
            fContainer = aContainer;
            fOld = aOld;
            fNew = aNew;
        }

        @Override
        public void undo() throws CannotUndoException {
            fContainer.getObservation().setTarget(fOld);
        }

        @Override
        public void redo() throws CannotRedoException {
            fContainer.getObservation().setTarget(fNew);
        }
    }

    /**
     * Undoable edit that sets the template's lamp use from a string: fOld on undo and fNew on
     * redo.
     */
    private static class LampUseEdit extends AbstractTinaFieldUndoableEdit {
        final MiriExternalFlatTemplate fContainer;
        final String fOld;
        final String fNew;

        protected LampUseEdit(MiriExternalFlatTemplate aContainer, String aOld, String aNew) {
            super(aContainer.getTinaDocument());
            fContainer = aContainer;
            fOld = aOld;
            fNew = aNew;
        }

        @Override
        public void undo() throws CannotUndoException {
            fContainer.setLampUseFromString(fOld);
        }

        @Override
        public void redo() throws CannotRedoException {
            fContainer.setLampUseFromString(fNew);
        }
    }

    /**
     * Undoable edit that sets the template's dither use from a string: fOld on undo and fNew on
     * redo.
     */
    private static class DitherEdit extends AbstractTinaFieldUndoableEdit {
        final MiriExternalFlatTemplate fContainer;
        final String fOld;
        final String fNew;

        protected DitherEdit(MiriExternalFlatTemplate aContainer, String aOld, String aNew) {
            super(aContainer.getTinaDocument());
            fContainer = aContainer;
            fOld = aOld;
            fNew = aNew;
        }

        @Override
        public void undo() throws CannotUndoException {
            fContainer.setUseDitherFromString(fOld);
        }

        @Override
        public void redo() throws CannotRedoException {
            fContainer.setUseDitherFromString(fNew);
        }
    }

    /*
     * When the pointing type is changed, this class updates the dither and
     * lamp use settings and the observation's target, removes a parallel
     * requirement in prime mode, and records undoable edits for the changes.
     * The target is set to NONE in parallel mode and removed in prime mode.
     */
    private static class PointingChangeHook extends GuiEditorHook<MiriExternalFlatTemplate> {
        /**
         * Snapshots taken in beforeValueCommitted and set back to null at the end of
         * afterValueCommitted, so each pointing change pairs one before call with one after call.
         */
        ParallelRequirement fOldParallelValue;
        String fOldDitherValue = null;
        String fOldTargetValue = null;
        String fOldLampUseValue;

        public PointingChangeHook() {
        }

        @Override
        public void beforeValueCommitted() {
            // These are captured before the new pointing type is written, so the edits can restore
            // them on undo.
            fOldParallelValue = fContainer.getObservation().getRequirements().getParallel();
            fOldDitherValue = fContainer.getUseDitherAsString();
            fOldTargetValue = fContainer.getObservation().getTargetAsString();
            fOldLampUseValue = fContainer.getLampUseAsString();
        }

        @Override
        public void afterValueCommitted() {
            if (fContainer.getPointingType() == null) return;
            if (fContainer.getPointingType() == PARALLEL) {
                // Set dither to false, disallow dither.
                fContainer.setUseDither(false);
                fContainer.setUseDitherEditable(false);
                // Parallel forces ON_ONLY, which matches the single legal value that
                // updateLampUseLegalValues allows for parallel pointing.
                fContainer.setLampUse(MiriLampUse.ON_ONLY);
                fContainer.getObservation().setTarget(PredefinedTarget.NONE);
                // Once the setters have run, the current target, lamp use and dither strings are
                // read to serve as the redo side of the three edits.
                String newDither = fContainer.getObservation().getTargetAsString();
                String newLampUse = fContainer.getLampUseAsString();
                String newTarget = fContainer.getUseDitherAsString();

                // Three separate edits go to the shared undo manager, one each for target, lamp
                // use and dither.
                TinaUndoManager.getInstance().addEdit(new TargetEdit(fContainer, fOldTargetValue, newDither));
                TinaUndoManager.getInstance().addEdit(new LampUseEdit(fContainer, fOldLampUseValue, newLampUse));
                TinaUndoManager.getInstance().addEdit(new DitherEdit(fContainer, fOldDitherValue, newTarget));
            } else {
                // Prime pointing clears the target and the dither choice and makes dither editable
                // again. Lamp use is left as it was, but its edit is still recorded.
                fContainer.getObservation().setTarget((Target) null);
                fContainer.setUseDither(null);
                fContainer.setUseDitherEditable(true);
                String newDither = fContainer.getObservation().getTargetAsString();
                String newLampUse = fContainer.getLampUseAsString();
                String newTarget = fContainer.getUseDitherAsString();

                TinaUndoManager.getInstance().addEdit(new TargetEdit(fContainer, fOldTargetValue, newDither));
                TinaUndoManager.getInstance().addEdit(new LampUseEdit(fContainer, fOldLampUseValue, newLampUse));
                TinaUndoManager.getInstance().addEdit(new DitherEdit(fContainer, fOldDitherValue, newTarget));

                // A parallel requirement still present is removed. The value read after the
                // removal becomes the redo state of the edit, and the pre-change snapshot becomes
                // the undo state.
                if (fContainer.getObservation().getRequirements().hasParallel()) {
                    ParallelRequirement oldPara = fContainer.getObservation().getRequirements().getParallel();
                    fContainer.getObservation().getRequirementsContainer().remove(oldPara);
                    ParallelRequirement newPara = fContainer.getObservation().getRequirements().getParallel();
                    TinaUndoManager.getInstance().addEdit(new RequirementAddRemoveEdit((JwstTemplate) fContainer, fOldParallelValue, newPara));
                }
            }
            // Clears the snapshots so that the next pointing change starts from fresh values.
            fOldDitherValue = null;
            fOldTargetValue = null;
            fOldParallelValue = null;
            fOldLampUseValue = null;
        }
    }
}
