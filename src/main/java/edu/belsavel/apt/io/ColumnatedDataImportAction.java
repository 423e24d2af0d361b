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
 * This abstract class provides the skeletal behavior for a client that uses a
 * {@link ColumnatedDataImporter}. Subclasses are expected to provide a method
 * that gets an appropriate {@link ListIterator}, so we can read and validate
 * items. If the items are erroneous, then this class prompts a user to decide
 * what should happen next (as determined by a user input
 * {@link TinaActionPerformer}).
 *
 * When all is said and done, the abstract method
 * verifyElementsThenAdd(.) will be called.
 *
 * @param <T> This is the type of object that is used to represent a parsed row
 * from the incoming features.
 *
 */
public abstract class ColumnatedDataImportAction<T> implements TinaImporter {

    private static double NUMBER_OF_OPERATIONS = 3;

    private static double FIRST_OPERATION = 0;
    private static double SECOND_OPERATION = 1;
    private static double THIRD_OPERATION = 2;

    /**
     * Each of the three phases (read, add, check constraints) owns one third of the bar: phase n
     * covers n*33.3 up to (n+1)*33.3 percent.
     */
    private static double PERCENT_PER_OPERATION = (100 / NUMBER_OF_OPERATIONS);

    private static final String OVERALL_PROGRESS_ID = "Importing";

    public static final String ROW_IMPORT_TITLE_PREFIX = "Problem Importing Row Number ";

    private final ColumnatedDataImporter<T> fImporter;

    public ColumnatedDataImportAction(ColumnatedDataImporter<T> iImporter) {
        fImporter = Preconditions.checkNotNull(iImporter);
    }

    protected ColumnatedDataImporter<T> getImporter() {
        return fImporter;
    }

    @Override
    public String getType() {
        return "csv";
    }

    /**
     * @param iPerformer may be null
     */
    public final List<T> readSources(final Component iParentComponent, final TinaActionPerformer iPerformer) {
        ImmutableList.Builder<T> lRetainedSources = ImmutableList.builder();
        // Counts rows by walking a fresh reader iterator before parsing starts; the total is only
        // the denominator for progress. An empty source gives zero, but then the loop body never
        // runs, so no division happens.
        final double totalNumcolums = (double) Iterators.size(getImporter().getReader().iterator());
        double numColums = 0;

        final ListIterator<T> lSourceIterator = getSourceIterator();
        boolean lAllowedToContinueAfterRowParseException = false;
        while (lSourceIterator.hasNext()) {
            numColums++;
            // Progress is pushed only every 100 rows to keep monitor updates cheap. Example: row
            // 300 of 1200 gives 0.25 * 33.3, about 8.3 percent, inside the first third.
            if (numColums % 100 == 0) {
                double currentCompletionPercent = ((double) numColums / totalNumcolums);
                ProgressMonitor.setProgress(OVERALL_PROGRESS_ID, (currentCompletionPercent * PERCENT_PER_OPERATION) + FIRST_OPERATION * PERCENT_PER_OPERATION, "Reading Row " + (int) numColums);
            }
            try {
                // A row that fails to parse throws from next() and is never added, so a dropped
                // row leaves no gap in the returned list.
                lRetainedSources.add(lSourceIterator.next());
            } catch (IllegalArgumentException iae) {
                // With no performer, or after "Ignore All", bad rows are skipped silently and
                // reading goes on.
                if (iPerformer != null && !lAllowedToContinueAfterRowParseException) {
                    final String problemDescription = iae.getMessage();
                    final RowParseProblemResponse[] lAvailableResponses = new RowParseProblemResponse[]{RowParseProblemResponse.CANCEL, RowParseProblemResponse.IGNORE_ALL, RowParseProblemResponse.IGNORE};
                    // The title uses previousIndex(), the index of the row whose next() just
                    // threw, assuming the iterator advanced before it threw. The last two
                    // arguments are the default choice and the choice used when the dialog is
                    // dismissed.
                    final ChooseOptionRequest lRequest = new ChooseOptionRequest(iParentComponent, ChooseOptionRequest.MessageType.ERROR, ROW_IMPORT_TITLE_PREFIX + lSourceIterator.previousIndex(), problemDescription, lAvailableResponses, RowParseProblemResponse.IGNORE, RowParseProblemResponse.CANCEL);
                    iPerformer.performAction(lRequest);
                    switch ((RowParseProblemResponse) lRequest.getUserChoice()) {
                        case CANCEL:
                            // Null, not an empty list, signals a cancel; doImportNaked relies on
                            // this to skip the add phase entirely.
                            return null;
                        case IGNORE_ALL:
                            lAllowedToContinueAfterRowParseException = true;
                            break;
                        case IGNORE:
                        // do nothing just fall thru and continue
                        break;
                        default:
                            throw new IllegalStateException("Unexpected enum: " + lRequest.getUserChoice());
                    }
                }
            }
        }
        // Reading jumps to 100 percent here even though it is only the first of three phases;
        // later phase reports move the bar back into their own thirds.
        ProgressMonitor.setProgress(OVERALL_PROGRESS_ID, 100, "Reading is done");
        return lRetainedSources.build();
    }

