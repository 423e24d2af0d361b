package edu.belsavel.hst.apt.io;

import static edu.belsavel.apt.io.ColumnDataTypes.COMMENTS;
import static edu.belsavel.apt.io.ColumnDataTypes.DEC_PROPER_MOTION_SCALAR;
import static edu.belsavel.apt.io.ColumnDataTypes.DEC_PROPER_MOTION_UNITS;
import static edu.belsavel.apt.io.ColumnDataTypes.DEC_TYPE;
import static edu.belsavel.apt.io.ColumnDataTypes.EPOCH;
import static edu.belsavel.apt.io.ColumnDataTypes.PARALLAX;
import static edu.belsavel.apt.io.ColumnDataTypes.PLATE_ID;
import static edu.belsavel.apt.io.ColumnDataTypes.RA_PROPER_MOTION_SCALAR;
import static edu.belsavel.apt.io.ColumnDataTypes.RA_PROPER_MOTION_UNITS;
import static edu.belsavel.apt.io.ColumnDataTypes.RA_TYPE;
import static edu.belsavel.apt.io.ColumnDataTypes.REF_FRAME;
import static edu.belsavel.apt.io.ColumnDataTypes.TARGET_NAME;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.io.AbstractColumnDataType;
import edu.belsavel.apt.io.ColumnDataType;
import edu.belsavel.apt.io.ColumnDataTypes.DoubleColumnDataType;
import edu.belsavel.apt.io.ColumnDataTypes.StringColumnDataType;
import edu.belsavel.apt.io.ColumnatedDataImportAction;
import edu.belsavel.apt.io.ColumnatedDataImporter;
import edu.belsavel.apt.io.FixedTargetImportAction;
import edu.belsavel.apt.io.FixedTargetImportAction.TargetType;
import edu.belsavel.apt.io.TableToElementConverter;
import edu.belsavel.hst.apt.model.HSTProposalSpecification;
import edu.belsavel.hst.apt.model.HstFixedTarget;
import edu.belsavel.hst.apt.model.HstTargets;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.fields.AutoConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.coords.Coords;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.ListIterator;
import java.util.StringTokenizer;
import java.util.Vector;

import org.jdom2.Element;

public class HstTargetImporter extends ColumnatedDataImporter {

	public static final String MAG_UNCERTAINTY_COLUMN = "Mag Uncertainty";

	static {
		// Runs once when the class is loaded, so the form builder is registered before any
		// instance is created.
		FormFactory.registerFormBuilder(HstTargetImporter.class, new HstTargetImporterFormBuilder());
	}

	public static final ColumnDataType<Double> V_MAG = new DoubleColumnDataType("V-Magnitude", false, true, "V", "Vmag");
	public static final ColumnDataType<Double> V_UNCERTAINTY = new DoubleColumnDataType(MAG_UNCERTAINTY_COLUMN, false, true);
	public static final ColumnDataType<String> FLUXES = new StringColumnDataType("Other Fluxes", false, true);
	public static final ColumnDataType<String> CATEGORY = new StringColumnDataType("Category", false, true);
	/**
	 * A description cell becomes a list of strings through getVectorFromString rather than a
	 * single string.
	 */
	public static final ColumnDataType<List<String>> DESCRIPTION = new AbstractColumnDataType<List<String>>("Description", false, true) {
		@Override
		public List<String> parseProtected(String aValue) throws IllegalArgumentException {
			return getVectorFromString(aValue);
		}
	};

	public static final ColumnDataType<String> ALTNAME1 = new StringColumnDataType("Alternate Name 1", false, true);
	public static final ColumnDataType<String> ALTNAME2 = new StringColumnDataType("Alternate Name 2", false, true);
	public static final ColumnDataType<Double> RADVEL = new DoubleColumnDataType("Radial Velocity", false, true, "Radial Velocity (km/sec) ", "RV");
	public static final ColumnDataType<Double> RED_SHIFT = new DoubleColumnDataType("Redshift (z)", false, true, "Redshift", "z");

	static final List<ColumnDataType> PHASE_I_TARGET_COLUMNS = ImmutableList.of(
			TARGET_NAME,
			RA_TYPE,
			DEC_TYPE,
			V_MAG,
			V_UNCERTAINTY,
			FLUXES);

	/**
	 * In Phase II the legal columns are this list, then the selected type's own columns, then the
	 * end list, in that order.
	 */
	static final List<ColumnDataType> PHASE_II_FIXED_TARGET_START_COLUMNS = ImmutableList.of(
			TARGET_NAME,
			RA_TYPE,
			DEC_TYPE,
			V_MAG,
			FLUXES,
			RA_PROPER_MOTION_SCALAR,
			RA_PROPER_MOTION_UNITS,
			DEC_PROPER_MOTION_SCALAR,
			DEC_PROPER_MOTION_UNITS,
			EPOCH,
			RED_SHIFT,
			RADVEL,
			PARALLAX,
			ALTNAME1,
			ALTNAME2
			);

