/*
 * Builds the form for a simple MSA planner: orient, candidate lists, slit setup, dither setup,
 * exposures, plan parameters and a Generate Plan button. Many rows carry an explanation label
 * whose text is a Groovy template evaluated with the model bound as "dm". Each such label is
 * created once per field name and kept in a cache, and a Constraint registered with Propagator
 * updates its text. The dither type picks which table is built: shutter offsets for fixed dither,
 * pointing constraints for flexible dither, or neither. Two CoSI constraint methods keep the slit
 * icons and the Generate Plan button's enabled state in line with the model.
 */
package edu.belsavel.jwst.apt.view.msa;

import com.google.common.collect.ImmutableMap;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Constraint;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.SystemProperties;
import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.jwst.apt.actions.MsaBeanPrototypeActions;
import edu.belsavel.jwst.apt.model.msa.MSA_SLITLET;
import edu.belsavel.jwst.apt.model.msa.planner.MsaConstraintFactory;
import edu.belsavel.jwst.apt.model.msa.planner.MsaConstraintTde;
import edu.belsavel.jwst.apt.model.msa.planner.MsaShutterOffsetTde;
import edu.belsavel.jwst.apt.model.msa.planner.MsaSimplePlanner;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecScienceExposureSpec;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;
import edu.belsavel.jwst.apt.view.JwstFormCellEditorsInfo;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;
import edu.belsavel.tina.form.table.StringValueColumn;
import edu.belsavel.tina.form.table.TinaPopupCellEditor;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.tina.table.BigDefaultTinaCosiFieldEditor;
import edu.belsavel.tina.undo.AnalyticsAction;

import groovy.lang.Binding;
import groovy.lang.GroovyShell;

import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;

public class MsaSimplePlannerFormBuilder extends JwstFormBuilder<MsaSimplePlanner> {

    /**
     * Keyed by field name. On a later rebuild the same label, with its already-registered
     * constraint, is reused instead of adding another constraint.
     */
    final Map<String, JLabel> fExplanationsCache = new HashMap<>();

    /**
     * Runs the model's plan rules with a cancel dialog, passing the model's parent and this form's
     * component. cosiGeneratePlanButton controls whether the button is enabled.
     */
    final JButton fGeneratePlanButton = AnalyticsAction.addAnalytics(new JButton(new AbstractAction("Generate Plan") {
        @Override
        public void actionPerformed(ActionEvent e) {
            MsaBeanPrototypeActions.runWithCancelDialog(MsaSimplePlannerFormBuilder.this,
                    getFormModel().createPlanRules(), getFormModel().getParent(), getComponent());
        }
    }), AnalyticsTracker.Category.FE);

    /**
     * Placed beside the Slitlet editor. cosiSlitletIcon sets one icon from the model's slitlet and
     * the other from its sweet-spot throughput.
     */
    private JLabel fSlitletIcon = new JLabel();
    private JLabel fSlitIcon = new JLabel();

    /**
     * Gives the "Configuration script" string field the big string editor instead of the default
     * editor.
     */
    static public class MsaSimplePlannerEditorsInfo extends JwstFormCellEditorsInfo<MsaSimplePlannerFormBuilder> {

        public MsaSimplePlannerEditorsInfo() {
            setEditorForField(TinaCosiStringField.class, "Configuration script", BigDefaultTinaCosiFieldEditor.DEFAULT_BIG_STRING_EDITOR_FACTORY);
        }
    }

    static {
        // Runs once when the class loads. It registers the editors-info class as the
        // FormCellEditorProvider adapter for this form builder.
        TinaAdapterFactory.registerTinaAdapter(MsaSimplePlannerEditorsInfo.class, MsaSimplePlannerFormBuilder.class, FormCellEditorProvider.class);
    }

    public MsaSimplePlannerFormBuilder() {
        Cosi.completeInitialization(this, MsaSimplePlannerFormBuilder.class);
    }

    @Override
    protected String getColumnSpec() {
        // Eleven columns: a right-aligned label, a fill editor column, three narrow left columns
        // and a final growing left column, with dlu gaps between them.
        return "right:pref, 5dlu,fill:max(80dlu;pref), 3dlu, left:max(10dlu;pref), 3dlu, left:max(10dlu;pref), 3dlu, left:max(10dlu;pref), 3dlu, left:max(80dlu;pref):grow";
    }