    protected abstract ListIterator<T> getSourceIterator();

    /**
     * Any severe diagnostic on the importer or its children blocks the whole import, and the user
     * sees the message before anything is read.
     */
    protected boolean shouldImportBePerformed() {
        final Collection lDiagnosticsPreventingImport = DiagnosticViews.toCollectionRetainingSeverities(getImporter().getDiagnosticsIncludingChildren(), Severities.SEVERE_SEVERITIES);
        if (!lDiagnosticsPreventingImport.isEmpty()) {
            final String lProblemMessage = "<html>The following diagnostics prohibit the import of any sources:<br>" + DiagnosticViews.asToolTip(lDiagnosticsPreventingImport, false) + "</html>";
            MessageLogger.getInstance().writeError(this, lProblemMessage, true);
            return false;
        } else {
            return true;
        }
    }

    public TinaDocumentElement doImport(final TinaActionPerformer iPerformer) {
        return doImport(iPerformer, null);
    }

    public TinaDocumentElement doImport(final TinaActionPerformer iPerformer, final Component iParentComponent) {
        if (!shouldImportBePerformed()) {
            return null;
        } else {
            // Holder that lets the result computed inside the Runnable be handed back out of
            // withoutBatchPriorities.
            final CosiObject<TinaDocumentElement> lCreated = new CosiObject<TinaDocumentElement>();

            final Runnable lAction = new Runnable() {
                @Override
                public void run() {
                    lCreated.set(doImportNaked(iPerformer, iParentComponent));
                }
            };

            final TinaConstraintPriorities.ProgressReporter lReporter = new TinaConstraintPriorities.ProgressReporter() {
                @Override
                public void report(double iProportionComplete, int iNumberOfConstraintsExecuted, int iNumberOfConstraintsExecutedDuringPreviousTransaction) {
                    // Reports only on every 250th constraint run, to limit monitor updates during
                    // the check phase.
                    if ((iNumberOfConstraintsExecuted % 250) == 0) {
                        ProgressMonitor.setProgress(OVERALL_PROGRESS_ID, (iProportionComplete * PERCENT_PER_OPERATION) + (THIRD_OPERATION * PERCENT_PER_OPERATION), "Checking Targets");
                    }
                }
            };

            // The finally block runs on success, cancel and exception alike, so column
            // associations never carry over to the next import and the bar always ends at 100.
            try {
                TinaConstraintPriorities.withoutBatchPriorities(lReporter, lAction);

                return lCreated.get();
            } finally {
                if (fImporter.getAssociations() != null) {
                    fImporter.getAssociations().clearAssociations();
                }
                ProgressMonitor.setProgress(OVERALL_PROGRESS_ID, 100, "Done Importing");
            }
        }
    }

    /**
     * Reads all rows first, then adds them in a single undoable edit, so one undo removes the
     * whole import and a cancel during reading leaves the undo history untouched.
     */
    private final TinaDocumentElement doImportNaked(final TinaActionPerformer iPerformer, final Component iParent) {
        // read in and verify the incoming features (sources)
        final List<T> sources = readSources(iParent, iPerformer);

        if (sources == null) {
            return null;
        } else {
            final TinaUndoManager tum = TinaUndoManager.getInstance();
            // Constraint checking is held back while the rows are added; beginUpdate must always
            // be matched by the endUpdate in finally, even if adding throws.
            tum.beginUpdate(new ConstraintSuppressingCompoundEdit(getActionDescription()));
            try {
                reportAdditionProgress(0, "Adding Rows");
                final TinaDocumentElement newTelicity = verifyElementsThenAdd(sources, iPerformer, iParent);
                if (newTelicity != null && iPerformer != null) {
                    // Shifts the user's context to the newly created element only when there is an
                    // interactive performer to carry out that request.
                    iPerformer.performAction(new ChangeContextAction(newTelicity, true));
                }
                return newTelicity;
            } finally {
                tum.endUpdate();
            }
        }
    }

