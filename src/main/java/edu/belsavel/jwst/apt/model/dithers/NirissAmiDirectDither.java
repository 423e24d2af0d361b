/*
 * Sets up a NIRISS AMI direct dither with a four-position primary default, whose offsets come only
 * from the primary setting and a table loaded once from the AMI direct dither file.
 */
package edu.belsavel.jwst.apt.model.dithers;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.view.template.niriss.NirissAmiDirectDitherFormBuilder;
import edu.belsavel.jwst.prd.JwstDitherTable;
import edu.belsavel.jwst.prd.JwstPrdManager;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;

import java.awt.geom.Point2D;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class NirissAmiDirectDither extends NirissDither {

    private static final Map<String, List<Point2D.Double>> fPrimaryOffsets = JwstPrdManager.loadDitherFile(JwstDitherTable.JwstDitherFilePath.NIRISS_AMI_DIRECT);

    {
        fNumberOfPrimaryDitherPositions.setValue(DitherPositions.NISDITHER_4);
        setProperties(new TinaField[]{fNumberOfPrimaryDitherPositions, fNumberOfSubpixelDitherPositions});
        Cosi.completeInitialization(this, NirissAmiDirectDither.class);
    }

    @Override
    public List<Point2D.Double> getOffsets(JwstExposureSpecification exposure) {
        // Delegates to the static helper below; the exposure is not used.
        return getOffsets(this);
    }

    @Override
    public Integer getNumber() {
        return 2;
    }

    @Override
    public String getTypeName() {
        return "NIRISS AMI Direct Dither";
    }

    /**
     * One primary dither gives a single (0, 0) point without a table lookup. Otherwise the primary
     * dither string is the key, and a missing entry gives an empty list rather than null.
     */
    static List<Point2D.Double> getOffsets(NirissDitherSpecification aDither) {
        List<Point2D.Double> primaryOffsets;
        if (aDither.getNumPrimaryDithers() == 1) {
            primaryOffsets = Collections.singletonList(new Point2D.Double(0.0, 0.0));
        } else {
            primaryOffsets = fPrimaryOffsets.get(aDither.getPrimaryDithersAsString());
        }
        return Optional.ofNullable(primaryOffsets).orElse(ImmutableList.of());
    }

    static {
        FormFactory.registerFormBuilder(NirissAmiDirectDither.class, new NirissAmiDirectDitherFormBuilder());
    }
}
