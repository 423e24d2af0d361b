package edu.belsavel.jwst.apt.model;

import edu.belsavel.jwst.apt.model.msa.planner.PredefinedConfiguration;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecIfuExposureSpec;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecInternalLampExpSpec;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecTemplate;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.model.TinaExportActionImproved;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;

/**
 * MSA Config Change Report
 *
 *  For each NIRSpec observation and visit, writes one fixed-width row per exposure with its
 *  exposure type, OP mode, filter, leakcal flag, MSA configuration, the MSA configuration change
 *  from the previous exposure and the mechanism move time.
 */
public class ExportMsaConfigChangeReportAction extends TinaExportActionImproved<JwstProposalSpecification> {

    public ExportMsaConfigChangeReportAction(JwstProposalSpecification aDocument) {
        super("MSA Configuration Change", "msa_config", AbstractTinaController::getStandardHeaderString, aDocument);
        addEngineeringModeExportHint();
    }

    @Override
    public void exportToWriter(final PrintWriter aWriter, final String aExportLocation, final HeaderProvider aHeaderProvider) throws IOException {

        final JwstProposalSpecification proposal = getDocument();

        proposal.getObservations().stream()
                .filter(obs -> obs.getTemplate() instanceof NirSpecTemplate)
                .forEach(observation -> {

                    aWriter.format("Observation %s%n%n", observation.getNumber());

                    observation.getVisits().forEach(visit -> {
                        aWriter.format("Visit: %s%n%n", visit.getNumber());

                        // Parallels are excluded, so rows and previous-exposure comparisons cover
                        // prime pointings only.
                        final List<JwstPointing> visitPointings = visit.getAllPointingsWithoutParallels();

                        // Header and rows share one format so the columns line up. A value longer
                        // than its width pushes the following columns right.
                        final String format = "%8s %25s %15s %15s %10s %30s %20s %10s%n";
                        aWriter.format(format, "Exposure", "Exposure Type", "OP Mode", "Filter", "Is Leakcal", "MSA Config", "MSA Config Change", "Mech Time");

                        for (int i = 0; i < visitPointings.size(); i++) {
                            // Assumes every pointing's exposure is a NirSpecExposureSpecification;
                            // any other type throws ClassCastException.
                            final NirSpecExposureSpecification exp = (NirSpecExposureSpecification)visitPointings.get(i).getExposure();
                            // The index restarts at 0 in each visit, so the change and move-time
                            // columns never compare exposures across visits.
                            aWriter.format(format, exp.getNumber(),
                                    exp.getExposureType(),
                                    // opmode applies to internal exposures, N/A to all others
                                    exp instanceof NirSpecInternalLampExpSpec ? ((NirSpecInternalLampExpSpec)exp).getOpMode() : "N/A",
                                    exp.getPrimaryFilter(),
                                    // leakcal only applies to ifu, N/A to all others
                                    exp instanceof NirSpecIfuExposureSpec ? ((NirSpecIfuExposureSpec)exp).isLeakCal() : "N/A",
                                    // MSA config may be null in which case it is inferred from the exposure type and leakcal flag
                                    exp.getMsaConfiguration() != null ? exp.getMsaConfiguration() : getInferredMsaConfigOrNone(exp),
                                    i == 0 ? "N/A" : MsaConfigModel.getMsaConfigurationChange((NirSpecExposureSpecification)visitPointings.get(i - 1).getExposure(), exp),
                                    i == 0 ? exp.getInitialMechMoveTime() : exp.getMechMoveTime(visitPointings.get(i - 1).getExposure()));
                        }
                        // A blank line separates one visit's table from the next.
                        aWriter.println();
                    });
                });
    }

    /**
     * Pointing verification and acquisition exposures map to ALLOPEN, an IFU leakcal exposure to
     * ALLCLOSED, and all others to the text "None". The return type is Object because both kinds
     * are printed through %s.
     */
    private Object getInferredMsaConfigOrNone(final NirSpecExposureSpecification spec){
        if (spec.getExposureType() == JwstExposureSpecification.ExposureType.POINTING_VERIFICATION ||
                spec.getExposureType() == JwstExposureSpecification.ExposureType.ACQUISITION) {
            return PredefinedConfiguration.ALLOPEN;
        } else if (spec instanceof NirSpecIfuExposureSpec && ((NirSpecIfuExposureSpec) spec).isLeakCal()) {
            return PredefinedConfiguration.ALLCLOSED;
        } else {
            return "None";
        }
    }
}
