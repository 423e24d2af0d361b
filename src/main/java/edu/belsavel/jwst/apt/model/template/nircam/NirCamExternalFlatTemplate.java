/*
 * Models a NIRCam external flat-field template: a pointing-type choice, a subarray choice narrowed
 * by the inherited module field, an embedded dither, and a container of external-flat exposure
 * specifications. The constructor builds these fields, then registers diagnostics, and calls
 * Cosi.completeInitialization last. After that, the CoSI constraint updateSubarrayLegalValues
 * narrows the subarray choices whenever the module changes. The pointing type decides isPointed
 * and isExternalParallel, which in turn drive the parallel special-requirement answers and the
 * one-filter limit. Module and subarray together select the SIAF aperture that
 * getAperturesInternal returns.
 */
package edu.belsavel.jwst.apt.model.template.nircam;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.model.IncludedElementContainer;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.dithers.NirCamDither;
import edu.belsavel.jwst.apt.model.dithers.NirCamDither.NirCamImagingDitherType;
import edu.belsavel.jwst.apt.model.dithers.NirCamExternalFlatDither;
import edu.belsavel.jwst.apt.model.instrument.JwstInstrument;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamSubarray;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirement;
import edu.belsavel.jwst.apt.view.template.nircam.NirCamExternalFlatTemplateFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.siaf.SiafEntry;
import edu.belsavel.util.diagnostics.DiagnosticConstraint;

import java.util.Arrays;
import java.util.List;

public class NirCamExternalFlatTemplate extends NirCamTemplate {

    static {
        // Runs once when the class loads, so the form factory already has an editor builder for
        // this template before any instance is shown.
        FormFactory.registerFormBuilder(NirCamExternalFlatTemplate.class, new NirCamExternalFlatTemplateFormBuilder<>());
    }

    /**
     * Superset of subarrays. Module A only ever receives FULL and SUB160/320/640 from the
     * constraint below, so the three P subarrays are reachable only with module B.
     */
    private static final NirCamInstrument.NirCamSubarray[] LEGAL_SUBARRAYS = {NirCamSubarray.FULL, NirCamSubarray.SUB640, NirCamSubarray.SUB320, NirCamSubarray.SUB160, NirCamSubarray.SUB400P, NirCamSubarray.SUB160P, NirCamSubarray.SUB64P};

    private static final NirCamInstrument.NirCamModule[] LEGAL_MODULES = {NirCamInstrument.NirCamModule.A, NirCamInstrument.NirCamModule.B, NirCamInstrument.NirCamModule.ALL};

    private static final JwstInstrument.CalibrationPointingType[] LEGAL_POINTING_TYPES = {JwstInstrument.CalibrationPointingType.PARALLEL, JwstInstrument.CalibrationPointingType.PRIME};

    /**
     * Creates each new exposure specification bound to this template instance through
     * NirCamExternalFlatTemplate.this; the container below uses it to make children.
     */
    private final CreationAction<NirCamExternalFlatExposureSpecification> fFactory = new CreationAction<NirCamExternalFlatExposureSpecification>(NirCamExternalFlatExposureSpecification.class, "New External Flat Filter", null, "NirCamExternalFlatExposure") {

        @Override
        public NirCamExternalFlatExposureSpecification makeInstance() {
            return new NirCamExternalFlatExposureSpecification(NirCamExternalFlatTemplate.this);
        }

    };

    private final IncludedElementContainer fExternalFlatExposureContainer = new IncludedElementContainer(fFactory);

    private final CosiConstrainedSelection<JwstInstrument.CalibrationPointingType> fPointingType;
    private final NirCamExternalFlatDither fDither;

    private final CosiConstrainedSelection<NirCamInstrument.NirCamSubarray> fSubarray;

    public NirCamExternalFlatTemplate(String aName) {
        super(aName);

        // The exposure container is added before the property fields are built.
        add(fExternalFlatExposureContainer, true);

        fPointingType = CosiConstrainedSelection.builder(this, "Pointing Type", true)
                .setLegalValues(LEGAL_POINTING_TYPES)
                .build();
        // PARALLEL is the default, so a new template starts with isExternalParallel true and the
        // at-most-one-filter diagnostic active.
        fPointingType.setValue(JwstInstrument.CalibrationPointingType.PARALLEL);

        fDither = new NirCamExternalFlatDither();
        // With the primary type NONE, hasDithering stays false until subpixel positions exceed 1
        // or a different primary type is chosen.
        fDither.setPrimaryDitherType(NirCamImagingDitherType.NONE);
        fSubarray = NirCamTemplateFieldFactory.makeSubarrayField(this);
        // Both lists start wide here; updateSubarrayLegalValues later narrows the subarray list to
        // fit the selected module.
        fSubarray.setLegalValues(Arrays.asList(LEGAL_SUBARRAYS));
        fModule.setLegalValues(Arrays.asList(LEGAL_MODULES));

        setProperties(new TinaField[] {fPointingType, fModule, fSubarray});

        add(fDither, true);

        fDither.setEmbedded(true);

        addDiagnosticConstraints();

        // Kept as the final step, after every field the CoSI constraint reads has been assigned
        // and the diagnostics are registered.
        Cosi.completeInitialization(this, NirCamExternalFlatTemplate.class);
    }

