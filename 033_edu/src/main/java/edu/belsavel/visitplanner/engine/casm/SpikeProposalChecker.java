/*
 * Validates a SpikeProposal and returns every problem found as Diagnostic objects instead of
 * throwing. The public check method first folds the proposal's severe link diagnostics into one
 * warning. It then runs a fixed series of private checks and concatenates their lists. Each
 * link-category check passes that category's SpikeLink array to two shared helpers: one reports
 * null entries, and one reports links whose visits disagree on gyro mode. A getter that throws
 * VpDataUnavailableException has the exception's own diagnostics merged into the result, so one
 * unavailable value never aborts the remaining checks.
 */
package edu.belsavel.visitplanner.engine.casm;

import edu.belsavel.apt.model.toolinterfaces.visitplanner.VpDataUnavailableException;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.SpikeProposal;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.links.SpikeLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikeVisit;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticSource;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

public class SpikeProposalChecker {
	/**
	 * All entry points are static, and the private constructor prevents instances.
	 */
	private SpikeProposalChecker() {}

	/**
	 ** Checks the data in given SpikeProposal.  Populates and returns the list
	 ** of Diagnostic objects if there are any.
	 ** 
	 ** @param spikeProposal the SpikeProposal to check.
	 ** @param source the DiagnosticSource to return as part of each returned Diagnostic object.
	 */
	public static final Diagnostic[] check(final SpikeProposal spikeProposal, final DiagnosticSource source) {
		// Diagnostics are returned in the order they are added: the link warning, if any, and then
		// each check's results in call order.
		final List<Diagnostic> diagnostics = new Vector<Diagnostic>();

		// Severe link diagnostics may make the link structure unreliable
		final List<Diagnostic> linkDiagnostics = spikeProposal.getSevereLinkDiagnostics();
		// A null or empty severe-link list adds nothing to the result.
		if ((linkDiagnostics != null) && (!linkDiagnostics.isEmpty())) {
			// For two severe diagnostics with texts T1 and T2, the detail becomes the header
			// followed by "\n\tT1\n\tT2", one indented line per diagnostic.
			final StringBuffer detailBuffer = new StringBuffer("The following diagnostics may cause incorrect linking of visits:");
			for (final Diagnostic diagnostic: linkDiagnostics) {
				detailBuffer.append("\n\t");
				detailBuffer.append(diagnostic.getText());
			}
			// The severe diagnostics are summarised as a single WARNING attached to the proposal
			// rather than copied one by one.
			diagnostics.add(new Diagnostic(source,
					spikeProposal,
					Diagnostic.WARNING,
					"Proposal contains links that are improperly defined. Output from Visit Planner may be invalid.",
					detailBuffer.toString()));
		}

		// Each check catches its own VpDataUnavailableException, so a failure in one category
		// still lets the later categories run.
		diagnostics.addAll(SpikeProposalChecker.checkDirectory(spikeProposal, source));
		diagnostics.addAll(SpikeProposalChecker.checkEphemerisCorrectionLinks(spikeProposal, source));
		diagnostics.addAll(SpikeProposalChecker.checkGroupWithins(spikeProposal, source));
		diagnostics.addAll(SpikeProposalChecker.checkId(spikeProposal));
		diagnostics.addAll(SpikeProposalChecker.checkOrientFromLinks(spikeProposal, source));
		diagnostics.addAll(SpikeProposalChecker.checkSameOrientLinks(spikeProposal, source));
		diagnostics.addAll(SpikeProposalChecker.checkSaveOffsetLinks(spikeProposal, source));
		diagnostics.addAll(SpikeProposalChecker.checkSequentialLinks(spikeProposal, source));
		diagnostics.addAll(SpikeProposalChecker.checkSequentialWithins(spikeProposal, source));

		// When no check finds anything, an empty array is returned, not null.
		return diagnostics.toArray(new Diagnostic[0]);
	}


