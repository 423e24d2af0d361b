/*
 * Builds the Swing editing form for a visit specification by laying out named fields row by row in
 * a fixed column grid. It also embeds a read-only status subform and adds two tables, one for
 * orient ranges and one for between windows. appendEditors drives the layout and branches on model
 * values such as the Flex Day flag. shouldRebuildForm reads those values first so that their
 * changes can cause a rebuild. Listeners and hooks add behaviour around edits: a warning dialog
 * when CORON is checked, and default After Visit requirements when On Hold For is first set.
 * Static blocks register the cell-editor adapters and the status subform builder when their
 * classes load.
 */
package edu.belsavel.hst.apt.view;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.model.BetweenFolder;
import edu.belsavel.apt.model.CosiBetween;
import edu.belsavel.apt.model.OrientRangeContainer;
import edu.belsavel.apt.model.OrientRangeImpl;
import edu.belsavel.hst.apt.model.VisitRequirements;
import edu.belsavel.hst.apt.model.VisitSpecification;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.form.FieldLabel;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.GuiEditorHook;
import edu.belsavel.tina.form.ImmutableFormModel;
import edu.belsavel.tina.form.TinaFormBuilder;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.table.TinaTableCellEditor;
import edu.belsavel.tina.undo.TinaFieldEditDirect;
import edu.belsavel.tina.undo.TinaUndoManager;
import edu.belsavel.util.HstPhase2HelpInfo;
import edu.belsavel.tina.view.TinaOptionPane;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

/**
 * Form builder for any VisitSpecification subtype; appendEditors dereferences getFormModel(), its
 * requirements and its orient range element without null checks, so all three must exist when the
 * layout runs.
 */
