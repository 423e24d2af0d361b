package edu.belsavel.hst.apt.model;

import static java.lang.Math.ceil;
import static java.lang.Math.cos;
import static java.lang.Math.pow;
import static java.lang.Math.sin;
import static java.lang.Math.sqrt;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiDouble;
import edu.belsavel.CoSI.collections.CosiList;
import edu.belsavel.apt.model.ScanLine;
import edu.belsavel.apt.model.SolarSystemTarget;
import edu.belsavel.apt.model.Target;
import edu.belsavel.apt.model.toolinterfaces.SpatialScanCalculator;
import edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner.OpVisitSpecification;
import edu.belsavel.ocm.Availability;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.fields.AutoConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiAngleField;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.angle.AngleUnits;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticConstraintTextSource;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.DiagnosticViews;
import edu.belsavel.util.diagnostics.Severity;

import java.awt.geom.Point2D;
import java.security.InvalidParameterException;
import java.util.Arrays;
import java.util.Collection;

import javax.swing.SwingUtilities;

import org.jdom2.Element;

public class SpatialScan extends AbstractTinaDocumentElement implements HstExposureRequirementsConstants {



	/**
	 * The display strings are the legal values of the direction selection, and every direction
	 * comparison in this class goes through toString, so changing one of them changes what is
	 * stored, written to XML and matched.
	 */
	public enum ScanDirection {
		FORWARD("Forward"),
		REVERSE("Reverse"),
		ROUND_TRIP("Round trip");

		final public String fPretty;

		ScanDirection(String pretty) {
			fPretty = pretty;
		}

		public String toString() {
			return fPretty;
		}
	}

	/**
	 * Upper rate limits applied by updateScanRateLimitForGyro, the first outside gyro mode and the
	 * second in gyro mode; either one replaces the 0.999999 maximum the rate field starts with.
	 */
	public static final Double MAXRATE_FINE = 4.999999;
	public static final Double MAXRATE_GYRO = 7.84;

	private final static double C_486_SLEW_OVERHEAD = 2.025;

	/**
	 * Sign factor for the x terms and for rho in the geometry below; with -1, an expression such
	 * as xi - S * d adds d.
	 */
	private final static double S = -1.0;
	/**
	 * Inputs to the two Lr calculations; MAXJERK_SAM times DMIN_SAM squared is about 0.2500002,
	 * and that is the rate threshold between their first two branches.
	 */
	private final static double MAXJERK_SAM = 0.04000003100937906;
	private final static double DMIN_SAM = 2.5;
	private final static double MAXACCEL_SAM = 0.1999999904548425;
	private final static double D_MAX_SAM = 5.0;

/**
 * Start overheads passed into Config for WFC3_UVIS and ACS_WFC.
 */
private static final double UVIS_PREP_TIME = 7.0;
private static final double WFC_FLUSH = 9.0;

//Not used
private static final double IMULTI_START = 1.64;
private static final double IR_flush_time = 5.87;

	/**
	 * System property key that switches the scan lines from the internal calculation to the lines
	 * stored by setSpatialScanParameters; getSpatialScanLines and fireUpdateTransEvent each test
	 * it in their own way.
	 */
	public static final String USE_TRANS_CALCULATED_SCAN_LINES = "use.trans.calculated.scan.lines";

	/**
	 * The six user-facing scan fields; each is created against the parent ExposureRequirements and
	 * registered as a property in the constructor.
	 */
	protected final CosiBooleanField fSpatialScan;
  protected final CosiConstrainedDouble fSpatialScanRate;
  protected final CosiAngleField fSpatialScanOrient;
  protected final CosiConstrainedSelection<String> fSpatialScanDirection;
  protected final CosiAngleField fSpatialScanLineSeparation;
  protected final CosiConstrainedInt fSpatialScanNumLines;
  /**
   * Read only for the user; it changes through setExposureTime, and it feeds the fScanCache sum,
   * so a null value keeps that cache null.
   */
  private final CosiConstrainedDouble fExposureTime;
  /**
   * Length of the most recent line from either path; getRecentScanLineLength reports null as 0.
   */
  final  CosiDouble       fRecentScanLineLength = new CosiDouble();
  /**
   * One number summing rate, orient, separation, line count and signed exposure time, or null when
   * the inputs are incomplete or the flag has errors; fireUpdateTransEvent proceeds only when it
   * is non-null.
   */
  final  CosiDouble       fScanCache = new CosiDouble();
  /**
   * Lines stored by setSpatialScanParameters; that method and fireUpdateTransEvent both clear it,
   * and getSpatialScanLines returns a copy when the property selects this path.
   */
  final CosiList<ScanLine> fCalculatedScanLines = CosiList.vector();
	/**
	 * After each setSpatialScanParameters run it receives the hash code of the first stored line,
	 * or 0; it has no range and is not registered as a property.
	 */
	private final CosiConstrainedInt fScanLinesRefreshAladinCache;

