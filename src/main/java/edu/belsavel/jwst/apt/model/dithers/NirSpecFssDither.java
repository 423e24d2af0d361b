/*
 * A NIRSpec fixed-slit dither held as two selectable fields, a primary position count and a
 * sub-pixel pattern, which it turns into offsets. Per-slit offset tables for five slits are loaded
 * once when the class is initialized. getOffsets reads the slit from the exposure specification,
 * picks that slit's table and looks up a key built from the primary type string and the pattern's
 * constant name. If the slit, either selection or the key is absent, the result is a single zero
 * offset. The primary and secondary counts come from the enum constants, not from the tables.
 */
package edu.belsavel.jwst.apt.model.dithers;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecFixedSlitExposureSpec;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecFixedSlitTemplate;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.jwst.apt.view.template.nirspec.NirSpecFssDitherFormBuilder;
import edu.belsavel.jwst.prd.JwstDitherTable;
import edu.belsavel.jwst.prd.JwstPrdManager;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

import java.awt.geom.Point2D;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.jdom2.Element;

public class NirSpecFssDither extends AbstractTinaDocumentElement implements NirSpecDitherSpecification {

	static {
		// Registered when the class is loaded, before any instance exists.
		FormFactory.registerFormBuilder(NirSpecFssDither.class, new NirSpecFssDitherFormBuilder());
	}

	public static String PRIMARY_POSITIONS = "Primary Dither Positions";
	public static String SUBPIXEL_PATTERN = "Sub-Pixel Pattern";

	/**
	 * Outer key is the slit; inner key has the form "<primary type>_<pattern name>", as built by
	 * ditherKey.
	 */
	private static final Map<NirSpecInstrument.NirSpecSlit, Map<String, List<Point2D.Double>>> DITHER_TABLES;

	static {
		ImmutableMap.Builder<NirSpecInstrument.NirSpecSlit, Map<String, List<Point2D.Double>>> builder = ImmutableMap.builder();

		// getOffsets expects every slit it receives to have an entry among these five.
		builder.put(NirSpecInstrument.NirSpecSlit.S200A1, JwstPrdManager.loadDitherFile(JwstDitherTable.JwstDitherFilePath.NIRSPEC_FSS200A1));
		builder.put(NirSpecInstrument.NirSpecSlit.S200A2, JwstPrdManager.loadDitherFile(JwstDitherTable.JwstDitherFilePath.NIRSPEC_FSS200A2));
		builder.put(NirSpecInstrument.NirSpecSlit.S200B1, JwstPrdManager.loadDitherFile(JwstDitherTable.JwstDitherFilePath.NIRSPEC_FSS200B1));
		builder.put(NirSpecInstrument.NirSpecSlit.S1600A1, JwstPrdManager.loadDitherFile(JwstDitherTable.JwstDitherFilePath.NIRSPEC_FSS1600A1));
		builder.put(NirSpecInstrument.NirSpecSlit.S400A1, JwstPrdManager.loadDitherFile(JwstDitherTable.JwstDitherFilePath.NIRSPEC_FSS400A1));

		DITHER_TABLES = builder.build();
	}

	/**
	 * The type string is the first half of the dither key, and numPositions drives
	 * getNumPrimaryDithers; for example, P_3 gives "3" and 3 positions.
	 */
	public enum NirSpecFssPrimaryDitherPositions {
		NONE		("NONE",	1, 0.0),
		P_2			("2",		2, 0.9, -0.9),
		P_3			("3",		3, 0.9, 0.0, -0.9),
		/**
		 * In each constant the number of y offsets equals numPositions: 1, 2, 3 and 5.
		 */
		P_5			("5",		5, 1.2, 0.6, 0.0, -0.6, -1.2);

		final String type;
		final int numPositions;
		final Double[] yoffsets;

		NirSpecFssPrimaryDitherPositions(String type, int numPositions, Double... yoffsets) {
			this.type = type;
			this.numPositions = numPositions;
			this.yoffsets = yoffsets;
		}

		public String getType() {
			return type;
		}

		public int getNumberOfPositions() {
			return numPositions;
		}

		public Double[] getYOffsets() {
			return yoffsets;
		}

		/**
		 * Returns the short type string, so P_5 prints as "5" rather than its constant name.
		 */
		@Override
		public String toString() {
			return getType();
		}
	}


	/**
	 * The constant name forms the second half of the dither key, and the array length is the
	 * secondary dither count: NONE 1, SPECTRAL 3, SPATIAL 2, BOTH 4.
	 */
	public enum NirSpecFssSubPixelPattern {
		NONE		(new Point2D.Double(0.000, 0.000)),
		SPECTRAL	(new Point2D.Double(-0.033, 0.000), new Point2D.Double(0.000, 0.000), new Point2D.Double(0.033, 0.000)),
		SPATIAL		(new Point2D.Double(0.000, -0.025), new Point2D.Double(0.000, 0.025)),
		BOTH		(new Point2D.Double(-0.025, 0.000), new Point2D.Double(0.000, 0.025), new Point2D.Double(0.025, 0.000),
						new Point2D.Double(0.000, -0.025));

