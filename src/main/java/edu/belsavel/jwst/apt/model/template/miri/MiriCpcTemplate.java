/*
 * Template for MIRI CPC observations. It holds a subarray choice, a CPC dither, and a container of
 * MiriCpcExposureSpecification children, each of which reads the template's subarray to limit its
 * filters. getAperturesInternal maps the subarray to a mask or full-frame aperture, while the
 * exposures draw the matching coronagraph aperture. A diagnostic fires when no exposure exists,
 * and a priority-40 constraint fills in the dither's optimization from whether the target is
 * extended. The constructor sets the IMAGER detector and the legal subarrays, adds the children
 * and the diagnostic, and ends with Cosi.completeInitialization.
 */
package edu.belsavel.jwst.apt.model.template.miri;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.model.IncludedElementContainer;
import edu.belsavel.apt.model.Target;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.dithers.MiriCpcDither;
import edu.belsavel.jwst.apt.model.dithers.MiriDitherSpecification;
import edu.belsavel.jwst.apt.model.dithers.MiriImagingDither;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriDetector;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriSubarray;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.view.template.miri.MiriCpcTemplateFormBuilder;
import edu.belsavel.jwst.prd.JwstDitherTable;
import edu.belsavel.jwst.prd.JwstPrdManager;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.siaf.SiafEntry;
import edu.belsavel.util.diagnostics.DiagnosticConstraint;

import java.awt.geom.Point2D;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A template containing configuration values for the MIRI CPC.
 */
public class MiriCpcTemplate extends MiriTemplate
{

    static {
        // Runs once, when the class loads, to register the form builder for this template type.
        FormFactory.registerFormBuilder(MiriCpcTemplate.class, new MiriCpcTemplateFormBuilder<>());
    }

    /**
     * Legal subarray values.
     */
    private static final MiriSubarray[] LEGAL_SUBARRAY = {
            MiriSubarray.MASK1065,
            MiriSubarray.MASK1140,
            MiriSubarray.MASK1550,
            MiriSubarray.MASKLYOT,
            MiriSubarray.FULL,
    };

    /*
     * The CPC dither
     */
    private MiriCpcDither fCpcDither = new MiriCpcDither();

    /*
     * Factory and container for the exposures.
     */
    private final CreationAction<MiriCpcExposureSpecification> fExposureFactory = new CreationAction<MiriCpcExposureSpecification>(
            MiriCpcExposureSpecification.class, "New Cpc Filter", null, "Make Miri Cpc Exposure")
    {
        @Override
        public MiriCpcExposureSpecification makeInstance()
        {
            return new MiriCpcExposureSpecification(MiriCpcTemplate.this);
        }
    };
    /**
     * The exposure container uses fExposureFactory to create its new children.
     */
    private final IncludedElementContainer fExposureContainer = new IncludedElementContainer(fExposureFactory);

    /**
     *  The subarray to be used: from the list above
     */
    private final CosiConstrainedSelection<MiriSubarray> subarray = MiriTemplateFieldFactory.makeSubarrayField(this);

    public MiriCpcTemplate(String name)
    {
        super(name);

        //detector default value IMAGER
        this.detector.setValue(MiriDetector.IMAGER);

        // Every template gets the same five legal subarrays. Exposure filters then narrow
        // according to the chosen one.
        subarray.setLegalValues(Arrays.asList(LEGAL_SUBARRAY));

        /** add contained items */
        this.add(fExposureContainer, true);
        // The dither becomes a child alongside the exposure container.
        this.add(fCpcDither, true);

        /** fill in propertySheet fields */
        setProperties(subarray);

         /** add constraints */
        addDiagnosticConstraints();
        
        // Called last, after the children, properties and diagnostic are in place.
        Cosi.completeInitialization(this, MiriCpcTemplate.class);
    }

    public void setDither(MiriCpcDither dither) {
        fCpcDither = dither;
    }

    /** Get the subarray value. */
    @Override
    public String getSubarrayAsString() {
        return subarray.getValueAsString();
    }

    /** Set the subarray value. */
    public void setSubarray(MiriSubarray value) {
        subarray.set(value);
    }

