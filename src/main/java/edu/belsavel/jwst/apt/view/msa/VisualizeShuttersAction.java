/*
 * Sends the open shutters of an MSA configuration to the VOT visualizers as rectangles. Each
 * shutter's corners are laid out in the MSA frame from its centre and the mean shutter size, then
 * mapped to the sky with a stored pointing and orientation. The corners are projected to
 * tangent-plane offsets from the pointing and optionally shifted by the offset between a given
 * SIAF aperture's reference point and the MSA aperture's. Each shutter is then written as a
 * polygon through the parent's rectangleAsVot.
 */
package edu.belsavel.jwst.apt.view.msa;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.msa.instrument.MSA;
import edu.belsavel.jwst.msa.instrument.quadrants.MsaFramePoint;
import edu.belsavel.jwst.msa.instrument.quadrants.MsaLocation;
import edu.belsavel.jwst.msa.instrument.quadrants.MsaQuadRegionModel;
import edu.belsavel.jwst.apt.model.msa.planner.MsaCoords;
import edu.belsavel.libmpt.configuration.Configuration;
import edu.belsavel.libmpt.configuration.ShutterState;
import edu.belsavel.libmpt.plan.PointingAndOrient;
import edu.belsavel.libmpt.utilities.SkyUtil;
import edu.belsavel.mptui.view.shutters.ShutterViewPanel;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Transform;
import edu.belsavel.util.siaf.SiafEntry;

import java.awt.geom.Point2D;
import java.util.List;
import java.util.Optional;
import java.util.function.BiFunction;

public class VisualizeShuttersAction extends VisualizeRectanglesInAladin {

	private static final String SHUTTER_FOLDER_NAME = "Shutters";

	/**
	 * Looked up once, when the class is initialised, and shared by every instance.
	 */
	public static final SiafEntry MSA_APERTURE = MSA.getInstance().getAperture();

	private final Configuration fConfig;
	private final Optional<SiafEntry> fSiaf;
	private final PointingAndOrient fPO;

	public VisualizeShuttersAction(Configuration config, Optional<SiafEntry> siaf, PointingAndOrient po) {
		// The pointing coordinates are read from po before the checks below run.
		super(po.getPointing().getCoords(), SHUTTER_FOLDER_NAME);

		fSiaf = siaf;
		// Rebuilt around the MSA instance and the CLEAR filter from po's pointing, V3 PA and
		// theta; a null V3 PA or theta throws NullPointerException here.
		fPO = new PointingAndOrient(MSA.getInstance(), po.getPointing(), Preconditions.checkNotNull(po.getV3Pa()),
				Preconditions.checkNotNull(po.getTheta()), NirSpecInstrument.NirSpecFilter.CLEAR);
		fConfig = Preconditions.checkNotNull(config);
	}

	private Point2D.Double calculateFiducialOffset(SiafEntry siaf, SiafEntry msaAperture) {
		// Both reference points go through the same pointing and orientation, so the result is
		// their separation on the sky at that orientation.
		MsaCoords fidCoords = MSA.getInstance().v2v3DegreesToSky(siaf.v2V3Ref().asDegreesPoint(), fPO);
		MsaCoords msaCoords = MSA.getInstance().v2v3DegreesToSky(msaAperture.v2V3Ref().asDegreesPoint(), fPO);

		Point2D.Double offset = SkyUtil.offsetBetweenSkyPoints(fidCoords.asPoint(), msaCoords.asPoint());

		return offset;
	}

	private Point2D.Double calculateOffset(MsaCoords pointing, MsaCoords shutter) {
		// A tangent projection centred on the pointing with a zero origin and zero rotation, so
		// the result is the shutter's position relative to the pointing.
		Point2D.Double targetOffsetCarts = Transform.angularToTangentPlane(pointing.getCoords(),
				new Point2D.Double(0.0, 0.0),
				shutter.getCoords(),
				Angle.ZERO);
		return targetOffsetCarts;
	}

