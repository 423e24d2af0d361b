/*
 * Builds a fixed catalogue of observation patterns as static PredefinedPattern instances, each set
 * up in an anonymous-subclass initializer through the base class setters, and sorts them into
 * supported, available and restricted groups. A static block walks the joined group array once to
 * fill three name lists and a name-to-pattern Hashtable, marking available and restricted entries
 * with an Availability value. Callers look a name up with getPatternForString, which falls back to
 * NONE, and use getPatternStrings, the tree builders or isPatternAllowed, all of which read the
 * shared static state built at class initialization. main prints the supported patterns as
 * comma-separated rows.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.ocm.Availability;
import edu.belsavel.util.ArrayUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Holds only static members. Every pattern is a public constant, so all callers share the same
 * objects and see any change made to them.
 */
public class PredefinedPatterns {
	/**
	 * This array is shared by reference among the ACS WFC patterns below. Changing an element
	 * changes the allowed list of all of them.
	 */
	protected static String[] lACS_WFC_Secondary_Patterns = { "LINE",
	        "BOX", "SPIRAL", "ACS-WFC-DITHER-LINE", "ACS-WFC-DITHER-BOX",
	        "ACS-WFC-MOSAIC-LINE" };

	/**
	 * Plays the same role for the four ACS-HRC patterns as the WFC list does for the WFC ones. It
	 * has seven names, one more than the WFC list, because it also lists ACS-HRC-MOSAIC-BOX.
	 */
	protected static String[] lACS_HRC_Secondary_Patterns = { "LINE", "BOX",
	        "SPIRAL", "ACS-HRC-DITHER-LINE", "ACS-HRC-DITHER-BOX",
	        "ACS-HRC-MOSAIC-LINE", "ACS-HRC-MOSAIC-BOX" };

	/**
	 * Used by the four ACS-SBC patterns. Like the HRC list it has seven names, but here the two
	 * dither names come box first and then line.
	 */
	protected static String[] lACS_SBC_Secondary_Patterns = { "LINE", "BOX",
	        "SPIRAL", "ACS-SBC-DITHER-BOX", "ACS-SBC-DITHER-LINE",
	        "ACS-SBC-MOSAIC-LINE", "ACS-SBC-MOSAIC-BOX" };

	/**
	 * Returned for any name not found in the map. Every editable flag is false, and no instrument
	 * or availability is set in this block.
	 */
	public static final PredefinedPattern NONE = new PredefinedPattern() {
		{
			// NONE sits in none of the group arrays, so this name never enters sPatternMap.
			// Looking up "NONE" returns NONE only through the fallback for unknown names.
			setName("NONE");
			// Each flag array here has one element, while BOX near the end gives two elements for
			// sides angle and line spacing.
			setShapeEditable(new Boolean[] { new Boolean(false) });
			setPurposeEditable(new Boolean[] { new Boolean(false) });
			setNumberOfPointsEditable(new Boolean[] { new Boolean(false) });
			setPointSpacingEditable(new Boolean[] { new Boolean(false) });
			setLineSpacingEditable(new Boolean[] { new Boolean(false) });
			setCoordinateFrameEditable(new Boolean[] { new Boolean(false) });
			setOrientEditable(new Boolean[] { new Boolean(false) });
			setSidesAngleEditable(new Boolean[] { new Boolean(false) });
		}
	};

	/**
	 * Listed in sRestrictedPatterns, so the static block marks this pattern RESTRICTED. The same
	 * holds for WFPC2-BOX and for every NIC and ACS-HRC pattern.
	 */
	public static final PredefinedPattern WFPC2_LINE = new PredefinedPattern() {
		{
			setName("WFPC2-LINE");
			// The three names allowed as secondaries are the generic patterns defined near the end
			// of this class.
			setAllowedSecondary(new String[] { "LINE", "SPIRAL", "BOX" });
			setPatternType(new String[] { "WFPC2-LINE" });
			setShape(new String[] { "LINE" }, false);
			setPurpose(new String[] { "DITHER" }, true);
			// The point count may run from 2 to 10. The default set on the next line is the lower
			// bound.
			setNumberOfPointsRange(new Integer[] { new Integer(2),
			        new Integer(10) });
			setNumberOfPoints(new Integer[] { new Integer(2) }, true);
			// The spacing range 0.01 to 3.0 contains the default 0.3535 that is set two lines
			// below.
			setPointSpacingRange(new Double[] { new Double(0.01),
			        new Double(3.0) });
			setPointSpacing(new Double[] { new Double(0.3535) }, true);
			setCoordinateFrame(new String[] { "POS-TARG" }, false);
			// Orient is passed with true here. In WFPC2-BOX every value call passes false.
			setOrient(new Double[] { new Double(45.) }, true);
			setInstrument("WFPC2");
		}
	};

	/**
	 * A fixed four-point parallelogram. No range is set, and every value call passes false, so
	 * none of its values carries the true flag that WFPC2-LINE gives to its count, spacing and
	 * orient.
	 */
	public static final PredefinedPattern WFPC2_BOX = new PredefinedPattern() {
		{
			setName("WFPC2-BOX");
			setAllowedSecondary(new String[] { "LINE", "SPIRAL", "BOX" });
			setPatternType(new String[] { "WFPC2-BOX" });
			setShape(new String[] { "PARALLELOGRAM" }, false);
			setPurpose(new String[] { "DITHER" }, true);
			setNumberOfPoints(new Integer[] { new Integer(4) }, false);
			// Point spacing and line spacing get the same value, 0.559017.
			setPointSpacing(new Double[] { new Double(0.559017) }, false);
			setLineSpacing(new Double[] { new Double(0.559017) }, false);
			setSidesAngle(new Double[] { new Double(143.130102) }, false);
			setCoordinateFrame(new String[] { "POS-TARG" }, false);
			setOrient(new Double[] { new Double(26.56505) }, false);
			setInstrument("WFPC2");
		}
	};

	/**
	 * This NIC pattern and the next four set no point count, spacing or range, only shape,
	 * purpose, frame, instrument and, except for NIC-SPIRAL-MAP, an orient.
	 */
	public static final PredefinedPattern NIC_XSTRIP_DITH = new PredefinedPattern() {
		{
			setName("NIC-XSTRIP-DITH");
			// Each of the five NIC dither and map patterns lists the other four plus LINE, SPIRAL
			// and BOX, and never lists itself.
			setAllowedSecondary(new String[] { "NIC-YSTRIP-DITH",
			        "NIC-SPIRAL-DITH", "NIC-SPIRAL-MAP",
			        "NIC-SQUARE-WAVE-DITH", "LINE", "SPIRAL", "BOX" });
			setPatternType(new String[] { "NIC-XSTRIP-DITH" });
			setShape(new String[] { "LINE" }, false);
			setPurpose(new String[] { "DITHER" }, true);
			setCoordinateFrame(new String[] { "POS-TARG" }, false);
			// Orient 0 here against 90 in NIC-YSTRIP-DITH. Apart from the name, type and secondary
			// list, this is the only value that differs between the two.
			setOrient(new Double[] { new Double(0.0) }, true);
			setInstrument("NIC");
		}
	};

	public static final PredefinedPattern NIC_YSTRIP_DITH = new PredefinedPattern() {
		{
			setName("NIC-YSTRIP-DITH");
			setAllowedSecondary(new String[] { "NIC-XSTRIP-DITH",
			        "NIC-SPIRAL-DITH", "NIC-SPIRAL-MAP",
			        "NIC-SQUARE-WAVE-DITH", "LINE", "SPIRAL", "BOX" });
			setPatternType(new String[] { "NIC-YSTRIP-DITH" });
			setShape(new String[] { "LINE" }, false);
			setPurpose(new String[] { "DITHER" }, true);
			setCoordinateFrame(new String[] { "POS-TARG" }, false);
			// 90 degrees, where the X-strip pattern uses 0, with the same true flag.
			setOrient(new Double[] { new Double(90.0) }, true);
			setInstrument("NIC");
		}
	};

	public static final PredefinedPattern NIC_SPIRAL_DITH = new PredefinedPattern() {
		{
			setName("NIC-SPIRAL-DITH");
			setAllowedSecondary(new String[] { "NIC-XSTRIP-DITH",
			        "NIC-YSTRIP-DITH", "NIC-SPIRAL-MAP",
			        "NIC-SQUARE-WAVE-DITH", "LINE", "SPIRAL", "BOX" });
			setPatternType(new String[] { "NIC-SPIRAL-DITH" });
			// Same setup as the strip patterns but with SPIRAL as the shape and orient 0.
			setShape(new String[] { "SPIRAL" }, false);
			setPurpose(new String[] { "DITHER" }, true);
			setCoordinateFrame(new String[] { "POS-TARG" }, false);
			setOrient(new Double[] { new Double(0.0) }, true);
			setInstrument("NIC");
		}
	};

