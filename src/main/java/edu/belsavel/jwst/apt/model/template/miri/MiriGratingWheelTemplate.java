/*
 * Describes a MIRI template whose child MRS exposures set the grating wheel A sequence. It derives
 * a collapsed position string from the exposure wavelengths, infers whether the current exposure
 * order runs FORWARD or REVERSE, reads the planned direction from the proposal's grating wheel
 * visit plan, and can sort the exposure container to match a direction. getMiriWavelengths feeds
 * getWavelengthComparator, which supplies the ordering used by both
 * getCurrentGratingWheelADirection and sortExposures. getMiriGwPlanDiagnosticText compares the
 * plan's current positions with those predicted for a visit to choose a severity and message.
 */
package edu.belsavel.jwst.apt.model.template.miri;

import edu.belsavel.apt.jwst.StatusServer;
import edu.belsavel.apt.model.IncludedElementContainer;
import edu.belsavel.apt.utilities.Tuple2;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriGratingWheelDirection;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriWavelength;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.util.diagnostics.Severity;

import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import static edu.belsavel.apt.utilities.Lists.isSorted;
import static edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriWavelength.MEDIUM;
import static java.lang.String.format;
import static java.util.Objects.nonNull;
import static java.util.stream.Collectors.joining;

public interface MiriGratingWheelTemplate extends TinaDocumentElement {

	/**
	 * Collapsed position strings that permit reordering; getAllowGratingWheelReorder needs an
	 * exact match, so any other sequence, including an empty one, disables it.
	 */
	List<String> ALLOW_REORDER_POSITIONS = List.of("LMS", "SML");

	/**
	 * Uses the wavelength enum's natural order; if either wavelength is null the pair counts as
	 * equal, so null entries never force a position.
	 */
	Comparator<MiriMrsExpSpec> WAVELENGTH_COMPARATOR = (exp1, exp2) -> {
		final MiriWavelength w1 = exp1.getWavelength1_4();
		final MiriWavelength w2 = exp2.getWavelength1_4();
		return ((w1 != null) && (w2 != null)) ? w1.compareTo(w2) : 0;
	};

	Comparator<MiriMrsExpSpec> REVERSE_COMPARATOR = WAVELENGTH_COMPARATOR.reversed();

	JwstObservation getObservation();

	@Override
	JwstProposalSpecification getTinaDocument();

	IncludedElementContainer getExposureContainer();


	/**
	 * Only adjacent repeats collapse: short forms S, S, M, L join to SSML and become SML, while S,
	 * M, S stays SMS. Null wavelengths are dropped first, so they neither add a character nor
	 * split a run.
	 */
	default String getGratingWheelAPositions() {
		// Each character represents a wavelength-range subgrating. Strip out run lengths > 1,
		// to make everything easier to compare.
		return this.getMrsExposures().stream()
				.map(MiriMrsExpSpec::getWavelength1_4)
				.filter(Objects::nonNull)
				.map(MiriWavelength::getShortForm)
				.collect(joining())
				.replaceAll("(.)\\1+", "$1");
	}

	default MiriGratingWheelDirection getPlannedGratingWheelADirection() {
		// Any missing link (no observation, document, first visit, visit id, plan, or a null
		// direction) yields NONE; a direction string naming no enum constant makes valueOf throw
		// IllegalArgumentException.
		return Optional.ofNullable(this.getObservation())
				.filter((o) -> nonNull(this.getTinaDocument()))
				.map(JwstObservation::getFirstVisit)
				.map(JwstVisit::getVisitId)
				.map(visitId -> this.getTinaDocument().getMiriGwVisitPlan(visitId))
				.map(StatusServer.MiriGwVisitPlan::direction)
				.map(MiriGratingWheelDirection::valueOf)
				.orElse(MiriGratingWheelDirection.NONE);
	}

	/**
	 * What FORWARD means flips on whether MEDIUM appears: with MEDIUM present FORWARD is ascending
	 * enum order, without it descending, and REVERSE is the opposite in both cases. Any other
	 * direction, such as NONE, gives null, which sortExposures treats as no sort.
	 */
	private Comparator<MiriMrsExpSpec> getWavelengthComparator(List<MiriWavelength> wavelengths, MiriGratingWheelDirection direction) {
		boolean sortMediumAsFirst = wavelengths.contains(MEDIUM);
		if (direction == MiriGratingWheelDirection.FORWARD) {
			// First exposure first
			return sortMediumAsFirst ? WAVELENGTH_COMPARATOR : REVERSE_COMPARATOR;
		} else if (direction == MiriGratingWheelDirection.REVERSE) {
			// Last exposure first
			return sortMediumAsFirst ? REVERSE_COMPARATOR : WAVELENGTH_COMPARATOR;
		}
		return null;
	}

