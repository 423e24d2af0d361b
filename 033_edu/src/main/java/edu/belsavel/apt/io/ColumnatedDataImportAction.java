/*
 * Drives the import of a columnated file into the document. importFile configures the shared
 * importer (file, detected format and an optional header-to-type mapping) and then calls doImport.
 * doImport refuses when severe diagnostics exist; otherwise it runs doImportNaked through
 * TinaConstraintPriorities.withoutBatchPriorities and passes the result out through a CosiObject
 * holder. doImportNaked reads rows from the subclass's source iterator, asking the user what to do
 * with each bad row, then, inside one undoable compound edit, hands the parsed list to the
 * subclass's verifyElementsThenAdd and switches context to the result. Progress under a single id
 * is split into equal thirds for reading, adding and checking.
 */
package edu.belsavel.apt.io;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterators;
import com.google.common.collect.Maps;

import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.tina.form.actions.ChangeContextAction;
import edu.belsavel.tina.form.actions.ChooseOptionRequest;
import edu.belsavel.tina.form.actions.TinaActionPerformer;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaImporter;
import edu.belsavel.tina.undo.ConstraintSuppressingCompoundEdit;
import edu.belsavel.tina.undo.TinaUndoManager;
import edu.belsavel.tina.util.TinaConstraintPriorities;
import edu.belsavel.util.diagnostics.DiagnosticViews;
import edu.belsavel.util.diagnostics.Severities;
import edu.belsavel.util.progress.ProgressMonitor;

import gov.nasa.gsfc.util.MessageLogger;

import java.awt.Component;
import java.io.File;
import java.util.Collection;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 * Imports rows of columnated data as sources, reporting progress in three stages:
 * reading the rows, adding them, and checking the resulting targets.
 */
public abstract class ColumnatedDataImportAction<T> implements TinaImporter {

    /**
     * Three stages; the stage indexes 0, 1 and 2 select each stage's band of the percentage scale.
     */
    private static double NUMBER_OF_OPERATIONS = 3;

    private static double FIRST_OPERATION = 0;
    private static double SECOND_OPERATION = 1;
    private static double THIRD_OPERATION = 2;

    /**
     * About 33.33 per stage, so checking starts at 2 × 33.33 = 66.67.
     */
    private static double PERCENT_PER_OPERATION = 100f / NUMBER_OF_OPERATIONS;
    private static final String OVERALL_PROGRESS_ID = "Importing";

    public static final String ROW_IMPORT_TITLE_PREFIX = "Problem Importing Row Number ";

    /**
     * Shared importer, required to be non-null; it supplies the rows, the diagnostics and the
     * column mapping.
     */
    private final ColumnatedDataImporter fImporter;


    /**
     * Choices offered in the bad-row dialog; toString supplies the button label.
     */
    public enum RowParseProblemResponse {
        CANCEL("Cancel Import"), IGNORE("Ignore"), IGNORE_ALL("Ignore All");

        private final String fName;

        RowParseProblemResponse(String name) {
            fName = name;
        }

        @Override
        public String toString() {
            return fName;
        }
    }

    public ColumnatedDataImportAction(ColumnatedDataImporter importer) {
        fImporter = Preconditions.checkNotNull(importer);
    }

    public String getType() {
        return "csv";
    }

