/*
 * Imports rows of a column-oriented table as JWST fixed targets. For rows that carry any wavefront
 * fine-phasing column, it also builds a batch of identically configured fine-phasing observations
 * and links each one to the new target. The importer declares its full column list once and hands
 * it to the base class. It owns an import action and an associations object that both hold a
 * reference back to it. The nested converter turns one row into a target, then passes the same row
 * and target to processAssociations, which creates the observations and records each link through
 * the importer's associations object.
 */
package edu.belsavel.jwst.apt.io;

import static edu.belsavel.apt.io.ColumnDataTypes.ARCHIVE_NAME;
import static edu.belsavel.apt.io.ColumnDataTypes.CATEGORY;
import static edu.belsavel.apt.io.ColumnDataTypes.COMMENTS;
import static edu.belsavel.apt.io.ColumnDataTypes.DECUNC;
import static edu.belsavel.apt.io.ColumnDataTypes.DEC_PROPER_MOTION_SCALAR;
import static edu.belsavel.apt.io.ColumnDataTypes.DEC_PROPER_MOTION_UNITS;
import static edu.belsavel.apt.io.ColumnDataTypes.DEC_TYPE;
import static edu.belsavel.apt.io.ColumnDataTypes.DESCRIPTION1;
import static edu.belsavel.apt.io.ColumnDataTypes.DESCRIPTION2;
import static edu.belsavel.apt.io.ColumnDataTypes.DESCRIPTION3;
import static edu.belsavel.apt.io.ColumnDataTypes.DESCRIPTION4;
import static edu.belsavel.apt.io.ColumnDataTypes.DESCRIPTION5;
import static edu.belsavel.apt.io.ColumnDataTypes.EPOCH;
import static edu.belsavel.apt.io.ColumnDataTypes.PARALLAX;
import static edu.belsavel.apt.io.ColumnDataTypes.RAUNC;
import static edu.belsavel.apt.io.ColumnDataTypes.RA_PROPER_MOTION_SCALAR;
import static edu.belsavel.apt.io.ColumnDataTypes.RA_PROPER_MOTION_UNITS;
import static edu.belsavel.apt.io.ColumnDataTypes.RA_TYPE;
import static edu.belsavel.apt.io.ColumnDataTypes.TARGET_NAME;
import static edu.belsavel.jwst.apt.model.template.wfsc.WfscFinePhasingTemplate.WfscDiversity.ALL_187N;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.io.ColumnDataType;
import edu.belsavel.apt.io.ColumnDataTypes;
import edu.belsavel.apt.io.ColumnDataTypes.DoubleColumnDataType;
import edu.belsavel.apt.io.ColumnDataTypes.EnumColumnDataType;
import edu.belsavel.apt.io.ColumnDataTypes.IntegerColumnDataType;
import edu.belsavel.apt.io.ColumnatedDataImportAction;
import edu.belsavel.apt.io.ColumnatedDataImporter;
import edu.belsavel.apt.io.ColumnatedImporterAssociations;
import edu.belsavel.apt.io.FixedTargetImportAction;
import edu.belsavel.apt.io.TableToElementConverter;
import edu.belsavel.jwst.apt.model.JwstFixedTarget;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.JwstTargets;
import edu.belsavel.jwst.apt.model.dithers.NirCamDither.NirCamImagingDitherType;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamFilter;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamModule;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamReadoutPattern;
import edu.belsavel.jwst.apt.model.requirements.DmsPriorityRequirement;
import edu.belsavel.jwst.apt.model.template.WfscTemplateFactory;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamAcqExposure;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscFinePhasingTemplate;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscFinePhasingTemplate.SensingType;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscFinePhasingTemplate.WfscDiversity;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscLosJitterImagingExposure;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscTemplate.WavefrontSensingType;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.util.coords.Coords;

import gov.nasa.gsfc.util.MessageLogger;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jdom2.Element;

/**
 * Importer for fixed targets whose columns are the standard target fields followed by the
 * fine-phasing fields; the parent and document accessors below narrow the base types to their JWST
 * forms.
 */
