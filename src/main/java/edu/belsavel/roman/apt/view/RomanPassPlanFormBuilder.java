/*
 * Builds the editing form for a single pass plan. It has header fields, an "Observation Sequence"
 * table, derived counts, times and data volume, and then Special Requirements and Comments
 * sections. The field fCurrentSelectionForSrs links the table to the requirements form: the
 * table's selection listener writes the selected observation into it, and the suppliers given to
 * SrDelegatorFormModel read it lazily. The table's columns and the Segments Per Pass row are
 * chosen from model flags at build time, and shouldRebuildForm reads the same flags. The nested
 * editors-info class picks the comment, multi-accum and number-format editors.
 */
package edu.belsavel.roman.apt.view;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.apt.view.DocumentModelFormCellEditorsInfo;
import edu.belsavel.roman.apt.model.MultiAccumResultantField;
import edu.belsavel.roman.apt.model.MultiAccumTableField;
import edu.belsavel.roman.apt.model.RomanObservation;
import edu.belsavel.roman.apt.model.RomanPassPlan;
import edu.belsavel.roman.apt.model.RomanRegionTarget;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.TabbedPaneSeparatorProvider;
import edu.belsavel.tina.form.TinaFormBuilder;
import edu.belsavel.tina.form.table.CalculatedColumn;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;
import edu.belsavel.tina.form.table.FieldColumn;
import edu.belsavel.tina.form.table.RowNumberColumnWithRepeat;
import edu.belsavel.tina.form.table.TinaTableCellEditorProvider;
import edu.belsavel.tina.model.SrDelegatorFormModel;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.TinaCosiField;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.tina.table.BigDefaultTinaCosiFieldEditor;
import edu.belsavel.tina.table.DefaultTinaCosiFieldEditor;
import edu.belsavel.tina.table.TinaNavigationButton;
import edu.belsavel.util.ArrayUtils;