	/**
	 * Builds each field against the parent, overrides how the rate and separation fields word
	 * their out-of-range errors, registers seven properties, and completes the Cosi initialization
	 * last.
	 */
	public SpatialScan(final ExposureRequirements parent) {
		assert parent != null;

		fSpatialScan = new CosiBooleanField(parent,"Spatial Scan",false);

		// Starts with a range of 0 to 0.999999; updateScanRateLimitForGyro replaces the maximum,
		// and the strict minimum set below rejects exactly 0.
		fSpatialScanRate = new CosiConstrainedDouble(parent,"Scan rate",false,0.,0.999999) {
			@Override
			protected OutOfRangeDiagnosticConstraint getOutOfRangeDiagnosticConstraint() {
				return new OutOfRangeDiagnosticConstraint(this, Diagnostic.ERROR) {

					@Override
					public Object[] getDiagStringArgs() {
						// Appends the control mode name as one extra argument after the base
						// diagnostic's arguments, so the message can name the limit that applies.
						Object[] lArgs = super.getDiagStringArgs();
						lArgs =  Arrays.copyOf(lArgs, lArgs.length+1);
						lArgs[lArgs.length-1] = SpatialScan.this.isGyroMode() ? "Gyro" : "FGS";
						return lArgs;
					}
				};
			}

			@Override
			protected DiagnosticConstraintTextSource getOutOfRangeTextSource(final boolean pMaxSpec, final boolean pMinSpec) {
				// When both bounds exist it picks the MINBAD text and when only the maximum exists
				// it picks MAXBAD; a rate with no maximum throws.
				if (pMaxSpec) {
					if (pMinSpec) {
						return HstDiagnosticText.SPATIAL_SCAN_RANGECHECK_RANGE_MINBAD;
					} else {
						return HstDiagnosticText.SPATIAL_SCAN_RANGECHECK_RANGE_MAXBAD;
					}
				}
				throw new IllegalStateException("scan rate is expected to have both max and min");
			}
		};
		fSpatialScanRate.setStrictMin(true);  // There's a minimum and it's a strict minimum.

		// 0 to 360 degrees, with 360 itself excluded by the strict maximum.
		fSpatialScanOrient = new CosiAngleField(parent,"Scan orient",false,new Angle(0.0,AngleUnits.DEGREES),new Angle(360.0, AngleUnits.DEGREES),new AngleUnits[]{AngleUnits.DEGREES});
		fSpatialScanOrient.setStrictMax(true);

		// The legal values are the three ScanDirection display strings, so the stored values are
		// these exact texts.
		fSpatialScanDirection = CosiConstrainedSelection.<String>builder(parent,"Scan direction", true)
						.setLegalValues(ScanDirection.FORWARD.toString(), ScanDirection.REVERSE.toString(), ScanDirection.ROUND_TRIP.toString())
						.build();

		// The 0.999999 arcsec maximum is only a starting value; updateMaxLineSeparation replaces
		// it from the scan rate, or removes it when there is no rate.
		fSpatialScanLineSeparation = new CosiAngleField(parent,"Scan line separation",false,Angle.arcsecs(0.), Angle.arcsecs(0.999999),new AngleUnits[]{AngleUnits.ARCSECS}) {
				@Override
			protected DiagnosticConstraintTextSource getOutOfRangeTextSource(final boolean pMaxSpec, final boolean pMinSpec) {
				// Picks the message by which bounds exist: both, maximum only, or minimum only; a
				// field with neither bound throws.
				if (pMaxSpec && pMinSpec) {
					return HstDiagnosticText.SPATIAL_SCAN_LINESEP_RANGE_MINBAD;
				} else {
					if (pMaxSpec && !pMinSpec) {
						return HstDiagnosticText.SPATIAL_SCAN_LINESEP_RANGE_MAXBAD;
					} else {
						if (!pMaxSpec && pMinSpec) {
							return HstDiagnosticText.SPATIAL_SCAN_LINESEP_NORANGE_MINBAD;
						}
					}
				}
				throw new IllegalStateException("line separation should always have min specified (0)");
			};
		};

		// At most 63 lines; 0 is within range and yields no lines in setSpatialScanParameters.
		fSpatialScanNumLines = new CosiConstrainedInt(parent,"Scan number of lines",false,0, 63);

		// Created without bounds and left out of the addProperty calls below.
		fScanLinesRefreshAladinCache = new CosiConstrainedInt(parent, "Spatial scans were updated", false, null, null);

		// Has no bounds and is not editable, so setExposureTime is the only way to change it.
		fExposureTime = new CosiConstrainedDouble(parent,"Exposure Time For Spatial Scan",false,null,null);
		fExposureTime.setEditable(false);


		// fExposureTime is registered here but is not included in addPropertiesFor.
		addProperty(fSpatialScan);
		addProperty(fSpatialScanRate);
		addProperty(fSpatialScanOrient);
		addProperty(fSpatialScanDirection);
		addProperty(fSpatialScanLineSeparation);
		addProperty(fSpatialScanNumLines);
		addProperty(fExposureTime);

		Cosi.completeInitialization(this, SpatialScan.class);
	}


	/**
	 * Exists only to reject construction without a parent; it always throws.
	 */
	private SpatialScan() {
		throw new IllegalArgumentException("Use the 1-arg constructor");
	}


	/********************************************************************************************************************
	 *
	 *                                                  Scan Lines
	 *
	 *******************************************************************************************************************/

	/*
	 * Sets the geometry of the scan from Trans. Does nothing unless the
	 * "use.trans.calculated.scan.lines" system property is set.
	 *
	 * @param x_text X offset of one end of the scan line.
	 * @param y_text Y offset of one end of the scan line.
	 * @param line_separation Spacing of scan lines.
	 * @param line_length Length of the scan line.
	 */
	public void setSpatialScanParameters(final double x_text, final double y_text, final double orient, final double old_orient,
			final double line_separation,final double line_length) {

			// Clearing comes before the property test, so with the property unset the stored lines
			// are left empty.
			fCalculatedScanLines.clear();

       	if (System.getProperty(USE_TRANS_CALCULATED_SCAN_LINES,"").isEmpty()) {
       		return;
   		}

		// Recorded before the length check, so a zero or negative length is still reported by
		// getRecentScanLineLength.
		fRecentScanLineLength.set(line_length);
		// A null line count (scan off or count unset) gives one line, and a count of 0 gives none.
		final int numberOfLines = getNumLines() == null ? 1 : getNumLines();
		final Double lineLength = line_length;
		if (lineLength == null || lineLength <= 0.0) {
			return;  // Invalid state - don't set any coordinates.
			}

			final double begin_x = x_text;
			final double begin_y = y_text;
			// Length of the (x, y) offset, used to turn that offset into a unit direction; an
			// offset of (0, 0) makes both components NaN.
			final double textLength = sqrt(begin_x *begin_x + begin_y *begin_y);
			final boolean reverseDirection = ScanDirection.REVERSE.toString().equals(getDirection());
			// Reverse keeps the direction of (x_text, y_text) and forward negates it.
			final double polarityfactor = reverseDirection ? +1.0 : -1.0;

			final Point2D.Double singleUnitVector = new Point2D.Double(polarityfactor*begin_x/textLength, polarityfactor*begin_y/textLength);
			final Point2D.Double startingPoint = new Point2D.Double(0.0,0.0);
			// The sign and the reversal cancel, so in both directions the end point lies
			// line_length along the opposite of (x_text, y_text); for example x 3, y 4 and length
			// 10 give textLength 5 and an end at (-6, -8).
			final Point2D.Double endingPoint = reverseDirection ?
					new Point2D.Double(-1.0*singleUnitVector.x * lineLength.doubleValue(), -1.0*singleUnitVector.y * lineLength.doubleValue()) :
					new Point2D.Double(singleUnitVector.x * lineLength.doubleValue(), singleUnitVector.y * lineLength.doubleValue());

			// A zero separation stacks every line on the first; otherwise each line is shifted one
			// perpendicular step further than the previous line, as getLineOffset computes.
			Point2D.Double lineSeparationUnitVector = line_separation != 0.0 ? getLineOffset(startingPoint,endingPoint,line_separation) : new Point2D.Double(0.0,0.0);


			for (int lineNumber = 0; lineNumber < numberOfLines; lineNumber++) {
				// Line k is the base line shifted k times the offset, and sicsToCoord converts
				// both points to arcsecond Coords.
				final Coords start = sicsToCoord(new Point2D.Double(startingPoint.x + lineNumber * lineSeparationUnitVector.x, startingPoint.y + lineNumber * lineSeparationUnitVector.y));
				final Coords end = sicsToCoord(new Point2D.Double(endingPoint.x + lineNumber * lineSeparationUnitVector.x, endingPoint.y + lineNumber * lineSeparationUnitVector.y));

					if (((lineNumber+(reverseDirection? 1 : 0)) % 2 ) == 0) {
						fCalculatedScanLines.add(new ScanLine(start, end));
					} else {
						fCalculatedScanLines.add(new ScanLine(end,start ));
					}

			}
				// The first line's hash code, or 0 when the count is 0, is written to the refresh
				// field.
				final int cacheInt = numberOfLines >= 1 ? fCalculatedScanLines.get(0).hashCode() : 0;
				fScanLinesRefreshAladinCache.set(cacheInt);
	}
	/**
	 * Return the parent ExposureSpecification of this SpatialScan.
	 * @return the parent ExposureSpecification.
	 * @precondition this SpatialScan must have a parent.
	 */
	public ExposureSpecification getExposure() {
		// Relies on the precondition, and the grandparent is cast without a check.
		ExposureRequirements expReq = getParent();
		assert expReq != null;
		return (ExposureSpecification) expReq.getParent();
	}