	public static final PredefinedPattern NIC_SPIRAL_MAP = new PredefinedPattern() {
		{
			// Unlike the other four NIC dither patterns, it uses MOSAIC purpose and the CELESTIAL
			// frame and sets no orient at all.
			setName("NIC-SPIRAL-MAP");
			setAllowedSecondary(new String[] { "NIC-XSTRIP-DITH",
			        "NIC-YSTRIP-DITH", "NIC-SPIRAL-DITH",
			        "NIC-SQUARE-WAVE-DITH", "LINE", "SPIRAL", "BOX" });
			setPatternType(new String[] { "NIC-SPIRAL-MAP" });
			setShape(new String[] { "SPIRAL" }, false);
			setPurpose(new String[] { "MOSAIC" }, true);
			setCoordinateFrame(new String[] { "CELESTIAL" }, false);
			setInstrument("NIC");
		}
	};

	/**
	 * The only one of the five NIC dither patterns with a PARALLELOGRAM shape.
	 */
	public static final PredefinedPattern NIC_SQUARE_WAVE_DITH = new PredefinedPattern() {
		{
			setName("NIC-SQUARE-WAVE-DITH");
			setAllowedSecondary(new String[] { "NIC-XSTRIP-DITH",
			        "NIC-YSTRIP-DITH", "NIC-SPIRAL-DITH", "NIC-SPIRAL-MAP",
			        "LINE", "SPIRAL", "BOX" });
			setPatternType(new String[] { "NIC-SQUARE-WAVE-DITH" });
			setShape(new String[] { "PARALLELOGRAM" }, false);
			setPurpose(new String[] { "DITHER" }, true);
			// Line spacing 0 and sides angle 270 are both fixed with false. No point count or
			// point spacing is given.
			setLineSpacing(new Double[] { new Double(0.0) }, false);
			setSidesAngle(new Double[] { new Double(270.0) }, false);
			setCoordinateFrame(new String[] { "POS-TARG" }, false);
			setOrient(new Double[] { new Double(90.0) }, true);
			setInstrument("NIC");
		}
	};

	/**
	 * The first of the NIC chop patterns. None of them calls setAllowedSecondary, yet each one
	 * calls setSecondaryRequired(true).
	 */
	public static final PredefinedPattern NIC_ONE_CHOP = new PredefinedPattern() {
		{
			setName("NIC-ONE-CHOP");
			setPatternType(new String[] { "NIC-ONE-CHOP" });
			setShape(new String[] { "LINE" }, false);
			setPurpose(new String[] { "BACKGROUND" }, true);
			// The null first entry leaves a count only for the second position.
			setNumberOfPoints(new Integer[] { null, new Integer(2) }, false);
			// Mirrors the point-count array: only the first position gets a spacing, 0, and the
			// second is left null.
			setPointSpacing(new Double[] { new Double(0.), null }, false);
			setCoordinateFrame(new String[] { "POS-TARG" }, false);
			// Two calls with complementary nulls give the two orient entries different second
			// arguments: false for the first entry and true for the second.
			setOrient(new Double[] { new Double(0.0), null }, false);
			setOrient(new Double[] { null, new Double(0.0) }, true);
			// A one-element array, unlike the dither-chop patterns below, which put a null first
			// and the value second.
			setCenterPattern(new Boolean[] { new Boolean(false) }, false);
			// Set although this block supplies no allowed-secondary list of its own.
			setSecondaryRequired(true);
			setInstrument("NIC");
		}
	};

	/**
	 * Has two positions, LINE and then PARALLELOGRAM, so each value array below has two slots and
	 * fills the slot that belongs to one position.
	 */
	public static final PredefinedPattern NIC_TWO_CHOP = new PredefinedPattern() {
		{
			setName("NIC-TWO-CHOP");
			setPatternType(new String[] { "NIC-TWO-CHOP" });
			setShape(new String[] { "LINE", "PARALLELOGRAM" }, false);
			setPurpose(new String[] { "BACKGROUND" }, true);
			// A count of 4 at index 1, the PARALLELOGRAM position. Index 0 is left null.
			setNumberOfPoints(new Integer[] { null, new Integer(4) }, false);
			setPointSpacing(new Double[] { new Double(0.), null }, false);
			// Line spacing and sides angle appear only at index 1, the index whose shape entry is
			// PARALLELOGRAM.
			setLineSpacing(new Double[] { null, new Double(0.) }, false);
			setSidesAngle(new Double[] { null, new Double(0.) }, false);
			setCoordinateFrame(new String[] { "POS-TARG" }, false);
			// Same split as in NIC-ONE-CHOP: the first orient entry gets false and the second gets
			// true.
			setOrient(new Double[] { new Double(0.0), null }, false);
			setOrient(new Double[] { null, new Double(0.0) }, true);
			setCenterPattern(new Boolean[] { new Boolean(false) }, false);
			setSecondaryRequired(true);
			setInstrument("NIC");
		}
	};

	/**
	 * Two purposes, DITHER and then BACKGROUND, and a single shape entry, LINE.
	 */
	public static final PredefinedPattern NIC_XSTRIP_DITH_CHOP = new PredefinedPattern() {
		{
			setName("NIC-XSTRIP-DITH-CHOP");
			setPatternType(new String[] { "NIC-XSTRIP-DITH-CHOP" });
			setShape(new String[] { "LINE" }, false);
			setPurpose(new String[] { "DITHER", "BACKGROUND" }, true);
			setNumberOfPoints(new Integer[] { null, new Integer(2) }, false);
			setCoordinateFrame(new String[] { "POS-TARG" }, false);
			// Both orient entries are given in one call with true for both, unlike the split calls
			// in the one- and two-chop patterns.
			setOrient(new Double[] { new Double(0.0), new Double(90.0) }, true);
			// A null first entry leaves a center flag only for the second position.
			setCenterPattern(new Boolean[] { null, new Boolean(false) }, false);
			setSecondaryRequired(true);
			setInstrument("NIC");
		}
	};

	/**
	 * Same as the X-strip dither chop except that the two orients are swapped, 90 then 0.
	 */
	public static final PredefinedPattern NIC_YSTRIP_DITH_CHOP = new PredefinedPattern() {
		{
			setName("NIC-YSTRIP-DITH-CHOP");
			setPatternType(new String[] { "NIC-YSTRIP-DITH-CHOP" });
			setShape(new String[] { "LINE" }, false);
			setPurpose(new String[] { "DITHER", "BACKGROUND" }, true);
			setNumberOfPoints(new Integer[] { null, new Integer(2) }, false);
			setCoordinateFrame(new String[] { "POS-TARG" }, false);
			// The first position gets 90 and the second 0, the reverse of NIC-XSTRIP-DITH-CHOP.
			setOrient(new Double[] { new Double(90.0), new Double(0.0) }, true);
			setCenterPattern(new Boolean[] { null, new Boolean(false) }, false);
			setSecondaryRequired(true);
			setInstrument("NIC");
		}
	};

	/**
	 * The shape list pairs SPIRAL for the first position with LINE for the second.
	 */
	public static final PredefinedPattern NIC_SPIRAL_DITH_CHOP = new PredefinedPattern() {
		{
			setName("NIC-SPIRAL-DITH-CHOP");
			setPatternType(new String[] { "NIC-SPIRAL-DITH-CHOP" });
			setShape(new String[] { "SPIRAL", "LINE" }, false);
			setPurpose(new String[] { "DITHER", "BACKGROUND" }, true);
			setNumberOfPoints(new Integer[] { null, new Integer(2) }, false);
			setCoordinateFrame(new String[] { "POS-TARG" }, false);
			// Reversed from NIC-ONE-CHOP: here the second entry is set with false and the first
			// with true.
			setOrient(new Double[] { null, new Double(0.0) }, false);
			setOrient(new Double[] { new Double(0.0), null }, true);
			setCenterPattern(new Boolean[] { null, new Boolean(false) }, false);
			setSecondaryRequired(true);
			setInstrument("NIC");
		}

		// Passes the given orientation through as a new Double, and passes null through as null.
		public Double getSecondaryOrientOverride(Double orientation) {
			// The new Double holds the same value but is a distinct object from the argument, so
			// the caller never gets the argument back.
			return
			orientation != null ?
			        new Double(orientation.doubleValue()) :
			        (Double) null;
		}
	};

	/**
	 * Only name, type, shape, MOSAIC purpose, CELESTIAL frame, required secondary and instrument
	 * are set. There are no counts, spacings or orient.
	 */
	public static final PredefinedPattern NIC_MAP = new PredefinedPattern() {
		{
			setName("NIC-MAP");
			setPatternType(new String[] { "NIC-MAP" });
			setShape(new String[] { "LINE" }, false);
			// MOSAIC is the only purpose. Every other NIC chop or map pattern except
			// NIC-SPIRAL-MAP uses BACKGROUND or DITHER.
			setPurpose(new String[] { "MOSAIC" }, true);
			setCoordinateFrame(new String[] { "CELESTIAL" }, false);
			setSecondaryRequired(true);
			setInstrument("NIC");
		}
	};

