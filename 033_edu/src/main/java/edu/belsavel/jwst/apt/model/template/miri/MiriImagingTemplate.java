/*
 * Models the MIRI imaging template. The detector is fixed to the imager, the subarray is chosen
 * from five values, and dithers and filter exposures are held as children in two included-element
 * containers. New exposures and dithers come from factory actions, and the exposure factory passes
 * this template as the parent. Two checks run on the model: a diagnostic constraint flags a
 * template with no exposures, and a CoSI constraint flags one with no dithers unless the subarray
 * is SUB64 or the LAP manager allows the no-dither choice. The subarray also picks the preferred
 * aperture, and per-exposure data feeds the data volume calculator.
 */
package edu.belsavel.jwst.apt.model.template.miri;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.model.IncludedElementContainer;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.JwstSiafManager;
import edu.belsavel.jwst.apt.model.dithers.MiriImagingDither;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument;
import edu.belsavel.jwst.apt.model.template.DataVolumeCalcUtil;
import edu.belsavel.jwst.apt.view.template.miri.MiriImagingTemplateFormBuilder;
import edu.belsavel.pps.dvc.DataVolumeCalculator;
import edu.belsavel.pps.dvc.MiriImagingDvc;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.diagnostics.DiagnosticConstraint;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.Severity;
import edu.belsavel.util.siaf.SiafEntry;

import java.util.Arrays;
import java.util.List;

public class MiriImagingTemplate extends MiriTemplate {

    /**
     * Key under which the missing-dither diagnostic is kept on the dither container.
     */
    public static final String NO_DITHER_DIAG = "NeedDitherSpecified";

    static {
        // Registered when the class loads, so the form factory can build the editing form for any
        // instance of this template.
        FormFactory.registerFormBuilder(MiriImagingTemplate.class, new MiriImagingTemplateFormBuilder<MiriImagingTemplate>());
    }

    private static final MiriInstrument.MiriDetector[] LEGAL_DETECTOR = {MiriInstrument.MiriDetector.IMAGER};
    /**
     * Subarrays the imaging template accepts; each one has a matching aperture case in
     * getPreferredApertures.
     */
    private static final MiriInstrument.MiriSubarray[] LEGAL_SUBARRAY = {MiriInstrument.MiriSubarray.FULL, MiriInstrument.MiriSubarray.BRIGHTSKY, MiriInstrument.MiriSubarray.SUB256, MiriInstrument.MiriSubarray.SUB128, MiriInstrument.MiriSubarray.SUB64};

    /**
     * Creates empty MiriImagingDither objects for the dither container's new-element action.
     */
    private final CreationAction<MiriImagingDither> fDitherFactory = new CreationAction<MiriImagingDither>(MiriImagingDither.class, "New Imaging Dither", null, "Make Miri Imaging Dither") {
        @Override
        public MiriImagingDither makeInstance() {
            return new MiriImagingDither();
        }
    };

    /**
     * Creates exposures whose parent is the enclosing template, for the exposure container.
     */
    private final CreationAction<MiriImagingExposureSpecification> fExposureFactory = new CreationAction<MiriImagingExposureSpecification>(MiriImagingExposureSpecification.class, "New Imaging Filter", null, "Make Miri Imaging Exposure") {
        @Override
        public MiriImagingExposureSpecification makeInstance() {
            return new MiriImagingExposureSpecification(MiriImagingTemplate.this);
        }
    };

    private final IncludedElementContainer fDitherContainer = new IncludedElementContainer("Dithers", fDitherFactory);
    private final IncludedElementContainer fImagingExposureContainer = new IncludedElementContainer(fExposureFactory);
    /**
     * Subarray selection built by the shared field factory; the constructor narrows its legal
     * values to LEGAL_SUBARRAY.
     */
    private final CosiConstrainedSelection<MiriInstrument.MiriSubarray> subarray = MiriTemplateFieldFactory.makeSubarrayField(this);

    /**
     * Constructor for the MIRI Imaging template.
     */
    public MiriImagingTemplate(String name) {
        super(name);
        add(fDitherContainer, true);
        add(fImagingExposureContainer, true);
        // Imaging always uses the imager, so the detector is set and then restricted to that
        // single legal value.
        detector.set(MiriInstrument.MiriDetector.IMAGER);
        detector.setLegalValues(Arrays.asList(LEGAL_DETECTOR));
        subarray.setLegalValues(Arrays.asList(LEGAL_SUBARRAY));
        // Only the subarray field is passed here as the template's property list.
        setProperties(new TinaField[]{subarray});

        addDiagnosticConstraints();

        // Called as the last constructor step, once containers, legal values, properties and the
        // diagnostic constraint are in place.
        Cosi.completeInitialization(this, MiriImagingTemplate.class);
    }

    @Override
    public MiriInstrument.MiriDetector getDetector() {
        return detector.get();
    }

    @Override
    public MiriInstrument.MiriSubarray getSubarray() {
        return subarray.get();
    }

    public String getSubarrayAsString() {
        return subarray.getValueAsString();
    }

    public void setSubarray(MiriInstrument.MiriSubarray subarray) {
        this.subarray.set(subarray);
    }

    public IncludedElementContainer getDitherContainer() {
        return fDitherContainer;
    }

    @Override
    public List<MiriImagingDither> getDithers() {
        // Returns the container's children that are MiriImagingDither instances.
        return fDitherContainer.getChildren(MiriImagingDither.class, TinaDocumentElement.ALL);
    }