	public boolean isSpatialScan() {
		// A null flag counts as off.
		return (fSpatialScan.get() != null && fSpatialScan.get());
	}

	public void setSpatialScan(boolean pSpatialScan) {
		fSpatialScan.set(pSpatialScan);
	}

	public Double getRate() {
		// Returns null while the flag is off even if a rate is stored; the other getters below
		// follow the same rule.
		return (isSpatialScan() ? fSpatialScanRate.get() : null);
	}

	public String getRateAsString() {
		return (isSpatialScan() ? (fSpatialScanRate.getValueAsString()) : null);
	}

	public void setRateFromString(final String pSpatialScanRate) {
		// Setting any scan value turns the flag on first, and the other setters below do the same.
		setSpatialScan(true);
		fSpatialScanRate.setValueFromString(pSpatialScanRate);
	}

	public void setRate(final Double pSpatialScanRate) {
		setSpatialScan(true);
		fSpatialScanRate.set(pSpatialScanRate);
	}

	public Angle getOrient() {
		return (isSpatialScan() ? fSpatialScanOrient.get() : null);
	}

	public String getOrientAsString() {
		return (isSpatialScan() ? fSpatialScanOrient.getValueAsString() : null);
	}

	public void setOrientFromString(final String pSpatialScanOrient) {
		setSpatialScan(true);
		fSpatialScanOrient.setValueFromString(pSpatialScanOrient);
	}

	public void setOrient(final Angle pSpatialScanOrient) {
		setSpatialScan(true);
		fSpatialScanOrient.set(pSpatialScanOrient);
	}

	public String getDirection() {
		return (isSpatialScan() ? fSpatialScanDirection.get() : null);
	}

	public String getDirectionAsString() {
		return (isSpatialScan() ? getDirection() : null);
	}

	public void setDirectionFromString(final String pSpatialScanDirection) {
		setSpatialScan(true);
		fSpatialScanDirection.setValueFromString(pSpatialScanDirection);
	}

	public void setDirection(final ScanDirection pSpatialScanDirection) {
		setSpatialScan(true);
		// Stored as the display string; a null argument throws NullPointerException from toString.
		fSpatialScanDirection.setValue(pSpatialScanDirection.toString());
	}

	public Angle getLineSeparation() {
		return (isSpatialScan() ? fSpatialScanLineSeparation.get() : null);
	}

	public String getLineSeparationAsString() {
		return (isSpatialScan() ? fSpatialScanLineSeparation.getValueAsString() : null);
	}

	public void setLineSeparationFromString(final String pSpatialScanLineSeparation) {
		setSpatialScan(true);
		fSpatialScanLineSeparation.setValueFromString(pSpatialScanLineSeparation);
	}

	public void setLineSeparation(final Angle pSpatialScanLineSeparation) {
		setSpatialScan(true);
		fSpatialScanLineSeparation.setValue(pSpatialScanLineSeparation);
	}

	public Integer getNumLines() {
		return (isSpatialScan() ? fSpatialScanNumLines.get() : null);
	}

	public String getNumLinesAsString() {
		return (isSpatialScan() ? fSpatialScanNumLines.getValueAsString() : null);
	}

	public void setNumLinesFromString(final String pSpatialScanNumLines) {
		setSpatialScan(true);
		fSpatialScanNumLines.setValueFromString(pSpatialScanNumLines);
	}

	public void setNumLines(final Integer pSpatialScanNumLines) {
		setSpatialScan(true);
		fSpatialScanNumLines.setValue(pSpatialScanNumLines);
	}

	public double getScanWidth() {
		// Separation times the number of gaps between lines, so 0.5 arcsec with 4 lines gives 1.5
		// arcsec; either value null gives 0, and a count of 0 gives minus one separation.
		return getLineSeparation() != null && getNumLines() != null ? getLineSeparation().inArcsecs()*(getNumLines()-1) : 0.0;
	}

		public void accessScanLinesChanged() {
		// Reads the refresh field and discards the value; that read is the whole effect of this
		// method.
		fScanLinesRefreshAladinCache.get();
	}

	@Override
	public String toString() {
		// With the flag off, each value prints as null and the width prints as 0.0.
		return "Spatial Scan: [rate: " + getRateAsString() + "; orient: " + getOrientAsString() + "; direction: " + getDirectionAsString()
		+ "; linesep: " + getLineSeparationAsString() + "; numlines: " + getNumLinesAsString() + "; width: " + getScanWidth() + "]";
	}

	/**
	 * Adds the scan properties of this SpatialScan to the given ExposureRequirements.
	 * @param pExposureRequirements ExposureRequirements to receive the SpatialScan properties.
	 */
	public void addPropertiesFor(final ExposureRequirements pExposureRequirements) {
		// Registers the six user-facing fields with another owner and leaves out the exposure time
		// and refresh fields.
		pExposureRequirements.addProperty(fSpatialScan);
		pExposureRequirements.addProperty(fSpatialScanRate);
		pExposureRequirements.addProperty(fSpatialScanOrient);
		pExposureRequirements.addProperty(fSpatialScanDirection);
		pExposureRequirements.addProperty(fSpatialScanLineSeparation);
		pExposureRequirements.addProperty(fSpatialScanNumLines);
	}

	@Override
	protected void initializeDomElement(Element pElement) {
		// Only an active scan can be written, so a scan that is turned off throws instead of
		// writing empty attributes.
		if (!isSpatialScan()) {
			throw new IllegalStateException("Cannot create DOM element for non-SpatialScan");
		}

		// Values are written in the fields' string forms and read back by initializeFromDom
		// through the matching from-string setters.
		pElement.setAttribute("Rate", fSpatialScanRate.getValueAsString());
		pElement.setAttribute("Orient", fSpatialScanOrient.getValueAsString());
		pElement.setAttribute("Direction", fSpatialScanDirection.getValueAsString());
		pElement.setAttribute("LineSep", fSpatialScanLineSeparation.getValueAsString());
		pElement.setAttribute("NumLines", fSpatialScanNumLines.getValueAsString());

		super.initializeDomElement(pElement);
	}

	@Override
	public void initializeFromDom(final Element e) {
		// The base class reads its part first; a SpatialScan element always means the scan is on,
		// so the flag is set before the attributes are parsed.
		super.initializeFromDom(e);
		fSpatialScan.set(true);
		// JDOM returns null for an absent attribute, so a missing attribute reaches the setter as
		// null.
		setRateFromString(e.getAttributeValue("Rate"));
		setOrientFromString(e.getAttributeValue("Orient"));
		setDirectionFromString(e.getAttributeValue("Direction"));
		setLineSeparationFromString(e.getAttributeValue("LineSep"));
		setNumLinesFromString(e.getAttributeValue("NumLines"));
	}