	/**
	 * Matches NIC-ONE-CHOP in shape, purpose, count and spacing, but uses the CELESTIAL frame and
	 * gives orient a single call.
	 */
	public static final PredefinedPattern NIC_SKY_ONE_CHOP = new PredefinedPattern() {
		{
			setName("NIC-SKY-ONE-CHOP");
			setPatternType(new String[] { "NIC-SKY-ONE-CHOP" });
			setShape(new String[] { "LINE" }, false);
			setPurpose(new String[] { "BACKGROUND" }, true);
			setNumberOfPoints(new Integer[] { null, new Integer(2) }, false);
			setPointSpacing(new Double[] { new Double(0.), null }, false);
			setCoordinateFrame(new String[] { "CELESTIAL" }, false);
			// Only the first orient entry is set, with false. The second position gets no orient
			// here, whereas NIC-ONE-CHOP adds one with true.
			setOrient(new Double[] { new Double(0.), null }, false);
			setCenterPattern(new Boolean[] { new Boolean(false) }, false);
			setSecondaryRequired(true);
			setInstrument("NIC");
		}
	};

	/**
	 * Same counts, spacings and angles as NIC-TWO-CHOP, with the CELESTIAL frame and only the
	 * first orient entry set.
	 */
	public static final PredefinedPattern NIC_SKY_TWO_CHOP = new PredefinedPattern() {
		{
			setName("NIC-SKY-TWO-CHOP");
			setPatternType(new String[] { "NIC-SKY-TWO-CHOP" });
			// Two positions again: LINE at index 0 and PARALLELOGRAM at index 1.
			setShape(new String[] { "LINE", "PARALLELOGRAM" }, false);
			setPurpose(new String[] { "BACKGROUND" }, true);
			setNumberOfPoints(new Integer[] { null, new Integer(4) }, false);
			setLineSpacing(new Double[] { null, new Double(0.) }, false);
			setSidesAngle(new Double[] { null, new Double(0.) }, false);
			setPointSpacing(new Double[] { new Double(0.), null }, false);
			setCoordinateFrame(new String[] { "CELESTIAL" }, false);
			setOrient(new Double[] { new Double(0.0), null }, false);
			setCenterPattern(new Boolean[] { new Boolean(false) }, false);
			setSecondaryRequired(true);
			setInstrument("NIC");
		}
	};

	/**
	 * The sky dither-chop patterns give one frame per position, where the non-sky dither-chop
	 * patterns give one frame for both.
	 */
	public static final PredefinedPattern NIC_SKY_XSTRIP_DITH_CHOP = new PredefinedPattern() {
		{
			setName("NIC-SKY-XSTRIP-DITH-CHOP");
			setPatternType(new String[] { "NIC-SKY-XSTRIP-DITH-CHOP" });
			setShape(new String[] { "LINE" }, false);
			setPurpose(new String[] { "DITHER", "BACKGROUND" }, true);
			setNumberOfPoints(new Integer[] { null, new Integer(2) }, false);
			// POS-TARG for the first position and CELESTIAL for the second.
			setCoordinateFrame(new String[] { "POS-TARG", "CELESTIAL" }, false);
			// Only the first position gets an orient, 0 with true.
			setOrient(new Double[] { new Double(0.0), null }, true);
			setCenterPattern(new Boolean[] { null, new Boolean(false) }, false);
			setSecondaryRequired(true);
			setInstrument("NIC");
		}
	};

	/**
	 * Same as the sky X-strip dither chop but with SPIRAL as the first shape.
	 */
	public static final PredefinedPattern NIC_SKY_SPIRAL_DITH_CHOP = new PredefinedPattern() {
		{
			setName("NIC-SKY-SPIRAL-DITH-CHOP");
			setPatternType(new String[] { "NIC-SKY-SPIRAL-DITH-CHOP" });
			// Index 0 is the SPIRAL position and index 1 the LINE position, matching the purpose
			// order DITHER then BACKGROUND.
			setShape(new String[] { "SPIRAL", "LINE" }, false);
			setPurpose(new String[] { "DITHER", "BACKGROUND" }, true);
			setNumberOfPoints(new Integer[] { null, new Integer(2) }, false);
			setCoordinateFrame(new String[] { "POS-TARG", "CELESTIAL" }, false);
			setOrient(new Double[] { new Double(0.0), null }, true);
			setCenterPattern(new Boolean[] { null, new Boolean(false) }, false);
			setSecondaryRequired(true);
			setInstrument("NIC");
		}
	};

	/**
	 * The only STIS pattern with an allowed-secondary list.
	 */
	public static final PredefinedPattern STIS_PERP_TO_SLIT = new PredefinedPattern() {
		{
			setName("STIS-PERP-TO-SLIT");
			// Its two allowed secondaries are the along-slit pattern and the generic LINE.
			setAllowedSecondary(new String[] { "STIS-ALONG-SLIT", "LINE" });
			setPatternType(new String[] { "STIS-PERP-TO-SLIT" });
			setShape(new String[] { "LINE" }, false);
			setPurpose(new String[] { "MOSAIC" }, true);
			setCoordinateFrame(new String[] { "POS-TARG" }, false);
			// Orient 0 with false. The along-slit pattern uses 90 with false.
			setOrient(new Double[] { new Double(0.0) }, false);
			setInstrument("STIS");
		}
	};

	/**
	 * Sets no allowed-secondary list, so it cannot name STIS-PERP-TO-SLIT back as a secondary.
	 */
	public static final PredefinedPattern STIS_ALONG_SLIT = new PredefinedPattern() {
		{
			setName("STIS-ALONG-SLIT");
			setPatternType(new String[] { "STIS-ALONG-SLIT" });
			setShape(new String[] { "LINE" }, false);
			setPurpose(new String[] { "DITHER" }, true);
			setCoordinateFrame(new String[] { "POS-TARG" }, false);
			setOrient(new Double[] { new Double(90.0) }, false);
			setInstrument("STIS");
		}
	};

	/**
	 * The CCD and MAMA boxes share count, line spacing, sides angle, frame and orient, and differ
	 * only in the point spacing and its range.
	 */
	public static final PredefinedPattern STIS_CCD_BOX = new PredefinedPattern() {
		{
			setName("STIS-CCD-BOX");
			setPatternType(new String[] { "STIS-CCD-BOX" });
			setShape(new String[] { "PARALLELOGRAM" }, false);
			setPurpose(new String[] { "DITHER" }, true);
			setNumberOfPoints(new Integer[] { new Integer(4) }, false);
			// Default 0.567 is ten times the lower bound and a tenth of the upper: 0.0567 times 10
			// is 0.567, and 5.67 divided by 10 is 0.567.
			setPointSpacingRange(new Double[] { new Double(0.0567),
			        new Double(5.67) });
			setPointSpacing(new Double[] { new Double(0.567) }, true);
			// Line spacing is fixed at 0 with false, while the point spacing beside it is set with
			// true.
			setLineSpacing(new Double[] { new Double(0.0) }, false);
			setSidesAngle(new Double[] { new Double(143.130102) }, false);
			setCoordinateFrame(new String[] { "POS-TARG" }, false);
			setOrient(new Double[] { new Double(26.6) }, true);
			setInstrument("STIS");
		}
	};

	/**
	 * Same layout as STIS-CCD-BOX.
	 */
	public static final PredefinedPattern STIS_MAMA_BOX = new PredefinedPattern() {
		{
			setName("STIS-MAMA-BOX");
			setPatternType(new String[] { "STIS-MAMA-BOX" });
			setShape(new String[] { "PARALLELOGRAM" }, false);
			setPurpose(new String[] { "DITHER" }, true);
			setNumberOfPoints(new Integer[] { new Integer(4) }, false);
			// Range 0.0275 to 2.75 with default 0.275, the same tenfold ratio each way as in the
			// CCD box.
			setPointSpacingRange(new Double[] { new Double(0.0275),
			        new Double(2.75) });
			setPointSpacing(new Double[] { new Double(0.275) }, true);
			setLineSpacing(new Double[] { new Double(0.0) }, false);
			setSidesAngle(new Double[] { new Double(143.130102) }, false);
			setCoordinateFrame(new String[] { "POS-TARG" }, false);
			setOrient(new Double[] { new Double(26.6) }, true);
			setInstrument("STIS");
		}
	};

	/**
	 * Only shape, purpose, frame and orient are set. There is no count or spacing.
	 */
	public static final PredefinedPattern STIS_SPIRAL_DITH = new PredefinedPattern() {
		{
			setName("STIS-SPIRAL-DITH");
			setPatternType(new String[] { "STIS-SPIRAL-DITH" });
			setShape(new String[] { "SPIRAL" }, false);
			setPurpose(new String[] { "DITHER" }, true);
			setCoordinateFrame(new String[] { "POS-TARG" }, false);
			setOrient(new Double[] { new Double(0.0) }, true);
			setInstrument("STIS");
		}
	};

