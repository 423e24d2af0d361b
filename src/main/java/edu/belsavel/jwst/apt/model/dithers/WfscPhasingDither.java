/*
 * Defines the NIRCam dither used for wavefront-sensing phasing. It is limited to a WFSC or NONE
 * primary type with a single standard subpixel position, and its offsets come from a dedicated
 * phasing table. The number passed to the constructor is returned by getNumber.
 */
package edu.belsavel.jwst.apt.model.dithers;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.view.template.wfsc.WfscPhasingDitherFormBuilder;
import edu.belsavel.jwst.prd.JwstDitherTable;
import edu.belsavel.jwst.prd.JwstPrdManager;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;

import java.awt.geom.Point2D;
import java.util.LinkedList;
import java.util.List;

public class WfscPhasingDither extends NirCamDither {

    static {
        FormFactory.registerFormBuilder(WfscPhasingDither.class, new WfscPhasingDitherFormBuilder());
    }

    private final int fDitherID;

    /**
     * Offsets are loaded once per class and looked up by the WFSC_2PLUS or WFSC_2MINUS name.
     */
    private static final NircamImagingOffsetTable lWfscOffsets = new NircamImagingOffsetTable(JwstPrdManager.getNirCamDitherPath(JwstDitherTable.JwstDitherFilePath.NIRCAM_WFSC_PHASING));

    public WfscPhasingDither(int ditherID) {
        super();

        fDitherID = ditherID;
        // The primary type defaults to WFSC. The subpixel settings are fixed at one standard
        // position, and only the primary type is exposed as a property.
        primaryDitherType.setLegalValues(List.of(NirCamDither.NirCamImagingDitherType.WFSC, NirCamDither.NirCamImagingDitherType.NONE));
        primaryDitherType.setValue(NirCamDither.NirCamImagingDitherType.WFSC);
        subpixelDitherType.setLegalValues(List.of(NirCamDither.SubpixelDitherType.STANDARD));
        subpixelDitherType.setValue(NirCamDither.SubpixelDitherType.STANDARD);
        subpixelPositions.setValue(NirCamDither.SubpixelPositions.S_1);

        setProperties(new TinaField[]{primaryDitherType});

        Cosi.completeInitialization(this, WfscPhasingDither.class);
    }


    public WfscPhasingDither(int ditherID, String s) {
        // Applies the primary selection from the string after the base setup, then reinitializes
        // so that the constraints see the new selection.
        this(ditherID);
        setPrimaryDithersFromString(s);
        Cosi.completeInitialization(this, WfscPhasingDither.class);
    }

    @Override
    public String getTypeName() {
        return "WFSC Phasing Dither";
    }

    @Override
    public Integer getNumber() {
        return fDitherID;
    }

    @Override
    public List<Point2D.Double> getOffsets(final JwstExposureSpecification exposureSpec) {

        // A new list is built on each call, so callers get their own copy.
        List<Point2D.Double> offsets = new LinkedList<>();

        // A null or NONE type, or no selection, gives one (0,0) offset. WFSC_2PLUS reads its own
        // table entry, and any other selection reads the WFSC_2MINUS entry.
        if(getPrimaryDitherType()!=null && getPrimaryDitherType()!= NirCamDither.NirCamImagingDitherType.NONE && getPrimaryDitherSelection()!=null) {

            if(getPrimaryDitherSelection() == NirCamDither.PrimaryDithers.WFSC_2PLUS) {
                offsets.addAll(lWfscOffsets.getOffsets(NirCamDither.PrimaryDithers.WFSC_2PLUS.toString()));
            } else {
                offsets.addAll(lWfscOffsets.getOffsets(NirCamDither.PrimaryDithers.WFSC_2MINUS.toString()));
            }
        } else {
            offsets.add(new Point2D.Double(0,0));
        }

        return offsets;
    }

    @Override
    public Integer getNumSubpixelPositions() {
        // Matches the single S_1 position set in the constructor.
        return 1;
    }

    @Override
    public String getSubpixelDitherTypeAsString() {
        // Callers must not ask this dither for a subpixel type string.
        throw new UnsupportedOperationException("WFSC dithers do not report subpixel dither type");
    }


}
