/*
 * Models the dither settings of a MIRI LRS template as five constrained fields: a dither type plus
 * spectral and spatial step counts and offsets. From these it derives an exposure count and a list
 * of pointing offsets. The selected type decides the result: POINT_SOURCE gives two fixed offsets,
 * EXTENDED_TARGET gives a grid built from the four step fields, and anything else gives one zero
 * offset. Two CoSI constraint methods keep the fields consistent: one makes the step fields
 * required only for EXTENDED_TARGET, the other narrows the legal dither types from the ancestor
 * MiriLrsTemplate's subarray and the limited-access manager.
 */
package edu.belsavel.jwst.apt.model.dithers;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriLrsTemplate;
import edu.belsavel.jwst.apt.view.template.miri.MiriLrsDitherFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.lap.LimitedAccessParametersManager;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.TinaCosiField;

import java.awt.geom.Point2D;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.jdom2.Element;

/**
 * Dither for a MIRI LRS template.
 */
public class MiriLrsDither extends AbstractTinaDocumentElement implements MiriDitherSpecification {

    // Register the form builder for this class.
    static {
        // Runs once when the class is initialized, so FormFactory knows the form builder for this
        // class before any instance is shown.
        FormFactory.registerFormBuilder(MiriLrsDither.class, new MiriLrsDitherFormBuilder());
    }

    /**
     * Each constant has two spellings: name() is the stored database value, and the spaced label
     * from toString is displayed. For example, POINT_SOURCE is stored as "POINT_SOURCE" and shown
     * as "POINT SOURCE".
     */
    public enum MiriLrsDitherType implements DitherType {
        NONE("NONE"),
        POINT_SOURCE("POINT SOURCE"),
        EXTENDED_TARGET("EXTENDED TARGET");

        private final String stringValue;

        private MiriLrsDitherType(String s)
        {
            stringValue = s;
        }

        /**
         * Return the database value, which is the constant's name.
         *
         * @return {@link String}
         */
        @Override
        public String getDbValue() {
            return this.name();
        }

        @Override
        public String toString() {
            return stringValue;
        }

    }

    /**
     * These labels name the constrained fields, and DITHER_TYPE is also the key passed to the
     * limited-access check in cosiUpdateAllowedDithers.
     */
    public static String DITHER_TYPE = "Dither Type";
    public static String NUM_SPEC_STEPS = "No. Spectral Steps";
    public static String SPEC_STEP_OFFSET = "Spectral Step Offset";
    public static String NUM_SPATIAL_STEPS = "No. Spatial Steps";
    public static String SPATIAL_STEP_OFFSET = "Spatial Step Offset";

    /**
     * These are the two point-source positions, mirrored about the origin along x. getOffsets
     * returns them in this row order.
     */
    private static Double[][] POINT_SOURCE_OFFSETS= {
            {-0.908, 0.000},
            { 0.908, 0.000}
    };

    /**
     * Initialized at declaration so it already exists when the constructor registers its
     * diagnostic against it. All three types start out legal until cosiUpdateAllowedDithers
     * narrows them.
     */
    private final CosiConstrainedSelection<MiriLrsDitherType> ditherType = CosiConstrainedSelection.builder(this, DITHER_TYPE, true).setLegalValues(MiriLrsDitherType.values()).build();
    private CosiConstrainedInt numberOfSpectralSteps;
    private CosiConstrainedDouble spectralStepOffset;
    private CosiConstrainedInt numberOfSpatialSteps;
    private CosiConstrainedDouble spatialStepOffset;

    public MiriLrsDither() {
        // The limited-access check applies only to the value NONE. It is skipped when the ancestor
        // template uses the SUBPRISM subarray, where NONE is the only legal type. With no template
        // ancestor, NONE is still checked.
        TinaCosiField.addLimitedAccessParameterValueDiagnostic(new LimitedAccessParametersManager.RequiresCheck<MiriLrsDitherType>() {
            @Override
            public boolean shouldCheck(MiriLrsDitherType value) {
                final MiriLrsTemplate template = getFirstAncestor(MiriLrsTemplate.class);
                if (template != null && template.getSubarray() == MiriInstrument.MiriSubarray.SUBPRISM)
                    return false;
                return (value == MiriLrsDitherType.NONE);
            }
        }, ditherType);

        // Step counts have a minimum of 1 and offsets a minimum of 0.0. All four fields start out
        // optional, and requiredParametersConstraint switches that with the dither type.
        numberOfSpectralSteps = new CosiConstrainedInt(this, NUM_SPEC_STEPS, false, 1, Integer.MAX_VALUE);
        spectralStepOffset = new CosiConstrainedDouble(this, SPEC_STEP_OFFSET, false, 0.0, Double.MAX_VALUE);
        numberOfSpatialSteps = new CosiConstrainedInt(this, NUM_SPATIAL_STEPS, false, 1, Integer.MAX_VALUE);
        spatialStepOffset = new CosiConstrainedDouble(this, SPATIAL_STEP_OFFSET, false, 0.0, Double.MAX_VALUE);

        // The array order sets the property order: type first, then spectral count and offset,
        // then spatial count and offset.
        setProperties(new TinaField[] {
                ditherType, // 1.
                numberOfSpectralSteps // 2.
                , spectralStepOffset // 3.
                , numberOfSpatialSteps // 4.
                , spatialStepOffset // 5.
        });

        // Kept after setProperties so all five fields are registered before CoSI initialization is
        // completed for this class.
        Cosi.completeInitialization(this, MiriLrsDither.class);
    }

