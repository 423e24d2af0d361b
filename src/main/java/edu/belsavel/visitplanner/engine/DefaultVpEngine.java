/*
 * A sample schedulability engine that computes nothing from the visits themselves. When the class
 * loads, it reads the window elements from a sample XML resource. It then deals those elements out
 * in rotation, one per visit, and wraps each one in a DefaultVisitWindows. From the per-visit
 * outcomes it builds visit diagnostics, two proposal-level summaries and the status messages, and
 * returns them all as one StSchedulabilityResults. The static counter and the synchronized compute
 * method keep that rotation consistent across calls and instances, while the remaining engine
 * hooks return fixed values, do nothing or throw.
 */
package edu.belsavel.visitplanner.engine;

import edu.belsavel.apt.model.toolinterfaces.SpikeExportHelper;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.VpVisit;
import edu.belsavel.schedulability.model.StModelException;
import edu.belsavel.schedulability.model.StSchedulabilityAncillaryData;
import edu.belsavel.schedulability.model.StSchedulabilityVisitResults;
import edu.belsavel.schedulability.model.StVisit;
import edu.belsavel.schedulability.model.StVisitSchedulingWindows;
import edu.belsavel.tina.controller.Statusable;
import edu.belsavel.tina.controller.TinaContext;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.util.ExceptionStack;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.visitplanner.VpTool;
import edu.belsavel.visitplanner.VpVisitsDataManager;
import edu.belsavel.visitplanner.model.StSchedulabilityProposalResults;
import edu.belsavel.visitplanner.model.StSchedulabilityResults;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JMenuItem;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;

/**
 * Sample engine that computes no windows. It hands out the windows from SampleWindows.xml in turn,
 * one per visit, whatever the visit is.
 */
public class DefaultVpEngine<T extends VpVisit> extends VpEngineAdapter<T> {

    ////////////////////////////////////////////////////
//Member
////////////////////////////////////////////////////
    private static List sSampleWindowsElements = null;

    static {
        try {
            // The resource name is relative, so it is looked up in this class's package, and any
            // failure while reading or parsing it lands in the catch below.
            InputStream stream = DefaultVpEngine.class.getResourceAsStream("SampleWindows.xml");
            Document document = new SAXBuilder().build(stream);
            // If loading fails, the list stays null and every later use fails with a
            // NullPointerException.
            sSampleWindowsElements = document.getRootElement().getChildren("VisitWindows");
        } catch (Exception e) {
            // A load failure is only printed, so the class still initializes and the problem
            // surfaces later, at first use.
            e.printStackTrace();
        }
    }
    /**
     * Shared across calls and instances; together with synchronized it makes the sample windows
     * cycle, for example 3 samples over 5 visits give 0,1,2,0,1.
     */
    private static int sNextWindows = 0;

