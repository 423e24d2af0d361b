/*
 * Abstract base for NIRCam exposure specifications whose allowed readout patterns depend on the
 * subarray and on the template's detector output count. updateLegalReadoutPatterns is a CoSI
 * constraint. It chooses between engineering and science pattern lists, depending on whether the
 * template is a restricted-access factory entry. It also chooses a boolean flag for
 * NirCamInstrument, based on whether a full-frame subarray is read with four outputs.
 * addDhsGrpAvgDiagnosticConstraints adds two warnings for mismatches between the readout pattern
 * and whether the subarray is DHS for the current OSS.
 */
package edu.belsavel.jwst.apt.model.template.nircam;

import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamReadoutPattern;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamSubarray;
import edu.belsavel.jwst.apt.model.template.NirCamTemplateFactory;
import edu.belsavel.util.diagnostics.DiagnosticConstraint;
import edu.belsavel.util.diagnostics.Severity;

import java.util.Arrays;

import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamSubarray.FULL;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamSubarray.FULLMS008;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamSubarray.FULLMS008P;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamSubarray.FULLMS024;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamSubarray.FULLMS024P;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamSubarray.FULLMS120;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamSubarray.FULLMS120P;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamSubarray.FULLMS510;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamSubarray.FULLMS510P;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamSubarray.FULLP;

public abstract class NirCamVarOutputExposureSpecification extends NirCamExposureSpecification {

    /**
     * Final and package-private, and nothing in this class calls it. A subclass in this package
     * has to invoke it to get the two warnings.
     */
    final void addDhsGrpAvgDiagnosticConstraints() {
        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.NIRCAM_DHS_PATTERN_WITHOUT_DHS_SUBARRAY, this, Severity.WARNING) {
            // The diagnostic text takes no format arguments.
            public Object[] getDiagStringArgs() {
                return new Object[]{};
            }

            @Override
            public boolean isDiagNeeded() {
                // Warns when the pattern is DHS but the subarray is not DHS for the current OSS. A
                // null subarray suppresses the warning.
                return getSubarray() != null && NirCamInstrument.isPattern(getReadoutPattern(), NirCamReadoutPattern::isDhs)
                        && !getSubarray().isDhs(getOss());
            }
        });
        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.NIRCAM_GRPAVG_PATTERN_WITH_DHS_SUBARRAY, this, Severity.WARNING) {
            public Object[] getDiagStringArgs() {
                return new Object[]{};
            }

            @Override
            public boolean isDiagNeeded() {
                // The reverse case: warns when a group-averaging pattern is used with a subarray
                // that is DHS for the current OSS.
                return getSubarray() != null && NirCamInstrument.isPattern(getReadoutPattern(), NirCamReadoutPattern::isGrpAvg)
                        && getSubarray().isDhs(getOss());
            }
        });
    }

    @Override
    @CosiConstraint
    protected void updateLegalReadoutPatterns() {
        NirCamTemplate template = (NirCamTemplate) this.getTemplate();
        // True only when the template's name matches a NirCamTemplateFactory entry flagged as
        // restricted access. A null template gives false.
        boolean engPatterns = template != null && Arrays.stream(NirCamTemplateFactory.values())
                .anyMatch(x -> template.getName().equals(x.getTemplateName()) && x.isRestrictedAccess());

        NirCamSubarray subarray = this.getSubarray();
        // Because && binds tighter than ||, the full-frame test applies only together with four
        // outputs. A null subarray or null template also takes the true branch. For example,
        // FULLMS120 with four outputs passes true, FULLMS120 with one output passes false, and
        // SUB400P always passes false.
        if (subarray == null || template == null ||
                // full-frame subarrays read with four detector outputs
                (subarray == FULL || subarray == FULLP || subarray == FULLMS510 || subarray == FULLMS120 || subarray == FULLMS024 ||
                        subarray == FULLMS008 || subarray == FULLMS510P || subarray == FULLMS120P || subarray == FULLMS024P ||
                        subarray == FULLMS008P) && template.getNumberOfDetectorOutputs() == 4) {
            readoutPatternField.setLegalValues(engPatterns ? NirCamInstrument.getEngPatterns(getOss(), true) :
                    NirCamInstrument.getSciPatterns(getOss(), true));
        } else {
            readoutPatternField.setLegalValues(engPatterns ? NirCamInstrument.getEngPatterns(getOss(), false) :
                    NirCamInstrument.getSciPatterns(getOss(), false));
        }
    }
}