	/**
	 * Supported, like the other ACS-WFC and ACS-SBC patterns, while the ACS-HRC patterns are
	 * restricted.
	 */
	public static final PredefinedPattern ACS_WFC_DITHER_LINE = new PredefinedPattern() {
		{
			setName("ACS-WFC-DITHER-LINE");
			setAllowedSecondary(lACS_WFC_Secondary_Patterns);
			setPatternType(new String[] { "ACS-WFC-DITHER-LINE" });
			setShape(new String[] { "LINE" }, false);
			setPurpose(new String[] { "DITHER" }, true);
			// Counts from 2 to 9, one fewer than the WFPC2-LINE upper bound of 10.
			setNumberOfPointsRange(new Integer[] { new Integer(2),
			        new Integer(9) });
			setNumberOfPoints(new Integer[] { new Integer(2) }, true);
			// The default 3.034 set two lines below falls inside 0.01 to 10.
			setPointSpacingRange(new Double[] { new Double(0.01),
			        new Double(10.) });
			setPointSpacing(new Double[] { new Double(3.034) }, true);
			setCoordinateFrame(new String[] { "POS-TARG" }, false);
			setOrient(new Double[] { new Double(85.29) }, true);
			setInstrument("ACS_WFC");
		}
	};

	/**
	 * Here each value is set before its range, the reverse of the line pattern above.
	 */
	public static final PredefinedPattern ACS_WFC_DITHER_BOX = new PredefinedPattern() {
		{
			setName("ACS-WFC-DITHER-BOX");
			setAllowedSecondary(lACS_WFC_Secondary_Patterns);
			setPatternType(new String[] { "ACS-WFC-DITHER-BOX" });
			setShape(new String[] { "PARALLELOGRAM" }, false);
			setPurpose(new String[] { "DITHER" }, true);
			setNumberOfPoints(new Integer[] { new Integer(4) }, false);
			// Point spacing, line spacing, sides angle, frame and orient are all passed with true
			// here.
			setPointSpacing(new Double[] { new Double(0.262) }, true);
			setPointSpacingRange(new Double[] { new Double(0.01),
			        new Double(10.) });
			setLineSpacing(new Double[] { new Double(0.192) }, true);
			setLineSpacingRange(new Double[] { new Double(0.01),
			        new Double(10.) });
			setSidesAngle(new Double[] { new Double(68.14) }, true);
			// The five ACS box patterns are the only ones in this class that pass true for the
			// coordinate frame.
			setCoordinateFrame(new String[] { "POS-TARG" }, true);
			setOrient(new Double[] { new Double(18.39) }, true);
			setInstrument("ACS_WFC");
		}
	};

	/**
	 * Mosaic patterns use the range 10 to 130, far above the 0.01 to 10 range of the dither
	 * patterns.
	 */
	public static final PredefinedPattern ACS_WFC_MOSAIC_LINE = new PredefinedPattern() {
		{
			setName("ACS-WFC-MOSAIC-LINE");
			setAllowedSecondary(lACS_WFC_Secondary_Patterns);
			setPatternType(new String[] { "ACS-WFC-MOSAIC-LINE" });
			setShape(new String[] { "LINE" }, false);
			setPurpose(new String[] { "MOSAIC" }, true);
			setNumberOfPointsRange(new Integer[] { new Integer(2),
			        new Integer(9) });
			setNumberOfPoints(new Integer[] { new Integer(2) }, true);
			// The default 96.816 set two lines below lies inside 10 to 130.
			setPointSpacingRange(new Double[] { new Double(10.),
			        new Double(130.) });
			setPointSpacing(new Double[] { new Double(96.816) }, true);
			setCoordinateFrame(new String[] { "POS-TARG" }, false);
			setOrient(new Double[] { new Double(90.) }, true);
			// ACS mosaic patterns set the center flag to true, with true as the second argument.
			setCenterPattern(new Boolean[] { new Boolean(true) }, true);
			setInstrument("ACS_WFC");
		}
	};

	/**
	 * All four ACS-HRC patterns are in sRestrictedPatterns and are marked RESTRICTED by the static
	 * block.
	 */
	public static final PredefinedPattern ACS_HRC_DITHER_LINE = new PredefinedPattern() {
		{
			setName("ACS-HRC-DITHER-LINE");
			setAllowedSecondary(lACS_HRC_Secondary_Patterns);
			setPatternType(new String[] { "ACS-HRC-DITHER-LINE" });
			setShape(new String[] { "LINE" }, false);
			setPurpose(new String[] { "DITHER" }, true);
			setNumberOfPointsRange(new Integer[] { new Integer(2),
			        new Integer(9) });
			setNumberOfPoints(new Integer[] { new Integer(2) }, true);
			setPointSpacingRange(new Double[] { new Double(0.01),
			        new Double(10.) });
			setPointSpacing(new Double[] { new Double(0.198) }, true);
			setCoordinateFrame(new String[] { "POS-TARG" }, false);
			setOrient(new Double[] { new Double(44.28) }, true);
			setInstrument("ACS_HRC");
		}
	};

	/**
	 * Line spacing 0.098 and point spacing 0.15 both fall inside their 0.01 to 10 ranges.
	 */
	public static final PredefinedPattern ACS_HRC_DITHER_BOX = new PredefinedPattern() {
		{
			setName("ACS-HRC-DITHER-BOX");
			setAllowedSecondary(lACS_HRC_Secondary_Patterns);
			setPatternType(new String[] { "ACS-HRC-DITHER-BOX" });
			setShape(new String[] { "PARALLELOGRAM" }, false);
			setPurpose(new String[] { "DITHER" }, true);
			setNumberOfPoints(new Integer[] { new Integer(4) }, false);
			setPointSpacingRange(new Double[] { new Double(0.01),
			        new Double(10.) });
			setPointSpacing(new Double[] { new Double(0.15) }, true);
			setLineSpacingRange(new Double[] { new Double(0.01),
			        new Double(10.) });
			setLineSpacing(new Double[] { new Double(0.098) }, true);
			setSidesAngle(new Double[] { new Double(63.50) }, true);
			setCoordinateFrame(new String[] { "POS-TARG" }, true);
			setOrient(new Double[] { new Double(19.89) }, true);
			setInstrument("ACS_HRC");
		}
	};

	/**
	 * Same counts and ranges as the WFC mosaic line, with a smaller default spacing of 24.13.
	 */
	public static final PredefinedPattern ACS_HRC_MOSAIC_LINE = new PredefinedPattern() {
		{
			setName("ACS-HRC-MOSAIC-LINE");
			setAllowedSecondary(lACS_HRC_Secondary_Patterns);
			setPatternType(new String[] { "ACS-HRC-MOSAIC-LINE" });
			setShape(new String[] { "LINE" }, false);
			setPurpose(new String[] { "MOSAIC" }, true);
			setNumberOfPointsRange(new Integer[] { new Integer(2),
			        new Integer(9) });
			setNumberOfPoints(new Integer[] { new Integer(2) }, true);
			setPointSpacingRange(new Double[] { new Double(10.),
			        new Double(130.) });
			// The same point spacing as ACS-HRC-MOSAIC-BOX uses below.
			setPointSpacing(new Double[] { new Double(24.13) }, true);
			setCoordinateFrame(new String[] { "POS-TARG" }, false);
			setOrient(new Double[] { new Double(90.) }, true);
			setCenterPattern(new Boolean[] { new Boolean(true) }, true);
			setInstrument("ACS_HRC");
		}
	};

	/**
	 * The four-point box companion of the HRC mosaic line, with both spacings limited to 10 to
	 * 130.
	 */
	public static final PredefinedPattern ACS_HRC_MOSAIC_BOX = new PredefinedPattern() {
		{
			setName("ACS-HRC-MOSAIC-BOX");
			setAllowedSecondary(lACS_HRC_Secondary_Patterns);
			setPatternType(new String[] { "ACS-HRC-MOSAIC-BOX" });
			setShape(new String[] { "PARALLELOGRAM" }, false);
			setPurpose(new String[] { "MOSAIC" }, true);
			setNumberOfPoints(new Integer[] { new Integer(4) }, false);
			setPointSpacingRange(new Double[] { new Double(10.),
			        new Double(130.) });
			setPointSpacing(new Double[] { new Double(24.13) }, true);
			// The line-spacing range matches the point-spacing range, and the default 27.67 lies
			// inside it.
			setLineSpacingRange(new Double[] { new Double(10.),
			        new Double(130.) });
			setLineSpacing(new Double[] { new Double(27.67) }, true);
			// A sides angle above 180, like the SBC mosaic box. The dither boxes use angles below
			// 90.
			setSidesAngle(new Double[] { new Double(264.15) }, true);
			setCoordinateFrame(new String[] { "POS-TARG" }, true);
			setOrient(new Double[] { new Double(90.) }, true);
			setCenterPattern(new Boolean[] { new Boolean(true) }, true);
			setInstrument("ACS_HRC");
		}
	};

	/**
	 * The SBC group mirrors the HRC group, pattern for pattern, with its own defaults.
	 */
	public static final PredefinedPattern ACS_SBC_DITHER_LINE = new PredefinedPattern() {
		{
			setName("ACS-SBC-DITHER-LINE");
			setAllowedSecondary(lACS_SBC_Secondary_Patterns);
			setPatternType(new String[] { "ACS-SBC-DITHER-LINE" });
			setShape(new String[] { "LINE" }, false);
			setPurpose(new String[] { "DITHER" }, true);
			setNumberOfPointsRange(new Integer[] { new Integer(2),
			        new Integer(9) });
			setNumberOfPoints(new Integer[] { new Integer(2) }, true);
			setPointSpacingRange(new Double[] { new Double(0.01),
			        new Double(10.) });
			// The default 0.472 lies inside 0.01 to 10.
			setPointSpacing(new Double[] { new Double(0.472) }, true);
			setCoordinateFrame(new String[] { "POS-TARG" }, false);
			setOrient(new Double[] { new Double(44.40) }, true);
			setInstrument("ACS_SBC");
		}
	};

