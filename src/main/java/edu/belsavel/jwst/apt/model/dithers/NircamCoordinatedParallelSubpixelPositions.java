/*
 * Lists the subpixel dither choices for NIRCam when it runs in coordinated parallel with NIRISS or
 * MIRI, each with a display string. getCompromiseDithersForParallel picks the choices that fit the
 * parallel templates. getOffsets reads each choice's points from a shared table loaded once from
 * the NIRCam compromise dither file, with NIRCAM_ONLY carrying no points.
 */
package edu.belsavel.jwst.apt.model.dithers;

import com.google.common.collect.ImmutableList;

import edu.belsavel.jwst.apt.model.instrument.JwstInstrument;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissTemplate;
import edu.belsavel.jwst.prd.JwstDitherTable;

import java.awt.geom.Point2D;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public enum NircamCoordinatedParallelSubpixelPositions implements SubpixelOffsets {
    NIRCAM_ONLY("NIRCam Only"),
    NRC_MIR056_3("3-POINT-WITH-MIRI-F560W"),
    NRC_MIR056_4("4-POINT-WITH-MIRI-F560W"),
    NRC_MIR077_2("2-POINT-WITH-MIRI-F770W"),
    NRC_MIR077_3("3-POINT-WITH-MIRI-F770W"),
    NRC_MIR077_4("4-POINT-WITH-MIRI-F770W"),
    NRC_MIR077_9("9-POINT-WITH-MIRI-F770W"),
    NRC_MIR100_2("2-POINT-WITH-MIRI-F1000W"),
    NRC_MIR100_3("3-POINT-WITH-MIRI-F1000W"),
    NRC_MIR100_4("4-POINT-WITH-MIRI-F1000W"),
    NRC_MIR100_9("9-POINT-WITH-MIRI-F1000W"),
    NRC_MIR128_2("2-POINT-WITH-MIRI-F1280W"),
    NRC_MIR128_3("3-POINT-WITH-MIRI-F1280W"),
    NRC_MIR128_4("4-POINT-WITH-MIRI-F1280W"),
    NRC_MIR150_2("2-POINT-WITH-MIRI-F1500W"),
    NRC_MIR150_3("3-POINT-WITH-MIRI-F1500W"),
    NRC_MIR150_4("4-POINT-WITH-MIRI-F1500W"),
    NRC_MIR150_9("9-POINT-WITH-MIRI-F1500W"),
    NRC_MIR180_2("2-POINT-WITH-MIRI-F1800W"),
    NRC_MIR180_3("3-POINT-WITH-MIRI-F1800W"),
    NRC_MIR180_4("4-POINT-WITH-MIRI-F1800W"),
    NRC_MIR180_9("9-POINT-WITH-MIRI-F1800W"),
    NRC_MIR210_2("2-POINT-WITH-MIRI-F2100W"),
    NRC_MIR210_3("3-POINT-WITH-MIRI-F2100W"),
    NRC_MIR210_4("4-POINT-WITH-MIRI-F2100W"),
    NRC_MIR210_9("9-POINT-WITH-MIRI-F2100W"),
    NRC_MIR255_2("2-POINT-WITH-MIRI-F2550W"),
    NRC_MIR255_3("3-POINT-WITH-MIRI-F2550W"),
    NRC_MIR255_4("4-POINT-WITH-MIRI-F2550W"),
    NRC_NIS_2L("2-POINT-LARGE-WITH-NIRISS"),
    NRC_NIS_2M("2-POINT-MEDIUM-WITH-NIRISS"),
    NRC_NIS_3L("3-POINT-LARGE-WITH-NIRISS"),
    NRC_NIS_3M("3-POINT-MEDIUM-WITH-NIRISS"),
    NRC_NIS_3S("3-POINT-SMALL-WITH-NIRISS"),
    NRC_NIS_4L("4-POINT-LARGE-WITH-NIRISS"),
    NRC_NIS_4M("4-POINT-MEDIUM-WITH-NIRISS"),
    NRC_NIS_4S("4-POINT-SMALL-WITH-NIRISS"),
    NRC_NIS_9L("9-POINT-LARGE-WITH-NIRISS"),
    NRC_NIS_9M("9-POINT-MEDIUM-WITH-NIRISS");

    NircamCoordinatedParallelSubpixelPositions(String aName) {
        fName = aName;
    }

    private final String fName;

    /**
     * Keyed by the constant's name(), e.g. "NRC_MIR077_2", not by its display string.
     */
    private static final Map<String, List<Point2D.Double>> sCompromiseOffsets =
                                                    PrdManager.loadDitherFile(JwstDitherTable.JwstDitherFilePath.NIRCAM_COMPROMISE);

	/**
	 * Ten NIRISS choices, offered when the only parallel template is a NIRISS one.
	 */
	private static final List<SubpixelOffsets> NIRISS_PARALLEL = ImmutableList.of(
			NRC_NIS_2L, NRC_NIS_2M,
			NRC_NIS_3L, NRC_NIS_3M, NRC_NIS_3S,
			NRC_NIS_4L, NRC_NIS_4M, NRC_NIS_4S,
			NRC_NIS_9L, NRC_NIS_9M);


	/**
	 * Twenty-eight MIRI choices, offered when the only parallel template is a MIRI one.
	 */
	private static final List<SubpixelOffsets> MIRI_PARALLEL = ImmutableList.of(
			NRC_MIR056_3, NRC_MIR056_4,
			NRC_MIR077_2, NRC_MIR077_3, NRC_MIR077_4, NRC_MIR077_9,
			NRC_MIR100_2, NRC_MIR100_3, NRC_MIR100_4, NRC_MIR100_9,
			NRC_MIR128_2, NRC_MIR128_3, NRC_MIR128_4,
			NRC_MIR150_2, NRC_MIR150_3, NRC_MIR150_4, NRC_MIR150_9,
			NRC_MIR180_2, NRC_MIR180_3, NRC_MIR180_4, NRC_MIR180_9,
			NRC_MIR210_2, NRC_MIR210_3, NRC_MIR210_4, NRC_MIR210_9,
			NRC_MIR255_2, NRC_MIR255_3, NRC_MIR255_4);

	/**
	 * Null or empty input gives an empty list. Exactly one NIRISS or MIRI template gives that
	 * instrument's list. Any other single template, two templates or more than two all fall
	 * through to a list holding only NIRCAM_ONLY. Every returned list is an immutable Guava list.
	 */
	static  List<SubpixelOffsets> getCompromiseDithersForParallel(List<JwstTemplate<? extends JwstInstrument>> templates) {
        if (templates == null || templates.isEmpty()) {
            return ImmutableList.of();
        } else if (templates.size() == 1) {
			JwstTemplate<? extends JwstInstrument> template = templates.get(0);
			if (template instanceof NirissTemplate) {
				return NIRISS_PARALLEL;
			} else if (template instanceof MiriTemplate) {
                return MIRI_PARALLEL;
            }
        } else if (templates.size() == 2) {
            // two templates fall back to NIRCam only
        }
        return ImmutableList.of(NIRCAM_ONLY);
	}

	/**
	 * NIRCAM_ONLY returns null rather than an empty list; any other constant also returns null if
	 * the table has no entry under its name().
	 */
	@Override
    public List<Point2D.Double> getOffsets() {
        if (this == NIRCAM_ONLY) {
            return null;
        } else {
            return sCompromiseOffsets.get(name());
        }
    }

    /**
     * Null offsets count as zero, so NIRCAM_ONLY reports 0 positions.
     */
    @Override
    public int numberOfPositions() {
        return Optional.ofNullable(getOffsets()).map(List::size).orElse(0);
    }

    /**
     * Gives the display string, e.g. "2-POINT-WITH-MIRI-F770W" for NRC_MIR077_2, while table
     * lookups use name().
     */
    @Override
    public String toString() {
        return fName;
    }

}
