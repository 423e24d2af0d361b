/*
 * Lays out the editing form for a visit. The Number row embeds a compact sub-form built by one
 * static builder shared by every instance. That sub-form shows the Status, Execution Date and
 * Execution Roll fields as read-only cells, and the same three names are reported through
 * getEmbeddedCellNames. The rest of the form is sections of field rows plus an editable
 * orient-range table. The guiding and limited-access sections are added only when the model has
 * the fields they need, so one builder serves visits with differing field sets.
 */
package edu.belsavel.hst.apt.view;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.OrientRange;
import edu.belsavel.hst.apt.model.VisitSpecification;
import edu.belsavel.tina.form.FormCellEditorSource;
import edu.belsavel.tina.form.ImmutableFormModel;
import edu.belsavel.tina.form.TinaFormBuilder;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;
import edu.belsavel.tina.model.TinaFactory;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.table.TinaTableCellEditor;
import edu.belsavel.util.HelpSets;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Form builder for Visit objects
 */
public class VisitFormBuilder<T extends VisitSpecification> extends HstFormBuilder<T> {

    /**
     * Chooses a read-only cell by field name, with "Unknown" as its text; any name other than the
     * three handled here throws IllegalArgumentException.
     */
    private static FormCellEditorSource StatusCellEditorSource = new FormCellEditorSource() {

        @Override
        public TinaTableCellEditor getCellEditor(TinaField<?> field) {
            if (field.getName() == "Status") {
                return new TinaTableCellEditor.UneditableCell(field, "Unknown");
            } else if (field.getName() == "Execution Date") {
                return new TinaTableCellEditor.UneditableCell(field, "Unknown") {
                    private final DateFormat FORMATTER = new SimpleDateFormat("dd-MMM-yyyy (HH:mm)");

                    @Override
                    public void update() {
                        // The cell hides itself and clears its text when no execution date is set.
                        setVisible(field.getValue() != null);
                        setText(field.getValue() == null ? null : FORMATTER.format((Date) field.getValue()));
                    }

                };
            } else if (field.getName() == "Execution Roll") {
                return new TinaTableCellEditor.UneditableCell(field, "Unknown") {
                    @Override
                    public void update() {
                        setVisible(field.getValue() != null);
                        // Shows the roll with one decimal place; for example 123.456 is displayed
                        // as 123.5.
                        setText(field.getValue() == null ? null : String.format("%1$.1f", field.getValue()));
                    }

                };
            } else {
                throw new IllegalArgumentException("Couldn't make an editor for " + field.getName());
            }
        }
    };
    /**
     * Built once per class load and reused by every VisitFormBuilder. Its columns hold three
     * label/value pairs and a final growing filler.
     */
    private static final TinaFormBuilder StatusBuilder = new TinaFormBuilder(StatusCellEditorSource) {

        @Override
        protected String getColumnSpec() {
            return "right:PREF:NONE, 1dlu, left:pref, 1dlu,right:pref, 1dlu, left:pref, 1dlu, right:pref, 1dlu, left:pref, fill:pref:grow";
        }

        @Override
        protected void appendEditors() {
            // The "none" diagnostic icon is hidden on all three labels.
            appendFieldLabel("Status:").setShouldHideNoneDiagIcon(true);
            appendFieldEditor("Status", 1);

            FieldLabel execLbl = appendFieldLabel("Executed:");
            execLbl.setShouldHideNoneDiagIcon(true);
            // Label visibility is decided once, when the form is built, from the current values;
            // the value cells update their own visibility later.
            execLbl.setVisible(getTinaField("Execution Date").getValue() != null);
            appendFieldEditor("Execution Date", 1);

            FieldLabel rollLbl = appendFieldLabel("at Orient (U3):");
            rollLbl.setVisible(getTinaField("Execution Roll").getValue() != null);
            rollLbl.setShouldHideNoneDiagIcon(true);
            appendFieldEditor("Execution Roll", 1);
        }
    };
    static {
        // Runs once when the class loads: the sub-form gets no border, and only then is its
        // initialization completed.
        StatusBuilder.addBorder(false);
        Cosi.completeInitialization(StatusBuilder, StatusBuilder.getClass());
    }

    public VisitFormBuilder() {
        Cosi.completeInitialization(this, VisitFormBuilder.class);
    }

    @Override
    protected String getColumnSpec() {
        return "right:pref, 5dlu,fill:max(30dlu;pref):grow, 3dlu, center:max(10dlu;pref), 3dlu,fill:max(40dlu;pref):grow, 3dlu, center:max(10dlu;pref), 3dlu, fill:max(30dlu;pref):grow";
    }

    /**
     * A fixed-size list shared by all instances; it lists the same three names the status sub-form
     * handles.
     */
    private static Collection<String> EmbeddedCellNames = Arrays.asList("Status", "Execution Date", "Execution Roll");

    @Override
    protected Collection<String> getEmbeddedCellNames() {
        return EmbeddedCellNames;
    }

