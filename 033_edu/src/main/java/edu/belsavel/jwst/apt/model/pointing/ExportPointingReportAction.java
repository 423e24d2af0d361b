/*
 * Writes a plain-text pointing report for a proposal through the export framework it extends.
 * Observations with no template or an internal template are skipped, and so are internal visits.
 * For each remaining visit, the report prints a column header and then the target-acquisition,
 * base and science pointings, each formatted by JwstPointing.toString(). Each science row after
 * the first ends with its distance in arcseconds from the previous science row.
 */
package edu.belsavel.jwst.apt.model.pointing;

import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaExportActionImproved;

import java.io.PrintWriter;
import java.util.List;

public class ExportPointingReportAction extends TinaExportActionImproved {

    private static final String EXPORT_POINTING = "pointing";
    /**
     * The proposal being reported; it is also returned as the export document.
     */
    private JwstProposalSpecification fProposal = null;

    public ExportPointingReportAction(JwstProposalSpecification proposal, HeaderProvider provider) {
        // The label shown to the user and the file extension both come from EXPORT_POINTING.
        super("Export pointing file [." + EXPORT_POINTING + "]...", EXPORT_POINTING, provider);
        fProposal = proposal;
    }

    @Override
    protected TinaDocument getDocument() {
        return fProposal;
    }

    @Override
    public void exportToWriter(PrintWriter writer, String projectName, HeaderProvider twiddler) {

        writer.println(twiddler.getHeader("#"));
        writer.println("JWST Pointing Report for " + fProposal);
        writer.println();

        // These widths line up with JwstPointing.POINTING_FORMAT, so each header label sits over
        // its column in the rows.
        String headerFormat = "%3s %4s %3s %4s %-25s %-10s %-8s %-8s %-8s %-8s %-8s %-8s %-8s %-8s %-9s %-7s %-6s %-6s ";

        // The raw List cast lets the untyped child list be used as a list of observations.
        for (JwstObservation observation : (List<JwstObservation>) (List) fProposal.getChildren(JwstObservation.class)) {

            if (observation.getTemplate() == null || observation.getTemplate().isInternal()) {
                continue;
            }

            writer.println("========================================");
            writer.println("* " + observation);

            for (JwstVisit visit : observation.getVisits()) {
                if (!visit.isInternal()) {
                    writer.println("** " + visit);
                    writer.println(String.format(headerFormat, "Tar", "Tile", "Exp", "Dith",
                            "Aperture Name", "Target",
                            "  RA", "  DEC", "  BaseX", "  BaseY", "  DithX", "  DithY", "  V2", "  V3",
                            "Level", "Type", "ExPar", "DkPar") + " dDist");
                    // The acquisition and base rows are optional and carry no distance column.
                    if (visit.getTargetAcqPointing() != null) {
                        writer.println(visit.getTargetAcqPointing().toString());
                    }
                    if (visit.getBasePointing() != null) {
                        writer.println(visit.getBasePointing().toString());
                    }
                    // Holds the previous science pointing. It is null for the first row, so that
                    // row's dDist cell stays empty.
                    JwstPointing oldPointing = null;
                    for (JwstPointing newPointing : visit.getSciencePointings()) {
                        // For example, rows A, B, C get dDist values of "", dist(B,A) and
                        // dist(C,B), each printed with three decimals.
                        String extra = oldPointing == null ? "" : String.format("%6.3f", newPointing.getPointingDistance(oldPointing).inArcsecs());
                        writer.println(newPointing.toString() + " " + extra);
                        oldPointing = newPointing;
                    }
                }
            }
            writer.println();
        }
    }
}