	/**
	 * Reports an ERROR when the spike directory is null, or reports the getter's own diagnostics
	 * if the value is unavailable.
	 */
	private static final List<Diagnostic> checkDirectory(final SpikeProposal spikeProposal, final DiagnosticSource source) {
		// The proposal may supply a display name for the property, and the class constant is used
		// when it returns null; the name only appears in message text.
		String filteredPropertyName = spikeProposal.getSpikeDirectoryPropertyName();
		if (filteredPropertyName == null) {
			filteredPropertyName = SpikeProposal.SPIKE_DIRECTORY_PROPERTY_NAME;
		}

		final List<Diagnostic> list = new Vector<Diagnostic>();
		try {
			if (spikeProposal.getSpikeDirectory() == null) {
				list.add(new Diagnostic(source,
						spikeProposal,
						Diagnostic.ERROR,
						filteredPropertyName + " is invalid!",
						filteredPropertyName + " may not be null."));
			}
		} catch (final VpDataUnavailableException stdxe) {
			list.addAll(Arrays.asList(stdxe.getDiagnostics()));
		}

		return list;
	}

	/**
	 * The getter is called once for each helper, and if the first call throws, the gyro-mode check
	 * for this category is skipped.
	 */
	private static final List<Diagnostic> checkEphemerisCorrectionLinks(final SpikeProposal spikeProposal, final DiagnosticSource source) {
		String filteredPropertyName = spikeProposal.getEphemerisCorrectionLinksPropertyName();
		if (filteredPropertyName == null) {
			filteredPropertyName = SpikeProposal.SPIKE_EPHEMERIS_CORRECTION_LINKS_PROPERTY_NAME;
		}

		final List<Diagnostic> list = new Vector<Diagnostic>();
		try {
			list.addAll(SpikeProposalChecker.checkForNullLinks(spikeProposal, spikeProposal.getEphemerisCorrectionLinks(), filteredPropertyName, source));
			list.addAll(SpikeProposalChecker.checkForInconsistentGyroModeLinks(spikeProposal, spikeProposal.getEphemerisCorrectionLinks(), filteredPropertyName, source));
		} catch (final VpDataUnavailableException stdxe) {
			list.addAll(Arrays.asList(stdxe.getDiagnostics()));
		}

		return list;
	}

	/**
	 * Produces one ERROR per null element, so an array of three links with two nulls yields two
	 * errors. A null array yields a single error, and an empty array yields none.
	 */
	private static final List<Diagnostic> checkForNullLinks(final SpikeProposal spikeProposal, final SpikeLink[] spikeLinks, final String propertyName, final DiagnosticSource source) {
		final List<Diagnostic> list = new Vector<Diagnostic>();

		if (spikeLinks != null) {
			for (int i = 0; i < spikeLinks.length; i++) {
				if (spikeLinks[i] == null) {
					list.add(new Diagnostic(source,
							spikeProposal,
							Diagnostic.ERROR,
							propertyName + " link is invalid!",
							"Links may not be null."));
				}
			}
		} else { // the link array itself is null
			list.add(new Diagnostic(source,
					spikeProposal,
					Diagnostic.ERROR,
					propertyName + " links are invalid!",
					"Links may not be null."));
		}

		return list;
	}

