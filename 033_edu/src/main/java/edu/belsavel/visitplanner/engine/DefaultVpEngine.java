package edu.belsavel.visitplanner.engine;

import edu.belsavel.apt.model.toolinterfaces.SpikeExportHelper;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.VpVisit;
import edu.belsavel.schedulability.model.StSchedulabilityAncillaryData;
import edu.belsavel.schedulability.model.StSchedulabilityVisitResults;
import edu.belsavel.schedulability.model.StVisitSchedulingWindows;
import edu.belsavel.util.ExceptionStack;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.visitplanner.model.StSchedulabilityProposalResults;
import edu.belsavel.visitplanner.model.StSchedulabilityResults;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;

/**
 * <p> This is a generic implementation of the VpEngine interface provided
 * just to illustrate things.  It hands out sample windows read from
 * SampleWindows.xml.</p>
 */
public class DefaultVpEngine<T extends VpVisit> extends VpEngineAdapter<T> {

    /**
     * Raw list of the VisitWindows children of the sample file's root, read once at class load. It
     * stays null if the resource can't be read or parsed, because that exception is only printed.
     */
    private static List sSampleWindowsElements = null;

    static {
        try {
            // Resolved relative to this class's package.
            InputStream stream = DefaultVpEngine.class.getResourceAsStream("SampleWindows.xml");
            sSampleWindowsElements = (new SAXBuilder()).build(stream).getRootElement().getChildren("VisitWindows");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared by all instances and calls, so successive calls keep cycling through the samples
     * instead of restarting at the first.
     */
    private static int sNextWindows = 0;

    /**
     * @param visits
     * @param startDate
     * @param endDate
     * @param failsToConsiderMap
     * @param severeFailsToConsider
     * @param BAMCalculation
     * @return	The scheduling wiondows calculation results.
     */
    @Override
    public synchronized StSchedulabilityResults computeVisitSchedulingWindows(
            List<T> visits, Date startDate, Date endDate,
            boolean failsToConsiderMap, boolean severeFailsToConsider, boolean BAMCalculation) {

        //  Bracket the computation with date-taking (not that we really
        //  need to in this sample implementation).
        Date beginTime = new Date();

        //  Compute the actual windows.
        StSchedulabilityVisitResults[] visitResults = new StSchedulabilityVisitResults[visits.size()];
        for (int vCtr = 0; vCtr < visits.size(); vCtr++) {

            // Wraps to the start: with 3 samples, 5 visits use samples 0, 1, 2, 0, 1. The file
            // must hold at least one VisitWindows element, or get(0) below throws.
            if (sNextWindows == sSampleWindowsElements.size()) {
                sNextWindows = 0;
            }

            Element nextWindows = (Element) sSampleWindowsElements.get(sNextWindows++);

            StVisitSchedulingWindows visitWindows = null;
            Diagnostic windowDiagnostic = null;

            try {
                visitWindows = new SampleVisitWindows(nextWindows, visits.get(vCtr));

                //  The windows computation completed without any real trouble.
                windowDiagnostic = new Diagnostic(this, visits.get(vCtr),
                        Diagnostic.INFORMATION, "Windows computed.",
                        "Windows computed.");
            } catch (VpEngineException vpE) {

                //  Something went wrong.  Make the appropriate diagnostics.
                visitWindows = null;

                // On failure visitWindows stays null, and that null is what marks the visit as
                // failed in the summary below.
                windowDiagnostic = new Diagnostic(this, visits.get(vCtr), Diagnostic.ERROR,
                        "Failed to computed windows!", ExceptionStack.getStackTrace(vpE));
            }

            int ctr = 0;

            // Left null for a failed visit, so its results carry no additional diagnostics.
            Diagnostic[] additionalDiagnostic = null;

            // windowDiagnostic is set on both paths above, so it is not null here.
            if (windowDiagnostic.getSeverity() != Diagnostic.ERROR) {
                //  The windows were computed.  Post that diagnostic and
                //  whether the visit is schedulable.
                additionalDiagnostic = new Diagnostic[2];

                additionalDiagnostic[ctr++] = windowDiagnostic;

                // visitWindows is non-null here because its construction succeeded.
                if (visitWindows.isThereASchedulableWindow()) {
                    additionalDiagnostic[ctr++] = new Diagnostic(this,
                            visits.get(vCtr), Diagnostic.INFORMATION,
                            "This visit is schedulable.",
                            "There is at least one period of time during which this visit "
                            + "is schedulable.");
                } else {
                    additionalDiagnostic[ctr++] = new Diagnostic(this,
                            visits.get(vCtr), Diagnostic.WARNING,
                            "This visit is NOT schedulable.",
                            "There are no periods of time during which this visit "
                            + "is schedulable.");
                }
            }

            visitResults[vCtr] = new StSchedulabilityVisitResults(visits.get(
                    vCtr), visitWindows, additionalDiagnostic,
                    new StSchedulabilityAncillaryData[0]);
        }

        //  Get the visit-level summaries.
        boolean noErrors = true;
        boolean allSchedulable = true;
        // Null windows count as an error and skip the schedulability test. An empty visit list
        // leaves both flags true.
        for (int vCtr = 0; vCtr < visitResults.length; vCtr++) {
            if (visitResults[vCtr].getSchedulingWindows() == null) {
                noErrors = false;
            } else if (!visitResults[vCtr].getSchedulingWindows().isThereASchedulableWindow()) {
                allSchedulable = false;
            }
        }

        Diagnostic errorDiagnostic = null;
        if (noErrors) {
            errorDiagnostic = new Diagnostic(this, this, Diagnostic.INFORMATION,
                    "There are no errors on any visits.",
                    "There are no errors on any visits.");
        } else {
            errorDiagnostic = new Diagnostic(this, this, Diagnostic.ERROR,
                    "There were errors on some visits.",
                    "There were errors on some visits.");
        }

        Diagnostic schedulableDiagnostic = null;
        if (allSchedulable) {
            schedulableDiagnostic = new Diagnostic(this, this, Diagnostic.INFORMATION,
                    "All visits are schedulable.",
                    "All visits are schedulable.");
        } else {
            schedulableDiagnostic = new Diagnostic(this, this, Diagnostic.WARNING,
                    "Some visits are not schedulable.",
                    "Some visits are not schedulable.");
        }

        //  Create the actual results.
        Diagnostic[] diagnostic = new Diagnostic[2];
        diagnostic[0] = errorDiagnostic;
        diagnostic[1] = schedulableDiagnostic;

        StSchedulabilityProposalResults propResults = new StSchedulabilityProposalResults(0,
                visitResults, diagnostic,
                new StSchedulabilityAncillaryData[0]);

        //  Calculate the overall severity.
        boolean warnings = false;
        boolean severe = false;
        // Overall severity comes from the two proposal-level diagnostics only, not from each
        // visit's diagnostics.
        for (int vCtr = 0; vCtr < diagnostic.length; vCtr++) {
            warnings = warnings || (diagnostic[vCtr].getSeverity() == Diagnostic.WARNING);
            severe = severe || (diagnostic[vCtr].getSeverity() == Diagnostic.ERROR);
        }

        int numSummaries = 0;
        if (warnings) {
            numSummaries++;
        }
        if (severe) {
            numSummaries++;
        }

        // Sized exactly to the summaries present: 0, 1 or 2. Some failed visits plus some
        // unschedulable ones give two entries, the warning first.
        Diagnostic[] summaryDiagnostics = new Diagnostic[numSummaries];
        int ctr = 0;
        if (warnings) {
            summaryDiagnostics[ctr++] = new Diagnostic(this, this,
                    Diagnostic.WARNING, "There are warnings!",
                    "One or more proposals have warnings!");
        }
        if (severe) {
            summaryDiagnostics[ctr++] = new Diagnostic(this, this,
                    Diagnostic.ERROR, "There are errors!",
                    "One or more proposals have errors!");
        }

        // All finished; return the results.
        Date endTime = new Date();
        return new StSchedulabilityResults("Sample Engine", beginTime, endTime,
                new StSchedulabilityProposalResults[]{propResults},
                summaryDiagnostics, new StSchedulabilityAncillaryData[0]);
    }

    /**
     * @param visits
     * @return	The set of linksets to which they all belong,  In general, this
     *	should be an empty list, a single list of all visits, or a collection
     *	of lists of single visits.  However, in general a visit might belong to
     *	multiple linksets.  (For example, imagine three visits representing
     *	three filters, with a linking constraint attached to adjacent pairs.
     *	In that case, take the subset of two adjacent visits and the list would
     *	be either a single linkset with the two visits, if both were to be
     *	considered.  If only one were to be considered, the list would be a
     *	collection of two lists, each containing one of the original two
     *	visits.)
     */
    @Override
    public List<List<VpVisit>> getLinkSets(List visits) {
        //  This engine simply returns a single linkset holding a copy of the given list.
        List<List<VpVisit>> linkSets = new ArrayList<List<VpVisit>>();
        if (!visits.isEmpty()) {
            linkSets.add(new ArrayList<VpVisit>(visits));
        }
        return linkSets;
    }

    /**
     * <p>
     * This engine treats every property as a schedulability property.
     */
    @Override
    public boolean isSchedulabilityPropertyForVisit(String modelProperty,
            VpVisit visit) {
        // Every property is treated as a schedulability property for every visit.
        return true;
    }

    public static void main(String[] args) throws Exception {
        for (int vCtr = 0; vCtr < sSampleWindowsElements.size(); vCtr++) {
            // Passes a null visit; only the sample windows are printed.
            SampleVisitWindows nextWindows = new SampleVisitWindows(
                    (Element) sSampleWindowsElements.get(vCtr), null);
            System.out.println(nextWindows);
        }
    }

    @Override
    public String generateLinksAF(List<VpVisit> proposalVisits, SpikeExportHelper.Links_Af_Output output) {
        throw new UnsupportedOperationException();
    }
} // end class DefaultVpEngine