	public Element getDomElement() {
		if (!isSpatialScan()) {
			throw new IllegalStateException("Cannot create DOM element for non-SpatialScan");
		}
		final Element answer = new Element("SpatialScan");
		initializeDomElement(answer);
		return answer;
	}

	public String getTypeName() { return "Spatial Scan"; }

	public void setExposureTime(Double pTime) {
		fExposureTime.set(pTime);
	}

	@Override
	public ExposureRequirements getParent() {
		// Narrows the parent type; the cast fails if this element is attached under anything else.
		return (ExposureRequirements) super.getParent();
	}


	/********************************************************************************************************************
	 *
	 *                                             SCAN LINE CALCULATIONS
	 *
	 *******************************************************************************************************************/
         /*
    Calculate the Slew Overhead, both deceleration to the end time, any curve between lines,
    and then acceleration.
   */
	private double slewTimeCalculation(double scanRate) {
	    // Rates up to 0.25 use t = 5 and higher rates use t = sqrt(100 * rate); the result is 2t,
	    // at least 10 and rounded up, so rate 0.2 gives 10, rate 1 gives 20 and rate 2 gives
	    // ceil(28.28) = 29.
	    double t;
		if (scanRate <= 0.25) {
	       t = 5.0;
	    } else {
	       t = Math.sqrt(100.0*scanRate);
	    }
	    return ceil(Math.max(2.0*t,10.0));
	}

	private double calculateLr(double scanRate,Control control) {
	    // A null control throws NullPointerException from the enum switch, and the default branch
	    // takes any constant not handled above.
	    switch (control) {
	        case FGS:
	            return calculateLrUnderFgsControl(scanRate);
	        case GYRO:
	            return calculateLrUnderGyroControl(scanRate);
	        default:
	            throw new InvalidParameterException("Unsupported control method for the spatial scan (fgs or gyro only).");
	    }
	}

	private double calculateLrUnderFgsControl(double scanRate) {
	    double dmax;
	    double alpha;
	    // dmax is about 0.2500002; rates at or below it give DMIN_SAM * rate (0.2 gives 0.5), and
	    // rates up to about 1 give rate^1.5 / sqrt(MAXJERK_SAM) (0.64 gives about 2.56).
	    dmax =  MAXJERK_SAM * pow(DMIN_SAM,2.0);
	    alpha = MAXACCEL_SAM;
	    final double dr_max = 0.9999999522742126;
	    if (scanRate <= dmax) {
	        return DMIN_SAM * scanRate;
	    } else if (scanRate > dmax && scanRate < dr_max) {
	        return pow(scanRate, 1.5) / Math.sqrt(MAXJERK_SAM);
	    } else if (scanRate >= dr_max) {
	        // From about 1 upward, d_max_effective = max(rate / alpha - 5, 0), so rate 1 gives 0
	        // and an Lr of 5, which matches the middle branch at that point, while rate 2 gives 5
	        // and an Lr of about 10 + 0.1 * 5 * 10 = 15.
	        final double d_max_effective = Math.max(scanRate/alpha - D_MAX_SAM, 0.0);
	        return D_MAX_SAM * scanRate + 0.09999999522742126 * d_max_effective*(D_MAX_SAM + d_max_effective);
	    } else {
	        // Reached only when no comparison holds, which happens for a NaN rate.
	        throw new InvalidParameterException("Scan rate is not within proper parameters.");
	    }
	}

	private double calculateLrUnderGyroControl(double scanRate) {
	    double dmax;
	    dmax =  MAXJERK_SAM * pow(DMIN_SAM,2.0);

	    // Same first two branches as under FGS, but the power branch has no upper end, so higher
	    // gyro rates keep growing as rate^1.5 (rate 4 gives about 40); a NaN rate falls through to
	    // the exception.
	    if (scanRate <= dmax) {
	        return DMIN_SAM * scanRate;
	    } else
		if (scanRate > dmax) {
			return pow(scanRate, 1.5) / Math.sqrt(MAXJERK_SAM);
	    } else {
	        throw new InvalidParameterException("Scan rate is not within proper parameters.");
	    }
	}

/////////////////////////////////////////////////
	private Coords sicsToCoord(Point2D.Double sicsPoint) {
		double sicsX = sicsPoint.x;
		double sicsY = sicsPoint.y;

		// With the angle at 0 the sines vanish and the cosines are 1, so xhat = x and yhat = y,
		// and the point passes through unchanged as arcsecond angles.
		final double s_ang = Math.toRadians(0.0);
		final double ecs_ang = -1.0;
		final double big_ecs_ang = 1.0;

		final double xhat = big_ecs_ang * sicsX *cos(s_ang) - ecs_ang * sicsY* sin(s_ang);
		final double yhat = sicsY * cos(s_ang) + ecs_ang * sicsX * sin(s_ang);

		return new Coords(Angle.arcsecs(xhat), Angle.arcsecs(yhat));
	}
	private double computeXf(double xi, double line_length, double scan_separation, double prog_orient, double line_offset, int k, double angleSides) {
		// Odd k moves by line length plus two separations along prog_orient and by line_offset
		// along prog_orient minus angleSides, while even k moves only by the offset; because S is
		// -1 these x terms are added, and a negative odd k has remainder -1 and takes the even
		// branch.
		if ((k%2) == 1) {
			return xi - S * (line_length + 2.0*scan_separation) *sin(Math.toRadians(prog_orient))
					- S * line_offset *sin(Math.toRadians(prog_orient-angleSides));
		}
		else {
			return xi - S * line_offset *sin(Math.toRadians(prog_orient-angleSides));
		}
	}

	private double computeYf(double yi, double line_length, double scan_separation, double prog_orient,  double line_offset, int k, double angleSides) {
		// Mirrors computeXf with cosines and without the S factor, so here the terms are
		// subtracted.
		if ((k%2) == 1) {
			return yi - (line_length + 2.0*scan_separation) *cos(Math.toRadians(prog_orient))
					- line_offset *cos(Math.toRadians(prog_orient-angleSides));
		} else {
			return yi - line_offset *cos(Math.toRadians(prog_orient-angleSides));
		}
	}
	private double calculateRho(double prog_orient,String direction)	{
		// Reverse first turns the orient by 180; forward 30 gives (30 - 90 + 180) % 360 = 120, and
		// reverse 30 gives 210 and then 300; Java's % keeps the sign, so a forward orient below
		// -90 comes out negative.
		if (ScanDirection.REVERSE.toString().equals(direction)) {
			return (((prog_orient+180.0) % 360.0 - 90.0) + 180.0) % 360.0;
		} else {
			return ((prog_orient - 90.0) + 180.0) % 360.0;
		}
	}