    @Override
    protected void appendEditors() {
        appendFieldLabel("Number");
        appendFieldEditor("Number", 1);
        // Wraps this form's three status cells in an immutable model, then embeds the shared
        // builder's form for it on the same row as Number.
        ImmutableFormModel statusModel = new ImmutableFormModel(makeFormCellMap("Status", "Execution Date", "Execution Roll"));
        append(StatusBuilder.getForm(statusModel, getActionListener()), -1000);
        nextLine(1);

        appendFieldRow("Comments", -1000);
        appendSeparator("Visit Orientation Requirements");
        appendOrientTable();
        appendFieldLabel("Orient From");
        appendFieldEditor("Orient From", 1);
        append(new JLabel("by"));
        appendFieldEditor("Orient From Min", 1);
        append(new JLabel("to"));
        appendFieldEditor("Orient From Max", 1);
        nextLine(1);

        appendFieldRow("Same Orient As", 1);
        appendSeparator("Special Observation Requirements");
        appendFieldRow("CVZ", 1);
        appendFieldRow("Schedulability", 1);
        appendFieldRow("No Track", 1);
        // Puts a "Coron:" label and the CORON editor on the same row as Visibility Interval.
        appendFieldRow("Visibility Interval", 5, new JLabel("Coron:"), 1, "CORON", 1);
        appendSeparator("Timing Requirements");
        appendFieldRow("After", -1000);
        appendFieldLabel("After Visit");
        appendFieldEditor("After Visit", 1);
        append(new JLabel("by"));
        appendFieldEditor("After Visit By", 1);
        append(new JLabel("to"));
        appendFieldEditor("After Visit To", 1);
        nextLine(1);

        appendFieldRow("Before", -1000);
        appendFieldRow("Between", -1000);
        appendFieldRow("Group", -1000);
        // The Period row also holds a right-aligned "Zero Phase (HJD)" label and its editor.
        appendFieldRow("Period", 3, new JLabel("Zero Phase (HJD)", SwingConstants.RIGHT), 1, "Zero Phase (HJD)", 3);
        appendFieldRow("Sequence", 5, new JLabel("Within"), 1, "Sequence Time", 1);
        appendSeparator("Conditional Requirements");
        appendFieldRow("On Hold", -1000);
        appendFieldRow("On Hold For", -1000);
        appendFieldRow("On Hold Comments", -1000);
        // getTinaField returns null here for a field the model lacks, so the whole section,
        // separator included, is skipped.
        if (getTinaField("Bright Earth Avoidance (degrees)") != null) {
            appendSeparator("Guiding Requirements");
            appendFieldLabel("Bright Earth Avoidance");
            appendFieldEditor("Bright Earth Avoidance (degrees)", 1);
            append(new JLabel("Degrees"), 2);
            nextLine(1);
        }
        if (getTinaField("PCS Mode") != null) {
            appendSeparator("Guiding Requirements - Not Available for 2 Gyro Operations");
            appendFieldRow("PCS Mode", 1);
            appendFieldRow("Guiding Tolerance", 1);
            appendFieldRow("Drop To Gyro", 1, new JLabel("No Reacq"), 1, "No Reacq", 1);
            appendFieldRow("Gyro Mode", 1);
        }
        if (getTinaField("Pure Parallel") != null) {
            appendSeparator("Special Observation Requirements - Limited Access");
            appendFieldRow("Pure Parallel", 1);
        }
    }

    protected void appendOrientTable() {
        // Builds the same kind of orient table as the observation form: a diagnostics column plus
        // MinOrient and MaxOrient, with rows bound to the visit's orient-range element.
        DocumentElementColumnModel cm = DocumentElementColumnModel.makeDocumentElementColumnModel(
                new DocumentElementColumnModel.SpecialColumn[] { DocumentElementColumnModel.SpecialColumn.DIAGNOSTICS },
                new String[] { "MinOrient", "MaxOrient" });
        DocumentElementRowModel rm = new DocumentElementRowModel(((VisitSpecification) this.getFormModel()).getOrientRangesElement(), OrientRange.class, cm);
        rm.setTableAllowsEditing(true);
        DocumentElementJTable jt = new DocumentElementJTable(getActionListener(), rm);
        TinaFactory<OrientRange> factory = new TinaFactory<OrientRange>() {
            @Override
            public OrientRange makeInstance() {
                return new OrientRange();
            }
        };
        // The controls show only ordering and remove buttons; new rows come from the factory as
        // default OrientRange objects.
        final DocumentElementTableControls tc = new DocumentElementTableControls(jt, factory);
        setLeadingColumnOffset(0);
        tc.setTableSize(400, 200);
        tc.setShowOrderingButtons(true);
        tc.setShowRemoveButton(true);
        tc.setShowDuplicateButton(false);
        tc.setShowInsertButton(false);

        FieldLabel label = appendFieldLabel("Orient Ranges");

        // Must follow the label and precede append so the element's diagnostics attach to this
        // row.
        addDiagnosibleToCurrentFieldAndSeparator(((VisitSpecification) this.getFormModel()).getOrientRangesElement());
        // Both the label and the table controls open the same help topic.
        registerHelpTopic(label, HelpSets.PII_INSTR, "VSR_Orient");
        registerHelpTopic(tc, HelpSets.PII_INSTR, "VSR_Orient");
        append(tc, -1000);
        nextLine(1);
    }

}