    ////////////////////////////////////////////////////
//Business
////////////////////////////////////////////////////
    @Override
    public synchronized StSchedulabilityResults computeVisitSchedulingWindows(
            List<T> visits, Date proposalStart, Date proposalEnd,
            boolean noThreadTimeConstraints,
            boolean noCpuConstraints, boolean noAllConstraints) {
        // This timestamp and the one taken at the end of the method become the run's start and end
        // times in the returned results.
        Date start = new Date();
        StSchedulabilityVisitResults[] visitResults = new StSchedulabilityVisitResults[visits.size()];
        for (int i = 0; i < visits.size(); i++) {
            // Wrapping is checked before each read, so with 3 samples a counter that has reached 3
            // goes back to 0. With an empty sample list, the counter stays 0 and the get below
            // throws IndexOutOfBoundsException.
            if (sNextWindows == sSampleWindowsElements.size()) {
                sNextWindows = 0;
            }
            // The post-increment reads the current slot and advances it, so the next visit, in
            // this call or a later one, gets the next sample.
            Element element = (Element) sSampleWindowsElements.get(sNextWindows++);
            Diagnostic visitDiagnostic = null;
            StVisitSchedulingWindows windows = null;
            try {
                // Either checked exception from this constructor leaves windows null and records
                // an ERROR diagnostic for the visit.
                windows = new DefaultVisitWindows(element, visits.get(i));
                visitDiagnostic = new Diagnostic(this, visits.get(i), Diagnostic.INFORMATION, "Windows computed.", "Windows computed.");
            }
            catch (VpEngineException ex) {
                windows = null;
                visitDiagnostic = new Diagnostic(this, visits.get(i), Diagnostic.ERROR, "Failed to computed windows!", ExceptionStack.getStackTrace(ex));
            } catch (StModelException ex) {
                // Only the StModelException path is also sent to the logger. Both paths still
                // store the stack trace in the diagnostic.
                Logger.getLogger(DefaultVpEngine.class.getName()).log(Level.SEVERE, null, ex);
                windows = null;
                visitDiagnostic = new Diagnostic(this, visits.get(i), Diagnostic.ERROR, "Failed to computed windows!", ExceptionStack.getStackTrace(ex));
            }
            Diagnostic[] aDiags = null;
            // A visit with an error keeps null diagnostics and null windows in its result.
            if (visitDiagnostic.getSeverity() != Diagnostic.ERROR) {
                aDiags = new Diagnostic[2];
                aDiags[0] = visitDiagnostic;
                // windows is non-null here, because a non-error diagnostic is only set after the
                // constructor returned.
                if (windows.isThereASchedulableWindow()) {
                    aDiags[1] = new Diagnostic(this, visits.get(i),
                            Diagnostic.INFORMATION, "This visit is schedulable.", "There is at least one period of time during which this visit is schedulable.");
                } else {
                    aDiags[1] = new Diagnostic(this, visits.get(i),
                            Diagnostic.WARNING, "This visit is NOT schedulable.", "There are no periods of time during which this visit is schedulable.");
                }
            }
            // Every visit gets a result entry in input order, including failed ones, and each gets
            // an empty ancillary array rather than null.
            visitResults[i] = new StSchedulabilityVisitResults(visits.get(i),
                    windows, aDiags, new StSchedulabilityAncillaryData[0]);
        }
        boolean anyWindows = true;
        // Despite the names, each flag stays true only if every visit meets the condition: all
        // have windows, and all windows are schedulable.
        boolean anyUnSchedulables = true;
        for (int i = 0; i < visitResults.length; i++) {
            // Visits without windows are counted only as errors and not checked for
            // schedulability.
            if (visitResults[i].getSchedulingWindows() == null) {
                anyWindows = false;
            } else if (!visitResults[i].getSchedulingWindows().isThereASchedulableWindow()) {
                anyUnSchedulables = false;
            }
        }
        Diagnostic errorDiagnostic = null;
        // Trace: if visit A has no windows and visit B has no schedulable window, both flags end
        // false. The proposal then carries an ERROR summary followed by a WARNING summary, so it
        // always holds exactly two summary diagnostics.
        if (anyWindows == true) {
            errorDiagnostic = new Diagnostic(this, this,
                    Diagnostic.INFORMATION, "There are no errors on any visits.", "There are no errors on any visits.");
        } else {
            errorDiagnostic = new Diagnostic(this, this, Diagnostic.ERROR,
                    "There were errors on some visits.", "There were errors on some visits.");
        }
        Diagnostic warningDiagnostic = null;
        if (anyUnSchedulables == true) {
            warningDiagnostic = new Diagnostic(this, this,
                    Diagnostic.INFORMATION, "All visits are schedulable.", "All visits are schedulable.");
        } else {
            warningDiagnostic = new Diagnostic(this, this,
                    Diagnostic.WARNING, "Some visits are not schedulable.", "Some visits are not schedulable.");
        }
        Diagnostic[] diagnostics = {
            errorDiagnostic, warningDiagnostic
        };
        // All visits of the call are reported under this single proposal result.
        StSchedulabilityProposalResults results = new StSchedulabilityProposalResults(0,
                visitResults, diagnostics, new StSchedulabilityAncillaryData[0]);
        // These flags are derived from the two proposal summaries, not from the visits directly. A
        // missing window therefore reaches the status messages only through the ERROR summary.
        boolean anyWarnings = false;
        boolean anyErrors = false;
        for (int i = 0; i < diagnostics.length; i++) {
            anyWarnings |= diagnostics[i].getSeverity() == Diagnostic.WARNING;
            anyErrors |= diagnostics[i].getSeverity() == Diagnostic.ERROR;
        }
        // The status array is sized exactly: one slot for any warning and one for any error, in
        // that order.
        int numberOfStatusMessages = 0;
        if (anyWarnings) {
            numberOfStatusMessages++;
        }
        if (anyErrors) {
            numberOfStatusMessages++;
        }
        // Trace: errors without warnings give an array of length 1 with the error at index 0. A
        // clean run gives an empty array, not null.
        Diagnostic[] statusDiagnostics = new Diagnostic[numberOfStatusMessages];
        int nextstatusDiagnostics = 0;
        if (anyWarnings) {
            statusDiagnostics[nextstatusDiagnostics++] =
                    new Diagnostic(this, this, Diagnostic.WARNING, "There are warnings!", "One or more proposals have warnings!");
        }
        if (anyErrors) {
            statusDiagnostics[nextstatusDiagnostics++] =
                    new Diagnostic(this, this, Diagnostic.ERROR, "There are errors!", "One or more proposals have errors!");
        }
        Date end = new Date();
        // The single proposal result is wrapped in a one-element array, with a fixed engine name
        // and the timestamps taken at the start and end.
        return new StSchedulabilityResults("Sample Engine", start, end,
                new StSchedulabilityProposalResults[]{results},
                statusDiagnostics, new StSchedulabilityAncillaryData[0]);
    }