	/**
	 * For every non-null link whose visits do not all share one gyro mode, reports an ERROR
	 * against each visit in that link; a null array or null link adds nothing here.
	 */
	private static final List<Diagnostic> checkForInconsistentGyroModeLinks(final SpikeProposal spikeProposal, final SpikeLink[] spikeLinks, final String propertyName, final DiagnosticSource source) {
		final List<Diagnostic> list = new Vector<Diagnostic>();

		if (spikeLinks != null) {
			for (int i=0; i < spikeLinks.length; i++) {
				// Null links are skipped because checkForNullLinks has already reported them.
				if (spikeLinks[i] != null) {
					String comparisonMode = "";
					boolean array_not_uniform = false;
					final SpikeVisit[] spikeVisits = spikeLinks[i].getVisits();

					// The scan stops at the first visit whose mode differs from the recorded mode,
					// since one mismatch condemns the whole link.
					for (int j=0; (j < spikeVisits.length) && (!array_not_uniform); j++) {
						final String thisSpikeModeRaw = spikeVisits[j].getSpikeGyroMode();
						// Save the first gyro mode encountered in the list
						if ("".equals(comparisonMode)) {
							comparisonMode = thisSpikeModeRaw;
						}

						// Later on, test to see if all gyro modes are the same as
						// the first one recorded.
						else if (!thisSpikeModeRaw.equals(comparisonMode)) {
							array_not_uniform = true;
						}
					}

					// For visits with modes A, A, B, the scan stops at B, and all three visits
					// then receive a diagnostic, including the two that agree.
					if (array_not_uniform) {
						// The diagnostic's subject is the individual visit rather than the
						// proposal, so each appears against the visit it concerns.
						for (int j=0; j < spikeVisits.length; j++) {
							// Note: if multiple links contain visits with inconsistent
							// gyro modes, the user may get multiple diagnostics for the
							// same visit.
							list.add(new Diagnostic(source,
									spikeVisits[j],
									Diagnostic.ERROR,
									propertyName + " link is invalid!",
									"Linked visits must all use the same GYRO MODE."));
						}
					}
				}
			}
		}

		return list;
	}

	/**
	 * Applies the same null-link and gyro-mode checks to the group-within links.
	 */
	private static final List<Diagnostic> checkGroupWithins(final SpikeProposal spikeProposal, final DiagnosticSource source) {
		String filteredPropertyName = spikeProposal.getGroupWithinsPropertyName();
		if (filteredPropertyName == null) {
			filteredPropertyName = SpikeProposal.SPIKE_GROUP_WITHINS_PROPERTY_NAME;
		}

		final List<Diagnostic> list = new Vector<Diagnostic>();
		try {
			list.addAll(SpikeProposalChecker.checkForNullLinks(spikeProposal, spikeProposal.getGroupWithinLinks(), filteredPropertyName, source));
			list.addAll(SpikeProposalChecker.checkForInconsistentGyroModeLinks(spikeProposal, spikeProposal.getGroupWithinLinks(), filteredPropertyName, source));
		} catch (final VpDataUnavailableException stdxe) {
			list.addAll(Arrays.asList(stdxe.getDiagnostics()));
		}

		return list;
	}

	/**
	 * Only availability is checked, so no source is needed: any diagnostics come from the
	 * exception itself.
	 */
	private static final List<Diagnostic> checkId(final SpikeProposal spikeProposal) {
		final List<Diagnostic> list = new Vector<Diagnostic>();
		try {
			// The returned id is discarded, because the call exists only to see whether it throws.
			spikeProposal.getSpikeId();
		} catch (final VpDataUnavailableException e) {
			list.addAll(Arrays.asList(e.getDiagnostics()));
		}

		return list;
	}

	/**
	 * Applies the same null-link and gyro-mode checks to the orient-from links.
	 */
	private static final List<Diagnostic> checkOrientFromLinks(final SpikeProposal spikeProposal, final DiagnosticSource source) {
		String filteredPropertyName = spikeProposal.getOrientFromLinksPropertyName();
		if (filteredPropertyName == null) {
			filteredPropertyName = SpikeProposal.SPIKE_ORIENT_FROM_LINKS_PROPERTY_NAME;
		}

		final List<Diagnostic> list = new Vector<Diagnostic>();
		try {
			list.addAll(SpikeProposalChecker.checkForNullLinks(spikeProposal, spikeProposal.getOrientFromLinks(), filteredPropertyName, source));
			list.addAll(SpikeProposalChecker.checkForInconsistentGyroModeLinks(spikeProposal, spikeProposal.getOrientFromLinks(), filteredPropertyName, source));
		} catch (final VpDataUnavailableException stdxe) {
			list.addAll(Arrays.asList(stdxe.getDiagnostics()));
		}

		return list;
	}

