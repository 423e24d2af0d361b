/*
 * Application-level controller that adds ready-made actions and helpers on top of
 * AbstractTinaController. The Debug action logs and describes the lead element of fContext. The
 * CoSI action opens a new debug window each time it is used. quit(int) records an exit status
 * before the inherited quit. The file-open message is built from an overridable format string.
 * Difference reporting is narrowed to a two-document form that always uses fDiffMode's difference
 * manager.
 */
package edu.belsavel.tina.controller;

import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.tools.TinaCosiDebugView;
import edu.belsavel.tina.util.HelpManager;
import edu.belsavel.util.Describe;
import edu.belsavel.util.ExitStatus;
import edu.belsavel.util.differences.DifferenceManager;
import edu.belsavel.util.metrics.PerformanceMetricAction;

import gov.nasa.gsfc.util.MessageLogger;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;

import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;

/**
 * The Tina controller with the defaults of an application: the members that applications built on
 * the controller (the APT start among them) call and override besides those of
 * AbstractTinaController, such as the Ungroup, Debug and CoSI debug actions, the help manager, a
 * quit with an exit status and the plain file-open error message.
 */
public abstract class DefaultTinaController extends AbstractTinaController {

    /**
     * System property switched by setRunAll(boolean); turning run-all off removes it rather than
     * setting it to false.
     */
    private static final String RUNALL_PROPERTY = "tina.runAll";

    /**
     * Ungroups the selected group; the edit support enables it for the lead element.
     */
    public final Action UngroupAction = fEditSupport.UNGROUPACTION;

    /**
     * Writes the class and public fields of the lead selected element to the output (the Help
     * menu shows it with -debug).
     */
    public Action DebugAction = new PerformanceMetricAction("Debug") {
        {
            putValue(Action.SHORT_DESCRIPTION, "Describe the selected element in the log");
        }

        // With no lead element the action does nothing. Otherwise the log line names the element's
        // runtime class before Describe writes out its fields.
        public void actionPerformedMetrics(ActionEvent iEvent) {
            TinaDocumentElement lElement = fContext.getLeadDocumentElement();
            if (lElement != null) {
                MessageLogger.getInstance().writeInfo(this, "Debug: " + lElement.getClass().getName() + " " + lElement);
                Describe.describe(lElement);
            }
        }
    };

    /**
     * Opens the CoSI debug view: uninitialized objects and the constraint history.
     */
    public Action CosiDebugAction = new PerformanceMetricAction("Cosi Debug") {
        {
            putValue(Action.SHORT_DESCRIPTION, "Show the CoSI debug tools");
        }

        public void actionPerformedMetrics(ActionEvent iEvent) {
            new TinaCosiDebugView().showWindow();
        }
    };

    public HelpManager getHelpManager() {
        return HelpManager.getInstance();
    }

    /**
     * Quits as quit() does and ends the program with the given status, unless an error status
     * was already recorded.
     */
    public void quit(int iStatus) {
        // The status is recorded first, so it is already in place when the inherited quit runs.
        ExitStatus.put(iStatus);
        quit();
    }

    protected static void setRunAll(boolean iRunAll) {
        // True delegates to the inherited setRunAll(); false removes the property from the system
        // properties altogether.
        if (iRunAll) {
            setRunAll();
        } else {
            System.clearProperty(RUNALL_PROPERTY);
        }
    }

    /**
     * The message shown when a file cannot be opened; %1$s stands for the file.
     */
    protected String getFileOpenErrorMsg() {
        return "Unable to load the selected file: %1$s";
    }

    @Override
    protected String getFileOpenErrorMsg(File iFile, Exception iException) {
        // The file fills the %1$s slot through its toString, and the exception is not used, so
        // subclasses change the text only through the format string. For example, a file
        // data/a.xml gives "Unable to load the selected file: data/a.xml".
        return String.format(getFileOpenErrorMsg(), iFile);
    }

    @Override
    protected void reportDifferences(DifferenceManager iDifferenceManager, TinaDocument iFirstDocument, TinaDocument iSecondDocument) {
        // The manager passed in is dropped. The two-document overload picks fDiffMode's manager
        // instead, so overriding that overload alone changes every report.
        reportDifferences(iFirstDocument, iSecondDocument);
    }

    /**
     * Reports the differences of a document from the -diff baseline; by default to
     * "<file name>.diff".
     */
    protected void reportDifferences(TinaDocument iCurrentDocument, TinaDocument iDiffDocument) {
        // Calling through super reaches the inherited three-argument form directly, so this does
        // not loop back through the override above.
        super.reportDifferences(fDiffMode.getDifferenceManager(), iCurrentDocument, iDiffDocument);
    }

    /**
     * The -diff baseline document, or null.
     */
    public TinaDocument getDiffWithProposal() {
        return fDiffWithProposal;
    }

    /**
     * Switches the differences view on or off, as Edit > Differences does.
     */
    public void toggleDifferences() {
        toggleDifferences(!fDiffMode.isActive());
    }

    /**
     * The text of each child of the root of an XML resource, in order.
     */
    protected String[] readAcknowledgements(String iResource) throws Exception {
        List<String> lLines = new ArrayList<String>();
        // The resource is resolved against the runtime class, and try-with-resources closes the
        // stream on every path.
        try (InputStream lIn = getClass().getResourceAsStream(iResource)) {
            if (lIn == null) {
                // A missing resource raises a FileNotFoundException naming it, instead of passing
                // a null stream to the parser.
                throw new java.io.FileNotFoundException(iResource);
            }
            for (Iterator<Element> lIter = new SAXBuilder().build(lIn).getRootElement().getChildren().iterator(); lIter.hasNext();) {
                // Only direct children of the root are read, whatever their names, and each gives
                // its own whitespace-normalized text. Text held in nested elements is left out.
                lLines.add(lIter.next().getTextNormalize());
            }
        }
        return lLines.toArray(new String[0]);
    }
}
