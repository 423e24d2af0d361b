/*
 * Writes a plain-text "times" report for the proposal. It begins with a "#"-prefixed header and
 * notes describing the photon-collect formulas. Then, for each JwstObservation child, it prints
 * the science and charged durations, an exposure table and a visit-duration table. The exposure
 * table lists the acquisition exposure, an optional NIRSpec MOS confirmation exposure, and the
 * science exposures numbered from 1. The figures are read from the exposure, dither and visit
 * objects; the formula notes are text only and compute nothing.
 */
package edu.belsavel.jwst.apt.model;

import edu.belsavel.jwst.apt.model.dithers.DitherSpecification;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstReadoutPattern;
import edu.belsavel.jwst.apt.model.template.JwstSubarray;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMosTemplate;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaExportActionImproved;

import java.io.PrintWriter;
import java.util.List;

public class ExportTimesReportAction extends TinaExportActionImproved {
    private static final String EXPORT_TIMES = "times";
    private JwstProposalSpecification fProposal = null;

    public ExportTimesReportAction(JwstProposalSpecification aProposal, HeaderProvider aHeaderProvider) {
        super("Export times file [." + EXPORT_TIMES + "]...", EXPORT_TIMES, aHeaderProvider);
        fProposal = aProposal;
    }

    @Override
    protected TinaDocument getDocument() {
        return fProposal;
    }

    @Override
    public void exportToWriter(PrintWriter aWriter, String aDescription, HeaderProvider aHeaderProvider) {
        // Each header line is prefixed with "#".
        aWriter.println(aHeaderProvider.getHeader("#"));
        aWriter.println("JWST Times Report for " + fProposal);
        aWriter.println();
        aWriter.println("   Note: PhotonCollect (sec) = (FGS/NIRISS): FrameReadTime * ((NGROUPS * nframes) + ((NGROUPS - 1) * GroupGap)+1) * NINTS");
        aWriter.println("   Note: PhotonCollect (sec) = (All Others): FrameReadTime * ((NGROUPS * nframes) + ((NGROUPS - 1) * GroupGap)) * NINTS");
        aWriter.println("   Note: TotalPhoton = PhotonCollect * #DitherPoints");
        aWriter.println();

        // The double cast through a raw List turns getChildren's result into List<JwstObservation>
        // without a checked conversion, which relies on every returned child being a
        // JwstObservation.
        for (JwstObservation obs : (List<JwstObservation>) (List) fProposal.getChildren(JwstObservation.class)) {
            aWriter.println("========================================");
            aWriter.println("* " + obs);
            aWriter.println("  Science     Total Time");
            aWriter.println("  Duration    Charged");
            // The space flag in "% 8d" pads positive numbers with a leading space. %d accepts only
            // integral values, so the two durations must be integer types or String.format throws
            // IllegalFormatConversionException.
            aWriter.println(String.format("  % 8d    % 10d", obs.getScienceDuration(), obs.getChargedDuration()));
            aWriter.println();

            printExposures(aWriter, obs);

            printVisits(aWriter, obs);

            aWriter.println();
        }
    }

    private void printExposures(PrintWriter aWriter, JwstObservation aObs) {
        // Fourteen conversions, in the same order as the header row and the arguments in
        // printExposure. A null argument to a %d or %f conversion prints the text "null", padded
        // to the column width, instead of failing.
        String format = "%7s   %-10s %-10s % 9.3f % 6d % 6d % 6d % 6d % 13.3f % 5d % 9d % 8d % 6d % 11.3f";

        aWriter.println("  Exposure Specifications:");
        aWriter.println("    Exp   SUBARRAY   READOUT    FrameRead Groups NFrame GrpGap   Ints PhotonCollect Diths PrimDiths SecDiths NumExp TotalPhoton");

        // printExposure ignores a null spec, so an observation without an acquisition exposure
        // gets no "Acq" row.
        printExposure(aWriter, format, (JwstExposureSpecification) aObs.getAcqExposure(), "Acq");

        JwstTemplate template = aObs.getTemplate();
        // A "Conf" row appears only for NIRSpec MOS templates whose optional confirmation image is
        // turned on.
        if (template instanceof NirSpecMosTemplate) {
            NirSpecMosTemplate mosTemplate = (NirSpecMosTemplate) template;
            if (mosTemplate.isOptionalConfirmImage()) {
                printExposure(aWriter, format, mosTemplate.getConfirmExposure(), "Conf");
            }
        }

        // The post-increment labels the first science exposure "1", the second "2", and so on.
        int expNum = 1;
        for (JwstExposureSpecification expSpec : aObs.getScienceExposures()) {
            printExposure(aWriter, format, expSpec, "" + expNum++);
        }
        aWriter.println();
    }

    private void printExposure(PrintWriter aWriter, String aFormat, JwstExposureSpecification aExpSpec, String aName) {
        if (aExpSpec != null) {
            // A missing readout pattern leaves the NFrame and GrpGap columns null. A missing
            // subarray or pattern also makes the FrameRead column null. A missing dither shows 1
            // in all three dither columns.
            JwstReadoutPattern pattern = aExpSpec.getReadoutPattern();
            JwstSubarray subarray = aExpSpec.getSubarray();
            DitherSpecification dither = aExpSpec.getDither();
            aWriter.println(String.format(
                    aFormat,
                    aName,
                    subarray,
                    aExpSpec.getReadoutPatternAsString(),
                    getFrameReadTime(subarray, pattern),
                    aExpSpec.getNumberOfGroups(),
                    pattern != null ? pattern.getNFrame() : null,
                    pattern != null ? pattern.getGroupGap() : null,
                    aExpSpec.getNumberOfIntegrations(),
                    aExpSpec.getCalculatedPhotonCollectDuration(),
                    dither != null ? dither.getOffsets(aExpSpec).size() : 1,
                    dither != null ? dither.getNumPrimaryDithers() : 1,
                    dither != null ? dither.getNumSecondaryDithers() : 1,
                    aExpSpec.getNumberOfExposures(),
                    aExpSpec.getTotalPhotonCollectDuration()));
        }
    }

    /**
     * Returns null unless both the subarray and the pattern are present, because the read time
     * depends on both.
     */
    private static Double getFrameReadTime(JwstSubarray aSubarray, JwstReadoutPattern aPattern) {
        return (aSubarray != null && aPattern != null) ? aSubarray.getFrameReadTime(aPattern) : null;
    }

    private void printVisits(PrintWriter aWriter, JwstObservation aObs) {
        aWriter.println("  Visit Durations:");

        // Six integer columns: visit number, science duration, instrument overhead, slew time,
        // observatory overheads and total charged time.
        String format = "    % 5d % 8d % 10d % 5d % 11d % 10d";
        String headerLine1 = "          Science  Instrument  Slew Observatory Total Time";
        String headerLine2 = "    Visit Duration  Overhead   Time  Overheads   Charged";
        aWriter.println(headerLine1);
        aWriter.println(headerLine2);

        for (JwstVisit visit : aObs.getVisits()) {
            aWriter.println(String.format(
                    format,
                    visit.getNumber(),
                    visit.getScienceDuration(),
                    visit.getOverheadDuration(),
                    visit.getSlewDuration(),
                    visit.getObservatoryOverheads(),
                    visit.getChargedDuration()));
        }
    }
}
