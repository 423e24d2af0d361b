package edu.belsavel.fov.model;

import com.google.common.collect.ImmutableList;

import edu.belsavel.aladin.AladinToolMessage;
import edu.belsavel.aladin.SourcesToVot;
import edu.belsavel.apt.model.EphemerisRetriever;
import edu.belsavel.apt.model.GuideStar;
import edu.belsavel.apt.model.OrientRange;
import edu.belsavel.apt.model.OrientRangeImpl;
import edu.belsavel.apt.model.ScanLine;
import edu.belsavel.apt.model.toolinterfaces.ExposureExtent;
import edu.belsavel.apt.model.toolinterfaces.Source;
import edu.belsavel.apt.multimagcatalogclients.Gsc2VoTableClient;
import edu.belsavel.apt.multimagcatalogclients.MultiMagTarget;
import edu.belsavel.fov.model.apertures.ApertureMap;
import edu.belsavel.fov.stc.STCShape;
import edu.belsavel.fov.view.FovColors;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.CoordinatesOffset;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.moss.MossPosition;

import gov.nasa.gsfc.sea.science.Aperture;
import gov.nasa.gsfc.sea.science.ApertureIF;
import gov.nasa.gsfc.sea.science.VoTableBinding;
import gov.nasa.gsfc.sea.science.VoTableUtil;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.Vector;
import java.util.stream.Stream;

import javax.swing.tree.TreeNode;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.output.XMLOutputter;

/**
 * Default implementation of the FovModel. Implements a listener pattern - any model can register properties to listen to.
 * When the property is changed, then the listening object is notified.
 */
public class DefaultFovModel extends AbstractAllFovMember implements VoTableBinding, FovModel {

	public static String SHOW_ALL_ORIENT_CIRCLES = "apt.AladinTool.showAllOrientCircles";
	private static final double GUIDE_STAR_MIN_MAG = 9.0;
	private static final double GUIDE_STAR_FGS2_MAG = 14.0;
	private static final double GUIDE_STAR_MAX_MAG = 14.5;

	/**
	 * Padding in degrees applied to each end of the inverse orient ranges. Defined ranges whose half span
	 * is not larger than this value are skipped.
	 */
	protected static double INVERSE_RANGE_PAD = 1.;

	// Instance variables
	protected ApertureIF fPrimaryAperture = null;
	protected ApertureIF fReferenceAperture = null;
	protected ApertureIF fMosaicAperture = null;
	protected String fTarget = "";

	/**
	 * The position of the base target in Coords.toString() format, for calculating proper motion.
	 */
	protected String fPmBaseTarget = "";

	/**
	 * List of ScanLines
	 */
	protected Collection<ScanLine> fScanLines = null;

	protected String fBaseTargetName = "";
	protected String fProposedTarget = "";
	protected boolean fShowWholeFov = false;
	protected boolean fShowSingleAperture = false;
	protected boolean fShowSingleMosaic = false;
	protected boolean fShowOpacity = false;
	protected boolean fIsPointingFov = true;
	protected TreeNode fParent = null;
	protected HashSet<ApertureIF> fParallelApertures = new HashSet<ApertureIF>();
	protected HashSet<ApertureIF> fOffAxisApertures = new HashSet<ApertureIF>();
	protected HashSet<ApertureIF> fAperturesToDraw = new HashSet<ApertureIF>();
	protected String fImageLocation = null;
	protected String fNicFocus = null;
	protected boolean fUseNicFocus = true;
	protected boolean fAutoWfc3Fov = true;
	protected boolean fAutoAdaptDetail = true;
	protected Point2D.Double fXYOffset = new Point2D.Double(0.0, 0.0);
	protected Point2D.Double fInstrumentOffset = new Point2D.Double(0.0, 0.0);
	protected Point2D.Double fProposedXYOffset = null;
	protected CoordinatesOffset fPositionOffset = null;
	protected CoordinatesOffset fProposedPositionOffset = null;
	protected PatternOffset fPatternOffset = null;
	protected PatternOffset fSecondaryPatternOffset = null;
	protected Vector<Vector<VoTableContainer>> fBotVoTables = null;
	protected Vector<Vector<VoTableContainer>> fExtentVoTables = null;
	protected Vector<Vector<VoTableContainer>> fOffAxisVoTables = null;
	protected Vector<Vector<VoTableContainer>> fSourceVoTables = null;
	protected List<MossPosition> fEphemeris = null;

	protected boolean fShowBotVoTables = true;
	protected boolean fShowExtentVoTables = false;
	protected boolean fShowCircles = false;
	protected boolean fShowOffsetLine = false;
	protected boolean fShowOffsetAxes = false;
	protected boolean fShowLabels = false;
	protected boolean fShowOffAxisVoTables = false;
	protected boolean fRepresentsTarget = false;
	protected String fObservatory = "";
	protected Color fApertureColor = null;
	protected int fNumPlanes = 1;

	// Radius of the circles marking spatial scan starts.
	private static double SPATIAL_SCAN_RADIUS = 0.5;

	public DefaultFovModel(String name, String label, String description, ApertureMap pApertureMap) {
		super(name, label, description, false);
		fApertureMap = pApertureMap;

		// Initialize the target
		setTarget(fTarget);
	}

	/**
	 * Return true if a target and an orientation are defined.
	 */
	@Override
	public boolean isValid() {
		boolean valid = (fTarget != null && !"".equals(fTarget));
		valid = valid && (fOrient != null && !"".equals(fOrient));
		return valid;
	}

	/*
	 * Controllers for property changes that need to update listeners
	 */
	@Override
	public ApertureIF getPrimaryAperture() {
		return fPrimaryAperture;
	}

	@Override
	public void setPrimaryAperture(ApertureIF pPrimaryAperture) {
		ApertureIF oldValue = fPrimaryAperture;
		fPrimaryAperture = pPrimaryAperture;
		firePropertyChange("PrimaryAperture", oldValue, fPrimaryAperture);
	}

	@Override
	public ApertureIF getReferenceAperture() {
		return fReferenceAperture;
	}

	@Override
	public void setReferenceAperture(ApertureIF pReferenceAperture) {
		ApertureIF oldValue = fReferenceAperture;
		fReferenceAperture = pReferenceAperture;
		firePropertyChange("ReferenceAperture", oldValue, fReferenceAperture);
	}

	@Override
	public ApertureIF getMosaicAperture() {
		return fMosaicAperture;
	}

	@Override
	public void setMosaicAperture(ApertureIF pMosaicAperture) {
		ApertureIF oldValue = fMosaicAperture;
		fMosaicAperture = pMosaicAperture;
		firePropertyChange("MosaicAperture", oldValue, fMosaicAperture);
	}

	/**
	 * Get the target without any offsets or pattern positions applied
	 */
	@Override
	public String getTarget() {
		return fTarget;
	}

	@Override
	public void setTarget(String pTarget) {
		String oldValue = fTarget;
		if (isTargetDifferent(oldValue, pTarget)) {
			fTarget = pTarget;
			firePropertyChange("Target", oldValue, fTarget);
		}
	}

	@Override
	public String getPmBaseTarget() {
		String target = fPmBaseTarget;
		if (!"".equals(target)) {
			target = adjustTargetForOffsets(target, fPositionOffset, true);
		}
		return target;
	}

	@Override
	public void setPmBaseTarget(String pTarget) {
		if (isTargetDifferent(fPmBaseTarget, pTarget)) {
			fPmBaseTarget = pTarget;
			firePropertyChange("PmBaseTarget", null, fPmBaseTarget);
		}
	}

	/**
	 * Get the target including any offsets or pattern positions
	 */
	@Override
	public String getCurrentTarget(boolean pWithPatterns) {
		return getCurrentTarget(pWithPatterns, true);
	}

	@Override
	public Collection<ScanLine> getScanLines() {
		return fScanLines;
	}

	/**
	 * Element-wise comparison in iteration order. Two lines match when both are the same
	 * reference, or when their begin and end positions agree within the isTargetDifferent
	 * tolerance. Collections of different lengths never match.
	 */
	private static boolean scansAreTheSame(Collection<ScanLine> newScanLines, Collection<ScanLine> oldScanLines) {
		// Same object?
		if (newScanLines == oldScanLines) {
			return true;
		}

		// At least one null?
		else if (oldScanLines == null || newScanLines == null) {
			return false;
		}

		// Both non-null; compare one by one
		else {

			Iterator<ScanLine> newIter = newScanLines.iterator();
			Iterator<ScanLine> oldIter = oldScanLines.iterator();

			while (newIter.hasNext() && oldIter.hasNext()) {
				ScanLine newLine = newIter.next();
				ScanLine oldLine = oldIter.next();

				// same object?
				if (newLine == oldLine) {
					continue;
				}

				// One or both is null; can't be the same.
				if (newLine == null || oldLine == null) {
					return false;
				}

				// Neither one is null; compare the Begin and End coordinates.
				if (isTargetDifferent(newLine.fBegin, oldLine.fBegin) || isTargetDifferent(newLine.fEnd, oldLine.fEnd)) {
					return false;
				}
			}

			// If these are both empty, then the scans are the same.
			return !newIter.hasNext() && !oldIter.hasNext();

		}
	}

	@Override
	public void setScanLines(Collection<ScanLine> pScanLines) {

		Collection<ScanLine> oldValue = fScanLines;

		// change when the new value is null but the old one is not, or when the scans differ
		if ((pScanLines == null && oldValue != null) ||
				(pScanLines != null && !scansAreTheSame(pScanLines, oldValue))) {
			fScanLines = pScanLines;
			firePropertyChange("ScanEndTarget", null, fScanLines);
		}
	}

	/**
	 * Get the target including any offsets or pattern positions
	 */
	@Override
	public String getCurrentTarget(boolean pWithPatterns, boolean pIncludeProposed) {
		String target = getTarget();
		CoordinatesOffset offset = fPositionOffset;
		// A proposed position offset takes precedence over a proposed target string. The string is
		// used only when there is no proposed offset and the string is non-empty. The test is by
		// reference against the "" literal, so an empty string built at runtime would still
		// replace the target.
		if (pIncludeProposed) {
			CoordinatesOffset proposedOffset = fProposedPositionOffset;
			if (proposedOffset == null) {
				String proposedTarget = getProposedTarget();
				if (proposedTarget != "") {
					target = proposedTarget;
				}
			} else {
				offset = proposedOffset;
			}
		}
		return adjustTargetForOffsets(target, offset, pWithPatterns);
	}

	/**
	 * Order matters: the position offset is added first, then the main pattern, then the secondary
	 * pattern. Each pattern is applied as an x shift along angle 0 and a y shift along angle 90,
	 * in arcseconds. An unparsable target makes Coords.valueOf throw NumberFormatException. When
	 * that happens, the string from the last step that succeeded is returned, which may be the
	 * input unchanged.
	 */
	private String adjustTargetForOffsets(String pTarget, CoordinatesOffset pOffset, boolean pWithPatterns) {
		try {
			Coords target = Coords.valueOf(pTarget);

			//add position offset first
			if (pOffset != null) {
				target = target.addOffset(pOffset);
				pTarget = target.getCoordinateString();
			}

			// Add the main and secondary pattern offsets if they are celestial offsets
			// and we're supposed to report pattern-adjusted positions.
			if (pWithPatterns && fPatternOffset != null && fPatternOffset.isCelestial()) {
				Point2D.Double offset = fPatternOffset.getOffset();
				target = target.add(Angle.arcsecs(offset.x), Angle.degrees(0.0));
				target = target.add(Angle.arcsecs(offset.y), Angle.degrees(90.0));
				pTarget = target.getCoordinateString();
			}

			if (pWithPatterns && fSecondaryPatternOffset != null && fSecondaryPatternOffset.isCelestial()) {
				Point2D.Double offset = fSecondaryPatternOffset.getOffset();
				target = target.add(Angle.arcsecs(offset.x), Angle.degrees(0.0));
				target = target.add(Angle.arcsecs(offset.y), Angle.degrees(90.0));
				pTarget = target.getCoordinateString();
			}

		} catch (NumberFormatException e) {
			//if there is a number format exception, do nothing
		}
		return pTarget;
	}

	/**
	 * Get the target with the position offset but without patterns
	 */
	public String getOriginalTarget() {
		String pPosition = getTarget();
		CoordinatesOffset offset = fPositionOffset;
		if (offset != null) {
			try {
				Coords target = Coords.valueOf(pPosition);
				target = target.addOffset(offset);
				pPosition = target.getCoordinateString();
			} catch (NumberFormatException e) {
				//Do nothing; just use the current position
			}
		}
		return pPosition;
	}

	@Override
	public String getProposedTarget() {
		return fProposedTarget;
	}