	/**
	 * Box values here are passed with true, as in the HRC dither box.
	 */
	public static final PredefinedPattern ACS_SBC_DITHER_BOX = new PredefinedPattern() {
		{
			setName("ACS-SBC-DITHER-BOX");
			setAllowedSecondary(lACS_SBC_Secondary_Patterns);
			setPatternType(new String[] { "ACS-SBC-DITHER-BOX" });
			setShape(new String[] { "PARALLELOGRAM" }, false);
			setPurpose(new String[] { "DITHER" }, true);
			setNumberOfPoints(new Integer[] { new Integer(4) }, false);
			setPointSpacingRange(new Double[] { new Double(0.01),
			        new Double(10.) });
			setPointSpacing(new Double[] { new Double(0.179) }, true);
			setLineSpacingRange(new Double[] { new Double(0.01),
			        new Double(10.) });
			setLineSpacing(new Double[] { new Double(0.116) }, true);
			setSidesAngle(new Double[] { new Double(63.65) }, true);
			setCoordinateFrame(new String[] { "POS-TARG" }, true);
			setOrient(new Double[] { new Double(20.02) }, true);
			setInstrument("ACS_SBC");
		}
	};

	/**
	 * Mosaic line for SBC, with count range 2 to 9 and spacing range 10 to 130.
	 */
	public static final PredefinedPattern ACS_SBC_MOSAIC_LINE = new PredefinedPattern() {
		{
			setName("ACS-SBC-MOSAIC-LINE");
			setAllowedSecondary(lACS_SBC_Secondary_Patterns);
			setPatternType(new String[] { "ACS-SBC-MOSAIC-LINE" });
			setShape(new String[] { "LINE" }, false);
			setPurpose(new String[] { "MOSAIC" }, true);
			setNumberOfPointsRange(new Integer[] { new Integer(2),
			        new Integer(9) });
			setNumberOfPoints(new Integer[] { new Integer(2) }, true);
			setPointSpacingRange(new Double[] { new Double(10.),
			        new Double(130.) });
			setPointSpacing(new Double[] { new Double(28.801) }, true);
			setCoordinateFrame(new String[] { "POS-TARG" }, false);
			// The int literal 90 widens to the double 90.0, the same value that the other patterns
			// write as 90.
			setOrient(new Double[] { new Double(90) }, true);
			setCenterPattern(new Boolean[] { new Boolean(true) }, true);
			setInstrument("ACS_SBC");
		}
	};

	/**
	 * Shares its point spacing with the SBC mosaic line.
	 */
	public static final PredefinedPattern ACS_SBC_MOSAIC_BOX = new PredefinedPattern() {
		{
			setName("ACS-SBC-MOSAIC-BOX");
			setAllowedSecondary(lACS_SBC_Secondary_Patterns);
			setPatternType(new String[] { "ACS-SBC-MOSAIC-BOX" });
			setShape(new String[] { "PARALLELOGRAM" }, false);
			setPurpose(new String[] { "MOSAIC" }, true);
			setNumberOfPoints(new Integer[] { new Integer(4) }, false);
			setPointSpacingRange(new Double[] { new Double(10.),
			        new Double(130.) });
			// 28.801, the same value as ACS-SBC-MOSAIC-LINE.
			setPointSpacing(new Double[] { new Double(28.801) }, true);
			setLineSpacingRange(new Double[] { new Double(10.),
			        new Double(130.) });
			setLineSpacing(new Double[] { new Double(32.957) }, true);
			setSidesAngle(new Double[] { new Double(264.24) }, true);
			setCoordinateFrame(new String[] { "POS-TARG" }, true);
			setOrient(new Double[] { new Double(90.) }, true);
			setCenterPattern(new Boolean[] { new Boolean(true) }, true);
			setInstrument("ACS_SBC");
		}
	};

	/**
	 * Unlike the ACS lines, the WFC3 patterns set no spacing range. This one also has no
	 * allowed-secondary list.
	 */
	public static final PredefinedPattern WFC3_UVIS_DITHER_LINE = new PredefinedPattern() {
		{
			setName("WFC3-UVIS-DITHER-LINE");
			setPatternType(new String[] { "WFC3-UVIS-DITHER-LINE" });
			setShape(new String[] { "LINE" }, false);
			setPurpose(new String[] { "DITHER" }, true);
			setNumberOfPointsRange(new Integer[] { new Integer(2),
			        new Integer(9) });
			setNumberOfPoints(new Integer[] { new Integer(2) }, true);
			// A spacing default with no range bound set in this block.
			setPointSpacing(new Double[] { new Double(0.145) }, true);
			setCoordinateFrame(new String[] { "POS-TARG" }, false);
			setOrient(new Double[] { new Double(46.84) }, true);
			setCenterPattern(new Boolean[] { new Boolean(false) }, true);
			setInstrument("WFC3");
		}
	};

	/**
	 * Kept as a constant so that code elsewhere can refer to this pattern by name. It must stay
	 * equal to the string passed to setName.
	 */
	public final static String WFC3_UVIS_DITHER_LINE_3PT_NAME = "WFC3-UVIS-DITHER-LINE-3PT";

	/**
	 * Uses the name constant above, so the map key and the constant cannot drift apart.
	 */
	public static final PredefinedPattern WFC3_UVIS_DITHER_LINE_3PT = new PredefinedPattern() {
		{
			setName(WFC3_UVIS_DITHER_LINE_3PT_NAME);
			setPatternType(new String[] { "WFC3-UVIS-DITHER-LINE-3PT" });
			setShape(new String[] { "LINE" }, false);
			// Purpose is passed with false here, while the two-point UVIS line passes true.
			setPurpose(new String[] { "DITHER" }, false);
			// Autoboxed ints. This is the same as the new Integer form used elsewhere.
			setNumberOfPointsRange(new Integer[] { 3, 9 });
			setNumberOfPoints(new Integer[] { 3 }, true);
			setPointSpacing(new Double[] { new Double(0.135) }, true);
			setCoordinateFrame(new String[] { "POS-TARG" }, false);
			setOrient(new Double[] { new Double(46.84) }, true);
			setCenterPattern(new Boolean[] { new Boolean(false) }, true);
			setInstrument("WFC3");
		}
	};

	/**
	 * A four-point box with spacing, angle and orient all passed with true and the frame passed
	 * with false.
	 */
	public static final PredefinedPattern WFC3_UVIS_DITHER_BOX = new PredefinedPattern() {
		{
			setName("WFC3-UVIS-DITHER-BOX");
			setPatternType(new String[] { "WFC3-UVIS-DITHER-BOX" });
			setShape(new String[] { "PARALLELOGRAM" }, false);
			setPurpose(new String[] { "DITHER" }, true);
			setNumberOfPoints(new Integer[] { new Integer(4) }, false);
			setPointSpacing(new Double[] { new Double(0.173) }, true);
			setLineSpacing(new Double[] { new Double(0.112) }, true);
			// Sides angle 81.785, in the same below-90 band as the ACS dither boxes.
			setSidesAngle(new Double[] { new Double(81.785) }, true);
			setCoordinateFrame(new String[] { "POS-TARG" }, false);
			setOrient(new Double[] { new Double(23.884) }, true);
			setCenterPattern(new Boolean[] { new Boolean(false) }, true);
			setInstrument("WFC3");
		}
	};

	/**
	 * The only pattern whose allowed-secondary list holds its own name.
	 */
	public static final PredefinedPattern WFC3_UVIS_MOS_DITH_LINE = new PredefinedPattern() {
		{
			setName("WFC3-UVIS-MOS-DITH-LINE");
			setPatternType(new String[] { "WFC3-UVIS-MOS-DITH-LINE" });
			// This single entry is the name set just above.
			setAllowedSecondary(new String[] { "WFC3-UVIS-MOS-DITH-LINE" });
			// Two-position pattern: the first position is a mosaic line and the second a dither
			// line. Each array below gives one value per position in that order.
			setShape(new String[] { "LINE", "LINE" }, false);
			setPurpose(new String[] { "MOSAIC", "DITHER" }, true);
			setNumberOfPoints(new Integer[] { new Integer(3), new Integer(2) },
			        true);
			setPointSpacing(new Double[] { new Double(2.400), new Double(0.119) },
			        true);
			// A single frame entry, although the pattern has two positions.
			setCoordinateFrame(new String[] { "POS-TARG" }, false);
			setOrient(new Double[] { new Double(85.754), new Double(33.606) },
			        true);
			setCenterPattern(new Boolean[] { new Boolean(true), new Boolean(false) },
			        true);
			setInstrument("WFC3");
		}
	};