	private Point2D.Double getLineOffset(Point2D.Double startingPoint, Point2D.Double endingPoint, double lineSep) {

		// The direction from start to end is turned 90 degrees clockwise by (x, y) -> (y, -x) and
		// scaled by lineSep, so start (0, 0), end (10, 0) and separation 2 give (0, -2);
		// coincident points divide 0 by 0 and give NaN.
		final Point2D.Double bisectingVector = new Point2D.Double(endingPoint.x - startingPoint.x, endingPoint.y - startingPoint.y);
		final double bisectingVectorLength = startingPoint.distance(endingPoint);
		final Point2D.Double singleUnitVector = new Point2D.Double(bisectingVector.x/bisectingVectorLength, bisectingVector.y/bisectingVectorLength);

		return new Point2D.Double(singleUnitVector.y*lineSep, -singleUnitVector.x*lineSep);
	}



	private double computeAngleSides(Config config,double prog_orient) {
		final double beta = config.getBeta();
		double prorg_orient = prog_orient;
		// Brings the orient into the range 0 to 360 first: -30 becomes 330, -400 becomes 320 and
		// 400 becomes 40, while exactly 360 is kept.
		if ( prog_orient < 0.0) {
			prorg_orient = prog_orient - 360*((int) (prog_orient/360.0) -1);
		} else {
			if (prog_orient > 360.0) {
				prorg_orient = prog_orient - 360*((int) (prog_orient/360.0));
			}
		}
		// [0, 90] and (180, 270) give beta, and (90, 180] and [270, 360] give 180 - beta, so
		// WFC3/IR at 100 degrees gives 180 - 89.712 = 90.288; with the range normalized, only a
		// NaN orient reaches the exception.
		if (((prorg_orient >= 0.0) && (prorg_orient <= 90.0)) || ((prorg_orient > 180.0) && (prorg_orient < 270.0)))  {
				return beta;
		}
		else {
			if (((prorg_orient > 90.0) && (prorg_orient <= 180.0)) || ((prorg_orient >= 270.0) && (prorg_orient <= 360.0)))  {
				return 180.0 - beta;
			}
			else
				throw new InvalidParameterException("Scan orient is not properly specified.");
		}
	}

	public double getRecentScanLineLength() {
		final Double lineLength = fRecentScanLineLength.get();
		return lineLength == null ?  0.0 : lineLength;
	}

	  final double getScanOrient() {
		  double orient = getOrient() == null ? 0.0 : getOrient().inDegrees();
		  // A missing orient counts as 0, and for a reverse scan 270 becomes 90.
		  return ScanDirection.REVERSE.toString().equals(getDirection()) ? (orient + 180.0) % 360.0 : orient; //Swap orientation for reverse scan
	  }


	  /*************************************************************************************************************
	   *												                              *
	   *                            Calculation of Readout Time - WFC3 IR ONLY                                     *
	   *												                              *
	   *************************************************************************************************************/
/////////////////////   WFC3 - IR

	    private final static double IR_FULL_IMAGE_TIME = 2.92;
	    private final static double IR_SUBARRAY64 = 0.05;
	    private final static double IR_SUBARRAY128 = 0.1;
	    private final static double IR_SUBARRAY256 = 0.26;
	    private final static double IR_SUBARRAY512 = 0.84;

	   double getWfc3IrReadOutTime(String pMode) {
	        // Full-frame modes map to the full-image time and subarray modes map to the time for
	        // their size; unknown modes give 0, and a null mode throws NullPointerException from
	        // the string switch.
	        switch (pMode) {
	            case "G102-REF":
	            case "G141-REF":
	            case "IR":
	            case "IR-FIX":
	            case "IR-UVIS":
	            case "IR-UVIS-CENTER":
	            case "IR-UVIS-FIX":
	            case "GRISM1024":
	                return IR_FULL_IMAGE_TIME;
	            case "IRSUB64":
	            case "IRSUB64-FIX":
	            case "GRISM64":
	                return IR_SUBARRAY64;
	            case "IRSUB128":
	            case "IRSUB128-FIX":
	            case "GRISM128":
	                return IR_SUBARRAY128;
	            case "IRSUB256":
	            case "IRSUB256-FIX":
	            case "GRISM256":
	                return IR_SUBARRAY256;
	            case "IRSUB512":
	            case "IRSUB512-FIX":
	            case "GRISM512":
	                return IR_SUBARRAY512;
	            default:
	                return 0.0;
	        }
	    }


	private double getTimeOffset(Config config,String pMode) {
			double timeOffset;
			// Only WFC3/IR has an offset, so IRSUB256 gives 2.94 + 0.26 = 3.2 and every other
			// config gives 0.
			if (config == Config.WFC3_IR){

				timeOffset =  2.94 + getWfc3IrReadOutTime(pMode);
			} else {
				timeOffset = 0.0;
			}
		return timeOffset;
	}


	/**
	 * Chooses which Lr formula calculateLr applies.
	 */
	public enum Control {
    	FGS,
    	GYRO;
 	  };

	/**
	 * Each configuration carries a start overhead and the beta angle that computeAngleSides
	 * returns, or subtracts from 180.
	 */
	public enum Config  {
		ACS_WFC(WFC_FLUSH,85.3886),
		STIS_CCD(2.0, 90.0),
		WFC3_UVIS(UVIS_PREP_TIME, 86.2185),
		WFC3_IR(4.575,89.712);

		Config(double pExposureStartOverhead, double pBeta) {
			exposure_start_overhead = pExposureStartOverhead;
			beta = pBeta;
		}

		private double  exposure_start_overhead;
		private double  beta;
		public double getStartOverhead() { return exposure_start_overhead; }
		public double getBeta() { return beta; }

		/**
		 * Exact, case-sensitive match on the instrument/config text; any other text returns null.
		 */
		public static Config fromString(String pConfigInstrument) {
			if ("ACS/WFC".equals(pConfigInstrument)) {
				return Config.ACS_WFC;
			} else if ("STIS/CCD".equals(pConfigInstrument)) {
				return Config.STIS_CCD;
			} else if ("WFC3/UVIS".equals(pConfigInstrument)) {
				return Config.WFC3_UVIS;
			} else if ("WFC3/IR".equals(pConfigInstrument)) {
				return Config.WFC3_IR;
			}
			return null;
		}
	};