    /**
     *
     * @param iNumberThroughOperationInOverallProgress This is a double [0,1]
     * that represents how far through the second operation we are.
     * @param iDetailString This is the detail text we wish to display for this
     * progress point, null is acceptable.
     */
    protected final void reportAdditionProgress(double iNumberThroughOperationInOverallProgress, String iDetailString) {
        // Maps a 0..1 fraction into the second third. Example: 0.5 gives 0.5*33.3 + 33.3, about 50
        // percent.
        ProgressMonitor.setProgress(OVERALL_PROGRESS_ID, (iNumberThroughOperationInOverallProgress * PERCENT_PER_OPERATION) + (SECOND_OPERATION * PERCENT_PER_OPERATION), iDetailString);
    }

    public abstract String getActionDescription();

    /**
     * this method will commit this list of sources, it will perform validation
     * of the elements being imported.
     *
     * @param iSources This is a list of rows (represented by the generic type
     * parameter) that will be added.
     * @param iInteractionAgent actions to be performed by the user during this
     * call may be null.
     * @param iParent The component that requested the import, may be null
     */
    public abstract TinaDocumentElement verifyElementsThenAdd(final List<T> iSources, final TinaActionPerformer iInteractionAgent, final Component iParent);

    @Override
    public void importFile(File iFileToImport, TinaActionPerformer iPerformer, Object iOptionalConfiguration) {
        final ColumnatedDataImporter<?> lImporter = getImporter();
        lImporter.setFileToImport(iFileToImport);
        // Detection must run after the file is set; a null format means the file type was not
        // recognized, so nothing is imported.
        lImporter.detectFileFormat();
        if (lImporter.getFileFormat() == null) {
            throw new IllegalArgumentException("The given file (" + iFileToImport.getAbsolutePath() + ") did not have a recognized extension.");
        }
        // A map configuration assigns file column headings to source fields before the import
        // starts; any other non-null configuration is rejected.
        if (iOptionalConfiguration instanceof Map<?, ?>) {
            final Map<String, String> lMappings = validateMap((Map<?, ?>) iOptionalConfiguration);
            lImporter.mapColumnsToSourceFields(lMappings);
        } else if (iOptionalConfiguration != null) {
            throw new IllegalArgumentException("MSA Source Import can only be configured using a map from String to String such as [\"heading1\":\"RA\", " + "\"heading2\":\"DEC\"]");
        }
        doImport(iPerformer, null);
    }

    private Map<String, String> validateMap(Map<?, ?> iOptionalConfiguration) {
        final Map<String, String> lValidatedMap = Maps.newHashMap();
        // Every entry must be String to String, or the whole map is rejected and nothing is
        // mapped.
        for (Object key : iOptionalConfiguration.keySet()) {
            final Object value = iOptionalConfiguration.get(key);
            if (key instanceof String && value instanceof String) {
                lValidatedMap.put((String) key, (String) value);
            } else {
                // Builds the message with getClass() on the key and the value, so a null key or
                // value throws NullPointerException here instead of the IllegalArgumentException.
                throw new IllegalArgumentException("An entry in the configuration map was not from string to string. It was key=" + key + "(class=" + key.getClass().getSimpleName() + ") value=" + value + "(class=" + value.getClass().getSimpleName() + ")");
            }
        }
        return lValidatedMap;
    }

    public enum RowParseProblemResponse {

        CANCEL("Cancel Import"),
        IGNORE("Ignore"),
        IGNORE_ALL("Ignore All");
        private final String fName;

        private RowParseProblemResponse(String iNamePrefix) {
            fName = iNamePrefix;
        }

        /**
         * The dialog displays these labels as the option text.
         */
        @Override
        public String toString() {
            return fName;
        }
    }


}
