/*
 * Validates a SpikeTarget and returns the problems as a Diagnostic array. Every target gets an id
 * check, and only science targets go on to a positive-number check and then one subtype check.
 * Fixed targets must have J2000 declination and right ascension within range. Generic and moving
 * targets have their text fields checked, except in PHASE1MODE proposals, where they get a single
 * warning instead. Values whose getters throw VpDataUnavailableException contribute that
 * exception's diagnostics in place of a range or emptiness result.
 */
package edu.belsavel.visitplanner.engine.casm;

import edu.belsavel.apt.model.toolinterfaces.visitplanner.VpDataUnavailableException;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.targets.SpikeFixedTarget;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.targets.SpikeGenericTarget;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.targets.SpikeMovingTarget;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.targets.SpikeScienceTarget;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.targets.SpikeTarget;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.util.diagnostics.Diagnosable;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticSource;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

public class SpikeTargetChecker {
	/**
	 * All checks are static, and the private constructor prevents instances.
	 */
	private SpikeTargetChecker() {}

	/**
	 ** Checks the data in given SpikeTarget.  Populates and returns the list
	 ** of Diagnostic objects if there are any.
	 ** 
	 ** @param spikeTarget the SpikeTarget to check.
	 ** @param source a DiagnosticSource for use in populating the Diagnostic objects
	 */
	public static final Diagnostic[] check(final SpikeTarget spikeTarget, final DiagnosticSource source) {
		final List<Diagnostic> diagnosticList = new Vector<Diagnostic>();

		// The id check runs for every target type, before any type-specific check.
		diagnosticList.addAll(Arrays.asList(SpikeTargetChecker.checkId(spikeTarget, source)));

		// Targets that are not SpikeScienceTarget receive the id check only.
		if (spikeTarget instanceof SpikeScienceTarget) {
			diagnosticList.addAll(Arrays.asList(SpikeTargetChecker.checkScienceTarget((SpikeScienceTarget) spikeTarget, source)));
		}

		return diagnosticList.toArray(new Diagnostic[0]);
	}

	/**
	 * Declination and right ascension sit in separate try blocks, so an unavailable declination
	 * still lets right ascension be checked, and the reverse.
	 */
	private static final Diagnostic[] checkFixedTarget(final SpikeFixedTarget spikeFixedTarget, final DiagnosticSource source) {
		// The property-name getters may return null, in which case the class constants are used;
		// the names only shape the message text.
		String decDegPropName = spikeFixedTarget.getSpikeJ2000DecDegreesPropertyName();
		if (decDegPropName == null) {
			decDegPropName = SpikeFixedTarget.SPIKE_J2000_DEC_DEGREES_PROPERTY_NAME;
		}
		String raDegPropName = spikeFixedTarget.getSpikeJ2000RaDegreesPropertyName();
		if (raDegPropName == null) {
			raDegPropName = SpikeFixedTarget.SPIKE_J2000_RA_DEGREES_PROPERTY_NAME;
		}

		final List<Diagnostic> diagnosticList = new Vector<Diagnostic>();

		try {
			final double dec = spikeFixedTarget.getSpikeJ2000DecDegrees();

			// The bounds are inclusive: 90.0 and -90.0 pass, while 90.5 produces an error.
			if ((dec < -90) || (dec > 90)) {
				diagnosticList.add(new Diagnostic(source,
						spikeFixedTarget,
						Diagnostic.ERROR,
						"A Valid " + decDegPropName + " has not " + "been specified.",
						decDegPropName + " must be in the range " + "from -90 to +90."));
			}
		} catch (final VpDataUnavailableException ade) {
			diagnosticList.addAll(Arrays.asList(ade.getDiagnostics()));
		}

		try {
			final double ra = spikeFixedTarget.getSpikeJ2000RaDegrees();
			// The bounds are inclusive: 0 and 360 both pass, while -0.1 or 360.5 produce an error.
			if ((ra < 0) || (ra > 360)) {
				diagnosticList.add(new Diagnostic(source,
						spikeFixedTarget,
						Diagnostic.ERROR,
						"A Valid " + raDegPropName + " has not " + "been specified.",
						raDegPropName + " must be in the range " + "from 0 to 360."));
			}
		} catch (final VpDataUnavailableException ade) {
			diagnosticList.addAll(Arrays.asList(ade.getDiagnostics()));
		}

		return diagnosticList.toArray(new Diagnostic[0]);
	}