public class JwstTargetImporter extends ColumnatedDataImporter<JwstFixedTarget> {

	/*
	 * Magic.  Make sure FormBuilders get registered before constructing instances.
	 */
	static {
		FormFactory.registerFormBuilder(JwstTargetImporter.class, new JwstTargetImporterFormBuilder());
	}

	/**
	 * Nineteen standard target columns come first, then the twenty fine-phasing columns, so the
	 * base class receives thirty-nine columns in this order; reaching allCols() here loads the
	 * nested column class during this class's static setup.
	 */
	static final List<ColumnDataType<?>> FIXED_TARGET_COLUMNS = ImmutableList.<ColumnDataType<?>>builder()
			.add(TARGET_NAME, ColumnDataTypes.ARCHIVE_NAME, CATEGORY, DESCRIPTION1, DESCRIPTION2, DESCRIPTION3, DESCRIPTION4, DESCRIPTION5,
					RA_TYPE, DEC_TYPE, RAUNC, DECUNC, RA_PROPER_MOTION_SCALAR, RA_PROPER_MOTION_UNITS, DEC_PROPER_MOTION_SCALAR, DEC_PROPER_MOTION_UNITS,
					EPOCH, PARALLAX, COMMENTS)
			.addAll(WfscFinePhaseColumns.allCols())
			.build();

	/**
	 * Both helpers are built by field initializers, which run after the super constructor returns
	 * and before the constructor body, so each receives this importer before the Cosi call
	 * completes its setup.
	 */
	private final JwstTargetImportAction fPerformImportAction = new JwstTargetImportAction(this);
	private final JwstTargetImporterAssociations fAssociations = new JwstTargetImporterAssociations(this);


	public JwstTargetImporter() {
		super(FIXED_TARGET_COLUMNS);
		// Runs last, once the column list has reached the base class and both helper fields are
		// assigned.
		Cosi.completeInitialization(this, JwstTargetImporter.class);
	}

	public Element getDomElement() {
		// An importer is never written to or read from a saved document, so asking for its element
		// fails at once instead of producing one.
		throw new UnsupportedOperationException("This element shouldn't be saved/loaded.");
	}

	public ColumnatedDataImportAction<JwstFixedTarget> getImportAction() {
		return fPerformImportAction;
	}

	@Override
	public JwstTargetImporterAssociations getAssociations() {
		return fAssociations;
	}

	@Override
	public String getTypeName() {
		return "Jwst Target Importer";
	}

	@Override
	public JwstTargets getParent() {
		// The cast throws ClassCastException if this importer sits under a parent that is not a
		// JwstTargets.
		return (JwstTargets) super.getParent();
	}

	@Override
	public JwstProposalSpecification getTinaDocument() {
		// Same narrowing as getParent: a document of any other type makes the cast throw.
		return (JwstProposalSpecification) super.getTinaDocument();
	}

	@Override
	public String toString() {
		return "JWST Target Importer";
	}