    /**
     * Each map entry becomes a Groovy variable in a fresh shell for every call. The result is
     * converted with toString, so the script must evaluate to a non-null value.
     */
    private static String runScript(String script, Map<String, Object> arguments) {
        Binding binding = new Binding();
        for (String key : arguments.keySet()) {
            binding.setVariable(key, arguments.get(key));
        }
        final GroovyShell shell = new GroovyShell(binding);
        return shell.evaluate(script).toString();
    }

    @Override
    protected void appendMissingEditors() {
        // Intentionally empty.
    }

    /**
     * On a cache hit the label is returned as it is, and the iText given on that later call is
     * ignored.
     */
    private JLabel createExplanation(final String iFieldName, final String iText) {
        if (fExplanationsCache.containsKey(iFieldName)) {
            return fExplanationsCache.get(iFieldName);
        }

        final JLabel lExplanation = new JLabel();

        // The constraint runs on this label, not on the whole form, so only the explanation text
        // changes when it fires.
        Propagator.addConstraint(new Constraint(lExplanation, "Updating label for " + iFieldName) {
            @Override
            public void run() {
                // With no model attached the text is left as it was, not cleared.
                if (getFormModel() == null) {
                    return;
                }
                // Wrapping iText in double quotes makes Groovy read it as a GString, so a double
                // quote inside iText would end the literal. For example, with two pattern offsets,
                // "${dm.pattern.size() + 1} ${dm.pattern ? 'configurations' : 'configuration'} per
                // target set." gives "3 configurations per target set."
                lExplanation.setText(runScript("\"" + iText + "\"", ImmutableMap. <String, Object>of("dm", getFormModel())));
            }
        });

        fExplanationsCache.put(iFieldName, lExplanation);

        return lExplanation;
    }
    

    /**
     * One row holds the label, an editor spanning one column, then the explanation, which takes
     * the rest of the row, followed by a line break.
     */
    private void addFieldWithExplanation(final String iFieldName, final String iText) {
        appendFieldLabel(iFieldName);
        appendFieldEditor(iFieldName, 1);
        append(createExplanation(iFieldName, iText), -1000);
        nextLine();
    }

    @Override
    protected void appendEditors() {
        appendFieldRow("Orient", 1);

        appendSeparatorSameColumnSpec("Candidate Lists");
        appendFieldRow("Primary Candidate List", 3);
        appendFieldRow("Filler Candidate List", 3);

        appendSeparatorSameColumnSpec("Slit Setup");
        appendFieldLabel("Slitlet");
        appendFieldEditor("Slitlet", 1);
        append(fSlitletIcon, 1);
        append(fSlitIcon, 1);
        appendFieldEditor("Minimum shutter throughput", 1);
        append(createExplanation("Minimum shutter throughput", "<html>Minimum Slit Transmission<p>relative to centered point source</html>"));
        nextLine();

        appendSeparatorSameColumnSpec("Dither Setup");
        // With nod on and a slitlet of size 3 this reads "3 exposures per configuration."; with
        // nod off it reads "1 exposure per configuration."
        addFieldWithExplanation("Nod in slitlet", "${dm.nod ? dm.slitlet.size() : 1} ${dm.nod && dm.slitlet.size() > 1 ? 'exposures' : 'exposure'} per configuration.");
        // Each ternary yields its text or an empty string. Fixed dither alone gives "Short dithers
        // recommended.", and neither flag gives "No dithers are allowed.". If both flags were set,
        // the two texts would run together.
        addFieldWithExplanation("Dither Type", "${dm.fixedDither ? 'Short dithers recommended' : ''}${dm.flexibleDither ? 'Long dithers can be done' : ''}${!dm.fixedDither && !dm.flexibleDither ? 'No dithers are allowed' : ''}.");

        // Fixed dither is checked first, so it wins if both flags are true. The table is chosen
        // while the form is built, not when the flags change afterwards.
        if (getFormModel().isFixedDither()) {
            appendSlitletsTable();
        } else if (getFormModel().isFlexibleDither()) {
            appendConstraintsTable();
        }

        appendSeparatorSameColumnSpec("Exposure Setup");
        appendExposureTable();

        appendSeparatorSameColumnSpec("Parameters");
        // Uses the pattern size under fixed dither and the constraint count in every other case,
        // including no dither. For example, two offsets give "Multiple of 3."
        addFieldWithExplanation("Number of configurations", "Multiple of ${(dm.fixedDither ? dm.pattern.size() : dm.constraints.size()) + 1}.");
        appendExplanatoryTextRow("If 'Number of configurations' is left empty, tool will continue until all primary candidates are planned.");

        // By Groovy truth, a null or zero numberOfPointings prints "No pointings will be tested."
        addFieldWithExplanation("Search Step Size", "Arcseconds. ${dm.numberOfPointings ? dm.numberOfPointings : 'No'} pointings will be tested.");

        appendFieldLabel("Plan Name");
        appendFieldEditor("Plan Name", 3);
        append(fGeneratePlanButton, 3);
        nextLine();

        append(new JLabel());
        // Summary row. With flexible dither, two constraints and nod off it reads "3
        // configurations per target set and 1 exposure per configuration.". With no dither it
        // starts "1 configuration".
        append(createExplanation("Plan", "${!dm.fixedDither && !dm.flexibleDither ? 1 : (dm.fixedDither ? (dm.pattern.size() + 1) : (dm.constraints.size() + 1))} ${(!dm.fixedDither && !dm.flexibleDither) || (dm.fixedDither && dm.pattern.empty) || (dm.flexibleDither && dm.constraints.empty) ? 'configuration' : 'configurations'} per target set and ${dm.nod ? dm.slitlet.size() : 1} ${dm.nod && dm.slitlet.size() > 1 ? 'exposures' : 'exposure'} per configuration."), -1000);
        nextLine();

        // This is a developer function for the moment.
        if (SystemProperties.isDeveloperMode()) {
            appendSeparatorSameColumnSpec();
            appendFieldRow("Configuration script", -1000);
        }
    }

