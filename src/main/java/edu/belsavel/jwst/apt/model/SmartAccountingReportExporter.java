/*
 * Exports a plain-text report of the proposal's smart accounting sequences, and refuses to do so
 * when that data is stale. Both the file export and the menu action first check that the smart
 * accounting sets exist and that every visit reports being up to date. Otherwise they return or
 * show a fixed message. The report consists of a header, each sequence ordered by sequence number
 * with per-visit slew figures and totals, and then a footer. Visits are matched to their cost
 * entries by ID after colons are removed from the cost IDs. Visits that are not pointed are left
 * out.
 */
package edu.belsavel.jwst.apt.model;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import edu.belsavel.apt.model.Target;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.pcg.model.PCGSameSchedulingSet;
import edu.belsavel.pcg.model.PCGSameSchedulingSetVisitCost;
import edu.belsavel.tina.model.TinaExportActionImproved;
import edu.belsavel.tina.model.TinaExportFileAction;
import edu.belsavel.tina.view.TinaOptionPane;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

import javax.swing.JOptionPane;

public class SmartAccountingReportExporter<T extends JwstProposalSpecification> extends TinaExportActionImproved<T> {

    private static final String SMART_ACCOUNTING_OUT_OF_DATE =
            "Smart accounting data is out of date.  Please update smart accounting from the Visit Planner.";
    
    private final String[] header = new String[] {
            "Smart accounting uses a heuristic algorithm to try to find Observations which",
            "could be scheduled in sequence.  Instead of charging all Observations in a",
            "sequence an initial major slew only the first Observation in the sequence is",
            "charged an initial slew."
    };
    
    private final String[] footer = new String[] {
            "Each sequence shows the visits in the order that the smart accounting algorithm",
            "used to estimate the slew time.  The column 'Smart Accounting Slew' is the",
            "estimated slew time assigned to the visit by the smart accounting algorithm.",
            "The column labeled 'APT Slew' shows the original slew estimate assigned by APT.",
            "The 'target' column shows the target for the visit on that line.",
            "",
            "A visit marked with '**' at the end of the line is not schedulable anywhere.",
            "Visits which are not schedulable may be placed in their own sequence because",
            "there is no way to know what they might be grouped with if they could be scheduled.",
    };
    
    /**
     * Puts a sequence's visit costs in the order the smart accounting algorithm assigned.
     */
    private final Comparator<PCGSameSchedulingSetVisitCost> sequenceComparator =
            new Comparator<PCGSameSchedulingSetVisitCost>() {
                
                @Override
                public int compare(PCGSameSchedulingSetVisitCost aV1, PCGSameSchedulingSetVisitCost aV2) {
                    return aV1.getSequenceNumber().compareTo(aV2.getSequenceNumber());
                }
            };
    
    public SmartAccountingReportExporter(String aActionName, String aActionTooltip, HeaderProvider aHeaderProvider, T aSpecification) {
        super(aActionName, aActionTooltip, aHeaderProvider, aSpecification);
    }
    
    @Override
    public TinaExportFileAction.ExportFileResult exportFile(File aFile) throws IOException {
        // When the data is stale, the returned result carries the message instead of a file being
        // written.
        if (this.isSmartAccountingUpToDate()) {
            return super.exportFile(aFile);
        } else {
            return new TinaExportFileAction.ExportFileResult(SMART_ACCOUNTING_OUT_OF_DATE);
        }
    }
    
    @Override
    public void actionPerformed(ActionEvent aEvent) {
        // The interactive path applies the same check, but shows the message in a dialog.
        if (this.isSmartAccountingUpToDate()) {
            super.actionPerformed(aEvent);
        } else {
            TinaOptionPane.showMessageDialog(null, SMART_ACCOUNTING_OUT_OF_DATE, "Export Result",
                    JOptionPane.INFORMATION_MESSAGE);
        }
    }
    
    public void exportToWriter(PrintWriter aWriter, String aHeader, HeaderProvider aHeaderProvider) {
        this.print(aWriter, this.header);
        aWriter.println();
        aWriter.println();
        
        // The number is advanced for every set, including those printSequence skips. So if set 2
        // has no pointed visits, the output shows Sequence 1 and then Sequence 3.
        int sequenceNumber = 1;
        // Built once and shared by every sequence lookup.
        Map<String, JwstVisit> visitMap = this.getProposalVisits();
        for (PCGSameSchedulingSet sequence: ((JwstProposalSpecification)this.getDocument()).getSmartAccountingSets()) {
            this.printSequence(aWriter, sequence, sequenceNumber, visitMap);
            aWriter.println();
            sequenceNumber++;
        }

        this.print(aWriter, this.footer);
    }
    
