/*
 * Writes a plain-text change report to a file and gives subclasses a helper that prints the
 * differences between two Diffable trees. writeChangeMessageFile opens the file and calls
 * writeChangeMessage, which writes a header with the application name and library revision and a
 * "Change Analysis" heading, then hands the open writer to the subclass's writeChangeAnalyses.
 * Subclasses can call writeDifferences, which diffs two trees with a DifferenceManager and prints
 * them recursively. Each nesting level adds two more spaces of indent. An IOException is logged
 * and not passed back to the caller.
 */
package edu.belsavel.apt.io;

import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.util.differences.Diffable;
import edu.belsavel.util.differences.DifferenceManager;

import gov.nasa.gsfc.util.MessageLogger;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/**
 *  Instances create human-readable reports of the differences between new and original models.
 */
public abstract class AbstractChangeChecker<T extends AbstractChangeChecker<?>> {

    /**
     * The indent step. reportDifferences adds it once per level, so depth 2 is indented four
     * spaces.
     */
    protected static String sINDENT = " ".repeat(2);

    protected abstract void initialize();

    protected abstract boolean writeChangeAnalyses(Writer aWriter) throws IOException;

    protected AbstractChangeChecker() {
    }

    /** Write the differences report to disk. */
    public abstract void reportChangeMessages(File aFile);


    // Write the report diffs to the specified file.
    protected final void writeChangeMessageFile(String originName, File aFile) {

        MessageLogger logger = MessageLogger.getInstance();

        // Try-with-resources closes the writer on success and on failure. The success message is
        // logged only after the whole report has been written.
        try (Writer theWriter = new FileWriter(aFile)) {
            writeChangeMessage(originName, theWriter);
            logger.writeInfo(getClass(), "Differences written to: " + aFile);
        } catch (IOException e) {
            // A write error is logged at info level with a stack trace and then swallowed, so
            // callers get no sign that the report is missing.
            logger.writeInfo(getClass(), "Error writing differences report: " + e);
            e.printStackTrace();
        }
    }

    private void writeChangeMessage(String applicationName, Writer aWriter) throws IOException {
        aWriter.write(String.format("Change checking information for %s, Rev. %s%n", applicationName, AbstractTinaController.getProposalLibraryVersion()));
        aWriter.write("\n");

        aWriter.write("\nChange Analysis");
        aWriter.write("\n===============");
        // A false return from the subclass puts " No change" under the heading.
        if (!writeChangeAnalyses(aWriter)) {
            aWriter.write("\n\n No change");
        }

        aWriter.write("\n");
    }

    protected static void writeDifferences(Writer aWriter, Diffable aNew, Diffable aOrig) throws IOException {
        // Compute differences
        DifferenceManager manager = new DifferenceManager(true);
        // The original is passed first and the new tree second. The walk below starts from the
        // original root, which goes in as aNewRoot, one indent step in.
        manager.diff(aOrig, aNew);

        reportDifferences(aWriter, manager, aOrig, sINDENT);
    }

    /**
     * An added or removed node is written whole and not descended into. Any other node is printed
     * only if it or its matched counterpart changed: its name, then its field differences, then a
     * recursive pass over its children, then its counterpart's removed children. Unchanged
     * subtrees print nothing.
     */
    private static void reportDifferences(Writer aWriter, DifferenceManager aManager, Diffable aNewRoot, String aIndent) throws IOException {

        String lIndent = aIndent + sINDENT;
        // This is the matching node in the other tree, or null when there is none.
        Diffable lOrigRoot = (Diffable) aManager.getMatchedObject(aNewRoot);
        if (aManager.wasAdded(aNewRoot) || 
                (aManager.wasRemoved(aNewRoot))) {
            aManager.writeDifference(aWriter, aNewRoot, aIndent);
        } else {
            // Display the name of the node for context
            if (aManager.wasChanged(aNewRoot) ||
                    (lOrigRoot != null &&
                    aManager.wasChanged(lOrigRoot))) {
                aWriter.write("\n" + aIndent + aNewRoot.shortNameForDiff());
                for (Diffable d : aNewRoot.getFieldsForDiff()) {
                    aManager.writeDifference(aWriter, d, lIndent);
                }
                for (Diffable d : aNewRoot.getChildrenForDiff()) {
                    reportDifferences(aWriter, aManager, d, lIndent);
                }
                // Removed children are not among aNewRoot's children, so they are found through
                // the counterpart. The null guard skips this when nothing was matched.
                if (lOrigRoot != null) {
                    for (Diffable d : lOrigRoot.getChildrenForDiff()) {
                        if (aManager.wasRemoved(d)) {
                            aManager.writeDifference(aWriter, d, lIndent);
                        }
                    }
                }
            }
        }        
    }

}