    /**
     * @return IncludedElementContainer
     */
    public IncludedElementContainer getExposureContainer()
    {
        return fExposureContainer;
    }

    /** Add an exposure. */
    public void addExposure(MiriCpcExposureSpecification exposure)
    {
        // Adds the exposure to the same container that getExposures reads.
        fExposureContainer.add(exposure, true);
    }

    public MiriCpcDither getDither() {
        return fCpcDither;
    }

    @Override
    public boolean canHaveMosaic() {
        return true;
    }

    /** Gets the value of subarray 
     * @return subarray */
    @Override
    public MiriSubarray getSubarray()
    {
        return subarray.get();
    }

    /** Set the subarray from its string form.
     * @param value subarray for this template */
    public void setSubarrayFromString(String value)
    {
        subarray.setValueFromString(value);
    }

    /** GetLegalSubarrays 
     * @return Collection containing legal subarray values */
    public List<MiriSubarray> getLegalSubarrays()
    {
        return subarray.getLegalValues();
    }

    @Override
    protected SiafEntry getDefaultAperture() {
        return PrdManager.getInstance().getSiaf().getByName("MIRIM_ILLUM");
    }

    /**
     * Each mask subarray maps to its MASK aperture and FULL maps to the full-frame aperture. An
     * unset subarray yields an empty list.
     */
    @Override
    protected List<SiafEntry> getAperturesInternal() {

        if (getSubarray() == null) {
            return Collections.emptyList();
        }

        switch (getSubarray()) {
        case MASK1065:
            return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_MASK1065"));
        case MASK1140:
            return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_MASK1140"));
        case MASK1550:
            return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_MASK1550"));
        case MASKLYOT:
            return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_MASKLYOT"));
        case FULL:
            return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_FULL"));
        default:
            // Any subarray outside the five handled above draws nothing.
            return Collections.emptyList();
        }
    }

    @Override
    public boolean hasDithering() {
        return true;
    }

    @Override
    public List<MiriCpcExposureSpecification> getExposures()
    {
        return fExposureContainer.getChildren(MiriCpcExposureSpecification.class);
    }

    @Override
    public boolean hasCannedMosaic() {
        return true;
    }

    /**
     * Loaded once, at class initialization, and shared by every instance. getCannedMosaic returns
     * this same list.
     */
    private static final List<Point2D.Double> MOSAIC_OFFSETS = JwstPrdManager.loadDitherFile(JwstDitherTable.JwstDitherFilePath.MIRI_CPC_MOSAIC).get(null);

    @Override
    public List<Point2D.Double> getCannedMosaic() {
        return MOSAIC_OFFSETS;
    }

    protected void addDiagnosticConstraints() {

        // Raises MIN_NUM_ELEMENTS with the arguments 1 and "Filters" when the template has no
        // exposures. A null exposure list raises nothing.
        Propagator.addConstraint(
                new DiagnosticConstraint(JwstDiagnosticText.MIN_NUM_ELEMENTS, getExposureContainer()) {

                    public Object[] getDiagStringArgs() {
                        return new Object[]{1, "Filters"};
                    }

                    @Override
                    public boolean isDiagNeeded() {
                        List<?> selectedElements = getExposures();
                        if (selectedElements != null) {
                            Integer size = selectedElements.size();
                            return (size == null || size < 1);
                        }
                        return false;
                    }

                });

    }

    /**
     * Sets the dither's optimization only when it is still unset, so a value already chosen is
     * kept. A target whose extended flag is exactly "YES" gives EXTENDED_SOURCE; any other value,
     * including null, gives POINT_SOURCE. Nothing happens without a parent or a target.
     */
    @CosiConstraint(priority = 40)
    protected void setOptimizedForDefault() {
        if (getParent() != null) {

            Target target = getParent().getTarget();
            MiriImagingDither dither = getDither();
            if (target != null) {
                if (dither.getOptimizedFor() == null) {
                    dither.setOptimizedFor(
                            "YES".equals(target.getExtended())
                            ? MiriDitherSpecification.OptimizedFor.EXTENDED_SOURCE
                                    : MiriDitherSpecification.OptimizedFor.POINT_SOURCE);
                }
            }
        }
    }


}