import java.awt.event.ActionEvent;
import java.text.DecimalFormat;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class RomanPassPlanFormBuilder extends TinaFormBuilder<RomanPassPlan> {

    /**
     * Entries are field names of RomanObservation, shown in this order as table columns.
     */
    private static final String[] BASE_COLUMNS = {
            "Optical Element", "MA Table", "Mosaic", "Dither","Subpixel Dither", "Exposures/Dither", "Repeat"
    };

    /**
     * Used for multiple-target plans; an "Obs Target" column is requested ahead of "Optical
     * Element".
     */
    private static final String[] TARGET_COLUMNS = ArrayUtils.insertBefore(BASE_COLUMNS, List.of("Obs Target"), "Optical Element");

    /**
     * Used for parallel plans; the single "Exposures/Dither" entry is replaced by a min/max pair.
     */
    private static final String[] PARALLEL_COLUMNS = ArrayUtils.replaceValues(BASE_COLUMNS, List.of("Exposures/Dither"), new String[]{"Min Exposures", "Max Exposures"});

    static {
        TinaAdapterFactory.registerTinaAdapter(RomanPassPlanEditorsInfo.class,
                RomanPassPlanFormBuilder.class,
                FormCellEditorProvider.class);
    }

    public RomanPassPlanFormBuilder() {
        Cosi.completeInitialization(this, RomanPassPlanFormBuilder.class);
    }

    @Override
    protected String getColumnSpec() {
        // A FormLayout column spec with fifteen columns that alternate content and gap columns.
        // "max(85dlu;pref)" means at least 85 dialog units, or the preferred width if that is
        // larger. The last column grows, so it absorbs any extra width.
        return "right:max(85dlu;pref), 5dlu," +  //1, 2
                "fill:max(60dlu;pref), 3dlu, " +  // 3, 4
                "right:max(75dlu;pref), 3dlu, " +  // 5, 6
                "fill:max(60dlu;pref), 3dlu, " +  // 7, 8
                "left:15dlu, 3dlu, " +  // 9, 10
                "right:max(57dlu;pref), 3dlu, " +  // 11, 12
                "fill:max(60dlu;pref), 3dlu, " + // 13, 14
                "left:max(10dlu;pref):grow"; // 15
    }

    @Override
    protected void appendEditors() {
        // Pass Plan header
        appendFieldRow("Number", 1);
        appendFieldRow("Label", 5);
        // The Target editor is followed on the same row by a navigation button bound to the Target
        // field, and nextLine() then closes the row.
        appendEditorAndLabel("Target", 5);
        append(new TinaNavigationButton(getTinaField("Target")));
        nextLine();
        appendFieldRow("Reference Position", 5);


        // The three suppliers run when the requirements form asks, not now, so they always see the
        // current selection. With nothing selected, the first gives null and the third gives an
        // empty list. The second maps every observation, in list order.
        SrDelegatorFormModel model = new SrDelegatorFormModel((TinaDocumentElement) getFormModel(),
                // Requirements of the selected observation
                () -> Optional.ofNullable(fCurrentSelectionForSrs.get())
                        .map(RomanRequirementsProvider::getRequirementsContainer)
                        .orElse(null),
                // Requirements of all observations
                () -> getFormModel().getObservations().stream()
                        .map(RomanObservation::getRequirementsContainer)
                        .collect(Collectors.toList()),
                // Requirements allowed for the selected observation
                () -> Optional.ofNullable(fCurrentSelectionForSrs.get())
                        .map(RomanRequirementsProvider::getAllowedRequirements)
                         .orElse(Collections.emptyList())
        );


        appendSeparatorSameColumnSpec("<html><b>Observation Sequence</b> <i>(1 iteration = 1 Segment of the Pass)</i>");
        append(makeObservationSequenceTable(model), -1000);
        nextLine();

        appendEditorAndLabel( "Observations Per Segment", 1);
        appendEditorAndLabel( "Visits Per Segment", 1);
        appendFieldLabel( "Visits Per Pass", 3);
        appendFieldEditor( "Visits Per Pass", 1);
        nextLine();

        appendFieldLabel( "Segments Per Pass");
        // This branch is fixed when the form is built. When a region target makes Segments Per
        // Pass read-only, the derived count and a pointing note are shown instead. For example, 12
        // region coordinates give "(12 Region Target pointings)", and a missing region target
        // gives 0.
        if (getFormModel().isRegionTarget() && !getFormModel().getTinaField("Segments Per Pass").isEditable()) {
            appendFieldEditor("Region Target Segment Count", 1);
            appendExplanatoryText(p -> "(%d Region Target pointings)".formatted(
                    Optional.ofNullable(p.getRegionTarget())
                            .map(RomanRegionTarget::getRegionCoordinateCount)
                            .orElse(0)), -1000);
        } else {
            appendFieldEditor( "Segments Per Pass", 1);
        }
        nextLine();

        appendEditorAndLabel( "Science Time (sec)", 1);
        appendEditorAndLabel( "Execution Time (sec)", 1);
        appendFieldLabel( "Data Volume (MB)", 3);
        appendFieldEditor( "Data Volume (MB)", 1);
        nextLine();

        // The provider changes only the separators appended after this point, so Special
        // Requirements and Comments use the tabbed-pane provider while Observation Sequence does
        // not.
        setSeparatorProvider(new TabbedPaneSeparatorProvider());

        appendSeparator("Special Requirements");
        // Embeds the requirements form backed by the delegating model, which follows the table's
        // selected observation.
        appendForm(model, -1000);

        appendSeparator("Comments");
        appendFieldEditor("Comments", -1000);
    }

    private String getSRLabel(RomanObservation o) {
        final int size = o.getRequirementsContainer().getRequirements().size();
        // Worked cases: 0 gives "No Requirements", 1 gives "1 Requirement", and 3 gives "3
        // Requirements".
        return String.format("%s", size == 0 ? "No Requirements" : size == 1 ? "1 Requirement" : size + " Requirements");
    }

    private boolean isSREditable(RomanObservation o) {
        // The requirements cell is editable only when the observation allows at least one
        // requirement.
        return !o.getAllowedRequirements().isEmpty();
    }

    private DocumentElementTableControls makeObservationSequenceTable(SrDelegatorFormModel model) {
        String[] columns = getColumns();
        DocumentElementColumnModel columnModel = DocumentElementColumnModel.makeDefaultDocumentElementColumnModel(columns);

        // The row-number column shows each observation's repeat count. It is added last and then
        // moved to index 1, making it the second column.
        RowNumberColumnWithRepeat<RomanObservation> repeatCol = new RowNumberColumnWithRepeat<>(o -> o.getRepeatCount(), "# (Obs#)");
        columnModel.addColumn(repeatCol);
        columnModel.moveColumn(columnModel.getColumnCount() - 1, 1);

        FieldColumn visitsColumn = new FieldColumn("Number Of Visits");
        visitsColumn.setHeaderValue("Visits");
        columnModel.addColumn(visitsColumn);

        // The row index i selects from the model's delegee list, so that list must stay in the
        // same order as the table rows. The label and editability come from getSRLabel and
        // isSREditable.
        CalculatedColumn<RomanObservation> srColumn = new CalculatedColumn<>(
                "Special Requirements",
                i -> model.getAllDelegees().get(i),
                this::getSRLabel, this::isSREditable
        );
        columnModel.addColumn(srColumn);

        DocumentElementRowModel rowModel = new DocumentElementRowModel(getFormModel(), RomanObservation.class, columnModel);
        rowModel.setTableAllowsEditing(true);

        DocumentElementJTable table = new DocumentElementJTable(rowModel);
        DocumentElementTableControls controls = new DocumentElementTableControls(table, getFormModel().fNewObservationCreationAction, FormFactory.getContext());

        controls.setTablePreferredSize(600, 160);
        controls.setShowOrderingButtons(true);
        controls.setShowRemoveButton(true);
        // Besides add, remove and reorder, rows can be duplicated, and "Set Reference Position" is
        // offered as an extra table action.
        controls.setShowDuplicateButton(true);
        controls.setCustomActions(fSetReferencePositionAction);

        table.getSelectionModel().addListSelectionListener(event -> {
            // Intermediate selection events are skipped, so the shared selection changes once per
            // completed gesture. A row of -1 means no selection and clears it. Otherwise the view
            // row is converted to a model index before the observation list is read, so sorting
            // does not pick the wrong observation.
            if (!event.getValueIsAdjusting()) {
                if (table.getSelectedRow() == -1) {
                    fCurrentSelectionForSrs.set(null);
                } else {
                    int modelIndex = table.convertRowIndexToModel(table.getSelectedRow());
                    fCurrentSelectionForSrs.set(getFormModel().getObservations().get(modelIndex));
                }
            }

        });

        return controls;
    }

    private String[] getColumns() {
        String[] columns;
        // The parallel check wins over the multiple-target check. The "Resultant" column is then
        // inserted into whichever set was chosen. For example, a parallel plan that allows
        // resultants gets Optical Element, MA Table, Resultant, Mosaic, Dither, Subpixel Dither,
        // Min Exposures, Max Exposures, Repeat.
        if (getFormModel().isParallel()) {
            columns = PARALLEL_COLUMNS;
        } else if (getFormModel().isMultipleTarget()) {
            columns = TARGET_COLUMNS;
        } else {
            columns = BASE_COLUMNS;
        }

        if (getFormModel().isResultantSelectionAllowed()) {
            columns = ArrayUtils.insertBefore(columns,List.of("Resultant"),"Mosaic");
        }

        return columns;
    }

    // For obscure reasons, we need to rebuild the form whenever this state switches based on updating "formModel" field

    @Override
    protected boolean shouldRebuildForm() {
        if (getFormModel() != null) {
            // The results are discarded on purpose. These reads are the two conditions that choose
            // the Segments Per Pass branch in appendEditors, so they are not dead code.
            getFormModel().isRegionTarget();
            getFormModel().getTinaField("Segments Per Pass").isEditable();
        }
        return super.shouldRebuildForm();
    }

    //////////////////////////////// Set Reference Position Action ////////////////////////////////////

    private final SetReferencePositionAction fSetReferencePositionAction = new SetReferencePositionAction();

    /**
     * Appears as a custom button in the observation table's controls and delegates entirely to the
     * form model.
     */
    private class SetReferencePositionAction extends DocumentElementTableControls.CustomTableAction {
        public SetReferencePositionAction() {
            super("Set Reference Position");
        }

        @Override
        public void customAction(ActionEvent e) {
            getFormModel().setReferencePosition();
        }
    }

    ////////////////////////////// Special Requirements Input Management ///////////////////////

    /**
     * The observation currently selected in the table; the table's selection listener pushes it here.
     * The special requirements form reads it through get().
     */
    private final CosiObject<RomanRequirementsProvider> fCurrentSelectionForSrs = new CosiObject<>();

    /**
     * The two multi-accum factories are set on the shared TinaTableCellEditorProvider instance,
     * not just on this builder, and each construction sets them again.
     */
    public static class RomanPassPlanEditorsInfo extends DocumentModelFormCellEditorsInfo<RomanPassPlanFormBuilder> {
        public RomanPassPlanEditorsInfo() {
            setEditorForField(TinaCosiStringField.class, "Comments", BigDefaultTinaCosiFieldEditor.DEFAULT_BIG_STRING_EDITOR_FACTORY);
            TinaTableCellEditorProvider.getInstance().setCellEditorFactory(MultiAccumTableField.class,
                    c -> new MultiAccumTableField.RomanMultiAccumTableEditor((MultiAccumTableField) c));

            TinaTableCellEditorProvider.getInstance().setCellEditorFactory(MultiAccumResultantField.class,
                    c -> new MultiAccumResultantField.RomanMultiAccumResultantEditor((MultiAccumResultantField) c));

            // One format object is shared by all three editors. Grouping shows 12345 as "12,345"
            // and drops fractional digits.
            DecimalFormat format = new DecimalFormat("#,###");
            setEditorForField(TinaCosiField.class, "Science Time (sec)", field -> new DefaultTinaCosiFieldEditor(format, "0"));
            setEditorForField(TinaCosiField.class, "Execution Time (sec)", field -> new DefaultTinaCosiFieldEditor(format, "0"));
            setEditorForField(TinaCosiField.class, "Data Volume (MB)", field -> new DefaultTinaCosiFieldEditor(format, "0"));

        }
    }

}
