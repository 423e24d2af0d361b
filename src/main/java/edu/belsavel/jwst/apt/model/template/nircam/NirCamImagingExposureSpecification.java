/*
 * Describes one NIRCam imaging exposure that belongs to an imaging template. It restricts the
 * short and long filter choices to imaging filters and registers diagnostics on the readout
 * pattern, parallel role and subarray. A Cosi constraint resets and then tightens the group and
 * integration limits. Dither data comes from the owning template except in setup mode, and one
 * coordinated-parallel case, a NIRISS WFSS direct image with no direct-image dithering, reduces
 * dithering to a single position. The template's module and this exposure's subarray choose the
 * SIAF apertures to draw, and the readout pattern and module decide whether parallels are allowed.
 */
package edu.belsavel.jwst.apt.model.template.nircam;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.dithers.DitherSpecification;
import edu.belsavel.jwst.apt.model.dithers.NirCamImagingCoordinatedParallelSubpixelPositions;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamFilter;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamModule;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamReadoutPattern;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamSubarray;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMosTemplate;
import edu.belsavel.util.siaf.SiafEntry;
import edu.belsavel.util.diagnostics.DiagnosticConstraint;
import edu.belsavel.util.diagnostics.Severity;

import java.util.Arrays;
import java.util.List;

import static edu.belsavel.jwst.apt.model.JwstDiagnosticText.NIRCAM_SUB64P;
import static edu.belsavel.jwst.apt.model.JwstDiagnosticText.NO_NIRCAM_BRIGHT2_IN_COORDINATED_PARALLEL_WITH_MOS;
import static edu.belsavel.jwst.apt.model.JwstDiagnosticText.NO_NIRCAM_BRIGHT2_IN_PURE_PARALLEL;
import static edu.belsavel.jwst.apt.model.dithers.coordinated.DirectImagingDitheringOption.DirectImageExposureDithering.NO_DITHERING;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.isPattern;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamFilter.*;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamModule.ALL;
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
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamSubarray.SUB64P;
import static edu.belsavel.util.diagnostics.Severity.WARNING;
import static java.util.Optional.ofNullable;

public class NirCamImagingExposureSpecification extends NirCamExposureSpecification {

    {
        // This instance initializer runs after the superclass constructor and before the
        // constructor body. The static filter arrays declared below are already set by class
        // initialization, so the inherited filter fields are narrowed to imaging filters before
        // any constraint is registered.
        shortFilter.setLegalValues(Arrays.asList(LEGAL_SHORTS));
        longFilter.setLegalValues(Arrays.asList(LEGAL_LONGS));
        addPropertiesAfter(totalIntegrationsField, totalDithersField);
    }

    // Legal imaging filters
    private static final NirCamFilter[] LEGAL_SHORTS = {F070W, F090W, F115W, F150W, F150W2,
            F200W, F140M, F182M, F210M, F187N, F212N, F162M_F150W2, F164N_F150W2};

    private static final NirCamFilter[] LEGAL_LONGS = {F277W, F322W2, F356W, F444W,
            F250M, F300M, F335M, F360M, F410M, F430M, F460M, F480M,
            F323N_F322W2, F405N_F444W, F466N_F444W, F470N_F444W};

    /**
     * Owning template, assigned once in the constructor and returned by getTemplate; the null
     * check there means it is never null afterwards.
     */
    private final NirCamImagingTemplate fTemplate;

    public NirCamImagingExposureSpecification(NirCamImagingTemplate template) {

        // Rejecting null before the assignment lets the diagnostics and limits below read the
        // template through getTemplate without a construction-time null.
        if (template == null) throw new NullPointerException();
        this.fTemplate = template;

        // A method reference is passed rather than the value, so the parallel-limitation checks
        // read the template each time they are evaluated.
        addParallelLimitationsDiagnosticConstraints(this::getTemplate);
        addDiagnosticConstraints();

        // Called last, after the template field and all diagnostic constraints exist, so Cosi
        // initialization sees a fully built exposure.
        Cosi.completeInitialization(this, NirCamImagingExposureSpecification.class);
    }

    @Override public NirCamImagingTemplate getTemplate() { return fTemplate; }

    @Override
    public DitherSpecification getDither() {
        // Returns null in setup mode, so callers such as isPrimeForNirissWfssDirectImageNoDithers
        // must handle a missing dither.
        return (getTemplate() == null || isSetup() ? null : getTemplate().getDither());
    }