    /**
     * Always rebuilds while a model is set; reading the dither type makes the rebuild depend on it.
     */
    @Override
    protected boolean shouldRebuildForm() {
        if (getFormModel() != null) {
            return getFormModel().isFixedDither() ? true : true;
        }
        return false;
    }

    private CreationAction<MsaConstraintTde> createFactoryForAll(final MsaConstraintFactory.OperatorTypes iOperator) {
        // The new constraint is made by the model's own constraint creation action, so it gets the
        // same setup as one created there. Its bean is then replaced with an ALL-type constraint
        // for the given operator, using values 30.0 and 0.0.
        return new CreationAction<MsaConstraintTde>(MsaConstraintTde.class, getFormModel(), iOperator.geType() + " from all pointings", null, "Create a new " + iOperator.geType() + " from all pointings constraint") {
            @Override
            public MsaConstraintTde makeInstance() {
                final MsaConstraintTde lConstraint = getFormModel().fMsaConstraintCreationAction.makeInstance();
                lConstraint.setBean(MsaConstraintFactory.makeConstraint(MsaConstraintFactory.ConstraintTypes.ALL, iOperator, 30.0, 0.0));
                return lConstraint;
            }
        };
    }

    private CreationAction<MsaConstraintTde> createFactoryForLast(final MsaConstraintFactory.OperatorTypes iOperator) {
        // Same as createFactoryForAll, except that it uses ConstraintTypes.LAST and the "from last
        // pointing" labels.
        return new CreationAction<MsaConstraintTde>(MsaConstraintTde.class, getFormModel(), iOperator.geType() + " from last pointing", null, "Create a new " + iOperator.geType() + " from last pointing constraint") {
            @Override
            public MsaConstraintTde makeInstance() {
                final MsaConstraintTde lConstraint = getFormModel().fMsaConstraintCreationAction.makeInstance();
                lConstraint.setBean(MsaConstraintFactory.makeConstraint(MsaConstraintFactory.ConstraintTypes.LAST, iOperator, 30.0, 0.0));
                return lConstraint;
            }
        };
    }