    @Override
    public List<List<VpVisit>> getLinkSets(List visits) {
        // One link set holding a copy of the visits.
        List<List<VpVisit>> linkSets = new ArrayList<List<VpVisit>>();
        // An empty input yields no link sets at all, rather than one empty set.
        if (!visits.isEmpty()) {
            linkSets.add(new ArrayList<VpVisit>(visits));
        }
        return linkSets;
    }

    @Override
    public void setupEngineToolItems(List<VpVisit> visits, JMenuItem[] menuItems,
            VpTool vpTool, TinaContext context) {
        // No engine-specific menu items are set up, and the given items are left untouched.
        return;
    }

    @Override
    public boolean isSchedulabilityPropertyForVisit(String aSchedulabilityProperty, VpVisit visit) {
        // Every property counts as applicable to every visit.
        return true;
    }

    /**
     * This prints every sample window once, which depends on the static block having loaded the
     * list.
     */
    public static void main(String[] args) throws Exception {
        for (int i = 0; i < sSampleWindowsElements.size(); i++) {
            // Passing null as the visit is allowed because the windows never check it.
            DefaultVisitWindows windows = new DefaultVisitWindows((Element) sSampleWindowsElements.get(i), null);
            System.out.println(windows);
        }
    }

    @Override
    public String generateLinksAF(List<VpVisit> visits, SpikeExportHelper.Links_Af_Output aLinksAfOutput)
    {
        // This engine never produces a Links.af output; every call throws.
        throw new UnsupportedOperationException();
    }

    @Override
    public String getVersion(StVisit visit) {
        // The same version string is returned whatever visit is passed.
        return "0.0";
    }

    /**
     * This engine keeps no version state, so there is nothing to reset.
     */
    @Override
    public void resetVersion()
    {
    }

    @Override
    public Statusable.StatusIssue isDocumentReadyForSubmission(TinaDocument document, List<VpVisit> visits, VpVisitsDataManager visitsDataManager)
    {
        // null is returned for every document and visit list.
        return null;
    }

}
