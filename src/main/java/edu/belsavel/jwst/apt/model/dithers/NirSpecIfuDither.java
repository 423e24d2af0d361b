/*
 * A NIRSpec IFU dither held as five fields (type, size, starting point, number of points and a
 * points string) that it converts into offsets from a table loaded once from the IFU dither file.
 * Fixed patterns are looked up by their string identifier. CYCLING takes a contiguous slice of the
 * size-specific cycling list, and SPARSE_CYCLING picks listed 1-based entries from that same list.
 * Two constraint methods keep the fields consistent: configureFields sets which fields are
 * required for the chosen type, and expandPoints parses the points string into the list that the
 * diagnostics and offset code read. Any selection that cannot be used falls back to the NONE
 * offsets.
 */
package edu.belsavel.jwst.apt.model.dithers;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.jwst.apt.view.template.nirspec.NirSpecIfuDitherFormBuilder;
import edu.belsavel.jwst.prd.JwstDitherTable;
import edu.belsavel.jwst.prd.JwstPrdManager;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticConstraint;
import edu.belsavel.util.diagnostics.DiagnosticManager;

import java.awt.geom.Point2D;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.jdom2.Element;

public class NirSpecIfuDither extends AbstractTinaDocumentElement implements NirSpecDitherSpecification {

	static {
		FormFactory.registerFormBuilder(NirSpecIfuDither.class, new NirSpecIfuDitherFormBuilder());
	}

	/**
	 * Keys are the fixed types' string identifiers, "NONE", and cycling lists named "CYCLING-"
	 * plus a size constant name, such as "CYCLING-SMALL".
	 */
	private static final Map<String, List<Point2D.Double>> DITHER_OFFSETS = JwstPrdManager.loadDitherFile(JwstDitherTable.JwstDitherFilePath.NIRSPEC_IFU);

	public static String DITHER_TYPE = "Dither Type";
	public static String DITHER_SIZE = "Size";
	public static String STARTING_POINT	= "Starting Point";
	public static String NUMBER_OF_POINTS = "Number of Points";
	public static String POINTS	= "Points";

	public enum DitherType {

		// DO NOT modify the string identifiers, they must match the keys in the dither files
		NONE				("NONE"),
		NOD_2_POINT			("2-POINT-NOD"),
		NOD_4_POINT			("4-POINT-NOD"),
		DITHER_4_POINT		("4-POINT-DITHER"),
		CYCLING				("CYCLING"),
		SPARSE_CYCLING		("SPARSE-CYCLING");

		private final String fName;

		DitherType(String name) {
			fName = name;
		}

		@Override
		public String toString() {
			return fName;
		}

	}

	private enum DitherSize {
		// DO NOT modify the enum constant names, they must match the field contents in the dither files
		SMALL, MEDIUM, LARGE
	}

	// Dither fields
	private final CosiConstrainedSelection<DitherType> fDitherType = CosiConstrainedSelection.builder(this, DITHER_TYPE, true)
																						.setLegalValues(DitherType.values())
																						.build();
	private final CosiConstrainedSelection<DitherSize> fDitherSize;
	private final CosiConstrainedInt fStartingPoint;
	private final CosiConstrainedInt fNumberOfPoints;
	private final TinaCosiStringField fPoints;

	/**
	 * Holds the parsed form of fPoints; it keeps its last value when fPoints becomes null, because
	 * expandPoints returns early in that case.
	 */
	private final CosiObject<List<Integer>> fExpandedPoints;

	/**
	 * An identity object that tags the parse diagnostic so that expandPoints can remove the
	 * previous one before adding a new one.
	 */
	private final Object fParseDiagnosticKey;

