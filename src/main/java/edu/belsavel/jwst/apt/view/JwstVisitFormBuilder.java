/*
 * Builds the editing form for a visit: a heading with the visit's text, an embedded read-only
 * status sub-form, a grid of duration fields, data volume and excess rows with notes,
 * developer-only MIRI lines, and a button that copies report text to the clipboard. The status
 * sub-form has its own model, builder and cell-editor provider. Static initializers register these
 * with FormFactory and TinaAdapterFactory, so the visit form only creates the model and lists its
 * Status cell as embedded. The report text for the button is built once per run of appendEditors.
 * shouldRebuildForm reads the observation and asks for a rebuild whenever a model is present.
 */
package edu.belsavel.jwst.apt.view;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.jwst.StatusServer;
import edu.belsavel.apt.view.DocumentModelFormCellEditorsInfo;
import edu.belsavel.jwst.apt.model.ExportTimesReportAction;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.pointing.ExportPointingReportAction;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.form.FieldLabel;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.ImmutableFormModel;
import edu.belsavel.tina.form.TinaFormBuilder;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.TinaCosiField;
import edu.belsavel.tina.table.DefaultTinaCosiFieldEditor;
import edu.belsavel.tina.table.TinaTableCellEditor;
import edu.belsavel.SystemProperties;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Optional;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.ToolTipManager;

/**
 * Form builder for Visits.
 */
public class JwstVisitFormBuilder<T extends JwstVisit> extends JwstFormBuilder<T> {

    /**
     * Hands this builder and its declaring class to Cosi to finish initialization, as the other
     * builders here do at the end of their constructors.
     */
    public JwstVisitFormBuilder() {
        Cosi.completeInitialization(this, JwstVisitFormBuilder.class);
    }

    @Override
    protected String getColumnSpec() {
        // One right-aligned label column at least 85 dlu wide, a 5 dlu gap, then six fill columns
        // with 3 dlu gaps; the six value columns line up with the six duration headings.
        return "right:max(85dlu;pref), 5dlu,"
                + "fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, fill:pref";
    }

    @Override
    protected boolean shouldRebuildForm() {
        // Force rebuild of the form whenever its Observation changes.
        if (this.getFormModel() != null) {
            // The returned observation is discarded; only the read matters here.
            this.getFormModel().getObservation();
            // With a model present the answer is always true, so the form is rebuilt each time it
            // is asked.
            return true;
        } else {
            // Without a model there is nothing to rebuild.
            return false;
        }
    }

    @Override
    protected Collection<String> getEmbeddedCellNames() {
        // The only embedded cell is the Status cell of the status sub-form.
        return EmbeddedCellNames;
    }

    @Override
    protected void appendEditors() {
        // appendEditors assumes a non-null model, both here and in the moving-target check below.
        append(new JLabel(getFormModel().toString()));

        // The sub-form is drawn by the JwstVisitStatusFormBuilder registered in that model's
        // static block.
        appendForm(new JwstVisitStatusFormModel(this), -1000);

        appendDurationInformation();

        // The Data Volume editor comes from JwstVisitEditorsInfo, which shows whole megabytes
        // rounded up.
        appendFieldRow("Data Volume", 3);

        appendEditorAndLabel("Data Excess", 3);
        // The explanation sits on the same row as the Data Excess editor, and nextLine then closes
        // the row.
        appendExplanatoryText("Data excess is provisional until smart accounting has been "
                + "run in the Visit Planner Tool. If it has not been run "
                + "since the last edit, 'Run Smart Accounting' can be initiated from the "
                + "Proposal Information Form or in the Visit Planner.", -1000);
        nextLine();

        appendEditorAndLabel("Meteoroid Avoidance Zone Usage", 3);
        appendExplanatoryText("Indicates the portion of total schedulability that is "
                + "micrometeoroid impacted", -1000);
        nextLine();

        // The moving-target check runs only when the form is built, so a change shows only after a
        // rebuild.
        if (getFormModel().getObservation().isMovingTarget()) {
            appendFieldRow("Usable Guide Star Duration", 3);
        }

        if (SystemProperties.isDeveloperMode()) {
            // An offset of 2 moves these lines past the label column and its gap.
            setLeadingColumnOffset(2);
            // The texts are suppliers, so they are computed when shown rather than once here.
            appendExplanatoryText(() -> "MIRI Grating Wheel Positions: " + getGratingWheelAPositions(), -1000);
            nextLine();

            appendExplanatoryText(() -> "Requires MIRI Subarray Reset: " + requiresFinalMiriFullConfig(), -1000);
            nextLine();
        }

        appendCopyPointingsButton();
    }