	/**
	 * Applies the same null-link and gyro-mode checks to the same-orient links.
	 */
	private static final List<Diagnostic> checkSameOrientLinks(final SpikeProposal spikeProposal, final DiagnosticSource source) {
		String filteredPropertyName = spikeProposal.getSameOrientLinksPropertyName();
		if (filteredPropertyName == null) {
			filteredPropertyName = SpikeProposal.SPIKE_SAME_ORIENT_LINKS_PROPERTY_NAME;
		}

		final List<Diagnostic> list = new Vector<Diagnostic>();
		try {
			list.addAll(SpikeProposalChecker.checkForNullLinks(spikeProposal, spikeProposal.getSameOrientLinks(), filteredPropertyName, source));
			list.addAll(SpikeProposalChecker.checkForInconsistentGyroModeLinks(spikeProposal, spikeProposal.getSameOrientLinks(), filteredPropertyName, source));
		} catch (final VpDataUnavailableException stdxe) {
			list.addAll(Arrays.asList(stdxe.getDiagnostics()));
		}

		return list;
	}

	/**
	 * Applies the same null-link and gyro-mode checks to the save-offset links.
	 */
	private static final List<Diagnostic> checkSaveOffsetLinks(final SpikeProposal spikeProposal, final DiagnosticSource source) {
		String filteredPropertyName = spikeProposal.getSaveOffsetLinksPropertyName();
		if (filteredPropertyName == null) {
			filteredPropertyName = SpikeProposal.SPIKE_SAVE_OFFSET_LINKS_PROPERTY_NAME;
		}

		final List<Diagnostic> list = new Vector<Diagnostic>();
		try {
			list.addAll(SpikeProposalChecker.checkForNullLinks(spikeProposal, spikeProposal.getSaveOffsetLinks(), filteredPropertyName, source));
			list.addAll(SpikeProposalChecker.checkForInconsistentGyroModeLinks(spikeProposal, spikeProposal.getSaveOffsetLinks(), filteredPropertyName, source));
		} catch (final VpDataUnavailableException stdxe) {
			list.addAll(Arrays.asList(stdxe.getDiagnostics()));
		}

		return list;
	}

	/**
	 * Applies the same null-link and gyro-mode checks to the sequential links.
	 */
	private static final List<Diagnostic> checkSequentialLinks(final SpikeProposal spikeProposal, final DiagnosticSource source) {
		String filterPropertyName = spikeProposal.getSequentialLinksPropertyName();
		if (filterPropertyName == null) {
			filterPropertyName = SpikeProposal.SPIKE_SEQUENTIAL_LINKS_PROPERTY_NAME;
		}

		final List<Diagnostic> list = new Vector<Diagnostic>();
		try {
			list.addAll(SpikeProposalChecker.checkForNullLinks(spikeProposal, spikeProposal.getSequentialLinks(), filterPropertyName, source));
			list.addAll(SpikeProposalChecker.checkForInconsistentGyroModeLinks(spikeProposal, spikeProposal.getSequentialLinks(), filterPropertyName, source));
		} catch (final VpDataUnavailableException stdxe) {
			list.addAll(Arrays.asList(stdxe.getDiagnostics()));
		}

		return list;
	}

	/**
	 * Applies the same null-link and gyro-mode checks to the sequential-within links.
	 */
	private static final List<Diagnostic> checkSequentialWithins(final SpikeProposal spikeProposal, final DiagnosticSource source) {
		String filteredPropertyName = spikeProposal.getSequentialWithinsPropertyName();
		if (filteredPropertyName == null) {
			filteredPropertyName = SpikeProposal.SPIKE_SEQUENTIAL_WITHINS_PROPERTY_NAME;
		}

		final List<Diagnostic> list = new Vector<Diagnostic>();
		try {
			list.addAll(SpikeProposalChecker.checkForNullLinks(spikeProposal, spikeProposal.getSequentialWithinLinks(), filteredPropertyName, source));
			list.addAll(SpikeProposalChecker.checkForInconsistentGyroModeLinks(spikeProposal, spikeProposal.getSequentialWithinLinks(), filteredPropertyName, source));
		} catch (final VpDataUnavailableException stdxe) {
			list.addAll(Arrays.asList(stdxe.getDiagnostics()));
		}

		return list;
	}
}
