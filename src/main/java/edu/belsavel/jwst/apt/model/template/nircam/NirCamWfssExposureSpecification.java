/*
 * Defines the exposure specification for NIRCam wide-field slitless spectroscopy (WFSS) grism
 * exposures, built on the CoSI field framework. The constructor narrows the short filter, long
 * filter and readout pattern choices to WFSS values and registers the grism, exposure-type and
 * dither fields. The selected grism and the template's module drive three things: the long pupil,
 * the default SIAF aperture, and the set of apertures drawn in Aladin. A CoSI constraint resets
 * and then tightens the group and integration limits from the readout pattern and module.
 * Subclasses can change the long pupil or the grism source, and through these overrides they take
 * other branches of the same aperture logic.
 */
package edu.belsavel.jwst.apt.model.template.nircam;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.utilities.Tuple3;
import edu.belsavel.jwst.apt.model.dithers.DitherSpecification;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamFilter;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamGrism;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamModule;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamPupil;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamReadoutPattern;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification.ExposureType;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.TinaCosiDerivedField;
import edu.belsavel.util.siaf.SiafEntries;
import edu.belsavel.util.siaf.SiafEntry;

import gov.nasa.gsfc.util.MessageLogger;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class NirCamWfssExposureSpecification extends NirCamExposureSpecification {
    private static final NirCamFilter[] LEGAL_SHORTS = {
            NirCamFilter.F070W, NirCamFilter.F090W, NirCamFilter.F115W, NirCamFilter.F140M, NirCamFilter.F150W,
            NirCamFilter.F162M_F150W2, NirCamFilter.F164N_F150W2, NirCamFilter.F182M, NirCamFilter.F187N,
            NirCamFilter.F200W, NirCamFilter.F210M, NirCamFilter.F212N
    };

    private static final NirCamFilter[] LEGAL_LONGS = {
            NirCamFilter.F250M, NirCamFilter.F277W, NirCamFilter.F300M, NirCamFilter.F322W2, NirCamFilter.F335M,
            NirCamFilter.F356W, NirCamFilter.F360M, NirCamFilter.F410M, NirCamFilter.F430M, NirCamFilter.F444W,
            NirCamFilter.F460M, NirCamFilter.F480M
    };

    protected final NirCamWfssTemplate fTemplate;
    /**
     * Grism selection for the exposure; getLongPupil and the aperture lookups read it through
     * getGrism, which subclasses may override to point at a different field.
     */
    protected final CosiConstrainedSelection<NirCamGrism> fGrism =
            NirCamTemplateFieldFactory.makeGrismField(this);

    /**
     * Derived field whose value is computed by getExposureTypeLabel, so its text follows whatever
     * getExposureType a subclass returns.
     */
    private final TinaCosiDerivedField<String> exposureType =
            new TinaCosiDerivedField<>(this, "Exposure Type", ExposureType.GRISM.getPrintableString(),
                    this::getExposureTypeLabel);

    /**
     * The parameter shadows the field, so the null check and the lambda passed to
     * addParallelLimitationsDiagnosticConstraints both use the argument itself.
     * Cosi.completeInitialization comes last, after every field, legal-value list and constraint
     * is in place.
     */
    public NirCamWfssExposureSpecification(NirCamWfssTemplate fTemplate) {
        // Replaces the base class's filter choices with the WFSS lists: twelve short-wavelength
        // and twelve long-wavelength filters.
        shortFilter.setLegalValues(Arrays.asList(LEGAL_SHORTS));

        longFilter.setLegalValues(Arrays.asList(LEGAL_LONGS));

        exposureType.setEditable(true);
        addProperty(fGrism);
        addProperty(exposureType);
        addProperty((TinaField) totalDithersField);
        if (fTemplate == null) {
            throw new NullPointerException();
        }
        this.fTemplate = fTemplate;

        // Restricts readout patterns to NIRCAM_FULL4_PATTERNS, the set that
        // updateMaxLimitsConstraint compares against.
        readoutPatternField.setLegalValues(NirCamInstrument.NIRCAM_FULL4_PATTERNS);

        addParallelLimitationsDiagnosticConstraints(() -> fTemplate);

        Cosi.completeInitialization(this, NirCamWfssExposureSpecification.class);
    }

    /**
     * Picks the aperture name from two things: whether the module is A, and the long pupil. In
     * this class the long pupil is only GRISMR or GRISMC, so the CLEAR branch runs only for
     * subclasses whose getLongPupil returns CLEAR. In that case the grism decides. For example,
     * CLEAR with grism GRISMC under module A gives NRCA5_GRISMC_WFSS. A grism that is neither
     * GRISMR nor GRISMC falls back to the template's default aperture.
     */
    @Override
    protected SiafEntry getDefaultAperture() {
        // Select the correct WFSS aperture for the given combination of module and filters.
        String berk = null;

        if (getTemplate().getModule().equals(NirCamInstrument.NirCamModule.A)) {
            switch (getLongPupil()) {
                case GRISMR:
                    berk = "NRCA5_GRISMR_WFSS";
                    break;
                case GRISMC:
                    berk = "NRCA5_GRISMC_WFSS";
                    break;
                case CLEAR:
                    if (getGrism() == NirCamInstrument.NirCamGrism.GRISMR) {
                        berk = "NRCA5_GRISMR_WFSS";
                    } else if (getGrism() == NirCamInstrument.NirCamGrism.GRISMC) {
                        berk = "NRCA5_GRISMC_WFSS";
                    } else {
                        return getTemplate().getDefaultAperture();
                    }
                    break;
                default:
                    break;
            }
        } else {
            // Every module other than A, including ALL and B, uses the NRCALL names.
            switch (getLongPupil()) {
                case GRISMR:
                    berk = "NRCALL_GRISMR_WFSS";
                    break;
                case GRISMC:
                    berk = "NRCALL_GRISMC_WFSS";
                    break;
                case CLEAR:
                    if (getGrism() == NirCamInstrument.NirCamGrism.GRISMR) {
                        berk = "NRCALL_GRISMR_WFSS";
                    } else if (getGrism() == NirCamInstrument.NirCamGrism.GRISMC) {
                        berk = "NRCALL_GRISMC_WFSS";
                    } else {
                        return getTemplate().getDefaultAperture();
                    }
                    break;
                default:
                    break;
            }
        }

        // Looks up the chosen name in the SIAF held by PrdManager.
        return PrdManager.getInstance().getSiaf().getByName(berk);
    }

    @Override
    public ExposureType getExposureType() {
        return ExposureType.GRISM;
    }

    @Override
    public NirCamWfssTemplate getTemplate() {
        return fTemplate;
    }

    @Override
    public DitherSpecification getDither() {
        // Returns the template's dither only when this exposure is not a setup exposure.
        return getTemplate() != null && !isSetup() ? getTemplate().getDither() : null;
    }

    public void setGrism(NirCamGrism grism) {
        fGrism.set(grism);
    }

    public void setGrismFromString(String grism) {
        fGrism.setValueFromString(grism);
    }

    public NirCamGrism getGrism() {
        return fGrism.get();
    }

    @Override
    public NirCamPupil getLongPupil() {
        // Any grism value other than GRISMR maps to GRISMC, including null and BOTH.
        return fGrism.get() == NirCamGrism.GRISMR ? NirCamPupil.GRISMR : NirCamPupil.GRISMC;
    }

    @Override
    public NirCamPupil getShortPupil() {
        // Without a short filter the short pupil defaults to CLEAR; otherwise the pupil comes from
        // the filter itself.
        if (getShortFilter() == null) {
            return NirCamPupil.CLEAR;
        }
        return getShortFilter().getPupil();
    }

    /**
     * Label shown by the derived "Exposure Type" field.
     */
    public String getExposureTypeLabel() {
        return getExposureType().getPrintableString();
    }

    @Override
    public List<SiafEntry> getAperturesToDraw() {
        // The direct-image and out-of-field subclasses draw full-frame apertures; all other
        // instances draw grism apertures.
        if (isGrismExposure()) {
            return getAladinGrismApertures();
        } else {
            return getFullFrameApertures();
        }
    }

    private boolean isGrismExposure() {
        return !(this instanceof NirCamWfssDirectImageExposureSpecification) &&
                !(this instanceof NirCamWfssOutOfFieldExposureSpecification);
    }

    private List<SiafEntry> getFullFrameApertures() {
        final SiafEntries siaf = PrdManager.getInstance().getSiaf();

        // No module selected means nothing to draw.
        if (getTemplate().getModule() == null) {
            return List.of();
        }

        if (getTemplate().getModule() == NirCamInstrument.NirCamModule.A) {
            // Module A shows only NRCA5_FULL in Aladin.
            return List.of(siaf.getByName("NRCA5_FULL"));
        } else {
            // Any other module shows both NRCA5_FULL and NRCB5_FULL.
            return List.of(siaf.getByName("NRCA5_FULL"), siaf.getByName("NRCB5_FULL"));
        }
    }

    /**
     * Builds Aladin grism apertures from the module, grism and long filter. The spectra mode is PS
     * when the template shows partial spectra, otherwise CS. Module ALL expands to A and B, and
     * grism BOTH expands to GRISMR and GRISMC. For example, module ALL with grism BOTH yields four
     * apertures, while module A with GRISMR yields one.
     */
    private List<SiafEntry> getAladinGrismApertures() {
        final boolean partial = getTemplate().getShowPartialSpectraInAladin();
        final NirCamInstrument.NirCamModule module = getTemplate().getModule();
        final NirCamGrism grism = getGrism();
        final NirCamFilter longFilter = getLongFilter();

        // The aperture names need the module, grism and long filter, so return nothing unless all are known.
        if (module == null || grism == null || longFilter == null) return List.of();

        // The stream starts from a single tuple of (module, grism, PS/CS), and each flatMap can
        // double it, so the list has one, two or four entries.
        return Stream.of(partial ? "PS" : "CS")
                // Create Tuples, then expand submodules and subgrisms.
                .map(cs -> Tuple3.of(getTemplate().getModule(), grism, cs))
                .flatMap(t -> t.getFirst() == NirCamInstrument.NirCamModule.ALL
                       ? Stream.of(t.withFirst(NirCamInstrument.NirCamModule.A), t.withFirst(NirCamInstrument.NirCamModule.B))
                       : Stream.of(t))
                .flatMap(t -> t.getSecond() == NirCamGrism.BOTH
                        ? Stream.of(t.withSecond(NirCamGrism.GRISMR), t.withSecond(NirCamGrism.GRISMC))
                        : Stream.of(t))
                // Collect the apertures
                .map(t -> getAladinFilterDependentGrismAperture(t.getFirst(), t.getSecond(), longFilter, t.getThird()))
                .collect(Collectors.toUnmodifiableList());
    }

    /**
     * Builds the name from the module, the module's getNumScas count, the grism, the filter and
     * the CS/PS suffix. If the SIAF has no entry under that name, it logs a warning and returns
     * null.
     */
    private SiafEntry getAladinFilterDependentGrismAperture(NirCamInstrument.NirCamModule module,
                                                            final NirCamGrism grism,
                                                            final NirCamFilter filter,
                                                            final String csps) {
        final String name = String.format("NRC%s%d_%s_WFSS_%s_%s", module, module.getNumScas(), grism, filter, csps);
        final SiafEntry aperture = PrdManager.getInstance().getSiaf().getByName(name);

        if (aperture == null) {
            MessageLogger.getInstance().writeWarning(this, "Siaf Entry not found: " + name);
        }

        return aperture;
    }

    /**
     * Runs as a CoSI constraint. It first resets the defaults (groups 1 to 10, at most 10
     * integrations) so that limits tightened on an earlier run do not persist. It then applies the
     * stricter rules that hold only for module ALL.
     */
    @CosiConstraint
    private void updateMaxLimitsConstraint() {
        final NirCamWfssTemplate template = getTemplate();
        final NirCamReadoutPattern readoutPattern = getReadoutPattern();
        if (template == null || readoutPattern == null) {
            return;
        }

        numberOfGroupsField.setMin(1);
        numberOfGroupsField.setMax(10);

        numberOfIntegrationsField.setMax(10);

        final NirCamModule module = template.getModule();

        // With BRIGHT2 and module ALL, at least two groups are required; the maximum stays 10.
        if (readoutPattern == NirCamReadoutPattern.Full4.BRIGHT2 && module == NirCamModule.ALL) {
            numberOfGroupsField.setMin(2);
        } else if (readoutPattern == NirCamReadoutPattern.Full4.RAPID && module == NirCamModule.ALL) {
            // only NGROUPS=1,2 allowed
            numberOfGroupsField.setMax(2);
            // NINT is limited *differently* if NGROUPS >= 2 vs. NGROUPS = 1
            if (getNumberOfGroups() != null && getNumberOfGroups() >= 2) {
                // For example, RAPID on module ALL with 2 groups allows at most 2 integrations.
                numberOfIntegrationsField.setMax(2);
            } else {
                // With 1 group, or no group count yet, the cap rises to 20, above the default of
                // 10.
                numberOfIntegrationsField.setMax(20);
            }
        }
    }
}