	/**
	 * Requires a non-empty description, except that in PHASE1MODE the description is not read at
	 * all.
	 */
	private static final Diagnostic[] checkGenericTarget(final SpikeGenericTarget spikeGenericTarget, final DiagnosticSource source) {
		String propName = spikeGenericTarget.getSpikeDescriptionPropertyName();
		if (propName == null) {
			propName = SpikeGenericTarget.SPIKE_DESCRIPTION_PROPERTY_NAME;
		}

		final List<Diagnostic> diagnosticList = new Vector<Diagnostic>();

		// In PHASE1MODE, only the warning is added, and none of the field checks below run.
		if (spikeGenericTarget.getSpikeProposal().getSpikeProposalPhase() == TinaDocument.ProposalPhase.PHASE1MODE) {
			String targetType = "generic";
			diagnosticList.add(makeNonStandardPhaseITargetDiagnostic(spikeGenericTarget, source, targetType));
		} else {
			try {
				final String description = spikeGenericTarget.getSpikeDescription();
				// A null description and an empty description are reported with the same single
				// ERROR.
				if ((description == null) || (description.length() == 0)) {
					diagnosticList.add(new Diagnostic(source,
							spikeGenericTarget,
							Diagnostic.ERROR,
							propName + " is invalid.",
							propName + " cannot be null or zero " + "length."));
				}
			} catch (final VpDataUnavailableException ade) {
				diagnosticList.addAll(Arrays.asList(ade.getDiagnostics()));
			}
		}

		return diagnosticList.toArray(new Diagnostic[0]);
	}

	/**
	 * Builds a WARNING with no detail text; the message names the target kind and the PHASE1MODE
	 * constant.
	 */
	private static Diagnostic makeNonStandardPhaseITargetDiagnostic(Diagnosable candidateDiagnosable, DiagnosticSource diagnosticSource, String nonStandardTargetTargetName) {
		return new Diagnostic(
				diagnosticSource,
				candidateDiagnosable,
				Diagnostic.WARNING,
				"There is no need or capability to test the scheduling of observations of " +
						nonStandardTargetTargetName + " targets in " + TinaDocument.ProposalPhase.PHASE1MODE + "." + " This warning will go away the next time the proposal is loaded.",
						null);
	}

	/**
	 * The id must be non-null and non-empty; if it is unavailable, the exception's diagnostics are
	 * returned instead.
	 */
	private static final Diagnostic[] checkId(final SpikeTarget spikeTarget, final DiagnosticSource source) {
		String propName = spikeTarget.getSpikeIdPropertyName();
		if (propName == null) {
			propName = SpikeTarget.SPIKE_ID_PROPERTY_NAME;
		}

		final List<Diagnostic> diagnosticList = new Vector<Diagnostic>();

		try {
			final String spikeId = spikeTarget.getSpikeId();
			if ((spikeId == null) || (spikeId.length() == 0)) {
				diagnosticList.add(new Diagnostic(source,
						spikeTarget,
						Diagnostic.ERROR,
						propName + " is invalid!",
						propName + " cannot be null or zero " + "length."));
			}
		} catch (final VpDataUnavailableException e) {
			diagnosticList.addAll(Arrays.asList(e.getDiagnostics()));
		}

		return diagnosticList.toArray(new Diagnostic[0]);
	}