    public void addDither(MiriImagingDither _newDither) {
        fDitherContainer.add(_newDither, true);
    }

    @Override
    public boolean hasDithering() {
        // Imaging dithers belong to each exposure, so the template-level question is rejected with
        // an exception, and callers must ask the exposures instead.
        throw new UnsupportedOperationException("Dithering is done on a per exposure basis for this template.  Asking this question for this Template does not make sense and is probably being used incorrectly.");
    }

    public IncludedElementContainer getExposureContainer() {
        return fImagingExposureContainer;
    }

    @Override
    public List<MiriImagingExposureSpecification> getExposures() {
        return fImagingExposureContainer.getChildren(MiriImagingExposureSpecification.class, TinaDocumentElement.ALL);
    }

    public void addExposure(MiriImagingExposureSpecification _new) {
        fImagingExposureContainer.add(_new, true);
    }

    /**
     * Registers a propagated diagnostic on the exposure container that fires when the template has
     * no filter exposures.
     */
    protected void addDiagnosticConstraints() {
        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.MIN_NUM_ELEMENTS, getExposureContainer()) {
            @Override
            public Object[] getDiagStringArgs() {
                // Fills the minimum-count message with a minimum of 1 and the element name
                // "Filters".
                return new Object[]{1, "Filters"};
            }

            @Override
            public boolean isDiagNeeded() {
                // A null list raises no diagnostic. An empty list, with size 0, is below the
                // minimum of 1 and raises it.
                List exposures = getExposures();
                if (exposures != null) {
                    Integer count = (Integer) (exposures.size());
                    return ((count == null) || (count < 1));
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * Recomputes the missing-dither error; priority 20 orders it among the CoSI constraints.
     */
    @CosiConstraint(priority = 20)
    private void cosiDiagForNoDithers() {
        // A dither is needed only when the container holds none, the subarray is not SUB64 and a
        // LAP manager is present. For example, FULL with zero dithers starts out as needed, while
        // SUB64 with zero dithers does not.
        boolean needDithers = (getDithers().size() < 1) && (getSubarray() != MiriInstrument.MiriSubarray.SUB64) && (getLapManager() != null);

        if (needDithers) {
            // If the LAP manager allows NO_DITHER as the exposure's Dither value, the
            // missing-dither error is dropped.
            boolean dithersAllowed = getLapManager().isAccessAllowed(MiriImagingExposureSpecification.class, "Dither", MiriImagingDither.NO_DITHER.toString());
            needDithers = !dithersAllowed;
        }

        // The computed flag is passed on every run, so the ERROR diagnostic on the dither
        // container follows the current dither count, subarray and access rules.
        DiagnosticManager.ensureDiagnostic(fDitherContainer,
                NO_DITHER_DIAG,
                "",
                Severity.ERROR,
                "At least one dither is required.",
                "Miri observations require dithers.",
                needDithers);
    }

    @Override
    public DataVolumeCalculator getDataVolumeCalculator() {
        // Builds the per-exposure groups, integrations, readout patterns and pointing counts, plus
        // the subarray, from this template and hands them to the imaging calculator.
        DataVolumeCalcUtil fDvcUtil = new DataVolumeCalcUtil(this);
        return new MiriImagingDvc(fDvcUtil.numGroupsByExp, fDvcUtil.numIntegrationsByExp, fDvcUtil.subarray, fDvcUtil.readoutPatByExp, fDvcUtil.numPointingsByExp);
    }

    /**
     * Builds the same calculator as above, but from utility data supplied by the caller instead of
     * built from this template.
     */
    public DataVolumeCalculator getDataVolumeCalculator(DataVolumeCalcUtil fDvcUtil) {
        return new MiriImagingDvc(fDvcUtil.numGroupsByExp, fDvcUtil.numIntegrationsByExp, fDvcUtil.subarray, fDvcUtil.readoutPatByExp, fDvcUtil.numPointingsByExp);
    }


    @Override
    public List<SiafEntry> getPreferredApertures() {
        SiafEntry firstApt = null;
        // With no subarray chosen, the parent class's apertures are used.
        if (subarray.get() == null) {
            return super.getPreferredApertures();
        }
        // Each subarray maps to one named SIAF aperture, returned as a one-element immutable list;
        // for example, SUB128 gives only the MIRIM_SUB128_CNTR entry.
        switch (subarray.get()) {
            case FULL:
                firstApt = JwstSiafManager.getInstance().getSiaf().getByName("MIRIM_FULL_ILLCNTR");
                break;
            case BRIGHTSKY:
                firstApt = JwstSiafManager.getInstance().getSiaf().getByName("MIRIM_BRIGHTSKY_ILLCNTR");
                break;
            case SUB256:
                firstApt = JwstSiafManager.getInstance().getSiaf().getByName("MIRIM_SUB256_ILLCNTR");
                break;
            case SUB128:
                firstApt = JwstSiafManager.getInstance().getSiaf().getByName("MIRIM_SUB128_CNTR");
                break;
            case SUB64:
                firstApt = JwstSiafManager.getInstance().getSiaf().getByName("MIRIM_SUB64_CNTR");
                break;
            // Any subarray without a case here falls back to the parent class's apertures.
            default:
                return super.getPreferredApertures();
        }
        return ImmutableList.of(firstApt);
    }
}
