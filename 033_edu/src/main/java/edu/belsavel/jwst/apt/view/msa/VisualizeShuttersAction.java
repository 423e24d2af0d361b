/*
 * Turns each shutter whose configured state is OPEN or STUCK_OPEN into a colored quadrilateral for
 * the visualizer tools. From a shutter's MSA-frame top-left and bottom-right points the other two
 * corners are derived. All four are mapped to the sky through the MsaPhysicalParameters singleton
 * at the stored orientation, then projected to tangent-plane offsets about the pointing and passed
 * to rectangleAsVot. Output is grouped by state: all OPEN shutters first, then STUCK_OPEN.
 */
package edu.belsavel.jwst.apt.view.msa;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import edu.belsavel.jwst.apt.model.msa.MsaFramePoint;
import edu.belsavel.jwst.apt.model.msa.MsaLocation;
import edu.belsavel.jwst.apt.model.msa.MsaPhysicalParameters;
import edu.belsavel.jwst.apt.model.msa.MsaShutterConfiguration;
import edu.belsavel.jwst.apt.model.msa.MsaShutterData;
import edu.belsavel.jwst.apt.model.msa.planner.MsaCoords;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Transform;

import java.awt.geom.Point2D;
import java.util.List;

/**
 * The action for sending the MSA shutters to Aladin
 */
public class VisualizeShuttersAction extends VisualizeRectanglesInAladin {

    /**
     * The list order sets the output order, so OPEN shutters are emitted before STUCK_OPEN ones.
     */
    private static final List<MsaShutterData.State> VISUALIZED_SHUTTER_TYPES =
            ImmutableList.of(
                    MsaShutterData.State.OPEN,
                    MsaShutterData.State.STUCK_OPEN);

    private static final String SHUTTER_FOLDER_NAME = "Shutters";

    private final MsaShutterConfiguration fConfig;
    private final Angle fOrient;

    public VisualizeShuttersAction(MsaShutterConfiguration config, MsaCoords pointing, Angle orient) {
        // The superclass keeps only the plain Coords, so shutterAsVot rebuilds an MsaCoords from
        // it on each call.
        super(pointing.getCoords(), SHUTTER_FOLDER_NAME);
        fOrient = orient;
        this.fConfig = Preconditions.checkNotNull(config);
    }

    /**
     * Projects c onto the tangent plane centred at the pointing, with origin (0, 0) and zero
     * rotation, so the result is c's offset from the pointing. The orientation is already applied
     * in msaToSky.
     */
    private Point2D.Double calculateOffset(MsaCoords pointing, MsaCoords c) {
        return Transform.angularToTangentPlane(pointing.getCoords(), new Point2D.Double(0, 0), c.getCoords(), Angle.degrees(0));
    }

    private String shutterAsVot(MsaLocation shutter, String color) {
        MsaFramePoint shutterTLInMsaFrame = shutter.getShutterTLInMsaFrame();
        MsaFramePoint shutterBRInMsaFrame = shutter.getShutterBRInMsaFrame();

        // Mixing coordinates of the two known corners completes the rectangle. With TL = (d1, s1)
        // and BR = (d2, s2), TR is (d1, s2) and BL is (d2, s1).
        MsaFramePoint pntTR = new MsaFramePoint(shutterTLInMsaFrame.getDispersion(), shutterBRInMsaFrame.getSpatial());
        MsaFramePoint pntBL = new MsaFramePoint(shutterBRInMsaFrame.getDispersion(), shutterTLInMsaFrame.getSpatial());

        MsaCoords pointing = MsaCoords.fromCoords(fPointing);

        MsaCoords tl = MsaPhysicalParameters.getInstance().msaToSky(pointing, fOrient, shutterTLInMsaFrame);
        MsaCoords tr = MsaPhysicalParameters.getInstance().msaToSky(pointing, fOrient, pntTR);
        MsaCoords bl = MsaPhysicalParameters.getInstance().msaToSky(pointing, fOrient, pntBL);
        MsaCoords br = MsaPhysicalParameters.getInstance().msaToSky(pointing, fOrient, shutterBRInMsaFrame);

        // These offsets are passed as tl, tr, br, bl, the vertex order the polygon needs; swapping
        // any two would cross the edges.
        Point2D.Double tlOffset = calculateOffset(pointing, tl);
        Point2D.Double trOffset = calculateOffset(pointing, tr);
        Point2D.Double brOffset = calculateOffset(pointing, br);
        Point2D.Double blOffset = calculateOffset(pointing, bl);

        return rectangleAsVot(tlOffset, trOffset, brOffset, blOffset, color);
    }

    /**
     * For each requested state, scans the whole location universe, so the work is the number of
     * states times the number of locations. SHUTTER_COLORS needs an entry for each state, or the
     * asRgb call fails.
     */
    private void addAllShutters(StringBuilder builder, List<MsaShutterData.State> shutterTypesToAdd) {
        for (MsaShutterData.State shutterType : shutterTypesToAdd) {
            String color = MsaShuttersVisualizationPanel.SHUTTER_COLORS.get(shutterType).asRgb();
            for (MsaLocation shutter : MsaLocation.getUniverseIterator()) {
                if (fConfig.getShutter(shutter) == shutterType) {
                    builder.append(shutterAsVot(shutter, color));
                }
            }
        }
    }

    public String getActionDescription() {
        return "Sends shutters to Aladin.";
    }

    @Override
    protected void getBody(StringBuilder buff) {
        addAllShutters(buff, VISUALIZED_SHUTTER_TYPES);
    }
}
