/*
 * Provides the imaging sub-dither held by the external-flat dither. It limits imaging types to six
 * and defaults to 4-Point-Sets. Its own type, Direction and Optimized For fields are optional and
 * read-only, while the effective Direction and Optimized For come from the parent. It also changes
 * the pattern-size rule and disables the inherited Optimized For restriction.
 */
package edu.belsavel.jwst.apt.model.dithers;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;

import java.util.Arrays;

public class MiriExternalFlatImagingDither extends MiriImagingDither {

    private MiriExternalFlatDither fParent;

    public MiriExternalFlatImagingDither(final MiriExternalFlatDither pParent) {
        super();
        fParent = pParent;
        // These six match the imaging branch of the parent's delegate switch, so any type string
        // the parent forwards is legal here.
        setLegalDitherTypes(ImmutableList.of(MiriImagingDitherType.MIRI_4_POINT
                , MiriImagingDitherType.MIRI_2_POINT
                , MiriImagingDitherType.SPARSE_CYCLING
                , MiriImagingDitherType.CYCLING
                , MiriImagingDitherType.REULEAUX
                , MiriImagingDitherType.CYCLING_MICRO));
        setDitherType(MiriImagingDitherType.MIRI_4_POINT);

        fDirection.setRequired(false);
        fDirection.setEditable(false);

        fOptimizedFor.setRequired(false);
        fOptimizedFor.setEditable(false);

        // The type is set by the parent through a string, never directly by a user on this
        // embedded dither.
        ditherType.setRequired(false);
        ditherType.setEditable(false);

        Cosi.completeInitialization(this, MiriExternalFlatImagingDither.class);
    }

    @Override
    public MiriDitherSpecification.MiriDitherDirection getDirection() {
        // Reads the parent's field, so the parent's required flag and its forced POSITIVE value
        // for 4-Point-Sets take effect here.
        return fParent.getDirection();
    }

    @Override
    public MiriDitherSpecification.OptimizedFor getOptimizedFor() {
        return fParent.getOptimizedFor();
    }

    @Override
    @CosiConstraint
    protected void patternSizesConstraint() {
        // 4-Point and 2-Point allow every pattern size. Any other non-null type resets the size to
        // DEFAULT each time this runs and then applies the inherited rule. A null type changes
        // nothing.
        if (getDitherType() == MiriImagingDitherType.MIRI_4_POINT
                || getDitherType() == MiriImagingDitherType.MIRI_2_POINT) {
            setLegalPatternSizes(Arrays.asList(MiriImagingPatternSize.values()));
        } else if (getDitherType() != null) {
            setPatternSize(MiriImagingPatternSize.DEFAULT);
            super.patternSizesConstraint();
        }
    }

    @Override
    @CosiConstraint
    protected void legalOptimizedConstraint() {
        // noop
    }
}
