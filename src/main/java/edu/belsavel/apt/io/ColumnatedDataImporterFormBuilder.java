package edu.belsavel.apt.io;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.apt.view.DocumentModelFormBuilder;
import edu.belsavel.apt.view.DocumentModelFormCellEditorsInfo;
import edu.belsavel.tina.TinaConstants;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.controller.TinaFileChooser;
import edu.belsavel.tina.form.FieldLabel;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.form.actions.DialogCloseRequest;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.table.CosiConstrainedSelectionEditor;
import edu.belsavel.tina.table.CosiFieldEditorFromSelection;
import edu.belsavel.tina.table.TinaTableCellEditor;
import edu.belsavel.tina.undo.ActionWrapperWithAnalytics;
import edu.belsavel.tina.undo.TinaUndoManager;
import edu.belsavel.tina.undo.UndoableSetterCall;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticViews;
import edu.belsavel.util.diagnostics.Severities;
import edu.belsavel.util.diagnostics.Severity;

import gov.nasa.gsfc.util.MessageLogger;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;

/**
 * This class adds extra elements, such as guidance text and the table for column mapping, to the base
 * implementation's form.
 */
public class ColumnatedDataImporterFormBuilder<T extends ColumnatedDataImporter<?>> extends DocumentModelFormBuilder<T> {

    /**
     * Ensure we can provide instances of the correct form discipline for this form, when its Tina Domain is being used
     * to create form controls.
     */
    static {
        TinaAdapterFactory.registerTinaAdapter(ColumnatedDataImporterEditorsInfo.class, ColumnatedDataImporterFormBuilder.class, FormCellEditorProvider.class);
    }

    /**
     * Lets the user pick the file to import. The selection is recorded as an undoable edit, and the file format is
     * detected if none has been chosen yet.
     */
    private final AbstractAction fChooseFileAction = new AbstractAction("Browse...") {
        @Override
        public void actionPerformed(final ActionEvent aActionEvent) {
            // Show a file chooser to find the file.
            if (TinaFileChooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
                try {
                    // Create the new filename
                    URL newFilename = TinaFileChooser.getSelectedFile().toURI().toURL();
                    URL oldFilename = getFormModel().getFileToImport();

                    // The edit captures the old URL before anything changes, and redo() applies
                    // the new one before the edit is recorded. The undo manager therefore receives
                    // an edit that is already in effect, and undoing it restores oldFilename.
                    UndoableSetterCall add = new UndoableFileChangeCall("Select File to Import", getFormModel(), newFilename, oldFilename);
                    add.redo();
                    TinaUndoManager.getInstance().addEdit(add);
                } catch (MalformedURLException e) {
                    MessageLogger.getInstance().writeError(this, "Problem handling the selected file: " + TinaFileChooser.getSelectedFile(), true, e);
                }

                // This sits outside the try, so it also runs if building the URL failed. It only
                // fills in a missing format, so a format the user already chose is kept when
                // another file is picked.
                if (getFormModel().getFileFormat() == null) {
                    getFormModel().detectFileFormat();
                }
            }
        }
    };

    private final JButton fCancelButton = new JButton(new AbstractAction("Cancel") {
        @Override
        public void actionPerformed(ActionEvent event) {
            AnalyticsTracker.getInstance().trackEvent(AnalyticsTracker.Category.COLUMNATED_DATA_IMPORTER, "Cancel");
            performAction(new DialogCloseRequest());
            getFormModel().afterClose();
        }
    });

    private final JButton fImportButton = new JButton(new AbstractAction("Import") {
        @Override
        public void actionPerformed(ActionEvent aEvent) {
            AnalyticsTracker.getInstance().trackEvent(AnalyticsTracker.Category.COLUMNATED_DATA_IMPORTER, "Import");
            // The dialog is closed before the import runs. afterClose() comes last, after doImport
            // has returned.
            performAction(new DialogCloseRequest());
            // The event source becomes the parent component only when it is a Component; otherwise
            // doImport gets null as the parent.
            Component parent = aEvent.getSource() instanceof Component ? ((Component) (aEvent.getSource())) : null;
            getFormModel().getImportAction().doImport(ColumnatedDataImporterFormBuilder.this, parent);
            getFormModel().afterClose();
        }
    });

