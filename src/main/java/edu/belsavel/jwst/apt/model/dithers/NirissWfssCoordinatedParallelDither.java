/*
 * Computes dither offsets and pattern-size labels for NIRISS WFSS exposures that run alongside a
 * coordinated parallel NIRCam or MIRI imaging template. Calling setParallelTemplates picks which
 * primary dithers are legal, and isParallelDither then decides, from the chosen primary dither,
 * whether this class answers offsets and sizes itself or defers to the plain WFSS behaviour. In
 * parallel mode, image offsets come from a compromise table keyed by the primary dither's name and
 * fall back to the inherited secondary table when that name is absent.
 */
package edu.belsavel.jwst.apt.model.dithers;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.instrument.JwstInstrument;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriImagingTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamImagingTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissWfssDirectImageExposureSpecification;
import edu.belsavel.jwst.apt.model.template.niriss.NirissWfssExposureSpecification;
import edu.belsavel.jwst.apt.view.template.niriss.NirissWfssCoordinatedParallelDitherFormBuilder;
import edu.belsavel.jwst.prd.JwstDitherTable;
import edu.belsavel.jwst.prd.JwstPrdManager;
import edu.belsavel.tina.form.FormFactory;

import java.awt.geom.Point2D;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class NirissWfssCoordinatedParallelDither extends NirissWfssDither {
    /**
     * Compromise offsets are keyed by the DitherPositions name and take precedence over the
     * inherited secondary table in getImageDitherOffsets.
     */
    private static final Map<String, List<Point2D.Double>> fCompromiseOffsets = JwstPrdManager.loadDitherFile(JwstDitherTable.JwstDitherFilePath.NIRISS_COMPROMISE);

    /**
     * The NIS_NRC_-prefixed positions come first and the standard WFSS list follows. LEGAL_DITHERS
     * is already set here because the superclass is initialized before this class's static fields.
     */
    private static final List<DitherPositions> NIRCAM_PARALLEL = ImmutableList.<DitherPositions>builder()
            .addAll(Arrays.stream(DitherPositions.values())
                    .filter(p -> p.name().startsWith("NIS_NRC_"))
                    .collect(Collectors.toList()))
            .addAll(LEGAL_DITHERS)
            .build();


    /**
     * Same layout as NIRCAM_PARALLEL, but with the positions whose names start with NIS_MIR.
     */
    private static final List<DitherPositions> MIRI_PARALLEL = ImmutableList.<DitherPositions>builder()
            .addAll(Arrays.stream(DitherPositions.values())
                    .filter(p -> p.name().startsWith("NIS_MIR"))
                    .collect(Collectors.toList()))
            .addAll(LEGAL_DITHERS)
            .build();

    static {
        FormFactory.registerFormBuilder(NirissWfssCoordinatedParallelDither.class, new NirissWfssCoordinatedParallelDitherFormBuilder());
    }

    public NirissWfssCoordinatedParallelDither() {
        super();

        // The subpixel count is optional, but a primary count must always be chosen, since
        // isParallelDither and the tables all key off the primary dither.
        fNumberOfSubpixelDitherPositions.setRequired(false);

        fNumberOfPrimaryDitherPositions.setRequired(true);

        Cosi.completeInitialization(this, NirissWfssCoordinatedParallelDither.class);
    }

    @Override
    public List<Point2D.Double> getOffsets(JwstExposureSpecification e) {
        // Other exposures, and non-parallel dithers, take the superclass path. That path still
        // reaches the overridden getImageDitherOffsets through dynamic dispatch.
        if (isParallelDither() && e instanceof NirissWfssExposureSpecification) {
            return getOffsets(getPrimaryOffsets((NirissWfssExposureSpecification) e), getImageDitherOffsets());
        }

        return super.getOffsets(e);
    }

    @Override
    public List<Point2D.Double> getImageDitherOffsets() {
        final DitherPositions primary = getPrimaryDithers();
        // A null primary or a name missing from the compromise table falls through to the
        // inherited lookup by primary plus pattern size.
        if (primary != null && fCompromiseOffsets.containsKey(primary.name())) {
            return fCompromiseOffsets.get(primary.name());
        }
        return super.getImageDitherOffsets();
    }

    @Override
    public NirissDitherSpecification.NirissDitherPatternType getPatternType() {
        return isParallelDither() ? NirissDitherSpecification.NirissDitherPatternType.PARALLEL : NirissDitherSpecification.NirissDitherPatternType.WFSS;
    }


    @Override
    public String getDirectImagePatternSizeAsString(NirissWfssDirectImageExposureSpecification directImage) {
        if (!isParallelDither()) return super.getPatternSizeAsString();
        // For a NIRCam parallel dither without direct-image dithering, the size is read from the
        // dither name, so the name needs at least three dash-separated fields. Otherwise the
        // result is "MEDIUM" or "". getDirectImageOffsets treats "" as no dither and turns
        // "MEDIUM" into the key "3-DIRECT-MEDIUM".
        if (NIRCAM_PARALLEL.contains(getPrimaryDithers()) && !directImage.shouldDither()) {
            // Take the third dash-separated field of the dither name as the pattern size
            return getPrimaryDithers().toString().split("-")[2];
        }
        return directImage.shouldDither() ? "MEDIUM" : "";
    }

    @Override
    public String getTypeName() {
        return "NIRISS WFSS Coordinated Parallel Dither";
    }

    @Override
    public String getPatternSizeAsString() {
        if (!isParallelDither()) return super.getPatternSizeAsString();
        // The same name-field rule as the direct-image case applies here. MIRI parallel dithers
        // have no pattern size and report "".
        if (NIRCAM_PARALLEL.contains(getPrimaryDithers())) {
            // Take the third dash-separated field of the dither name as the pattern size
            return getPrimaryDithers().toString().split("-")[2];
        }
        return "";
    }

    public void setParallelTemplates(List<JwstTemplate<? extends JwstInstrument>> parallelTemplates) {
        fNumberOfPrimaryDitherPositions.setLegalValues(getLegalDithersForParallelTemplates(parallelTemplates));
    }

    private Collection<DitherPositions> getLegalDithersForParallelTemplates(List<JwstTemplate<? extends JwstInstrument>> parallelTemplates) {
        // Exactly one NIRCam or MIRI imaging template selects its list, and an empty list allows
        // no dithers. One template of another type, or two or more templates, throws.
        if (parallelTemplates.size() == 1) {
            JwstTemplate<?> p = parallelTemplates.get(0);
            if (p instanceof NirCamImagingTemplate) return NIRCAM_PARALLEL;
            if (p instanceof MiriImagingTemplate) return MIRI_PARALLEL;
        } else if (parallelTemplates.isEmpty()) {
            return ImmutableList.of();
        }
        throw new UnsupportedOperationException(String.format("No dithers for %s", parallelTemplates));
    }

    public boolean isParallelDither() {
        return DitherPositions.PARALLEL_DITHERS.contains(getPrimaryDithers());
    }

    @CosiConstraint
    private void configureProperties() {
        // Pattern size is only needed when the primary dither is not a parallel one, because
        // parallel sizes come from the dither name or the direct image.
        fPatternSize.setRequired(!isParallelDither());
    }


}