	/**
	 * @param pProposedTarget The new position of the pointing as a coordinate string (RA (h m s) Dec (d' ")
	 * @param pKeepSame If pKeepSame is true, then keep the same target coordinates, but adjust the offsets to get on the requested
	 *            target
	 */
	@Override
	public void setProposedTarget(String pProposedTarget, boolean pKeepSame, boolean pLockPattern) {

		// The current target deliberately excludes patterns and includes any proposed offset or
		// target. Every comparison below is made against it.
		String target = getCurrentTarget(false);

		// Never move roll FOVs
		if (fRepresentsTarget) {
			pKeepSame = false;
		}

		// Nothing happens for a non-movable FOV. The fRepresentsTarget override above only matters
		// for movable ones.
		if (!fMovable) {
			return;
		} else {

			// Check whether to adjust the requested target for a defined pattern
			// So that the destination lies at the end of the pattern.
			if (pLockPattern &&
					(fPatternOffset != null && fPatternOffset.isCelestial()
					|| fSecondaryPatternOffset != null && fSecondaryPatternOffset.isCelestial())
					&& !"".equals(pProposedTarget)) {

				// Pattern-adjusted base target
				String patternTarget = getCurrentTarget(true);

				// Check whether the destination would change without the pattern
				// But that it changes due to the pattern
				if (isTargetDifferent(patternTarget, pProposedTarget)) {

					if (isTargetDifferent(patternTarget, target)) {

						// Shift the requested target back by the pattern offset
						try {

							Coords origPos = Coords.valueOf(patternTarget);
							Coords originalPos = Coords.valueOf(pProposedTarget);

							Angle distance = origPos.distanceTo(originalPos);
							Angle angle = origPos.angleTo(originalPos);

							// Compute the position relative to the proposed target
							Coords adjustedPos = Coords.valueOf(target).add(distance, angle);

							// Return the new position
							pProposedTarget = adjustedPos.getCoordinateString();

						} catch (NumberFormatException e) {
							// Do nothing; just return the same position
						}

					}

				}

				// Since the pattern causes the change, then the proposed target is the same
				// as the present target.
				else {
					pProposedTarget = target;
				}
			}

			// Make the requested proposed target the same as here and get out.
			if (isTargetDifferent(target, pProposedTarget)) {
				// Keep-same mode leaves the target string alone and folds the move into a proposed
				// XY offset instead. computePosTarg gives the added offset at the current orient.
				// getCurrentOrient must parse as a double here, or parseDouble throws.
				if (pKeepSame && fReferenceAperture != null) {
					Point2D.Double addedOffset = fReferenceAperture.computePosTarg(target, pProposedTarget, Double.parseDouble(getCurrentOrient()));
					Point2D.Double previousOffset = getCurrentXYOffset(false, true);
					double x = previousOffset.getX() + addedOffset.getX();
					double y = previousOffset.getY() + addedOffset.getY();
					Point2D.Double newOffset = new Point2D.Double(x, y);
					setProposedXYOffset(newOffset);
				} else {
					// A request that matches the original target within tolerance clears the
					// proposal to "". This means moving back onto the original position removes
					// any proposed target.
					if (!isTargetDifferent(getOriginalTarget(), pProposedTarget)) {
						pProposedTarget = "";
					}
					// Exact string comparison, not the tolerance check, decides whether the event
					// fires.
					if (!target.equals(pProposedTarget)) {
						fProposedTarget = pProposedTarget;
						AladinToolMessage.debugMsg("Changing proposed target " + target + " ; " + fProposedTarget);
						firePropertyChange("ProposedTarget", target, fProposedTarget);
					}
				}
			}
		}
	}

	/**
	 * Compute the offset of the current pointing position relative to the proposed target
	 */
	@Override
	public Point2D.Double getOffsetToTarget(String pProposedTarget) {

		Point2D.Double toTargetOffset = new Point2D.Double(0, 0);

		// Start with the target without pattern offset applied
		String target = getCurrentTarget(false);

		// Locked fixed positions are not moved
		if (fRepresentsTarget || !fMovable) {
			return toTargetOffset;
		} else {

			// Lock the pattern if it is on
			if ((fPatternOffset != null && fPatternOffset.isCelestial()
					|| fSecondaryPatternOffset != null && fSecondaryPatternOffset.isCelestial())
					&& !"".equals(pProposedTarget)) {

				// Pattern-adjusted base target
				String patternTarget = getCurrentTarget(true);

				// Check whether the destination would change without the pattern
				// But that it changes due to the pattern
				if (isTargetDifferent(patternTarget, pProposedTarget)) {

					if (isTargetDifferent(patternTarget, target)) {

						// Shift to a pattern-locked target
						try {

							Coords origPos = Coords.valueOf(patternTarget);
							Coords originalPos = Coords.valueOf(pProposedTarget);

							Angle distance = origPos.distanceTo(originalPos);
							Angle angle = origPos.angleTo(originalPos);

							// Compute the position relative to the proposed target
							Coords adjustedPos = Coords.valueOf(target).add(distance, angle);

							// Return the new position
							pProposedTarget = adjustedPos.getCoordinateString();

						} catch (NumberFormatException e) {
							// Do nothing; just return the same position
						}

					}

				}

				// Since the pattern causes the change, then the proposed target is the same
				// as the present target.
				else {
					pProposedTarget = target;
				}
			}

			// Make the requested proposed target the same as here and get out.
			if (isTargetDifferent(target, pProposedTarget) && fReferenceAperture != null) {
				Point2D.Double addedOffset = fReferenceAperture.computePosTarg(target, pProposedTarget, Double.parseDouble(getCurrentOrient()));
				Point2D.Double previousOffset = getCurrentXYOffset(false, true);

				double x = previousOffset.getX() + addedOffset.getX();
				double y = previousOffset.getY() + addedOffset.getY();

				// The offset to the target is the negated pointing offset.
				toTargetOffset.x = -x;
				toTargetOffset.y = -y;
			}
		}

		return toTargetOffset;
	}

	/**
	 * Split up a coordinate string into its coordinate components.
	 *
	 * @param pPosition Position in format HH mm ss.ss [+-]dd mm ss.ss
	 * @return array of the RA (HH:mm:ss.ss) and Dec ([+-]dd:mm:ss.ss) strings, or null if the position has not six parts
	 */
	@Override
	public String[] splitTargetString(String pPosition) {

		// Creates first step in target array - strings split on spaces or colons
		String[] target = pPosition.split("[ :]+");

		// Prepares a formatted string to be handled by the Coords.valueOf
		String[] targetout = null;
		// Any other part count, such as decimal degrees or a missing seconds field, yields null.
		// Callers treat that null as "no position" and skip drawing.
		if (target.length == 6) {
			targetout = new String[2];
			targetout[0] = target[0] + ":" + target[1] + ":" + target[2];
			targetout[1] = target[3] + ":" + target[4] + ":" + target[5];
		}

		return targetout;
	}

	/**
	 * Is the target string a valid position? A null or empty string counts as valid.
	 */
	public static boolean isValidTargetString(String pPosition) {
		boolean valid = true;

		if (pPosition != null && !"".equals(pPosition)) {
			// Creates first step in target array - strings split on spaces or colons
			String[] target = pPosition.split("[ :]+");

			try {
				if (target.length == 6) {
					if (target[0].startsWith("+")) {
						target[0] = target[0].substring(1);
					}
					int hours = Integer.parseInt(target[0]);
					if (hours < 0 || hours > 23) {
						valid = false;
					}
					int minutes = Integer.parseInt(target[1]);
					if (minutes < 0 || minutes > 59) {
						valid = false;
					}
					double seconds = Double.parseDouble(target[2]);
					if (seconds < 0. || seconds >= 60.) {
						valid = false;
					}
					if (target[3].startsWith("+")) {
						target[3] = target[3].substring(1);
					}
					if (Integer.parseInt(target[3]) > 89) {
						valid = false;
					}
					int decMinutes = Integer.parseInt(target[4]);
					if (decMinutes < 0 || decMinutes > 59) {
						valid = false;
					}
					double decSeconds = Double.parseDouble(target[5]);
					if (decSeconds < 0. || decSeconds >= 60.) {
						valid = false;
					}
				} else {
					valid = false;
				}
			} catch (NumberFormatException nfe) {
				valid = false;
			}
		}
		return valid;
	}

	/**
	 * @return true if the positions differ enough to matter
	 */
	static boolean isTargetDifferent(String pPosition1, String pPosition2) {
		// Two empty strings count as the same; any other pair starts as different and stays so
		// unless both split into six numeric parts. A parse failure keeps that first result, so
		// "abc" versus "abc" is reported as different.
		boolean different = ("".equals(pPosition1)) && ("".equals(pPosition2)) ? false : true;

		// Compare coordinates with rounded precision to avoid round-off error
		String[] sTarg = pPosition1.split("[ :]+");
		String[] sProposed = pPosition2.split("[ :]+");

		try {
			if (sTarg.length == 6 && sProposed.length == 6) {

				// Compare the ra and dec values to precision.
				boolean equal = true;
				for (int i = 0; i < 6 && equal; ++i) {
					// Each of the six parts is compared on its own with a tolerance of 0.02 in
					// that part's own unit: hours, minutes and seconds of RA, then degrees,
					// arcminutes and arcseconds of Dec. So "10 00 00.00" and "10 00 00.01" match,
					// while 00.00 and 00.03 seconds differ.
					equal = fuzzyEquals(Double.parseDouble(sTarg[i]), Double.parseDouble(sProposed[i]), 0.02);
				}
				different = !equal;

			}

		} catch (NumberFormatException e) {
			//It is not worth throwing an exception and notifying the user if this occurs
		}

		return different;
	}

	/** See whether two Coordinates are different enough to use */
	static boolean isTargetDifferent(Coords pCoords1, Coords pCoords2) {
		if (pCoords1 == pCoords2) {
			return false;
		}

		if (pCoords1 == null) {
			return true;
		}

		// Compares RA and Dec in degrees with a 0.02 degree tolerance. This is much coarser than
		// the string version, which compares seconds. A null first argument with a non-null second
		// returns true; a non-null first argument with a null second throws.
		return !fuzzyEquals(pCoords1.ra().inDegrees(), pCoords2.ra().inDegrees(), 0.02) || !fuzzyEquals(pCoords1.dec().inDegrees(), pCoords2.dec().inDegrees(), 0.02);

	}

	static boolean fuzzyEquals(double p1, double p2, double precision) {
		// Strict on both sides, so values exactly 0.02 apart are not equal. For example, 1.00 and
		// 1.02 count as different.
		return p1 - precision < p2 && p1 + precision > p2;
	}

	@Override
	public void setXYOffset(Point2D.Double pXYOffset) {
		Point2D.Double oldXYOffset = fXYOffset;
		fXYOffset = pXYOffset;
		firePropertyChange("XYOffset", oldXYOffset, fXYOffset);
	}

	@Override
	public Point2D.Double getXYOffset() {
		return fXYOffset;
	}

	@Override
	public void setInstrumentOffset(Point2D.Double instrumentOffset) {
		Point2D.Double oldInstrumentOffset = fInstrumentOffset;
		fInstrumentOffset = instrumentOffset;
		firePropertyChange("InstrumentOffset", oldInstrumentOffset, fInstrumentOffset);
	}

	@Override
	public Point2D.Double getInstrumentOffset() {
		return fInstrumentOffset;
	}

	@Override
	public Point2D.Double getProposedXYOffset() {
		return fProposedXYOffset;
	}

	@Override
	public void setProposedXYOffset(Point2D.Double pProposedOffset) {
		Point2D.Double oldValue = fProposedXYOffset;
		// A proposal equal to the committed XY offset is stored as null, so getCurrentXYOffset
		// falls back to fXYOffset. The event still fires even when nothing changed.
		if (!isOffsetDifferent(pProposedOffset, fXYOffset)) {
			pProposedOffset = null;
		}
		fProposedXYOffset = pProposedOffset;
		firePropertyChange("ProposedXYOffset", oldValue, fProposedXYOffset);
	}

	/**
	 * @return true if the offsets differ
	 */
	boolean isOffsetDifferent(Point2D.Double pValue1, Point2D.Double pValue2) {
		// The precision variable is unused; the comparison is exact equality through
		// Point2D.equals.
		double precision = 1;
		boolean different = true;
		if (pValue1 != null && pValue2 != null) {
			different = !pValue1.equals(pValue2);
		} else {
			different = (pValue1 != pValue2);
		}
		return different;
	}

	/**
	 * @return Point2D.Double offset from the reference aperture relative to where it was originally placed (if that happens to be
	 *         different at all)
	 */
	@Override
	public Point2D.Double getCurrentXYOffset(boolean pWithPatterns, boolean pIncludeProposed) {
		// A proposed offset, when present and requested, replaces the committed offset rather than
		// adding to it. POS TARG patterns are then added on top.
		Point2D.Double offset = pIncludeProposed ? fProposedXYOffset : null;
		if (offset == null) {
			offset = fXYOffset;
		}
		if (pWithPatterns) {
			offset = addPatternToOffset(offset);
		}
		return offset;
	}

	/**
	 * @return pOffset plus the main and secondary pattern offsets that are POS TARGs
	 */
	Point2D.Double addPatternToOffset(Point2D.Double pOffset) {
		Point2D.Double offset = pOffset;
		if (fPatternOffset != null && fPatternOffset.isPosTarg()) {
			Point2D.Double patternOffset = fPatternOffset.getOffset();
			offset = new Point2D.Double(offset.x + patternOffset.x, offset.y + patternOffset.y);
		}
		if (fSecondaryPatternOffset != null && fSecondaryPatternOffset.isPosTarg()) {
			Point2D.Double patternOffset = fSecondaryPatternOffset.getOffset();
			offset = new Point2D.Double(offset.x + patternOffset.x, offset.y + patternOffset.y);
		}
		return offset;
	}