    /**
     * Use this label to display warning/error messages or instructions to the user, etc.
     */
    private final JLabel fMessageLabel = new JLabel("", SwingConstants.CENTER);

    private final Box fButtonBox;

//------------------------------------------------------------------------------
// SECTION: INITIALIZATION

    protected ColumnatedDataImporterFormBuilder() {
        fMessageLabel.setForeground(Color.RED);

        fButtonBox = Box.createHorizontalBox();
        fButtonBox.add(Box.createGlue());
        fButtonBox.add(fCancelButton);
        fButtonBox.add(fImportButton);

        // This must stay after the buttons, label and box are built, because the @CosiConstraint
        // methods read fImportButton and fMessageLabel.
        Cosi.completeInitialization(this, ColumnatedDataImporterFormBuilder.class);
    }

//------------------------------------------------------------------------------
// SECTION: FORM CREATION & POPULATION

    protected String getColumnSpec() {
        // Seven columns, gaps included: the label column, a growing field column, a narrow column
        // and a fixed 70dlu column. The spans passed to appendFileRow and appendFieldRow count
        // against these seven columns.
        return "right:max(85dlu;pref), 5dlu,fill:max(200dlu;pref):grow, 3dlu, fill:max(20dlu;pref), 3dlu, 70dlu";
    }

//------------------------------------------------------------------------------
// SECTION: BEHAVIOR

    @CosiConstraint(priority = 40)
    private void updateImportButton() {
        // The constraint can fire before a model is attached; the button state is left unchanged
        // until then.
        if (getFormModel() == null) {
            return;
        }

        // We are legal if there is no diagnostic at ERROR or above. Filter out difference severities.
        List<Diagnostic> diagnostics = getFormModel().getDiagnosticsIncludingChildren();
        Set<Severity> severities = Severities.getSeverities(diagnostics);
        // Difference severities are dropped, so they never raise the maximum and never disable
        // Import on their own.
        severities.removeAll(Severities.DIFFERENCE_SEVERITIES);
        Severity max = Severities.getMaximumSeverity(severities);

        // Set the tooltip to show what the issue is (even when the button isn't enabled)
        fImportButton.setToolTipText(DiagnosticViews.asToolTip(diagnostics, true));

        //Don't enable the import button if there's anything wrong
        boolean enableImport = getFormModel().getReader() != null
                && getFormModel().getReader().tableIsAcceptablyFormatted()
                && max.compareTo(Severity.ERROR) < 0; // ERROR and above are BAD. Bad means no import button.

        // Import is enabled only when there is a reader, its table is acceptably formatted, and
        // nothing remaining is ERROR or worse.
        fImportButton.setEnabled(enableImport);
    }

    @CosiConstraint(priority = 40)
    private void updateMessageLabel() {
        ColumnatedDataImporter<?> model = getFormModel();

        Color textColor = Color.RED;
        // A single space keeps the label's height when there is nothing to say. Only the "select a
        // format" prompt is black; every other message is red.
        String message = " ";
        if (model != null) {
            if (model.getFileFormat() == null) {
                textColor = Color.BLACK;
                message = "Select a file format to see details of the syntax of that format.";
            } else {
                TableReader reader = model.getReader();
                if (reader != null) {
                    if (reader.tableIsAcceptablyFormatted()) {
                        // Only the model's own first diagnostic is shown, not those of its
                        // children. With none, the blank message stays.
                        message = model.getDiagnostics().stream().findFirst().map(Diagnostic::getText).orElse(message);
                    } else {
                        message = reader.getReasonTableFormatIsWrong();
                    }
                }
            }
        }

        fMessageLabel.setForeground(textColor);
        fMessageLabel.setText(message);
    }

//------------------------------------------------------------------------------
// SECTION: FORM CONSTRUCTION

    protected void appendHeadingFields() {
        appendFileRow(3, 1);
        appendFieldRow("File Format", 3);
    }

    protected void appendMessageRow() {
        append(fMessageLabel, -1000);
        nextLine(1);
    }