    public JwstInstrument.CalibrationPointingType getPointingType() {
        return fPointingType.getValue();
    }

    public String getPointingTypeAsString() {
        return fPointingType.getValueAsString();
    }

    public void setPointingType(JwstInstrument.CalibrationPointingType pt) {
        fPointingType.setValue(pt);
    }

    public void setPointingTypeFromString(String value) {
        fPointingType.setValueFromString(value);
    }

    /**
     * Hands the base class this template's own subarray field.
     */
    @Override
    CosiConstrainedSelection<NirCamInstrument.NirCamSubarray> getSubarrayField() {
        return fSubarray;
    }

    @Override
    public NirCamSubarray getSubarray() {
        return fSubarray.get();
    }

    public void setSubarray(NirCamInstrument.NirCamSubarray Subarray) {
        fSubarray.setValue(Subarray);
    }

    @Override
    public NirCamExternalFlatDither getDither() {
        return fDither;
    }

    @Override
    public boolean hasDithering() {
        // Example: a null primary type gives false even with 4 subpixel positions; NONE with 4
        // positions gives true; NONE with 1 or null positions gives false.
        return (getPrimaryDitherType() != null) && ((getPrimaryDitherType() != NirCamImagingDitherType.NONE) || ((getSubpixelPositions() != null) && (getSubpixelPositions() > 1)));
    }

    /*
     * Dithering operations.
     */
    public NirCamDither.NirCamImagingDitherType getPrimaryDitherType() {
        return fDither.getPrimaryDitherType();
    }

    public String getPrimaryDitherTypeAsString() {
        return fDither.getPrimaryDitherTypeAsString();
    }

    public void setPrimaryDitherType(NirCamDither.NirCamImagingDitherType ditherType) {
        fDither.setPrimaryDitherType(ditherType);
    }

    public void setPrimaryDitherTypeFromString(String ditherType) {
        fDither.setPrimaryDitherTypeFromString(ditherType);
    }

    public Integer getPrimaryDithers() {
        return fDither.getPrimaryDithers();
    }

    public String getPrimaryDithersAsString() {
        return fDither.getPrimaryDithersAsString();
    }

    public void setPrimaryDithersFromString(String dithers) {
        fDither.setPrimaryDithersFromString(dithers);
    }

    public NirCamDither.IntrascaDitherSize getDitherSize() {
        return fDither.getDitherSize();
    }

    public String getDitherSizeAsString() {
        return fDither.getDitherSizeAsString();
    }

    public void setDitherSize(NirCamDither.IntrascaDitherSize ditherSize) {
        fDither.setDitherSize(ditherSize);
    }

    public void setDitherSizeFromString(String ditherSize) {
        fDither.setDitherSizeFromString(ditherSize);
    }

    /**
     * Also read by hasDithering, where a null or 1 counts as no subpixel dithering.
     */
    public Integer getSubpixelPositions() {
        return fDither.getNumSubpixelPositions();
    }

    public String getSubpixelPositionsAsString() {
        return fDither.getSubpixelPositionsAsString();
    }

    public void setSubpixelPositions(Integer numSubpixelPositions) {
        fDither.setSubpixelPositions(numSubpixelPositions);
    }

    public void setSubpixelPositionsFromString(String numSubpixelPositions) {
        fDither.setSubpixelPositionsFromString(numSubpixelPositions);
    }

    public IncludedElementContainer getExposureContainer() {
        return fExternalFlatExposureContainer;
    }

    @Override
    public List<NirCamExternalFlatExposureSpecification> getExposures() {
        // Returns only the container children of the external-flat exposure class, in the
        // container's order.
        return fExternalFlatExposureContainer.getChildren(NirCamExternalFlatExposureSpecification.class);
    }

    public void addExposure(NirCamExternalFlatExposureSpecification aExposure) {
        fExternalFlatExposureContainer.add(aExposure, true);

    }

    @Override
    public boolean canHaveMosaic() {
        return true;
    }

    @Override
    public boolean isPointed() {
        // The null check on the field covers any call made before the constructor assigns
        // fPointingType, for example during super(aName). A missing field or an unset value both
        // give false.
        if ((fPointingType != null) && (fPointingType.get() != null)) {
            return (fPointingType.get() == JwstInstrument.CalibrationPointingType.PRIME);
        } else {
            return false;
        }
    }

    @Override
    public boolean isExternalParallel() {
        // Mirrors isPointed: with no pointing type set, neither isPointed nor isExternalParallel
        // is true.
        if ((fPointingType != null) && (fPointingType.get() != null)) {
            return (fPointingType.get() == JwstInstrument.CalibrationPointingType.PARALLEL);
        } else {
            return false;
        }
    }