	/**
	 * Allowed secondaries are the three UVIS dither patterns. WFC3-UVIS-GAP-LINE and
	 * WFC3-UVIS-MOSAIC-LINE use the same three names.
	 */
	public static final PredefinedPattern WFC3_UVIS_MOS_BOX_LRG = new PredefinedPattern() {
		{
			setName("WFC3-UVIS-MOS-BOX-LRG");
			setPatternType(new String[] { "WFC3-UVIS-MOS-BOX-LRG" });
			// The names listed here belong to supported WFC3 patterns defined above.
			setAllowedSecondary(new String[] { "WFC3-UVIS-DITHER-BOX",
			        "WFC3-UVIS-DITHER-LINE", "WFC3-UVIS-DITHER-LINE-3PT" });
			setShape(new String[] { "PARALLELOGRAM" }, false);
			setPurpose(new String[] { "MOSAIC" }, true);
			setNumberOfPoints(new Integer[] { new Integer(4) }, false);
			setPointSpacing(new Double[] { new Double(79.400) }, true);
			setLineSpacing(new Double[] { new Double(77.500) }, true);
			setSidesAngle(new Double[] { new Double(95.3) }, true);
			setCoordinateFrame(new String[] { "POS-TARG" }, false);
			setOrient(new Double[] { new Double(5.550) }, true);
			setCenterPattern(new Boolean[] { new Boolean(true) }, true);
			setInstrument("WFC3");
		}
	};

	/**
	 * A fixed two-point mosaic line with no count range, unlike the UVIS mosaic line below.
	 */
	public static final PredefinedPattern WFC3_UVIS_GAP_LINE = new PredefinedPattern() {
		{
			setName("WFC3-UVIS-GAP-LINE");
			setAllowedSecondary(new String[] { "WFC3-UVIS-DITHER-BOX",
			        "WFC3-UVIS-DITHER-LINE", "WFC3-UVIS-DITHER-LINE-3PT" });
			setPatternType(new String[] { "WFC3-UVIS-GAP-LINE" });
			setShape(new String[] { "LINE" }, false);
			setPurpose(new String[] { "MOSAIC" }, true);
			setNumberOfPoints(new Integer[] { new Integer(2) }, true);
			setPointSpacing(new Double[] { new Double(2.414) }, true);
			setCoordinateFrame(new String[] { "POS-TARG" }, false);
			// A floating-point literal with a leading zero is read as decimal in Java, not octal,
			// so this is 85.759.
			setOrient(new Double[] { new Double(085.759) }, true);
			setCenterPattern(new Boolean[] { new Boolean(true) }, true);
			setInstrument("WFC3");
		}
	};

	/**
	 * Center flag false, unlike the other UVIS mosaics, which use true.
	 */
	public static final PredefinedPattern WFC3_UVIS_MOSAIC_LINE = new PredefinedPattern() {
		{
			setName("WFC3-UVIS-MOSAIC-LINE");
			setPatternType(new String[] { "WFC3-UVIS-MOSAIC-LINE" });
			setAllowedSecondary(new String[] { "WFC3-UVIS-DITHER-BOX",
			        "WFC3-UVIS-DITHER-LINE", "WFC3-UVIS-DITHER-LINE-3PT" });
			setShape(new String[] { "LINE" }, false);
			setPurpose(new String[] { "MOSAIC" }, true);
			setNumberOfPointsRange(new Integer[] { new Integer(2),
			        new Integer(9) });
			setNumberOfPoints(new Integer[] { new Integer(2) }, true);
			setPointSpacing(new Double[] { new Double(3.264) }, true);
			setCoordinateFrame(new String[] { "POS-TARG" }, false);
			setOrient(new Double[] { new Double(63.697) }, true);
			// The only UVIS mosaic pattern whose center flag is false.
			setCenterPattern(new Boolean[] { new Boolean(false) }, true);
			setInstrument("WFC3");
		}
	};

	/**
	 * Laid out like the UVIS dither line but with its own spacing and orient.
	 */
	public static final PredefinedPattern WFC3_IR_DITHER_LINE = new PredefinedPattern() {
		{
			setName("WFC3-IR-DITHER-LINE");
			setPatternType(new String[] { "WFC3-IR-DITHER-LINE" });
			setShape(new String[] { "LINE" }, false);
			setPurpose(new String[] { "DITHER" }, true);
			setNumberOfPointsRange(new Integer[] { new Integer(2),
			        new Integer(9) });
			setNumberOfPoints(new Integer[] { new Integer(2) }, true);
			// 0.636, where the three-point IR line uses 0.605.
			setPointSpacing(new Double[] { new Double(0.636) }, true);
			setCoordinateFrame(new String[] { "POS-TARG" }, false);
			setOrient(new Double[] { new Double(41.788) }, true);
			setCenterPattern(new Boolean[] { new Boolean(false) }, true);
			setInstrument("WFC3");
		}
	};

	/**
	 * The setName call below repeats this text as a literal instead of using the constant, so both
	 * have to be changed together.
	 */
	public final static String WFC3_IR_DITHER_LINE_3PT_NAME = "WFC3-IR-DITHER-LINE-3PT";

	public static final PredefinedPattern WFC3_IR_DITHER_LINE_3PT = new PredefinedPattern() {
		{
			// Must equal the constant above for lookups by that constant to find this pattern.
			setName("WFC3-IR-DITHER-LINE-3PT");
			setPatternType(new String[] { "WFC3-IR-DITHER-LINE-3PT" });
			setShape(new String[] { "LINE" }, false);
			setPurpose(new String[] { "DITHER" }, false);
			setNumberOfPointsRange(new Integer[] { 3, 9 });
			setNumberOfPoints(new Integer[] { 3 }, true);
			setPointSpacing(new Double[] { new Double(0.605) }, true);
			setCoordinateFrame(new String[] { "POS-TARG" }, false);
			setOrient(new Double[] { new Double(41.788) }, true);
			// The center flag is passed with false here, while the UVIS three-point line passes it
			// with true.
			setCenterPattern(new Boolean[] { new Boolean(false) }, false);
			setInstrument("WFC3");
		}
	};

	/**
	 * A two-point line with a large spacing, 5.183, and a center flag of true.
	 */
	public static final PredefinedPattern WFC3_IR_DITHER_BLOB = new PredefinedPattern() {
		{
			setName("WFC3-IR-DITHER-BLOB");
			setPatternType(new String[] { "WFC3-IR-DITHER-BLOB" });
			// The IR counterpart of the UVIS secondary lists. WFC3-IR-DITHER-BOX-UVIS uses the
			// same three names.
			setAllowedSecondary(new String[] { "WFC3-IR-DITHER-BOX-MIN",
			        "WFC3-IR-DITHER-LINE", "WFC3-IR-DITHER-LINE-3PT" });
			setShape(new String[] { "LINE" }, false);
			setPurpose(new String[] { "DITHER" }, true);
			setNumberOfPoints(new Integer[] { new Integer(2) }, true);
			setPointSpacing(new Double[] { new Double(5.183) }, true);
			setCoordinateFrame(new String[] { "POS-TARG" }, false);
			setOrient(new Double[] { new Double(41.859) }, true);
			setCenterPattern(new Boolean[] { new Boolean(true) }, true);
			setInstrument("WFC3");
		}
	};

	/**
	 * Has no allowed-secondary list, though it is itself named as a secondary by the blob and by
	 * the UVIS-sized box.
	 */
	public static final PredefinedPattern WFC3_IR_DITHER_BOX_MIN = new PredefinedPattern() {
		{
			setName("WFC3-IR-DITHER-BOX-MIN");
			setPatternType(new String[] { "WFC3-IR-DITHER-BOX-MIN" });
			setShape(new String[] { "PARALLELOGRAM" }, false);
			setPurpose(new String[] { "DITHER" }, true);
			setNumberOfPoints(new Integer[] { new Integer(4) }, false);
			setPointSpacing(new Double[] { new Double(0.572) }, true);
			setLineSpacing(new Double[] { new Double(0.365) }, true);
			setSidesAngle(new Double[] { new Double(74.653) }, true);
			setCoordinateFrame(new String[] { "POS-TARG" }, false);
			setOrient(new Double[] { new Double(18.528) }, true);
			setCenterPattern(new Boolean[] { new Boolean(false) }, true);
			setInstrument("WFC3");
		}
	};

	/**
	 * Its spacings, 23.020 and 35.212, are far larger than those of the minimum box.
	 */
	public static final PredefinedPattern WFC3_IR_DITHER_BOX_UVIS = new PredefinedPattern() {
		{
			setName("WFC3-IR-DITHER-BOX-UVIS");
			setPatternType(new String[] { "WFC3-IR-DITHER-BOX-UVIS" });
			setAllowedSecondary(new String[] { "WFC3-IR-DITHER-BOX-MIN",
			        "WFC3-IR-DITHER-LINE", "WFC3-IR-DITHER-LINE-3PT" });
			setShape(new String[] { "PARALLELOGRAM" }, false);
			setPurpose(new String[] { "DITHER" }, true);
			setNumberOfPoints(new Integer[] { new Integer(4) }, false);
			setPointSpacing(new Double[] { new Double(23.020) }, true);
			setLineSpacing(new Double[] { new Double(35.212) }, true);
			setSidesAngle(new Double[] { new Double(89.287) }, true);
			setCoordinateFrame(new String[] { "POS-TARG" }, false);
			setOrient(new Double[] { new Double(0.713) }, true);
			setCenterPattern(new Boolean[] { new Boolean(true) }, true);
			setInstrument("WFC3");
		}
	};