	/**
	 * Columns describing one fine-phasing visit; if an import includes any of them,
	 * processAssociations builds observations for every target. Each enum column is given an
	 * explicit value array: MODULE lists only A and B, DITHER_TYPE only WFSC and NONE, and
	 * LOSIMG_FILTER the jitter-imaging filter list from the exposure class.
	 */
	private static class WfscFinePhaseColumns {
		public static final ColumnDataType<Double> K_MAG					= new DoubleColumnDataType("K", false, true);
		public static final ColumnDataType<SensingType> SENSING_TYPE		= new EnumColumnDataType<>("SENSING_TYPE", false, true, WfscFinePhasingTemplate.SensingType.values());
		public static final ColumnDataType<Integer> LOSACQ_NGRP 			= new IntegerColumnDataType("LOSACQ_NGRP", false, true);
		public static final EnumColumnDataType<NirCamFilter> LOSIMG_FILTER 	= new EnumColumnDataType<>("LOSIMG_FILTER", false, true, WfscLosJitterImagingExposure.LEGAL_JITTER_IMAGING_FILTERS);
		public static final ColumnDataType<Integer> LOSIMG_NGRP 			= new IntegerColumnDataType("LOSIMG_NGRP", false, true);
		public static final ColumnDataType<Integer> LOSIMG_NINT 			= new IntegerColumnDataType("LOSIMG_NINT", false, true);
		public static final ColumnDataType<Integer> LOSIMG_NEXP 			= new IntegerColumnDataType("LOSIMG_NEXP", false, true);
		public static final EnumColumnDataType<NirCamModule> MODULE			= new EnumColumnDataType<>("MODULE", false, true, new NirCamModule[] { NirCamModule.A, NirCamModule.B });
		public static final ColumnDataType<WfscDiversity> DIVERSITY			= new EnumColumnDataType<>("DIVERSITY", false, true, WfscFinePhasingTemplate.WfscDiversity.values());
		public static final ColumnDataType<Integer> NUM_CMDS 				= new IntegerColumnDataType("NUM_CMDS", false, true);
		public static final ColumnDataType<NirCamImagingDitherType> DITHER_TYPE = new EnumColumnDataType<>("DITHER_TYPE", false, true, new NirCamImagingDitherType[] { NirCamImagingDitherType.WFSC, NirCamImagingDitherType.NONE });
		/**
		 * The NINT, NGRP and PATTERN columns come in triples keyed by 4, 8 and 12, and each triple
		 * is passed together to the matching set4WaveExposure, set8WaveExposure or
		 * set12WaveExposure call.
		 */
		public static final ColumnDataType<Integer> NINT4					= new IntegerColumnDataType("NINT4", false, true);
		public static final ColumnDataType<Integer> NINT8					= new IntegerColumnDataType("NINT8", false, true);
		public static final ColumnDataType<Integer> NINT12					= new IntegerColumnDataType("NINT12", false, true);
		public static final ColumnDataType<Integer> NGRP4					= new IntegerColumnDataType("NGRP4", false, true);
		public static final ColumnDataType<Integer> NGRP8					= new IntegerColumnDataType("NGRP8", false, true);
		public static final ColumnDataType<Integer> NGRP12					= new IntegerColumnDataType("NGRP12", false, true);
		public static final ColumnDataType<NirCamReadoutPattern.Full4> PATTERN4		= new EnumColumnDataType<>("PATTERN4", false, true, NirCamReadoutPattern.Full4.values());
		public static final ColumnDataType<NirCamReadoutPattern.Full4> PATTERN8		= new EnumColumnDataType<>("PATTERN8", false, true, NirCamReadoutPattern.Full4.values());
		public static final ColumnDataType<NirCamReadoutPattern.Full4> PATTERN12	= new EnumColumnDataType<>("PATTERN12", false, true, NirCamReadoutPattern.Full4.values());

		@SuppressWarnings("unchecked")
		static final List<ColumnDataType<?>> sWfscFinePhaseCols = ImmutableList.<ColumnDataType<?>>of(
				SENSING_TYPE, LOSACQ_NGRP, LOSIMG_FILTER, LOSIMG_NGRP, LOSIMG_NINT, LOSIMG_NEXP,
				K_MAG, MODULE, DIVERSITY, NUM_CMDS, DITHER_TYPE,
				NINT4, NINT8, NINT12, NGRP4, NGRP8, NGRP12, PATTERN4, PATTERN8, PATTERN12);

		/**
		 * Returns the same immutable list on every call; processAssociations scans it to decide
		 * whether any fine-phasing column is present.
		 */
		public static List<ColumnDataType<?>> allCols() {
			return sWfscFinePhaseCols;
		}
	}

	/*
	 * Define the number of observations to be generated for each target included
	 * in a shorthand Routine WFSC import.
	 */
	private static final String WFSC_REPEAT_OBSERVATIONS_PROPERTY = "wfsc.repeatObservations";
	/**
	 * Used only when the system property is unset or cannot be parsed as an integer.
	 */
	private static final int DEFAULT_WFSC_NUM_OBS_COPIES = 5;