	@Override
	public CoordinatesOffset getPositionOffset() {
		return fPositionOffset;
	}

	@Override
	public void setPositionOffset(CoordinatesOffset pPositionOffset, String pBaseTargetName, boolean pFireEvent) {
		CoordinatesOffset oldValue = fPositionOffset;
		fPositionOffset = pPositionOffset;
		fBaseTargetName = pBaseTargetName;
		if (pFireEvent) {
			// This fires under the "Target" event name with offset objects as values, so listeners
			// of Target also react to offset changes.
			firePropertyChange("Target", oldValue, fPositionOffset);
		}
	}

	@Override
	public String getBaseTargetName() {
		return fBaseTargetName;
	}

	@Override
	public CoordinatesOffset getProposedPositionOffset() {
		return fProposedPositionOffset;
	}

	@Override
	public void setProposedPositionOffset(CoordinatesOffset pProposedPositionOffset, boolean pFireEvent) {
		CoordinatesOffset oldValue = fProposedPositionOffset;
		fProposedPositionOffset = pProposedPositionOffset;
		if (pFireEvent) {
			firePropertyChange("ProposedTarget", oldValue, fProposedPositionOffset);
		}
	}

	@Override
	public PatternOffset getPatternOffset() {
		return fPatternOffset;
	}

	@Override
	public void setPatternOffset(PatternOffset pPatternOffset) {
		PatternOffset oldValue = fPatternOffset;
		fPatternOffset = pPatternOffset;
		boolean same = false;
		if (oldValue == null) {
			same = (fPatternOffset == null);
		} else {
			same = oldValue.equals(fPatternOffset);
		}
		if (!same) {
			firePropertyChange("PatternOffset", oldValue, fPatternOffset);
		}
	}

	@Override
	public PatternOffset getSecondaryPatternOffset() {
		return fSecondaryPatternOffset;
	}

	@Override
	public void setSecondaryPatternOffset(PatternOffset pSecondaryPatternOffset) {
		PatternOffset oldValue = fSecondaryPatternOffset;
		fSecondaryPatternOffset = pSecondaryPatternOffset;
		boolean same = false;
		if (oldValue == null) {
			same = (fSecondaryPatternOffset == null);
		} else {
			same = oldValue.equals(fSecondaryPatternOffset);
		}
		if (!same) {
			firePropertyChange("SecondaryPatternOffset", oldValue, fSecondaryPatternOffset);
		}
	}

	@Override
	public boolean getShowWholeFov() {
		return fShowWholeFov;
	}

	@Override
	public void setShowWholeFov(boolean pShowWholeFov) {
		boolean oldValue = fShowWholeFov;
		fShowWholeFov = pShowWholeFov;
		firePropertyChange("ShowWholeFov", oldValue, fShowWholeFov);
	}

	@Override
	public boolean getShowSingleAperture() {
		return fShowSingleAperture;
	}

	@Override
	public void setShowSingleAperture(boolean pShowSingleAperture) {
		boolean oldValue = fShowSingleAperture;
		fShowSingleAperture = pShowSingleAperture;
		firePropertyChange("ShowSingleAperture", oldValue, fShowSingleAperture);
	}

	@Override
	public boolean getShowSingleMosaic() {
		return fShowSingleMosaic;
	}

	@Override
	public void setShowSingleMosaic(boolean pShowSingleMosaic) {
		boolean oldValue = fShowSingleMosaic;
		fShowSingleMosaic = pShowSingleMosaic;
		firePropertyChange("ShowSingleMosaic", oldValue, fShowSingleMosaic);
	}

	@Override
	public boolean getShowOpacity() {
		return fShowOpacity;
	}

	@Override
	public void setShowOpacity(boolean pShowOpacity) {
		boolean oldValue = fShowOpacity;
		fShowOpacity = pShowOpacity;
		firePropertyChange("ShowOpacity", oldValue, fShowOpacity);
	}

	@Override
	public boolean isPointingFov() {
		return fIsPointingFov;
	}

	@Override
	public void setIsPointingFov(boolean pIsPointingFov) {
		boolean oldValue = fIsPointingFov;
		fIsPointingFov = pIsPointingFov;
		firePropertyChange("IsPointingFov", oldValue, fIsPointingFov);
	}

	@Override
	public void setOrientRanges(List<OrientRange> pOrientRanges) {
		List<OrientRange> oldValue = fOrientRanges;
		if ((pOrientRanges == null && oldValue != null) ||
				(pOrientRanges != null && !orientRangeListEquals(pOrientRanges, oldValue))) {
			super.setOrientRanges(pOrientRanges);
			computeExtentTable();
		}
	}

	@Override
	public void setSchedulableRanges(List<OrientRange> pSchedulableRanges) {
		List<OrientRange> oldValue = fSchedulableRanges;
		if ((pSchedulableRanges == null && oldValue != null) ||
				(pSchedulableRanges != null && !orientRangeListEquals(pSchedulableRanges, oldValue))) {
			super.setSchedulableRanges(pSchedulableRanges);
			computeOffAxisVoTable();
		}
	}

	@Override
	public String getObservatory() {
		return fObservatory;
	}

	@Override
	public void setObservatory(String pObservatory) {
		String oldValue = fObservatory;
		fObservatory = pObservatory;
		firePropertyChange("Observatory", oldValue, fObservatory);
	}

	@Override
	public int getNumPlanes() {
		return fNumPlanes;
	}

	@Override
	public void setNumPlanes(int pNumPlanes) {
		// No property change is fired here
		fNumPlanes = pNumPlanes;
	}

	/*
	 * Miscellaneous convenience and reporting methods
	 */
	@Override
	public String toVerboseString() {
		String result = super.toVerboseString();
		result += "\n   Target = " + fTarget;
		result += "\n   Proposed Target = " + fProposedTarget;
		result += "\n   Proposed Orient = " + fProposedOrient;
		result += "\n   Show Whole FOV = " + fShowWholeFov;
		result += "\n   Primary Aperture = " + fPrimaryAperture;
		result += "\n   Reference Aperture = " + fReferenceAperture;
		result += "\n   All Apertures = ";
		String observatory = null;
		if (fUseNicFocus) {
			observatory = fNicFocus;
		}
		Vector<ApertureIF> fovApertures = (Vector<ApertureIF>) (Vector) fApertureMap.getChosenApertures(fObservatory, observatory);
		for (ApertureIF nextAperture : fovApertures) {
			result += "\n" + nextAperture.toDebugString();
			result += nextAperture.getRelativeVPositionString(fReferenceAperture, null);
		}
		return result;
	}

	/**
	 * Make the parallel apertures match the given collection
	 */
	@Override
	public boolean setParallelApertures(Collection<ApertureIF> pParallelApertures) {
		// retainAll runs first so that items absent from the argument are dropped. addAll then
		// adds the new ones. Both calls must run, so a short-circuit "||" would skip the add once
		// a removal had happened. The event fires only if the set actually changed.
		boolean result = fParallelApertures.retainAll(pParallelApertures);
		result = result | fParallelApertures.addAll(pParallelApertures); // purposely not "||"
		if (result) {
			firePropertyChange("ParAps", null, fParallelApertures);
		}
		return result;
	}

	@Override
	public Collection getParallelApertures() {
		return fParallelApertures;
	}

	public boolean setOffAxisApertures(Collection<ApertureIF> pOffAxisApertures) {
		boolean result = fOffAxisApertures.retainAll(pOffAxisApertures);
		result = result | fOffAxisApertures.addAll(pOffAxisApertures); // purposely not "||"
		if (result) {
			// The off-axis set fires the same "ParAps" event as the parallel apertures, so
			// listeners cannot tell the two apart by name.
			firePropertyChange("ParAps", null, fOffAxisApertures);
		}
		return result;
	}

	/**
	 * Make the apertures to draw match the given collection
	 */
	@Override
	public boolean setAperturesToDraw(Collection<ApertureIF> pApertures) {
		boolean result = fAperturesToDraw.retainAll(pApertures);
		result = result | fAperturesToDraw.addAll(pApertures); // purposely not "||"
		if (result) {
			firePropertyChange("ApsToDraw", null, fAperturesToDraw);
		}
		return result;
	}

	@Override
	public Collection<ApertureIF> getAperturesToDraw() {
		return fAperturesToDraw;
	}

	@Override
	public void setBotVoTables(Vector<Vector<VoTableContainer>> pBotVoTables) {
		Vector<Vector<VoTableContainer>> oldValue = fBotVoTables;
		if (isVoTablesDifferent(oldValue, pBotVoTables)) {
			fBotVoTables = pBotVoTables;
			firePropertyChange("VoTables", oldValue, fBotVoTables);
		}
	}

	@Override
	public Vector<Vector<VoTableContainer>> getBotVoTables() {
		return fBotVoTables;
	}

	@Override
	public void setShowBotVoTables(boolean pShowBotVoTables) {
		boolean oldValue = fShowBotVoTables;
		fShowBotVoTables = pShowBotVoTables;
		firePropertyChange("ShowVoTables", oldValue, fShowBotVoTables);
	}

	@Override
	public boolean getShowBotVoTables() {
		return fShowBotVoTables;
	}