    /**
     * Append the constraints table.
     */
    private void appendConstraintsTable() {
        // A row-number column comes first, which makes the string column added next column 1. That
        // is why auto-edit below uses column 1.
        final DocumentElementColumnModel columnModel = DocumentElementColumnModel.makeDocumentElementColumnModel(
                new DocumentElementColumnModel.SpecialColumn[]{DocumentElementColumnModel.SpecialColumn.ROW_NUMBER}, new String[]{});

        columnModel.addColumn(new StringValueColumn(new TinaPopupCellEditor(this)));

        final Calculator<List<MsaConstraintTde>> childrenCalculator = new Calculator<List<MsaConstraintTde>>() {
            @Override
            public List<MsaConstraintTde> calculate() {
                // The rows are the model's MsaConstraintTde children, read again on each
                // calculation.
                return getFormModel().getChildren(MsaConstraintTde.class);
            }
        };

        final DocumentElementRowModel rowModel = new DocumentElementRowModel(getFormModel(), childrenCalculator, columnModel);
        rowModel.setTableAllowsEditing(true);

        DocumentElementJTable table = new DocumentElementJTable(rowModel);

        table.putClientProperty("JTable.autoStartsEdit", Boolean.FALSE);

        // The casts are needed because the declared wildcard collection type cannot take add. The
        // menu order is both operators for last pointing, then both for all pointings.
        final Collection< ? extends CreationAction< ? >> creationActions = new Vector<CreationAction< ? >>();
        ((Vector<CreationAction< ? >>) creationActions).add(createFactoryForLast(MsaConstraintFactory.OperatorTypes.DifMoreOrEqual));
        ((Vector<CreationAction< ? >>) creationActions).add(createFactoryForLast(MsaConstraintFactory.OperatorTypes.DifLessOrEqual));
        ((Vector<CreationAction< ? >>) creationActions).add(createFactoryForAll(MsaConstraintFactory.OperatorTypes.DifMoreOrEqual));
        ((Vector<CreationAction< ? >>) creationActions).add(createFactoryForAll(MsaConstraintFactory.OperatorTypes.DifLessOrEqual));

        DocumentElementTableControls controls = new DocumentElementTableControls(table, creationActions, "Constraints", FormFactory.getContext());
        controls.setTablePreferredSize(600, 100);
        controls.setShowOrderingButtons(false);
        controls.setShowDuplicateButton(false);
        controls.setShowInsertButton(false);
        controls.setShowRemoveButton(true);
        controls.setShowEditButton(true);
        // Column 1 is the string column, since column 0 holds row numbers.
        controls.setAutoEditColumn(1);
        controls.setStartAutoEdit(true);

        appendFieldLabel("Constraints");
        append(controls, -1000);
        nextLine();

        append(new JLabel());
        // An empty list is false in Groovy, so zero constraints read "1 configuration per target
        // set." and two read "3 configurations per target set."
        append(createExplanation("Constraints", "${dm.constraints.size() + 1} ${dm.constraints ? 'configurations' : 'configuration'} per target set."), -1000);
        nextLine();
    }

    /**
     * Append the slitlets table.
     */
    private void appendSlitletsTable() {

        // Same layout as the constraints table: a row number, then a string column that auto-edit
        // targets as column 1.
        final DocumentElementColumnModel columnModel = DocumentElementColumnModel.makeDocumentElementColumnModel(
                new DocumentElementColumnModel.SpecialColumn[]{DocumentElementColumnModel.SpecialColumn.ROW_NUMBER}, new String[]{});

        columnModel.addColumn(new StringValueColumn(new TinaPopupCellEditor(this)));

        final Calculator<List<MsaShutterOffsetTde>> childrenCalculator = new Calculator<List<MsaShutterOffsetTde>>() {
            @Override
            public List<MsaShutterOffsetTde> calculate() {
                return getFormModel().getChildren(MsaShutterOffsetTde.class);
            }
        };

        final DocumentElementRowModel rowModel = new DocumentElementRowModel(getFormModel(), childrenCalculator, columnModel);

        rowModel.setTableAllowsEditing(true);

        DocumentElementJTable table = new DocumentElementJTable(rowModel);

        table.putClientProperty("JTable.autoStartsEdit", Boolean.FALSE);

        // New offsets are default-constructed and created under the model's slitlet pattern
        // container. The rows, however, are read as MsaShutterOffsetTde children of the model.
        final CreationAction<MsaShutterOffsetTde> shutterOffsetCreation = new CreationAction<MsaShutterOffsetTde>(MsaShutterOffsetTde.class, getFormModel().fSlitletPatternContainer, "Offset", null, "Create a new offset") {
            @Override
            public MsaShutterOffsetTde makeInstance() {
                return new MsaShutterOffsetTde();
            }
        };
        final DocumentElementTableControls controls = new DocumentElementTableControls(table, shutterOffsetCreation, null, FormFactory.getContext());
        controls.setTablePreferredSize(600, 100);
        controls.setShowOrderingButtons(false);
        controls.setShowDuplicateButton(false);
        controls.setShowInsertButton(false);
        controls.setShowRemoveButton(true);
        controls.setShowEditButton(true);
        controls.setAutoEditColumn(1);
        controls.setStartAutoEdit(true);

        appendFieldLabel("Pattern");
        append(controls, -1000);
        nextLine();

        append(new JLabel());
        append(createExplanation("Pattern", "${dm.pattern.size() + 1} ${dm.pattern ? 'configurations' : 'configuration'} per target set."), -1000);
        nextLine();

    }

