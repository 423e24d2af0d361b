/*
 * Builds the Swing editing form for a fixed target and keeps it consistent with the target's
 * position type. appendEditors adds rows in a fixed order (header, position, proper motion, flux,
 * distance, comments), and each branch depends on the proposal phase, pure-parallel status and
 * whether the position is an offset. For offset positions, the values inherited from the origin
 * target appear in static JLabels that every instance of this builder shares, and the CoSI
 * constraint updateOffsetInheritedLabels refreshes their text. When Position Type is committed as
 * an offset, a hook clears those inherited fields on the model through an undoable edit.
 */
package edu.belsavel.hst.apt.view;

import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.model.EquatorialPosition;
import edu.belsavel.apt.model.FixedTarget;
import edu.belsavel.apt.model.ProperMotion;
import edu.belsavel.apt.model.RegionPosition;
import edu.belsavel.apt.model.Target.TrackDescriptionsHook;
import edu.belsavel.hst.apt.model.HstFixedTarget;
import edu.belsavel.hst.apt.model.HstFluxInformation;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.form.GuiEditorHook;
import edu.belsavel.tina.form.FieldLabel;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.tina.table.BigDefaultTinaCosiFieldEditor;
import edu.belsavel.tina.table.CosiConstrainedMultiSelectionPopupEditor;
import edu.belsavel.tina.undo.AbstractTinaFieldUndoableEdit;
import edu.belsavel.tina.undo.TinaUndoManager;
import edu.belsavel.util.HstPhase2HelpInfo;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class HstFixedTargetFormBuilder extends HstFormBuilder<HstFixedTarget> {

    /**
     * Maps field names to custom cell editors: a popup multi-selection editor for Description and
     * a large string editor for Comments, plus hooks that run after Category and Position Type are
     * edited. The static block at the class level registers it as this builder's
     * FormCellEditorProvider adapter.
     */
    public static class HstFixedTargetEditorsInfo extends HstFormCellEditorsInfo<HstFixedTargetFormBuilder> {

        public HstFixedTargetEditorsInfo() {
            setEditorForField(CosiConstrainedMultiSelection.class, "Description", CosiConstrainedMultiSelectionPopupEditor.FACTORY);
            setEditorForField(TinaCosiStringField.class, "Comments", BigDefaultTinaCosiFieldEditor.DEFAULT_BIG_STRING_EDITOR_FACTORY);
            registerEditorHookForField("Category", new TrackDescriptionsHook());
            registerEditorHookForField("Position Type", new SettingToOffsetTargetHook());
        }

    }

    /**
     * Runs after a Position Type value is committed, and acts only when the target is now an
     * offset position. The edit's constructor snapshots the current values before redo() clears
     * them, so undo can restore them. redo() is called by hand because adding the edit to
     * TinaUndoManager only records it and does not apply it.
     */
    private static class SettingToOffsetTargetHook extends GuiEditorHook<HstFixedTarget> {
        @Override
        public void afterValueCommitted() {
            if (fContainer.isOffsetPosition()) {
                AbstractTinaFieldUndoableEdit erasureEdit = new EraseFieldsNotOnOffsetEdit(fContainer);
                erasureEdit.redo();
                TinaUndoManager.getInstance().addEdit(erasureEdit);
            }
        }
    }

    // Clears the values an offset position inherits from its origin target, undoably
    private static class EraseFieldsNotOnOffsetEdit extends AbstractTinaFieldUndoableEdit {

        /**
         * Values captured at construction time, so the edit must be built before anything is
         * cleared. undo() writes these back.
         */
        final HstFixedTarget fTarget;

        final Double fParallax;
        final String fReferenceFrame;
        final String fPlateId;
        final Double fEpoch;
        final String fRAPMValue;
        final String fRAPMUnits;
        final String fDecPMValue;
        final String fDecPMUnits;
        final Double fRaUncDegrees;
        final Double fDecUncDegrees;

        protected EraseFieldsNotOnOffsetEdit(HstFixedTarget target) {
            super(target.getTinaDocument());

            fTarget = target;

            fParallax = fTarget.getParallax();
            fReferenceFrame = fTarget.getReferenceFrame(false);
            fPlateId = fTarget.getPlateId();
            fEpoch = fTarget.getEpoch();
            // Proper motion is saved as separate value and unit strings, so undo() restores it
            // through the string overloads of setRAPM and setDecPM.
            fRAPMValue = fTarget.getRAPMValueAsString();
            fRAPMUnits = fTarget.getRAPMUnitsAsString();
            fDecPMValue = fTarget.getDecPMValueAsString();
            fDecPMUnits = fTarget.getDecPMUnitsAsString();
            fRaUncDegrees = fTarget.getRaUncertaintyDegrees();
            fDecUncDegrees = fTarget.getDecUncertaintyDegrees();
        }

        @Override
        public void redo() throws CannotUndoException {
            // The casts on null pick the Double and unit-enum overloads of the setters, which
            // would otherwise be ambiguous for a bare null.
            fTarget.setParallax((Double) null);
            fTarget.setReferenceFrameOnPosition(null);
            fTarget.setPlateId(null);
            fTarget.setEpoch((Double) null);
            fTarget.setRAPM((Double) null, (ProperMotion.RaUnits) null);
            fTarget.setDecPM((Double) null, (ProperMotion.DecUnits) null);
            fTarget.setRaUncertaintyDegrees((Double) null);
            fTarget.setDecUncertaintyDegrees((Double) null);
        }

        @Override
        public void undo() throws CannotRedoException {
            fTarget.setParallax(fParallax);
            fTarget.setReferenceFrameOnPosition(fReferenceFrame);
            fTarget.setPlateId(fPlateId);
            fTarget.setEpoch(fEpoch);
            fTarget.setRAPM(fRAPMValue, fRAPMUnits);
            fTarget.setDecPM(fDecPMValue, fDecPMUnits);
            fTarget.setRaUncertaintyDegrees(fRaUncDegrees);
            fTarget.setDecUncertaintyDegrees(fDecUncDegrees);
        }

    }

    /**
     * Matches the first two columns of getColumnSpec, so other target and flux forms can line up
     * their labels with this one.
     */
    public static final String sTargetsAndFluxLabelColumnSpec = "right:max(pref;75dlu), 5dlu, ";

    /**
     * Map key for the "(Values inherited from ...)" hint label. It is not one of the inherited
     * field names.
     */
    private static final String TARGET_HINT = "Target hint 2";

    /*
     * Offset Position fields
     */
    // Fields for which we need JLabels.
    private static final List<String> sOffsetInheritedFields = ImmutableList.of("RA Uncertainty", "RA Uncertainty Units", "DEC Uncertainty", "DEC Uncertainty Units", "Reference Frame", "GSC1 Plate ID", "RA PM", "RA PM units", "DEC PM", "DEC PM units", "Epoch", "Annual Parallax");
    // JLabels that need to be updated when the offset-from target is changed
    private static final Map<String, JLabel> sOffsetInheritJLabels;
    static {
        // endsWith is case-sensitive, so only "RA Uncertainty Units" and "DEC Uncertainty Units"
        // are skipped. "RA PM units" and "DEC PM units" get labels, which end up with empty text.
        // The map ends with 11 entries: the hint plus 10 field labels.
        ImmutableMap.Builder<String, JLabel> builder = new ImmutableMap.Builder<String, JLabel>();
        builder.put(TARGET_HINT, new JLabel());
        for (String field : sOffsetInheritedFields) {
            if (field.endsWith("Units")) {
                // 'unit' fields get no JLabel of their own
                continue;
            }
            builder.put(field, new JLabel());
        }
        sOffsetInheritJLabels = builder.build();
    }

    static {
        // Links HstFixedTargetEditorsInfo to this builder as its FormCellEditorProvider, which is
        // how the editors and hooks defined above are found.
        TinaAdapterFactory.registerTinaAdapter(
                HstFixedTargetEditorsInfo.class, HstFixedTargetFormBuilder.class, FormCellEditorProvider.class);
    }


    public HstFixedTargetFormBuilder() {
        // Completes CoSI set-up for this class, which declares the @CosiConstraint method
        // updateOffsetInheritedLabels.
        Cosi.completeInitialization(this, HstFixedTargetFormBuilder.class);
    }

    @Override
    protected String getColumnSpec() {
        // 13 columns: seven content columns (1, 3, 5, 7, 9, 11, 13) separated by gaps. Column 1 is
        // the right-aligned label column shared with sTargetsAndFluxLabelColumnSpec.
        return "right:max(pref;75dlu), 5dlu, " +
        "left:max(10dlu;pref), 3dlu, " +
        "fill:max(50dlu;pref):grow, 3dlu, " +
        "fill:max(50dlu;pref), 3dlu, " +
        "left:pref, 3dlu," +
        "fill:max(50dlu;pref):grow, 3dlu, " +
        "fill:max(50dlu;pref)";
    }

    @Override
    protected boolean shouldRebuildForm() {
        // Read the position type and proposal phase so changes to them are tracked.
        if (getFormModel() != null) {
            ((HstFixedTarget) getFormModel()).getPositionType();
            if (((HstFixedTarget) getFormModel()).getTinaDocument() != null) {
                ((HstFixedTarget) getFormModel()).getTinaDocument().getProposalPhase();
            }
        }
        return super.shouldRebuildForm();
    }

    @Override
    protected void appendEditors() {

        // Section order sets row order. A separator follows the header only in phase 2, and the
        // proper-motion block and its trailing separator appear only for phase 2 targets that are
        // not pure parallel.
        appendTargetHeaderInfo();

        if ((getFormModel()).isPhase(2)) {
            appendSeparatorSameColumnSpec();
        }

        appendTargetProperties();

        if ((getFormModel()).isPhase(2) && !(getFormModel()).isPureParallel()) {
            appendProperMotionInfo();
            appendSeparatorSameColumnSpec();
        }

        appendFluxInfo();
        appendDistanceInfo();

        appendFieldRow("Comments", -1000);
    }


    private void appendTargetHeaderInfo() {
        appendFieldRow("Number", -1000);
        appendFieldRow("Name", -1000);

        // Alternate names are optional on the model. When present, both editors go on one row with
        // a comma label between them.
        if (getTinaField("Alternate Name 1") != null) {
            appendFieldLabel("Alternate Names");
            appendFieldEditor("Alternate Name 1", 5);
            append(new JLabel("   ,"));
            appendFieldEditor("Alternate Name 2", -1000);
            nextLine(1);
        }

        appendFieldRow("Category", 5);

        // The explanatory row is shown only together with the Description row it refers to.
        if (getTinaField("Description") != null) {
            appendFieldRow("Description", -1000);
            appendExplanatoryTextRow("Choose 1 to 5 items after selecting a category.");
        }
    }

    private void appendTargetProperties() {
        // Phase 2 non-pure-parallel targets get the full position editors. Every other case gets
        // only the provisional coordinates row.
        if ((getFormModel()).isPhase(2) && !(getFormModel()).isPureParallel()) {
            appendFieldLabel("Position Type");
            appendFieldEditor("Position Type", 3);

            // From Target is shown only for offset positions. nextLine ends the Position Type row
            // either way.
            if ((getFormModel()).isOffsetPosition()) {
                appendFieldLabel("From Target");
                appendFieldEditor("From Target", -1000);
            }
            nextLine();

            appendFieldRow("ICRS Coordinates", -1000);
            appendFieldRow("Region Type", 3);
            appendFieldRow("Radius", 5);
            appendUncertaintyOrSidesRow();
            appendOffsets();
            appendUncertaintyForOffsets();
            appendReferenceFrameRow();
        } else {
            appendFieldRow("Provisional Coordinates", -1000);
        }

    }

    /**
     * Returns "Sides of Rectangle" for a region position whose region type is "Rectangular",
     * "Uncertainty" for an equatorial position, and null otherwise. A null result suppresses the
     * row. For example, a region of another type gives isRegionalSearch false and
     * isEquatorialPosition false, so the result is null.
     */
    private String getUncertaintyLabel(HstFixedTarget target) {
        boolean isRegionalSearch = target.isRegionPosition() && "Rectangular".equals(((RegionPosition) target.getPosition()).getRegionType());

        String uncertaintyLabel = null;
        if (isRegionalSearch || target.isEquatorialPosition()) {
            uncertaintyLabel = isRegionalSearch ? "Sides of Rectangle" : "Uncertainty";
        }

        return uncertaintyLabel;
    }


    private void appendUncertaintyOrSidesRow() {
        // Uses the edited target's own position. For an offset target, appendUncertaintyForOffsets
        // shows the origin's values instead.
        String uncertaintyLabel = getUncertaintyLabel(getFormModel());

        if (uncertaintyLabel != null) {
            appendFieldLabel(uncertaintyLabel);
            append(new JLabel("RA:"));
            appendFieldEditor("RA Uncertainty", 1);
            appendFieldEditor("RA Uncertainty Units", 1);
            append(new JLabel("Dec:"));
            appendFieldEditor("DEC Uncertainty", 1);
            appendFieldEditor("DEC Uncertainty Units", 1);
            nextLine(1);
        }
    }

    private void appendOffsets() {
        if ((getFormModel()).isOffsetPosition()) {
            appendFieldLabel("Offset");
            append(new JLabel("RA:"));
            appendFieldEditor("RA Offset", 1);
            appendFieldEditor("RA Offset Units", 1);
            append(new JLabel("Dec:"));
            appendFieldEditor("Dec Offset", 1);
            appendFieldEditor("Dec Offset Units", 1);
            nextLine(1);
        }
    }

    /**
     * For an offset, the label is chosen from the origin's position, and the values appear as
     * read-only inherited labels rather than editors. Nothing is added when no origin is selected.
     */
    private void appendUncertaintyForOffsets() {
        if (getFormModel().isOffsetPosition()) {
            HstFixedTarget origin = getFormModel().getOffsetFromTarget();
            if (origin != null) {
                String uncertaintyLabel = getUncertaintyLabel(origin);

                if (uncertaintyLabel != null) {
                    FieldLabel label = appendFieldLabel(uncertaintyLabel);
                    // The help topic follows the origin's position kind: the equatorial tag if the
                    // origin is equatorial, otherwise the region tag.
                    registerHelpTopic(label, HstPhase2HelpInfo.valueOf((origin.isEquatorialPosition() ? FixedTarget.FixedTargetHelpTags.EQUAT_TAG : FixedTarget.FixedTargetHelpTags.REGION_TAG).toString()));
                    append(new JLabel("RA:"));
                    append(sOffsetInheritJLabels.get("RA Uncertainty"), 3);
                    append(new JLabel("Dec:"));
                    append(sOffsetInheritJLabels.get("DEC Uncertainty"), 3);
                    nextLine(1);
                }
            }
        }
    }

    /**
     * Offset targets show the inherited reference frame, plus the plate ID only when the origin's
     * frame is exactly "GSC1". The help for that plate ID is taken from the origin's own field.
     * Non-offset targets get the ICRS and source-of-coordinates editors instead.
     */
    private void appendReferenceFrameRow() {
        FieldLabel label = appendFieldLabel("Reference Frame");
        registerHelpTopic(label, HstPhase2HelpInfo.FTAR_RefFrame);
        if ((getFormModel()).isOffsetPosition()) {
            append(sOffsetInheritJLabels.get("Reference Frame"), 3);
            HstFixedTarget origin = getFormModel().getOffsetFromTarget();
            if (origin != null && "GSC1".equals(origin.getReferenceFrame(false))) {
                label = appendFieldLabel("GSC1 Plate ID");
                TinaField plateIdField = origin.getTinaField("GSC1 Plate ID");
                registerHelpTopic(label, plateIdField.getHelpTag(), plateIdField.getHelpSet());
                append(sOffsetInheritJLabels.get("GSC1 Plate ID"), -1000);
            }
            nextLine();
        } else {
            appendFieldEditor("Are coordinates ICRS?", 3);

            appendFieldLabel("Source of Coordinates");
            appendFieldEditor("Source of Coordinates", -1000);
            nextLine();
        }
    }


    /**
     * Embeds a sub-form for the flux information, built by the form builder for
     * HstFluxInformation, only when the model has one and it reports itself active.
     */
    private void appendFluxInfo() {
        HstFluxInformation fluxInfo = getFormModel().getFluxInformation();
        if (fluxInfo != null && fluxInfo.isActive()) {
            appendForm(fluxInfo, -1000);
        }
    }


    private void appendDistanceInfo() {

        // Targets without a Radial Velocity field get no distance row. appendParallaxRow applies
        // the same test.
        if (getTinaField("Radial Velocity") == null) {
            return;
        }

        FieldLabel label = appendFieldLabel("Radial Velocity");
        registerHelpTopic(label, HstPhase2HelpInfo.valueOf(FixedTarget.FixedTargetHelpTags.RAD_VELOCITY_TAG.toString()));
        appendFieldEditor("Radial Velocity", 3);

        // The label is HTML, so twelve &nbsp; entities are needed to keep a visible gap between
        // the units and "or". Plain repeated spaces would collapse.
        String nbsp = "&nbsp;";
        String padding = Joiner.on("").join(Collections.nCopies(12, nbsp));

        append(new JLabel("<html><font color=#404040>km/sec</font>" + padding + "or"));
        nextColumn(2);

        // Right-aligns the Redshift label against its editor in the same row.
        appendFieldLabel("Redshift", 1).setAlignmentX(1.0F);
        appendFieldEditor("Redshift", 1);
        nextLine(1);

    }

    /**
     * Proper motion, then epoch, then parallax. For an offset, the epoch is the origin's value
     * shown read-only.
     */
    private void appendProperMotionInfo() {
        appendProperMotionRow();

        if ((getFormModel()).isOffsetPosition()) {
            FieldLabel epochLabel = appendFieldLabel("Epoch");
            registerHelpTopic(epochLabel, HstPhase2HelpInfo.valueOf(FixedTarget.FixedTargetHelpTags.EPOCH_TAG.toString()));
            append(sOffsetInheritJLabels.get("Epoch"), -1000);
            nextLine();
        } else {
            appendFieldRow("Epoch", 3);
        }

        appendParallaxRow();

    }

    private void appendProperMotionRow() {
        // Repeats the phase and pure-parallel test made by appendEditors, so the row is safe to
        // call on its own.
        if ((getFormModel()).isPhase(2) && !(getFormModel()).isPureParallel()) {
            FieldLabel label = appendFieldLabel("Proper Motion");
            registerHelpTopic(label, HstPhase2HelpInfo.valueOf(FixedTarget.FixedTargetHelpTags.PROPERMOTION_TAG.toString()));
            if ((getFormModel()).isOffsetPosition()) {
                // For an offset, one label holds both components, because getInheritedOffsetData
                // packs RA and Dec into the "RA PM" entry.
                append(sOffsetInheritJLabels.get("RA PM"), -1000);
            } else {
                append(new JLabel("RA:"));
                appendFieldEditor("RA PM", 1);
                appendFieldEditor("RA PM units", 1);
                append(new JLabel("Dec:"));
                appendFieldEditor("Dec PM", 1);
                appendFieldEditor("Dec PM units", 1);
            }
            nextLine(1);
        }
    }

    private void appendParallaxRow() {
        // Parallax is only shown when the radial velocity field is present
        if (getTinaField("Radial Velocity") == null) {
            return;
        }

        // Resets the leading column offset to 0 before the parallax row.
        setLeadingColumnOffset(0);

        FieldLabel label = appendFieldLabel("Annual Parallax");
        registerHelpTopic(label, HstPhase2HelpInfo.valueOf(FixedTarget.FixedTargetHelpTags.PARALLAX_TAG.toString()));

        if ((getFormModel()).isOffsetPosition()) {
            append(sOffsetInheritJLabels.get("Annual Parallax"), 3);
        } else {
            appendFieldEditor("Annual Parallax", 3);
            append(new JLabel("<html><font color=#404040>arcsec"), 1);
        }

        // Also ends the parallax row, because appendInheritanceHintForOffsets always calls
        // nextLine.
        appendInheritanceHintForOffsets(TARGET_HINT);
    }



    /*
     * Add a message to the form that some fields are inherited, if we are
     * rendering sOffsetInheritJLabels.
     */
    private void appendInheritanceHintForOffsets(String inheritedFieldName) {
        if ((getFormModel()).isOffsetPosition()) {
            // The hint goes after the parallax value, so it is shown only once per form, on the
            // last inherited row.
            nextColumn(1); // skip the column with other labels
            append(sOffsetInheritJLabels.get(inheritedFieldName), -1000);
        }
        nextLine();
    }


    /*
     * Offset target stuff: show inherited values for these fields if there is an
     * Offset Position selected, so that the user knows what they are getting.
     */
    @CosiConstraint(priority = 40)
    private void updateOffsetInheritedLabels() {
        HstFixedTarget target = getFormModel();
        if (target == null) {
            return;
        }

        if (!target.isOffsetPosition()) {
            return;
        }

        String targetName;
        if (target.getOffsetFromTarget() == null) {
            // The missing-origin text uses escaped angle brackets because it is inserted into an
            // HTML label, where a literal "<No target>" would be parsed as a tag.
            targetName = "&lt;No target&gt;";
        } else {
            targetName = target.getOffsetFromTarget().getName();
        }

        String disabledTextColor = "#606060";
        String targetHintText = String.format("<html><i><font color=%s>(Values inherited from %s)", disabledTextColor, targetName);
        sOffsetInheritJLabels.get(TARGET_HINT).setText(targetHintText);

        // Uses the same case-sensitive skip as the static initializer, so every field visited here
        // has a label in the map.
        for (String field : sOffsetInheritedFields) {
            if (field.endsWith("Units")) {
                continue;
            }
            String fieldValue = getInheritedOffsetData(field);
            sOffsetInheritJLabels.get(field).setText(formatInheritedFieldLabel(fieldValue));
        }
    }

    /**
     * Returns the display text for one inherited field, or null when the target is not an offset
     * or has no origin. Empty origin values become "-". Any name outside sOffsetInheritedFields
     * throws. The units entries and "DEC PM" return null, because their content is folded into
     * other labels.
     */
    public String getInheritedOffsetData(String field) {
        if ((getFormModel()).isOffsetPosition() && (getFormModel()).getOffsetFromTarget() != null) {
            HstFixedTarget origin = (getFormModel()).getOffsetFromTarget();
            if ("RA Uncertainty".equals(field)) {
                // Only an equatorial origin is checked for an empty uncertainty string; other
                // positions report their values directly.
                if (!(origin.getPosition() instanceof EquatorialPosition) || !"".equals(((EquatorialPosition) origin.getPosition()).getRAUncString())) {
                    return origin.getRaUncertaintyAsString();
                } else {
                    return "-";
                }
            }
            if ("DEC Uncertainty".equals(field)) {
                if (!(origin.getPosition() instanceof EquatorialPosition) || !"".equals(((EquatorialPosition) origin.getPosition()).getDECUncString())) {
                    return origin.getDecUncertaintyAsString();
                } else {
                    return "-";
                }
            }
            if ("Reference Frame".equals(field)) {
                String refFrame = origin.getReferenceFrame(false);
                if (refFrame == null) {
                    return "-";
                } else {
                    return refFrame;
                }
            }
            if ("GSC1 Plate ID".equals(field)) {
                // Returned as-is, so a null plate ID becomes empty text through
                // formatInheritedFieldLabel.
                return origin.getPlateId();
            }
            if ("RA PM".equals(field)) {
                String raPM = origin.getRAPMStringWithUnits();
                String decPM = origin.getDecPMStringWithUnits();
                // An empty component becomes "0" only when the other is present. For example, an
                // empty RA and a Dec of "x" give "RA=0, Dec=x", and two empty components give "-".
                if (raPM.isEmpty() && decPM.isEmpty()) {
                    return "-";
                }
                if (raPM.isEmpty()) {
                    raPM = "0";
                }
                if (decPM.isEmpty()) {
                    decPM = "0";
                }
                return "RA=" + raPM + ", Dec=" + decPM;
            }
            if ("RA PM units".equals(field) || "DEC PM units".equals(field)) {
                // provided from RA PM and Dec PM, so don't process here.
                return null;
            }
            if ("DEC PM".equals(field)) {
                return null;
            }
            if ("Epoch".equals(field)) {
                String epoch = origin.getEpochAsString();
                if (epoch.isEmpty()) {
                    return "-";
                } else {
                    return epoch;
                }

            }
            if ("Annual Parallax".equals(field)) {
                String parallax = origin.getParallaxAsString();
                if (parallax.isEmpty()) {
                    return "-";
                } else {
                    // Appends the unit here because the offset branch of appendParallaxRow adds no
                    // separate "arcsec" label.
                    return parallax + " arcsec";
                }
            }
            // Reached only for names missing from the checks above. updateOffsetInheritedLabels
            // passes only entries of sOffsetInheritedFields, and all of them are handled.
            throw new IllegalArgumentException("Unknown inherited field: " + field);
        }
        // If no offsetFromTarget is set, it is impossible
        // to determine any necessary data, so just return null
        // for all fields.
        return null;
    }

    private String formatInheritedFieldLabel(String value) {
        String inheritedFontStyle = "<html><i><font color=#606060>";
        // Null becomes an empty string, so a field with no value shows blank styled text instead
        // of the word "null".
        value = (value == null) ? "" : value;
        return inheritedFontStyle + value;
    }

    @Override
    protected Collection<String> getEmbeddedCellNames() {
        // While the target is an offset position, reports the inherited field names as embedded
        // cells. Otherwise it reports none.
        if ((getFormModel()).isOffsetPosition()) {
            return sOffsetInheritedFields;
        }
        return Collections.emptyList();
    }


}