	private Collection<ScanLine> internallyComputedScanLines(Config config, String mode, Control control,double totalExposureTime, double visitPosangle, String scanDirecctionOverride) {
		double sdt_slew_ang = 0.0;     //Slew angle from ecs_coords - should be 0
		final double theta_prog_orient = getScanOrient();
		// An unset line count, separation or rate falls back to 1 line, 1 arcsec or 1.0.
		final int numberOfLines = getNumLines() == null ? 1 : getNumLines();  //User defined
		final double scan_separation = getLineSeparation() == null ? 1.0 : getLineSeparation().inArcsecs();
		final Double scanRate = getRate() == null ? 1.0 : getRate();
		final double prog_orient_wrt_x = visitPosangle;
		// With S = -1 this is (posangle + rho + 360) % 360, with rho taken from the stored
		// direction rather than the override; for example posangle 100 and a forward orient of 30
		// give rho 120 and then 220.
		sdt_slew_ang = (sdt_slew_ang + prog_orient_wrt_x - S * calculateRho(theta_prog_orient, getDirection()) + 360.0) % 360.0;
		final double etime_shutter = 0.0;
		final double beginningShutterFraction = 0.0;         //e-shutter open fraction
		double scanRateToUse = scanRate;

		// Added to ex1_length below to place the reference point xi, yi.
		final double Lr = calculateLr(scanRateToUse, control);         // calculate the right Lr value

		final double lineSpacing = totalExposureTime;
		// Exposure time minus one slew per gap between lines, times the rate, split over the
		// lines, so 100 s at rate 0.2 with 3 lines gives (100 - 2 * 10) * 0.2 / 3 = 5.33 arcsec
		// per line.
		final double scanTotalLength = (lineSpacing - (double)(numberOfLines-1)*slewTimeCalculation(scanRateToUse))*scanRateToUse/(double)numberOfLines;

		// An exposure too short for the slews yields no lines and a recorded length of 0.
		if (scanTotalLength <= 0) {
			fRecentScanLineLength.set(0.0);
			return ImmutableList.of();
		}

		// Subtracting the position angle again leaves the rho part, so 220 - 100 = 120 in the
		// example above.
		final double sdt_prog_orient = sdt_slew_ang - prog_orient_wrt_x;
		// A non-empty override wins over the stored direction when deciding whether the scan is
		// reversed.
		final boolean reverseDirection = ScanDirection.REVERSE.toString().equals((scanDirecctionOverride != null && !scanDirecctionOverride.isEmpty() ?   scanDirecctionOverride : getDirection()));

		// Because the shutter fraction is 0, forward gives an ex1_length of 0 and reverse gives
		// the full line length; ex2_open is 0 in both cases, so the terms that use it vanish.
		final double ex1_open = reverseDirection ? 1 - beginningShutterFraction : beginningShutterFraction;
		final double ex2_open = reverseDirection ? -1 * etime_shutter : 0.0;
		final double ex1_length = ex1_open * scanTotalLength;

		final double scan_angle = computeAngleSides(config,theta_prog_orient);

		// Point at distance ex1_length + Lr along sdt_prog_orient, with x mirrored by S.
		double xi = S * (ex1_length + Lr) * sin(Math.toRadians(sdt_prog_orient)) + S * ex2_open * sin(Math.toRadians(sdt_prog_orient - scan_angle)) + 0.0;
		double yi = (ex1_length + Lr) * cos(Math.toRadians(sdt_prog_orient)) + ex2_open * cos(Math.toRadians(sdt_prog_orient - scan_angle)) + 0.0;

		final double totalLength = Math.sqrt(xi*xi + yi*yi);
		// The unit vector points from that point back toward the origin, so for sdt_prog_orient
		// 120 it is (sin 120, -cos 120) = (0.866, 0.5).
		final Point2D.Double singleUnitVector = new Point2D.Double(-xi/totalLength,-yi/totalLength);
		// The start moves along that direction by the time offset times the rate, so 3.2 at rate
		// 0.2 moves it 0.64 arcsec; for configs other than WFC3/IR the start stays at the origin.
		final double timeOffsetLength = getTimeOffset(config,mode)*scanRateToUse;
		final Point2D.Double startingPoint = new Point2D.Double(singleUnitVector.x*timeOffsetLength, singleUnitVector.y*timeOffsetLength);
		final Point2D.Double endingPoint = new Point2D.Double(startingPoint.x + singleUnitVector.x*scanTotalLength, startingPoint.y + singleUnitVector.y*scanTotalLength);
		// One perpendicular step of scan_separation per line; a zero separation still goes through
		// getLineOffset and simply scales the step to zero.
		Point2D.Double lineSeparationUnitVector = getLineOffset(startingPoint,endingPoint,scan_separation);

		final ImmutableList.Builder<ScanLine> answer = ImmutableList.builder();


		for (int lineNumber = 0; lineNumber < numberOfLines; lineNumber++) {
				final Coords start = sicsToCoord(new Point2D.Double(startingPoint.x + lineNumber * lineSeparationUnitVector.x, startingPoint.y + lineNumber * lineSeparationUnitVector.y));
				final Coords end = sicsToCoord(new Point2D.Double(endingPoint.x + lineNumber * lineSeparationUnitVector.x, endingPoint.y + lineNumber * lineSeparationUnitVector.y));

					// Same alternating order as in setSpatialScanParameters, with reverse swapping
					// which lines run from end to start.
					if (((lineNumber+(reverseDirection? 1 : 0)) % 2 ) == 0) {
						answer.add(new ScanLine(start, end));
					} else {
						answer.add(new ScanLine(end, start));
					}

		}
		// Recorded only after the lines are built, so getRecentScanLineLength reflects this call.
		fRecentScanLineLength.set(scanTotalLength);
		return answer.build();
	}

	public Collection<ScanLine> getSpatialScanLines(Config config, String mode, Control control,double totalExposureTime, double visitPosangle, String directionOverride) {

		Collection<ScanLine> lineSet = null;

		// Only an unset property or the exact text false computes lines here, which also updates
		// fRecentScanLineLength; any other value returns a snapshot of the stored lines and
		// ignores the arguments.
		final String lineCalcProperty= System.getProperty(USE_TRANS_CALCULATED_SCAN_LINES,"false");
		if (lineCalcProperty.equals("false")) {
			lineSet = internallyComputedScanLines(config, mode, control, totalExposureTime, visitPosangle, directionOverride);
		} else {
			lineSet = ImmutableList.copyOf(fCalculatedScanLines);
		}
		return lineSet;
	}

    /********************************************************************************************************************
     *
     *                                           CONSTRAINTS
     *
     *******************************************************************************************************************/

    @CosiConstraint(priority=20)
    public void updateRequiredStatusForFields()
    {
        Boolean spatialScan = (Boolean)fSpatialScan.get();

        // Rate, orient and direction become required exactly when the flag is on.
        fSpatialScanRate.setRequired(spatialScan);
        fSpatialScanOrient.setRequired(spatialScan);
        fSpatialScanDirection.setRequired(spatialScan);

        // Separation and line count become required together once either one implies more than one
        // line, meaning a count above 1 or any separation value.
        boolean needOtherValues = spatialScan &&
                ((getNumLines() != null && getNumLines() > 1) || getLineSeparation() != null );
        fSpatialScanLineSeparation.setRequired(needOtherValues);
        fSpatialScanNumLines.setRequired(needOtherValues);
    }

    @CosiConstraint(priority = 20)
    public void updateScanRateLimitForGyro() {
        // Gyro allows rates up to 7.84 and FGS up to 4.999999, and either limit replaces the
        // maximum set at construction.
        if (isGyroMode()) {
            fSpatialScanRate.setMax(MAXRATE_GYRO);
        } else {
            fSpatialScanRate.setMax(MAXRATE_FINE);
        }
    }

    @CosiConstraint(priority = 20)
    public void updateMaxLineSeparation() {
        final Double scanRate = getRate();
        // A rate up to 0.25 caps the separation at 1.25 arcsec; above that the cap is 10 *
        // rate^1.5, so rate 1 gives 10 and rate 4 gives 80; no rate, which includes the flag being
        // off, removes the cap.
        final Double maxScanSeparation =
                scanRate == null ? null :
                        scanRate <= 0.25 ? 1.250 :
                                10.0 * Math.pow(scanRate, 1.5);
        final Angle maxScanSeparationAngle = maxScanSeparation == null ? null : Angle.arcsecs(maxScanSeparation);
        fSpatialScanLineSeparation.setMax(maxScanSeparationAngle);
    }