    /**
     * @param owner On a bad row, the user is prompted for a response, and the import is cancelled, the row ignored, or all bad rows ignored
     *              as necessary.
     * @return If the user cancels the operation, return null.  This happens when the user presses cancel on an import problem.
     */
    public final List<T> readSources(Component owner, TinaActionPerformer actionPerformer) {
        // Guava's ImmutableList builder rejects null elements, so the source iterator must not
        // return null rows.
        ImmutableList.Builder<T> builder = ImmutableList.builder();

        // Construct percentage progress values for the read portion of the procedure.

        final double numberOfRows = Iterators.size(fImporter.getReader().iterator());
        // Counts every row attempted, failed ones included; at row 50 of 200 progress is 50/200 ×
        // 33.33 + 0 = 8.33.
        double rowCounter = 0;
        // next() yields one parsed row per call; an IllegalArgumentException from it is treated as
        // a bad row, and the dialog title uses previousIndex as the row number.
        final ListIterator<T> iterator = getSourceIterator();
        boolean ignoreAll = false;

        while (iterator.hasNext()) {
            rowCounter++;
            //Report every 10 rows:
            if (rowCounter % 10 == 0) {
                ProgressMonitor.setProgress(
                        OVERALL_PROGRESS_ID,
                        rowCounter / numberOfRows * PERCENT_PER_OPERATION + PERCENT_PER_OPERATION * FIRST_OPERATION,
                        "Reading Row " + (int) rowCounter
                );
            }
            // A failing row adds nothing to the list; exception types other than
            // IllegalArgumentException propagate.
            try {
                builder.add(iterator.next());
            }
            catch (IllegalArgumentException ex) {
                //There was a row error (a bad parse)
                if (ignoreAll) {
                    // After Ignore All, later bad rows are skipped without asking.
                    continue;
                }
                String msg = ex.getMessage();
                RowParseProblemResponse[] responses = {RowParseProblemResponse.CANCEL,
                        RowParseProblemResponse.IGNORE_ALL, RowParseProblemResponse.IGNORE};
                ChooseOptionRequest request = new ChooseOptionRequest(
                        owner,
                        ChooseOptionRequest.MessageType.ERROR,
                        ROW_IMPORT_TITLE_PREFIX + iterator.previousIndex(),
                        msg,
                        responses,
                        RowParseProblemResponse.IGNORE,
                        RowParseProblemResponse.CANCEL
                );
                // The dialog is shown through the action performer, and the choice is read back
                // from the request once this returns.
                actionPerformer.performAction(request);
                RowParseProblemResponse response = (RowParseProblemResponse) request.getUserChoice();
                switch (response) {
                    case CANCEL:
                        //Forget all the objects we've built up (let them be garbage collected), and return null
                        return null;
                    case IGNORE:
                        continue;
                    case IGNORE_ALL:
                        ignoreAll = true;
                        continue;
                    default:
                        throw new IllegalStateException("Unexpected enum: " + response);
                }
            }
        }
        ProgressMonitor.setProgress(
                OVERALL_PROGRESS_ID,
                100,
                "Reading is done"
        );
        // Any rows that remain got parsed okay.
        return builder.build();
    }

    protected abstract ListIterator<T> getSourceIterator();

    /**
     * Any severe diagnostic on the importer or its children blocks the import; they are listed to
     * the user as an HTML tooltip-style message.
     */
    protected boolean shouldImportBePerformed(Component owner, TinaActionPerformer actionPerformer) {
        // Prevent import from proceeding if there are Severe diagnostics present.
        final Collection severeAndSpecialDiagnostics = DiagnosticViews.toCollectionRetainingSeverities(fImporter.getDiagnosticsIncludingChildren(), Severities.SEVERE_SEVERITIES);
        if (!severeAndSpecialDiagnostics.isEmpty()) {
            final String msg = "<html>The following diagnostics prohibit the import of any sources:<br>"
                    + DiagnosticViews.asToolTip(severeAndSpecialDiagnostics, false) + "</html>";
            MessageLogger.getInstance().writeError(this, msg, true);

            return false;
        }
        return true;
    }

    public TinaDocumentElement doImport(TinaActionPerformer actionPerformer) {
        // Same as the full overload, with no owner component for dialogs.
        return doImport(null, actionPerformer);
    }

    public TinaDocumentElement doImport(final Component owner, final TinaActionPerformer actionPerformer) {
        if (!shouldImportBePerformed(owner, actionPerformer)) {
            return null;
        }

        // Mutable holder so the anonymous Runnable can hand its result back to this method.
        final CosiObject lCreated = new CosiObject();
        Runnable lRunnable = new Runnable() {
            @Override
            public void run() {
                lCreated.set(doImportNaked(owner, actionPerformer));
            }
        };


        // Updates only every 250 completed elements and maps the elapsed fraction into the third
        // band: 0.5 gives 66.67 + 16.67 = 83.33.
        TinaConstraintPriorities.ProgressReporter lProgress = new TinaConstraintPriorities.ProgressReporter() {
            public void report(double elapsedTimeFractionSinceStart, int numCompleted, int totalElements) {
                if (numCompleted % 250 == 0) {
                    ProgressMonitor.setProgress(OVERALL_PROGRESS_ID,
                            PERCENT_PER_OPERATION * THIRD_OPERATION + elapsedTimeFractionSinceStart * PERCENT_PER_OPERATION, "Checking Targets");
                }
            }
        };

        try {
            // The result is read from the holder after this call returns; it stays null if the
            // user cancelled or nothing was added.
            TinaConstraintPriorities.withoutBatchPriorities(lProgress, lRunnable);

            return (TinaDocumentElement) lCreated.get();
        }
        finally {
            // In a finally block, so progress ends at 100 on success, cancel and exception alike.
            ProgressMonitor.setProgress(OVERALL_PROGRESS_ID, 100, "Done Importing");
        }
    }

