/*
 * Supplies a small fixed geometry for tests. It defines four 100×100 quadrants separated by
 * 20-unit gaps around the origin, two detectors each spanning a pair of quadrants, an SVG document
 * size, and a dummy shutter configuration. skyToMsa copies RA/Dec straight into the frame point.
 * getCoorners and msaToSky throw UnsupportedOperationException.
 */
package edu.belsavel.jwst.apt.view.msa;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import edu.belsavel.jwst.apt.model.msa.DocumentDescription;
import edu.belsavel.jwst.apt.model.msa.MsaFramePoint;
import edu.belsavel.jwst.apt.model.msa.MsaLocation;
import edu.belsavel.jwst.apt.model.msa.MsaLocation.QuadRegion;
import edu.belsavel.jwst.apt.model.msa.MsaLocation.Quadrant;
import edu.belsavel.jwst.apt.model.msa.MsaShutterConfiguration;
import edu.belsavel.jwst.apt.model.msa.MsaShutterData.State;
import edu.belsavel.jwst.apt.model.msa.planner.MsaCoords;
import edu.belsavel.util.angle.Angle;

import java.util.List;

/**
 * Test document description with fixed quadrant and detector regions and a
 * sample shutter state.
 */
public class TestMsaPhysicalParameters implements DocumentDescription {

    /**
     * A single shared instance. Its answer depends only on each location's quadrant and indices.
     */
    public static final MsaShutterConfiguration TEST_INITIAL_STATE = new DummyMsaState();
    private static final MsaFramePoint sQuadrantSize = new MsaFramePoint(100, 100);

    /**
     * The gap between adjacent quadrants. Each quadrant starts half of it (10) away from the axes.
     */
    private static final double sQuadrantOffset = 20;
    /**
     * Worked origins: ONE at (-110, -110), TWO at (10, -110), THREE at (-110, 10), FOUR at (10,
     * 10), each with size 100. So ONE spans x from -110 to -10, and TWO spans x from 10 to 110.
     */
    private static final ImmutableMap<Quadrant, QuadRegion> sQuadInfo =
            ImmutableMap.of(
                    Quadrant.ONE,
                    new QuadRegion(
                            new MsaFramePoint(-(sQuadrantSize.getX()) - sQuadrantOffset / 2, -(sQuadrantSize.getY()) - sQuadrantOffset / 2),
                            sQuadrantSize),
                    Quadrant.TWO,
                    new QuadRegion(
                            new MsaFramePoint(sQuadrantOffset / 2, -(sQuadrantSize.getY()) - sQuadrantOffset / 2),
                            sQuadrantSize),
                    Quadrant.THREE,
                    new QuadRegion(
                            new MsaFramePoint(-(sQuadrantSize.getX()) - sQuadrantOffset / 2, sQuadrantOffset / 2),
                            sQuadrantSize),
                    Quadrant.FOUR,
                    new QuadRegion(
                            new MsaFramePoint(sQuadrantOffset / 2, sQuadrantOffset / 2),
                            sQuadrantSize)
            );

    /**
     * Worked values: the first detector has first point (-208, -108) and second point (200, 216).
     * The second detector has first point (8, -108) and the same second point.
     */
    private static final ImmutableList<QuadRegion> DETECTORS = ImmutableList.of(
            // a double wide detector covering the first and third quadrants
            new QuadRegion(
                    new MsaFramePoint(-(sQuadrantSize.getX() * 2) - sQuadrantOffset / 2.5, -(sQuadrantSize.getY()) - sQuadrantOffset / 2.5),
                    new MsaFramePoint(sQuadrantSize.getX() * 2, sQuadrantSize.getY() * 2 + sQuadrantOffset * 2 / 2.5)),
            // a double wide detector covering the second and fourth quadrants
            new QuadRegion(
                    new MsaFramePoint( sQuadrantOffset / 2.5, -(sQuadrantSize.getY()) - sQuadrantOffset / 2.5),
                    new MsaFramePoint(sQuadrantSize.getX() * 2, sQuadrantSize.getY() * 2 + sQuadrantOffset * 2 / 2.5)));

    /**
     * Two quadrant widths plus three gaps: 200 + 60 = 260 on each axis.
     */
    private static final MsaFramePoint sSvgDocumentSize = new MsaFramePoint(
            2 * sQuadrantSize.getX() + sQuadrantOffset * 3,
            2 * sQuadrantSize.getY() + sQuadrantOffset * 3);

    @Override
    public ImmutableList<QuadRegion> getDetectorRegions() {
        return DETECTORS;
    }

    @Override
    public ImmutableMap<Quadrant, QuadRegion> getQuadRegions() {
        return sQuadInfo;
    }

    @Override
    public MsaFramePoint getSvgDocumentSize() {
        return sSvgDocumentSize;
    }

    @Override
    public MsaFramePoint skyToMsa(MsaCoords msaCenter, MsaCoords pointing, Angle roll) {
        // Ignores pointing and roll and copies RA/Dec directly into the frame point, so tests can
        // choose frame positions by choosing sky coordinates.
        return new MsaFramePoint(msaCenter.ra(), msaCenter.dec());
    }

    @Override
    public List<MsaCoords> getCoorners(MsaCoords pointing, Angle roll) {
        throw new UnsupportedOperationException ("Test implementation doesn't implement this currently.");
    }

    @Override
    public MsaCoords msaToSky(MsaCoords targetCenter, Angle roll, MsaFramePoint offset) {
        throw new UnsupportedOperationException ("Test implementation doesn't implement this currently.");
    }

    /**
     * Fixed shutter pattern: quadrant ONE is all STUCK_CLOSED, quadrant TWO has STUCK_OPEN on a
     * checkerboard, and everything else is CLOSED.
     */
    private static class DummyMsaState implements MsaShutterConfiguration {

        @Override
        public State getShutter(MsaLocation shutter) {
            if (shutter.getQuadrant() == Quadrant.ONE) {
                return State.STUCK_CLOSED;
            }

            // The checkerboard uses an even dispersion plus spatial sum. For example, (3, 5) sums
            // to 8 and gives STUCK_OPEN, while (3, 4) sums to 7 and falls through to CLOSED.
            if ((shutter.getQuadrant() == Quadrant.TWO) && ((shutter.getDispersion() + shutter.getSpatial()) % 2 == 0)) {
                return State.STUCK_OPEN;
            }

            return State.CLOSED;
        }

        @Override
        public String getVersionOfInitialState() {
            // Returns the same constant regardless of the shutter states.
            return "-2";
        }
    }
}