	/**
	 * The generic patterns set no instrument in their blocks, so the tree builder places them
	 * under "Generic" whenever getInstrument returns null for them.
	 */
	public static final PredefinedPattern LINE = new PredefinedPattern() {
		{
			setName("LINE");
			// The "*any*" string is given in place of a list of names.
			setAllowedSecondary(new String[] { "*any*" });
			setPatternType(new String[] { "LINE" });
			setShape(new String[] { "LINE" }, false);
		}
	};

	/**
	 * Same as LINE except for the SPIRAL shape.
	 */
	public static final PredefinedPattern SPIRAL = new PredefinedPattern() {
		{
			setName("SPIRAL");
			setAllowedSecondary(new String[] { "*any*" });
			setPatternType(new String[] { "SPIRAL" });
			setShape(new String[] { "SPIRAL" }, false);
		}
	};

	/**
	 * The only generic pattern that fixes a point count, 4, and sets a center flag.
	 */
	public static final PredefinedPattern BOX = new PredefinedPattern() {
		{
			setName("BOX");
			setAllowedSecondary(new String[] { "*any*" });
			setPatternType(new String[] { "BOX" });
			setShape(new String[] { "PARALLELOGRAM" }, false);
			// Four points fixed with false.
			setNumberOfPoints(new Integer[] { new Integer(4) }, false);
			// Two-element flag arrays, while the single-value patterns above use one element.
			setSidesAngleEditable(new Boolean[] { new Boolean(true),
			        new Boolean(true) });
			setLineSpacingEditable(new Boolean[] { new Boolean(true),
			        new Boolean(true) });
			// Center flag false, passed with true.
			setCenterPattern(new Boolean[] { new Boolean(false) }, true);
		}
	};

	/**
	 * The static block below fills all three arrays. Class initialization replaces these nulls
	 * before code outside the class can read them.
	 */
	protected static String[] sSupportedPatternStrings = null;
	protected static String[] sAvailablePatternStrings = null;
	protected static String[] sPatternStrings = null;

	/**
	 * These arrays must stay below the pattern constants. Static fields are set in text order, so
	 * an array placed above a constant would hold null for it.
	 */
	protected static PredefinedPattern[] sSupportedPatterns = new PredefinedPattern[] {
	        LINE, SPIRAL, BOX, ACS_WFC_DITHER_LINE, ACS_WFC_DITHER_BOX,
	        ACS_WFC_MOSAIC_LINE, ACS_SBC_DITHER_LINE, ACS_SBC_DITHER_BOX,
	        ACS_SBC_MOSAIC_LINE, ACS_SBC_MOSAIC_BOX, STIS_PERP_TO_SLIT,
	        STIS_ALONG_SLIT, STIS_CCD_BOX, STIS_MAMA_BOX, STIS_SPIRAL_DITH,
	        WFC3_UVIS_DITHER_LINE, WFC3_UVIS_DITHER_LINE_3PT,
	        WFC3_UVIS_DITHER_BOX, WFC3_UVIS_MOS_DITH_LINE, WFC3_UVIS_MOS_BOX_LRG,
	        WFC3_UVIS_MOSAIC_LINE, WFC3_UVIS_GAP_LINE, WFC3_IR_DITHER_LINE,
	        WFC3_IR_DITHER_LINE_3PT, WFC3_IR_DITHER_BLOB, WFC3_IR_DITHER_BOX_MIN,
	        WFC3_IR_DITHER_BOX_UVIS };

	/**
	 * Empty, so the available loop in the static block runs zero times and no pattern is marked
	 * AVAILABLE there.
	 */
	protected static PredefinedPattern[] sAvailablePatterns = new PredefinedPattern[] {};

	/**
	 * 21 entries: four ACS-HRC, fifteen NIC and two WFPC2 patterns.
	 */
	protected static PredefinedPattern[] sRestrictedPatterns = new PredefinedPattern[] {
	        ACS_HRC_DITHER_LINE, ACS_HRC_DITHER_BOX, ACS_HRC_MOSAIC_LINE,
	        ACS_HRC_MOSAIC_BOX, NIC_XSTRIP_DITH, NIC_YSTRIP_DITH,
	        NIC_SPIRAL_DITH, NIC_SPIRAL_MAP, NIC_SQUARE_WAVE_DITH,
	        NIC_ONE_CHOP, NIC_TWO_CHOP, NIC_XSTRIP_DITH_CHOP,
	        NIC_YSTRIP_DITH_CHOP, NIC_SPIRAL_DITH_CHOP, NIC_MAP,
	        NIC_SKY_ONE_CHOP, NIC_SKY_TWO_CHOP, NIC_SKY_XSTRIP_DITH_CHOP,
	        NIC_SKY_SPIRAL_DITH_CHOP, WFPC2_LINE, WFPC2_BOX };

	/**
	 * Joins the three lists in the order supported, available, restricted. The static block below
	 * finds each group inside sPatterns by these lengths alone, so this order must match the order
	 * of its loops.
	 */
	protected static PredefinedPattern[] sPatterns = ArrayUtils.<PredefinedPattern> addArrays(sSupportedPatterns, new PredefinedPattern[][] { sAvailablePatterns, sRestrictedPatterns });

	/**
	 * Filled once by the static block and only read afterwards. Hashtable methods are
	 * synchronized.
	 */
	protected static Hashtable<String, PredefinedPattern> sPatternMap = new Hashtable<String, PredefinedPattern>();

	static {
		// With the counts in this file (27 supported, 0 available, 21 restricted), the supported
		// names take sPatternStrings[0..26] and the restricted names take [27..47]. The available
		// loop then runs zero times.
		int supportedPatternsLength = sSupportedPatterns.length;
		// With the current arrays, 27 plus 0 gives 27.
		int availablePatternsEndIndex = supportedPatternsLength
		        + sAvailablePatterns.length;

		// 27 plus 21 gives 48, the length of sPatternStrings.
		int restrictedPatternsEndIndex = availablePatternsEndIndex
		        + sRestrictedPatterns.length;

		// Holds the 27 supported names, in the order of sSupportedPatterns.
		sSupportedPatternStrings = new String[supportedPatternsLength];
		// Sized to hold the supported names plus the available ones. The first loop fills the
		// supported part, so the available list always includes every supported pattern.
		sAvailablePatternStrings = new String[availablePatternsEndIndex];
		// One slot per entry of sPatterns, 48 in all.
		sPatternStrings = new String[restrictedPatternsEndIndex];

		// Fills three parallel lists at the same index and registers each pattern under its name.
		for (int i = 0; i < supportedPatternsLength; i++) {
			sSupportedPatternStrings[i] = sSupportedPatterns[i].getName();
			sAvailablePatternStrings[i] = sSupportedPatterns[i].getName();
			// Only indexes below the supported length run here. At those indexes sPatterns and
			// sSupportedPatterns hold the same objects, because of the join order.
			sPatternStrings[i] = sPatterns[i].getName();
			// Hashtable.put replaces an earlier entry with the same key. If two patterns share a
			// name, the one later in sPatterns is the one returned by lookup.
			sPatternMap.put(sPatternStrings[i], sPatterns[i]);
		}
		// Does nothing while sAvailablePatterns is empty. Any pattern added to that array is
		// marked AVAILABLE here.
		for (int i = supportedPatternsLength; i < availablePatternsEndIndex; i++) {
			sAvailablePatternStrings[i - supportedPatternsLength] = sAvailablePatterns[i
			        - supportedPatternsLength].getName();
			sPatternStrings[i] = sPatterns[i].getName();
			sPatternMap.put(sPatternStrings[i], sPatterns[i]);
			sPatterns[i].setAvailability(Availability.AVAILABLE);
		}

		// Restricted patterns follow the available block in sPatterns. Each one is marked
		// RESTRICTED so that isPatternAllowed can compare it against the caller's level.
		for (int i = availablePatternsEndIndex; i < restrictedPatternsEndIndex; i++) {
			// Runs from index 27 to 47 with the current arrays, writing the restricted names after
			// the supported ones.
			sPatternStrings[i] = sPatterns[i].getName();
			sPatternMap.put(sPatternStrings[i], sPatterns[i]);
			// Only patterns in the available and restricted groups have their availability set in
			// this class. Supported patterns keep whatever their own setup gives them.
			sPatterns[i].setAvailability(Availability.RESTRICTED);
		}
	}