	protected boolean isGyroMode() {

		// Without a parent or an exposure the scan is treated as FGS, which also selects the FGS
		// rate limit and the FGS diagnostic text.
		boolean isGyro = false;
		final ExposureRequirements parent = getParent();
		if (parent == null) {
			isGyro = false;
		} else {
			final ExposureSpecification exposureSpec = getExposure();
			if (exposureSpec == null)  {
				isGyro = false;
			}
			else {
				isGyro = exposureSpec.isGyroMode();
			}
		}
		return isGyro;
	}

  @CosiConstraint(priority = 20)
  public void checkForProperConfig() {
	  // Allowed pairs are written as config:mode, and every other pair is refused while the scan
	  // is on.
	  Collection<String> accumConfigs = ImmutableList.of("ACS/WFC:ACCUM", "STIS/CCD:ACCUM");
	  Collection<String> MultiAccumConfigs = ImmutableList.of("WFC3/IR:MULTIACCUM", "WFC3/UVIS:ACCUM");


	  // The checks are skipped until this element sits under an exposure that has instrument
	  // usage.
	  if(getParent() == null || getParent().getParent() == null) {
		  return;
	  }

	ExposureSpecification parent = getParent().getParent();

	// Unpopulated special requirements (InstrumentUsage) no point in checking any of the rest.
	if(parent.getInstrumentUsage() == null) {
		return;
	}

	String currConfig = parent.getInstrumentUsage().getConfig();
    String currMode = parent.getInstrumentUsage().getMode();

    final Availability availability = parent.getAvailability();

    boolean spatialScan = isSpatialScan();
    boolean isMultiAccum = MultiAccumConfigs.contains(currConfig + ":" + currMode);
    boolean isAccum = accumConfigs.contains(currConfig + ":" + currMode);
    boolean isAvailable = availability != null && availability.isAllowedToUse(Availability.AVAILABLE);


	// The first error covers any pair outside both lists; the second covers only pairs in the
	// first list when availability is missing or not AVAILABLE; the last argument of each
	// ensureDiagnostic call is its condition.
	boolean notAllowedNull = spatialScan && !(isMultiAccum || isAccum) ? true : false;
	boolean notSupportedisAccum = spatialScan && isAccum && !isAvailable ? true : false;

	DiagnosticManager.ensureDiagnostic(fSpatialScan, "Spatial scan allowed configs", fSpatialScan, Diagnostic.ERROR,
							"Spatial Scans are not allowed for this configuration and mode (" + currConfig + " " + currMode + ").",
							null, notAllowedNull);
	DiagnosticManager.ensureDiagnostic(fSpatialScan, "Spatial scan unsupported configs", fSpatialScan, Diagnostic.ERROR,
							"Spatial Scans are Available but Unsupported for this configuration and mode (" + currConfig + " " + currMode + ").  This requires prior approval from BelsaVel.",
							null, notSupportedisAccum);

  }


	@CosiConstraint(priority = 20)
	public void checkForOkTarget() {
		if(getParent() == null || getParent().getParent() == null) {
			return;
		}

		ExposureSpecification parent = getParent().getParent();
		Target target = parent.getTarget();

		boolean internalNotAllowed=false;
		boolean solarSystemNotAllowed=false;
		String bodyStr = "";
		// No target raises nothing; internal is tested before the solar-system type, so bodyStr
		// names whichever matched first.
		if (target==null) {
		} else if (target.isInternal()) {
			internalNotAllowed = isSpatialScan();
			bodyStr = "internal";
		} else if (target instanceof SolarSystemTarget) {
			solarSystemNotAllowed = isSpatialScan();
			bodyStr = "moving";
		}

		DiagnosticManager.ensureDiagnostic(fSpatialScan, "Spatial scan ok target", fSpatialScan, Diagnostic.ERROR,
							"Spatial Scans are not allowed for " + bodyStr + " targets.",
							null, (internalNotAllowed || solarSystemNotAllowed));
	}

	@CosiConstraint(priority = 20)
	public void checkIncompatibleOptionalParams() {
		if(getParent() == null || getParent().getParent() == null) {
			return;
		}

		ExposureSpecification parent = getParent().getParent();

		// Only the exact text YES counts, so other values or a missing parameter raise nothing.
		String autoImage = (String) parent.getOptionalParameterByName("AUTOIMAGE");
	  	boolean spatialWithAutoImageYes = (isSpatialScan() && autoImage != null && "YES".equals(autoImage));
	  	boolean hasCrSplits = parent.hasCrSplits();
	  	boolean spatialWithCRSplits = (isSpatialScan() && hasCrSplits);

		DiagnosticManager.ensureDiagnostic(fSpatialScan, "No Spatial scan with CR-SPLIT", fSpatialScan, Diagnostic.ERROR,
				"Spatial Scans are not allowed with CR-SPLITs.",
				null, spatialWithCRSplits);

		DiagnosticManager.ensureDiagnostic(fSpatialScan, "No Spatial scan with AUTOIMAGE", fSpatialScan, Diagnostic.ERROR,
				"Spatial Scans are not allowed with AUTOIMAGE=YES.",
				null, spatialWithAutoImageYes);
	}

	@CosiConstraint(priority = 20)
	public void checkSamePos() {
		if(getParent() == null || getParent().getParent() == null) {
			return;
		}
		ExposureSpecification parent = getParent().getParent();
		ExposureSpecification samePosExpSpec = parent.getSpecialRequirements().getSamePosAs();
		ExposureChooser vSamePosAs = parent.getSpecialRequirements().fSamePosAs;

		// Refused in both directions, when this scan exposure names another exposure or when the
		// exposure it names is a scan; the error is attached to the SAME POS AS chooser.
		boolean undesired = samePosExpSpec != null && (isSpatialScan() || samePosExpSpec.getSpecialRequirements().isSpatialScan());
		DiagnosticManager.ensureDiagnostic(vSamePosAs, "SAMEPOS/Spatial scan conflict", vSamePosAs, Diagnostic.ERROR,
				"Special Requirement SAME POSition AS is not permitted on, and may not refer to a Spatial Scan exposure.",
				null, undesired);

  	}