    /**
     * Falls back to "-" when there is no model or when the visit returns null, since Optional.map
     * then yields an empty value.
     */
    private String getGratingWheelAPositions() {
        return Optional.ofNullable(getFormModel())
                .map(JwstVisit::getGratingWheelAPositions)
                .orElse("-");
    }

    /**
     * Gives false when there is no model.
     */
    private boolean requiresFinalMiriFullConfig() {
        return Optional.ofNullable(getFormModel())
                .map(JwstVisit::requiresFinalMiriFullConfig)
                .orElse(false);
    }

    private void appendCopyPointingsButton() {
        // Resets the offset left by the developer-mode lines so the button starts in the first
        // column.
        setLeadingColumnOffset(0);
        // The pointings and timings are computed once, when the form is built.
        String pointingsSnippet = ExportPointingReportAction.addVisit(new StringBuilder(), getFormModel(), null, null, null).toString();
        String timingsSnippet = getVisitTimingsReportExcerpt();

        // Overriding getToolTipText(MouseEvent) lets the tooltip content depend on whether Control
        // is held while hovering.
        JButton copyButton = new JButton("Copy pointings to clipboard") {
            @Override
            public String getToolTipText(MouseEvent event) {
                if (event.isControlDown()) {
                    // The html prefix and pre tag show the report in small preformatted type,
                    // keeping its line breaks.
                    return "<html><pre><small>Timings\n\n" + timingsSnippet;
                } else {
                    return "<html><pre><small>Pointings (Control-click for Timings)"
                            + "\n\n" + pointingsSnippet;
                }
            }
        };

        // Registration is needed because no fixed tooltip text is set, and without it the tooltip
        // manager never asks the button for one.
        ToolTipManager.sharedInstance().registerComponent(copyButton);
        copyButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // Control-click copies the timings, and Control with other keys still counts as
                // Control.
                if (e.isControlDown()) {
                    Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(timingsSnippet), null);
                } else if (e.getModifiersEx() == 0) {
                    // A plain click with no modifier keys copies the pointings; other
                    // combinations, such as Shift-click, copy nothing.
                    Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(pointingsSnippet), null);
                }
            }
        });

        append(copyButton, 3);
        nextLine();
    }

    private String getVisitTimingsReportExcerpt() {
        // The timings cover the whole observation the visit belongs to, not just this visit.
        JwstObservation observation = getFormModel().getObservation();
        // A PrintWriter built on a Writer has no buffer of its own, so the StringWriter holds all
        // text without a flush.
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        // Exposures are printed before visits, and a blank line ends the excerpt.
        ExportTimesReportAction.printExposures(printWriter, observation);
        ExportTimesReportAction.printVisits(printWriter, observation);
        printWriter.println();
        return stringWriter.toString();
    }

    private void appendDurationInformation() {
        // Headings start past the label column and gap, so each one sits above its duration
        // editor.
        setLeadingColumnOffset(2);
        append(new JLabel("Science", SwingConstants.CENTER), 1);
        append(new JLabel("Instrument Overheads", SwingConstants.CENTER), 1);
        append(new JLabel("Slew", SwingConstants.CENTER), 1);
        append(new JLabel("Observatory Overheads", SwingConstants.CENTER), 1);
        append(new JLabel("Direct Scheduling Overheads", SwingConstants.CENTER), 1);
        append(new JLabel("Total Charged", SwingConstants.CENTER), 1);
        nextLine(1);

        setLeadingColumnOffset(0);
        // The label of each duration row is linked to the same VISIT_TIME help topic.
        TinaFormBuilder.registerHelpTopic(appendFieldLabel("Visit Duration (secs)"), JwstHelpInfo.VISIT_TIME);
        appendFieldEditor("Science", 1);
        appendFieldEditor("Instrument Overheads", 1);
        appendFieldEditor("Slew", 1);
        appendFieldEditor("Observatory Overheads", 1);
        appendFieldEditor("Direct Scheduling Overheads", 1);
        appendFieldEditor("Total Charged", 1);
        nextLine(1);

        TinaFormBuilder.registerHelpTopic(appendFieldLabel("Scheduling Duration (secs)"), JwstHelpInfo.VISIT_TIME);
        // Scheduling Duration has one editor spanning 3 columns instead of six separate values.
        appendFieldEditor("Scheduling Duration", 3);
        nextLine(1);
    }

    //------------------------------------------------------------------------//
    //                                                                        //
    //  Static initialization
    //                                                                        //
    //------------------------------------------------------------------------//
    static {
        // Register the JwstVisitEditorsInfo class so that TinaAdapterFactory can be
        // used to instantiate instances of them from JWST code.
        TinaAdapterFactory.registerTinaAdapter(JwstVisitEditorsInfo.class,
                JwstVisitFormBuilder.class,
                FormCellEditorProvider.class);
    }

    /**
     * An immutable list of one name; it must match the cell name given in the status model.
     */
    private static final Collection<String> EmbeddedCellNames = Collections.singletonList(JwstVisitStatusFormModel.STATUS);

    /**
     * Display a read-only status form as part of a larger form.
     */
    public static final class JwstVisitStatusFormModel extends ImmutableFormModel {

        /**
         * These names serve as the cell names of the status model and as the field names matched
         * in StatusCellEditorsInfo.
         */
        private static final String STATUS = "Status";
        private static final String EXECUTION_TIME = "Execution Time";
        private static final String EXECUTION_V3PA = "Execution V3PA";

        // Register the form builder for this form model.
        static {
            // Runs when the class is first initialized, so the builder is registered before the
            // first model is created.
            FormFactory.registerFormBuilder(JwstVisitStatusFormModel.class, new JwstVisitStatusFormBuilder());
        }

        public JwstVisitStatusFormModel(TinaFormBuilder<?> builder) {
            // Three cells in this order, matching the three label and editor pairs in the status
            // builder.
            super(builder, new String[]{STATUS, EXECUTION_TIME, EXECUTION_V3PA});
        }

        boolean isScheduled() {
            // Calling equals on the constant means a null status gives false instead of an
            // exception.
            return StatusServer.JwstVisitStatus.SCHEDULED.equals(getFormCells().get(STATUS).getValue());
        }
    }

    /**
     * The form used to render a visit status form.
     */
    private static final class JwstVisitStatusFormBuilder extends TinaFormBuilder<JwstVisitStatusFormModel> {

        static {
            // Register the StatusCellEditorsInfo class so that TinaAdapterFactory can be
            // used to instantiate instances of them from JWST code.
            TinaAdapterFactory.registerTinaAdapter(StatusCellEditorsInfo.class,
                    JwstVisitStatusFormBuilder.class,
                    FormCellEditorProvider.class);
        }

        /**
         * Private, so the only instance is the one registered by the status model.
         */
        private JwstVisitStatusFormBuilder() {
            // Don't make a border.
            this.addBorder(false);
            Cosi.completeInitialization(this, JwstVisitStatusFormBuilder.class);
        }

        @Override
        protected String getColumnSpec() {
            // Three label and value pairs with 1 dlu gaps, plus a final growing column that takes
            // up any spare width.
            return "right:PREF:NONE, 1dlu, left:pref, 1dlu,"
                    + "right:pref, 1dlu, left:pref, 1dlu,"
                    + "right:pref, 1dlu, left:pref, "
                    + "fill:pref:grow";
        }

        @Override
        protected void appendEditors() {

            // Display the status.
            appendFieldLabel("Status:").setShouldHideNoneDiagIcon(true);
            // A span of 1 puts the status value right after its label.
            appendFieldEditor(JwstVisitStatusFormModel.STATUS, 1);

            // If the visit is scheduled display the fact together with the date/time.
            FieldLabel scheduledFor = appendFieldLabel(getFormModel().isScheduled() ? "Scheduled for:" : "Executed:");
            scheduledFor.setShouldHideNoneDiagIcon(true);
            // The label hides when there is no execution time, matching the editor, which hides
            // itself on a null value.
            scheduledFor.setVisible(getTinaField(JwstVisitStatusFormModel.EXECUTION_TIME).getValue() != null);
            appendFieldEditor(JwstVisitStatusFormModel.EXECUTION_TIME, 1);

            // If the execution was at some specific angle, display it.
            FieldLabel atPositionAngle = appendFieldLabel("at V3PA:");
            // Same rule for the angle: no value hides both the label and its editor.
            atPositionAngle.setVisible(getTinaField(JwstVisitStatusFormModel.EXECUTION_V3PA).getValue() != null);
            atPositionAngle.setShouldHideNoneDiagIcon(true);
            appendFieldEditor(JwstVisitStatusFormModel.EXECUTION_V3PA, 1);
        }

    }

    /**
     * Display TinaField cell editors for a status cell.
     */
    public static class StatusCellEditorsInfo extends DocumentModelFormCellEditorsInfo<JwstVisitFormBuilder<?>> {

        /*
         * Returns an uneditable cell editor for each of the status fields.
         */
        @Override
        public TinaTableCellEditor getCellEditor(TinaField<?> field) {
            // Each of the three status names gets a read-only cell; the time and angle cells
            // override update to format their values.
            if (JwstVisitStatusFormModel.STATUS.equals(field.getName())) {
                return new TinaTableCellEditor.UneditableCell(field, "Unknown");
            } else if (field.getName() == JwstVisitStatusFormModel.EXECUTION_TIME) {
                return new TinaTableCellEditor.UneditableCell(field, "Unknown") {
                    private final DateFormat FORMATTER = new SimpleDateFormat("dd-MMM-yyyy (HH:mm)");

                    @Override
                    public void update() {
                        setVisible(field.getValue() != null);
                        setText(field.getValue() == null ? null : FORMATTER.format((Date) field.getValue()));
                    }
                };
            } else if (field.getName() == JwstVisitStatusFormModel.EXECUTION_V3PA) {
                return new TinaTableCellEditor.UneditableCell(field, "Unknown") {
                    @Override
                    public void update() {
                        setVisible(field.getValue() != null);
                        // Four decimals, so 123.45678 shows as "123.4568"; the value must be a
                        // Double or the cast fails.
                        setText(field.getValue() == null ? null : String.format("%.4f", (double) field.getValue()));
                    }
                };
            }
            // Any field other than the three status fields is rejected.
            throw new IllegalArgumentException("Couldn't make an editor for " + field.getName());
        }
    }

    /**
     * Specify the editors used for the Data Volume and Data Excess fields.
     */
    public static class JwstVisitEditorsInfo extends DocumentModelFormCellEditorsInfo<JwstObservationFormBuilder<?>> {

        public JwstVisitEditorsInfo() {

            // Size should be formatted as MB with an integer value
            DecimalFormat sizeFormat = new DecimalFormat("# MB");
            // CEILING with no fraction digits rounds up, so 12.1 shows as "13 MB".
            sizeFormat.setRoundingMode(RoundingMode.CEILING);
            setEditorForField(TinaCosiField.class, "Data Volume",
                    (TinaCosiField f) -> new DefaultTinaCosiFieldEditor(sizeFormat, "0 MB"));

            // Size excess should be formatted as MB with a floating point value
            DecimalFormat excessFormat = new DecimalFormat("#.## MB");
            // Up to two optional decimals with the default rounding, so 3.456 shows as "3.46 MB"
            // and 4.0 as "4 MB".
            setEditorForField(TinaCosiField.class, "Data Excess",
                    (TinaCosiField f) -> new DefaultTinaCosiFieldEditor(excessFormat, "0.00 MB"));
        }
    }

}