	/**
	 * Returns the widest name list the caller may see. RESTRICTED access returns every name,
	 * AVAILABLE access returns supported plus available names, and a null or lower level returns
	 * only the supported names. The shared static arrays are returned, not copies.
	 */
	public static String[] getPatternStrings(Availability availability) {
		// A null level skips both checks and drops to the supported list.
		if (availability != null) {
			if (availability.isAllowedToUse(Availability.RESTRICTED)) {
				return sPatternStrings;
			} else if (availability.isAllowedToUse(Availability.AVAILABLE)) {
				return sAvailablePatternStrings;
			}
		}

		// Also reached when the level passes neither check.
		return sSupportedPatternStrings;
	}

	/**
	 * Find the predefined pattern with the given pattern name. If no predefined
	 * pattern can be found then return the NONE pattern.
	 */
	public static PredefinedPattern getPatternForString(String idx) {
		// Hashtable rejects a null key with a NullPointerException, so callers must not pass null.
		// An unknown name falls through to NONE.
		PredefinedPattern pattern = sPatternMap.get(idx);
		// The fallback returns the shared NONE object, so a caller that changes it changes it for
		// every later unknown name.
		if (pattern == null)
			pattern = NONE;

		return pattern;
	}

	/**
	 * A helper for getPatternStringTree that finds the group node for an instrument label.
	 */
	protected static DefaultMutableTreeNode findExistingChildByName(
	        DefaultMutableTreeNode parent, String name) {
		// Returns the first child whose text matches name exactly, or null if there is none. The
		// match is case-sensitive.
		if (parent.children() == null) {
			return null;
		}

		// A fresh enumeration is taken for the scan.
		Enumeration enumElements = parent.children();
		DefaultMutableTreeNode node;

		while (enumElements.hasMoreElements()) {
			node = (DefaultMutableTreeNode) enumElements.nextElement();
			// Compares the node's display text, which for the group nodes built here is the
			// instrument string.
			if ((node.toString()).compareTo(name) == 0) {
				return node;
			}
		}

		// A null result tells the caller to create a new group node.
		return null;
	}

	/**
	 * The label for patterns that have no instrument. The comparator also checks for it to sort
	 * that group first.
	 */
	private static final String GENERIC_PATTERN = "Generic";

	/**
	 * Puts "Generic" before every other label. All other labels use String.compareTo, which is
	 * case-sensitive, so upper-case labels sort before lower-case ones.
	 */
	private static Comparator nodeComparator = new Comparator() {

		// Applied both to group labels and, through the recursion, to leaf names. "Generic" only
		// matters at the group level.
		public int compare(Object o1, Object o2) {

			// Plain compareTo would place "ACS_SBC" before "Generic", since "A" sorts before "G".
			// The two special cases below override that, so compare("Generic", "ACS_SBC") returns
			// -1.
			if (o1.toString().equals(GENERIC_PATTERN)
			        && o2.toString().equals(GENERIC_PATTERN)) {
				return 0;
			} else if (o1.toString().equals(GENERIC_PATTERN)
			        && !o2.toString().equals(GENERIC_PATTERN)) {
				return -1;
			} else if (!o1.toString().equals(GENERIC_PATTERN)
			        && o2.toString().equals(GENERIC_PATTERN)) {
				return 1;
			} else {
				// Neither label is "Generic", so ordinary lexical order applies. For example,
				// "STIS" sorts before "WFC3".
				return o1.toString().compareTo(o2.toString());
			}
		}

		// Always returns false, so this comparator never reports itself equal to another object.
		public boolean equals(Object arg0) {
			return false;
		}
	};

	/**
	 * Sorts the children of root and every deeper level in place, using nodeComparator.
	 */
	private static void SortDefaultMutableTree(DefaultMutableTreeNode root) {
		// The children are copied to a list before the node is emptied. Walking root.children()
		// while removing nodes would lose elements.
		ArrayList nodes = Collections.list(root.children());
		// Collections.sort is stable, so leaves with equal names, such as repeated input names,
		// keep their insertion order.
		Collections.sort(nodes, nodeComparator);
		// Detaching every child and then adding them back in sorted order is how the sort takes
		// effect. DefaultMutableTreeNode.add appends at the end.
		root.removeAllChildren();
		// The raw list is cast to typed elements. Every child here is a DefaultMutableTreeNode,
		// since getPatternStringTree creates only those.
		for (DefaultMutableTreeNode node : (ArrayList<DefaultMutableTreeNode>) nodes) {
			// Recurses so that every level below the top is ordered by the same rule.
			if (node.getChildCount() > 0) {
				SortDefaultMutableTree(node);
			}
			// Each child is re-added after its own subtree is sorted. The earlier
			// removeAllChildren detached it, so add only has to append it.
			root.add(node);
		}
	}

	/**
	 * Groups names under one node per instrument, with nameless ones under "Generic". The whole
	 * tree is then sorted with Generic first. An unknown name is listed through NONE, so it
	 * appears as "NONE" in NONE's group.
	 */
	public static DefaultMutableTreeNode getPatternStringTree(String[] patterns) {
		// The root has no user object. Only its children are compared, so its own label is never
		// read by the comparator.
		DefaultMutableTreeNode root = new DefaultMutableTreeNode();

		// Throws NullPointerException when patterns is null.
		for (int i = 0; i < patterns.length; i++) {
			// Each name resolves through the map. For example, "STIS-CCD-BOX" gives the pattern
			// whose instrument is "STIS", and its leaf goes under the "STIS" group.
			PredefinedPattern item = getPatternForString(patterns[i]);
			String instrument = item.getInstrument();
			if (instrument == null) {
				instrument = GENERIC_PATTERN;
			}
			// A linear search by display text keeps each instrument to one group node, whatever
			// order the names arrive in.
			DefaultMutableTreeNode node = findExistingChildByName(root, instrument);
			// The first name for an instrument creates its group. Later names for that instrument
			// find the same node.
			if (node == null) {
				node = new DefaultMutableTreeNode(instrument);
				root.add(node);
			}
			// The leaf shows the resolved pattern's name, not the string passed in. Repeated input
			// names give repeated leaves.
			node.add(new DefaultMutableTreeNode(item.getName()));
		}
		// Sorting happens once, after every name is inserted, so insertion order does not affect
		// the final layout.
		SortDefaultMutableTree(root);
		return root;
	}

	/**
	 * Builds the tree from the name list that matches the caller's access level.
	 */
	public static DefaultMutableTreeNode getPatternStringTree(
	        Availability availability) {
		// At RESTRICTED level this passes all 48 names. At a null or lower level it passes the 27
		// supported names.
		return getPatternStringTree(getPatternStrings(availability));
	}

	/**
	 * The name never resolves to null, because unknown names become NONE. Whether NONE is allowed
	 * therefore depends on NONE's own availability.
	 */
	public static boolean isPatternAllowed(String pattern,
	        Availability availability) {
		// Delegates to the object overload after resolving the name.
		boolean isAllowed = isPatternAllowed(getPatternForString(pattern),
		        availability);

		return isAllowed;
	}

	/**
	 * Takes the resolved pattern, so callers that already hold a pattern object skip the name
	 * lookup.
	 */
	public static boolean isPatternAllowed(PredefinedPattern pattern,
	        Availability availability) {
		// Starts false, so only the non-null branch below can make the result true.
		boolean isAllowed = false;
		// A null pattern is never allowed. Otherwise the pattern passes when its availability does
		// not compare above the caller's level.
		if (pattern != null) {
			isAllowed = (pattern.getAvailability().compare(availability) <= 0);
		}

		return isAllowed;
	}

	/**
	 * Joins the non-null elements with a trailing space after each one. A null array gives null,
	 * which is printed as "null".
	 */
	private static String printObjectArray(Object[] objects) {
		// A null array gives a null String, which the string concatenation in main prints as
		// "null".
		if (objects == null) return null;

		StringBuffer sb = new StringBuffer();
		// Null elements are skipped, so an array like { null, 2 } gives "2 ".
		for (Object obj : objects) {
			if (obj != null) {
				sb.append(obj.toString());
				sb.append(" ");
			}
		}
		return sb.toString();
	}

	/**
	 * Prints one comma-separated row per supported pattern. Restricted patterns are left out.
	 */
	public static void main(String[] args) {
		// Seven columns. Multi-position values stay in one column, separated by spaces.
		System.out
		        .println("Pattern Name,Point Spacing,Line Spacing,Sides Angle,Coord Frame,Orient,Center Pattern");
		// Only the supported group is printed. For WFC3-UVIS-MOS-DITH-LINE the point-spacing
		// column reads "2.4 0.119 ", because Double.toString prints 2.400 as 2.4.
		for (PredefinedPattern pattern : sSupportedPatterns) {
			StringBuffer sb = new StringBuffer();
			sb.append(pattern.getName());
			sb.append(",");
			// Each getter's array is turned into one space-separated cell by printObjectArray.
			System.out.println(pattern.getName() + "," + printObjectArray(pattern.getPointSpacing())
			        + "," + printObjectArray(pattern.getLineSpacing()) + "," + printObjectArray(pattern.getSidesAngle())
			        + "," + printObjectArray(pattern.getCoordinateFrame()) + "," + printObjectArray(pattern.getOrient())
			        + "," + printObjectArray(pattern.getCenterPattern()));
		}
	}

}