	private String shutterAsVot(MsaLocation msaLoc, String colorStr) {
		MsaFramePoint shutterCenter = new MsaFramePoint(MSA.getInstance().getShutterCenterInMsaFrame(msaLoc));

		// With a centre of (10, 20) and a mean size of 0.2 by 0.4, the corners run from (9.9,
		// 19.8) to (10.1, 20.2). Every shutter therefore gets the same mean size, not its own.
		MsaFramePoint lowerLeft =
				new MsaFramePoint(shutterCenter.getDispersion() - MsaQuadRegionModel.MeanShutterWidthArcsec / 2.0,
						shutterCenter.getSpatial() - MsaQuadRegionModel.MeanShutterHeightArcsec / 2.0);
		MsaFramePoint upperRight =
				new MsaFramePoint(shutterCenter.getDispersion() + MsaQuadRegionModel.MeanShutterWidthArcsec / 2.0,
						shutterCenter.getSpatial() + MsaQuadRegionModel.MeanShutterHeightArcsec / 2.0);
		// The two remaining corners reuse one coordinate from each of the opposite corners.
		MsaFramePoint upperLeft = new MsaFramePoint(lowerLeft.getDispersion(), upperRight.getSpatial());
		MsaFramePoint lowerRight = new MsaFramePoint(upperRight.getDispersion(), lowerLeft.getSpatial());

		MsaCoords lowerLeftSky = MSA.getInstance().msaToSky(lowerLeft.toMsaPoint(), fPO);
		MsaCoords upperLeftSky = MSA.getInstance().msaToSky(upperLeft.toMsaPoint(), fPO);
		MsaCoords lowerRightSky = MSA.getInstance().msaToSky(lowerRight.toMsaPoint(), fPO);
		MsaCoords upperRightSky = MSA.getInstance().msaToSky(upperRight.toMsaPoint(), fPO);

		MsaCoords pointing = MsaCoords.fromCoords(fPointing);

		BiFunction<Point2D.Double, Point2D.Double, Point2D.Double> addition = (p1, p2) -> {
			return new Point2D.Double(p1.getX() + p2.getX(), p1.getY() + p2.getY());
		};

		Point2D.Double llCarts = calculateOffset(pointing, lowerLeftSky);
		Point2D.Double ulCarts = calculateOffset(pointing, upperLeftSky);
		Point2D.Double lrCarts = calculateOffset(pointing, lowerRightSky);
		Point2D.Double urCarts = calculateOffset(pointing, upperRightSky);

		// Without a SIAF the shift is zero, so the rectangles stay relative to the pointing alone.
		Point2D.Double fiducialOffset = fSiaf.map(siaf -> calculateFiducialOffset(siaf, MSA_APERTURE))
				.orElse(new Point2D.Double(0.0, 0.0));

		Point2D.Double fiducialLLOffset = addition.apply(fiducialOffset, llCarts);
		Point2D.Double fiducialULOffset = addition.apply(fiducialOffset, ulCarts);
		Point2D.Double fiducialLROffset = addition.apply(fiducialOffset, lrCarts);
		Point2D.Double fiducialURCarts = addition.apply(fiducialOffset, urCarts);

		// The order LL, UL, UR, LR walks around the rectangle; swapping UR and LR would produce a
		// crossed polygon.
		return rectangleAsVot(fiducialLLOffset, fiducialULOffset, fiducialURCarts, fiducialLROffset, colorStr);
	}

	private void addAllShutters(StringBuilder sb, List<ShutterState> states, boolean preserveColors) {
		// Output is grouped by state in list order, and every MSA location is scanned once for
		// each requested state.
		for (final ShutterState enumState : states) {
			String colorStr = ShutterViewPanel.SHUTTER_COLORS.get(enumState);

			for (final MsaLocation msaLoc : MsaLocation.getUniverseIterator()) {
				ShutterState actualState = fConfig.getShutterState(msaLoc);
				if (actualState == enumState) {
					// A null color leaves out the color parameter, so the visualizer chooses its
					// own.
					sb.append(shutterAsVot(msaLoc, preserveColors ? colorStr : null));
				}
			}
		}
	}

	@Override
	public String getActionDescription() {
		return "Sends shutters to Aladin.";
	}

	@Override
	protected void getBody(StringBuilder sb) {
		// Sends only the open shutters, without their panel colors.
		addAllShutters(sb, ImmutableList.of(ShutterState.OPEN), false);
	}

}
