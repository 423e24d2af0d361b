package edu.belsavel.tina.model;

import edu.belsavel.tina.controller.TinaExportPane;
import edu.belsavel.util.metrics.PerformanceMetrics;
import edu.belsavel.tina.view.TinaOptionPane;

import gov.nasa.gsfc.util.MessageLogger;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/**
 * Classes use to export documents or document elements.
 */
public abstract class TinaExportAction<T extends TinaDocument> extends AbstractAction
{
    /**
     * Stays null when the name-only constructor is used, so getDocument callers must allow for
     * null; TinaExportFileAction does.
     */
    private T fDocument = null;

    protected Object fExportHelper = null;

    private ExportResult fExportResult = null;

    public TinaExportAction(String name)
    {
        super(name);
    }

    public TinaExportAction(String name, T doc)
    {
        super(name);
        fDocument = doc;
    }

    /**
     * Tags the action's property map with the engineering export category under the key
     * "BELSAVEL_CATEGORY".
     */
    protected void addEngineeringModeExportHint() {
        putValue("BELSAVEL_CATEGORY", TinaExportPane.ExportCategories.ENG);
    }

    /**
     * Subclasses that require a reference to an underlying Transformer will provide the Class here.
     */
    public Class<?> getHelperType()
    {
        // Null means no helper is wanted, and setHelper then ignores every argument.
        return null;
    }

    /**
     * A TinaExportAction sometimes needs an extra something in addition to only knowing the TinaDocument it is exporting.
     */
    public void setHelper(Object helper)
    {
        Class<?> helperType = getHelperType();
        // A helper is stored only if a type is declared and the helper is an instance of it. Null
        // or a mismatched helper is silently dropped, and any earlier helper is kept.
        if (helperType!=null && helperType.isInstance(helper))
        {
            fExportHelper = helper;
        }
    }

    protected T getDocument()
    {
        return fDocument;
    }

    /**
     * Get a short string that identifies what is exported by this export command. For example, an
     * export command that exports OTFM might return the string "otfm".
     */
    public abstract String getType();

    /**
     * Return true if the this export command can export the element with the given type name.
     */
    public boolean canExport(String elementTypeName)
    {
        // An exact, case-sensitive match against getType; a null argument throws.
        return elementTypeName.equals(getType());
    }

    /**
     * Non-interactive export that logs the outcome instead of showing dialogs. It never propagates
     * exceptions, and the finish metric is recorded even after a failure.
     */
    public void export(String filename)
    {
        PerformanceMetrics.recordTimeAndMemory("Start exporting " + getType());

        try {
            // When doExport throws, this assignment does not happen and getExportResult keeps the
            // previous run's result.
            fExportResult = doExport(filename);
            switch (fExportResult.result) {
                case SUCCESS:
                    // A null filename is allowed here; the message then leaves out the
                    // destination.
                    MessageLogger.getInstance().writeInfo(this, "Exported " + getType() + (filename != null ? " to " + filename : ""));
                    break;
                case FAILURE:
                    MessageLogger.getInstance().writeError(this, String.format("Failed exporting %s: %s", getType(), fExportResult.message));
                    break;
                case MESSAGE:
                    MessageLogger.getInstance().writeInfo(this, fExportResult.message);
                    break;
                case SKIPPED: // fall through
                default:
                    // Do nothing.
                    break;
            }
        } catch (Exception e) {
            MessageLogger.getInstance().writeError(this, "Failed exporting " + getType() + (filename != null ? " to " + filename : ""), e);
        }

        PerformanceMetrics.recordTimeAndMemory("Finish exporting " + getType());
    }

    /**
     * This method only needs to be implemented if the action is going to be triggered by pulldown menu.
     */
    public void actionPerformed(ActionEvent e) {
        // The interactive path passes a null filename, so the subclass chooses the destination.
        try {
            fExportResult = doExport(null);
            switch (fExportResult.result) {
                case SUCCESS:
                    TinaOptionPane.showMessageDialog(null, "Exported " + getType(),
                            "Export Succeeded", JOptionPane.INFORMATION_MESSAGE);
                    break;
                case FAILURE:
                    TinaOptionPane.showMessageDialog(null, String.format("Failed exporting %s: %s", getType(), fExportResult.message),
                            "Export Failed", JOptionPane.ERROR_MESSAGE);
                    break;
                case MESSAGE:
                    TinaOptionPane.showMessageDialog(null, fExportResult.message, "Export Result", JOptionPane.ERROR_MESSAGE);
                    break;
                case SKIPPED: // fall through
                default:
                    // Do nothing.
                    break;
            }
        } catch (Exception ex) {
            // Failures are both logged and shown, so the user sees the message and the log keeps
            // the stack trace.
            MessageLogger.getInstance().writeError(this, "Failed exporting " + getType() + ":\n  " + ex.getMessage(), ex);
            TinaOptionPane.showMessageDialog(null, "Failed exporting " + getType() + ":\n  " + ex.getMessage(),
                    "Export Failed", JOptionPane.ERROR_MESSAGE);
        }
    }

    public void actionPerformedAsTool(TinaDocument document) {
        // The document argument is not used; this runs the same dialog-reporting path as a menu
        // action, with a synthetic event.
        actionPerformed(new ActionEvent(this, 0, ""));
    }

    /**
     * A null filename means no destination was given; subclasses pick their own.
     */
    protected abstract ExportResult doExport(String filename) throws Exception;

    public ExportResult getExportResult()
    {
        return fExportResult;
    }

    public static enum ExportStatus
    {
        SUCCESS,
        FAILURE,
        MESSAGE,
        SKIPPED
    }

    /**
     * The one-argument message constructor always implies MESSAGE; the status-only constructor
     * leaves message null.
     */
    public static class ExportResult
    {
        public final ExportStatus result;
        public final String message;

        public ExportResult(String message)
        {
            this.result = ExportStatus.MESSAGE;
            this.message = message;
        }

        public ExportResult(ExportStatus status)
        {
            this.result = status;
            this.message = null;
        }

        public ExportResult(ExportStatus status, String message)
        {
            this.result = status;
            this.message = message;
        }
    }


}