		final Point2D.Double[] offsets;

		NirSpecFssSubPixelPattern(Point2D.Double... offsets) {
			this.offsets = offsets;
		}

		public Point2D.Double[] getOffsets() {
			return offsets;
		}
	}

	private final NirSpecFixedSlitTemplate template;
	private final int fDitherNum;

	/**
	 * Built in the field initializer, so it already exists when the constructor body sets its help
	 * info.
	 */
	private final CosiConstrainedSelection<NirSpecFssPrimaryDitherPositions> primaryPositions =
			CosiConstrainedSelection.builder(this, PRIMARY_POSITIONS, true)
					.setLegalValues(NirSpecFssPrimaryDitherPositions.values())
					.build();

	private final CosiConstrainedSelection<NirSpecFssSubPixelPattern> subpixelPatterns;

	public NirSpecFssDither(NirSpecFixedSlitTemplate template, int ditherNum) {
		primaryPositions.setHelpInfo(JwstHelpInfo.NIRSPEC_FSS_DITHER);
		// Built in the constructor body, after the help info is set on primaryPositions.
		subpixelPatterns = CosiConstrainedSelection.builder(this, SUBPIXEL_PATTERN, true)
				.setLegalValues(NirSpecFssSubPixelPattern.values())
				.build();

		setProperties(new TinaField[]{primaryPositions, subpixelPatterns});
		this.template = template;
		fDitherNum = ditherNum;
		// Called only after both fields are registered and the template and number are stored.
		Cosi.completeInitialization(this, NirSpecFssDither.class);
	}

	public NirSpecFixedSlitTemplate getTemplate() {
		return this.template;
	}

	@Override
	public Integer getNumber() {
		return fDitherNum;
	}

	@Override
	public int getNumPrimaryDithers() {
		// With no primary selection, counts as a single position.
		return getPrimaryPositions() != null ? getPrimaryPositions().getNumberOfPositions() : 1;
	}

	@Override
	public int getNumSecondaryDithers() {
		// Counts the chosen pattern's offsets, so BOTH gives 4; with no pattern selected, counts
		// as 1.
		return getSubpixelPattern() != null ? getSubpixelPattern().getOffsets().length : 1;
	}

	public NirSpecFssPrimaryDitherPositions getPrimaryPositions() {
		return primaryPositions.get();
	}

	public String getPrimaryPositionsAsString() {
		return this.primaryPositions.getValueAsString();
	}

	public void setPrimaryPositions(NirSpecFssPrimaryDitherPositions primaryDitherPositionsType) {
		primaryPositions.set(primaryDitherPositionsType);
	}

	public NirSpecFssSubPixelPattern getSubpixelPattern() {
		return subpixelPatterns.get();
	}

	public String getSubpixelPatternAsString() {
		return subpixelPatterns.getValueAsString();
	}

	public void setSubpixelPattern(NirSpecFssSubPixelPattern subpixelPattern) {
		subpixelPatterns.set(subpixelPattern);
	}

	/**
	 * Empty when either selection is null; otherwise, for example, P_3 with SPATIAL gives
	 * "3_SPATIAL", and NONE with NONE gives "NONE_NONE".
	 */
	private Optional<String> ditherKey() {
		return Optional.ofNullable(getPrimaryPositions())
						.map(NirSpecFssPrimaryDitherPositions::getType)
						.flatMap(primary -> Optional.ofNullable(getSubpixelPattern())
										.map(Enum::name)
										.map(subpixel -> String.format("%s_%s", primary, subpixel)));
	}

	@Override
	public List<Point2D.Double> getOffsets(JwstExposureSpecification exposureSpecification) {
		// The cast expects a fixed-slit exposure specification; any other type throws
		// ClassCastException.
		NirSpecInstrument.NirSpecSlit slit = ((NirSpecFixedSlitExposureSpec) exposureSpecification).getSlit();
		ImmutableList<Point2D.Double> out = ImmutableList.of(new Point2D.Double(0.0, 0.0));
		if (slit != null) {
			Map<String, List<Point2D.Double>> ditherOffsets = DITHER_TABLES.get(slit);
			// Checked only when assertions are enabled at run time.
			assert ditherOffsets != null;
			// If the key is missing from the slit's table, map yields empty and the single zero
			// offset is returned.
			return ditherKey().map(ditherOffsets::get).orElse(out);
		} else {
			return out;
		}
	}

	@Override
	public String getTypeName() {
		return "NIRSpec FSS Dither";
	}

	public Element getDomElement() {
		// Always throws; this element has no DOM form.
		throw new UnsupportedOperationException("This method has not been implemented.");
	}

	@Override
	public String toString() {
		return getTypeName();
	}


}