    @Override
    public JwstSpecialRequirement.Usage getSlewOnlyParallelUsage() {
        // PRIME gives DISALLOWED; PARALLEL or an unset pointing type gives ALLOWED.
        return isPointed() ? JwstSpecialRequirement.Usage.DISALLOWED : JwstSpecialRequirement.Usage.ALLOWED;
    }

    @Override
    public boolean isParallelSrExpected() {
        // True only for PARALLEL; an unset pointing type neither expects nor disallows a parallel
        // requirement.
        return (isExternalParallel());
    }

    @Override
    public boolean isParallelSrDisallowed() {
        return (isPointed());
    }

    @Override
    protected List<SiafEntry> getAperturesInternal() {
        // Both module and subarray must be set, otherwise the default aperture is used. Example:
        // module B with SUB64P looks up "NRCB1_SUB64P", and module A with FULL looks up
        // "NRCAS_FULL".
        if ((getModule() != null) && (fSubarray.get() != null)) {
            if (getModule() == NirCamInstrument.NirCamModule.A) {
                switch(fSubarray.get()) {
                    case FULL:
                        return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("NRCAS_FULL"));
                    case SUB160:
                        return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("NRCA5_SUB160"));
                    case SUB320:
                        return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("NRCA5_SUB320"));
                    case SUB640:
                        return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("NRCA5_SUB640"));
                    default:
                        // Module A paired with a subarray outside its four cases, such as a P
                        // subarray, falls back to the default aperture.
                        return ImmutableList.of(getDefaultAperture());
                }
            } else if (getModule() == NirCamInstrument.NirCamModule.B) {
                switch (fSubarray.get()) {
                    case FULL:
                        return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("NRCBS_FULL"));
                    case SUB160:
                        return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("NRCB5_SUB160"));
                    case SUB320:
                        return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("NRCB5_SUB320"));
                    case SUB640:
                        return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("NRCB5_SUB640"));
                    case SUB400P:
                        return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("NRCB1_SUB400P"));
                    case SUB160P:
                        return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("NRCB1_SUB160P"));
                    case SUB64P:
                        return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("NRCB1_SUB64P"));
                    default:
                        return ImmutableList.of(getDefaultAperture());
                }
            } else if (getModule() == NirCamInstrument.NirCamModule.ALL) {
                // Module ALL ignores the subarray entirely and always uses the one full aperture.
                return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("NRCALL_FULL"));
            } else {
                // Any other module value falls back to the default aperture.
                return ImmutableList.of(getDefaultAperture());
            }
        } else {
            return ImmutableList.of(getDefaultAperture());
        }
    }

    /**
     * Re-run by CoSI whenever fModule changes: only module B may use the full LEGAL_SUBARRAYS
     * list, module A may use FULL and the SUB160/320/640 subarrays, and any other module,
     * including a null module, is held to FULL alone. This narrows the
     * wider list set in the constructor.
     */
    @CosiConstraint
    private void updateSubarrayLegalValues() {
        if ((fModule.getValue() != null) && (fModule.getValue() == NirCamInstrument.NirCamModule.B)) {
            fSubarray.setLegalValues(Arrays.asList(LEGAL_SUBARRAYS));
        } else if ((fModule.getValue() != null) && (fModule.getValue() == NirCamInstrument.NirCamModule.A)) {
            fSubarray.setLegalValues(ImmutableList.of(NirCamSubarray.FULL, NirCamSubarray.SUB640, NirCamSubarray.SUB320, NirCamSubarray.SUB160));
        } else {
            // This branch also covers module ALL, which agrees with getAperturesInternal ignoring
            // the subarray for that module.
            fSubarray.setLegalValues(ImmutableList.of(NirCamSubarray.FULL));
        }
    }

    /**
     * Registers two diagnostics on the exposure container; the constructor calls this once, before
     * CoSI initialization completes.
     */
    protected void addDiagnosticConstraints() {
        // At least one filter must be defined
        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.MIN_NUM_ELEMENTS, getExposureContainer()) {

            // Fills the MIN_NUM_ELEMENTS message with the minimum count and the element label.
            public Object[] getDiagStringArgs() { return new Object[] {1, "Filters"}; }

            @Override
            public boolean isDiagNeeded() {
                // An empty container gives N = 0, which raises the diagnostic; one or more
                // exposures clear it.
                final Integer N = getExposures().size();
                return N == null || N < 1;
            }
        });

        // At most one filter may be defined in parallel
        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.MAX_NUM_ELEMENTS_PARALLEL, getExposureContainer()) {

            public Object[] getDiagStringArgs() { return new Object[] {1, "Filter"}; }

            @Override
            public boolean isDiagNeeded() {
                // Example: PARALLEL with 2 exposures raises the diagnostic; PRIME or an unset
                // pointing type never raises it, whatever the count.
                return isExternalParallel() ? getExposures().size() > 1 : false;
            }
        });
    }

}
