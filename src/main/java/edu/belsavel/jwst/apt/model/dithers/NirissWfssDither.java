/*
 * Computes NIRISS WFSS dither offsets from two static tables, a primary table keyed by grism or by
 * a both-grism filter/grism combination and a secondary image table keyed by primary dither and
 * pattern size. For WFSS exposures getOffsets merges the two lists through the inherited two-list
 * getOffsets, and for other exposures it returns only the image offsets. Direct images use the
 * secondary table under a "3-DIRECT-" key. Missing keys give a single (0,0) offset, except primary
 * lookups, which give an empty list, and direct-image lookups, which throw.
 */
package edu.belsavel.jwst.apt.model.dithers;

import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiInt;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.niriss.NirissWfssDirectImageExposureSpecification;
import edu.belsavel.jwst.apt.model.template.niriss.NirissWfssExposureSpecification;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.jwst.apt.view.template.niriss.NirissWfssDitherFormBuilder;
import edu.belsavel.jwst.prd.JwstDitherTable;
import edu.belsavel.jwst.prd.JwstPrdManager;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;

import java.awt.geom.Point2D;
import java.util.List;
import java.util.Map;

public class NirissWfssDither extends NirissDither {
    static final ImmutableList<DitherPositions> LEGAL_DITHERS = ImmutableList.of(DitherPositions.NISDITHER_2, DitherPositions.NISDITHER_3, DitherPositions.NISDITHER_4, DitherPositions.NISDITHER_6, DitherPositions.NISDITHER_8, DitherPositions.NISDITHER_12, DitherPositions.NISDITHER_16);

    static {
        FormFactory.registerFormBuilder(NirissWfssDither.class, new NirissWfssDitherFormBuilder());
    }

    /**
     * Secondary table, keyed both as primary-dither "-" pattern-size and as "3-DIRECT-" size.
     */
    static final Map<String, List<Point2D.Double>> fImageDithers = JwstPrdManager.loadDitherFile(JwstDitherTable.JwstDitherFilePath.NIRISS_WFSS_SECONDARY);
    static final Map<String, List<Point2D.Double>> fPrimaryOffsets = JwstPrdManager.loadDitherFile(JwstDitherTable.JwstDitherFilePath.NIRISS_WFSS_PRIMARY);

    /**
     * Defaults to 1. It is reported by getNumber and changed only through setDitherId.
     */
    private final CosiInt fDitherId = new CosiInt(1);

    public NirissWfssDither() {
        super();

        // Restricts the primary choice to the seven standard counts. Subclasses can replace this
        // list.
        fNumberOfPrimaryDitherPositions.setLegalValues(LEGAL_DITHERS);

        fPatternSize.setRequired(true);
        fPatternSize.setHelpInfo(JwstHelpInfo.NIRISS_WFSS_DITHER);

        // Lists the two fields that this dither exposes as properties.
        setProperties(new TinaField[]{fNumberOfPrimaryDitherPositions, fPatternSize});

        Cosi.completeInitialization(this, NirissWfssDither.class);
    }

    @Override
    public List<Point2D.Double> getOffsets(JwstExposureSpecification e) {
        if (e instanceof NirissWfssExposureSpecification) {
            return getOffsets(getPrimaryOffsets((NirissWfssExposureSpecification) e), getImageDitherOffsets());
        } else {
            return getImageDitherOffsets();
        }
    }

    public List<Point2D.Double> getImageDitherOffsets() {
        return getImageDitherOffsets(this);
    }

    /**
     * A null spec yields one (0,0) offset. A both-grism sequence builds a key like "BOTH-F-G" from
     * the primary filter and the grism, and other specs use the grism string alone. Unknown keys
     * return an empty list rather than (0,0).
     */
    protected static List<Point2D.Double> getPrimaryOffsets(final NirissWfssExposureSpecification exposureSpec) {
        if (exposureSpec == null) {
            return ImmutableList.of(new Point2D.Double(0, 0));
        }
        if (exposureSpec.isBothGrismSequence()) {
            String key = String.format("BOTH-%s-%s", exposureSpec.getPrimaryFilter(), exposureSpec.getGrism());
            return fPrimaryOffsets.getOrDefault(key, ImmutableList.of());
        } else {
            return fPrimaryOffsets.getOrDefault(exposureSpec.getGrismAsString(), ImmutableList.of());
        }
    }

    @Override
    public NirissDitherSpecification.NirissDitherPatternType getPatternType() {
        return NirissDitherSpecification.NirissDitherPatternType.WFSS;
    }

    @Override
    public Integer getNumber() {
        return fDitherId.get();
    }

    protected void setDitherId(final Integer id) {
        fDitherId.set(id);
    }

    @SuppressWarnings("UnusedDeclaration")
    public String getDirectImagePatternSizeAsString(NirissWfssDirectImageExposureSpecification directImage) {
        return getPatternSizeAsString();
    }

    @Override
    public String getTypeName() {
        return "NIRISS WFSS Dither";
    }

    @SuppressWarnings("UnusedDeclaration")
    public List<Point2D.Double> getDirectImageOffsets(NirissWfssDirectImageExposureSpecification exposure) {
        if (exposure == null) return ImmutableList.of(new Point2D.Double(0, 0));

        // Dithers only when the exposure asks for it and a non-empty size exists, then looks up
        // "3-DIRECT-" plus that size. A key that is not in the table throws IllegalStateException
        // naming the available keys, and nothing is inserted into the map.
        if (exposure.shouldDither() && !Strings.isNullOrEmpty(getDirectImagePatternSizeAsString(exposure))) {
            return fImageDithers.computeIfAbsent(
                    String.format("3-DIRECT-%s", getDirectImagePatternSizeAsString(exposure)),
                    s -> {
                        throw new IllegalStateException(String.format("%s not in %s", s, fImageDithers.keySet()));
                    }
            );
        } else {
            // If we are not dithering use (0,0)
            return ImmutableList.of(new Point2D.Double(0, 0));
        }
    }

    static List<Point2D.Double> getImageDitherOffsets(final NirissDitherSpecification wfssDither) {
        // The key joins the primary dither string and the pattern size with a dash. A missing or
        // empty entry becomes a single (0,0) offset, so callers always get at least one point.
        final List<Point2D.Double> imageOffsets = fImageDithers.get(wfssDither.getPrimaryDithersAsString() + "-" + wfssDither.getPatternSizeAsString());
        return (imageOffsets == null || imageOffsets.isEmpty()) ? ImmutableList.of(new Point2D.Double(0, 0)) : imageOffsets;
    }
}