    /**
     * Override to hide the leading column requirement.
     */
    @Override
    protected void appendExposureTable() {
        setLeadingColumnOffset(0);
        // Shows diagnostics and row numbers, then the grating/filter field and the science
        // exposure's readout pattern, groups, integrations, autocal, calculated duration and
        // photon collecting time fields.
        DocumentElementColumnModel lCm = DocumentElementColumnModel.makeDocumentElementColumnModel(new DocumentElementColumnModel.SpecialColumn[]{DocumentElementColumnModel.SpecialColumn.DIAGNOSTICS, DocumentElementColumnModel.SpecialColumn.ROW_NUMBER}, new String[]{
                "Grating/Filter",
                JwstExposureSpecification.ExposureType.SCIENCE.getReadoutPatternFieldName(),
                JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfGroupsFieldName(),
                JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfIntegrationsFieldName(),
                JwstExposureSpecification.ExposureType.SCIENCE.getAutocalFieldName(),
                JwstExposureSpecification.ExposureType.SCIENCE.getCalculatedExpDurationFieldName(),
                JwstExposureSpecification.ExposureType.SCIENCE.getPhotonCollectingTimeFieldName()});
        // Rows are the NirSpecScienceExposureSpec children of the exposure container, and new rows
        // come from that container's factory. This table has ordering buttons, unlike the other
        // two.
        final DocumentElementRowModel lRowModel = new DocumentElementRowModel(getFormModel().getExposureContainer(), NirSpecScienceExposureSpec.class, lCm);
        lRowModel.setTableAllowsEditing(true);
        DocumentElementJTable lTable = new DocumentElementJTable(lRowModel);
        DocumentElementTableControls lTc = new DocumentElementTableControls(
                lTable, getFormModel().getExposureContainer().getFactory(), FormFactory.getContext());
        lTc.setTablePreferredSize(600, 120);
        lTc.setShowOrderingButtons(true);
        lTc.setShowRemoveButton(true);

        appendFieldLabel("Gratings/Filters");
        addElementToCurrentFieldAndSeparator(getFormModel().getExposureContainer());
        append(lTc, -1000);
        nextLine(1);
    }

    @CosiConstraint(priority = 40)
    private void cosiSlitletIcon() {
        // Each icon is cleared to null when there is no model or the value it depends on is null.
        final MSA_SLITLET slitletValue = getFormModel() == null ? null : getFormModel().getSlitlet();
        fSlitletIcon.setIcon((slitletValue == null) ? null : slitletValue.getIcon());

        final MsaSimplePlanner.SWEETSPOT_THROUGHPUT lSweetSpotThroughput = getFormModel() == null ? null : getFormModel().getSweetSpotThroughput();
        fSlitIcon.setIcon((lSweetSpotThroughput == null) ? null : lSweetSpotThroughput.getIcon());
    }

    @CosiConstraint(priority = 40)
    private void cosiGeneratePlanButton() {
        if (getFormModel() == null) {
            return;
        }

        // Enabled only when both the model and its exposure container report no diagnostics,
        // including those of their children. With no model the button keeps whatever state it had.
        fGeneratePlanButton.setEnabled(getFormModel().getDiagnosticsIncludingChildren().isEmpty() && getFormModel().getExposureContainer().getDiagnosticsIncludingChildren().isEmpty());
    }
}