	/**
	 * Read once, when the class is initialized. For example, starting with
	 * -Dwfsc.repeatObservations=3 gives three observations per target; a value of zero or less
	 * makes the repeat loop run no times, so no observations are created even when fine-phasing
	 * columns exist.
	 */
	public static final int sNumObsCopiesForRoutineWfsc = Integer.getInteger(WFSC_REPEAT_OBSERVATIONS_PROPERTY, DEFAULT_WFSC_NUM_OBS_COPIES);

	/**
	 * Row-to-element converter that casts its importer back to JwstTargetImporter so it can reach
	 * the JWST associations object.
	 */
	public static class TableToFixedTargetConverter extends TableToElementConverter<JwstFixedTarget> {

		public TableToFixedTargetConverter(JwstTargetImporter importer) {
			super(importer);
		}

		@Override
		protected JwstTargetImporter getImporter() {
			return (JwstTargetImporter) super.getImporter();
		}

		@Override
		public JwstFixedTarget makeSource(List<String> rowValues) throws IllegalArgumentException {
			JwstFixedTarget target = new JwstFixedTarget();

			// Target name
			target.setName(readSingularValue(TARGET_NAME, rowValues));
			target.setArchiveName(readSingularValue(ARCHIVE_NAME, rowValues));
			target.setCategory(readSingularValue(CATEGORY, rowValues));

			// Reads only the description columns present in the table and drops null results, so
			// the list keeps the remaining descriptions in column order. If nothing survives, the
			// target's description is left as it was.
			List<String> descriptions = Stream.of(DESCRIPTION1, DESCRIPTION2, DESCRIPTION3, DESCRIPTION4, DESCRIPTION5)
					.filter(col -> columnInitialized(col))
					.map(col -> readSingularValue(col, rowValues))
					.filter(Objects::nonNull)
					.collect(Collectors.toList());
			if (!descriptions.isEmpty()) {
				target.setDescription(descriptions);
			}

			// RA and Dec are read for every row, without checking whether either column was
			// initialized.
			target.setCoordinates(new Coords(readSingularValue(ColumnDataTypes.RA_TYPE, rowValues),
					readSingularValue(ColumnDataTypes.DEC_TYPE, rowValues)));
			// The fields tied to the equatorial target type are filled by the shared fixed-target
			// import action, using this importer and the raw row values.
			FixedTargetImportAction.TargetType.EQUATORIAL.assignTypeBasedFields(getImporter(), target, rowValues);

			// Either column of the pair is enough to trigger the call, so a table with only the
			// scalar or only the units still calls setRAPM, passing whatever readSingularValue
			// yields for the missing column; the Dec pair below works the same way.
			if (columnInitialized(RA_PROPER_MOTION_SCALAR) || columnInitialized(RA_PROPER_MOTION_UNITS)) {
				target.setRAPM(readSingularValue(ColumnDataTypes.RA_PROPER_MOTION_SCALAR, rowValues),
						readSingularValue(RA_PROPER_MOTION_UNITS, rowValues));
			}
			if (columnInitialized(DEC_PROPER_MOTION_SCALAR) || columnInitialized(DEC_PROPER_MOTION_UNITS)) {
				target.setDecPM(readSingularValue(DEC_PROPER_MOTION_SCALAR, rowValues),
						readSingularValue(DEC_PROPER_MOTION_UNITS, rowValues));
			}

			ifSpecified(EPOCH, rowValues, target::setEpoch);
			ifSpecified(PARALLAX, rowValues, target::setParallax);
			ifSpecified(COMMENTS, rowValues, target::setComment);

			// Must run after the COMMENTS step above; otherwise setComment from COMMENTS would
			// overwrite the magnitude line instead of following it.
			ifSpecified(WfscFinePhaseColumns.K_MAG, rowValues, k -> prependKmagToComment(k, target));

			processAssociations(rowValues, target);

			return target;
		}