public class VisitFormBuilder <T extends VisitSpecification> extends HstFormBuilder<T>
    {
    /**
     * One listener instance per builder, so clear() can remove the exact object that appendEditors
     * added to the CORON editor. It reacts only when editing stops, never on cancel.
     */
    private final CellEditorListener fCoronPopupListener = new CellEditorListener()
        {
        public void editingCanceled(ChangeEvent inE)
            {
            //  Nothing to do here.
            }
            
        public void editingStopped(ChangeEvent inE)
            {
            // With no form model there is nothing to check, so the dialog is skipped.
            if(getFormModel() != null)
                {
                Boolean coron = getFormModel().getCoron();
                
                // The Boolean can be null, and the null test prevents an unboxing exception;
                // unchecking the box (false) shows nothing.
                if(coron != null && coron)
                    {
                    TinaOptionPane.showMessageDialog(null,
                        "You have checked the \"Coron\" check box. This option is intended for\n" +
                        "Coronagraphy only. Specifically, it reduces the visibility interval used\n" +
                        "to plan your orbits to a half orbit.",
                        "What does the \"Coron\" check box do?",
                        JOptionPane.WARNING_MESSAGE,
                        "Coron warning",
                        new Action[0]);                    
                    }
                }
            }
        };
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean shouldRebuildForm()
        {
       // getTargetOfOpFlexDay(); registers the listener for future calls. so change will be true
       if(getFormModel() != null)
           {
           // These getters are called only for their side effect and their results are discarded.
           // Flex Day selects a layout branch in appendEditors, so a change to it must be able to
           // trigger a rebuild.
           getFormModel().getOnHoldFor();
           getFormModel().getGyroMode();
           getFormModel().getRequirements().getTargetOfOpFlexDay();
           }
       // The actual rebuild decision stays with the superclass.
       return super.shouldRebuildForm();
        }

    public VisitFormBuilder()
        {
        // Java field initializers run before this constructor body, so fCoronPopupListener already
        // exists when Cosi completes initialization.
        Cosi.completeInitialization(this, VisitFormBuilder.class);
        }

    @Override
    public void clear()
        {
        // The CORON editor is looked up before super.clear() runs, and the result is null if
        // appendEditors has not yet created one.
        final TinaTableCellEditor existingCellEditor = getExistingCellEditor("CORON");
        if(existingCellEditor != null)
            {
            existingCellEditor.removeCellEditorListener(fCoronPopupListener);
            }
        super.clear();
        }

    @Override
    protected String getColumnSpec()
        {
        // Eleven columns: label, gap, field, gap, narrow centered, gap, field, gap, narrow
        // centered, gap, field. A row such as "Orient From … by … to …" fills the six content
        // columns exactly: label, editor, "by", editor, "to", editor.
        return "right:max(85dlu;pref), 5dlu," +
            "fill:max(30dlu;pref):grow, 3dlu, center:max(10dlu;pref), 3dlu," +
            "fill:max(40dlu;pref):grow, 3dlu, center:max(10dlu;pref), 3dlu, " +
            "fill:max(30dlu;pref):grow";
        }

    @Override
    public Component findComponentOnThisForm(TinaDocumentElement inElement)
        {
        // Between folders and orient range containers are shown as tables inside this form rather
        // than as single fields, so a lookup for either returns the form's root component.
        if (inElement instanceof BetweenFolder || inElement instanceof OrientRangeContainer)
            {
            return getComponent();
            }
        else
            {
            return super.findComponentOnThisForm(inElement);
            }
        }

    static
        {
        // Runs once when the class loads, before any instance builds its editors, so the Visit
        // cell-editor provider is already registered for this builder type.
        TinaAdapterFactory.registerTinaAdapter(VisitCellEditorsInfo.class, VisitFormBuilder.class, new Class[] { FormCellEditorProvider.class });
        }
    
    /**
     * Names of cells laid out by the status subform and the orient table instead of by ordinary
     * field rows; the list is shared by every instance.
     */
    private static Collection<String> EmbeddedCellNames = Arrays.asList("Status", "Execution Date", "Execution Roll", "Orient Ranges");
    
    protected Collection<String> getEmbeddedCellNames()
        {
        return VisitFormBuilder.EmbeddedCellNames;
        }
    
    @Override
    protected void appendEditors()
        {

        //  Special calibration visits get a note at the top of the form.
        if(getFormModel().isSpecialCalibrationVisit())
            {
            // The empty label fills the label column, so the note starts in the field column.
            append(new JLabel());
            append(new JLabel("This visit has calibration visit privileges"));
            nextLine();
            }

        appendFieldLabel("Number");
        appendFieldEditor("Number", 1);
                
        {
        // Creating the model initializes its class, whose static block registers
        // VisitStatusFormBuilder with FormFactory before appendForm uses the model.
        VisitStatusFormModel formModel = new VisitStatusFormModel(this);
        appendForm(formModel, -1000);
        }

        appendFieldRow("Label", 1);
        appendFieldRow("Comments", -1000);

        appendSeparator("Visit Orientation Requirements");
        appendOrientTable();

        // Uses the six content columns of getColumnSpec: label, base visit, "by", minimum, "to",
        // maximum.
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

        /*
         * Manually layout Visibility Interval so that the label is always displayed, even
         * when the field cannot be edited.
         */
        if(getTinaField("Visibility Interval") != null && (getTinaField("Visibility Interval").isAllowedMode() ||
                                                         getTinaField("Visibility Interval").isSpecified()))
            {
            appendEditorAndLabel("Visibility Interval", 1);
            appendCheckboxWithLabel("CORON", -1000);
            nextLine();
            }
        else
            {
            appendFieldLabel("Visibility Interval ");
            appendCheckboxWithLabel("CORON", -1000);
            nextLine();
            }
        
        // The CORON editor was created in one of the branches above, so the listener registration
        // that follows can fetch it by name.
        appendFieldRow("Gyro Bias Update", 1);

        //  Add a popup for when the Coron check box is checked, informing the
        //  user that this is only intended for Coronography.
        getExistingCellEditor("CORON").addCellEditorListener(fCoronPopupListener);

        appendSeparator("Timing Requirements");
        
        //  Make sure there is a note about the format of an absolute date that would be enetered
        //  into the Phase II tool.
        setLeadingColumnOffset(2);
        // The leading offset shifts the date-format note away from the label column, and it is
        // reset to 0 right after so later rows start at the label column again.
        append(new JLabel("<html><i><font color=#4F4F4F>Legal date formats: DD-MMM-YYYY:hh:mm:ss or YYYY.DDD:hh:mm:ss</font></i>"), -1000);
        nextLine(1);
        setLeadingColumnOffset(0);
        
        appendFieldRow("After", 1);
        // Same label/editor/"by"/editor/"to"/editor pattern as the Orient From row.
        appendFieldLabel("After Visit");
        appendFieldEditor("After Visit", 1);
        append(new JLabel("by"));
        appendFieldEditor("After Visit By", 1);
        append(new JLabel("to"));
        appendFieldEditor("After Visit To", 1);
        nextLine(1);
        appendFieldRow("Before", 1);
        appendBetweenTable();
        appendFieldRow("Group", -1000);
        // Period and Zero Phase (HJD) share one row; the extra label is right-aligned to match how
        // the label column aligns its text.
        appendFieldRow("Period", 3, new JLabel("Zero Phase (HJD)", SwingConstants.RIGHT), 1, "Zero Phase (HJD)", 3); 

        {
        //  Append a static note that phase start/end are entered under
        //  exposure requirements.
        appendExplanatoryTextRow("Phase start/end are entered under exposure requirements.");
        }

        //  Add the sequence field together with its time window.
        appendFieldRow("Sequence", 5, new JLabel("Within"), 1, "Sequence Time", 1);

        appendSeparator("Conditional Requirements");
        appendFieldRow("On Hold", -1000);
        appendFieldRow("On Hold For", 1);

        //  Make the target of opportunity fields conditional based on the status of the
        //  Target of Opp Flex Day check box.  Easiest to do this here.
        appendFieldLabel("Target of Opportunity");
        // This flag is read in shouldRebuildForm, so toggling it rebuilds the form. When it is
        // set, only the checkbox appears and the minimum response time editor is omitted. When it
        // is clear, the editor comes first and the checkbox goes on its own row.
        if(getFormModel().getRequirements().getTargetOfOpFlexDay())
            {
            appendCheckboxWithLabel("Flex Day (Flexible Thursday)", 1, true);
            nextLine();
            }
        else
            {
            // The cast assumes the returned editor is a JComponent. Inserting the label at index 0
            // places it before the editor's existing children.
            final JComponent minimumField = (JComponent)appendFieldEditor("Target of Opportunity", 1);
            minimumField.add(new JLabel("Minimum Response time  "), 0);
            nextLine();
        
            //  Add Flex Day (Flexible Thursday) check box -------------------------
            setLeadingColumnOffset(2);
            appendCheckboxWithLabel("Flex Day (Flexible Thursday)", 1, true);
            nextLine();
            setLeadingColumnOffset(0);
            }
        
        //  END Conditional Fields ---------------------------------------------
        
        appendFieldRow("On Hold Comments", -1000);

        //  Not all instrument configurations have guiding requirements.  Many
        //  of them lack the "Bright Earth Avoidance" so this is used to check
        //  for their presence.
        if(getTinaField("Bright Earth Avoidance (degrees)") != null)
            {
            // Appears only for configurations that have this field; the unit label then fills the
            // rest of the row.
            appendSeparator("Guiding Requirements");
            appendFieldLabel("Bright Earth Avoidance");
            appendFieldEditor("Bright Earth Avoidance (degrees)", 1);
            append(new JLabel("Degrees"), -1000);
            nextLine(1);
            }

        //  Like Bright Earth Avoidance, these guiding mode fields are split
        //  apart by instrument configuration.  The presence of one field
        //  decides whether the whole group is shown.
        if(getTinaField("PCS Mode") != null)
            {
            // Drop To Gyro and No Reacq are appended side by side and share one row until
            // nextLine.
            appendSeparator("Guiding Requirements:");
            appendFieldRow("PCS Mode", 1);
            appendFieldRow("Guiding Tolerance", 1);
            appendEditorAndLabel("Drop To Gyro", 1);
            appendEditorAndLabel("No Reacq", 1);
            nextLine();
            appendFieldRow("Gyro Mode", 1);
            appendFieldRow("No Single Star Guiding", 1);
            }

        //  The Pure Parallel check box is shown only when the field is present.
        if(getTinaField("Pure Parallel") != null)
            {
            // Limited-access section, shown only when the configuration defines Pure Parallel.
            appendSeparator("Special Observation Requirements - Limited Access");
            appendFieldRow("Pure Parallel", 1);
            }
        }

    /**
     * Table rows are the CosiBetween children of the requirements' between folder, shown with
     * After and Before columns plus diagnostics. New rows come from the folder's own creation
     * action. The only row button is remove; ordering, duplicate, insert and edit are turned off.
     */
    protected void appendBetweenTable()
        {
        final DocumentElementColumnModel columnModel = DocumentElementColumnModel.makeDocumentElementColumnModel(
                new DocumentElementColumnModel.SpecialColumn[] { DocumentElementColumnModel.SpecialColumn.DIAGNOSTICS },
                new String[] { "After", "Before" });
       
        final DocumentElementRowModel rowModel = new DocumentElementRowModel(
        getFormModel().getRequirements().getBetweenFolder(),
                CosiBetween.class,
                columnModel);
        rowModel.setTableAllowsEditing(true);
        final DocumentElementJTable table = new DocumentElementJTable(rowModel);
       
        final DocumentElementTableControls tableControls = new DocumentElementTableControls(
                table,
                getFormModel().getRequirements().getBetweenFolder().fBetweenCreationAction,
                FormFactory.getContext());
       
        setLeadingColumnOffset(0);
        tableControls.setTablePreferredSize(400, 100);
        tableControls.setShowOrderingButtons(false);
        tableControls.setShowRemoveButton(true);
        tableControls.setShowDuplicateButton(false);
        tableControls.setShowInsertButton(false);
        tableControls.setShowEditButton(false);
        // The Between label gets its help topic; the next call ties the between folder to the
        // current label and separator.
        TinaFormBuilder.registerHelpTopic(appendFieldLabel("Between"), HstPhase2HelpInfo.VSR_Between);
        addTdeToCurrentLabelAndSeparator(getFormModel().getRequirements().getBetweenFolder());
       
        append(tableControls, -1000);
        nextLine(1);
        }

    /**
     * Same construction as appendBetweenTable but over OrientRangeImpl rows of the orient range
     * element, with MinOrient and MaxOrient columns. Ordering buttons are shown here, and the edit
     * button is left at the controls' default.
     */
    protected void appendOrientTable()
        {
        final DocumentElementColumnModel columnModel = DocumentElementColumnModel.makeDocumentElementColumnModel(
                new DocumentElementColumnModel.SpecialColumn[] { DocumentElementColumnModel.SpecialColumn.DIAGNOSTICS },
                new String[] { "MinOrient", "MaxOrient" });
       
        final DocumentElementRowModel rowModel = new DocumentElementRowModel(
                getFormModel().getOrientRangesElement(),
                OrientRangeImpl.class,
                columnModel);
        rowModel.setTableAllowsEditing(true);
        final DocumentElementJTable table = new DocumentElementJTable(rowModel);
       
        final DocumentElementTableControls tableControls = new DocumentElementTableControls(
                table,
                getFormModel().getOrientRangesElement().fOrientRangeCreationAction,
                FormFactory.getContext());
       
        setLeadingColumnOffset(0);
        tableControls.setTablePreferredSize(400, 100);
        tableControls.setShowOrderingButtons(true);
        tableControls.setShowRemoveButton(true);
        tableControls.setShowDuplicateButton(false);
        tableControls.setShowInsertButton(false);
        // The label is kept in a variable so the help topic can be registered after the element is
        // tied to it.
        final FieldLabel tableLabel = appendFieldLabel("Orient Ranges");
        addTdeToCurrentLabelAndSeparator(getFormModel().getOrientRangesElement());
        TinaFormBuilder.registerHelpTopic(tableLabel, HstPhase2HelpInfo.VSR_Orient);
       
        append(tableControls, -1000);
        nextLine(1);
        }
    
    //  Watch the "Visibility Interval" and re-apply the form builder constraint
    //  when it is changed to null.
    @Override
    public void propertyChange(PropertyChangeEvent inEvent) 
        {
        // The base handling runs first; this method only adds behaviour on top of it.
        super.propertyChange(inEvent);

        // Identity comparison: it matches only when the event carries the same String instance as
        // this literal. The constraint is re-added only when the value becomes null; other changes
        // do nothing here.
        if("Visibility Interval" == inEvent.getPropertyName() && inEvent.getNewValue() == null)
            {
            Propagator.addConstraint(fFormBuilder);
            }
        }

    /**
     * Model for the embedded status subform, exposing only the three status fields, with the form
     * laid out by VisitStatusFormBuilder.
     */
    public static final class VisitStatusFormModel extends ImmutableFormModel
        {
        public VisitStatusFormModel(VisitFormBuilder inVisitFormBuilder)
            {
            super(inVisitFormBuilder, new String[] { "Status", "Execution Date", "Execution Roll" });
            }

        boolean isScheduled()
            {
            // The comparison ignores case, so "SCHEDULED" counts too. A null status gives false
            // because equalsIgnoreCase(null) returns false, and the cast assumes the value is a
            // String.
            return "Scheduled".equalsIgnoreCase((String)((TinaField)getFormCells().get("Status")).getValue());
            }

        static { FormFactory.registerFormBuilder(VisitStatusFormModel.class, new VisitStatusFormBuilder()); }
        }

    /**
     * Twelve columns: three label/value pairs with 1dlu gaps, then a growing filler that keeps the
     * pairs packed to the left.
     */
    private static final class VisitStatusFormBuilder extends TinaFormBuilder<VisitStatusFormModel>
        {
        @Override
        protected String getColumnSpec()
            {
            return "right:PREF:NONE, 1dlu, left:pref, 1dlu," +
                "right:pref, 1dlu, left:pref, 1dlu, " +
                "right:pref, 1dlu, left:pref, " +
                "fill:pref:grow";
            }

        private VisitStatusFormBuilder()
            {
            // No border, so the subform sits inside the parent form without a frame.
            addBorder(false);
            Cosi.completeInitialization(this, VisitStatusFormBuilder.class);
            }

        static { TinaAdapterFactory.registerTinaAdapter(StatusCellEditorsInfo.class, VisitStatusFormBuilder.class, new Class[] { FormCellEditorProvider.class }); }
        
        @Override
        protected void appendEditors()
            {
            // For example, a status of "Scheduled" labels the date "Scheduled for:", and any other
            // status labels it "Executed:".
            appendFieldLabel("Status:").setShouldHideNoneDiagIcon(true);
            appendFieldEditor("Status", 1);
            final FieldLabel dateLabel = appendFieldLabel(getFormModel().isScheduled() ? "Scheduled for:" : "Executed:");
            dateLabel.setShouldHideNoneDiagIcon(true);
            // The label hides when there is no date, matching the date cell's update(), which
            // hides itself on null.
            dateLabel.setVisible(getTinaField("Execution Date").getValue() != null);
            appendFieldEditor("Execution Date", 1);

            final FieldLabel rollLabel = appendFieldLabel("at Orient (U3):");
            rollLabel.setVisible(getTinaField("Execution Roll").getValue() != null);
            rollLabel.setShouldHideNoneDiagIcon(true);
            appendFieldEditor("Execution Roll", 1);
            }
        }

    /**
     * Supplies read-only cells for exactly the three status fields, matched by name identity; any
     * other field throws. It is registered as the provider for VisitStatusFormBuilder.
     */
    public static class StatusCellEditorsInfo extends HstFormCellEditorsInfo<VisitFormBuilder>
        {
        @Override
        public TinaTableCellEditor getCellEditor(final TinaField<?> inField)
            {
            if (inField.getName() == "Status")
                {
                return new TinaTableCellEditor.UneditableCell((TinaField)inField, "Unknown");
                }

            if (inField.getName() == "Execution Date")
                {
                return new TinaTableCellEditor.UneditableCell((TinaField)inField, "Unknown")
                    {
                    // Each cell owns its formatter instance. The pattern gives day, abbreviated
                    // month and four-digit year, then 24-hour time in parentheses.
                    private final DateFormat FORMATTER = new SimpleDateFormat("dd-MMM-yyyy (HH:mm)");

                    @Override
                    public void update()
                        {
                        setVisible(inField.getValue() != null);
                        // The value is read each time update() runs, so the cell hides and clears
                        // itself when the field becomes null. The cast assumes the value is a
                        // Date.
                        setText(inField.getValue() == null ? null : FORMATTER.format((Date)inField.getValue()));
                        }
                    };
                }

            if (inField.getName() == "Execution Roll")
                {
                return new TinaTableCellEditor.UneditableCell((TinaField)inField, "Unknown")
                    {
                    @Override
                    public void update()
                        {
                        setVisible(inField.getValue() != null);
                        // One decimal place, so a roll of 123.456 is shown as "123.5".
                        setText(inField.getValue() == null ? null : String.format("%1$.1f", inField.getValue()));
                        }
                    };
                }

            throw new IllegalArgumentException("Couldn't make an editor for " + inField.getName());
            }
        }

    public static class VisitCellEditorsInfo extends HstFormCellEditorsInfo<HstFormBuilder>
        {
        public VisitCellEditorsInfo()
            {
            // Attaches the On Hold For hook whenever this provider is constructed.
            registerEditorHookForField("On Hold For", new OnHoldForEditorHook());
            }
        }

    /**
     * Runs around each commit of On Hold For: beforeValueCommitted records the old state, and
     * afterValueCommitted acts only on a change from no visit to some visit.
     */
    private static class OnHoldForEditorHook extends GuiEditorHook<VisitRequirements>
        {
        boolean fWasOnHoldFor;

        public void beforeValueCommitted()
            {
            // Remembers whether On Hold For was already set before this commit.
            fWasOnHoldFor = fContainer.getOnHoldFor() != null;
            }

        public void afterValueCommitted()
            {
            // Replacing an existing On Hold For visit does not reapply the defaults, so any After
            // Visit values the user changed are kept.
            if (fWasOnHoldFor) return;
            VisitRequirements vr = fContainer;
            VisitSpecification vs = vr.getOnHoldFor();
            // Clearing the field, or committing null over null, adds nothing.
            if (vs == null) return;
            // The edits go to the visit that owns these requirements, not to the visit being
            // waited on.
            VisitSpecification hostingVisitSpec = vr.getParent();

            // Three separate undoable edits, each recording the current requirement value as the
            // old value: After Visit becomes the held-for visit, and By/To take the suggested
            // minimum and maximum separation.
            TinaUndoManager.getInstance().addAndDo(new TinaFieldEditDirect(hostingVisitSpec, "After Visit", vr.getAfterVisit(), vs));
            TinaUndoManager.getInstance().addAndDo(new TinaFieldEditDirect(hostingVisitSpec, "After Visit By", vr.getAfterVisitBy(), VisitRequirements.ON_HOLD_FOR_SUGGESTED_MIN));
            TinaUndoManager.getInstance().addAndDo(new TinaFieldEditDirect(hostingVisitSpec, "After Visit To", vr.getAfterVisitTo(), VisitRequirements.ON_HOLD_FOR_SUGGESTED_MAX));

            TinaOptionPane.showMessageDialog(null, "<html><body style=width:400>" +
                    "A default After Visit requirement was added to this visit to specify an acceptable " +
                    "separation for the two visits.<p><small>" +
                    "You may shorten the minimum separation, but times less than " + VisitRequirements.sLowOnHoldDuration + " are considered disruptive " +
                    "and require permission from your program coordinator. (The minimum should allow time to receive/analyze the data, and " +
                    "rewrite/resubmit/reschedule the visit.)");
            }
        }
    }