    /**
     * Appends the file attribute/control.
     *
     * @param aUrlSpan    # of columns to span for the component that will represent the string displayed for the selected URL, if any
     * @param aButtonSpan # of columns to span for the "Browse..." button that will launch the file chooser
     */
    protected void appendFileRow(int aUrlSpan, int aButtonSpan) {
        appendFieldLabel("File to Import");
        Component component = prepareEditorComponent("File to Import");

        // Set a maximum (and preferred) width, so a very long URL doesn't widen the form
        Dimension lDimension = new Dimension(100, component.getPreferredSize().height);
        component.setMaximumSize(lDimension);
        component.setPreferredSize(lDimension);

        // Place the URL component.
        append(component, aUrlSpan);

        // Show the "Browse..." button.
        javax.swing.JButton button = new javax.swing.JButton(new ActionWrapperWithAnalytics(fChooseFileAction, AnalyticsTracker.Category.COLUMNATED_DATA_IMPORTER));
        append(button, aButtonSpan);

        // Advance to the next line
        nextLine();
    }

    protected void appendEditors() {
        appendHeadingFields();

        boolean fileFormatInfo = true;

        // If we haven't been handed a reader, then knowing nothing about the format we can just let the user know about what the file formats look like.
        // If we have a reader, but it says it won't be useful, then we want to describe its failure reason and give some details on how the reader wants to see the file formatted.
        // If we have a reader, and it's good to go, we'll put up a table showing the data we're working with and maybe show a few rows of the user's file.
        TableReader tableReader = getFormModel().getReader();
        // The column-mapping table replaces the format description only when the reader accepts
        // the table. In every other case the format description is shown, which adds nothing while
        // no format is chosen.
        if (tableReader != null && tableReader.tableIsAcceptablyFormatted()) {
            fileFormatInfo = false;
            appendTableForColumnMapping(getFormModel().getColumns());
        }

        if (fileFormatInfo) {
            appendFileFormatInfo();
        }

        appendMessageRow();
        appendFieldsBeforeButtons();
        append(fButtonBox, -1000);
        nextLine(1);
    }

    /**
     * Hook for subclasses to add fields above the buttons.
     */
    protected void appendFieldsBeforeButtons() {

    }

//------------------------------------------------------------------------------
// SECTION: FORM DECORATION

    private void appendFileFormatInfo() {
        ColumnatedDataImporter.ColumnatedDataImportFormat fileFormat = getFormModel().getFileFormat();
        // With no format chosen, nothing is appended here; the message row below prompts the user
        // instead.
        if (fileFormat != null) {
            append(new JLabel("An imported " + fileFormat.name() + " file must have the following format:"), -1000);
            nextLine(1);
            append(makeMonoSpace(nonEmptyLabel(fileFormat.getHtmlSyntaxExample()), 12), -1000);
            nextLine(1);
            append(new JLabel(fileFormat.getHtmlNotes()), -1000);
            nextLine(1);
        }
    }