	default MiriGratingWheelDirection getCurrentGratingWheelADirection() {
		final List<MiriWavelength> wavelengths = getMiriWavelengths();
		final Comparator<MiriMrsExpSpec> forwardComparator = getWavelengthComparator(wavelengths, MiriGratingWheelDirection.FORWARD);
		final List<? extends MiriMrsExpSpec> mrsExposures = this.getMrsExposures();
		// Sorted in FORWARD direction - first exposure min wavelength to last exposure max wavelength
		final Comparator<MiriMrsExpSpec> forwardComparison = forwardComparator;
		// FORWARD is tested first, so a list that passes both checks reports FORWARD.
		if (isSorted(mrsExposures, forwardComparison)) {
			return MiriGratingWheelDirection.FORWARD;
		}
		// Sorted in reverse direction (reverse wavelength order)
		else if (isSorted(mrsExposures, forwardComparison.reversed())) {
			return MiriGratingWheelDirection.REVERSE;
		}
		// In all other cases return NONE
		return MiriGratingWheelDirection.NONE;
	}

	boolean isGratingWheelAllowReorder();

	default boolean getAllowGratingWheelReorder() {
		return isGratingWheelAllowReorder() && ALLOW_REORDER_POSITIONS.contains(getGratingWheelAPositions());
	}

	default void sortExposures(MiriGratingWheelDirection direction) {
		Optional.ofNullable(getWavelengthComparator(this.getMiriWavelengths(), direction))
				.ifPresent(comparator -> this.getExposureContainer().sortChildren(comparator));
	}

	/**
	 * Unlike getGratingWheelAPositions this keeps null wavelengths, one entry per exposure; here
	 * it serves only the MEDIUM test in getWavelengthComparator.
	 */
	default List<MiriWavelength> getMiriWavelengths() {
		return getMrsExposures().stream()
				.map(MiriMrsExpSpec::getWavelength1_4)
				.toList();
	}

	/**
	 * Returns the MRS exposures of this template.
	 * @return The MiriMrsExpSpec child exposures
	 */
	default List<? extends MiriMrsExpSpec> getMrsExposures() {
		return getChildren(MiriMrsExpSpec.class);
	}

	/**
	 * Should Grating Wheel diagnostics be produced for this Template. Always true unless overridden.
	 *
	 * @return true if used
	 */
	default boolean usesGratingWheel() {
		return true;
	}

	/**
	 * Stays NONE with a null message unless the document exists and has both a plan name and a
	 * visit plan for this visit. An editable visit with reordering allowed gets a WARNING;
	 * otherwise an editable visit whose predicted positions differ from the plan's current ones
	 * gets INFORMATION, and a non-editable visit with differing positions gets a WARNING citing
	 * its status. The visit must be non-null once the document exists.
	 */
	default Tuple2<Severity,String> getMiriGwPlanDiagnosticText(JwstVisit visit) {
		Tuple2<Severity,String> ret = new Tuple2<>(Severity.NONE, null);
		final JwstProposalSpecification proposal = this.getTinaDocument();
		if (proposal != null) {
			final String planName = proposal.getMiriGwPlan().miriGWPlanName();
			final StatusServer.MiriGwVisitPlan visitPlan = proposal.getMiriGwVisitPlan(visit.getVisitId());
			if ((planName != null) && (visitPlan != null)) {
				final MiriGratingWheelDirection plannedGratingWheelADirection = this.getPlannedGratingWheelADirection();
				final boolean gratingWheelAllowReorder = this.isGratingWheelAllowReorder();
				final String currentGWPositions = visitPlan.currentPositions();
				final String predictedGWPositions = visit.getGratingWheelAPositions();
				if (visit.isEditable()) {
					if (gratingWheelAllowReorder) {
						ret = new Tuple2<>(Severity.WARNING, format(
								"MIRI GW Plan %s has direction %s but it is overridden to %s", 
								planName, plannedGratingWheelADirection, gratingWheelAllowReorder));
					} else if (!Objects.equals(currentGWPositions, predictedGWPositions)) {
							ret = new Tuple2<>(Severity.INFORMATION, format(
									"MIRI GW positions updated from %s to %s based on plan %s", 
									currentGWPositions, predictedGWPositions, planName));
					}
				} else if (!Objects.equals(currentGWPositions, predictedGWPositions)) {
					ret = new Tuple2<>(Severity.WARNING, format(
							"MIRI GW Plan %s has direction %s but will not be updated due to status %s", 
							planName, plannedGratingWheelADirection, visit.getStatus()));
				}
			}
		}
		return ret;
	}
}
