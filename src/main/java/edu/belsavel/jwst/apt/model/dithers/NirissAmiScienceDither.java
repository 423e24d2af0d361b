/*
 * Gives NIRISS AMI science dither offsets from two tables loaded once. The first table supplies
 * the first N points of its "ALL" list, with N the primary dither count. The second supplies a
 * list chosen by the subpixel setting and cut to the subpixel count. Both lists go to the dither's
 * own getOffsets to be combined.
 */
package edu.belsavel.jwst.apt.model.dithers;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.jwst.apt.view.template.niriss.NirissAmiScienceDitherFormBuilder;
import edu.belsavel.jwst.prd.JwstDitherTable;
import edu.belsavel.jwst.prd.JwstPrdManager;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;

import java.awt.geom.Point2D;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class NirissAmiScienceDither extends NirissDither {
    public static String PRIMARY_DITHER_POSITIONS = "Primary Dithers";
    private static final Map<String, List<Point2D.Double>> fPrimaryOffsets =
                                                        JwstPrdManager.loadDitherFile(JwstDitherTable.JwstDitherFilePath.NIRISS_AMI_PRIMARY);
    private static final Map<String, List<Point2D.Double>> fSubpixelOffsets =
                                                        JwstPrdManager.loadDitherFile(JwstDitherTable.JwstDitherFilePath.NIRISS_AMI_SUBPIXEL);


    /**
     * The only subpixel choices allowed here; the initializer sets them as legal values and starts
     * at NISDITHER_NONE.
     */
    protected static final List<DitherPositions> AMI_SUBPIXEL_DITHERS = ImmutableList.of(DitherPositions.NISDITHER_NONE,
            DitherPositions.NISDITHER_5, DitherPositions.NISDITHER_9, DitherPositions.NISDITHER_25);

    {
        fNumberOfPrimaryDitherPositions.setValue(DitherPositions.NISDITHER_4);
        fNumberOfSubpixelDitherPositions.setLegalValues(AMI_SUBPIXEL_DITHERS);
        fNumberOfSubpixelDitherPositions.setValue(DitherPositions.NISDITHER_NONE);
        fNumberOfSubpixelDitherPositions.setHelpInfo(JwstHelpInfo.NIRISS_AMI_DITHER);
        setProperties(new TinaField[]{fNumberOfPrimaryDitherPositions, fNumberOfSubpixelDitherPositions});
        Cosi.completeInitialization(this, NirissAmiScienceDither.class);
    }

    /**
     * The label goes to the NirissDither constructor, which finishes before the instance
     * initializer above sets the defaults.
     */
    public NirissAmiScienceDither() {
        super(PRIMARY_DITHER_POSITIONS);
    }

    @Override
    public List<Point2D.Double> getOffsets(JwstExposureSpecification exposure) {
        return getOffsets(this);
    }

    @Override
    public NirissDitherPatternType getPatternType() {
        return NirissDitherPatternType.AMI;
    }

    @Override
    public String getTypeName() {
        return "NIRISS AMI Science Dither";
    }

    static List<Point2D.Double> getOffsets(NirissDitherSpecification aDither) {

        int numPrimaryDithers = aDither.getNumPrimaryDithers();

        // Requires the table to hold an "ALL" list with at least numPrimaryDithers points, since
        // subList throws otherwise; the sublist is a view of the table's list.
        List<Point2D.Double> primaryDithers = fPrimaryOffsets.get("ALL").subList(0, numPrimaryDithers);
        return addSubpixelOffsets(aDither, primaryDithers);
    }

    /**
     * A subpixel count below 1, a subpixel string with no table entry, or a count larger than the
     * table's list each give an empty list, so no primary points are returned either; e.g. a count
     * of 5 with a 3-point list yields nothing.
     */
    private static List<Point2D.Double> addSubpixelOffsets(NirissDitherSpecification aDither, List<Point2D.Double> aPrimaryOffsets) {
        int numSubixels = aDither.getNumSecondaryDithers();
        if (numSubixels < 1) {
            return Collections.emptyList();
        }
        List<Point2D.Double> subspixelOffsets = fSubpixelOffsets.get(aDither.getSubpixelPositionsAsString());
        if (subspixelOffsets == null || numSubixels > subspixelOffsets.size()) {
            return Collections.emptyList();
        }
        return aDither.getOffsets(aPrimaryOffsets, subspixelOffsets.subList(0, numSubixels));
    }

    static {
        FormFactory.registerFormBuilder(NirissAmiScienceDither.class, new NirissAmiScienceDitherFormBuilder());
    }

}