	public NirSpecIfuDither() {
		fDitherType.setHelpInfo(JwstHelpInfo.NIRSPEC_IFU_DITHER);
		fDitherSize = CosiConstrainedSelection.builder(this, DITHER_SIZE, false)
				.setLegalValues(DitherSize.values())
				.build();
		fStartingPoint = new CosiConstrainedInt(this, STARTING_POINT, false, 1, 60);
		fNumberOfPoints = new CosiConstrainedInt(this, NUMBER_OF_POINTS, false, 1, 60);
		fPoints = new TinaCosiStringField(this, POINTS, false);

		fExpandedPoints = new CosiObject<>();
		fParseDiagnosticKey = new Object();

		// The length of the SMALL cycling list. Both diagnostics use it as the maximum whatever
		// size is selected, and the constructor fails if that key is missing.
		final int fCyclingPoints = DITHER_OFFSETS.get(DitherType.CYCLING.name() + "-" + DitherSize.SMALL).size();

		Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.START_POINT_PLUS_NUM_POINTS_EXCEED_MAXIMUM, fNumberOfPoints) {
			@Override
			public boolean isDiagNeeded() {
				final Integer startPoint = fStartingPoint.get();
				final Integer numPoints = fNumberOfPoints.get();
				if (startPoint == null || numPoints == null) {
					return false;
				}

				// The last point used is startPoint + numPoints - 1, so with a 10-entry list,
				// start 8 and count 3 gives 11, which passes, while start 8 and count 4 gives 12,
				// which is flagged.
				return startPoint + numPoints > fCyclingPoints + 1;
			}

			public Object[] getDiagStringArgs() {
				return new Object[]{fStartingPoint.get(), fNumberOfPoints.get(), fCyclingPoints + 1};
			}
		});

		Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.MUST_BE_IN_RANGE, fPoints) {
			@Override
			public boolean isDiagNeeded() {
				List<Integer> expanded = fExpandedPoints.get();
				if (expanded != null) {
					// Only numbers above the list length are flagged here; zero or negative
					// numbers are dropped later by filterPointsForCycling without a diagnostic.
					return expanded.stream().anyMatch(point -> point > fCyclingPoints);
				} else {
					return false;
				}
			}

			public Object[] getDiagStringArgs() {
				// Arguments for the range message: 1 and the list length.
				return new Object[]{1, fCyclingPoints};
			}
		});

		setProperties(new TinaField[]{fDitherType, fDitherSize, fStartingPoint, fNumberOfPoints, fPoints});

		Cosi.completeInitialization(this, NirSpecIfuDither.class);

	}

	@Override
	public Integer getNumber() {
		// Always 1, because a template holds one IFU dither here.
		return 1;
	}

	@Override
	public int getNumSecondaryDithers() {
		return 1;
	}

	@Override
	public int getNumPrimaryDithers() {
		// Equals the number of resolved offsets; for example, CYCLING with start 3 and count 4
		// gives 4, and any fallback gives the size of the NONE list.
		return getOffsets().size();
	}

	@Override
	public List<Point2D.Double> getOffsets(JwstExposureSpecification exposureSpecification) {
		// The exposure specification is not used; the same offsets apply to every exposure
		return getOffsets();
	}

	private List<Point2D.Double> getOffsets() {
		DitherType ditherType = fDitherType.get();
		if (ditherType != null) {
			// Fixed types use toString(), the quoted identifier, as the key; the two cycling types
			// instead build a key from the CYCLING constant's name() and the size.
			if (ditherType != DitherType.CYCLING && ditherType != DitherType.SPARSE_CYCLING) {
				return DITHER_OFFSETS.get(ditherType.toString());
			} else {
				// Filter points by starting point and number of points for cycling
				// Filter using arbitrary points for sparse cycling
				DitherSize ditherSize = fDitherSize.get();
				// A cycling type without a size falls through to the NONE offsets.
				if (ditherSize != null) {
					// Get the cycling points
					List<Point2D.Double> ditherPoints = DITHER_OFFSETS.get(DitherType.CYCLING.name() + "-" + ditherSize);
					return filterPointsForCycling(ditherType, ditherPoints);
				}
			}
		}

		// Also reached when no type is selected.
		return DITHER_OFFSETS.get(DitherType.NONE.name());
	}

	public DitherType getDitherType() {
		return fDitherType.get();
	}

	public DitherSize getDitherSize() {
		return fDitherSize.get();
	}

	public Integer getStartingPoint() {
		return fStartingPoint.get();
	}

	public Integer getNumberOfPoints() {
		return fNumberOfPoints.get();
	}

	public List<Integer> getDitherPoints() {
		return fExpandedPoints.get();
	}

	/**
	 * Results are unmodifiable; the CYCLING result is a subList view over the shared table list.
	 */
	private List<Point2D.Double> filterPointsForCycling(DitherType cyclingType, List<Point2D.Double> cyclingPoints) {
		switch (cyclingType) {
			case CYCLING: {
				// Filter the cycling points based on numberOfPoints and startingPoint
				Integer numberOfPoints = fNumberOfPoints.get();
				Integer startingPoint = fStartingPoint.get();
				if (numberOfPoints != null && startingPoint != null) {
					// With a 10-entry list, start 3 and count 4 give subList(2, 6), which is
					// points 3 to 6. Start 8 with count 4 needs point 11 and falls back to NONE.
					if (startingPoint > 0 && startingPoint <= cyclingPoints.size()
							&& numberOfPoints > 0 && numberOfPoints <= cyclingPoints.size()
							&& startingPoint + numberOfPoints - 1 <= cyclingPoints.size()) {
						// Subtract 1 since we are using an index
						return Collections.unmodifiableList(cyclingPoints.subList(startingPoint - 1,
								startingPoint + numberOfPoints - 1));
					} else {
						// Out of range, return nothing
						break;
					}
				} else {
					// No numberOfPoints or startingPoint, return nothing
					break;
				}
			}
			// Numbers are 1-based and out-of-range ones are skipped silently, while duplicates and
			// order are kept; with 10 entries, [5, 0, 2, 99, 5] gives entries 5, 2 and 5.
			case SPARSE_CYCLING: {
				// Filter using the provided points
				List<Integer> sparsePoints = fExpandedPoints.get();
				if (sparsePoints != null && sparsePoints.size() > 0) {
					List<Point2D.Double> filtered = sparsePoints.stream()
							.filter(point -> (point > 0 && point <= cyclingPoints.size()))
							.map(point -> cyclingPoints.get(point - 1))
							.collect(Collectors.toList());
					if (filtered.size() > 0) {
						return Collections.unmodifiableList(filtered);
					}
				}
				// No points provided, or empty/invalid points provided
				break;
			}
			// Returns the list unchanged, without wrapping it.
			default:
				// Other types: no filtering, provide the raw points
				return cyclingPoints;
		}
		// Nothing usable selected, fall back to no dither
		return DITHER_OFFSETS.get(DitherType.NONE.name());
	}

	@Override
	public String getTypeName() {
		return "NIRSpec IFU Dither";
	}

	public Element getDomElement() {
		// Always throws; this element has no DOM form.
		throw new UnsupportedOperationException("This method has not been implemented.");
	}

	@Override
	public String toString() {
		return getTypeName();
	}

	public String getDitherTypeAsString() {
		return fDitherType.getValueAsString();
	}

	public String getDitherSizeAsString() {
		return fDitherSize.getValueAsString();
	}

	public String getStartingPointAsString() {
		return fStartingPoint.getValueAsString();
	}

	public String getNumberOfPointsAsString() {
		return fNumberOfPoints.getValueAsString();
	}

	public String getPointsAsString() {
		return fPoints.getValueAsString();
	}

	public void setDitherTypeFromString(String s) {
		fDitherType.setValueFromString(s);
	}

	public void setDitherSizeFromString(String s) {
		fDitherSize.setValueFromString(s);
	}

	public void setStartingPointFromString(String s) {
		fStartingPoint.setValueFromString(s);
	}

	public void setNumberOfPointsFromString(String s) {
		fNumberOfPoints.setValueFromString(s);
	}

	public void setPointsFromString(String s) {
		fPoints.setValueFromString(s);
	}

	@CosiConstraint
	private void configureFields() {

		// With no type, the required flags set for the previous type are left as they were.
		if (fDitherType.get() == null) {
			// No dither type selected, nothing to configure
			return;
		}

		// Set all conditional dithers to optional by default
		fDitherSize.setRequired(false);
		fStartingPoint.setRequired(false);
		fNumberOfPoints.setRequired(false);
		fPoints.setRequired(false);

		final DitherType ditherType = fDitherType.get();
		// NONE and the fixed patterns match no case, so all four conditional fields stay optional.
		switch (ditherType) {
			case CYCLING: {
				// Require size, starting point, and number of points
				fDitherSize.setRequired(true);
				fStartingPoint.setRequired(true);
				fNumberOfPoints.setRequired(true);
				break;
			}
			case SPARSE_CYCLING: {
				// Require size and points
				fDitherSize.setRequired(true);
				fPoints.setRequired(true);
				break;
			}
		}
	}

	@CosiConstraint
	private void expandPoints() {
		// Parse the points string into the list of point numbers
		String points = fPoints.get();
		// Returning here leaves both fExpandedPoints and any earlier parse diagnostic in place.
		if (points == null) {
			return;
		}

		PointsParser.Result result = PointsParser.parsePoints(points);
		// The parsed list is stored even when the parser also reports an error.
		fExpandedPoints.set(result.fParsed);

		// Report a parse error only when the points are required
		fPoints.removeDiagnostic(fParseDiagnosticKey);
		// Whether the field is required depends on configureFields, which requires it only for
		// SPARSE_CYCLING.
		if (result.fError != null && fPoints.isRequired()) {
			DiagnosticManager.addDiagnostic(fPoints, fParseDiagnosticKey,
					this, Diagnostic.ERROR, result.fError.getText(), result.fError.getExplanation());
		}
	}

	public void setDitherType(DitherType ditherType) {
		fDitherType.set(ditherType);
	}

}