	static final List<ColumnDataType> PHASE_II_FIXED_TARGET_END_COLUMNS = ImmutableList.of(
			V_UNCERTAINTY,
			CATEGORY,
			DESCRIPTION,
			REF_FRAME,
			PLATE_ID,
			COMMENTS);

	/**
	 * Strips one leading "[" and one trailing "]", splits the rest on commas, and trims and
	 * upper-cases each entry. For example, "[ m31, spiral ]" becomes " m31, spiral ", giving
	 * ["M31", "SPIRAL"]. StringTokenizer skips empty entries, so "a,,b" gives ["A", "B"].
	 */
	private static List<String> getVectorFromString(String aValue) {
		Vector<String> v = new Vector<>(0);

		String holdStr = aValue.trim();

		if( holdStr.startsWith("[") ){
			holdStr = holdStr.substring(1, holdStr.length());
		}

		if( holdStr.endsWith("]") ){
			holdStr = holdStr.substring(0, holdStr.length() - 1);
		}

		// An empty cell or a bare "[]" leaves nothing to split and yields an empty list.
		if( holdStr.length() > 0 ){
			StringTokenizer st = new StringTokenizer(holdStr, ",");
			while (st.hasMoreElements()){
				// Each comma-separated entry is trimmed and upper cased.
				v.add(((String) st.nextElement()).trim().toUpperCase());
			}
		}

		return v;
	}

	public static final String TARGET_IMPORT_TYPE = "Target Type";

	private final AutoConstrainedSelection<TargetType> fImportType;

	/**
	 * The allowed types are recomputed by the calculator, so they can change when the document's
	 * phase changes. EQUATORIAL is the initial value because it is the one choice valid in both
	 * phases.
	 */
	public HstTargetImporter() {
		fImportType =
				CosiConstrainedSelection.builder(this, TARGET_IMPORT_TYPE, true)
				.setInitialValue(TargetType.EQUATORIAL)
				.buildAuto(new Calculator<Collection<? extends TargetType>>() {
					@Override
					public Collection<? extends TargetType> calculate() {
						if (isPhase1()) {
							return Arrays.asList(TargetType.EQUATORIAL);
						} else {
							return EnumSet.allOf(TargetType.class);
						}
					}
				});
		addProperty(fImportType);

		Cosi.completeInitialization(this, HstTargetImporter.class);
	}
	public void setImportType(TargetType aImportType) {
		fImportType.set(aImportType);
	}

	public TargetType getImportType() {
		return fImportType.get();
	}

	/**
	 * With no document attached, the importer acts as Phase I, so it offers the reduced column set
	 * and only the equatorial type.
	 */
	boolean isPhase1() {
		if (getTinaDocument() == null) {
			return true;
		}
		return getTinaDocument().isPhaseOne();
	}

	@Override
	public Element getDomElement() {
		// The importer contributes no XML element to the document.
		return null;
	}

	public ColumnatedDataImportAction getImportAction() {
		return fPerformImportAction;
	}

	public String getTypeName() {
		return "Fixed Target Importer";
	}

	@Override
	public HSTProposalSpecification getTinaDocument() {
		return (HSTProposalSpecification) super.getTinaDocument();
	}

	@Override
	public HstTargets getParent() {
		return (HstTargets) super.getParent();
	}

	/**
	 * Field initializers run after the superclass constructor but before the constructor body, so
	 * this action is created before fImportType is assigned.
	 */
	public HstFixedTargetImportAction fPerformImportAction = new HstFixedTargetImportAction(this);

	public static class HstFixedTargetImportAction extends FixedTargetImportAction<HstFixedTarget> {

		private final HstTargetImporter fImporter;

		public HstFixedTargetImportAction(HstTargetImporter aImporter) {
			super(aImporter);
			fImporter = aImporter;
		}

		@Override
		protected HstTargets getTargets() {
			return fImporter.getParent();
		}

		@Override
		protected ListIterator<HstFixedTarget> getSourceIterator() {
			// Each call returns a new converter bound to this importer, so every import starts
			// from the first row.
			return new TableToFixedTargetConverter(fImporter);
		}

	}

	public static class TableToFixedTargetConverter extends TableToElementConverter<HstFixedTarget> {

		private final HstTargetImporter fImporter;

		public TableToFixedTargetConverter(HstTargetImporter aImporter) {
			super(aImporter);
			fImporter = aImporter;
		}