	/**
	 * Level 1 must be non-empty, while levels 2 and 3 only need to be non-null, so an empty level
	 * 2 or level 3 passes. Each level sits in its own try block, so every unavailable level is
	 * reported.
	 */
	private static final Diagnostic[] checkMovingTarget(final SpikeMovingTarget spikeMovingTarget, final DiagnosticSource source) {
		String propName1 = spikeMovingTarget.getSpikeLevel1PropertyName();
		if (propName1 == null) {
			propName1 = SpikeMovingTarget.SPIKE_LEVEL_1_PROPERTY_NAME;
		}
		String propName2 = spikeMovingTarget.getSpikeLevel2PropertyName();
		if (propName2 == null) {
			propName2 = SpikeMovingTarget.SPIKE_LEVEL_2_PROPERTY_NAME;
		}
		String propName3 = spikeMovingTarget.getSpikeLevel3PropertyName();
		if (propName3 == null) {
			propName3 = SpikeMovingTarget.SPIKE_LEVEL_3_PROPERTY_NAME;
		}

		final List<Diagnostic> diagnosticList = new Vector<Diagnostic>();

		// As with generic targets, PHASE1MODE replaces all level checks with one warning.
		if (spikeMovingTarget.getSpikeProposal().getSpikeProposalPhase() == TinaDocument.ProposalPhase.PHASE1MODE) {
			String targetType = "moving";
			diagnosticList.add(makeNonStandardPhaseITargetDiagnostic(spikeMovingTarget, source, targetType));
		} else {
			try {
				final String level1 = spikeMovingTarget.getSpikeLevel1();

				if ((level1 == null) || (level1.length() == 0)) {
					diagnosticList.add(new Diagnostic(source,
							spikeMovingTarget,
							Diagnostic.ERROR,
							propName1 + " is invalid!",
							propName1 + " cannot be null or " + "zero length."));
				}
			} catch (final VpDataUnavailableException ade) {
				diagnosticList.addAll(Arrays.asList(ade.getDiagnostics()));
			}

			try {
				final String level2 = spikeMovingTarget.getSpikeLevel2();

				// Only null is rejected here, unlike level 1, which also rejects an empty string.
				if (level2 == null) {
					diagnosticList.add(new Diagnostic(source,
							spikeMovingTarget,
							Diagnostic.ERROR,
							propName2 + " is invalid!",
							propName2 + " cannot be null."));
				}
			} catch (final VpDataUnavailableException ade) {
				diagnosticList.addAll(Arrays.asList(ade.getDiagnostics()));
			}

			try {
				final String level3 = spikeMovingTarget.getSpikeLevel3();

				if (level3 == null) {
					diagnosticList.add(new Diagnostic(source,
							spikeMovingTarget,
							Diagnostic.ERROR,
							propName3 + " is invalid!",
							propName3 + " cannot be null."));
				}
			} catch (final VpDataUnavailableException ade) {
				diagnosticList.addAll(Arrays.asList(ade.getDiagnostics()));
			}
		}

		return diagnosticList.toArray(new Diagnostic[0]);
	}

	/**
	 * Requires a positive spike number and then runs at most one subtype check, chosen by the
	 * target's runtime type.
	 */
	private static final Diagnostic[] checkScienceTarget(final SpikeScienceTarget spikeScienceTarget, final DiagnosticSource source) {
		String propName = spikeScienceTarget.getSpikeNumberPropertyName();
		if (propName == null) {
			propName = SpikeScienceTarget.SPIKE_NUMBER_PROPERTY_NAME;
		}

		final List<Diagnostic> diagnosticList = new Vector<Diagnostic>();

		try {
			final int spikeNumber = spikeScienceTarget.getSpikeNumber();

			// Zero counts as invalid, so 0 and -3 both fail and 1 passes.
			if (spikeNumber <= 0) {
				diagnosticList.add(new Diagnostic(source,
						spikeScienceTarget,
						Diagnostic.ERROR,
						propName + " is invalid.",
						propName + " must be positive."));
			}

			// A science target matching none of the three subtypes gets only the number check.
			if (spikeScienceTarget instanceof SpikeFixedTarget) {
				diagnosticList.addAll(Arrays.asList(SpikeTargetChecker.checkFixedTarget((SpikeFixedTarget) spikeScienceTarget, source)));
			} else if (spikeScienceTarget instanceof SpikeGenericTarget) {
				diagnosticList.addAll(Arrays.asList(SpikeTargetChecker.checkGenericTarget((SpikeGenericTarget) spikeScienceTarget, source)));
			} else if (spikeScienceTarget instanceof SpikeMovingTarget) {
				diagnosticList.addAll(Arrays.asList(SpikeTargetChecker.checkMovingTarget((SpikeMovingTarget) spikeScienceTarget, source)));
			}
		} catch (final VpDataUnavailableException ade) {
			// An unavailable spike number lands here before the subtype dispatch runs, so that
			// target gets no subtype check.
			diagnosticList.addAll(Arrays.asList(ade.getDiagnostics()));
		}

		return diagnosticList.toArray(new Diagnostic[0]);
	}
}