    /**
     * Returns true if this instance is configured as a prime exposure for NIRISS
     * WFSS parallel direct image with a dithering option of dither no positions.
     * @return boolean true if this exposure is a prime for a
     * parallel NIRISS WFSS direct image with no dithers.
     */
    protected boolean isPrimeForNirissWfssDirectImageNoDithers() {
        // True only when the dither is the coordinated-parallel subpixel type, its direct-image
        // option is NO_DITHERING, and at least one parallel exposure is a NIRISS WFSS direct image
        // as judged by that dither. An empty parallel list gives false.
        if (getDither() != null && getDither() instanceof NirCamImagingCoordinatedParallelSubpixelPositions) {
            NirCamImagingCoordinatedParallelSubpixelPositions dither = (NirCamImagingCoordinatedParallelSubpixelPositions) getDither();
            return (dither.getDirectImageDithering() == NO_DITHERING && getParallelExposures().stream().anyMatch(dither::isNirissWfssDirectImage));
        }
        return false;
    }

    private void addDiagnosticConstraints() {
        // Flags a BRIGHT2 readout on a pure-parallel exposure. The message takes no format
        // arguments, hence the empty array.
        Propagator.addConstraint(new DiagnosticConstraint(NO_NIRCAM_BRIGHT2_IN_PURE_PARALLEL, this) {
            @Override
            public boolean isDiagNeeded() {
                return isPureParallelExposure() && isPattern(getReadoutPattern(), NirCamReadoutPattern::isBright2);
            }

            public Object[] getDiagStringArgs() {return new Object[0];}
        });
        Propagator.addConstraint(new DiagnosticConstraint(NO_NIRCAM_BRIGHT2_IN_COORDINATED_PARALLEL_WITH_MOS, this) {
            @Override
            public boolean isDiagNeeded() {
                // All four must hold: a template that is a non-prime coordinated parallel, a
                // BRIGHT2 readout, and an observation whose template is NIRSpec MOS. A null
                // observation or observation template makes the Optional empty, so no diagnostic
                // is raised.
                return getTemplate() != null
                        && getTemplate().isCoordinatedParallelAndNonPrime()
                        && isPattern(getReadoutPattern(), NirCamReadoutPattern::isBright2)
                        && ofNullable(getObservation())
                        .map(JwstObservation::getTemplate)
                        .filter(NirSpecMosTemplate.class::isInstance)
                        .isPresent();
            }

            public Object[] getDiagStringArgs() {return new Object[0];}
        });

        Propagator.addConstraint(new DiagnosticConstraint(NIRCAM_SUB64P, this) {
            @Override
            public boolean isDiagNeeded() {
                // Raised for the SUB64P subarray only, at WARNING severity rather than the
                // default.
                return getSubarray() == SUB64P;
            }

            public Object[] getDiagStringArgs() {
                return new Object[0];
            }

            public Severity getSeverity() {
                return WARNING;
            }

        });
    }

    @Override public boolean hasDithering() {
        // Kept consistent with getTotalNumDithers: in the NIRISS WFSS no-dither prime case,
        // dithering is reported as absent and the count as 1.
        return !isPrimeForNirissWfssDirectImageNoDithers() && super.hasDithering();
    }

    @Override public int getTotalNumDithers() {
        return isPrimeForNirissWfssDirectImageNoDithers() ? 1 : super.getTotalNumDithers();
    }

    @Override
    public List<SiafEntry> getAperturesToDraw() {
        // Figure out which SIAF apertures need to be drawn. Build a list and return it.
        NirCamModule module = getTemplate().getModule();
        NirCamSubarray subarray = getSubarray();
        // An unset module or subarray yields an empty immutable list instead of a lookup with a
        // null key.
        if ((module == null) || (subarray == null)) return ImmutableList.of();
        List<SiafEntry> apertures;

        switch (module) {
            // Any module other than B falls through to the ALL case and uses the precomputed full
            // map entry.
            default:
            case edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamModule.ALL:
                apertures = fFullSiafMap.get(edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamModule.ALL);
                break;
            case B: {
                switch (subarray) {
                    case FULL:
                    case FULLMS510:
                    case FULLMS120:
                    case FULLMS024:
                    case FULLMS008:
                        // Every full-frame variant draws the five B detectors under the FULL name,
                        // built by appending the enum constant to the detector prefix, for example
                        // "NRCB1_" + FULL.
                        apertures = ImmutableList.of(
                                PrdManager.getInstance().getSiaf().getByName("NRCB1_" + FULL),
                                PrdManager.getInstance().getSiaf().getByName("NRCB2_" + FULL),
                                PrdManager.getInstance().getSiaf().getByName("NRCB3_" + FULL),
                                PrdManager.getInstance().getSiaf().getByName("NRCB4_" + FULL),
                                PrdManager.getInstance().getSiaf().getByName("NRCB5_" + FULL));
                        break;
                    // Every FULLP variant draws only the B1 and B5 apertures under the FULLP name.
                    case FULLP:
                    case FULLMS510P:
                    case FULLMS120P:
                    case FULLMS024P:
                    case FULLMS008P:
                        apertures = ImmutableList.of(
                                PrdManager.getInstance().getSiaf().getByName("NRCB1_" + FULLP),
                                PrdManager.getInstance().getSiaf().getByName("NRCB5_" + FULLP));
                        break;
                    // These two subarrays use their own id, so SUB160P draws "NRCB1_" and "NRCB5_"
                    // each followed by SUB160P's id.
                    case SUB400P:
                    case SUB160P:
                        apertures = ImmutableList.of(
                                PrdManager.getInstance().getSiaf().getByName("NRCB1_" + getSubarray().getId()),
                                PrdManager.getInstance().getSiaf().getByName("NRCB5_" + getSubarray().getId()));
                        break;
                    // All four SUB64 variants share the SUB64P apertures on B1 and B5.
                    case SUB64P:
                    case SUB64SP32P:
                    case SUB64SP08P:
                    case SUB64MS02P:
                        apertures = ImmutableList.of(
                                PrdManager.getInstance().getSiaf().getByName("NRCB1_" + SUB64P),
                                PrdManager.getInstance().getSiaf().getByName("NRCB5_" + SUB64P));
                        break;
                    // Any other subarray draws all five B detectors under that subarray's own id.
                    default:
                        apertures = ImmutableList.of(
                                PrdManager.getInstance().getSiaf().getByName("NRCB1_" + getSubarray().getId()),
                                PrdManager.getInstance().getSiaf().getByName("NRCB2_" + getSubarray().getId()),
                                PrdManager.getInstance().getSiaf().getByName("NRCB3_" + getSubarray().getId()),
                                PrdManager.getInstance().getSiaf().getByName("NRCB4_" + getSubarray().getId()),
                                PrdManager.getInstance().getSiaf().getByName("NRCB5_" + getSubarray().getId()));
                }
                break;
            }
        }

        return apertures;
    }