 	@CosiConstraint(priority = 20)
	public void checkContainerRestrictions() {
		if(getParent() == null || getParent().getParent() == null) {
			return;
		}
		ExposureSpecification parent = getParent().getParent();

		boolean sameAlign = false;
		boolean coordInp = false;
		boolean pPar = false;

		// Tests the scan flag through the exposure's special requirements and then walks every
		// ExposureGroup ancestor; any group of type Same Alignment or Parallel sets its flag, and
		// each of the three conditions has its own diagnostic.
		if (parent.getSpecialRequirements().isSpatialScan()) {
			if (parent.getPureParallel()) {
				pPar = true;
			}
			for (final ExposureGroup peg : getAncestors(ExposureGroup.class)) {
				if ("Same Alignment".equals(peg.getType())) {
					sameAlign = true;
				}
				if ("Parallel".equals(peg.getType())) {
					coordInp = true;
				}
			}
		}
		DiagnosticManager.ensureDiagnostic(fSpatialScan, "SpatialScan - Same Align", fSpatialScan, Diagnostic.ERROR,
				"Same Alignment may not be combined with Spatial Scans.", null,  sameAlign);
		DiagnosticManager.ensureDiagnostic(fSpatialScan, "SpatialScan - CoordPar", fSpatialScan, Diagnostic.ERROR,
				"Coordinated Parallels may not be combined with Spatial Scans.", null,  coordInp);
		DiagnosticManager.ensureDiagnostic(fSpatialScan, "SpatialScan - PurePar", fSpatialScan, Diagnostic.ERROR,
				"Spatial Scan exposures are not permitted on pure parallels.", null,  pPar);
	}

 	@CosiConstraint(priority = 20)
	public void checkOneScanlineIfFastFgs() {

		// FGS with a rate of at least 1 arcsec/sec allows only one line, so rate 2 with 3 lines is
		// an error while an unset count is not.
		final boolean fastFgsScanRate =
				!isGyroMode() &&
				getRate() != null &&
				getRate() >= 1.0;

		boolean	violation = fastFgsScanRate && getNumLines() != null && getNumLines() != 1;

		DiagnosticManager.ensureDiagnostic(fSpatialScanNumLines, "SpatialScan - 1 line if fast FGS", fSpatialScan, Diagnostic.ERROR,
				"Number of scan lines must be 1 when using FGS (explicitly or by default) with Scan rate >= 1 arcsec/sec.", null, violation);
	}

	@CosiConstraint(priority = 20)
	public void checkReverseOrRoundTripInMultilineScan() {

  // Reads the direction field directly rather than through getDirection, so this test is not gated
  // by the flag.
  boolean violation = ScanDirection.REVERSE.toString().equals(fSpatialScanDirection.get()) ||
            ScanDirection.ROUND_TRIP.toString().equals(fSpatialScanDirection.get());

			// Multiline means any separation value or more than one line, the same test used for
			// the required fields.
			violation = violation &&  (getLineSeparation() != null || (getNumLines() != null && getNumLines() > 1));

    DiagnosticManager.ensureDiagnostic(fSpatialScanDirection, "No Reverse or Round trip  for multi line scans", fSpatialScan, Diagnostic.ERROR,
            "Reverse or Round trip is not allowed for multiline scans.", null, violation);

	}

	@CosiConstraint(priority = 20)
	public void checkScanLineSeparationForMultiScanLines() {
		// A separation with no count, or with a count of 0 or 1, is an error.
		boolean doPend = getLineSeparation() != null && (getNumLines() == null || getNumLines() <= 1);
		DiagnosticManager.ensureDiagnostic(
				fSpatialScanLineSeparation,
				"Line separation can be defined for multiline scans only.",
				fSpatialScanLineSeparation,
				Diagnostic.ERROR,
				"Line separation can be defined for multiline scans only.",
				null,
				doPend
		);
	}

	@CosiConstraint(priority = 40)
	public void shouldRecalculateScan() {
		final OpVisitSpecification opVisitSpecification = getFirstAncestor(OpVisitSpecification.class);
		final Collection<Diagnostic> fExposureCosiDiagnostics = DiagnosticViews.toCollectionRetainingSeverities(fSpatialScan.getDiagnostics(), Severity.ERROR);

		final Angle angle = fSpatialScanLineSeparation.get();
		final Integer numLines = fSpatialScanNumLines.get();

		// Any missing input, an error on the flag, or the lack of an enclosing
		// OpVisitSpecification clears the cache; separation and count both unset is allowed and
		// counts as 1 each.
		if (opVisitSpecification == null ||
				!fSpatialScan.get().booleanValue() ||
				!fExposureCosiDiagnostics.isEmpty() ||
				fSpatialScanRate.get() == null ||
				fSpatialScanOrient.get() == null ||
				fSpatialScanDirection.get() == null ||
				fExposureTime.get() == null ||
				// exactly one of angle and numLines is set.
				(angle == null) != (numLines == null)) {
			fScanCache.set(null);
		} else {
			// Only the exposure time is multiplied by the sign; rate 0.5, orient 30, no separation
			// or count and 100 s give 0.5 + 30 + 1 + 1 + 100 = 132.5 forward, and 32.5 - 100 =
			// -67.5 for reverse or round trip.
			fScanCache.set(fSpatialScanRate.get().doubleValue() +
							fSpatialScanOrient.get().inDegrees() +
							(angle == null ? 1.0 : angle.inDegrees()) +
							(numLines == null ? 1 : numLines.intValue()) +
							fExposureTime.get().doubleValue() *
									(fSpatialScanDirection.get().equals(ScanDirection.FORWARD.toString()) ? 1 : -1)
			);
		}
	}



	@CosiConstraint(priority = 40)
	private void fireUpdateTransEvent() {

		// With the property unset, the stored lines are left as they are.
		final String lineCalcProperty= System.getProperty(USE_TRANS_CALCULATED_SCAN_LINES,"");
		if (lineCalcProperty.isEmpty()) {
			return;
		}
		// Cleared before the checks, so a null cache or a missing visit leaves no stored lines.
		fCalculatedScanLines.clear();
		final VisitSpecification lVisit = getParent() != null ? getParent().fVisit.get() : null;
		final Double scanCache = fScanCache.get();

		if (scanCache == null || lVisit == null) {
			return;
		}

		// Uses the first registered calculator; the assert runs only when assertions are enabled,
		// and otherwise an empty collection throws NoSuchElementException at next().
		final Collection<SpatialScanCalculator> trans = AbstractTinaController.getController().getToolsOfType(SpatialScanCalculator.class);
		assert !trans.isEmpty();

		final SpatialScanCalculator lOrbitPlanner = trans.iterator().next();

		// Trans is updated later on the event dispatch thread.
		SwingUtilities.invokeLater(new Runnable() {
			// Starting comes before selecting and updating the visit, and the visit used is the
			// one captured when this constraint ran.
			public void run() {
				lOrbitPlanner.startTransIfNecessary();
				lOrbitPlanner.setVisitsForSelections(ImmutableList.of(lVisit), null, null);
				lOrbitPlanner.updateTrans(lVisit, false);
			}
		});

	}


	@CosiConstraint
	private void setPropertyActiveStatus() {
		// The five scan inputs are editable only while the flag is on, and fExposureTime stays
		// non-editable.
		final boolean currentSpatialScanSetting = isSpatialScan();
		fSpatialScanRate.setEditable(currentSpatialScanSetting);
		fSpatialScanOrient.setEditable(currentSpatialScanSetting);
		fSpatialScanDirection.setEditable(currentSpatialScanSetting);
		fSpatialScanLineSeparation.setEditable(currentSpatialScanSetting);
		fSpatialScanNumLines.setEditable(currentSpatialScanSetting);
	}
}