		@Override
		public HstFixedTarget makeSource(List<String> aStringValues) throws IllegalArgumentException {
			HstFixedTarget target = new HstFixedTarget();
			// The importer must be attached to a document here, because getTinaDocument() is
			// dereferenced without a check.
			target.propagateEditingMode(fImporter.getTinaDocument().getProposalPhase());

			target.setName(readSingularValue(TARGET_NAME, aStringValues));
			Coords coords = new Coords(
					readSingularValue(RA_TYPE, aStringValues),
					readSingularValue(DEC_TYPE, aStringValues));
			if (fImporter.isPhase1()) {
				target.setProvisionalCoordinates(coords);
			} else {
				fImporter.fImportType.get().assignTypeBasedFields(fImporter, target, aStringValues);
				target.setCoordinates(coords);
				// Each optional field is set only when its column was chosen, so absent columns
				// leave the target's defaults untouched.
				if (columnSpecified(REF_FRAME)) {
					target.getPosition().setReferenceFrame(readSingularValue(REF_FRAME, aStringValues));
				}
				if (columnSpecified(PLATE_ID)) {
					target.getPosition().setPlateID(readSingularValue(PLATE_ID, aStringValues));
				}
				if (columnSpecified(CATEGORY)) {
					target.setCategory(readSingularValue(CATEGORY, aStringValues));
				}

				if (columnSpecified(DESCRIPTION)) {
					target.setDescription(readSingularValue(DESCRIPTION, aStringValues));
				}
				// Either column alone triggers the call, and both values are then read together,
				// so a scalar can be set without units or the reverse.
				if (columnSpecified(RA_PROPER_MOTION_SCALAR) || columnSpecified(RA_PROPER_MOTION_UNITS)) {
					target.setRAPM(
							readSingularValue(RA_PROPER_MOTION_SCALAR, aStringValues),
							readSingularValue(RA_PROPER_MOTION_UNITS, aStringValues));
				}
				if (columnSpecified(DEC_PROPER_MOTION_SCALAR) || columnSpecified(DEC_PROPER_MOTION_UNITS)) {
					target.setDecPM(
							readSingularValue(DEC_PROPER_MOTION_SCALAR, aStringValues),
							readSingularValue(DEC_PROPER_MOTION_UNITS, aStringValues));
				}
				if (columnSpecified(EPOCH)) {
					target.setEpoch(readSingularValue(EPOCH, aStringValues));
				}
				if (columnSpecified(ALTNAME1)) {
					target.setAlternateName1(readSingularValue(ALTNAME1, aStringValues));
				}
				if (columnSpecified(ALTNAME2)) {
					target.setAlternateName2(readSingularValue(ALTNAME2, aStringValues));
				}
				if (columnSpecified(PARALLAX)) {
					target.setParallax(readSingularValue(PARALLAX, aStringValues));
				}
				if (columnSpecified(RADVEL)) {
					target.setRadialVelocity(readSingularValue(RADVEL, aStringValues));
				}
				if (columnSpecified(RED_SHIFT)) {
					target.setRedshift(readSingularValue(RED_SHIFT, aStringValues));
				}
				if (columnSpecified(COMMENTS)) {
					target.setComment(readSingularValue(COMMENTS, aStringValues));
				}
			}
			target.getFluxInformation().setMagnitude(readSingularValue(V_MAG, aStringValues));
			target.getFluxInformation().setMagnitudeUncertainty(readSingularValue(V_UNCERTAINTY, aStringValues));
			target.setFluxes(readSingularValue(FLUXES, aStringValues));

			return target;
		}

	}

	/**
	 * Runs as a constraint, so the legal columns are rebuilt whenever the phase or the import type
	 * changes. In Phase II with no type selected the list is empty, so no column is accepted. With
	 * a type selected the list holds 15 start columns, then that type's columns, then 6 end
	 * columns.
	 */
	@CosiConstraint
	private void setColumnTypes() {
		List aColumns;
		if (isPhase1()) {
			aColumns = PHASE_I_TARGET_COLUMNS;
		} else {
			TargetType targetType = getImportType();
			if (targetType == null) {
				aColumns = Collections.emptyList();
			} else {
				aColumns = Lists.newArrayList();
				aColumns.addAll(PHASE_II_FIXED_TARGET_START_COLUMNS);
				aColumns.addAll(targetType.getColumnTypes());
				aColumns.addAll(PHASE_II_FIXED_TARGET_END_COLUMNS);
			}
		}
		setLegalColumnTypes(aColumns);
	}

	@Override
	public String toString() {
		return "Target Importer";
	}

}