		/**
		 * Example: kMag 9.5 with the existing comment "bright" becomes "K-magnitude = 9.5", a
		 * newline, then "bright". With a null or empty comment, only the magnitude line is stored.
		 */
		private static void prependKmagToComment(double kMag, JwstFixedTarget target) {
			StringBuilder sb = new StringBuilder("K-magnitude = ").append(kMag);
			String comment = target.getComment();
			if (comment != null && !comment.isEmpty()) {
				sb.append('\n').append(comment);
			}
			target.setComment(sb.toString());
		}

		/**
		 * Creates sNumObsCopiesForRoutineWfsc fine-phasing observations for the target when the
		 * table has any fine-phasing column. Each observation gets its own template and
		 * requirements, and all of them are filled from the same row.
		 */
		private void processAssociations(List<String> rowValues, JwstFixedTarget target) {
			ColumnatedImporterAssociations associations = getImporter().getAssociations();
			assert associations != null;

			/*
			 * Are any WFSC_FINE_PHASING columns present?  If not, we're not importing
			 * any associations for this target.
			 */
			boolean wfscCommandsRequested = WfscFinePhaseColumns.allCols().stream().anyMatch(col -> columnInitialized(col));
			if (!wfscCommandsRequested) {
				return;
			}

			/*
			 * We generate some number of identically configured requests for each target.
			 */
			for (int repeat = 0; repeat < sNumObsCopiesForRoutineWfsc; repeat++) {

				/*
				 * Create an observation and initialize its template.
				 */
				JwstObservation observation = new JwstObservation();
				// The instrument is set before the template chooser. The template is then read
				// back and cast, which throws if the WFSC_FINE_PHASING chooser yields any other
				// template type.
				observation.setInstrument(WfscTemplateFactory.WFSC_FINE_PHASING.getInstrument());
				observation.setTemplateChooser(WfscTemplateFactory.WFSC_FINE_PHASING);
				WfscFinePhasingTemplate fpTemplate = (WfscFinePhasingTemplate) observation.getTemplate();

				/*
				 * Set constant parameters at the visit level.  Doing this requires some
				 * set up steps.
				 */

				/*
				 * Add the OTE temperature monitoring requirement to the observation.
				 */
				observation.getRequirements().newOteTemperatureMonitoringRequirement();

				/*
				 * Attempt to set up a require that the parallels not be schedule in
				 * parallel to the primary.
				 */
				observation.getRequirements().newNoParallelAttachmentsRequirement();

				/*
				 * Get the DMS priority requirement for the observation and set it's
				 * value to elevated.
				 */
				observation
					.getRequirements()
					.newDmsPriorityRequirement()
						.setValue(DmsPriorityRequirement.Priority.ELEVATED);

				/*
				 * Set relevant parameters from the columnated data.
				 */
				ifSpecified(WfscFinePhaseColumns.MODULE, rowValues, fpTemplate::setModule);
				// Module and sensing type are applied before the LOS jitter exposures are fetched
				// below, so that lookup sees the sensing type taken from the row.
				ifSpecified(WfscFinePhaseColumns.SENSING_TYPE, rowValues, fpTemplate::setSensingType);

				/*
				 * Get the LOS jitter exposure settings from the template.  Note that they
				 * are only available for specific values of SENSING_TYPE.
				 */
				NirCamAcqExposure losJitterAcqExposure = fpTemplate.getLosJitterAcqExposure();
				WfscLosJitterImagingExposure losJitterImagingExposure = fpTemplate.getLosJitterImagingExposure();

				// The acquisition exposure is the gate, and the imaging exposure is asserted to be
				// present with it. All five LOS columns are applied only in this branch, so their
				// values are dropped when the template returns no acquisition exposure.
				if (losJitterAcqExposure != null) {
					assert losJitterImagingExposure != null;
					ifSpecified(WfscFinePhaseColumns.LOSACQ_NGRP, rowValues, losJitterAcqExposure::setNumberOfGroups);

					ifSpecified(WfscFinePhaseColumns.LOSIMG_FILTER, rowValues, losJitterImagingExposure::setShortFilter);
					ifSpecified(WfscFinePhaseColumns.LOSIMG_NGRP, rowValues, losJitterImagingExposure::setNumberOfGroups);
					ifSpecified(WfscFinePhaseColumns.LOSIMG_NINT, rowValues, losJitterImagingExposure::setNumberOfIntegrations);
					ifSpecified(WfscFinePhaseColumns.LOSIMG_NEXP, rowValues, losJitterImagingExposure::setNumberOfStationaryDithers);
				}

				// The diversity is stored first; for ALL_187N, a warning is logged, and the
				// 187N-specific parameters are not set by this import.
				ifSpecified(WfscFinePhaseColumns.DIVERSITY, rowValues, diversity -> {
					fpTemplate.setDiversity(diversity);
					if (ALL_187N == diversity) {
						MessageLogger.getInstance().writeWarning(this, "Diversity ALL or PM8 are expected.  Other parameters for 187N were not implemented for routine WFSC visit imports.");
					}
				});

				ifSpecified(WfscFinePhaseColumns.NUM_CMDS, rowValues, fpTemplate::setExpectedWfscCommands);
				// The receiver fpTemplate.getDither() is evaluated when the method reference is
				// created, so the dither is fetched even when DITHER_TYPE has no value for the
				// row.
				ifSpecified(WfscFinePhaseColumns.DITHER_TYPE, rowValues, fpTemplate.getDither()::setPrimaryDitherType);

				// These three are set for every repeat, through readSingularValue rather than
				// ifSpecified, so they are called even when the matching columns are absent.
				fpTemplate.set8WaveExposure(readSingularValue(WfscFinePhaseColumns.PATTERN8, rowValues), readSingularValue(WfscFinePhaseColumns.NGRP8, rowValues), readSingularValue(WfscFinePhaseColumns.NINT8, rowValues));
				fpTemplate.set12WaveExposure(readSingularValue(WfscFinePhaseColumns.PATTERN12, rowValues), readSingularValue(WfscFinePhaseColumns.NGRP12, rowValues), readSingularValue(WfscFinePhaseColumns.NINT12, rowValues));
				fpTemplate.set4WaveExposure(readSingularValue(WfscFinePhaseColumns.PATTERN4, rowValues), readSingularValue(WfscFinePhaseColumns.NGRP4, rowValues), readSingularValue(WfscFinePhaseColumns.NINT4, rowValues));

				boolean sensingAndControl = isSpecified(WfscFinePhaseColumns.NUM_CMDS, rowValues);
				// LOS_JITTER always wins and gives SENSING_ONLY. Otherwise a NUM_CMDS value gives
				// SENSING_CONTROL, and its absence gives ROUTINE. Example: sensing type not
				// LOS_JITTER and NUM_CMDS=3 gives SENSING_CONTROL, with 3 expected commands left
				// from the earlier setter.
				WavefrontSensingType sensingType = (fpTemplate.getSensingType() == SensingType.LOS_JITTER) ? WavefrontSensingType.SENSING_ONLY
						: (sensingAndControl) ? WavefrontSensingType.SENSING_CONTROL
						: WavefrontSensingType.ROUTINE;
				observation.getRequirements().newWavefrontSensingRequirement().setWavefrontSensing(sensingType);
				// ROUTINE is reached only when NUM_CMDS had no value, so the expected command
				// count was never set from the row; it is set to zero explicitly here.
				if (sensingType == WavefrontSensingType.ROUTINE) {
					fpTemplate.setExpectedWfscCommands(0);
				}

				/*
				 * Create the association between target and observation.
				 */
				associations.assignAssociation(observation, target);

				/*
				 * We setup the association between the observation and target above.
				 * Also indicate that the TDE for the target needs to be run.
				 */
				associations.noteAssociationToTde(target, observation);
			}
		}
	}
}
