/*
 * Extends the NIRCam imaging dither for a prime that has coordinated parallels by adding a choice
 * of subpixel offset set. The choice is either NIRCAM_ONLY, which falls back to the inherited
 * imaging subpixel behaviour, or a compromise set derived from the parallel templates. The
 * subpixel count, the type name and the subpixel offsets all branch on that choice. Exposure
 * offsets go through getOffsetsResolveDirectImage, with the inherited getOffsets as the fallback.
 * getPreviousDitherPoint supplies the last offset of the preceding exposure in the template. Until
 * setParallelTemplates is called, the legal choices are all
 * NircamCoordinatedParallelSubpixelPositions values.
 */
package edu.belsavel.jwst.apt.model.dithers;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.dithers.coordinated.DirectImageParallelDithering;
import edu.belsavel.jwst.apt.model.dithers.coordinated.DirectImagingDitheringOption;
import edu.belsavel.jwst.apt.model.instrument.JwstInstrument;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamImagingTemplate;
import edu.belsavel.jwst.apt.view.template.nircam.NirCamCoordinatedParallelDitherFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

import java.awt.geom.Point2D;
import java.util.List;
import java.util.Optional;

/**
 * NirCamImagingDither that direct image coordinated parallels
 */
public class NirCamImagingCoordinatedParallelSubpixelPositions extends NirCamImagingDither
        implements DirectImageParallelDithering {

    static {
        FormFactory.registerFormBuilder(NirCamImagingCoordinatedParallelSubpixelPositions.class, new NirCamCoordinatedParallelDitherFormBuilder());
    }

    /**
     * Name given to the selection field below.
     */
    public static String COORDINATED_PARALLEL_SUBPIXEL_POSITIONS = "Coordinated Parallel Subpixel Selector";

    // Selection of subpixel offsets for coordinated parallel
    private final CosiConstrainedSelection<SubpixelOffsets> fParallelSubpixelSelection =
            CosiConstrainedSelection.builder(this, COORDINATED_PARALLEL_SUBPIXEL_POSITIONS, true)
                    .setLegalValues(NircamCoordinatedParallelSubpixelPositions.values())
                    .build();

    /**
     * Used only to find the template's exposure list when looking up the previous exposure.
     */
    private final NirCamImagingTemplate fTemplate;
    /**
     * Starts as an empty immutable list; setParallelTemplates replaces it with the caller's list
     * reference.
     */
    private List<JwstTemplate<? extends JwstInstrument>> fParallelTemplates = ImmutableList.of();
    /**
     * Built by the interface's factory method so the direct-image dithering option is configured
     * the same way for every implementer.
     */
    private final CosiConstrainedSelection<DirectImagingDitheringOption.DirectImageExposureDithering> fDitherDirectImagePrimes =
            createDirectImageDitheringField();

    public NirCamImagingCoordinatedParallelSubpixelPositions(NirCamImagingTemplate aTemplate) {
        fTemplate = aTemplate;
        // Both added fields are registered here, before completeInitialization, so that the
        // constraint framework sees them.
        setProperties(new TinaField[]{primaryDitherType, primaryDithers, ditherSize, subpixelPositions,
                fParallelSubpixelSelection, fDitherDirectImagePrimes});
        Cosi.completeInitialization(this, NirCamImagingCoordinatedParallelSubpixelPositions.class);
    }

    /**
     * Returns the number of Subpixel Offsets
     */
    @Override
    public Integer getNumSubpixelPositions() {
        SubpixelOffsets sel = fParallelSubpixelSelection.get();

        // Reference comparison against the enum constant; a null selection takes the else branch.
        if (sel == NircamCoordinatedParallelSubpixelPositions.NIRCAM_ONLY) {
            return super.getNumSubpixelPositions();
        } else {
            // A compromise set's count is the size of its offset list; for example, a set with
            // four offsets gives 4, and no selection gives null.
            return Optional.ofNullable(sel).map(SubpixelOffsets::getOffsets)
                    .map(List::size).orElse(null);
        }
    }

    @Override
    public String getSubpixelPositionsAsString() {
        // A null count gives a null string, as in getSubpixelDitherTypeAsString.
        Integer count = getNumSubpixelPositions();
        // For example, a count of 4 becomes "4".
        return count != null ? count.toString() : null;
    }

    /**
     * Returns the name of the subpixel dither type.
     */
    @Override
    public String getSubpixelDitherTypeAsString() {
        SubpixelOffsets sel = fParallelSubpixelSelection.get();
        if (sel != null) {
            if (sel == NircamCoordinatedParallelSubpixelPositions.NIRCAM_ONLY) {
                // NIRCAM_ONLY is reported under the imaging label; other selections report their
                // own toString.
                return "IMAGING";
            } else {
                return sel.toString();
            }
        } else {
            return null;
        }
    }

    @Override
    protected List<Point2D.Double> getSubpixelOffsets() {
        SubpixelOffsets sel = fParallelSubpixelSelection.get();

        if (sel == NircamCoordinatedParallelSubpixelPositions.NIRCAM_ONLY) {
            return super.getSubpixelOffsets();
        } else {
            // No selection yields a null list rather than an empty one.
            return sel != null ? sel.getOffsets() : null;
        }
    }

    @Override
    List<Point2D.Double> getSubsetSubpixelOffsets(List<Point2D.Double> aOffsets) {
        // Every subpixel offset is kept: the list passed in is returned as it is.
        return aOffsets;
    }

    public void setParallelTemplates(List<JwstTemplate<? extends JwstInstrument>> aParallelTemplates) {
        // The caller's list is stored as given and later returned by getParallelTemplates.
        fParallelTemplates = aParallelTemplates;

        // Update fParallelSubpixelSelection legal values
        ImmutableList.Builder<SubpixelOffsets> optionBuilder = ImmutableList.builder();
        // Compromise options come first and NIRCAM_ONLY last; this replaces the initial legal list
        // entirely.
        optionBuilder.addAll(NircamCoordinatedParallelSubpixelPositions.getCompromiseDithersForParallel(aParallelTemplates));
        optionBuilder.add(NircamCoordinatedParallelSubpixelPositions.NIRCAM_ONLY);
        fParallelSubpixelSelection.setLegalValues(optionBuilder.build());
    }

    /**
     * Returns the List representing the relative offsets for the PS aExposure.
     */
    @Override
    public List<Point2D.Double> getOffsets(JwstExposureSpecification aExposure) {
        // The inherited getOffsets is passed as the fallback used when no direct-image adjustment
        // applies.
        return getOffsetsResolveDirectImage(aExposure, super::getOffsets);
    }

    // GETTERS AND SETTERS

    public SubpixelOffsets getCoordinatedParallelSubpixelSelection() {
        return fParallelSubpixelSelection.get();
    }

    public void setCoordinatedParallelSubpixelPositionsFromString(String aValueString) {
        // Pairs with getCoordinatedParallelSubpixelSelectionAsString, which writes the same
        // serialization form.
        fParallelSubpixelSelection.setValueFromSerializationString(aValueString);
    }

    public String getCoordinatedParallelSubpixelSelectionAsString() {
        return fParallelSubpixelSelection.getValueAsSerializationString();
    }

    // METHODS REQUIRED BY THE DITHERING INTERFACE

    /**
     * {@inheritDoc}
     * @see DirectImageParallelDithering#getDirectImageDitheringField()
     */
    @Override
    public CosiConstrainedSelection<DirectImagingDitheringOption.DirectImageExposureDithering> getDirectImageDitheringField() {
        return fDitherDirectImagePrimes;
    }

    /**
     * {@inheritDoc}
     * @see DirectImageParallelDithering#getParallelTemplates()
     */
    @Override
    public List<JwstTemplate<? extends JwstInstrument>> getParallelTemplates() {
        return fParallelTemplates;
    }

    /**
     * {@inheritDoc}
     * @see DirectImageParallelDithering#getPreviousDitherPoint(JwstExposureSpecification)
     */
    @Override
    public Point2D.Double getPreviousDitherPoint(JwstExposureSpecification aExposure) {
        // The previous exposure is looked up within this template's exposures.
        Optional<JwstExposureSpecification> optPreviousExposure = getPreviousExposure(aExposure, fTemplate.getExposures());
        if (optPreviousExposure.isPresent()) {
            JwstExposureSpecification previousExposure = optPreviousExposure.get();
            List<Point2D.Double> previousOffsets = super.getOffsets(previousExposure);
            // Uses the inherited offsets, not this class's getOffsets, so the direct-image
            // resolution step is not applied to the previous exposure; the last point is the one
            // returned.
            return previousOffsets.get(previousOffsets.size() - 1);
        } else {
            // The first exposure has no predecessor, so the origin is returned.
            return new Point2D.Double(0.0, 0.0);
        }
    }

}