    @Override
    public Integer getNumber() {
        // A fixed 1, whatever the field values.
        return 1;
    }

    public MiriLrsDitherType getDitherType() {
        return this.ditherType.get();
    }

    public String getDitherTypeAsString() {
        return this.ditherType.getValueAsString();
    }

    public void setDitherType(MiriLrsDitherType ditherType) {
        this.ditherType.set(ditherType);
    }

    public void setDitherTypeFromString(String ditherType) {
        this.ditherType.setValueFromString(ditherType);
    }

    public Integer getNumberOfSpectralSteps() {
        return this.numberOfSpectralSteps.get();
    }

    public String getNumberOfSpectralStepsAsString() {
        return this.numberOfSpectralSteps.getValueAsString();
    }

    public void setNumberOfSpectralSteps(int numberOfSpectralSteps) {
        this.numberOfSpectralSteps.set(numberOfSpectralSteps);
    }

    public void setNumberOfSpectralStepsFromString(String numberOfSpectralSteps) {
        this.numberOfSpectralSteps.setValueFromString(numberOfSpectralSteps);
    }

    public Double getSpectralStepOffset() {
        return this.spectralStepOffset.get();
    }

    public String getSpectralStepOffsetAsString() {
        return this.spectralStepOffset.getValueAsString();
    }

    public void setSpectralStepOffset(double spectralStepOffset) {
        this.spectralStepOffset.set(spectralStepOffset);
    }

    public void setSpectralStepOffsetFromString(String spectralStepOffset) {
        this.spectralStepOffset.setValueFromString(spectralStepOffset);
    }

    public Integer getNumberOfSpatialSteps() {
        return this.numberOfSpatialSteps.get();
    }

    public String getNumberOfSpatialStepsAsString() {
        return this.numberOfSpatialSteps.getValueAsString();
    }

    public void setNumberOfSpatialSteps(int numberOfSpatialSteps) {
        this.numberOfSpatialSteps.set(numberOfSpatialSteps);
    }

    public void setNumberOfSpatialStepsFromString(String numberOfSpatialSteps) {
        this.numberOfSpatialSteps.setValueFromString(numberOfSpatialSteps);
    }

    public Double getSpatialStepOffset() {
        return this.spatialStepOffset.get();
    }

    public String getSpatialStepOffsetAsString() {
        return this.spatialStepOffset.getValueAsString();
    }

    public void setSpatialStepOffset(double spatialStepOffset) {
        this.spatialStepOffset.set(spatialStepOffset);
    }

    public void setSpatialStepOffsetFromString(String spatialStepOffset) {
        this.spatialStepOffset.setValueFromString(spatialStepOffset);
    }

    /**
     * Return the number of exposures for this dither.
     *
     * @return int
     */
    @Override
    public int getNumPrimaryDithers() {
        // POINT_SOURCE gives 2, one exposure per fixed offset. EXTENDED_TARGET with both counts
        // set gives their product, e.g. 3 spatial × 2 spectral = 6. Every other case, including a
        // null type or a missing count, gives 1.
        if (MiriLrsDitherType.POINT_SOURCE == getDitherType()) {
            return 2;
        }
        if (MiriLrsDitherType.EXTENDED_TARGET != getDitherType() || this.getNumberOfSpatialSteps() == null || this.getNumberOfSpectralSteps() == null) {
            return 1;
        }
        else {
            return this.getNumberOfSpatialSteps() * this.getNumberOfSpectralSteps();
        }
    }

    /**
     * LRS dithers have no secondary dithers, so this always returns 1.
     *
     * @return int
     */
    @Override
    public int getNumSecondaryDithers() {
        return 1;
    }