	/**
	 * Return a list of VoTables containing the primary guide stars and the FGS2 guide stars.
	 */
	@Override
	public Vector<Vector<VoTableContainer>> getGuideStarVoTables(Coords pCoords) {
		Vector<Vector<VoTableContainer>> containers = new Vector<>();

		Gsc2VoTableClient gsc = new Gsc2VoTableClient();

		gsc.setServerName("gsss.belsavel.edu");
		gsc.setScriptLocation("/webservices/vo/ConeSearch.aspx");
		gsc.setShortDatabaseName("GSC2");
		gsc.setBrightLimit(GUIDE_STAR_MIN_MAG);
		gsc.setFaintLimit(GUIDE_STAR_MAX_MAG);

		try {
			// A null pCoords falls back to the unoffset target. The cone search uses a radius of
			// 25.0 in the client's units. Any failure, network or parse, is printed, and an empty
			// vector is returned.
			List<GuideStar> stars = Stream.of(gsc.getCatalogEntries(Optional.ofNullable(pCoords).orElse(Coords.valueOf(getTarget())), 25.0))
					.map(nextMultiMagTarget -> makeGuideStar(nextMultiMagTarget))
					.toList();
			// When stars are found there is always one row with two containers, primary then FGS2,
			// even if a filter leaves one of them empty.
			if (!stars.isEmpty()) {
				containers.add(new Vector<>());
				List<GuideStar> primaryGuideStars = stars.stream().filter(star -> includeGuideStar(star)).toList();
				containers.firstElement().add(new VoTableContainer("Guide Stars ", SourcesToVot.getGuideStarVotTable(primaryGuideStars), FovColors.GUIDE_STARS.getRGBString(), "square"));

				List<GuideStar> fgs2GuideStars = stars.stream().filter(star -> includeFgs2GuideStar(star)).toList();
				containers.firstElement().add(new VoTableContainer("FGS2 Guide Stars ", SourcesToVot.getGuideStarVotTable(fgs2GuideStars), FovColors.FGS2_GUIDE_STARS.getRGBString(), "square"));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return containers;
	}

	private GuideStar makeGuideStar(MultiMagTarget magTarget) {
		return new GuideStar(magTarget.getName(), magTarget.getCoords().ra().inDegrees(), magTarget.getCoords().dec().inDegrees(),
				magTarget.getMagnitude("Bpg"), magTarget.getMagnitude("J"), magTarget.getMagnitude("F"), magTarget.getMagnitude("V"));
	}

	private boolean includeGuideStar(GuideStar star) {
		// The two filters split [9.0, 14.5) at 14.0 on the Bpg magnitude, so each star lands in at
		// most one list. For example, 14.0 goes to FGS2 and 13.99 goes to primary.
		return star.getBmag() >= GUIDE_STAR_MIN_MAG && star.getBmag() < GUIDE_STAR_FGS2_MAG;
	}

	private boolean includeFgs2GuideStar(GuideStar star) {
		return star.getBmag() >= GUIDE_STAR_FGS2_MAG && star.getBmag() < GUIDE_STAR_MAX_MAG;
	}

	@Override
	public void setExtentVoTables(Vector<Vector<VoTableContainer>> pExtentVoTables) {
		Vector<Vector<VoTableContainer>> oldValue = fExtentVoTables;
		if (isVoTablesDifferent(oldValue, pExtentVoTables)) {
			fExtentVoTables = pExtentVoTables;
			firePropertyChange("ExtentVoTables", oldValue, fExtentVoTables);
		}
	}

	@Override
	public Vector<Vector<VoTableContainer>> getExtentVoTables() {
		return fExtentVoTables;
	}

	@Override
	public void setShowExtentVoTables(boolean pShowExtentVoTables) {
		boolean oldValue = fShowExtentVoTables;
		fShowExtentVoTables = pShowExtentVoTables;
		firePropertyChange("ShowExtentVoTables", oldValue, fShowExtentVoTables);
	}

	@Override
	public void setOffAxisVoTables(Vector<Vector<VoTableContainer>> pOffAxisVoTables) {
		Vector<Vector<VoTableContainer>> oldValue = fOffAxisVoTables;
		if (isVoTablesDifferent(oldValue, pOffAxisVoTables)) {
			fOffAxisVoTables = pOffAxisVoTables;
			firePropertyChange("OffAxisVoTables", oldValue, fOffAxisVoTables);
		}
	}

	@Override
	public Vector<Vector<VoTableContainer>> getOffAxisVoTables() {
		return fOffAxisVoTables;
	}

	@Override
	public void setShowOffAxisVoTables(boolean pShowOffAxisVoTables) {
		fShowOffAxisVoTables = pShowOffAxisVoTables;
	}

	@Override
	public boolean getShowOffAxisVoTables() {
		return fShowOffAxisVoTables;
	}

	@Override
	public void computeSourcesVoTables(String pName, Collection<? extends Source> pSources) {
		computeSourcesVoTables(pName, pSources, FovColors.PRIMARY_SOURCE.getRGBString(), "circle");
	}

	@Override
	public void computeSourcesVoTables(String pName, Collection<? extends Source> pSources, String pColorString, String pShape) {
		Vector<Vector<VoTableContainer>> containers = new Vector<>();
		Vector<VoTableContainer> firstRow = new Vector<>();
		firstRow.add(new VoTableContainer(pName, SourcesToVot.getVotTable(pSources), pColorString, pShape));
		containers.add(firstRow);
		setSourcesVoTables(containers);
	}

	@Override
	public void setSourcesVoTables(Vector<Vector<VoTableContainer>> pSourceVoTables) {
		Vector<Vector<VoTableContainer>> oldValue = fSourceVoTables;
		if (isVoTablesDifferent(oldValue, pSourceVoTables)) {
			fSourceVoTables = pSourceVoTables;
			firePropertyChange("SourceVoTables", oldValue, fSourceVoTables);
		}
	}

	@Override
	public Vector<Vector<VoTableContainer>> getSourcesVoTables() {
		return fSourceVoTables;
	}

	@Override
	public boolean getShowExtentVoTables() {
		return fShowExtentVoTables;
	}

	/**
	 * Compares the row and cell counts, then compares the containers with equals in order. A null
	 * against a null counts as the same.
	 */
	boolean isVoTablesDifferent(Vector<Vector<VoTableContainer>> pValue1, Vector<Vector<VoTableContainer>> pValue2) {
		boolean different = false;

		if (pValue1 == null || pValue2 == null) {
			different = (pValue1 != pValue2);
		} else if (pValue1.size() != pValue2.size()) {
			different = true;
		} else {
			Iterator<Vector<VoTableContainer>> iter1 = pValue1.iterator();
			Iterator<Vector<VoTableContainer>> iter2 = pValue2.iterator();
			while (iter1.hasNext() && !different) {
				Vector<VoTableContainer> nextVector1 = iter1.next();
				Vector<VoTableContainer> nextVector2 = iter2.next();
				if (nextVector1.size() != nextVector2.size()) {
					different = true;
				} else {
					Iterator<VoTableContainer> iter1a = nextVector1.iterator();
					Iterator<VoTableContainer> iter2a = nextVector2.iterator();
					while (iter1a.hasNext() && !different) {
						VoTableContainer next1a = iter1a.next();
						VoTableContainer next2a = iter2a.next();
						if (!next1a.equals(next2a)) {
							different = true;
						}
					}
				}
			}
		}

		return different;
	}

	@Override
	public void setShowCircles(boolean pShowCircles) {
		boolean oldValue = fShowCircles;
		fShowCircles = pShowCircles;
		firePropertyChange("ShowCircles", oldValue, fShowCircles);
	}

	@Override
	public boolean getShowCircles() {
		return fShowCircles;
	}

	@Override
	public void setShowOffsetLine(boolean pShowOffsetLine) {
		boolean oldValue = fShowOffsetLine;
		fShowOffsetLine = pShowOffsetLine;
		firePropertyChange("ShowOffsetLine", oldValue, fShowOffsetLine);
	}

	@Override
	public boolean getShowOffsetLine() {
		return fShowOffsetLine;
	}

	@Override
	public void setShowOffsetAxes(boolean pShowOffsetAxes) {
		boolean oldValue = fShowOffsetAxes;
		fShowOffsetAxes = pShowOffsetAxes;
		firePropertyChange("ShowOffsetAxes", oldValue, fShowOffsetAxes);
	}

	@Override
	public boolean getShowOffsetAxes() {
		return fShowOffsetAxes;
	}

	@Override
	public void setShowLabels(boolean pShowLabels) {
		// No property change is fired here
		fShowLabels = pShowLabels;
	}

	@Override
	public void setRepresentsTarget(boolean pRepresentsTarget) {
		boolean oldValue = fRepresentsTarget;
		fRepresentsTarget = pRepresentsTarget;
		firePropertyChange("RepresentsTarget", oldValue, fRepresentsTarget);
	}

	@Override
	public boolean getRepresentsTarget() {
		return fRepresentsTarget;
	}

	/**
	 * Location of the image to show in Aladin.
	 */
	@Override
	public String getImageLocation() {
		return fImageLocation;
	}

	@Override
	public void setImageLocation(String pImageLocation) {
		String oldValue = fImageLocation;
		fImageLocation = pImageLocation;
		firePropertyChange("ImageLocation", oldValue, fImageLocation);
	}

	/**
	 * @return the NIC focus used when choosing the FOV apertures
	 */
	@Override
	public String getNicFocus() {
		return fNicFocus;
	}

	@Override
	public void setNicFocus(String pNicFocus) {
		String oldValue = fNicFocus;
		fNicFocus = pNicFocus;
		firePropertyChange("NicFocus", oldValue, fNicFocus);
	}

	/**
	 * @return true if the NIC focus is used when choosing the FOV apertures
	 */
	@Override
	public boolean getUseNicFocus() {
		return fUseNicFocus;
	}

	@Override
	public void setUseNicFocus(boolean pUseNicFocus) {
		boolean oldValue = fUseNicFocus;
		fUseNicFocus = pUseNicFocus;
		firePropertyChange("UseNicFocus", oldValue, fUseNicFocus);
	}

	@Override
	public boolean getAutoWfc3Fov() {
		return fAutoWfc3Fov;
	}

	/**
	 * @param pAutoWfc3Fov The autoWFC3Fov to set.
	 */
	@Override
	public void setAutoWfc3Fov(boolean pAutoWfc3Fov) {
		boolean oldValue = fAutoWfc3Fov;
		fAutoWfc3Fov = pAutoWfc3Fov;
		firePropertyChange("AutoWfc3Fov", oldValue, fAutoWfc3Fov);
	}

	public boolean getAutoAdaptDetail() {
		return fAutoAdaptDetail;
	}

	/**
	 * @param pAutoAdaptDetail The AutoAdaptDetail to set.
	 */
	public void setAutoAdaptDetail(boolean pAutoAdaptDetail) {
		boolean oldValue = fAutoAdaptDetail;
		fAutoAdaptDetail = pAutoAdaptDetail;
		firePropertyChange("AutoAdaptDetail", oldValue, fAutoAdaptDetail);
	}

	/**
	 * Pass a command on to Aladin through a property change.
	 */
	@Override
	public void sendAladinCommand(String pCommand) {
		firePropertyChange("LoadImageCommand", null, pCommand);
	}

	@Override
	public Vector<ApertureIF> getFovApertures() {
		Vector<ApertureIF> tempFovApertures = null;
		ApertureMap apertureMap = fApertureMap;
		if (apertureMap != null) {
			String observatory = null;
			if (fUseNicFocus) {
				observatory = fNicFocus;
			}

			tempFovApertures = (Vector<ApertureIF>) (Vector) apertureMap.getChosenApertures(fObservatory, observatory);
		}
		return tempFovApertures;
	}

	protected boolean parallelGetsCircles(ApertureIF pAperture) {

		// Display the circles by default.
		boolean display = true;

		String apertureName = pAperture.getAladinName();

		// No circles for COS.LAPT or NIRSpec apertures.
		if (apertureName != null && apertureName.startsWith("COS.LAPT")) {
			display = false;
		} else if (apertureName != null && apertureName.startsWith("NIRSpec")) {
			display = false;
		}

		return display;
	}

	/**
	 * Does nothing by default.
	 */
	public void initializeFromDom(Element pObservationElement) {
	}

	/**
	 * Create a VOTABLE Element for this FOV model. The contents are filled in by initializeDomElement.
	 */
	public Element getDomElement() {
		Element resultElement = new Element("VOTABLE");
		initializeDomElement(resultElement);
		return resultElement;
	}

	public Point2D.Double computeOffsetForNonAperture(String pPos1, String pPos2) {
		double delta_ra_arcsec = 0.0;
		double delta_dec_arcsec = 0.0;

		// Exact string equality gives a zero offset without parsing. Parse or angle failures are
		// logged, and the result stays (0,0).
		if (pPos1.equals(pPos2)) {
			return (new Point2D.Double(delta_ra_arcsec, delta_dec_arcsec));
		}

		try {
			Coords pos1 = Coords.valueOf(pPos1);
			Coords pos2 = Coords.valueOf(pPos2);
			Angle angle = pos1.angleTo(pos2);
			if (angle == null) {
				throw new Exception("Unable to compute angle between coordinates: (" + pPos1 + ") and (" + pPos2 + ")");
			}
			// The angle is negated and then split with -sin and cos. For example, a position angle
			// of 90 degrees at a distance of 10 arcsec gives (10, 0) in RA and Dec arcseconds.
			angle = angle.times(-1.0);
			Angle distance = pos1.distanceTo(pos2);
			delta_ra_arcsec = distance.times(-Angle.sin(angle)).inArcsecs();
			delta_dec_arcsec = distance.times(Angle.cos(angle)).inArcsecs();
		} catch (Exception parseException) {
			System.err.println("Error parsing positions to compute offset: pos1 = " + pPos1 + ", pos2 = " + pPos2 + " (in DefaultFovModel.computeOffsetForNonAperture).");
		}

		return (new Point2D.Double(delta_ra_arcsec, delta_dec_arcsec));
	}

	private void setColor(Element pElement, String pColorString) {
		pElement.addContent(VoTableUtil.getElement("PARAM", new String[][] { { "name", "color" }, { "value", pColorString } }));
	}

	/**
	 * A null rotation result becomes the origin. fReferenceAperture must be non-null, because
	 * callers reach this only inside the reference-aperture branch.
	 */
	private Point2D.Double getRotatatedPoint(Coords p) {
		Point2D.Double result = fReferenceAperture.rotateCoord(p, 0.0);
		if (result == null) {
			result = new Point2D.Double(0,0);
		}
		return result;
	}

	private Point2D.Double minus(Point2D.Double left, Point2D.Double right) {
		return new Point2D.Double(left.x - right.x, left.y - right.y);
	}

	/**
	 * The start and end names are swapped inside: startBegin and startEnd come from the end line.
	 * With a single scan line only two corners result, and the color list below picks
	 * LAST_SCAN_LINE_END for the second one to match.
	 */
	private Collection<Point2D.Double> scanLineCorners(ScanLine start, ScanLine end, Point2D.Double baseVPosition) {
		Point2D.Double startBegin = getRotatatedPoint(end.fBegin);
		Point2D.Double startEnd = getRotatatedPoint(end.fEnd);
		Point2D.Double endBegin = getRotatatedPoint(start.fBegin);
		Point2D.Double endEnd = getRotatatedPoint(start.fEnd);

		if (start == end) {
			return ImmutableList.of(
					minus(baseVPosition, endBegin),
					minus(baseVPosition, startEnd));
		}
		else {
			return ImmutableList.of(
					minus(baseVPosition, endBegin),
					minus(baseVPosition, endEnd),
					minus(baseVPosition, startBegin),
					minus(baseVPosition, startEnd));
		}
	}

	private void addSpatialScans(Collection<ScanLine> lineList, Element fovResource, Point2D.Double baseVPosition) {

		// Remember the first and last scan lines
		// for rendering
		int lineCount = 0;
		ScanLine first = null;
		ScanLine last = null;

		// For each scan line in the collection
		for (ScanLine next : lineList) {

			if (first == null) {
				first = next;
			}
			last = next;

			// parse the start and end coords
			Point2D.Double start = getRotatatedPoint(next.fBegin);
			Point2D.Double end = getRotatatedPoint(next.fEnd);

			// If this is not the first scan line.
			if (lineCount != 0) {

				// Create a line for the scan
				Element scan = createLine("OLG:SpatialScanOffsetLine", start, end, FovColors.SPATICAL_SCAN_LINES.getRGBString());
				fovResource.addContent(scan);

				// Add a circle to mark the start of the scan
				Element circle = createCircle("OLG:SpatialScanOffsetLineBegin", start, SPATIAL_SCAN_RADIUS, FovColors.SPATICAL_SCAN_LINES.getRGBString());
				fovResource.addContent(circle);

				// If this is the first scan line, add another smaller circle
				if (next == lineList.iterator().next()) {
					Element circle2 = createCircle("OLG:SpatialScanOffsetLineBegin", start, SPATIAL_SCAN_RADIUS / 2., FovColors.SPATICAL_SCAN_LINES.getRGBString());
					fovResource.addContent(circle2);
				}
			}
		}

		// Requires a non-empty list; an empty one makes the first and last lines null and
		// scanLineCorners throws. The caller checks for emptiness first.
		assert first != null && last != null;

		Collection<Point2D.Double> coords = scanLineCorners(first, last, baseVPosition);

		Collection<FovColors> colors = ImmutableList.of(
				FovColors.FIRST_SCAN_LINE_START,
				coords.size() == 2 ? FovColors.LAST_SCAN_LINE_END : FovColors.FIRST_SCAN_LINE_END,
				FovColors.LAST_SCAN_LINE_START,
				FovColors.LAST_SCAN_LINE_END);

		Iterator<FovColors> colorIt = colors.iterator();
		// The four colors cover at most four corners; the iterator would throw if more corners
		// were produced.
		assert colors.size() >= coords.size();

		// Create the pseudo aperture for the spatial scan segments
		for (Point2D.Double next: coords) {
			FovColors color = colorIt.next();
			Element aperture = fPrimaryAperture.getDomElementVOffset(fReferenceAperture, next);
			setColor(aperture, color.getRGBString());
			fovResource.addContent(aperture);
		}
	}

	/**
	 * An empty array divides zero by zero, giving NaN coordinates.
	 */
	private Point2D.Double centerOfMass(Point2D.Double[] pPoints) {
		Point2D.Double result = new Point2D.Double(0, 0);

		for (Point2D.Double nextPoint : pPoints) {
			result.x += nextPoint.x;
			result.y += nextPoint.y;
		}
		result.x = result.x / pPoints.length;
		result.y = result.y / pPoints.length;
		return result;
	}

	/**
	 * Return a Vector of VoTableContainers, one for each position in fEphemeris other than the midpoint.
	 */
	@Override
	public Vector<Vector<VoTableContainer>> getEphemerisTables() {
		Vector<Vector<VoTableContainer>> result = new Vector<Vector<VoTableContainer>>();
		if (fEphemeris != null && !fEphemeris.isEmpty()) {
			// The midpoint entry is skipped because it is drawn by initializeDomElement itself,
			// with its date as the label. Comparison is by equals, so duplicate positions equal to
			// the midpoint are skipped too.
			MossPosition central = fEphemeris.get(EphemerisRetriever.computeEphemerisMidpoint(fEphemeris.size()));
			Iterator<MossPosition> iter = fEphemeris.iterator();
			while (iter.hasNext()) {
				MossPosition next = iter.next();
				if (((Object) next).equals(central)) {
					continue;
				}

				// Write the xml into a buffer and generate a VO table from this.
				Element xmlElement = new Element("VOTABLE");
				initializeEphemerisElementOnly(xmlElement, next);
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				XMLOutputter xmlOutput = new XMLOutputter();
				try {
					xmlOutput.output(xmlElement, os);
				} catch (IOException ioEx) {
					// Use whatever was written so far
				}
				String panel = "E-" + getUniqueLabel();
				String table = os.toString();
				VoTableContainer nextContainer = new VoTableContainer(panel, table, null, null);
				Vector<VoTableContainer> container = new Vector<VoTableContainer>();
				container.add(nextContainer);
				result.add(container);
			}
		}
		return result;
	}

	private void initializeEphemerisElementOnly(Element pResultElement, MossPosition pPosition) {

		String[] splitPosition = splitTargetString(pPosition.getCoordsAsString());

		// Entries whose coordinates do not split into six parts, or a missing reference aperture,
		// leave the element empty. A container is still added with the empty VOTABLE.
		if (splitPosition == null) {
			return;
		}
		if (fReferenceAperture == null) {
			return;
		}
		Element resourceElement = VoTableUtil.getFovResource(pResultElement, splitPosition, getCurrentOrient(), pPosition.getDate() + " " + getUniqueLabel(), fRollable, fMovable);

		// Offset from the reference aperture
		Point2D.Double referencePoint = getCurrentXYOffset(true, true);
		Point2D.Double xyOffset = fReferenceAperture.getVOffsetFromXYOffset(referencePoint);

		if (fPrimaryAperture != null) {
			Element apertureElement = fPrimaryAperture.getDomElementVOffset(fReferenceAperture, xyOffset);
			initializeAperture(resourceElement, xyOffset, apertureElement);
			String label = pPosition.getDate();

			if (fShowLabels) {
				VoTableUtil.addLabelTable(apertureElement, label, new Point2D.Double(0, 0));
			}

		}

		pResultElement.addContent(resourceElement);

		return;
	}

	protected void initializeAperture(Element pResultElement, Point2D.Double pXYOffset, Element pApertureElement) {

		// Include any postprocessing on the primary aperture
		String color = FovColors.PRIMARY_APERTURE.getRGBString();

		// Add separate display FOVs if present
		if (fAperturesToDraw != null && fAperturesToDraw.size() > 0) {
			fAperturesToDraw.forEach(nextAperture -> {
				Element apertureElement2 = nextAperture.getDomElementVOffset(fReferenceAperture, pXYOffset);
				setColor(apertureElement2, FovColors.PRIMARY_APERTURE.getRGBString());
				pResultElement.addContent(apertureElement2);
			});
		}

		// Or plot the primary FOV if there are no separate display FOVs
		else {
			setColor(pApertureElement, color);
			pResultElement.addContent(pApertureElement);
		}
	}

	/**
	 * Generate an xml Element of this FOV model according to the VOTABLE standard.
	 */
	protected void initializeDomElement(Element pResultElement) {

		// Pattern-adjusted target. If it cannot be split, nothing at all is added, and the result
		// element stays empty.
		String[] splitPosition = splitTargetString(getCurrentTarget(true));

		if (splitPosition == null) {
			return;
		}
		Element resourceElement = VoTableUtil.getFovResource(pResultElement, splitPosition, getCurrentOrient(), getUniqueLabel() + " [FOV]", fRollable, fMovable);

		Point2D.Double proposedXYOffset = null, pointingXYOffset = null;
		if (fReferenceAperture != null) {
			// Offset from the reference aperture
			Point2D.Double referencePoint = getCurrentXYOffset(true, true); // true for pattern included, true to include proposed offset
			Point2D.Double xyOffset = fReferenceAperture.getVOffsetFromXYOffset(referencePoint);
			// This line starts at the reference aperture and excludes pattern offsets, so it
			// always points to the unpatterned pointing.
			Point2D.Double positionRelativeToReference = fReferenceAperture.getVOffsetFromXYOffset(getCurrentXYOffset(false, true) // Do not add pattern offsets for the offset line
			);

			if (fPrimaryAperture != null) {
				// Add other apertures first
				addFovApertures(resourceElement, xyOffset);

				Element apertureElement = fPrimaryAperture.getDomElementVOffset(fReferenceAperture, xyOffset);

				if (fShowLabels) {
					if (apertureElement != null) {
						String label = getLabel();
						// With an ephemeris, the date of the midpoint replaces the label.
						if (fEphemeris != null && !fEphemeris.isEmpty()) {
							MossPosition mid = fEphemeris.get(EphemerisRetriever.computeEphemerisMidpoint(fEphemeris.size()));
							label = mid.getDate();
						}
						VoTableUtil.addLabelTable(apertureElement, label, xyOffset == null ? new Point2D.Double(0, 0) : xyOffset);
					}
				}

				// Offset one point 30" in x in order to estimate the orientation
				Point2D.Double movedPoint = new Point2D.Double(referencePoint.x - 30., referencePoint.y);
				Point2D.Double orientOffsetXPoint = fPrimaryAperture.getVOffsetFromXYOffset(movedPoint);
				if (orientOffsetXPoint == null) {
					orientOffsetXPoint = new Point2D.Double(0, 0);
				}

				// Offset also one point 30" in y in order to estimate the orientation
				movedPoint = new Point2D.Double(referencePoint.x, referencePoint.y - 30.);
				Point2D.Double orientOffsetYPoint = fPrimaryAperture.getVOffsetFromXYOffset(movedPoint);
				if (orientOffsetYPoint == null) {
					orientOffsetYPoint = new Point2D.Double(0, 0);
				}

				if (apertureElement != null) {

					// Include any postprocessing on the primary aperture
					String color = FovColors.PRIMARY_APERTURE.getRGBString();
					if (fApertureColor != null) {
						color = FovColors.getRGBString(fApertureColor);
					}
					// A proper-motion base target overrides both the default color and a custom
					// fApertureColor.
					if (!"".equals(fPmBaseTarget)) {
						color = FovColors.PROPER_MOTION_LINES.getRGBString();
					}
					setColor(apertureElement, color);

					// Whether the target has spatial scan lines
					boolean spatialScanHandle = getScanLines() != null && !getScanLines().isEmpty();

					// Include the table for the display of the aperture itself.
					if (!spatialScanHandle) {
						resourceElement.addContent(apertureElement);
					}

					// Optionally plot the offset line
					boolean plotLine = positionRelativeToReference != null
							&& (
							// Plot if there is no pattern.
							fPatternOffset == null ||

							// Plot for the first point of a pattern that supports an independent POS TARG.
							(
							fPatternOffset != null &&
									fPatternOffset.supportsIndependentPosTarg() &&
									fPatternOffset.isFirstPoint()
							)
							);

					if (plotLine) {
						// Add an offsetXY line from the reference aperture to the moved primary aperture position
						Element offsetLine = createOffsetLine("OLG:OffsetLine", positionRelativeToReference, FovColors.PRIMARY_OFFSET_LINES.getRGBString());
						resourceElement.addContent(offsetLine);
					}

					// Add a proper motion line
					if (!"".equals(getPmBaseTarget())) {

						// Compute the offset from the current position to the proper-motion base target
						Point2D.Double offset = fReferenceAperture.computePosTarg(getCurrentTarget(true), getPmBaseTarget(), Double.parseDouble(getCurrentOrient()));
						offset = fReferenceAperture.getVOffsetFromXYOffset(offset);

						if (offset == null) {
							offset = new Point2D.Double(0, 0);
						}

						Element offsetLine = createOffsetLine("OLG:PmOffsetLine", offset, FovColors.PROPER_MOTION_LINES.getRGBString());
						resourceElement.addContent(offsetLine);
					}

					// Add the spatial scans in place of the primary aperture
					if (spatialScanHandle) {
						addSpatialScans(getScanLines(), resourceElement, plotLine && positionRelativeToReference != null ? positionRelativeToReference : new Point2D.Double(0, 0));
					}

					// The offset axes are small arrows starting at the primary aperture.
					Element offsetAxes = createOffsetAxes("OLG:OffsetAxes", xyOffset, orientOffsetXPoint, orientOffsetYPoint, FovColors.PRIMARY_OFFSET_LINES.getRGBString());
					resourceElement.addContent(offsetAxes);

					// Show the range of possible orients for this aperture as circles
					addExtentCircles(resourceElement, fPrimaryAperture, xyOffset, FovColors.PRIMARY_OUTER_CIRCLE.getRGBString(), FovColors.PRIMARY_INNER_CIRCLE.getRGBString(), FovColors.PRIMARY_GUARANTEED_CIRCLE.getRGBString());

					// Plot the directionality of the U3 Arrow
					addOrientU3Line(resourceElement, fPrimaryAperture, xyOffset);

				}

				else {

					// Report apertures without xml support
					AladinToolMessage.errorMsg("Prime aperture xml not implemented: " + fPrimaryAperture);
				}
			}

			// Do the same for the parallel apertures
			for (ApertureIF nextAperture : fParallelApertures) {
				Element apertureElement = nextAperture.getDomElementVOffset(fReferenceAperture, xyOffset);
				if (apertureElement != null) {
					// Include any postprocessing on the parallel aperture
					apertureElement.addContent(VoTableUtil.getElement("PARAM", new String[][] {
							{ "name", "color" },
							{ "value", fApertureColor == null ? FovColors.PARALLEL_APERTURE.getRGBString() : FovColors.getRGBString(fApertureColor) },
					}));
					resourceElement.addContent(apertureElement);

					if (parallelGetsCircles(nextAperture)) {
						addExtentCircles(resourceElement, nextAperture, xyOffset, FovColors.PARALLEL_OUTER_CIRCLE.getRGBString(), FovColors.PARALLEL_INNER_CIRCLE.getRGBString(), FovColors.PARALLEL_GUARANTEED_CIRCLE.getRGBString());

						// Add orientation u3 line for the parallel arrays
						addOrientU3Line(resourceElement, nextAperture, xyOffset);
					}

					if (fShowLabels) {

						// Computes the center of the aperture and adds a label there.
						System.out.println(fReferenceAperture + " " + nextAperture + " " + fPrimaryAperture);
						Point2D.Double[] pVoVertices = nextAperture.getRelativeVPosition(fReferenceAperture, fReferenceAperture.getReferenceOffset(), xyOffset, false);
						VoTableUtil.addLabelTable(apertureElement, "Parallel " + getLabel(), centerOfMass(pVoVertices));
					}

				} else {
					// Report parallel apertures without xml support
					AladinToolMessage.errorMsg("Parallel aperture xml not implemented: " + nextAperture);
				}
			}
			// end of primary aperture section
		} else {
			// Without a reference aperture, only the proper-motion line and label are drawn. The
			// offset is computed in sky arcseconds by computeOffsetForNonAperture.
			if (!"".equals(getPmBaseTarget())) {
				// Add a proper motion line from the current position to the base target
				Point2D.Double offset = computeOffsetForNonAperture(getCurrentTarget(true), getPmBaseTarget());
				Element offsetLine = createOffsetLine("OLG:PmOffsetLine", offset, FovColors.PROPER_MOTION_LINES.getRGBString());
				resourceElement.addContent(offsetLine);
				if (fShowLabels) {
					VoTableUtil.addLabelTable(resourceElement, getLabel(), offset);
				}
			} else if (fShowLabels) {
				// Create a label at the target position of the observation
				VoTableUtil.addLabelTable(resourceElement, getLabel(), new Point2D.Double(0, 0));
			}

		}
		pResultElement.addContent(resourceElement);
	}

	/**
	 * @inheritDoc
	 */
	@Override
	public List<STCShape> getSTCSCoverageShapes() {
		List<STCShape> coverage = null;
		String target = getCurrentTarget(true);
		// Throws for an unparsable target or orient. Returns null without a reference aperture.
		// With no primary, only the last parallel aperture's shapes are kept.
		Coords target2 = Coords.valueOf(target);
		Angle orient = Angle.degrees(Double.parseDouble(getCurrentOrient()));
		Point2D.Double proposedXYOffset = null;
		if (fReferenceAperture != null) {
			// Offset from the reference aperture
			Point2D.Double referencePoint = getCurrentXYOffset(true, true); // true for pattern included, true to include proposed offset
			Point2D.Double xyOffset = fReferenceAperture.getVOffsetFromXYOffset(referencePoint);
			if (fPrimaryAperture != null) {
				coverage = fPrimaryAperture.getSTCShapes(null, fReferenceAperture, xyOffset, true, target2, orient);
			} else {
				for (ApertureIF nextAperture : fParallelApertures) {
					coverage = nextAperture.getSTCShapes(null, fReferenceAperture, xyOffset, true, target2, orient);
				}
			}
		}

		return coverage;
	}

	protected void addFovApertures(Element pResourceElement, Point2D.Double pXYOffset) {
		Vector<ApertureIF> fovApertures = getFovApertures();
		if (fovApertures != null) {
			Element apertureElement = null, printElement = null;
			Iterator<ApertureIF> iter = fovApertures.iterator();
			while (iter.hasNext()) {
				ApertureIF nextAperture = iter.next();

				if (includeInFov(nextAperture)) {

					apertureElement = nextAperture.getDomElementVOffset(fReferenceAperture, pXYOffset);
					if (apertureElement != null) {

						// Set the color of the additional apertures
						apertureElement.addContent(VoTableUtil.getElement("PARAM", new String[][] {
								{ "name", "color" },
								{ "value", FovColors.OTHER_FOV_APERTURE.getRGBString() },
						}));
						pResourceElement.addContent(apertureElement);
					} else {
						// Report apertures without xml support
						AladinToolMessage.errorMsg("Secondary aperture xml not implemented: " + nextAperture);
					}
				}

			}
		}
	}

	/**
	 * Whether an aperture is drawn as an additional FOV aperture.
	 */
	private boolean includeInFov(ApertureIF pAperture) {

		// Include it by default
		boolean include = true;

		// But if it is the prime or already parallel, then exclude it
		// No matter what the name and group are.
		if (pAperture == fPrimaryAperture
				|| fParallelApertures.contains(pAperture)
				|| fAperturesToDraw.contains(pAperture)) {
			include = false;
		}

		// Otherwise check for apertures that should be excluded because
		// one of their like instruments is included as parallel or prime.
		else {

			String apertureName = pAperture.getName();
			String instrument = pAperture.getGroup();

			if (getAutoWfc3Fov()) {
				// Automatic WFC3 handling: the IR extra apertures are hidden when a UVIS aperture
				// is in use, and the reverse. STIS extras are hidden whenever any STIS aperture is
				// prime or parallel.
				if (apertureName.startsWith("WFC3/IIR")) {
					if (anyUsedApertureStartsWith("WFC3/IUV")) {
						include = false;
					}
				} else if (apertureName.startsWith("WFC3/IUV")) {
					if (anyUsedApertureStartsWith("WFC3/IIR")) {
						include = false;
					}
				}
			}

			if (instrument != null && instrument.startsWith("STIS")) {
				if (anyUsedApertureGroupStartsWith("STIS")) {
					include = false;
				}
			}

		}

		return include;
	}

	private boolean anyUsedApertureStartsWith(String pStr) {
		boolean result = false;
		// The early else-if means parallels are not scanned when the primary matches. The result
		// is the same either way.
		if (fPrimaryAperture != null && fPrimaryAperture.getName().startsWith(pStr)) {
			result = true;
		} else if (fParallelApertures != null) {
			Iterator<ApertureIF> iter = fParallelApertures.iterator();
			while (iter.hasNext()) {
				if (iter.next().getName().startsWith(pStr)) {
					result = true;
				}
			}
		}
		return result;
	}

	private boolean anyUsedApertureGroupStartsWith(String pStr) {
		boolean result = false;
		if (fPrimaryAperture != null && fPrimaryAperture.getGroup().startsWith(pStr)) {
			result = true;
		} else if (fParallelApertures != null) {
			Iterator<ApertureIF> iter = fParallelApertures.iterator();
			while (iter.hasNext()) {
				if (iter.next().getGroup().startsWith(pStr)) {
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * Return the entire VoTable in DOM format if subclasses call this implementation of the method
	 */
	@Override
	public Document getDom() {
		Document votableDoc = new Document(getDomElement());
		return votableDoc;
	}

	/**
	 * Configure the parent for this FovModel so that the model becomes part of an AllFovModel treenode hierarchy
	 */
	@Override
	public void setParent(TreeNode pParent) {
		fParent = pParent;
	}

	/**
	 * Make an angle value an arc covering 0 to 360.
	 */
	protected double forceRange(double pOrient) {
		// Maps -360 to 720 into [0,360), for example -10 to 350 and 370 to 10. Values below -360
		// stay negative, because Java's % keeps the sign.
		return (pOrient + 360.) % 360.;
	}

	/**
	 * Compute an orient range extent for an aperture. Subclasses may need to override this.
	 */
	public ExposureExtent getOrientRangeExtent(ApertureIF pAperture, boolean pIncludeProposed, List pOrientRanges) {

		// Return values
		ExposureExtent orientRange = null;
		double outerRadius = 1.;
		double guaranteedRadius = 1.;
		double maxExtent = 1.;
		Coords position = null;
		double minOrient = 0.;
		double maxOrient = 0.;
		double minFiducial = 0.;
		double maxFiducial = 0.;
		Vector<OrientRange> orientArcs = null;

		// Compute the boundaries of the region
		if (pAperture != null && fReferenceAperture != null) {

			Point2D.Double orientFovOffset = null;
			Point2D.Double totalXYOffset = fReferenceAperture.getVOffsetFromXYOffset(getCurrentXYOffset(true, pIncludeProposed));

			// Convert offsets to doubles
			Point2D.Double vOffset = pAperture.getVReferencePoint(null, fReferenceAperture.getReferenceOffset(), totalXYOffset);
			double minExtent = 0.;
			maxExtent = pAperture.maxExtent(vOffset.x, vOffset.y);
			minExtent = pAperture.minExtent(vOffset.x, vOffset.y);
			if (minExtent < 0) {
				minExtent = 0;
			}

			// The outer radius is the maximum extent plus 10% of the max-minus-min span. It is
			// raised further so the total padding reaches at least the per-instrument margin. Then
			// it is enlarged by 4%. For example, max 100, min 0, ACS: padding 10 plus 2 gives 112,
			// then 116.48. maxExtent keeps the pre-4% value, 112.
			double padding = (maxExtent - minExtent) * 0.1; // add 10% of the extent
			outerRadius = maxExtent + padding;
			outerRadius = outerRadius + padOrientRadius(padding, pAperture);
			maxExtent = outerRadius;
			outerRadius *= 1.04; //add 4% margin

			minOrient = 0;
			maxOrient = 360;

			guaranteedRadius = pAperture.guaranteedCoverageRadius(vOffset.x, vOffset.y);

			// Add an arc for each orient range
			if (pOrientRanges != null) {
				orientArcs = new Vector<OrientRange>(pOrientRanges.size());
				Iterator<OrientRange> iter = pOrientRanges.iterator();
				while (iter.hasNext()) {
					OrientRange nextRange = iter.next();

					minFiducial = nextRange.getNormalizedMinSpacecraftOrient();
					maxFiducial = nextRange.getNormalizedMaxSpacecraftOrient();
					minOrient = forceRange(minFiducial);
					maxOrient = forceRange(maxFiducial);
					orientArcs.add(new OrientRangeImpl(minOrient, maxOrient));
				}
			}
		}

		// Generate the outputs
		String positionStr = getCurrentTarget(true, pIncludeProposed);
		// Reference comparison with "": a runtime-built empty string still reaches Coords.valueOf,
		// where the exception is swallowed and null is returned.
		if (positionStr != null && positionStr != "") {
			try {
				position = Coords.valueOf(positionStr);
				if (position != null) {
					orientRange = new ExposureExtent(position, outerRadius, maxExtent, guaranteedRadius, orientArcs);
				}
			} catch (Exception ex) {
			}
		}
		return orientRange;
	}

	private double padOrientRadius(double padding, ApertureIF pAperture) {
		double result = 0.0;

		double margin = padForAperture(pAperture);
		// Returns only the shortfall of padding below the instrument margin, never negative. For
		// example, padding 3 with the default margin 5 gives 2, while padding 8 gives 0.
		if(padding < margin) {
			result += (margin - padding);
		}
		return result;
	}

	private double padForAperture(ApertureIF aperture) {

		// default padding
		double margin = 5.;

		String instrument = aperture.getGroup();

		if ("ACS".equalsIgnoreCase(instrument)) {
			margin = 12;
		} else if ("COS".equalsIgnoreCase(instrument)) {
			margin = 23;
		} else if ("NICMOS".equalsIgnoreCase(instrument)) {
			margin = 12;
		} else if ("STIS".equalsIgnoreCase(instrument)) {
			margin = 27;
		} else if ("WFC3".equalsIgnoreCase(instrument)) {
			margin = 20;
		}

		return margin;

	}

	/**
	 * Compute an inverse orient range for a specific aperture. This method inverts the orient range.
	 * This helps to visualize the orient ranges present in the Orients list. Subclasses may need to override this.
	 */
	public ExposureExtent getInverseOrientRangeExtent(ApertureIF pAperture, boolean pIncludeProposed, List pOrientRanges) {

		// Return values.
		ExposureExtent inverseOrientRange = null;
		double maxRadius = 1.;
		double minRadius = 1.;
		Coords position = null;
		double guaranteedRadius = 1.;
		double outerStandardRadius = 0.;
		double maxExtent = 0.;
		double innerStandardRadius = 0.;
		double minExtent = 0.;
		Vector<OrientRange> inverseOrientArcs = null;

		if (pAperture != null && fReferenceAperture != null && pOrientRanges != null) {

			Point2D.Double checkPoint = null;

			// Convert offsets to doubles.
			Point2D.Double totalXYOffsetInv = fReferenceAperture.getVOffsetFromXYOffset(getCurrentXYOffset(true, pIncludeProposed));
			Point2D.Double vOffset = pAperture.getVReferencePoint(null, fReferenceAperture.getReferenceOffset(), totalXYOffsetInv);
			outerStandardRadius = pAperture.maxExtent(vOffset.x, vOffset.y);
			innerStandardRadius = pAperture.minExtent(vOffset.x, vOffset.y);
			if (innerStandardRadius < 0) {
				innerStandardRadius = 0;
			}

			// Uses the same radius as getOrientRangeExtent before the 4% growth. The inverse ring
			// sits between the padded and unpadded radii, inset by a quarter of the gap on each
			// side. For example, 112 becomes 116.48, giving a margin of 4.48 and radii of 115.36
			// and 113.12.
			double spacing = (outerStandardRadius - innerStandardRadius)*0.1; // add 10% of the extent

			outerStandardRadius = outerStandardRadius + spacing;
			outerStandardRadius = outerStandardRadius + padOrientRadius(spacing, pAperture);

			// add 4% margin
			double paddedRadius = outerStandardRadius * 1.04;
			double margin = paddedRadius - outerStandardRadius;

			// Place the inverse circles a quarter of the margin inside each edge
			maxRadius = paddedRadius - (margin/4.0);
			minRadius = outerStandardRadius + (margin/4.0);

			guaranteedRadius = pAperture.guaranteedCoverageRadius(vOffset.x, vOffset.y);
			Vector<OrientRange> inverseRanges = (Vector<OrientRange>) (Vector) OrientRangeImpl.computeInverseRanges(pOrientRanges);

			// Add an arc for each inverse range.
			inverseOrientArcs = new Vector<>(pOrientRanges.size());

			for (OrientRange nextRange : inverseRanges) {

				// Skip defined ranges that are too narrow to draw.
				boolean isDefined = nextRange.getOrientRangeHalfSpan() != 0.0;
				boolean isEnoughToDraw = nextRange.getOrientRangeHalfSpan() > INVERSE_RANGE_PAD;

				if (isDefined && !isEnoughToDraw) {
					continue;
				}

				// Plus INVERSE_RANGE_PAD to start each range later, and minus
				// INVERSE_RANGE_PAD to end it earlier.
				double minOffset = nextRange.getNormalizedMinSpacecraftOrient() + INVERSE_RANGE_PAD;
				double maxOffset = nextRange.getNormalizedMaxSpacecraftOrient() - INVERSE_RANGE_PAD;

				// Ranges can't go into negative values. So adding 360 to it and then modulo with 360.
				minOffset = forceRange(minOffset);
				maxOffset = forceRange(maxOffset);
				inverseOrientArcs.add(new OrientRangeImpl(minOffset, maxOffset));

			}
		}

		// Generate the outputs.
		String positionStr = getCurrentTarget(true, pIncludeProposed);

		// Null is returned when no arcs survive, and callers skip null.
		if (positionStr != null && positionStr != "" && (inverseOrientArcs != null && !inverseOrientArcs.isEmpty())) {
			try {
				position = Coords.valueOf(positionStr);
				if (position != null) {
					inverseOrientRange = new ExposureExtent(position, maxRadius, minRadius, guaranteedRadius, inverseOrientArcs);
				}
			} catch (Exception ex) {
				// Do nothing when there is an exception
			}
		}
		return inverseOrientRange;
	}

	/**
	 * Compute the exposure extent of this aperture around the current target, widened by pFov, with an arc for each of the
	 * given orient ranges.
	 */
	@Override
	public ExposureExtent getExposureExtent(ApertureIF pAperture, boolean pWithProposedTarget, double pFov, List<OrientRange> pOrientRanges) {

		// Returned values.
		ExposureExtent result = null;
		double maxExtent = 1.;
		Coords position = null;
		double guaranteedRadius = 1.;
		double minExtent = 0.;
		double maxOrient = 0.;
		double maxOffset = 0.;
		double totalOffsetAngle = 0.;
		double aperAngle = 0.;
		Vector<OrientRange> orientArcs = null;

		if (pAperture != null && fReferenceAperture != null) {
			// Convert offsets to doubles.
			Point2D.Double totalXYOffset = fReferenceAperture.getVOffsetFromXYOffset(getCurrentXYOffset(true, pWithProposedTarget));
			Point2D.Double vOffset = pAperture.getVReferencePoint(null, fReferenceAperture.getReferenceOffset(), totalXYOffset);
			maxExtent = pAperture.maxExtent(vOffset.x, vOffset.y)+pFov;
			// pFov widens both sides. The arcs are built only when the widened inner radius stays
			// positive.
			minExtent = pAperture.minExtent(vOffset.x, vOffset.y)-pFov;

			if (minExtent < 0) {
				minExtent = 0;
			}

			guaranteedRadius = pAperture.guaranteedCoverageRadius(vOffset.x, vOffset.y);

			// Add an arc for each orient range.
			if (minExtent > 0 && pOrientRanges != null) {

				orientArcs = new Vector<>(pOrientRanges.size());
				final double maxSpreadPos = pAperture.maxSpread(vOffset.x, vOffset.y, pFov, null, Aperture.SpreadType.POS);
				final double maxSpreadNeg = pAperture.maxSpread(vOffset.x, vOffset.y, pFov, null, Aperture.SpreadType.NEG);
				final double angle = pAperture.angleToFiducial(vOffset.x, vOffset.y);

				for (OrientRange nextRange : pOrientRanges) {

					double minFiducial = nextRange.getNormalizedMinSpacecraftOrient();
					double maxFiducial = nextRange.getNormalizedMaxSpacecraftOrient();

					// U-frame ranges are turned by 180 degrees
					if (nextRange.getReferenceFrame() == OrientRange.Frame.U_FRAME) {
						minFiducial += 180;
						maxFiducial += 180;
					}

					double minArc;
					double maxArc;

					// When the span plus both spreads reaches 360, the arc becomes the full
					// circle. This prevents a wrapped arc from looking tiny. For example, span 300
					// with spreads 40 and 30 gives a full circle.
					if (forceRange(maxFiducial - minFiducial) + maxSpreadPos + maxSpreadNeg >= 360.0) {
						minArc = 0.0;
						maxArc = 360.0;
					} else {
						minArc = forceRange(minFiducial - maxSpreadNeg + angle);
						maxArc = forceRange(maxFiducial + maxSpreadPos + angle);
					}

					orientArcs.add(new OrientRangeImpl(minArc, maxArc));

				}
			}
		}

		// Generate the outputs.
		String positionStr = getCurrentTarget(true, pWithProposedTarget);

		if (positionStr != null && positionStr != "") {
			try {
				position = Coords.valueOf(positionStr);
				if (position != null) {
					result = new ExposureExtent(position, maxExtent, minExtent, guaranteedRadius, orientArcs);
				}
			} catch (Exception ex) {

			}
		}

		return result;
	}

	/**
	 * Add an arrow and a line marking the U3 direction just outside the extent of the aperture, labelled with the current orient.
	 */
	protected void addOrientU3Line(Element pfovResource, ApertureIF pAperture, Point2D.Double pOffset) {
		addOrientU3Line(pfovResource, pAperture, pOffset, "Orient:U3");
	}

	protected void addOrientU3Line(Element pfovResource, ApertureIF pAperture, Point2D.Double pOffset, String pName) {

		Point2D.Double vOffset = pAperture.getVReferencePoint(null, fReferenceAperture.getReferenceOffset(), pOffset);
		double maxExtent = pAperture.maxExtent(vOffset.x, vOffset.y);
		double minExtent = pAperture.minExtent(vOffset.x, vOffset.y);

		if (minExtent < 0) {
			minExtent = 0;
		}

		double padding = (maxExtent - minExtent) * 0.1; // add 10% of the extent
		double c = maxExtent + padding;
		c = c + padOrientRadius(padding, pAperture);
		// The arrow sits between the padded radius c and 1.2c. gamma, one sixth of that gap, is
		// the arrow head length, and the head spans gamma in width.
		double outerRadius = c * 1.2;
		// Width of half the arrow;
		double gamma = .16667 * (outerRadius - c);

		if (maxExtent > 0) {

			Element fieldElement = new Element("RESOURCE", VO_TABLE_NAMESPACE);
			fieldElement.setAttribute("ID", pName);
			fieldElement.setAttribute("name", pName);

			// Add the arrow
			Point2D.Double arrow1Point1 = new Point2D.Double((((double) 0.5) * -gamma), outerRadius - gamma);
			Point2D.Double arrow1Point2 = new Point2D.Double(0, outerRadius);
			Point2D.Double arrow1Point3 = new Point2D.Double((0.5 * gamma), outerRadius - gamma);
			Point2D.Double[] arrowCoords = new Point2D.Double[] { arrow1Point1, arrow1Point2, arrow1Point3 };
			addPolygon(fieldElement, arrowCoords, "U3Arrow");

			// Add the line
			Point2D.Double[] u3line = new Point2D.Double[] { new Point2D.Double(0, outerRadius), new Point2D.Double(0, c) };
			addPolygon(fieldElement, u3line, "U3Line");

			// Add the color parameter to the field.
			fieldElement.addContent(VoTableUtil.getElement("PARAM", new String[][] {
					{ "name", "color" },
					{ "value", FovColors.ORIENT_RANGES.getRGBString() },
			}));

			pfovResource.addContent(fieldElement);

			// Show the angle value for the arrow, marked with "*" when an orient is proposed.
			String angleStr = getCurrentOrient();
			// An empty orient is labelled as 0. The "%.4g" format gives four significant digits,
			// so 123.456 becomes 123.5.
			double angle = angleStr != null && !angleStr.isEmpty() ? Double.valueOf(angleStr) : 0d;
			String mark = getProposedOrient() != null && !getProposedOrient().isEmpty() ? "*" : "";
			String angleLabel = String.format(getAladinAngleLabel() + " %.4g%s", angle, mark);
			VoTableUtil.addLabelTable(fieldElement, angleLabel, u3line[0]);
		}
	}

	/**
	 * Prefix of the orient label drawn with the U3 arrow. Subclasses may override this.
	 */
	public String getAladinAngleLabel() {
		return "U3PA = ";
	}

	/**
	 * Add a circle with radius maxExtent and another with radius minExtent. If minExtent is 0, add the guaranteed-coverage
	 * circle instead when its radius is positive. This shows the range of possible orients for this aperture.
	 */
	protected void addExtentCircles(Element pfovResource, ApertureIF pAperture, Point2D.Double pOffset, String pOuterColString, String pInnerColString, String pGuarColString) {

		double minFiducial = 0;
		double maxFiducial = 0;
		double maxExtent = 0.;
		Point2D.Double vOffset = pAperture.getVReferencePoint(null, fReferenceAperture.getReferenceOffset(), pOffset);
		Point2D.Double vCenter = new Point2D.Double(0, 0);
		maxExtent = pAperture.maxExtent(vOffset.x, vOffset.y);
		double minExtent = pAperture.minExtent(vOffset.x, vOffset.y);
		double guaranteedCoverageRadius = pAperture.guaranteedCoverageRadius(vOffset.x, vOffset.y);

		if (maxExtent > 0) {

			Element resourceElement = new Element("RESOURCE", VO_TABLE_NAMESPACE);
			resourceElement.setAttribute("ID", "Circles:max");
			resourceElement.setAttribute("name", "Circles:max");
			VoTableUtil.addCircleTableContent(resourceElement, "Circles:max", "Circles:max", vCenter, maxExtent);

			// Add the color parameter to the field.
			resourceElement.addContent(VoTableUtil.getElement("PARAM", new String[][] {
					{ "name", "color" },
					{ "value", pOuterColString },
			}));

			pfovResource.addContent(resourceElement);
		}

		// The guaranteed circle is drawn only when there is no positive inner radius.
		if (minExtent > 0) {

			Element resourceElement = new Element("RESOURCE", VO_TABLE_NAMESPACE);
			resourceElement.setAttribute("ID", "Circles:min");
			resourceElement.setAttribute("name", "Circles:min");
			VoTableUtil.addCircleTableContent(resourceElement, "Circles:min", "Circles:min", vCenter, minExtent);

			// Add the color parameter to the field.
			resourceElement.addContent(VoTableUtil.getElement("PARAM", new String[][] {
					{ "name", "color" },
					{ "value", pInnerColString },
			}));

			pfovResource.addContent(resourceElement);
		}

		// Otherwise plot just the guaranteed-coverage radius.
		else if (guaranteedCoverageRadius > 0.) {

			Element resourceElement = new Element("RESOURCE", VO_TABLE_NAMESPACE);
			resourceElement.setAttribute("ID", "Circles:guaranteedCoverage");
			resourceElement.setAttribute("name", "Circles:guaranteedCoverage");
			VoTableUtil.addCircleTableContent(resourceElement, "Circles:guaranteedCoverage", "Circles:guaranteedCoverage", vCenter, guaranteedCoverageRadius);

			// Add the color parameter to the field.
			resourceElement.addContent(VoTableUtil.getElement("PARAM", new String[][] {
					{ "name", "color" },
					{ "value", pGuarColString },
			}));

			pfovResource.addContent(resourceElement);
		}

	}

	/**
	 * Compute the orient range extents for the primary aperture and for the parallel apertures that get circles, and
	 * store them as the extent VO tables.
	 */
	@Override
	public void computeExtentTable() {
		double padding = 0.0;
		computeExtentTable(padding);
	}

	@Override
	public void computeExtentTable(double padding) {

		Vector<Vector<VoTableContainer>> newTables = null;
		if (isValid()) {

			Vector<ExposureExtent> newRanges = new Vector<>();
			Vector<String> colors = new Vector<>();

			ExposureExtent primaryRange = getExposureExtent(fPrimaryAperture, true, padding, fOrientRanges);

			ExposureExtent oppositePrimaryRange = null;

			// getExposureExtent returns null for an unparsable target, which is skipped here.
			// isValid only checks that the strings are non-empty. The same applies to the parallel
			// loop.
			if (primaryRange != null && primaryRange.getMinExtent() > 0) {
				newRanges.add(primaryRange);
				colors.add(FovColors.ORIENT_RANGES.getRGBString());
			}

			oppositePrimaryRange = getOrientRangeExtent(fPrimaryAperture, true, fOrientRanges);
			// The orient-range extent is also null for an unparsable target, and is skipped then.
			if (oppositePrimaryRange != null) {
				newRanges.add(oppositePrimaryRange);
				colors.add(FovColors.ORIENT_RANGES.getRGBString());
			}

			ExposureExtent r = getInverseOrientRangeExtent(fPrimaryAperture, true, fOrientRanges);
			if (r != null) {
				newRanges.add(r);
				colors.add(FovColors.INVERSE_ORIENT_RANGES.getRGBString());
			}


			Iterator<ApertureIF> iter = fParallelApertures.iterator();
			while (iter.hasNext()) {
				ApertureIF tempAperture = iter.next();
				if (parallelGetsCircles(tempAperture)) {

					// Add the orient ranges with respect to each chosen parallel aperture.
					primaryRange = getExposureExtent(tempAperture, true, padding, fOrientRanges);
					if (primaryRange != null && primaryRange.getMinExtent() > 0) {
						newRanges.add(primaryRange);
						colors.add(FovColors.ORIENT_RANGES.getRGBString());
					}

					oppositePrimaryRange = getOrientRangeExtent(tempAperture, true, fOrientRanges);
					if (oppositePrimaryRange != null) {
						newRanges.add(oppositePrimaryRange);
						colors.add(FovColors.ORIENT_RANGES.getRGBString());
					}

					r = getInverseOrientRangeExtent(tempAperture, true, fOrientRanges);
					if (r != null) {
						newRanges.add(r);
						colors.add(FovColors.INVERSE_ORIENT_RANGES.getRGBString());
					}
				}
			}

			String panelLabel = "Orient Ranges " + getUniqueLabel();
			String votable = ExposureExtent.getExtentVoTable(newRanges, panelLabel, colors, false);

			VoTableContainer container = new VoTableContainer(panelLabel, votable, null, null);
			Vector<VoTableContainer> containers = new Vector<>();
			containers.add(container);
			// Has to create a new Vector here so that the vectors of VOTable Containers can be compared
			// for changes rather than just using the same object reference.
			newTables = new Vector<>();
			newTables.add(containers);

		}

		// Invalid models store null, which clears the previous tables and fires an event if any
		// tables existed.
		setExtentVoTables(newTables);
	}

	/**
	 * Compute the orient range extents of the first off axis aperture for the schedulable ranges, and store them as the
	 * off axis VO tables.
	 */
	@Override
	public void computeOffAxisVoTable() {

		Vector<Vector<VoTableContainer>> newTables = null;
		if (isValid()) {
			Vector<ExposureExtent> newRanges = new Vector<>();
			Vector<String> colors = new Vector<>();
			if (!fOffAxisApertures.isEmpty()) {
				// Only one off-axis aperture is used; which one depends on HashSet iteration
				// order.
				ApertureIF tempAperture = fOffAxisApertures.stream().findFirst().get();
				ExposureExtent r = getOrientRangeExtent(tempAperture, true, fSchedulableRanges);
				if (r != null) {
					newRanges.add(r);
					colors.add(FovColors.ORIENT_RANGES.getRGBString());
				}

				r = getInverseOrientRangeExtent(tempAperture, true, fSchedulableRanges);
				if (r != null) {
					newRanges.add(r);
					colors.add(FovColors.INVERSE_ORIENT_RANGES.getRGBString());
				}
			}

			String panelLabel = "Off Axis " + getUniqueLabel();
			String votable = ExposureExtent.getExtentVoTable(newRanges, panelLabel, colors, false);

			VoTableContainer container = new VoTableContainer(panelLabel, votable, null, null);
			Vector<VoTableContainer> containers = new Vector<>();
			containers.add(container);
			// Has to create a new Vector here so that the vectors of VOTable Containers can be compared
			// for changes rather than just using the same object reference.
			newTables = new Vector<>();
			newTables.add(containers);

		}

		setOffAxisVoTables(newTables);
	}

	/**
	 * Create the line between offset points starting at 0,0 and ending at pOffset
	 */
	protected Element createOffsetLine(String pName, Point2D.Double pOffset, String pColor) {
		Element resourceElement = new Element("RESOURCE", VO_TABLE_NAMESPACE);
		resourceElement.setAttribute("ID", pName);
		resourceElement.setAttribute("name", pName);

		Point2D.Double refPoint = new Point2D.Double(0., 0.);
		// The path returns to its start so that the closed polygon renders as a single line.
		Point2D.Double[] vCoords = new Point2D.Double[] { refPoint, pOffset, refPoint };
		addPolygon(resourceElement, vCoords, "OffsetLine");

		// Add the color parameter to the field.
		resourceElement.addContent(VoTableUtil.getElement("PARAM", new String[][] {
				{ "name", "color" },
				{ "value", pColor },
		}));

		return resourceElement;
	}

	protected Element createLine(String pName, Point2D.Double pBegin, Point2D.Double pEnd, String pColor) {
		Element resourceElement = new Element("RESOURCE", VO_TABLE_NAMESPACE);
		resourceElement.setAttribute("ID", pName);
		resourceElement.setAttribute("name", pName);

		Point2D.Double[] vCoords = new Point2D.Double[] { pBegin, pEnd, pBegin };
		addPolygon(resourceElement, vCoords, "OffsetLine");

		// Add the color parameter to the field.
		resourceElement.addContent(VoTableUtil.getElement("PARAM", new String[][] {
				{ "name", "color" },
				{ "value", pColor },
		}));

		return resourceElement;
	}

	protected Element createCircle(String pName, Point2D.Double pBegin, double radius, String pColor) {
		Element resourceElement = new Element("RESOURCE", VO_TABLE_NAMESPACE);
		resourceElement.setAttribute("ID", pName);
		resourceElement.setAttribute("name", pName);

		VoTableUtil.addCircleTableContent(resourceElement, "Circles:max", "Circles:max", pBegin, radius);

		// Add the color parameter to the field.
		resourceElement.addContent(VoTableUtil.getElement("PARAM", new String[][] {
				{ "name", "color" },
				{ "value", pColor },
		}));

		return resourceElement;
	}

	private Point2D.Double rotate(Point2D.Double pPoint, double pAngleInDegrees) {
		double angle = Math.toRadians(pAngleInDegrees);
		return new Point2D.Double(
				pPoint.x * Math.cos(angle) - pPoint.y * Math.sin(angle),
				pPoint.x * Math.sin(angle) + pPoint.y * Math.cos(angle));
	}

	private Point2D.Double scale(Point2D.Double p, double scale) {
		return new Point2D.Double(p.x * scale, p.y * scale);
	}

	private Point2D.Double plus(Point2D.Double p1, Point2D.Double p2) {
		return new Point2D.Double(p1.x + p2.x, p1.y + p2.y);
	}

	private Point2D.Double[] makeArrow(Point2D.Double pStart, Point2D.Double pEnd) {
		// The arrow head is built from the end-to-start vector, scaled to 30% and turned ±35
		// degrees, then attached at the end point. The path returns to the start.
		Point2D.Double main = minus(pStart, pEnd);

		main = scale(main, 0.3);
		Point2D.Double left = rotate(main, 35);
		Point2D.Double right = rotate(main, -35);
		Point2D.Double[] arrow = new Point2D.Double[] {
				pStart, pEnd, plus(left, pEnd), pEnd, plus(right, pEnd), pEnd, pStart
		};
		return arrow;
	}

	private double size(Point2D.Double p) {
		return Math.sqrt(p.x * p.x + p.y * p.y);
	}

	private Point2D.Double invert(Point2D.Double pPoint) {
		return new Point2D.Double(-pPoint.x, -pPoint.y);
	}

	private Point2D.Double[] createLetter(Character pLetter, Point2D.Double pStart, Point2D.Double pEnd, double size) {
		Point2D.Double[] letter = new Point2D.Double[0];
		Character x = 'x';
		Character y = 'y';

		if (x.equals(pLetter)) {
			Point2D.Double direction = minus(pStart, pEnd);
			// Normalizes to half the letter size; equal start and end points divide by zero and
			// give NaN vertices.
			direction = scale(direction, (1.0 / size(direction)) * (size / 2));

			Point2D.Double topLeft = rotate(direction, 55);
			Point2D.Double topRight = rotate(direction, -55);
			Point2D.Double bottomLeft = rotate(direction, 55 + 180);
			Point2D.Double bottomRight = rotate(direction, -55 + 180);

			Point2D.Double center = plus(pEnd, invert(direction));
			Point2D.Double leftTop = plus(topLeft, center);
			Point2D.Double leftBottom = plus(bottomLeft, center);
			Point2D.Double rightTop = plus(topRight, center);
			Point2D.Double rightBottom = plus(bottomRight, center);

			letter = new Point2D.Double[] {
					center, leftTop, center, rightTop, center, leftBottom, center, rightBottom, center
			};

		} else if (y.equals(pLetter)) {
			Point2D.Double direction = minus(pStart, pEnd);
			direction = scale(direction, (1.0 / size(direction)) * (size / 2));

			Point2D.Double stem = direction;
			Point2D.Double topLeft = rotate(direction, 180 + 35);
			Point2D.Double topRight = rotate(direction, 180 - 35);

			Point2D.Double center = plus(pEnd, scale(direction, -1.5));
			Point2D.Double leftTop = plus(topLeft, center);
			Point2D.Double rightTop = plus(topRight, center);
			Point2D.Double stemEnd = plus(stem, center);

			letter = new Point2D.Double[] { center, stemEnd, center, leftTop, center, rightTop, center };
		}

		return letter;
	}

	protected Element createOffsetAxes(String pName, Point2D.Double pOffset, Point2D.Double pOffsetX, Point2D.Double pOffsetY, String pColor) {
		Element resourceElement = new Element("RESOURCE", VO_TABLE_NAMESPACE);
		resourceElement.setAttribute("ID", pName);
		resourceElement.setAttribute("name", pName);

		if (pOffset == null) {
			pOffset = new Point2D.Double(0, 0);
		}

		// Create the x axis with labels
		Point2D.Double[] vCoords = makeArrow(pOffset, pOffsetX);
		addPolygon(resourceElement, vCoords, "OffsetXAxis");
		vCoords = createLetter('x', pOffset, pOffsetX, 20);
		addPolygon(resourceElement, vCoords, "OffsetXAxisXLabel");

		// Create the y axis with labels
		vCoords = makeArrow(pOffset, pOffsetY);
		addPolygon(resourceElement, vCoords, "OffsetYAxis");
		vCoords = createLetter('y', pOffset, pOffsetY, 20);
		addPolygon(resourceElement, vCoords, "OffsetYAxisXLabel");

		// Add the color parameter to the field.
		resourceElement.addContent(VoTableUtil.getElement("PARAM", new String[][] {
				{ "name", "color" },
				{ "value", pColor },
		}));

		return resourceElement;
	}

	/**
	 * Create an empty RESOURCE element with the indicated id.
	 */
	protected Element createNullElement(String pId) {
		Element resourceElement = new Element("RESOURCE", VO_TABLE_NAMESPACE);
		resourceElement.setAttribute("ID", pId);
		resourceElement.setAttribute("name", pId);

		return resourceElement;
	}

	/**
	 * Add a polygon TABLE with the indicated id and vertices to the element.
	 */
	protected void addPolygon(Element pElement, Point2D.Double[] pVCoords, String pId) {
		Element polygonDescriptionElement = new Element("TABLE", VO_TABLE_NAMESPACE);
		polygonDescriptionElement.setAttribute("ID", pId);
		polygonDescriptionElement.setAttribute("name", pId);

		// Add the polygon region semantics
		polygonDescriptionElement.addContent(VoTableUtil.getElement("PARAM",
				new String[][] { { "name", "Region" }, { "value", "Polygon" } }));

		// Add the description of the fields containing coordinate data
		polygonDescriptionElement.addContent(VoTableUtil.getField("VXO", "VertexXOffset",
				"float", "arcsec",
				"stc:AstroCoordArea/Region/reg:Polygon/Vertex/Position[1]"));
		polygonDescriptionElement.addContent(VoTableUtil.getField("VYO", "VertexYOffset",
				"float", "arcsec",
				"stc:AstroCoordArea/Region/reg:Polygon/Vertex/Position[2]"));

		polygonDescriptionElement.addContent(VoTableUtil.getPolygonTableData(pId, pVCoords));

		pElement.addContent(polygonDescriptionElement);
	}

	/* ----------------TreeNode Interface Methods--------------------- */

	/**
	 * @return null
	 */
	@Override
	public TreeNode getChildAt(int pIndex) {
		return null;
	}

	/**
	 * @return 0
	 */
	@Override
	public int getChildCount() {
		return 0;
	}

	/**
	 * @return the parent
	 */
	@Override
	public TreeNode getParent() {
		return fParent;
	}

	/**
	 * @return -1
	 */
	@Override
	public int getIndex(TreeNode pNode) {
		return -1;
	}

	/**
	 * @return false
	 */
	@Override
	public boolean getAllowsChildren() {
		return false;
	}

	/**
	 * @return true
	 */
	@Override
	public boolean isLeaf() {
		return true;
	}

	/**
	 * @return null
	 */
	@Override
	public Enumeration children() {
		return null;
	}

	@Override
	public void setApertureColor(Color pApertureColor) {
		fApertureColor = pApertureColor;
	}

	@Override
	public List<MossPosition> getEphemeris() {
		return fEphemeris;
	}

	@Override
	public void setEphemeris(List<MossPosition> pEphemeris) {
		fEphemeris = pEphemeris;
	}
}