    /**
     * Called by doImport to actually try to import
     */
    private final TinaDocumentElement doImportNaked(Component owner, TinaActionPerformer actionPerformer) {
        // Reading happens before the undoable edit begins, so a cancel returns here without
        // opening one.
        final List<T> sources = readSources(owner, actionPerformer);
        //The user could cancel the operation and leave us with nothing
        if (sources == null) {
            return null;
        }
        // The rest of this method happens in an undoable state.
        TinaUndoManager.getInstance().beginUpdate(new ConstraintSuppressingCompoundEdit(getActionDescription()));
        // try/finally pairs endUpdate with beginUpdate even when verifyElementsThenAdd throws.
        try {
            // A fraction of 0 reports 33.33, the start of the adding band.
            reportAdditionProgress(0, "Adding Rows");
            TinaDocumentElement rv = verifyElementsThenAdd(owner, sources, actionPerformer);
            // A null result means nothing was added, so the context is left unchanged.
            if (rv != null) {
                actionPerformer.performAction(new ChangeContextAction(rv, true));
            }
            return rv;
        }
        finally {
            TinaUndoManager.getInstance().endUpdate();
        }
    }

    protected final void reportAdditionProgress(double lElaspedFraction, String lActionMsg) {
        // Offset by one band: the result is the fraction divided by 3, plus 33.33.
        ProgressMonitor.setProgress(
                OVERALL_PROGRESS_ID,
                lElaspedFraction * 1 / NUMBER_OF_OPERATIONS + PERCENT_PER_OPERATION * SECOND_OPERATION,
                lActionMsg
        );
    }

    /**
     * Subclasses override
     */
    public abstract String getActionDescription();

    /**
     * Subclasses check the parsed rows and add them to the document, returning the element to
     * show, or null.
     */
    public abstract TinaDocumentElement verifyElementsThenAdd(Component owner, List<T> sources, final TinaActionPerformer actionPerformer);

    public void importFile(File file, TinaActionPerformer actionPerformer, Object config) {// Set the input file for the importer.
        // Order matters: the file must be set before detectFileFormat, and a null format
        // afterwards means the file was not recognized.
        fImporter.setFileToImport(file);// Determine the format of the file (i.e., separator and header usage) and guess
        // the column field mappings.
        fImporter.detectFileFormat();
        if (fImporter.getFileFormat() == null) {
            throw new IllegalArgumentException("The given file (" + file.getAbsolutePath() + ") did not have a recognized extension.");
        }
        // A null config keeps the guessed mapping, a Map is checked and applied, and any other
        // object is rejected.
        if (config instanceof Map) {
            final Map map = validateMap((Map<?, ?>) config);
            // Apply the given mapping.
            fImporter.mapColumnsToSourceFields(map);
        }
        else if (config != null) {
            throw new IllegalArgumentException("MSA Source Import can only be configured using a map from String to String such as [\"heading1\":\"RA\", \"heading2\":\"DEC\"]");
        }
        // The result of doImport is discarded here; cancellation and blocking diagnostics simply
        // end the import.
        doImport(null, actionPerformer);
    }

    private Map<String, String> validateMap(Map<?, ?> map) {
        // Copies into a typed HashMap; the first key or value that is not a String, null included
        // since instanceof is false for null, throws with both classes named.
        Map<String, String> rv = Maps.newHashMap();
        for (Object key : map.keySet()) {
            Object o = map.get(key);
            if (key instanceof String && o instanceof String) {
                rv.put((String) key, (String) o);
            }
            else {
                throw new IllegalArgumentException("An entry in the configuration map was not from string to string. It was key="
                        + key + "(class=" + (key == null ? "null" : key.getClass().getSimpleName()) + ") value=" + o
                        + "(class=" + (o == null ? "null" : o.getClass().getSimpleName()) + ")");
            }
        }
        return rv;
    }
}
