// Stand-in for the Visit Planner's engine for Roman visits, which asks the Roman PCG (RPCG) service
// for scheduling windows; neither the engine nor the service is in this program. It computes no
// windows: each visit it is given comes back without windows and with an error saying so. It makes
// no link sets beyond one set per visit, validates nothing and offers no menu items.
package edu.belsavel.visitplanner.engine.rpcg;

import edu.belsavel.apt.model.toolinterfaces.SpikeExportHelper;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.VpVisit;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.rpcg.RpcgVpVisit;
import edu.belsavel.schedulability.model.StSchedulabilityAncillaryData;
import edu.belsavel.schedulability.model.StSchedulabilityVisitResults;
import edu.belsavel.schedulability.model.StVisit;
import edu.belsavel.tina.controller.Statusable;
import edu.belsavel.tina.controller.TinaContext;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.visitplanner.VpTool;
import edu.belsavel.visitplanner.VpVisitsDataManager;
import edu.belsavel.visitplanner.engine.VpEngineAdapter;
import edu.belsavel.visitplanner.model.StSchedulabilityProposalResults;
import edu.belsavel.visitplanner.model.StSchedulabilityResults;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JMenuItem;

public class RpcgEngine extends VpEngineAdapter<RpcgVpVisit> {

    private static final String NOT_AVAILABLE = "The Roman scheduling engine (RPCG) is not available in this program.";

    @Override
    public StSchedulabilityResults computeVisitSchedulingWindows(List<RpcgVpVisit> visits, Date windowStart, Date windowStop,
            boolean canRetainSchedulability, boolean schedulesAreValid, boolean forDisplay) {
        Date start = new Date();
        StSchedulabilityVisitResults[] visitResults = new StSchedulabilityVisitResults[visits.size()];
        for (int i = 0; i < visits.size(); i++) {
            Diagnostic[] diagnostics = {new Diagnostic(this, visits.get(i), Diagnostic.ERROR, NOT_AVAILABLE, NOT_AVAILABLE)};
            visitResults[i] = new StSchedulabilityVisitResults(visits.get(i), null, diagnostics, new StSchedulabilityAncillaryData[0]);
        }
        Diagnostic[] errors = {new Diagnostic(this, this, Diagnostic.ERROR, NOT_AVAILABLE, NOT_AVAILABLE)};
        StSchedulabilityProposalResults results = new StSchedulabilityProposalResults(0, visitResults, errors,
                new StSchedulabilityAncillaryData[0]);
        return new StSchedulabilityResults("RPCG Engine", start, new Date(),
                new StSchedulabilityProposalResults[]{results}, errors, new StSchedulabilityAncillaryData[0]);
    }

    @Override
    public List<List<VpVisit>> getLinkSets(List<VpVisit> visitsToLink) {
        List<List<VpVisit>> sets = new ArrayList<List<VpVisit>>();
        for (VpVisit visit : visitsToLink) {
            List<VpVisit> set = new ArrayList<VpVisit>();
            set.add(visit);
            sets.add(set);
        }
        return sets;
    }

    @Override
    public boolean isSchedulabilityPropertyForVisit(String p, VpVisit visit) {
        return false;
    }

    @Override
    public String getVersion(StVisit visit) {
        return "not available";
    }

    @Override
    public void resetVersion() {
    }

    @Override
    public String generateLinksAF(List<VpVisit> visits, SpikeExportHelper.Links_Af_Output format) {
        return "";
    }

    @Override
    public void setupEngineToolItems(List<VpVisit> visits, JMenuItem[] items, VpTool tool, TinaContext context) {
    }

    @Override
    public Statusable.StatusIssue isDocumentReadyForSubmission(TinaDocument document, List<VpVisit> visits,
            VpVisitsDataManager vpVisits) {
        return null;
    }
}