    private void appendTableForColumnMapping(List<DataColumn> aColumns) {
        append(new JLabel("Here is some of the content of the selected file: "), -1000);
        nextLine(1);

        // Holds the heading row, the scrollable data row and the editor row, one above the other.
        Box tableBox = Box.createVerticalBox();

        // This row contains the "Pretty" labels for each column. Note that this is NOT built using a TableModel.
        Box fileFieldNameRow = Box.createHorizontalBox();
        fileFieldNameRow.add(Box.createHorizontalStrut(2));

        // This row contains the field data itself.
        Box dataRow = Box.createHorizontalBox();

        // This row contains each column's editor
        Box editorRow = Box.createHorizontalBox();
        editorRow.add(Box.createHorizontalStrut(2));

        for (DataColumn column : aColumns) {
            // Skip empty columns
            if (column.isEmpty()) {
                continue;
            }
            // Each column gets one shared width in the heading, data and editor rows, so the three
            // rows line up vertically.
            ColumnatedDataImporterFormBuilder<T>.DataColumnViewInfo info = new DataColumnViewInfo(column);
            fileFieldNameRow.add(info.getNormalizedHeading());
            dataRow.add(info.getNormalizedDataComponent());
            editorRow.add(info.getNormalizedEditorComponent());
        }

        // Trailing glue takes up the spare width, so the fixed-width columns stay packed to the
        // left.
        dataRow.add(Box.createHorizontalGlue());
        fileFieldNameRow.add(Box.createHorizontalGlue());
        editorRow.add(Box.createHorizontalGlue());

        // The data row always shows a vertical scrollbar and never a horizontal one; horizontal
        // scrolling is done by the outer scroll pane for all rows together.
        JScrollPane scroller = new JScrollPane(dataRow, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        // The width of 0 leaves the width to the enclosing box. The height of 60 limits how much
        // of the data shows before the vertical scrollbar is needed.
        scroller.setPreferredSize(new Dimension(0, 60));

        tableBox.add(fileFieldNameRow);
        tableBox.add(scroller);
        tableBox.add(editorRow);
        tableBox.add(Box.createVerticalStrut(15));

        // Only this outer pane scrolls horizontally. That moves the heading, data and editor rows
        // together and keeps them aligned.
        JScrollPane tableScroller = new JScrollPane(tableBox, ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        tableScroller.getHorizontalScrollBar().setUnitIncrement(15);
        tableScroller.setPreferredSize(new Dimension(300, 175));
        append(tableScroller, -1000);

        nextLine();
    }

    private JLabel nonEmptyLabel(String aString) {
        String text = aString != null && !aString.isEmpty()
                ? aString
                : " "; // Use a single space so that an empty label keeps its height.
        return new JLabel(text);
    }

    private JLabel makeMonoSpace(JLabel aLabel, int aSize) {
        aLabel.setHorizontalAlignment(SwingConstants.CENTER);
        Font font = new Font("Monospaced", Font.PLAIN, aSize);
        aLabel.setFont(font);
        return aLabel;
    }

    @Override
    protected boolean shouldRebuildForm() {
        // Initialize the reader before form rebuilding happens so that the reader's dependent fields are set up and ready so the form can be built correctly
        if (getFormModel() != null) {
            // These getters are called only for their side effects, and their results are
            // discarded. Removing them lets the form be built before the reader and its dependent
            // fields exist.
            getFormModel().getReader();
            getFormModel().getFileFormat();
            getFormModel().getColumns();
        }

        return super.shouldRebuildForm();
    }

//------------------------------------------------------------------------------
// SECTION: View info classes

    /**
     * Given a {@link DataColumn}, this class provides view information about it.
     */
    private class DataColumnViewInfo {
        private final Component fHeadingLabel;
        private final Box fColumnOfData = Box.createVerticalBox();
        private final int fWidestComponentWidth;
        private final Component fEditor;

        private DataColumnViewInfo(DataColumn aDataColumn) {
            FieldLabel headingLabel = createFieldLabel(aDataColumn.toString());
            addTdeToCurrentLabel(aDataColumn);
            // Have every heading label be mono-spaced so that it can stand on it's own with no other context.
            makeMonoSpace(headingLabel.getTextPortion(), 14);

            fHeadingLabel = headingLabel;

            // Put the first 5 data values (or all of them, if there are fewer than 5)
            // into the column of data.
            for (int i = 0; i < Math.min(aDataColumn.getColumnData().size(), 5); i++) {
                JLabel label = makeMonoSpace(nonEmptyLabel(aDataColumn.getColumnData().get(i)), 14);
                label.setIcon(TinaConstants.NONEICON);
                label.setHorizontalAlignment(SwingConstants.CENTER);
                fColumnOfData.add(centerComponent(label));
            }

            // Create the cell editor for the column type; it is added to the editor row later.
            fEditor = prepareFormCellEditor(aDataColumn.getColumnTypeField());
            headingLabel.includeDiagnosticsForField(aDataColumn.getColumnTypeField());

            // This must be the last step, since it measures the heading, data and editor built
            // above. It also has to run before the components are placed in the rows, because
            // measuring moves each one into a temporary frame.
            fWidestComponentWidth = getMaximumNatrualWidth();
        }

        Component getNormalizedHeading() {
            return normalizeWidthOfComponent(getHeading());
        }

        Component getNormalizedDataComponent() {
            return normalizeWidthOfComponent(getDataComponent());
        }

        Component getNormalizedEditorComponent() {
            return normalizeWidthOfComponent(getEditorComponent());
        }

        public Component getHeading() {
            return centerComponent(fHeadingLabel);
        }

        Component getDataComponent() {
            return fColumnOfData;
        }

        Component getEditorComponent() {
            return fEditor;
        }

        /**
         * Example: heading 80, data 60 and editor 50 pixels give 155 outside Windows (50 + 105)
         * and 80 on Windows.
         */
        int getMaximumNatrualWidth() {
            // Outside Windows the editor gets 105 extra pixels so that its text isn't clipped.
            return Math.max(Math.max(getWidth(getHeading()), getWidth(getDataComponent())),
                    getWidth(getEditorComponent())
                            + (System.getProperty("os.name", "").startsWith("Windows") ? 0 : 105));
        }

        /**
         * pack() lays the component out at its preferred size, so getWidth() is nonzero. Adding it
         * to the frame takes it out of any parent it already had.
         */
        public int getWidth(Component component) {
            JFrame frame = new JFrame();
            frame.add(component);
            frame.pack();

            return component.getWidth();
        }

        /**
         * Minimum, preferred and maximum are all set to the same width, so the box layout can
         * neither stretch nor shrink the column. Heights are kept as they were.
         */
        Component normalizeWidthOfComponent(Component aComp) {
            aComp.setMaximumSize(new Dimension(fWidestComponentWidth, aComp.getMaximumSize().height));
            aComp.setMinimumSize(new Dimension(fWidestComponentWidth, aComp.getMinimumSize().height));
            aComp.setPreferredSize(new Dimension(fWidestComponentWidth, aComp.getPreferredSize().height));
            return aComp;
        }

        // Force a given component to be centered horizontally.
        private Component centerComponent(Component aComp) {
            Box row = Box.createHorizontalBox();
            row.add(Box.createHorizontalGlue());
            row.add(aComp);
            row.add(Box.createHorizontalGlue());
            return row;
        }
    }

//------------------------------------------------------------------------------
// SECTION: CELL EDITORS INFO

    /**
     * This class provides cell editors for the fields of a {@link DataColumn}, and defers to the default cell editors
     * for all other fields.
     */
    public static class ColumnatedDataImporterEditorsInfo extends DocumentModelFormCellEditorsInfo<ColumnatedDataImporterFormBuilder> {

        @Override
        public TinaTableCellEditor getCellEditor(TinaField<?> aField) {
            // Every DataColumn field must be a CosiConstrainedSelection; any other class throws
            // IllegalArgumentException.
            if (aField.getContainer() instanceof DataColumn) {
                if (aField instanceof CosiConstrainedSelection) {
                    CosiFieldEditorFromSelection.DefaultListEntryRenderer renderer = new CosiFieldEditorFromSelection.DefaultListEntryRenderer<Object>("BROKEN LINK TO: ", CosiConstrainedSelectionEditor.DEFAULT_CALCULATOR) {
                        public Component getNoneSelectedRenderer(JList aList, int aIndex, boolean aIsCurrentItem, boolean aIsSelected) {
                            // When nothing is selected the editor shows "Ignore" rather than an
                            // empty entry.
                            return renderStringAsComponent(aList, "Ignore", aIndex, aIsCurrentItem, aIsSelected);
                        }
                    };
                    return new CosiConstrainedSelectionEditor((CosiConstrainedSelection) aField, renderer);
                }

                // If we didn't get a CosiConstrainedSelection then throw a fit
                throw new IllegalArgumentException("Field " + aField.getName() + " isn't an expected class. Was " + String.valueOf(aField.getClass()));
            }

            // If we didn't get a DataColumn as our container then hand the TinaField off to our default cell editor.
            return super.getCellEditor(aField);
        }
    }

//------------------------------------------------------------------------------
// SECTION: UNDOABLE EDITS

    private static class UndoableFileChangeCall extends UndoableSetterCall<ColumnatedDataImporter, URL> {

        UndoableFileChangeCall(String aName, ColumnatedDataImporter aObject, URL aNewValue, URL aOldValue) {
            super(aName, aObject, aNewValue, aOldValue);
        }

        @Override
        protected void invokeSetter(ColumnatedDataImporter aObject, URL aValue) {
            aObject.setFileToImport(aValue);
        }
    }
}

// End of file.