    @Override
    public List<Point2D.Double> getOffsets(JwstExposureSpecification exposureSpecification) {
        // A new list is built on each call, so callers can change it without touching this dither.
        List<Point2D.Double> rv = new Vector<Point2D.Double>();
        if (MiriLrsDitherType.POINT_SOURCE == getDitherType()) {
            rv.add(new Point2D.Double(POINT_SOURCE_OFFSETS[0][0], POINT_SOURCE_OFFSETS[0][1]));
            rv.add(new Point2D.Double(POINT_SOURCE_OFFSETS[1][0], POINT_SOURCE_OFFSETS[1][1]));
        } else if (MiriLrsDitherType.EXTENDED_TARGET == getDitherType() && getNumberOfSpectralSteps() != null && getSpectralStepOffset() != null && getNumberOfSpatialSteps() != null && getSpatialStepOffset() != null) {
            // Reached only when the type is EXTENDED_TARGET and all four step fields are set. If
            // any of them is null, control falls through to the single origin offset.
            rv = calculateExtendedOffsets(this.getNumberOfSpectralSteps(), this.getSpectralStepOffset(), this.getNumberOfSpatialSteps(), this.getSpatialStepOffset());
        } else {
            // Covers NONE, an unset type, and an incomplete extended setup.
            rv.add(new Point2D.Double(0d, 0d));
        }
        return rv;
    }

    @Override
    public String getTypeName() {
        return "MIRI LRS Dither";
    }

    @Override
    public Element getDomElement() {
        throw new UnsupportedOperationException("This method has not been implemented.");
    }

    /**
     * Calculate extended offsets, a grid centred on the origin.
     *
     * @param numSpecSteps        int
     * @param specStepOffset      double
     * @param numSpatialSteps     int
     * @param spatialStepOffset   double
     * @return List<Point2D.Double>
     */
    private List<Point2D.Double> calculateExtendedOffsets(int numSpecSteps, double specStepOffset, int numSpatialSteps, double spatialStepOffset) {
        List<Point2D.Double> rv = new Vector<Point2D.Double>();
        // numSpecSteps / 2 is integer division, so the grid starts (n/2) steps below zero. With 3
        // steps of 0.5 the x values are -0.5, 0, 0.5. With 4 steps of 1.0 they are -2, -1, 0, 1,
        // so even counts sit one step toward the negative side.
        double computedSpecOffsetStart = -(Math.floor(numSpecSteps / 2)) * specStepOffset;
        double computedSpatialOffsetStart = -(Math.floor(numSpatialSteps / 2)) * spatialStepOffset;
        // Spatial steps form the outer loop and set y; spectral steps form the inner loop and set
        // x, so x changes fastest. With 2×2 steps of 1.0 the order is (-1,-1), (0,-1), (-1,0),
        // (0,0).
        for (int i = 0; i < numSpatialSteps; i++) {
            for (int j = 0; j < numSpecSteps; j++) {
                rv.add(new Point2D.Double(computedSpecOffsetStart + j * specStepOffset, computedSpatialOffsetStart + i * spatialStepOffset));
            }
        }

        return rv;
    }

    @Override
    public String toString() {
        return getTypeName();
    }

    @CosiConstraint
    private void requiredParametersConstraint() {
        // Called on the constant, so an unset dither type takes the else branch rather than
        // throwing. The four step fields are then optional.
        if (MiriLrsDitherType.EXTENDED_TARGET.equals(getDitherType())) {
            this.numberOfSpectralSteps.setRequired(true);
            this.spectralStepOffset.setRequired(true);
            this.numberOfSpatialSteps.setRequired(true);
            this.spatialStepOffset.setRequired(true);
        }
        else {
            this.numberOfSpectralSteps.setRequired(false);
            this.spectralStepOffset.setRequired(false);
            this.numberOfSpatialSteps.setRequired(false);
            this.spatialStepOffset.setRequired(false);
        }
    }

    /**
     * With the SUBPRISM subarray only NONE is legal; otherwise NONE is offered
     * only when access to it is allowed.
     */
    @CosiConstraint
    private void cosiUpdateAllowedDithers() {
        // With no limited-access manager, NONE is treated as allowed.
        if (getLapManager() == null) {
            disallowSubprismDithers(true);
        } else {
            // Passes the display label of NONE as the value checked against DITHER_TYPE for this
            // class.
            boolean allowAll = getLapManager().isAccessAllowed(getClass(), DITHER_TYPE, MiriLrsDitherType.NONE.toString());
            disallowSubprismDithers(allowAll);
        }
    }

    private void disallowSubprismDithers(boolean allowAll) {
        // Without a MiriLrsTemplate ancestor the legal values are left as they last were, which at
        // first is all three types.
        final MiriLrsTemplate template = getFirstAncestor(MiriLrsTemplate.class);
        if (template == null)
            return;
        if (MiriInstrument.MiriSubarray.SUBPRISM == template.getSubarray()) {
            // SUBPRISM allows only NONE, whatever the access result.
            ditherType.setLegalValues(Arrays.asList(MiriLrsDitherType.NONE));
        } else if (allowAll) {
            ditherType.setLegalValues(Arrays.asList(MiriLrsDitherType.values()));
        } else {
            // When access to NONE is denied, only the two real dither patterns stay selectable.
            ditherType.setLegalValues(ImmutableList.of(MiriLrsDitherType.POINT_SOURCE, MiriLrsDitherType.EXTENDED_TARGET));
        }
    }
}