    @Override
    public boolean allowsParallels() {
        // RAPID and BRIGHT2 never allow parallels; BRIGHT1 does not when both modules are used
        NirCamReadoutPattern readout = getReadoutPattern();
        // RAPID and BRIGHT2 always block parallels. BRIGHT1 blocks them only when the template's
        // module is ALL; a null template maps to false, so BRIGHT1 is then allowed. For example,
        // BRIGHT1 with module B returns true.
        return !isPattern(readout, NirCamReadoutPattern::isRapid)
                && (!ofNullable(getTemplate()).map(template -> template.getModule() == edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamModule.ALL).orElse(false)
                ||  !isPattern(readout, NirCamReadoutPattern::isBright1))
                && !isPattern(readout, NirCamReadoutPattern::isBright2);
    }

    /**
     * Updates the maximum values for groupsPerIntegration and numIntegrations
     * based on the instrument mode (RAPID, BRIGHT, etc.) and configuration
     */
    @CosiConstraint private void updateMaxLimitsConstraint() {
        NirCamTemplate template = getTemplate();
        NirCamReadoutPattern readoutPattern = readoutPatternField.get();
        // The constraint does nothing until both a template and a readout pattern are set, and the
        // previous limits stay in place.
        if (template == null || readoutPattern == null) {
            return;
        }
        NirCamModule module = template.getModule();

        // Set default min and max values using the specified groups per integrations
        numberOfGroupsField.setMin(1);
        numberOfGroupsField.setMax(10);

        // Not more than 10 integrations per visit (set numIntegrations max to 10)
        numberOfIntegrationsField.setMax(10);

        // Are we in something other than FULL detector subarray mode?
        if (getSubarray() != FULL && getSubarray() != FULLP &&
                getSubarray() != FULLMS510 && getSubarray() != FULLMS120 &&
                getSubarray() != FULLMS024 && getSubarray() != FULLMS008 &&
                getSubarray() != FULLMS510P && getSubarray() != FULLMS120P &&
                getSubarray() != FULLMS024P && getSubarray() != FULLMS008P)
            // Yes, allow up to 200 integrations
            numberOfIntegrationsField.setMax(200);

        if (readoutPattern.isBright2()) {
            // With no module, the defaults set above are kept. With module ALL, BRIGHT2 needs at
            // least 2 groups.
            if (module == null) return;
            if (module == edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamModule.ALL) numberOfGroupsField.setMin(2);
        } else if (readoutPattern.isRapid()) {
            if (module == null) return;
            // RAPID limits only module ALL; other modules keep the defaults.
            if (module == edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamModule.ALL) {
                numberOfGroupsField.setMax(2);
                // Worked case: RAPID on ALL with groups unset or 1 caps integrations at 20,
                // replacing even the subarray cap of 200. With 2 groups the cap is 2.
                if (getNumberOfGroups() == null || getNumberOfGroups() < 2) {
                    numberOfIntegrationsField.setMax(20);
                } else {
                    numberOfIntegrationsField.setMax(2);
                }
            }
        } else if (readoutPattern.isDeep2() || readoutPattern.isDeep8()) {
            // DEEP2 and DEEP8 raise the group cap to 20 whatever the module, even a null one.
            numberOfGroupsField.setMax(20);
        }
    }

}