    private void printSequence(PrintWriter aWriter, PCGSameSchedulingSet aSequence, int aSequenceNumber, Map<String, JwstVisit> aVisitMap)
    {
        // The costs are copied into a new list, so sorting does not reorder the collection
        // returned by the set.
        List<PCGSameSchedulingSetVisitCost> visitCosts = Lists.newArrayList(aSequence.getEstimatedVisitCosts());
        Collections.sort(visitCosts, this.sequenceComparator);
        
        Function<PCGSameSchedulingSetVisitCost, String> visitIdFunction = new Function<PCGSameSchedulingSetVisitCost, String>() {
            @Override
            public String apply(PCGSameSchedulingSetVisitCost aVisitCost) {
                // Once the colons are removed, the cost ID must equal a JwstVisit's getVisitId
                // key, or the lookup returns null.
                return aVisitCost.getVisitId().replaceAll(":", "");
            }
        };
        // Each cost must map to a visit, since isPointed is called on the lookup result.
        boolean noPointedVisits = visitCosts.stream()
                .map((PCGSameSchedulingSetVisitCost aVisitCost) -> aVisitMap.get(visitIdFunction.apply(aVisitCost)))
                .noneMatch(JwstVisit::isPointed);
        // A sequence with no pointed visits prints nothing at all, not even its heading.
        if (noPointedVisits) {
            return;
        }
        
        aWriter.format("Sequence %3d:%n", aSequenceNumber);
        aWriter.format("Visit ID     Smart Accounting Slew     APT Slew                  Target%n");
        
        int totalSmartSlew = 0;
        int totalAptSlew = 0;
        for (PCGSameSchedulingSetVisitCost visitCost: visitCosts) {
            JwstVisit visit = aVisitMap.get(visitIdFunction.apply(visitCost));
            // Visits that are not pointed are left out of both the rows and the totals.
            if (!visit.isPointed()) {
                continue;
            }
            // Prints "NONE" when the visit has no first science pointing, or when that pointing
            // has no target.
            String target = Optional.ofNullable(visit.getFirstSciencePointing())
                    .map(JwstPointing::getTarget)
                    .map(Target::getName)
                    .orElse("NONE");
            // The field widths line up with the heading above. substring(6) drops the first six
            // characters of the ID that still contains its colons, so an ID shorter than six
            // characters would throw.
            aWriter.format("%8s %25d %12d %23s%s%n",
                    visitCost.getVisitId().substring(6),
                    visitCost.getVisitSlewSeconds(),
                    visit.getTimings().getAptModelSlewDuration(),
                    target,
                    visit.isSchedulable() ? "" : " **");
            // The totals add up only the printed rows.
            totalSmartSlew += visitCost.getVisitSlewSeconds();
            totalAptSlew += visit.getTimings().getAptModelSlewDuration();
        }
        
        aWriter.println();
        aWriter.format("Total: %27d %12d%n",
                totalSmartSlew,
                totalAptSlew);
        aWriter.println();
    }
    
    private void print(PrintWriter aWriter, String[] aLines) {
        for (String line: aLines) {
            aWriter.println(line);
        }
    }
    
    /**
     * Data counts as stale when the sets are null or when any visit reports being out of date. A
     * non-null set list with zero visits counts as up to date.
     */
    private boolean isSmartAccountingUpToDate() {
        // If any of the visits have changed since the smart accounting sets were last updated,
        // the smart accounting data is out of date.
        if (((JwstProposalSpecification)this.getDocument()).getSmartAccountingSets() != null) {
            for (JwstVisit visit: ((JwstProposalSpecification)this.getDocument()).getVisits()) {
                if (!visit.isSmartAccountingUpToDate()) {
                    return false;
                }
            }
        } else {
            return false;
        }
        return true;
    }
    
    /**
     * Keyed by getVisitId; if two visits share an ID, the later one in iteration order wins.
     */
    private Map<String, JwstVisit> getProposalVisits() {
        Map<String, JwstVisit> visitMap = Maps.newHashMap();
        for (JwstVisit visit: ((JwstProposalSpecification)this.getDocument()).getVisits()) {
            visitMap.put(visit.getVisitId(), visit);
        }
        return visitMap;
    }
}
